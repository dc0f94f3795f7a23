package standin.server;

import standin.server.ShopState.Address;
import standin.server.ShopState.Comment;
import standin.server.ShopState.Coupon;
import standin.server.ShopState.Message;
import standin.server.ShopState.Post;
import standin.server.ShopState.Product;
import standin.server.ShopState.Reply;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The me tab: member home and profile, author application, feedback, address book, messages,
 * favourites, my comments, follows/fans/friends, coupons and redeem codes. Everything is read from and written to
 * the ShopState; nothing is canned.
 * Addresses: isCommon 0 = default (as the app reads it); at most MAX_ADDRESSES per member. Messages: listing marks
 * the listed ones read. Redeem codes: the table below; each member may redeem a code once.
 */
final class MineApi implements Api {
    static final int MAX_ADDRESSES = 10;
    /** redeem codes the shop has issued: code -> {money, minSpend, days}. */
    static final Map<String, double[]> REDEEM_CODES = new LinkedHashMap<>();
    static {
        REDEEM_CODES.put("MT2018", new double[]{10, 99, 30});
        REDEEM_CODES.put("NEWUSER", new double[]{20, 199, 30});
    }

    final List<String[]> feedbacks = new ArrayList<>();

    @Override
    public void register(ShopServer server) {
        server.route("mineChannel/getData", this::home);
        server.route("member/getMember", this::info);
        server.route("member/updateMember", this::update);
        server.route("memberAuth/insert", this::applyAuthor);
        server.route("feedBack/add", this::feedback);
        server.route("memberConsignee/memberConsigneeList", req -> addressList(req.user()));
        server.route("memberConsignee/insert", req -> saveAddress(req, false));
        server.route("memberConsignee/update", req -> saveAddress(req, true));
        server.route("memberConsignee/delete", this::deleteAddress);
        server.route("memberConsignee/updateIsCommon", this::defaultAddress);
        server.route("memberNews/getNews", this::news);
        server.route("memberNews/del", this::deleteNews);
        server.route("memberCollect/list", this::collects);
        server.route("community/comment/iCommentList", req -> comments(req, true));
        server.route("community/comment/commentMeList", req -> comments(req, false));
        server.route("community/follow/iFollowList", this::follows);
        server.route("community/follow/followMeList", this::follows);
        server.route("memberFriend/memberFriendList", this::friends);
        server.route("coupon/myCoupon", this::coupons);
        server.route("coupon/exchangeCoupon", this::exchange);
    }

