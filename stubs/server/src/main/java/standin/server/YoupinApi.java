package standin.server;

import standin.server.ShopState.CartLine;
import standin.server.ShopState.Comment;
import standin.server.ShopState.Product;
import standin.server.ShopState.Reply;
import standin.server.ShopState.Sku;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 优品: channel and category product lists, the coupon product list, product detail with its
 * specs (the other SKUs of the product), comments, collect, add to cart and the buy-now settlement.
 * The app names a product by its SKU id ("productSku"); a list row stands for a product and carries
 * its first SKU. Channels are the 优品 tab's pages (serId) and map to catalogue categories.
 */
final class YoupinApi implements Api {

    /** a 优品 channel: its serId as the app sends it, its name and the catalogue categories it shows. */
    static final class Channel {
        final int serId;
        final String name;
        final List<Long> categories;

        Channel(int serId, String name, Long... categories) {
            this.serId = serId;
            this.name = name;
            this.categories = Arrays.asList(categories);
        }
    }

    /** YouPinHomeFragment's four tabs (老酒/私藏/酒具/电子烟) and YouPinActivity's 老酒 (89) and 会员专享 (88). */
    static final List<Channel> CHANNELS = Arrays.asList(
            new Channel(648, "老酒", 11L),
            new Channel(667, "私藏", 13L),
            new Channel(651, "酒具", 12L),
            new Channel(668, "电子烟"),
            new Channel(89, "老酒", 11L),
            new Channel(88, "会员专享", 11L, 12L, 13L));

    /** the error code the detail page reads a corrected quantity from (the first number in errMsg). */
    static final String TOO_MANY = "0030018";

    @Override
    public void register(ShopServer server) {
        server.route("product/nProductList", this::channelList);
        server.route("product/productList", this::serList);
        server.route("product/couponProductList", this::couponList);
        server.route("product/productDetail", this::detail);
        server.route("productComment/productCommentList", this::comments);
        server.route("memberCollect/collectOrCancel", this::collect);
        server.route("v2/shopcart/addProSku", this::addToCart);
        server.route("shopcart/goBuyNowSettle", this::buyNowSettle);
    }

    // ---- helpers ----

    static Channel channel(int serId) {
        for (Channel c : CHANNELS) {
            if (c.serId == serId) {
                return c;
            }
        }
        return null;
    }

    static Sku firstSku(Product p) {
        return p.skus.isEmpty() ? null : p.skus.get(0);
    }

    static int stock(Product p) {
        int n = 0;
        for (Sku s : p.skus) {
            n += s.stock;
        }
        return n;
    }

    /** the list price of a SKU: the product's market price scaled to the SKU's price. */
    static double marketPrice(Product p, Sku s) {
        if (p.price <= 0) {
            return s.price;
        }
        return Math.round(s.price * p.marketPrice / p.price);
    }

    /** share of comments scoring 4 or 5, as "NN%"; no comments is "100%". */
    static String goodComment(Product p) {
        if (p.comments.isEmpty()) {
            return "100%";
        }
        int good = 0;
        for (Comment c : p.comments) {
            if (c.score >= 4) {
                good++;
            }
        }
        return Math.round(good * 100.0 / p.comments.size()) + "%";
    }

    static int cartCount(Account me) {
        int n = 0;
        for (CartLine l : me.cart) {
            n += l.amount;
        }
        return n;
    }

