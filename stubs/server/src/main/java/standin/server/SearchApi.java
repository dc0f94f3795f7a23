package standin.server;

import standin.server.ShopState.Post;
import standin.server.ShopState.Product;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Search: products by name, topics by title or text (flat and grouped by topic type),
 * members by nickname, and the hot words. A blank keyword answers "0000003", which the search pages
 * turn into their "please fill in" prompt.
 */
final class SearchApi implements Api {

    static final String NO_KEYWORD = "0000003";
    /** group titles by tType (HailiaoApi's topic types). */
    static final String[] TYPE_NAMES = {"视频", "文章", "图集", "音频", "食客", "今日推荐", "问答", "图录"};
    static final int PAGE_SIZE = 10;

    @Override
    public void register(ShopServer server) {
        server.route("mtclubSearch/productSearch", this::products);
        server.route("mtclubSearch/topicSearch", this::topicGroups);
        server.route("mtclubSearch/topicSearch/more", this::topicMore);
        server.route("communityTitle/topicSearch", this::topics);
        server.route("memberBrewmaster/brewmasterSearch", this::members);
        server.route("mtclubSearch/hotSearch", this::hotWords);
    }

    static boolean matches(String text, String word) {
        return text != null && text.toLowerCase(Locale.ROOT).contains(word.toLowerCase(Locale.ROOT));
    }