    static String time(long t) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(t));
    }

    static String name(Account a) {
        return a.nickName != null && !a.nickName.isEmpty() ? a.nickName : a.phone;
    }

    // ---- member ----

    private Object home(Req req) {
        Account me = req.user();
        ShopState s = req.state;
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("memberId", String.valueOf(me.id));
        m.put("memberHeadurl", me.headUrl);
        m.put("memberNickname", name(me));
        m.put("memberTitle", me.title == null ? "" : me.title);
        int unread = 0;
        for (Message msg : s.messages.values()) {
            if (msg.accountId == me.id && !msg.read) {
                unread++;
            }
        }
        m.put("noReadMessageNum", unread);
        m.put("haveNoReadeNews", unread > 0 ? 1 : 0);
        m.put("myFollowNum", me.follows.size());
        m.put("followMeNum", fans(s, me).size());
        int topics = 0, collects = me.collectedProducts.size(), replies = 0;
        for (Post p : s.posts.values()) {
            if (p.authorId == me.id) {
                topics++;
            }
            if (p.collects.contains(me.id)) {
                collects++;
            }
            for (Comment c : p.comments) {
                if (c.authorId == me.id) {
                    replies++;
                }
            }
        }
        m.put("myTopicNum", topics);
        m.put("myCollectNum", collects);
        m.put("myReplyNum", replies);
        m.put("inivteSize", 0);
        m.put("inivteDesc", "");
        return Envelope.ok(m);
    }

    private static Map<String, Object> infoOf(Account me) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("memberAccount", String.valueOf(me.id));
        m.put("userName", me.userName);
        m.put("memberSex", me.sex);
        m.put("memberHeadurl", me.headUrl);
        m.put("memberNickname", name(me));
        m.put("memberTitle", me.title);
        m.put("memberPhone", me.phone);
        m.put("memberIntegral", me.integral);
        m.put("memberBirthDate", me.birthday);
        m.put("memberAutograph", me.sign);
        m.put("memberAuth", me.title != null && !me.title.isEmpty() ? 1 : 0);
        return m;
    }

    private Object info(Req req) {
        return Envelope.ok(infoOf(req.user()));
    }

    /** changes the fields present in the request; a nickname or user name may not be empty. */
    private Object update(Req req) {
        Account me = req.user();
        if (req.params.containsKey("memberNickname")) {
            String v = req.param("memberNickname", "").trim();
            if (v.isEmpty()) {
                return Envelope.fail("400", "昵称不能为空");
            }
            me.nickName = v;
        }
        if (req.params.containsKey("userName")) {
            String v = req.param("userName", "").trim();
            if (v.isEmpty()) {
                return Envelope.fail("400", "用户名不能为空");
            }
            me.userName = v;
        }
        if (req.params.containsKey("memberSex")) {
            me.sex = req.param("memberSex", "0");
        }
        if (req.params.containsKey("memberAutograph")) {
            me.sign = req.param("memberAutograph", "");
        }
        if (req.params.containsKey("memberBirthDate")) {
            me.birthday = req.param("memberBirthDate", "");
        }
        if (req.params.containsKey("memberHeadurl")) {
            me.headUrl = req.param("memberHeadurl", "");
        }
        return Envelope.ok(infoOf(me));
    }

    private Object applyAuthor(Req req) {
        Account me = req.user();
        if (req.param("name", "").isEmpty() || req.param("phone", "").isEmpty()) {
            return Envelope.fail("400", "请填写姓名和电话");
        }
        feedbacks.add(new String[]{String.valueOf(me.id), "author", req.param("name", ""), req.param("phone", ""),
                req.param("mWeixin", ""), req.param("mAutograph", "")});
        return Envelope.ok();
    }

    private Object feedback(Req req) {
        Account me = req.userOrNull();
        String content = req.param("content", "").trim();
        if (content.isEmpty()) {
            return Envelope.fail("400", "请输入您的意见");
        }
        feedbacks.add(new String[]{me == null ? "" : String.valueOf(me.id), "feedback", content, req.param("contact", "")});
        return Envelope.ok();
    }

    // ---- addresses ----

    static Map<String, Object> addressOf(Address a) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("csgId", String.valueOf(a.id));
        m.put("csgName", a.name);
        m.put("csgPhone", a.phone);
        m.put("csgRegion", a.province + a.city + a.area);
        m.put("csgAddress", a.detail);
        m.put("isCommon", a.isCommon ? 0 : 1);
        m.put("packingFee", 0);
        return m;
    }

    private static Object addressList(Account me) {
        List<Object> list = new ArrayList<>();
        for (Address a : me.addresses) {
            list.add(addressOf(a));
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("maxSize", MAX_ADDRESSES);
        m.put("memberConsigneeDo", list);
        return Envelope.ok(m);
    }

    private static Address find(Account me, String csgId) {
        for (Address a : me.addresses) {
            if (String.valueOf(a.id).equals(csgId)) {
                return a;
            }
        }
        return null;
    }

    private static void makeDefault(Account me, Address a) {
        for (Address other : me.addresses) {
            other.isCommon = other == a;
        }
    }

    /** insert or update; the first address becomes the default; isCommon 0 makes this one the default. */
    private Object saveAddress(Req req, boolean update) {
        Account me = req.user();
        Address a;
        if (update) {
            a = find(me, req.param("csgId", ""));
            if (a == null) {
                return Envelope.fail("404", "地址不存在");
            }
        } else {
            if (me.addresses.size() >= MAX_ADDRESSES) {
                return Envelope.fail("400", "最多添加" + MAX_ADDRESSES + "个地址");
            }
            a = new Address();
        }
        String name = req.param("csgName", "").trim(), phone = req.param("csgPhone", "").trim();
        String region = req.param("csgRegion", "").trim(), detail = req.param("csgAddress", "").trim();
        if (name.isEmpty() || phone.isEmpty() || region.isEmpty() || detail.isEmpty()) {
            return Envelope.fail("400", "请填写完整的收货信息");
        }
        a.name = name;
        a.phone = phone;
        a.province = region;
        a.city = "";
        a.area = "";
        a.detail = detail;
        if (!update) {
            a.id = req.state.nextId();
            me.addresses.add(a);
        }
        if (me.addresses.size() == 1 || req.intParam("isCommon", 1) == 0) {
            makeDefault(me, a);
        } else if (a.isCommon) {
            a.isCommon = false;
            if (!me.addresses.isEmpty()) {
                makeDefault(me, me.addresses.get(0) == a && me.addresses.size() > 1 ? me.addresses.get(1) : me.addresses.get(0));
            }
        }
        return addressList(me);
    }

    /** deleting the default passes the default on to the first remaining address. */
    private Object deleteAddress(Req req) {
        Account me = req.user();
        Address a = find(me, req.param("csgId", ""));
        if (a == null) {
            return Envelope.fail("404", "地址不存在");
        }
        me.addresses.remove(a);
        if (a.isCommon && !me.addresses.isEmpty()) {
            makeDefault(me, me.addresses.get(0));
        }
        return addressList(me);
    }

    /** makes the address the default (the app sends the address's current isCommon, which is ignored). */
    private Object defaultAddress(Req req) {
        Account me = req.user();
        Address a = find(me, req.param("csgId", ""));
        if (a == null) {
            return Envelope.fail("404", "地址不存在");
        }
        makeDefault(me, a);
        return addressList(me);
    }

    // ---- messages ----

    /** newsType 0: all; otherwise that type. Newest first; viewStatus as it was before this listing (1 unread). */
    private Object news(Req req) {
        Account me = req.user();
        int type = req.intParam("newsType", 0);
        int page = Math.max(1, req.intParam("pageNow", 1)), size = Math.max(1, req.intParam("pageSize", 10));
        List<Message> mine = new ArrayList<>();
        for (Message m : req.state.messages.values()) {
            if (m.accountId == me.id && (type == 0 || m.type == type)) {
                mine.add(0, m);
            }
        }
        List<Object> out = new ArrayList<>();
        for (int i = (page - 1) * size; i < mine.size() && i < page * size; i++) {
            Message m = mine.get(i);
            Map<String, Object> o = new LinkedHashMap<>();
            o.put("id", m.id);
            o.put("title", m.title);
            o.put("content", m.content);
            o.put("newsUrl", "");
            o.put("picUrl", "");
            o.put("pushTime", time(m.created));
            o.put("viewStatus", m.read ? 0 : 1);
            o.put("type", m.type);
            o.put("refId", m.refId);
            o.put("refType", String.valueOf(m.refType));
            out.add(o);
            m.read = true;
        }
        return Envelope.ok(out);
    }

    /** ids: comma separated message ids of the member; the app shows data as a toast. */
    private Object deleteNews(Req req) {
        Account me = req.user();
        int n = 0;
        for (String id : req.param("ids", "").split(",")) {
            try {
                Message m = req.state.messages.get(Long.parseLong(id.trim()));
                if (m != null && m.accountId == me.id) {
                    req.state.messages.remove(m.id);
                    n++;
                }
            } catch (NumberFormatException ignored) {
            }
        }
        if (n == 0) {
            return Envelope.fail("404", "消息不存在");
        }
        return Envelope.ok("删除成功");
    }

    // ---- favourites ----

    /** collectType 0: topics, 1: products; both counts always. */
    private Object collects(Req req) {
        Account me = req.user();
        ShopState s = req.state;
        int type = req.intParam("collectType", 0);
        int page = Math.max(1, req.intParam("pageNow", 1)), size = Math.max(1, req.intParam("pageSize", 10));
        List<Object> topics = new ArrayList<>(), products = new ArrayList<>();
        for (Post p : s.posts.values()) {
            if (p.collects.contains(me.id)) {
                Map<String, Object> o = new LinkedHashMap<>();
                o.put("id", p.id);
                o.put("topicId", p.id);
                o.put("topicTitle", p.title);
                o.put("abstractContent", p.extra.containsKey("abstract") ? p.extra.get("abstract") : p.content);
                o.put("topicType", String.valueOf(HailiaoApi.tType(p)));
                o.put("topicTypeStr", p.type);
                o.put("thumbnailUrl", p.cover);
                o.put("addTime", p.created);
                o.put("addTimeStr", time(p.created));
                topics.add(o);
            }
        }
        for (long pid : me.collectedProducts) {
            Product p = s.product(pid);
            if (p == null) {
                continue;
            }
            Map<String, Object> o = new LinkedHashMap<>();
            o.put("proSku", p.skus.isEmpty() ? "" : String.valueOf(p.skus.get(0).id));
            o.put("productName", p.name);
            o.put("productRemarks", p.subTitle);
            o.put("productPic", p.image);
            o.put("productThumbnail", p.image);
            o.put("productPrice", p.marketPrice);
            o.put("productPromotionPrice", p.price);
            o.put("productStatus", "1");
            o.put("spec", p.skus.isEmpty() ? "" : p.skus.get(0).spec);
            o.put("productAmount", p.skus.isEmpty() ? 0 : p.skus.get(0).stock);
            o.put("commentCount", p.comments.size());
            products.add(o);
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("productNum", products.size());
        m.put("topicNum", topics.size());
        m.put("topicQANum", 0);
        m.put("productCollectList", type == 1 ? page(products, page, size) : new ArrayList<>());
        m.put("topicCollectList", type == 0 ? page(topics, page, size) : new ArrayList<>());
        return Envelope.ok(m);
    }

    static List<Object> page(List<Object> all, int page, int size) {
        List<Object> out = new ArrayList<>();
        for (int i = (page - 1) * size; i < all.size() && i < page * size; i++) {
            out.add(all.get(i));
        }
        return out;
    }

    // ---- comments ----

    /** mine: the member's comments and replies; else comments on the member's posts and replies to the member. */
    private Object comments(Req req, boolean mine) {
        Account me = req.user();
        ShopState s = req.state;
        List<Object> iList = new ArrayList<>(), meList = new ArrayList<>();
        for (Post p : s.posts.values()) {
            for (Comment c : p.comments) {
                if (c.authorId == me.id) {
                    iList.add(0, commentOf(s, p, c.id, c.authorId, p.authorId, c.content, p.title, 0, c.created, me));
                } else if (p.authorId == me.id) {
                    meList.add(0, commentOf(s, p, c.id, c.authorId, p.authorId, c.content, p.title, 0, c.created, me));
                }
                for (Reply r : c.replies) {
                    if (r.authorId == me.id) {
                        iList.add(0, commentOf(s, p, r.id, r.authorId, r.toAuthorId, r.content, c.content, 1, r.created, me));
                    } else if (r.toAuthorId == me.id) {
                        meList.add(0, commentOf(s, p, r.id, r.authorId, r.toAuthorId, r.content, c.content, 1, r.created, me));
                    }
                }
            }
        }
        int page = Math.max(1, req.intParam("nowPage", 1)), size = Math.max(1, req.intParam("pageSize", 10));
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("iCommentBoCount", iList.size());
        m.put("commentMeBoCount", meList.size());
        m.put("iCommentBoList", mine ? page(iList, page, size) : new ArrayList<>());
        m.put("commentMeBoList", mine ? new ArrayList<>() : page(meList, page, size));
        return Envelope.ok(m);
    }

    private static Map<String, Object> commentOf(ShopState s, Post p, long id, long authorId, long toId, String content,
                                                 String beContent, int rcType, long created, Account me) {
        Account author = s.account(authorId), to = s.account(toId);
        Map<String, Object> o = new LinkedHashMap<>();
        o.put("id", id);
        o.put("memberId", String.valueOf(authorId));
        o.put("memberHeadImg", author == null ? "" : author.headUrl);
        o.put("memberName", author == null ? "" : name(author));
        o.put("content", content);
        o.put("beContent", beContent);
        o.put("beMemberId", String.valueOf(toId));
        o.put("beMemberHeadImg", to == null ? "" : to.headUrl);
        o.put("beMemberName", to == null ? "" : name(to));
        o.put("topicType", HailiaoApi.tType(p));
        o.put("sectionId", "glutton".equals(p.type) ? 2 : 1);
        o.put("topicId", p.id);
        o.put("rcType", rcType);
        o.put("addTime", created);
        o.put("addTimeStr", time(created));
        o.put("topicTitle", p.title);
        o.put("isMine", authorId == me.id ? 1 : 0);
        return o;
    }

    // ---- follows, fans, friends ----

    static List<Account> fans(ShopState s, Account me) {
        List<Account> out = new ArrayList<>();
        for (Account a : s.accounts.values()) {
            if (a.follows.contains(me.id)) {
                out.add(a);
            }
        }
        return out;
    }

    private static int topicCount(ShopState s, long memberId) {
        int n = 0;
        for (Post p : s.posts.values()) {
            if (p.authorId == memberId) {
                n++;
            }
        }
        return n;
    }

    /** both lists in one answer; in followMeList the follow* fields are the fan and isFollow says whether I follow back. */
    private Object follows(Req req) {
        Account me = req.user();
        ShopState s = req.state;
        List<Object> iFollow = new ArrayList<>(), followMe = new ArrayList<>();
        for (long id : me.follows) {
            Account a = s.account(id);
            if (a == null) {
                continue;
            }
            Map<String, Object> o = new LinkedHashMap<>();
            o.put("memberId", String.valueOf(a.id));
            o.put("memberHeadImg", a.headUrl);
            o.put("memberName", name(a));
            o.put("memberHonor", a.title);
            o.put("followMemberNum", fans(s, a).size());
            o.put("myTopicNum", String.valueOf(topicCount(s, a.id)));
            o.put("isFollow", a.follows.contains(me.id) ? "1" : "0");
            iFollow.add(o);
        }
        for (Account a : fans(s, me)) {
            Map<String, Object> o = new LinkedHashMap<>();
            o.put("followMemberId", String.valueOf(a.id));
            o.put("followMemberHeadImg", a.headUrl);
            o.put("followMemberName", name(a));
            o.put("followMemberHonor", a.title);
            o.put("followMemberNum", fans(s, a).size());
            o.put("myTopicNum", String.valueOf(topicCount(s, a.id)));
            o.put("isFollow", me.follows.contains(a.id) ? "1" : "0");
            followMe.add(o);
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("iFollowCount", iFollow.size());
        m.put("iFollowList", iFollow);
        m.put("followMeCount", followMe.size());
        m.put("followMeList", followMe);
        return Envelope.ok(m);
    }

    /** friends: members who follow me and whom I follow. */
    private Object friends(Req req) {
        Account me = req.user();
        List<Object> out = new ArrayList<>();
        for (Account a : fans(req.state, me)) {
            if (me.follows.contains(a.id)) {
                Map<String, Object> o = new LinkedHashMap<>();
                o.put("fId", String.valueOf(a.id));
                o.put("memberHeadPhoto", a.headUrl);
                o.put("memberName", name(a));
                o.put("memberTitle", a.title);
                o.put("invitedTime", new SimpleDateFormat("yyyy-MM-dd").format(new Date(a.created)));
                o.put("isFollow", 1);
                out.add(o);
            }
        }
        return Envelope.ok(out);
    }

    // ---- coupons ----

    /** 0 unused, 1 used, 2 expired. */
    static int status(Coupon c, long now) {
        if (c.orderId != 0) {
            return 1;
        }
        return c.endDate < now ? 2 : 0;
    }

    static Map<String, Object> couponOf(Coupon c) {
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        Map<String, Object> o = new LinkedHashMap<>();
        o.put("id", c.id);
        o.put("couponCode", c.code);
        o.put("couponName", c.name);
        o.put("couponMoney", c.money);
        o.put("couponInfoCode", c.code);
        o.put("couponDesc", c.minSpend > 0 ? "满" + (int) c.minSpend + "可用" : "无门槛");
        o.put("couponBeginDate", day.format(new Date(c.endDate - 30 * 86_400_000L)));
        o.put("couponEndDate", day.format(new Date(c.endDate)));
        o.put("isPecialProduct", "0");
        o.put("overStatus", status(c, System.currentTimeMillis()) == 2 ? 1 : 0);
        o.put("useCouponMoney", c.minSpend);
        o.put("type", 0);
        return o;
    }

    private Object coupons(Req req) {
        Account me = req.user();
        long now = System.currentTimeMillis();
        int want = req.intParam("status", 0);
        int page = Math.max(1, req.intParam("pageStart", 1)), size = Math.max(1, req.intParam("pageSize", 10));
        int[] counts = new int[3];
        List<Object> list = new ArrayList<>();
        for (Coupon c : req.state.coupons.values()) {
            if (c.accountId != me.id) {
                continue;
            }
            int st = status(c, now);
            counts[st]++;
            if (st == want) {
                list.add(couponOf(c));
            }
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("nuseNum", counts[0]);
        m.put("useNum", counts[1]);
        m.put("overNum", counts[2]);
        m.put("couponMembers", page(list, page, size));
        return Envelope.ok(m);
    }

    /** a known code gives the member its coupon once; the coupon's code is "REDEEMCODE-id". */
    private Object exchange(Req req) {
        Account me = req.user();
        String code = req.param("couponSendCode", "").trim().toUpperCase();
        double[] def = REDEEM_CODES.get(code);
        if (def == null) {
            return Envelope.fail("400", "兑换码不存在");
        }
        for (Coupon c : req.state.coupons.values()) {
            if (c.accountId == me.id && c.code.startsWith(code + "-")) {
                return Envelope.fail("400", "您已兑换过该优惠券");
            }
        }
        Coupon c = req.state.giveCoupon(me, "兑换券" + (int) def[0] + "元", def[0], def[1], (int) def[2]);
        c.code = code + "-" + c.id;
        List<Object> out = new ArrayList<>();
        out.add(couponOf(c));
        return Envelope.ok(out);
    }
}
