package standin.server;

import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Everything the shop stand-in server knows: accounts and sessions, SMS codes, the catalogue and community seed
 * (stubs/server/data/catalog.json), carts, addresses, orders, posts with comments and replies, messages and the
 * published app version. Endpoints run one at a time while holding this object's lock; tests that change it
 * directly should do the same (synchronized (ShopServer.state()) {...}) or call its synchronized methods.
 */
public final class ShopState {
    /** SMS codes live 5 minutes; a phone gets at most one code a minute. */
    public static final long SMS_TTL_MS = 5 * 60_000L, SMS_GAP_MS = 60_000L;

    private static ShopState instance;

    private final SecureRandom random = new SecureRandom();
    private long lastId = 1000;

    public final Map<Long, Account> accounts = new LinkedHashMap<>();
    public final Map<String, Long> sessions = new LinkedHashMap<>();
    public final Map<String, Sms> sms = new LinkedHashMap<>();
    /** phones whose SMS code was checked (index/checkCode), allowed to register or set a password. */
    public final Map<String, Long> verifiedPhones = new LinkedHashMap<>();

    public final List<Category> categories = new ArrayList<>();
    public final Map<Long, Product> products = new LinkedHashMap<>();
    public final Map<Long, Post> posts = new LinkedHashMap<>();
    /** home page modules by name (banners, channels, products, topics, videos, pictures, guests). */
    public final Map<String, List<Entry>> home = new LinkedHashMap<>();
    public final Map<Long, Order> orders = new LinkedHashMap<>();
    public final Map<Long, Message> messages = new LinkedHashMap<>();
    /** the newest app build offered by app/version/upd; null: none newer than any client. */
    public AppVersion latestVersion;
    /** the live broadcast (direct/directStatus): true while it is on the air. */
    public boolean liveOn = true;
    /** the me tab's customer service (app/config): type 0 hides it, 1 dials phone, 2 opens url, others the chat window. */
    public int serviceType = 3;
    public String servicePhone = "010-55550100";
    public String serviceUrl = "";
    /** a server pop-up page (popupMap): the next successful answer carries it (and clears it); null: none. */
    public Popup popup;

    private ShopState() {
        load();
        // the setting standin.popup=URL,SHOWTYPE,ISSHOWCLOSEBUTTON at start
        String setting = System.getProperty("standin.popup");
        if (setting != null) {
            String[] p = setting.split(",");
            popup = new Popup(p[0], Integer.parseInt(p[1]), Integer.parseInt(p[2]));
        }
    }

    public static synchronized ShopState get() {
        if (instance == null) {
            instance = new ShopState();
        }
        return instance;
    }

    /** Back to the seed data (accounts, sessions, carts, orders, posts ... all dropped). */
    public synchronized void reset() {
        accounts.clear();
        sessions.clear();
        sms.clear();
        verifiedPhones.clear();
        categories.clear();
        products.clear();
        posts.clear();
        home.clear();
        orders.clear();
        messages.clear();
        reports.clear();
        uploads.clear();
        guestCarts.clear();
        coupons.clear();
        serves.clear();
        latestVersion = null;
        liveOn = true;
        serviceType = 3;
        servicePhone = "010-55550100";
        serviceUrl = "";
        popup = null;
        load();
    }

    public synchronized long nextId() {
        return ++lastId;
    }

    // ---- accounts and sessions ----

    public synchronized Account account(long id) {
        return accounts.get(id);
    }

    public synchronized Account account(String phone) {
        for (Account a : accounts.values()) {
            if (a.phone != null && a.phone.equals(phone)) {
                return a;
            }
        }
        return null;
    }

    public synchronized Account byThirdId(String thirdId) {
        for (Account a : accounts.values()) {
            if (a.thirdIds.contains(thirdId)) {
                return a;
            }
        }
        return null;
    }

    public synchronized Account register(String phone, String password) {
        Account a = new Account();
        a.id = nextId();
        a.phone = phone;
        a.password = password;
        a.nickName = "用户" + phone.substring(Math.max(0, phone.length() - 4));
        a.userName = "";
        a.headUrl = "https://images.example/head/" + a.id + ".png";
        a.title = "";
        accounts.put(a.id, a);
        return a;
    }

