package standin.server;

import standin.server.ShopState.Comment;
import standin.server.ShopState.Post;
import standin.server.ShopState.Reply;
import standin.server.ShopState.Report;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The 嗨聊 community: topic lists by label and page, topic details, comments and replies, likes,
 * collects, follows, picture upload, publishing / editing / deleting topics and Glutton posts, reports, a
 * member's home page and the wine-cents (酒仙榜) ranking. Everything is computed from {@link ShopState}.
 *
 * Post.type and the app's tType: video 0, article 1, picture 2, audio 3, glutton (dish) 4, glutton-shop 5,
 * question 6, catalog 7. Lists (labelId): 0 精选 = every community post (0-3, 6); 2 茅粉社区 = articles and
 * pictures; 6 问答 = questions; 7 图录 = catalogs; 4 / 5 = Glutton dishes / shops. Newest first, pinned first.
 */
final class HailiaoApi implements Api {
    private static final String TAG_OPEN = "<moufans>";
    private static final String TAG_CLOSE = "</moufans>";
    private static final String[] TYPES = {"video", "article", "picture", "audio", "glutton", "glutton-shop", "question", "catalog"};

    @Override
    public void register(ShopServer server) {
        server.route("hiliao/hiliaoIndex", this::list);
        server.route("hiliao/hiLiaotopictContent", this::detail);
        server.route("community/like/do", this::like);
        server.route("community/collect/do", this::collect);
        server.route("community/follow/do", this::follow);
        server.route("community/comment/list", this::commentList);
        server.route("community/comment/add", this::commentAdd);
        server.route("community/comment/del", this::commentDel);
        server.route("community/reply/add", this::replyAdd);
        server.route("community/reply/del", this::replyDel);
        server.route("community/report/add", this::report);
        server.route("communityTitle/uploadImages", this::upload);
        server.route("communityTitle/saveTopicTitle", req -> save(req, false, false));
        server.route("communityTitle/updateTopicTitle", req -> save(req, true, false));
        server.route("communityTitle/saveTopicTitleLaoTao", req -> save(req, false, true));
        server.route("communityTitle/updateTopicTitleLaoTao", req -> save(req, true, true));
        server.route("communityTitle/delTopicTitle", this::delete);
        server.route("communityTitle/userIndexTopic", this::userTopics);
        server.route("memberFriend/selectFriend", this::userInfo);
        server.route("memberBrewmaster/brewmaster", this::wineCents);
    }

    // ---- helpers ----

    static int tType(Post p) {
        for (int i = 0; i < TYPES.length; i++) {
            if (TYPES[i].equals(p.type)) {
                return i;
            }
        }
        return 1;
    }

    private static boolean inLabel(Post p, int labelId) {
        int t = tType(p);
        switch (labelId) {
            case 0:
                return t <= 3 || t == 6;
            case 2:
                return t == 1 || t == 2;
            default:
                return t == labelId;
        }
    }

    private static List<Post> sorted(List<Post> posts) {
        posts.sort(Comparator.comparing((Post p) -> "1".equals(p.extra.get("top")) ? 0 : 1)
                .thenComparing(p -> -p.created).thenComparing(p -> -p.id));
        return posts;
    }

