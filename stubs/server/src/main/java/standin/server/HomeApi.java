package standin.server;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The home tab (home/ui/HomeFragment): the home page `mtclubIndex/appIndex`, the React Native channel slots
 * `rn/index`, and the H5 page a featured topic (精选专题) opens.
 *
 * The page is built from the home modules of the state (`ShopState.home`, seed: catalog.json "home"), each item
 * filled from what it points at (product and its first sku, post and its author, member). Module name -> the
 * key the app reads: banners -> banners, channels -> mains, topics -> special, products -> products,
 * pictures -> pictures, huati -> huati, guests -> taoke; rn -> rn/index. A missing or empty module is sent as
 * an empty list, which the app shows as no view.
 */
final class HomeApi implements Api {

    /** the H5 page of a featured topic; the app opens it in WebViewActivity with the url as indexDetailId. */
    static final String TOPIC_PAGE = "topic/special";
    /** the host of the app's H5 pages. */
    static final String H5_HOST = "s.shopapp.example";

    @Override
    public void register(ShopServer server) {
        server.route("mtclubIndex/appIndex", this::appIndex);
        server.route("rn/index", this::rnIndex);
        server.route(TOPIC_PAGE, this::topicPage);
    }

    private Object appIndex(Req req) {
        Account me = req.userOrNull();
        ShopState s = req.state;
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("banners", banners(s, module(s, "banners")));
        data.put("mains", channels(module(s, "channels")));
        data.put("special", topics(s, module(s, "topics")));
        data.put("products", products(s, module(s, "products")));
        data.put("pictures", pictures(s, me, module(s, "pictures")));
        data.put("huati", huati(s, module(s, "huati")));
        data.put("taoke", guests(s, module(s, "guests")));
        return Envelope.ok(data);
    }

    /**
     * Channels of the React Native modules: they replace the first four channel slots of the page (numbers 16-19),
     * each opening the React page named by its target.
     */
    private Object rnIndex(Req req) {
        List<Map<String, Object>> list = new ArrayList<>();
        List<ShopState.Entry> rn = module(req.state, "rn");
        for (int i = 0; i < rn.size() && i < 4; i++) {
            ShopState.Entry e = rn.get(i);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("indexDetailId", String.valueOf(e.id));
            m.put("indexDetailNumber", String.valueOf(16 + i));
            m.put("indexDetailTitle", e.title);
            m.put("indexDetailPicture", e.picture);
            m.put("pageName", e.target);
            list.add(m);
        }
        return Envelope.ok(list);
    }

    /** topic/special/{postId}.html: the post as a plain page (title, cover, text, pictures). */
    private Object topicPage(Req req) {
        String last = req.route.substring(req.route.lastIndexOf('/') + 1).replaceFirst("\\.html?$", "");
        ShopState.Post p = null;
        try {
            p = req.state.post(Long.parseLong(last));
        } catch (NumberFormatException ignored) {
            // not a post id
        }
        if (p == null) {
            return Raw.text(404, "no such topic: " + last);
        }
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>")
                .append(esc(p.title)).append("</title></head><body><h1>").append(esc(p.title)).append("</h1>");
        if (p.cover != null) {
            html.append("<img src=\"").append(esc(p.cover)).append("\" style=\"width:100%\">");
        }
        html.append("<p>").append(esc(p.content)).append("</p>");
        for (String img : p.images) {
            html.append("<img src=\"").append(esc(img)).append("\" style=\"width:100%\">");
        }
        html.append("</body></html>");
        return new Raw(200, "text/html;charset=UTF-8", html.toString().getBytes(StandardCharsets.UTF_8));
    }

    // ---- modules ----

    private static List<ShopState.Entry> module(ShopState s, String name) {
        List<ShopState.Entry> list = s.home.get(name);
        return list == null ? Collections.<ShopState.Entry>emptyList() : list;
    }