    /** A new account on a fresh phone number, password "123456" (for tests). */
    public synchronized Account newTestAccount() {
        String phone;
        do {
            phone = "139" + String.format("%08d", random.nextInt(100_000_000));
        } while (account(phone) != null);
        return register(phone, "123456");
    }

    /** Opens a session: the value the server sends as the uuid cookie. */
    public synchronized String login(Account a) {
        String uuid = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
        sessions.put(uuid, a.id);
        a.logins++;
        return uuid;
    }

    public synchronized Account session(String uuid) {
        Long id = uuid == null ? null : sessions.get(uuid);
        return id == null ? null : accounts.get(id);
    }

    public synchronized void logout(String uuid) {
        sessions.remove(uuid);
    }

    public static boolean validPhone(String phone) {
        return phone != null && phone.matches("1\\d{10}");
    }

    // ---- SMS codes ----

    public static final class Sms {
        public String code;
        public long sent;
        public boolean used;
    }

    /** milliseconds before this phone may get another code (0: now). */
    public synchronized long smsWait(String phone) {
        Sms s = sms.get(phone);
        return s == null ? 0 : Math.max(0, s.sent + SMS_GAP_MS - System.currentTimeMillis());
    }

    /** Issues a 6-digit code to a phone: the "SMS" is this line on stdout. */
    public synchronized String issueSmsCode(String phone) {
        Sms s = new Sms();
        s.code = String.format("%06d", random.nextInt(1_000_000));
        s.sent = System.currentTimeMillis();
        sms.put(phone, s);
        System.out.println("[shop] SMS to " + phone + ": 验证码 " + s.code);
        return s.code;
    }

    /** the last code sent to a phone (tests read it here as the user reads the SMS), or null. */
    public synchronized String smsCode(String phone) {
        Sms s = sms.get(phone);
        return s == null ? null : s.code;
    }

    public enum CodeCheck { OK, WRONG, EXPIRED }

    /** Checks a code; a right one is used up and marks the phone verified. */
    public synchronized CodeCheck checkSmsCode(String phone, String code) {
        Sms s = sms.get(phone);
        if (s == null || s.used || System.currentTimeMillis() - s.sent > SMS_TTL_MS) {
            return CodeCheck.EXPIRED;
        }
        if (!s.code.equals(code)) {
            return CodeCheck.WRONG;
        }
        s.used = true;
        verifiedPhones.put(phone, System.currentTimeMillis());
        return CodeCheck.OK;
    }

    /** true once per verified phone within the code's lifetime (register / set a new password). */
    public synchronized boolean takeVerified(String phone) {
        Long at = verifiedPhones.remove(phone);
        return at != null && System.currentTimeMillis() - at <= SMS_TTL_MS;
    }

    // ---- catalogue ----

    public static final class Category {
        public long id;
        public String name;
        public String icon;
    }

    public static final class Product {
        public long id;
        public long categoryId;
        public String name;
        public String subTitle;
        public double price;
        public double marketPrice;
        public String image;
        public List<String> images = new ArrayList<>();
        public String detail;
        public int sales;
        public List<Sku> skus = new ArrayList<>();
        public List<Comment> comments = new ArrayList<>();
    }

    public static final class Sku {
        public long id;
        public long productId;
        public String spec;
        public double price;
        public int stock;
        public String image;
    }

    public synchronized Product product(long id) {
        return products.get(id);
    }

    public synchronized Sku sku(long skuId) {
        for (Product p : products.values()) {
            for (Sku s : p.skus) {
                if (s.id == skuId) {
                    return s;
                }
            }
        }
        return null;
    }

    /** one home module item: title/subtitle/picture, and what it opens (type "product"/"post"/"url"/"member", target). */
    public static final class Entry {
        public long id;
        public String type;
        public String title;
        public String subtitle;
        public String picture;
        public String target;
    }

    // ---- cart and addresses (kept on the Account) ----

    public static final class CartLine {
        public long skuId;
        public int amount;
        public boolean checked = true;
    }

    public static final class Address {
        public long id;
        public String name;
        public String phone;
        public String province;
        public String city;
        public String area;
        public String detail;
        public boolean isCommon;
    }