    private static <T> List<T> page(List<T> all, int page) {
        int from = Math.max(0, (page - 1) * PAGE_SIZE);
        if (from >= all.size()) {
            return new ArrayList<>();
        }
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + PAGE_SIZE)));
    }

    private static List<Post> postsMatching(ShopState s, String word) {
        List<Post> list = new ArrayList<>();
        for (Post p : s.posts.values()) {
            if (matches(p.title, word) || matches(p.content, word)) {
                list.add(p);
            }
        }
        list.sort(Comparator.comparing((Post p) -> -p.created).thenComparing(p -> -p.id));
        return list;
    }

    // ---- products ----

    /** ShangpinBean rows of the products whose name holds the keyword, ten a page (pageNum). */
    private Object products(Req req) {
        String word = req.param("parms", "").trim();
        if (word.isEmpty()) {
            return Envelope.fail(NO_KEYWORD, "请填写产品参数");
        }
        List<Product> found = new ArrayList<>();
        for (Product p : req.state.products.values()) {
            if (matches(p.name, word)) {
                found.add(p);
            }
        }
        List<Object> rows = new ArrayList<>();
        for (Product p : page(found, req.intParam("pageNum", 1))) {
            Map<String, Object> r = YoupinApi.productRow(p, null);
            ShopState.Sku sku = YoupinApi.firstSku(p);
            r.put("productAmount", YoupinApi.stock(p));
            r.put("specName", sku == null ? "" : sku.spec);
            r.put("productStatus", "1");
            r.put("activityId", 0);
            rows.add(r);
        }
        return Envelope.ok(rows);
    }

    // ---- topics ----

    /** MyTopicBean rows (HuaTiFragment) of the topics holding the keyword, ten a page. */
    private Object topics(Req req) {
        String word = req.param("kword", "").trim();
        if (word.isEmpty()) {
            return Envelope.fail(NO_KEYWORD, "请填写话题参数");
        }
        Account me = req.userOrNull();
        List<Object> rows = new ArrayList<>();
        for (Post p : page(postsMatching(req.state, word), req.intParam("pageNum", 1))) {
            rows.add(HailiaoApi.row(req.state, p, me));
        }
        return Envelope.ok(rows);
    }

    private static Map<String, Object> searchTopic(ShopState s, Post p) {
        int t = HailiaoApi.tType(p);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", String.valueOf(p.id));
        m.put("typeName", TYPE_NAMES[t]);
        m.put("t_type", t);
        m.put("topic_title", p.title);
        m.put("thumbnail_url", p.cover);
        m.put("content", p.content);
        String text = p.content == null ? "" : p.content;
        m.put("abstract_content", text.length() > 60 ? text.substring(0, 60) : text);
        m.put("add_time", p.created);
        m.put("section_id", t == 4 || t == 5 ? "1" : "0");
        m.put("comment_num", String.valueOf(p.comments.size()));
        m.put("titleDesc", "");
        m.put("index_name", "");
        return m;
    }

    /** SearchTopicBean groups, one per topic type with hits, each showing up to three topics. */
    private Object topicGroups(Req req) {
        String word = req.param("parms", "").trim();
        if (word.isEmpty()) {
            return Envelope.fail(NO_KEYWORD, "请填写话题参数");
        }
        List<Post> found = postsMatching(req.state, word);
        List<Object> groups = new ArrayList<>();
        for (int t = 0; t < TYPE_NAMES.length; t++) {
            List<Object> topics = new ArrayList<>();
            for (Post p : found) {
                if (HailiaoApi.tType(p) == t) {
                    topics.add(searchTopic(req.state, p));
                }
            }
            if (topics.isEmpty()) {
                continue;
            }
            Map<String, Object> g = new LinkedHashMap<>();
            g.put("tType", t);
            g.put("title", TYPE_NAMES[t]);
            g.put("isMore", topics.size() > 3);
            g.put("topicArray", topics.subList(0, Math.min(3, topics.size())));
            groups.add(g);
        }
        return Envelope.ok(groups);
    }

    /** every topic of one type (tType) holding the keyword: the group's "查看更多". */
    private Object topicMore(Req req) {
        String word = req.param("parms", "").trim();
        if (word.isEmpty()) {
            return Envelope.fail(NO_KEYWORD, "请填写话题参数");
        }
        int t = req.intParam("tType", -1);
        List<Object> topics = new ArrayList<>();
        for (Post p : postsMatching(req.state, word)) {
            if (HailiaoApi.tType(p) == t) {
                topics.add(searchTopic(req.state, p));
            }
        }
        return Envelope.ok(topics);
    }

    // ---- members ----

    /** WineCentBean rows of the members whose nickname holds the keyword, ten a page. */
    private Object members(Req req) {
        String word = req.param("nickname", "").trim();
        if (word.isEmpty()) {
            return Envelope.fail(NO_KEYWORD, "请填写用户名称");
        }
        Account me = req.userOrNull();
        List<Account> found = new ArrayList<>();
        for (Account a : req.state.accounts.values()) {
            if (matches(a.nickName, word)) {
                found.add(a);
            }
        }
        List<Object> rows = new ArrayList<>();
        for (Account a : page(found, req.intParam("pageNum", 1))) {
            int topics = 0;
            for (Post p : req.state.posts.values()) {
                if (p.authorId == a.id) {
                    topics++;
                }
            }
            int fans = 0;
            for (Account other : req.state.accounts.values()) {
                if (other.follows.contains(a.id)) {
                    fans++;
                }
            }
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("memberId", String.valueOf(a.id));
            m.put("memberNickname", a.nickName);
            m.put("memberTitle", a.title);
            m.put("memberHeadurl", a.headUrl);
            m.put("followType", me != null && me.follows.contains(a.id) ? "1" : "2");
            m.put("followNumber", a.follows.size());
            m.put("topicNum", topics);
            m.put("memberNumber", fans);
            m.put("ismine", me != null && me.id == a.id ? 1 : 0);
            rows.add(m);
        }
        return Envelope.ok(rows);
    }

    // ---- hot words ----

    /** the names of the best-selling products, most sold first. */
    private Object hotWords(Req req) {
        List<Product> all = new ArrayList<>(req.state.products.values());
        all.sort(Comparator.comparing((Product p) -> -p.sales));
        List<Object> words = new ArrayList<>();
        for (Product p : all.subList(0, Math.min(8, all.size()))) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("hotTitle", p.name);
            words.add(m);
        }
        return Envelope.ok(words);
    }
}