    /** banner types the app dispatches on (HomeFragment.toBannerDetail). */
    private static List<Map<String, Object>> banners(ShopState s, List<ShopState.Entry> entries) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (ShopState.Entry e : entries) {
            String type;
            String id = e.target;
            switch (e.type) {
                case "product":
                    ShopState.Sku sku = firstSku(s, e.target);
                    if (sku == null) {
                        continue;
                    }
                    type = "ypspId";
                    id = String.valueOf(sku.id);
                    break;
                case "post":
                    ShopState.Post p = post(s, e.target);
                    if (p == null) {
                        continue;
                    }
                    type = postBannerType(p.type);
                    break;
                case "member":
                    type = "hljxjxbId";
                    break;
                case "category":
                    type = "ypspList";
                    break;
                case "page":
                    // the 老饕会 home, or the community
                    type = "glutton".equals(e.target) ? "hljxltcList" : "hljxList";
                    break;
                case "live":
                    // target: the stream address (LivePlayerActivity "live_path")
                    type = "radio";
                    break;
                default:
                    type = "wap";
                    break;
            }
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("indexDetailId", id);
            m.put("indexDetailBannerType", type);
            // 类型：首页：2 轮播图：3 (HomeBannerBean)
            m.put("indexDetailNumber", "3");
            m.put("indexDetailTitle", e.title);
            m.put("indexDetailPicture", e.picture);
            list.add(m);
        }
        return list;
    }

    private static String postBannerType(String postType) {
        switch (postType) {
            case "video":
                return "jxspxq";
            case "picture":
                return "jxtjxq";
            case "glutton":
                return "hljxltcId";
            default:
                return "jxwbxq";
        }
    }

    /**
     * The channel number picks the screen in HomeFragment.toChannelDetail: 1 and 2 the product lists of
     * YouPinActivity (serId 89 老酒, 88 会员专享: a "list" entry's target), 3 wine cents, 4 catalog, 5 web page
     * (indexDetailId is the url), 7 community; any other number opens the React page named by pageName.
     */
    private static List<Map<String, Object>> channels(List<ShopState.Entry> entries) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (ShopState.Entry e : entries) {
            String number;
            String id = String.valueOf(e.id);
            String pageName = "";
            switch (e.type) {
                case "list":
                    number = "88".equals(e.target) ? "2" : "1";
                    break;
                case "url":
                    number = "5";
                    id = e.target;
                    break;
                default:
                    switch (e.target) {
                        case "hailiao":
                            number = "7";
                            break;
                        case "wineCents":
                            number = "3";
                            break;
                        case "catalog":
                            number = "4";
                            break;
                        default:
                            number = "0";
                            pageName = e.target;
                            break;
                    }
                    break;
            }
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("indexDetailId", id);
            m.put("indexDetailNumber", number);
            m.put("indexDetailTitle", e.title);
            m.put("indexDetailPicture", e.picture);
            m.put("pageName", pageName);
            list.add(m);
        }
        return list;
    }

    /** featured topics: a post opens its page on this server, a url entry opens the url. */
    private static List<Map<String, Object>> topics(ShopState s, List<ShopState.Entry> entries) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (ShopState.Entry e : entries) {
            String url = e.target;
            String picture = e.picture;
            if ("post".equals(e.type)) {
                ShopState.Post p = post(s, e.target);
                if (p == null) {
                    continue;
                }
                url = "https://" + H5_HOST + "/" + TOPIC_PAGE + "/" + p.id + ".html";
                picture = p.cover != null ? p.cover : e.picture;
            }
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("indexDetailId", url);
            m.put("indexDetailTitle", e.title);
            m.put("indexDetailSubtitle", e.subtitle);
            m.put("indexDetailPicture", picture);
            list.add(m);
        }
        return list;
    }

    /**
     * Goods: the product detail opens by sku, so indexDetailId is the product's first sku. A sku below the market
     * price shows as the promotion price with the market price struck through.
     */
    private static List<Map<String, Object>> products(ShopState s, List<ShopState.Entry> entries) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (ShopState.Entry e : entries) {
            ShopState.Product p = product(s, e.target);
            if (p == null || p.skus.isEmpty()) {
                continue;
            }
            ShopState.Sku sku = p.skus.get(0);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("indexDetailId", String.valueOf(sku.id));
            m.put("indexDetailTitle", p.name);
            m.put("indexDetailPicture", p.image);
            m.put("productPrice", p.marketPrice > sku.price ? p.marketPrice : sku.price);
            m.put("productPromotionPrice", p.marketPrice > sku.price ? sku.price : 0);
            list.add(m);
        }
        return list;
    }

    /** picture posts with their author, counts and the signed-in member's like / collect state. */
    private static List<Map<String, Object>> pictures(ShopState s, Account me, List<ShopState.Entry> entries) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (ShopState.Entry e : entries) {
            ShopState.Post p = post(s, e.target);
            if (p == null) {
                continue;
            }
            Map<String, Object> m = postItem(s, p);
            m.put("indexDetailSubtitle", p.content);
            m.put("mediaTime", p.mediaTime);
            m.put("commentNum", String.valueOf(p.comments.size()));
            m.put("likeNum", String.valueOf(p.likes.size()));
            m.put("collectNum", String.valueOf(p.collects.size()));
            m.put("clickLike", me != null && p.likes.contains(me.id) ? "1" : "0");
            m.put("collection", me != null && p.collects.contains(me.id) ? "1" : "0");
            list.add(m);
        }
        return list;
    }

    /** community topics (精选话题): opened by post id in the community detail page. */
    private static List<Map<String, Object>> huati(ShopState s, List<ShopState.Entry> entries) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (ShopState.Entry e : entries) {
            ShopState.Post p = post(s, e.target);
            if (p == null) {
                continue;
            }
            Map<String, Object> m = postItem(s, p);
            m.put("indexDetailAbstract", p.content);
            m.put("commentNum", p.comments.size());
            list.add(m);
        }
        return list;
    }

    /** featured members (精选酒仙): indexDetailId is the member id their home page opens with. */
    private static List<Map<String, Object>> guests(ShopState s, List<ShopState.Entry> entries) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (ShopState.Entry e : entries) {
            Account a = member(s, e.target);
            if (a == null) {
                continue;
            }
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("indexDetailId", String.valueOf(a.id));
            m.put("indexDetailTitle", a.nickName);
            m.put("indexDetailPicture", a.headUrl);
            list.add(m);
        }
        return list;
    }

    private static Map<String, Object> postItem(ShopState s, ShopState.Post p) {
        Account author = s.account(p.authorId);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("indexDetailId", String.valueOf(p.id));
        m.put("indexDetailTitle", p.title);
        m.put("indexDetailPicture", p.cover);
        m.put("memberId", String.valueOf(p.authorId));
        m.put("memberNickname", author == null ? "" : author.nickName);
        m.put("memberTitle", author == null ? "" : author.title);
        m.put("memberHeadurl", author == null ? "" : author.headUrl);
        return m;
    }

    // ---- look-ups by an entry's target ----

    private static ShopState.Product product(ShopState s, String target) {
        try {
            return s.product(Long.parseLong(target));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static ShopState.Sku firstSku(ShopState s, String productId) {
        ShopState.Product p = product(s, productId);
        return p == null || p.skus.isEmpty() ? null : p.skus.get(0);
    }

    private static ShopState.Post post(ShopState s, String target) {
        try {
            return s.post(Long.parseLong(target));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static Account member(ShopState s, String target) {
        try {
            return s.account(Long.parseLong(target));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static String esc(String text) {
        if (text == null) {
            return "";
        }
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