    /** carts of visitors who are not signed in, by the device id the app sends as "imeiId" (CartApi). */
    public final Map<String, List<CartLine>> guestCarts = new LinkedHashMap<>();

    public synchronized List<CartLine> guestCart(String deviceId) {
        return guestCarts.computeIfAbsent(deviceId == null ? "" : deviceId, k -> new ArrayList<>());
    }

    /** a member's coupon: money off an order of at least minSpend; used by the order that took it (CartApi). */
    public static final class Coupon {
        public long id;
        public long accountId;
        public String code;
        public String name;
        public double money;
        public double minSpend;
        public long endDate;
        /** the order that used it, 0 while unused. */
        public long orderId;
    }

    public final Map<Long, Coupon> coupons = new LinkedHashMap<>();

    public synchronized Coupon giveCoupon(Account a, String name, double money, double minSpend, int days) {
        Coupon c = new Coupon();
        c.id = nextId();
        c.accountId = a.id;
        c.code = "C" + c.id;
        c.name = name;
        c.money = money;
        c.minSpend = minSpend;
        c.endDate = System.currentTimeMillis() + days * 86_400_000L;
        coupons.put(c.id, c);
        return c;
    }

    // ---- orders ----

    public static final class OrderLine {
        public long skuId;
        public long productId;
        public String name;
        public String spec;
        public String image;
        public double price;
        public int amount;
    }

    /** status codes are the ones the live order screens read (OrderApi names them); paid only by a test. */
    public static final class Order {
        public long id;
        public String orderNo;
        public long accountId;
        public List<OrderLine> lines = new ArrayList<>();
        public Address address;
        public double total;
        public double freight;
        public int status;
        public String remark = "";
        public long created = System.currentTimeMillis();
        public long paidAt;
        public Map<String, String> extra = new LinkedHashMap<>();
    }

    public synchronized Order newOrder(Account a) {
        Order o = new Order();
        o.id = nextId();
        o.orderNo = String.format("%d%06d", System.currentTimeMillis(), o.id % 1_000_000);
        o.accountId = a.id;
        orders.put(o.id, o);
        return o;
    }

    public synchronized Order order(String orderNo) {
        for (Order o : orders.values()) {
            if (o.orderNo.equals(orderNo)) {
                return o;
            }
        }
        return null;
    }

    /** an after-sales ticket (orderServe/*, OrderApi): one product line of a received order. */
    public static final class Serve {
        public long id;
        public String serveNumber;
        public long accountId;
        public String orderNo;
        public long skuId;
        public String proName;
        public int amount;
        /** 1 return, 2 exchange, 3 repair. */
        public int serveType;
        public boolean voucher;
        public String problemDesc = "";
        public List<String> images = new ArrayList<>();
        /** pick-up contact. */
        public String person, phone, region, address;
        /** 0 in review, 1 passed, 2 refused (as the detail reads it), 3 cancelled, 7 finished; the list reads others. */
        public int status;
        public String checkMark = "";
        public long created = System.currentTimeMillis();
    }

    public final Map<Long, Serve> serves = new LinkedHashMap<>();

    // ---- community: posts, comments, replies ----

    public static final class Post {
        public long id;
        public long authorId;
        /** "article", "picture", "video" or "glutton". */
        public String type;
        public String title;
        public String content;
        public String cover;
        public List<String> images = new ArrayList<>();
        public String video;
        public String mediaTime;
        public long created = System.currentTimeMillis();
        public Set<Long> likes = new LinkedHashSet<>();
        public Set<Long> collects = new LinkedHashSet<>();
        public List<Comment> comments = new ArrayList<>();
        /** community (HailiaoApi): "abstract", "attributeKey"/"attributeValue" (joined by "<moufans>"), "top",
         *  "auditStatus" (0 passed, 1 pending, 2 rejected: only a rejected topic can be edited) and "auditReason" ... */
        public Map<String, String> extra = new LinkedHashMap<>();
    }

    public static final class Comment {
        public long id;
        public long authorId;
        public String content;
        public int score;
        public List<String> images = new ArrayList<>();
        public long created = System.currentTimeMillis();
        public Set<Long> likes = new LinkedHashSet<>();
        public List<Reply> replies = new ArrayList<>();
    }