    private static <T> List<T> page(List<T> all, int page, int size) {
        int from = Math.max(0, (page - 1) * size);
        if (from >= all.size()) {
            return new ArrayList<>();
        }
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    private static String name(Account a) {
        return a == null ? "" : a.nickName == null ? a.phone : a.nickName;
    }

    /** the text of a body without its picture tags, cut to 60 characters. */
    private static String abstractOf(Post p) {
        String a = p.extra.get("abstract");
        if (a != null) {
            return a;
        }
        String text = p.content == null ? "" : p.content.replaceAll(Pattern.quote(TAG_OPEN) + ".*?" + Pattern.quote(TAG_CLOSE), "").trim();
        return text.length() > 60 ? text.substring(0, 60) : text;
    }

    private static List<String> picturesIn(String content) {
        List<String> urls = new ArrayList<>();
        Matcher m = Pattern.compile(Pattern.quote(TAG_OPEN) + "(.*?)" + Pattern.quote(TAG_CLOSE)).matcher(content == null ? "" : content);
        while (m.find()) {
            urls.add(m.group(1));
        }
        return urls;
    }

    /** the body as the detail page's WebView shows it: picture tags become img elements, lines become br. */
    private static String html(Post p) {
        if (p.content == null) {
            return "";
        }
        if (!p.content.contains(TAG_OPEN)) {
            StringBuilder sb = new StringBuilder("<p>" + p.content.replace("\n", "<br/>") + "</p>");
            for (String img : p.images) {
                sb.append("<img src=\"").append(img).append("\"/>");
            }
            return sb.toString();
        }
        return "<p>" + p.content.replace("\n", "<br/>")
                .replace(TAG_OPEN, "</p><img src=\"").replace(TAG_CLOSE, "\"/><p>") + "</p>";
    }

    private static String shareUrl(Post p) {
        return "https://s.shopapp.example/topic/" + p.id;
    }

    private static Post ownPost(Req req, Account me, long id) {
        Post p = req.state.post(id);
        return p != null && p.authorId == me.id ? p : null;
    }

    /** a list row (HeychatBean / GluttonBean / MyTopicBean read the same names). */
    static Map<String, Object> row(ShopState s, Post p, Account me) {
        Account author = s.account(p.authorId);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", p.id);
        m.put("tType", tType(p));
        m.put("topicTitle", p.title);
        m.put("abstractContent", abstractOf(p));
        m.put("content", p.content);
        m.put("contentForupdate", p.content);
        m.put("thumbnailUrl", p.cover);
        m.put("thumbnailUrls", p.images);
        m.put("imgSum", p.images.size());
        m.put("mediaTime", p.mediaTime);
        m.put("musicName", p.extra.get("musicName"));
        m.put("musicWriter", p.extra.get("musicWriter"));
        m.put("userId", String.valueOf(p.authorId));
        m.put("memberNickname", name(author));
        m.put("memberHeadurl", author == null ? "" : author.headUrl);
        m.put("memberTitle", author == null ? "" : author.title);
        m.put("likeNum", p.likes.size());
        m.put("commentNum", p.comments.size());
        m.put("collectNum", p.collects.size());
        m.put("mid", me != null && p.likes.contains(me.id) ? 1 : 0);
        m.put("cid", me != null && p.collects.contains(me.id) ? 1 : 0);
        m.put("isTop", "1".equals(p.extra.get("top")) ? 1 : 0);
        m.put("addTime", p.created);
        m.put("sectionId", tType(p) == 4 || tType(p) == 5 ? 1 : 0);
        m.put("shareUrl", shareUrl(p));
        m.put("auditStatusPepo", Integer.parseInt(p.extra.getOrDefault("auditStatus", "0")));
        m.put("auditReason", p.extra.get("auditReason"));
        m.put("offStatus", 0);
        m.put("delStatus", 0);
        return m;
    }

    private static Map<String, Object> comment(ShopState s, Post p, Comment c, Account me) {
        Account author = s.account(c.authorId);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", c.id);
        m.put("topicId", p.id);
        m.put("sectionId", tType(p) == 4 || tType(p) == 5 ? 1 : 0);
        m.put("memberId", String.valueOf(c.authorId));
        m.put("memberName", name(author));
        m.put("memberNickName", name(author));
        m.put("memberHeadImg", author == null ? "" : author.headUrl);
        m.put("memberHonor", author == null || author.title == null ? "0" : author.title);
        m.put("content", c.content);
        m.put("addTime", c.created);
        m.put("status", 0);
        m.put("isMine", me != null && me.id == c.authorId ? 1 : 0);
        m.put("likeNum", c.likes.size());
        m.put("likeId", me != null && c.likes.contains(me.id) ? 1 : 0);
        m.put("topicTitle", p.title);
        List<Object> replies = new ArrayList<>();
        for (Reply r : c.replies) {
            replies.add(reply(s, p, c, r, me));
        }
        m.put("replyBoList", replies);
        return m;
    }

    private static Map<String, Object> reply(ShopState s, Post p, Comment c, Reply r, Account me) {
        Account author = s.account(r.authorId);
        Account to = s.account(r.toAuthorId);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", r.id);
        m.put("topicId", p.id);
        m.put("commentId", c.id);
        m.put("memberId", String.valueOf(r.authorId));
        m.put("memberName", name(author));
        m.put("memberNickName", name(author));
        m.put("replyMemberId", String.valueOf(r.toAuthorId));
        m.put("replyMemberName", name(to));
        m.put("replyMemberNickName", name(to));
        m.put("content", r.content);
        m.put("addTime", r.created);
        m.put("status", 0);
        m.put("isMine", me != null && me.id == r.authorId ? 1 : 0);
        return m;
    }

    private static Post postOfComment(ShopState s, long commentId) {
        for (Post p : s.posts.values()) {
            for (Comment c : p.comments) {
                if (c.id == commentId) {
                    return p;
                }
            }
        }
        return null;
    }

    // ---- lists and details ----

    private Object list(Req req) {
        int label = req.intParam("labelId", 0);
        int page = req.intParam("pageStart", 1);
        int size = req.intParam("pageSize", 10);
        Account me = req.userOrNull();
        List<Post> all = new ArrayList<>();
        for (Post p : req.state.posts.values()) {
            if (inLabel(p, label)) {
                all.add(p);
            }
        }
        List<Object> rows = new ArrayList<>();
        for (Post p : page(sorted(all), page, size)) {
            rows.add(row(req.state, p, me));
        }
        return Envelope.ok(rows);
    }

    private Object detail(Req req) {
        Post p = req.state.post(req.longParam("titleId", -1));
        if (p == null) {
            return Envelope.fail("404", "话题不存在或已删除");
        }
        Account me = req.userOrNull();
        Map<String, Object> m = row(req.state, p, me);
        int t = tType(p);
        m.put("content", t == 0 ? p.video : t == 3 ? p.extra.get("music") : html(p));
        m.put("contentForupdate", p.content);
        m.put("memberName", m.get("memberNickname"));
        m.put("isUser", me != null && me.id == p.authorId ? 1 : 0);
        m.put("offComment", 0);
        m.put("offReply", 0);
        m.put("offWeb", 0);
        m.put("viewsCount", 0);
        m.put("shareImgUrl", p.cover);
        List<Object> data = new ArrayList<>();
        if (t == 4 || t == 5 || t == 7) {
            // Glutton posts and catalogs: their attribute rows ("<moufans>"-joined keys and values)
            String[] keys = p.extra.getOrDefault("attributeKey", "").split(Pattern.quote(TAG_OPEN), -1);
            String[] values = p.extra.getOrDefault("attributeValue", "").split(Pattern.quote(TAG_OPEN), -1);
            for (int i = 0; i < keys.length && !keys[i].isEmpty(); i++) {
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("id", i + 1);
                row.put("titleId", p.id);
                row.put("attributeKey", keys[i]);
                row.put("attributeValue", i < values.length ? values[i] : "");
                row.put("attributeType", 0);
                data.add(row);
            }
            m.put("data", data);
            return Envelope.ok(m);
        }
        List<String> pictures = p.images.isEmpty() ? picturesIn(p.content) : p.images;
        for (int i = 0; i < pictures.size(); i++) {
            if (t == 2) {
                Map<String, Object> photo = new LinkedHashMap<>();
                photo.put("id", i + 1);
                photo.put("titleId", p.id);
                photo.put("imgUrl", pictures.get(i));
                photo.put("imgDescribe", i == 0 ? abstractOf(p) : "");
                photo.put("imgNum", pictures.size());
                data.add(photo);
            } else {
                data.add(pictures.get(i));
            }
        }
        m.put("data", data);
        return Envelope.ok(m);
    }

    // ---- like, collect, follow ----

    private Object like(Req req) {
        Account me = req.user();
        long refId = req.longParam("refId", -1);
        if ("1".equals(req.param("type"))) {
            Post p = postOfComment(req.state, refId);
            if (p == null) {
                return Envelope.fail("404", "评论不存在");
            }
            for (Comment c : p.comments) {
                if (c.id == refId) {
                    boolean liked = c.likes.remove(me.id) || !c.likes.add(me.id);
                    Map<String, Object> m = new LinkedHashMap<>();
                    m.put("id", liked ? 0 : me.id);
                    m.put("likeNum", c.likes.size());
                    return Envelope.ok(m);
                }
            }
        }
        Post p = req.state.post(refId);
        if (p == null) {
            return Envelope.fail("404", "话题不存在或已删除");
        }
        boolean removed = p.likes.remove(me.id);
        if (!removed) {
            p.likes.add(me.id);
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", removed ? 0 : me.id);
        m.put("likeNum", p.likes.size());
        return Envelope.ok(m);
    }

    private Object collect(Req req) {
        Account me = req.user();
        Post p = req.state.post(req.longParam("topicId", -1));
        if (p == null) {
            return Envelope.fail("404", "话题不存在或已删除");
        }
        boolean removed = p.collects.remove(me.id);
        if (!removed) {
            p.collects.add(me.id);
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", removed ? 0 : me.id);
        m.put("collectNum", p.collects.size());
        return Envelope.ok(m);
    }

    private Object follow(Req req) {
        Account me = req.user();
        long memberId = req.longParam("memberId", -1);
        Account other = req.state.account(memberId);
        if (other == null) {
            return Envelope.fail("404", "用户不存在");
        }
        if (other.id == me.id) {
            return Envelope.fail("400", "不能关注自己");
        }
        boolean removed = me.follows.remove(other.id);
        if (!removed) {
            me.follows.add(other.id);
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", removed ? 0 : other.id);
        m.put("memberNumber", fans(req.state, other.id));
        return Envelope.ok(m);
    }

    private static int fans(ShopState s, long memberId) {
        int n = 0;
        for (Account a : s.accounts.values()) {
            if (a.follows.contains(memberId)) {
                n++;
            }
        }
        return n;
    }

    // ---- comments and replies ----

    private Object commentList(Req req) {
        Post p = req.state.post(req.longParam("topicId", -1));
        if (p == null) {
            return Envelope.fail("404", "话题不存在或已删除");
        }
        Account me = req.userOrNull();
        List<Object> rows = new ArrayList<>();
        for (Comment c : page(p.comments, req.intParam("nowPage", 1), req.intParam("pageSize", 10))) {
            rows.add(comment(req.state, p, c, me));
        }
        return Envelope.ok(rows);
    }

    private Object commentAdd(Req req) {
        Account me = req.user();
        Post p = req.state.post(req.longParam("topicId", -1));
        if (p == null) {
            return Envelope.fail("404", "话题不存在或已删除");
        }
        String content = req.param("content", "").trim();
        if (content.isEmpty()) {
            return Envelope.fail("400", "评论内容不能为空");
        }
        Comment c = new Comment();
        c.id = req.state.nextId();
        c.authorId = me.id;
        c.content = content;
        p.comments.add(c);
        return Envelope.ok(comment(req.state, p, c, me));
    }

    private Object commentDel(Req req) {
        Account me = req.user();
        long id = req.longParam("id", -1);
        Post p = postOfComment(req.state, id);
        if (p != null) {
            for (Comment c : p.comments) {
                if (c.id == id) {
                    // the comment's author or the topic's author may delete it
                    if (c.authorId != me.id && p.authorId != me.id) {
                        return Envelope.fail("403", "只能删除自己的评论");
                    }
                    p.comments.remove(c);
                    return Envelope.ok();
                }
            }
        }
        return Envelope.fail("404", "评论不存在");
    }

    private Object replyAdd(Req req) {
        Account me = req.user();
        long commentId = req.longParam("commentId", -1);
        Post p = postOfComment(req.state, commentId);
        if (p == null) {
            return Envelope.fail("404", "评论不存在");
        }
        String content = req.param("content", "").trim();
        if (content.isEmpty()) {
            return Envelope.fail("400", "回复内容不能为空");
        }
        for (Comment c : p.comments) {
            if (c.id == commentId) {
                Reply r = new Reply();
                r.id = req.state.nextId();
                r.authorId = me.id;
                r.toAuthorId = req.longParam("replyMemberId", c.authorId);
                r.content = content;
                c.replies.add(r);
                return Envelope.ok(reply(req.state, p, c, r, me));
            }
        }
        return Envelope.fail("404", "评论不存在");
    }

    private Object replyDel(Req req) {
        Account me = req.user();
        long id = req.longParam("id", -1);
        for (Post p : req.state.posts.values()) {
            for (Comment c : p.comments) {
                for (Reply r : c.replies) {
                    if (r.id == id) {
                        if (r.authorId != me.id) {
                            return Envelope.fail("403", "只能删除自己的回复");
                        }
                        c.replies.remove(r);
                        return Envelope.ok();
                    }
                }
            }
        }
        return Envelope.fail("404", "回复不存在");
    }

    private Object report(Req req) {
        Account me = req.user();
        String text = req.param("text", "").trim();
        if (text.isEmpty()) {
            return Envelope.fail("400", "请说明举报原因");
        }
        Report r = new Report();
        r.id = req.state.nextId();
        r.reporterId = me.id;
        r.type = req.intParam("type", 0);
        r.refId = req.param("refId");
        r.categoryId = req.param("categoryId");
        r.text = text;
        r.refContent = req.param("refContent");
        req.state.reports.add(r);
        return Envelope.ok();
    }

    // ---- publishing ----

    private Object upload(Req req) {
        req.user();
        byte[] file = req.files.isEmpty() ? null : req.files.values().iterator().next();
        if (file == null || file.length == 0) {
            return Envelope.fail("400", "图片上传失败");
        }
        String url = "https://images.example/upload/" + req.state.nextId() + ".png";
        req.state.uploads.put(url, file);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("picurl", url);
        return Envelope.ok(m);
    }

    private Object save(Req req, boolean update, boolean glutton) {
        Account me = req.user();
        String title = req.param("topicTitle", "").trim();
        String content = req.param("content", "");
        int tType = req.intParam("tType", glutton ? 4 : 1);
        if (title.isEmpty() || "null".equals(title)) {
            return Envelope.fail("400", "请输入标题");
        }
        if (content.trim().isEmpty() && tType != 6) {
            return Envelope.fail("400", "请输入内容");
        }
        Post p;
        if (update) {
            p = ownPost(req, me, req.longParam("titleId", -1));
            if (p == null) {
                return Envelope.fail("403", "只能修改自己的话题");
            }
        } else {
            p = new Post();
            p.id = req.state.nextId();
            p.authorId = me.id;
            req.state.posts.put(p.id, p);
        }
        p.type = tType >= 0 && tType < TYPES.length ? TYPES[tType] : "article";
        p.title = title;
        p.content = content;
        p.images = picturesIn(content);
        String cover = req.param("thumbnailUrl", "");
        p.cover = glutton && !cover.isEmpty() && !"null".equals(cover) ? cover : p.images.isEmpty() ? null : p.images.get(0);
        if (glutton) {
            p.extra.put("attributeKey", req.param("attributeKey", ""));
            p.extra.put("attributeValue", req.param("attributeValue", ""));
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("titleId", p.id);
        m.put("msg", update ? "修改成功" : "发布成功");
        return Envelope.ok(m);
    }

    private Object delete(Req req) {
        Account me = req.user();
        Post p = req.state.post(req.longParam("titleId", -1));
        if (p == null) {
            return Envelope.fail("404", "话题不存在或已删除");
        }
        if (p.authorId != me.id) {
            return Envelope.fail("403", "只能删除自己的话题");
        }
        req.state.posts.remove(p.id);
        return Envelope.ok();
    }

    // ---- members ----

    private Object userInfo(Req req) {
        Account me = req.userOrNull();
        Account a = req.state.account(req.longParam("friendId", me == null ? -1 : me.id));
        if (a == null) {
            return Envelope.fail("404", "用户不存在");
        }
        int topics = 0;
        for (Post p : req.state.posts.values()) {
            if (p.authorId == a.id) {
                topics++;
            }
        }
        Map<String, Object> m = new LinkedHashMap<>();
        // isMine 0 marks the viewer's own page (as UserInforActivity reads it)
        m.put("isMine", me != null && me.id == a.id ? 0 : 1);
        m.put("isFollow", me != null && me.follows.contains(a.id) ? 1 : 2);
        m.put("memberNickname", name(a));
        m.put("memberHeadurl", a.headUrl);
        m.put("backgroundUrl", a.headUrl);
        m.put("memberTitle", a.title);
        m.put("memberAutograph", a.sign);
        m.put("dynamics", topics);
        m.put("memberNumber", fans(req.state, a.id));
        m.put("followNumber", a.follows.size());
        m.put("memberAuth", 0);
        m.put("isView", 1);
        return Envelope.ok(m);
    }

    private Object userTopics(Req req) {
        Account me = req.userOrNull();
        String userId = req.param("userId", "");
        long id;
        if (userId.isEmpty()) {
            id = req.user().id;
        } else {
            id = req.longParam("userId", -1);
        }
        boolean glutton = req.intParam("sectionId", 0) == 1;
        List<Post> all = new ArrayList<>();
        for (Post p : req.state.posts.values()) {
            int t = tType(p);
            if (p.authorId == id && (t == 4 || t == 5) == glutton) {
                all.add(p);
            }
        }
        List<Object> rows = new ArrayList<>();
        for (Post p : page(sorted(all), req.intParam("pageStart", 1), req.intParam("pageSize", 10))) {
            rows.add(row(req.state, p, me));
        }
        return Envelope.ok(rows);
    }

    /** 酒仙榜: members ranked by their number of topics (then fans); the top three are the banner. */
    private Object wineCents(Req req) {
        Account me = req.userOrNull();
        List<Map<String, Object>> list = new ArrayList<>();
        for (Account a : req.state.accounts.values()) {
            int topics = 0;
            for (Post p : req.state.posts.values()) {
                if (p.authorId == a.id) {
                    topics++;
                }
            }
            if (topics == 0) {
                continue;
            }
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("memberId", String.valueOf(a.id));
            m.put("memberNickname", name(a));
            m.put("memberTitle", a.title);
            m.put("memberHeadurl", a.headUrl);
            m.put("followType", me != null && me.follows.contains(a.id) ? "1" : "2");
            m.put("followNumber", a.follows.size());
            m.put("topicNum", topics);
            m.put("memberNumber", fans(req.state, a.id));
            m.put("ismine", me != null && me.id == a.id ? 1 : 0);
            list.add(m);
        }
        list.sort(Comparator.comparing((Map<String, Object> m) -> -(Integer) m.get("topicNum"))
                .thenComparing(m -> -(Integer) m.get("memberNumber")));
        List<Object> banner = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            list.get(i).put("sortNumber", i + 1);
            if (i < 3) {
                Map<String, Object> b = new LinkedHashMap<>();
                b.put("bannerPicture", list.get(i).get("memberHeadurl"));
                b.put("sortNumber", i + 1);
                b.put("memberId", list.get(i).get("memberId"));
                banner.add(b);
            }
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("banner", banner);
        m.put("mbbList", list);
        return Envelope.ok(m);
    }
}