    private static <T> List<T> page(List<T> all, int page, int size) {
        int from = Math.max(0, (page - 1) * size);
        if (from >= all.size() || size <= 0) {
            return new ArrayList<>();
        }
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    private static List<Product> inCategory(ShopState s, long categoryId) {
        List<Product> list = new ArrayList<>();
        for (Product p : s.products.values()) {
            if (p.categoryId == categoryId) {
                list.add(p);
            }
        }
        return list;
    }

    private static String categoryName(ShopState s, long categoryId) {
        for (ShopState.Category c : s.categories) {
            if (c.id == categoryId) {
                return c.name;
            }
        }
        return "";
    }

    /** a row of YProductBean.ProductBean.ProductListBean. */
    static Map<String, Object> productRow(Product p, Channel ch) {
        Sku sku = firstSku(p);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("productSku", sku == null ? "" : String.valueOf(sku.id));
        m.put("productName", p.name);
        m.put("productRemarks", p.subTitle);
        m.put("productPic", p.image);
        m.put("productThumbnail", p.image);
        m.put("productWheelPic", p.image);
        double price = sku == null ? p.price : sku.price;
        m.put("productPrice", sku == null ? p.marketPrice : marketPrice(p, sku));
        m.put("productPromotionPrice", price);
        m.put("productPurchasePrice", price);
        m.put("promotionPrice", price);
        m.put("proStore", stock(p));
        m.put("soldout", stock(p) == 0);
        m.put("saleAmount", p.sales);
        m.put("commentCount", p.comments.size());
        m.put("goodComment", goodComment(p));
        m.put("productSort", goodComment(p).replace("%", ""));
        m.put("couponShow", false);
        m.put("serId", ch == null ? 0 : ch.serId);
        m.put("serName", ch == null ? "" : ch.name);
        m.put("sortId", p.categoryId);
        return m;
    }

    /** category blocks of YProductBean: one per category that has products. */
    private static List<Object> blocks(ShopState s, List<Long> categories, Channel ch) {
        List<Object> blocks = new ArrayList<>();
        for (long categoryId : categories) {
            List<Object> rows = new ArrayList<>();
            for (Product p : inCategory(s, categoryId)) {
                rows.add(productRow(p, ch));
            }
            if (rows.isEmpty()) {
                continue;
            }
            Map<String, Object> b = new LinkedHashMap<>();
            b.put("categoryName", categoryName(s, categoryId));
            b.put("categoryDesc", rows.size() + "件商品");
            b.put("productList", rows);
            blocks.add(b);
        }
        return blocks;
    }

    // ---- lists ----

    /** 优品 channel page: banner plus its categories' products, the categories paged by start/pageSize. */
    private Object channelList(Req req) {
        Channel ch = channel(req.intParam("serId", 0));
        if (ch == null) {
            return Envelope.fail("404", "频道不存在");
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("bannerUrl", "https://images.example/youpin/banner/" + ch.serId + ".png");
        m.put("forwardUrl", "https://s.shopapp.example/youpin/" + ch.serId + ".html");
        m.put("pageTitle", ch.name);
        m.put("product", page(blocks(req.state, ch.categories, ch), req.intParam("start", 1), req.intParam("pageSize", 10)));
        return Envelope.ok(m);
    }

    /** YouPinItemFragment: the channel's products paged by start (page number) and pageSize. */
    private Object serList(Req req) {
        Channel ch = channel(req.intParam("serId", 0));
        if (ch == null) {
            return Envelope.fail("404", "频道不存在");
        }
        int start = req.intParam("start", 1);
        int size = req.intParam("pageSize", 10);
        List<Object> types = new ArrayList<>();
        List<Product> all = new ArrayList<>();
        for (long categoryId : ch.categories) {
            Map<String, Object> t = new LinkedHashMap<>();
            t.put("serId", categoryId);
            t.put("serName", categoryName(req.state, categoryId));
            t.put("isCheck", types.isEmpty() ? 1 : 0);
            types.add(t);
            all.addAll(inCategory(req.state, categoryId));
        }
        List<Object> rows = new ArrayList<>();
        for (Product p : page(all, start, size)) {
            Map<String, Object> r = productRow(p, ch);
            r.put("start", start);
            r.put("pageSize", size);
            rows.add(r);
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("productCategories", types);
        m.put("productListDos", rows);
        return Envelope.ok(m);
    }

    /**
     * Products a coupon can be used on. parms is the coupon's scope as the coupon list gives it: a
     * comma-separated list of category ids; empty means every category.
     */
    private Object couponList(Req req) {
        String parms = req.param("parms", "");
        List<Long> categories = new ArrayList<>();
        if (parms.isEmpty() || "null".equals(parms)) {
            for (ShopState.Category c : req.state.categories) {
                categories.add(c.id);
            }
        } else {
            for (String id : parms.split(",")) {
                try {
                    categories.add(Long.parseLong(id.trim()));
                } catch (NumberFormatException e) {
                    return Envelope.fail("400", "优惠券参数有误");
                }
            }
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("bannerUrl", "");
        m.put("forwardUrl", "");
        m.put("pageTitle", "优惠券可用商品");
        m.put("product", blocks(req.state, categories, null));
        return Envelope.ok(m);
    }

    // ---- detail ----

    private Object detail(Req req) {
        Sku sku = req.state.sku(req.longParam("productSku", -1));
        if (sku == null) {
            return Envelope.fail("404", "商品不存在");
        }
        Product p = req.state.product(sku.productId);
        Account me = req.userOrNull();
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("activityId", 0);
        d.put("activityPSku", "");
        d.put("afterSaleServer", p.categoryId == 11 ? "1" : "0");
        d.put("availableAmount", sku.stock);
        d.put("productAmount", sku.stock);
        d.put("restrictAmount", 0);
        // "0" is the app's collected state
        d.put("productCollect", me != null && me.collectedProducts.contains(p.id) ? "0" : "1");
        d.put("productName", p.name);
        d.put("productRemarks", p.subTitle);
        d.put("productPic", sku.image == null ? p.image : sku.image);
        d.put("productWheelPic", p.image);
        d.put("productPrice", marketPrice(p, sku));
        d.put("productPromotionPrice", sku.price);
        d.put("productPurchasePrice", sku.price);
        d.put("productShareUrl", "https://s.shopapp.example/product/" + sku.id + ".html");
        d.put("productSku", String.valueOf(sku.id));
        d.put("productStatus", 1);
        d.put("shopCart", me == null ? "" : String.valueOf(cartCount(me)));
        d.put("statusFlag", "");
        List<Object> specs = new ArrayList<>();
        for (Sku s : p.skus) {
            Map<String, Object> spec = new LinkedHashMap<>();
            spec.put("id", s.id);
            spec.put("spuId", String.valueOf(p.id));
            spec.put("productSku", String.valueOf(s.id));
            spec.put("sftPack", s.spec);
            spec.put("productAmount", String.valueOf(s.stock));
            spec.put("checkStatus", s.id == sku.id ? 1 : 0);
            specs.add(spec);
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("mtclubProductDo", d);
        m.put("spuProductList", specs);
        m.put("productDetailsPicture", p.images);
        m.put("couponMembers", new ArrayList<>());
        m.put("productLevelPrices", new ArrayList<>());
        m.put("shopFlag", 0);
        m.put("activityId", 0);
        m.put("land", "");
        return Envelope.ok(m);
    }

    private static String masked(String phone) {
        return phone == null || phone.length() < 11 ? "" : phone.substring(0, 3) + "****" + phone.substring(7);
    }

    /** ShopCommentBean: one page of the product's comments, newest first, with the totals. */
    private Object comments(Req req) {
        Sku sku = req.state.sku(req.longParam("productSku", -1));
        if (sku == null) {
            return Envelope.fail("404", "商品不存在");
        }
        Product p = req.state.product(sku.productId);
        List<Comment> all = new ArrayList<>(p.comments);
        Collections.reverse(all);
        SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd");
        List<Object> rows = new ArrayList<>();
        for (Comment c : page(all, req.intParam("pageNow", 1), req.intParam("pageSize", 10))) {
            Account author = req.state.account(c.authorId);
            Map<String, Object> r = new LinkedHashMap<>();
            r.put("commentContent", c.content);
            r.put("commentImage", String.join(",", c.images));
            r.put("commentRecord", c.score);
            r.put("commentTime", fmt.format(new Date(c.created)));
            r.put("memberAcconut", author == null ? "" : masked(author.phone));
            r.put("memberHeadurl", author == null ? "" : author.headUrl);
            r.put("memberNickname", author == null ? "" : author.nickName);
            r.put("productSku", String.valueOf(sku.id));
            List<Object> replies = new ArrayList<>();
            for (Reply reply : c.replies) {
                Account ra = req.state.account(reply.authorId);
                Map<String, Object> rr = new LinkedHashMap<>();
                rr.put("memberId", String.valueOf(reply.authorId));
                rr.put("memberNickname", ra == null ? "" : ra.nickName);
                rr.put("replyContent", reply.content);
                replies.add(rr);
            }
            r.put("productCommnetReplyVos", replies);
            rows.add(r);
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("productCommentsize", p.comments.size());
        m.put("productGoodComment", goodComment(p));
        m.put("productCommentList", rows);
        return Envelope.ok(m);
    }

    // ---- collect, cart, buy now ----

    /** toggles the product in the member's collection: flag 1 collected, 2 removed. */
    private Object collect(Req req) {
        Account me = req.user();
        Sku sku = req.state.sku(req.longParam("productSku", -1));
        if (sku == null) {
            return Envelope.fail("404", "商品不存在");
        }
        boolean removed = me.collectedProducts.remove(sku.productId);
        if (!removed) {
            me.collectedProducts.add(sku.productId);
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("flag", removed ? 2 : 1);
        m.put("message", removed ? "取消收藏成功" : "收藏成功");
        return Envelope.ok(m);
    }

    /** adds amount of the SKU to the member's cart (same SKU lines merge) and answers the cart total. */
    private Object addToCart(Req req) {
        Account me = req.user();
        Sku sku = req.state.sku(req.longParam("productSku", -1));
        if (sku == null) {
            return Envelope.fail("404", "商品不存在");
        }
        int amount = req.intParam("amount", 1);
        if (amount < 1) {
            return Envelope.fail("400", "数量有误");
        }
        CartLine line = null;
        for (CartLine l : me.cart) {
            if (l.skuId == sku.id) {
                line = l;
            }
        }
        int inCart = line == null ? 0 : line.amount;
        if (inCart + amount > sku.stock) {
            return Envelope.fail(TOO_MANY, "库存不足，最多还可加入" + Math.max(0, sku.stock - inCart) + "件");
        }
        if (line == null) {
            line = new CartLine();
            line.skuId = sku.id;
            me.cart.add(line);
        }
        line.amount += amount;
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("sumCount", String.valueOf(cartCount(me)));
        return Envelope.ok(m);
    }

    /** ShopCarCalculationBean for buying one SKU now, with the member's default address. */
    private Object buyNowSettle(Req req) {
        Account me = req.user();
        Sku sku = req.state.sku(req.longParam("productSku", -1));
        if (sku == null) {
            return Envelope.fail("404", "商品不存在");
        }
        Product p = req.state.product(sku.productId);
        int amount = req.intParam("amount", 1);
        if (amount < 1) {
            return Envelope.fail("400", "数量有误");
        }
        if (amount > sku.stock) {
            return Envelope.fail(TOO_MANY, "库存不足，最多可购买" + sku.stock + "件");
        }
        Map<String, Object> line = new LinkedHashMap<>();
        line.put("productSku", String.valueOf(sku.id));
        line.put("productName", p.name);
        line.put("specName", sku.spec);
        line.put("productRemarks", p.subTitle);
        line.put("productThumbnail", sku.image == null ? p.image : sku.image);
        line.put("productShopCartPic", sku.image == null ? p.image : sku.image);
        line.put("amount", amount);
        line.put("productPrice", marketPrice(p, sku));
        line.put("productPurchasePrice", sku.price);
        line.put("isCheck", 1);
        line.put("status", 1);
        line.put("isReturn", p.categoryId == 11 ? 1 : 0);
        CartLine one = new CartLine();
        one.skuId = sku.id;
        one.amount = amount;
        // priced as the cart's settlement
        return Envelope.ok(CartApi.settlement(req.state, me, Collections.singletonList(one), Collections.singletonList(line)));
    }
}