    public static final class Reply {
        public long id;
        public long authorId;
        public long toAuthorId;
        public String content;
        public long created = System.currentTimeMillis();
    }

    /** a report on a post, comment or member (community/report/add). */
    public static final class Report {
        public long id;
        public long reporterId;
        /** 0 topic, 1 comment, 2 member. */
        public int type;
        public String refId;
        public String categoryId;
        public String text;
        public String refContent;
        public long created = System.currentTimeMillis();
    }

    public final List<Report> reports = new ArrayList<>();
    /** uploaded pictures by URL path (communityTitle/uploadImages). */
    public final Map<String, byte[]> uploads = new LinkedHashMap<>();

    public synchronized Post post(long id) {
        return posts.get(id);
    }

    // ---- messages ----

    public static final class Message {
        public long id;
        public long accountId;
        public int type;
        public String title;
        public String content;
        public String refId;
        public int refType;
        public boolean read;
        public long created = System.currentTimeMillis();
    }

    public synchronized Message sendMessage(Account to, int type, String title, String content, String refId, int refType) {
        Message m = new Message();
        m.id = nextId();
        m.accountId = to.id;
        m.type = type;
        m.title = title;
        m.content = content;
        m.refId = refId;
        m.refType = refType;
        messages.put(m.id, m);
        return m;
    }

    // ---- pop-up page ----

    /** as BaseBean.popupMap reads it: the page's url, showType 1 opens it as an AD page, isShowCloseButton 1 shows back. */
    public static final class Popup {
        public final String url;
        public final int showType;
        public final int isShowCloseButton;

        public Popup(String url, int showType, int isShowCloseButton) {
            this.url = url;
            this.showType = showType;
            this.isShowCloseButton = isShowCloseButton;
        }
    }

    // ---- app versions ----

    public static final class AppVersion {
        public int versionCode;
        public String versionDesc;
        /** as the app reads it: 0 makes closing the prompt close the app. */
        public int isMustUpd;
        public long published = System.currentTimeMillis();
    }

    /** Publishes a newer build: clients below versionCode are offered it by app/version/upd. */
    public synchronized AppVersion publishVersion(int versionCode, String desc, boolean mustUpdate) {
        AppVersion v = new AppVersion();
        v.versionCode = versionCode;
        v.versionDesc = desc;
        v.isMustUpd = mustUpdate ? 0 : 1;
        latestVersion = v;
        return v;
    }

    // ---- seed ----

    /** the shape of data/catalog.json. */
    static final class Seed {
        List<Account> members = new ArrayList<>();
        List<Category> categories = new ArrayList<>();
        List<Product> products = new ArrayList<>();
        List<Post> posts = new ArrayList<>();
        List<Message> messages = new ArrayList<>();
        List<Order> orders = new ArrayList<>();
        Map<String, List<Entry>> home = new LinkedHashMap<>();
    }

    private void load() {
        Seed seed;
        try {
            String json = new String(Files.readAllBytes(new File(ShopServer.DIR, "data/catalog.json").toPath()), StandardCharsets.UTF_8);
            seed = new Gson().fromJson(json, Seed.class);
        } catch (IOException e) {
            throw new IllegalStateException("stand-in seed data missing", e);
        }
        for (Account a : seed.members) {
            accounts.put(a.id, a);
            lastId = Math.max(lastId, a.id);
        }
        categories.addAll(seed.categories);
        for (Product p : seed.products) {
            products.put(p.id, p);
            lastId = Math.max(lastId, p.id);
            for (Sku s : p.skus) {
                s.productId = p.id;
                lastId = Math.max(lastId, s.id);
            }
        }
        for (Post p : seed.posts) {
            posts.put(p.id, p);
            lastId = Math.max(lastId, p.id);
        }
        for (Message m : seed.messages) {
            messages.put(m.id, m);
            lastId = Math.max(lastId, m.id);
        }
        for (Order o : seed.orders) {
            orders.put(o.id, o);
            lastId = Math.max(lastId, o.id);
        }
        home.putAll(seed.home);
    }
}
