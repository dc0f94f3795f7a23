package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import standin.server.ShopState.Address;
import standin.server.ShopState.CartLine;
import standin.server.ShopState.Comment;
import standin.server.ShopState.Order;
import standin.server.ShopState.OrderLine;
import standin.server.ShopState.Product;
import standin.server.ShopState.Serve;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * My orders and after-sales: the order list by state, detail, cancel, offline-payment confirm, confirm receipt,
 * shipment reminder, logistics, buy again, delete, edit of an unpaid order, refund and its withdrawal, rating (order
 * and products, with the pictures uploaded through communityTitle/uploadImages), and after-sales tickets.
 *
 * Order status codes (the ones OrderDetailActivity / MyOrderAdapter read): 1 unpaid, 2 offline payment confirmed by
 * the member (waits for the shop), 3 paid (waits for shipment), 4 shipped, 5 received, 6 refund in review,
 * 7 refunding, 8 refunded, 9 cancelled by the member, 10 cancelled (payment time over), 11 deleted, 12 rated.
 * Nothing here pays or ships an order: a test moves an order to 3 or 4 by changing the state.
 * The list's "orderStatus" is a tab: 0 all, 1 unpaid (1, 2), 3 paid, 4 shipped, 5 received (5, 12),
 * 6 after-sales (received orders, 5 and 12).
 * Error codes: "0040001" the order's state changed meanwhile, "0040002" it can no longer be cancelled.
 */
final class OrderApi implements Api {

    static final int UNPAID = 1, OFFLINE_CONFIRMED = 2, PAID = 3, SHIPPED = 4, RECEIVED = 5, REFUND_REVIEW = 6,
            REFUNDING = 7, REFUNDED = 8, CANCELLED = 9, LAPSED = 10, DELETED = 11, RATED = 12;
    static final String STATE_CHANGED = "0040001", NOT_CANCELLABLE = "0040002";

    private static final String[] STATUS_INFO = {"", "待付款", "待付款", "待发货", "待收货", "已完成", "退款待审核",
            "正在退款", "已退款", "已取消", "已取消", "已删除", "已评价"};
    private static final String[] STATUS_DETAIL = {"", "请在规定时间内完成付款", "您已确认线下付款，等待客服核实",
            "商品正在打包，请耐心等待", "商品已发出，请注意查收", "交易完成，欢迎评价", "退款申请已提交，等待审核",
            "退款处理中", "退款已完成", "订单已取消", "订单超时未付款，已自动取消", "订单已删除", "感谢您的评价"};

    @Override
    public void register(ShopServer server) {
        server.route("v2/orderInfo/getOrderList", this::list);
        server.route("v2/orderInfo/orderDetail", this::detail);
        server.route("v2/orderInfo/cancelOrder", this::cancel);
        server.route("orderInfo/confirmpay", this::confirmPay);
        server.route("v2/orderInfo/confirmReceipt", this::confirmReceipt);
        server.route("v2/remindShipment/add", this::remind);
        server.route("v2/orderInfo/getOrderLogistics", this::logistics);
        server.route("v2/orderInfo/againPurch", this::buyAgain);
        server.route("orderInfo/deleteOrder", this::delete);
        server.route("orderInfo/updateOrder", this::update);
        server.route("orderInfo/applyRefund", this::applyRefund);
        server.route("orderInfo/cancelRefund", this::cancelRefund);
        server.route("orderComment/insert", this::rateOrder);
        server.route("productComment/insertList", this::rateProducts);
        server.route("orderServe/getCsgMsg", this::serveContact);
        server.route("orderServe/submit", this::serveSubmit);
        server.route("orderServe/list", this::serveList);
        server.route("orderServe/detail", this::serveDetail);
        server.route("orderServe/cancel", this::serveCancel);
    }

    // ---- reading ----

    /** an unpaid order past its payment time lapses (status 10) when it is next read. */
    private static void lapse(Order o) {
        if (o.status == UNPAID) {
            long window = "4".equals(o.extra.get("payChannel")) ? CartApi.OFFLINE_WINDOW_MS : CartApi.PAY_WINDOW_MS;
            if (System.currentTimeMillis() - o.created > window) {
                o.status = LAPSED;
            }
        }
    }

    private static boolean inTab(int tab, int status) {
        switch (tab) {
            case 0:
                return status != DELETED;
            case 1:
                return status == UNPAID || status == OFFLINE_CONFIRMED;
            case 5:
            case 6:
                return status == RECEIVED || status == RATED;
            default:
                return status == tab;
        }
    }

    private Object list(Req req) {
        Account me = req.user();
        int tab = req.intParam("orderStatus", 0);
        int page = Math.max(1, req.intParam("pageNow", 1));
        int size = Math.max(1, req.intParam("pageSize", 10));
        List<Order> mine = new ArrayList<>();
        for (Order o : req.state.orders.values()) {
            if (o.accountId == me.id) {
                lapse(o);
                if (inTab(tab, o.status)) {
                    mine.add(o);
                }
            }
        }
        Collections.reverse(mine);
        List<Object> out = new ArrayList<>();
        for (int i = (page - 1) * size; i < Math.min(mine.size(), page * size); i++) {
            out.add(row(req.state, mine.get(i)));
        }
        return Envelope.ok(out);
    }

    private static Map<String, Object> row(ShopState s, Order o) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("orderNumber", o.orderNo);
        m.put("orderStatus", o.status);
        m.put("orderStatusInfo", STATUS_INFO[o.status]);
        m.put("orderType", 0);
        m.put("payChannel", payChannel(o));
        int num = 0;
        for (OrderLine l : o.lines) {
            num += l.amount;
        }
        m.put("proNum", num);
        m.put("orderProductList", products(s, o));
        m.put("showRefund", o.status == PAID && o.total > 0 ? 1 : 0);
        m.put("orderMoney", o.total);
        return m;
    }

    private static int payChannel(Order o) {
        try {
            return Integer.parseInt(o.extra.getOrDefault("payChannel", "0"));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static List<Object> products(ShopState s, Order o) {
        List<Object> out = new ArrayList<>();
        for (OrderLine l : o.lines) {
            Map<String, Object> p = new LinkedHashMap<>();
            p.put("proSku", String.valueOf(l.skuId));
            p.put("proOrderImage", l.image);
            p.put("proPrice", l.price);
            p.put("proName", l.name);
            p.put("specName", l.spec);
            p.put("amount", l.amount);
            boolean open = openServe(s, o, l.skuId) != null;
            p.put("serveStatus", open ? 1 : 0);
            // return, exchange and repair are offered for a received order's products
            p.put("afterSaleServer", o.status == RECEIVED || o.status == RATED ? "123" : "0");
            p.put("anonymous", 0);
            out.add(p);
        }
        return out;
    }

    private static Serve openServe(ShopState s, Order o, long skuId) {
        for (Serve v : s.serves.values()) {
            if (v.orderNo.equals(o.orderNo) && v.skuId == skuId && (v.status == 0 || v.status == 1)) {
                return v;
            }
        }
        return null;
    }

    private static String time(long ms) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(ms));
    }

    /** the member's own order by "orderNumber", or null. */
    private static Order own(Req req, Account me) {
        Order o = req.state.order(req.param("orderNumber", ""));
        if (o == null || o.accountId != me.id) {
            return null;
        }
        lapse(o);
        return o;
    }

    private static double extraMoney(Order o, String key) {
        try {
            return Double.parseDouble(o.extra.getOrDefault(key, "0"));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private Object detail(Req req) {
        Account me = req.user();
        Order o = own(req, me);
        if (o == null || o.status == DELETED) {
            return Envelope.fail("0030012", "订单不存在");
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("orderNumber", o.orderNo);
        m.put("orderStatus", o.status);
        m.put("orderStatusInfo", STATUS_INFO[o.status]);
        m.put("orderStatusInfoDetail", STATUS_DETAIL[o.status]);
        m.put("payChannel", payChannel(o));
        m.put("orderType", 0);
        Address a = o.address;
        m.put("csgId", a == null ? "" : String.valueOf(a.id));
        m.put("csgPerson", a == null ? "" : a.name);
        m.put("csgPhone", a == null ? "" : a.phone);
        m.put("csgRegion", a == null ? "" : a.province + a.city + a.area);
        m.put("csgAddress", a == null ? "" : a.detail);
        m.put("orderMoney", o.total);
        double goods = 0;
        for (OrderLine l : o.lines) {
            goods += l.price * l.amount;
        }
        m.put("totalPrice", goods);
        m.put("couponDeduction", extraMoney(o, "couponMoney"));
        m.put("integralDeduction", (int) extraMoney(o, "integralDeduction"));
        m.put("orderTime", time(o.created));
        int num = 0;
        for (OrderLine l : o.lines) {
            num += l.amount;
        }
        m.put("totalProductNum", num);
        m.put("packingFee", o.freight);
        m.put("showRefund", o.status == PAID && o.total > 0 ? 2 : 1);
        m.put("orderLogistics", trace(o));
        m.put("orderProductList", products(req.state, o));
        m.put("invoiceTitle", o.extra.getOrDefault("invoiceTitle", ""));
        m.put("invoiceType", (int) extraMoney(o, "invoiceType"));
        m.put("modeDistribution", 0);
        m.put("mark", o.remark);
        if (o.status == UNPAID) {
            long window = "4".equals(o.extra.get("payChannel")) ? CartApi.OFFLINE_WINDOW_MS : CartApi.PAY_WINDOW_MS;
            m.put("endTime", Math.max(0, (o.created + window - System.currentTimeMillis()) / 1000));
        } else {
            m.put("endTime", 0);
        }
        m.put("payType", 1);
        m.put("obtainIntegral", (int) extraMoney(o, "obtainIntegral"));
        return Envelope.ok(m);
    }

    /** the shipment trace, newest first, from the times the order went through. */
    private static List<Object> trace(Order o) {
        List<Object> out = new ArrayList<>();
        add(out, o.created, "订单已提交");
        if (o.paidAt > 0) {
            add(out, o.paidAt, "订单已付款，等待发货");
        }
        long shipped = (long) extraMoney(o, "shippedAt");
        if (shipped > 0 || o.status == SHIPPED) {
            add(out, shipped > 0 ? shipped : Math.max(o.paidAt, o.created), "商品已发货");
        }
        long received = (long) extraMoney(o, "receivedAt");
        if (received > 0) {
            add(out, received, "已签收，感谢您的购买");
        }
        Collections.reverse(out);
        return out;
    }

    private static void add(List<Object> out, long ms, String context) {
        Map<String, Object> e = new LinkedHashMap<>();
        e.put("time", time(ms));
        e.put("location", "");
        e.put("context", context);
        out.add(e);
    }

    private Object logistics(Req req) {
        Account me = req.user();
        Order o = own(req, me);
        if (o == null) {
            return Envelope.fail("0030012", "订单不存在");
        }
        if (o.status != SHIPPED && o.status != RECEIVED && o.status != RATED) {
            return Envelope.ok(new ArrayList<>());
        }
        return Envelope.ok(trace(o));
    }

    // ---- state changes ----

    /** the member's order if its status is one of the given ones, else the app's error envelope. */
    private static Object inStatus(Req req, Account me, int... statuses) {
        Order o = own(req, me);
        if (o == null) {
            return Envelope.fail(STATE_CHANGED, "订单不存在");
        }
        for (int st : statuses) {
            if (o.status == st) {
                return o;
            }
        }
        return Envelope.fail(STATE_CHANGED, "订单状态已更新");
    }

    private Object cancel(Req req) {
        Account me = req.user();
        Order o = own(req, me);
        if (o == null) {
            return Envelope.fail(STATE_CHANGED, "订单不存在");
        }
        if (o.status != UNPAID && o.status != OFFLINE_CONFIRMED) {
            return Envelope.fail(NOT_CANCELLABLE, "订单状态已更新，无法取消");
        }
        o.status = CANCELLED;
        // the goods go back to stock, the coupon and points back to the member
        for (OrderLine l : o.lines) {
            ShopState.Sku sku = req.state.sku(l.skuId);
            if (sku != null) {
                sku.stock += l.amount;
            }
        }
        for (ShopState.Coupon c : req.state.coupons.values()) {
            if (c.orderId == o.id) {
                c.orderId = 0;
            }
        }
        me.integral += (int) extraMoney(o, "useIntegral");
        return Envelope.ok();
    }

    /** the member says the offline transfer is made; the order waits for the shop (it is not paid by this). */
    private Object confirmPay(Req req) {
        Object found = inStatus(req, req.user(), UNPAID);
        if (!(found instanceof Order)) {
            return found;
        }
        Order o = (Order) found;
        if (!"4".equals(o.extra.get("payChannel"))) {
            return Envelope.fail(STATE_CHANGED, "该订单不是线下支付订单");
        }
        o.status = OFFLINE_CONFIRMED;
        return Envelope.ok();
    }

    private Object confirmReceipt(Req req) {
        Object found = inStatus(req, req.user(), SHIPPED);
        if (!(found instanceof Order)) {
            return found;
        }
        Order o = (Order) found;
        o.status = RECEIVED;
        o.extra.put("receivedAt", String.valueOf(System.currentTimeMillis()));
        return Envelope.ok();
    }

    /** one reminder a day per order. */
    private Object remind(Req req) {
        Object found = inStatus(req, req.user(), PAID);
        if (!(found instanceof Order)) {
            return found;
        }
        Order o = (Order) found;
        long last = (long) extraMoney(o, "remindedAt");
        long now = System.currentTimeMillis();
        if (now - last < 86_400_000L) {
            return Envelope.fail("0040003", "今天已提醒过了，请耐心等待");
        }
        o.extra.put("remindedAt", String.valueOf(now));
        return Envelope.ok();
    }

    /** puts the order's goods (still on sale) into the cart again. */
    private Object buyAgain(Req req) {
        Account me = req.user();
        Order o = own(req, me);
        if (o == null) {
            return Envelope.fail(STATE_CHANGED, "订单不存在");
        }
        int added = 0;
        for (OrderLine l : o.lines) {
            if (req.state.sku(l.skuId) == null) {
                continue;
            }
            CartLine line = null;
            for (CartLine c : me.cart) {
                if (c.skuId == l.skuId) {
                    line = c;
                }
            }
            if (line == null) {
                line = new CartLine();
                line.skuId = l.skuId;
                me.cart.add(line);
            }
            line.amount += l.amount;
            line.checked = true;
            added++;
        }
        if (added == 0) {
            return Envelope.fail("0030001", "商品已下架");
        }
        return Envelope.ok();
    }

    private Object delete(Req req) {
        Object found = inStatus(req, req.user(), RECEIVED, REFUNDED, CANCELLED, LAPSED, RATED);
        if (!(found instanceof Order)) {
            return found;
        }
        ((Order) found).status = DELETED;
        return Envelope.ok();
    }

    /** an unpaid order's address (one of the member's), invoice and remark. */
    private Object update(Req req) {
        Account me = req.user();
        Object found = inStatus(req, me, UNPAID);
        if (!(found instanceof Order)) {
            return found;
        }
        Order o = (Order) found;
        String csgId = req.param("csgId", "");
        if (o.address == null || !csgId.equals(String.valueOf(o.address.id))) {
            Address a = CartApi.address(me, csgId);
            if (a == null || csgId.isEmpty()) {
                return Envelope.fail("0030014", "请添加收货地址");
            }
            o.address = a;
        }
        o.extra.put("invoiceType", req.param("invoiceType", o.extra.getOrDefault("invoiceType", "3")));
        o.extra.put("invoiceTitle", req.param("invoiceTitle", ""));
        o.extra.put("taxNumber", req.param("taxNumber", ""));
        o.remark = req.param("mark", "");
        return Envelope.ok();
    }

    private Object applyRefund(Req req) {
        Object found = inStatus(req, req.user(), PAID);
        if (!(found instanceof Order)) {
            return found;
        }
        Order o = (Order) found;
        if (o.total <= 0) {
            return Envelope.fail(STATE_CHANGED, "该订单无需退款");
        }
        o.status = REFUND_REVIEW;
        o.extra.put("refundMark", req.param("refundMark", ""));
        return Envelope.ok();
    }

    private Object cancelRefund(Req req) {
        Object found = inStatus(req, req.user(), REFUND_REVIEW);
        if (!(found instanceof Order)) {
            return found;
        }
        ((Order) found).status = PAID;
        return Envelope.ok();
    }

    // ---- rating ----

    private Object rateOrder(Req req) {
        Object found = inStatus(req, req.user(), RECEIVED);
        if (!(found instanceof Order)) {
            return found;
        }
        Order o = (Order) found;
        o.status = RATED;
        o.extra.put("evaluateContent", req.param("evaluateContent", ""));
        o.extra.put("evaluateRecord", req.param("evaluateRecord", "5"));
        return Envelope.ok();
    }

    /** one comment per product of the list (JSON of productSku, commentRecord, commentContent, commentImage). */
    private Object rateProducts(Req req) {
        Account me = req.user();
        JsonElement parsed;
        try {
            parsed = JsonParser.parseString(req.param("productCommentDoString", "[]"));
        } catch (RuntimeException e) {
            return Envelope.fail("400", "评价内容有误");
        }
        if (!parsed.isJsonArray()) {
            return Envelope.fail("400", "评价内容有误");
        }
        JsonArray items = parsed.getAsJsonArray();
        for (JsonElement e : items) {
            JsonObject item = e.getAsJsonObject();
            ShopState.Sku sku = req.state.sku(parseLong(text(item, "productSku")));
            Product p = sku == null ? null : req.state.product(sku.productId);
            if (p == null || !bought(req.state, me, sku.id)) {
                return Envelope.fail("400", "只能评价已购买的商品");
            }
        }
        for (JsonElement e : items) {
            JsonObject item = e.getAsJsonObject();
            ShopState.Sku sku = req.state.sku(parseLong(text(item, "productSku")));
            Comment c = new Comment();
            c.id = req.state.nextId();
            c.authorId = me.id;
            String content = text(item, "commentContent");
            c.content = content.isEmpty() ? "好评" : content;
            String record = text(item, "commentRecord");
            c.score = record.isEmpty() ? 5 : (int) parseLong(record);
            String images = text(item, "commentImage");
            if (!images.isEmpty()) {
                c.images.addAll(Arrays.asList(images.split(",")));
            }
            req.state.product(sku.productId).comments.add(0, c);
        }
        return Envelope.ok();
    }

    private static boolean bought(ShopState s, Account me, long skuId) {
        for (Order o : s.orders.values()) {
            if (o.accountId == me.id && (o.status == RECEIVED || o.status == RATED)) {
                for (OrderLine l : o.lines) {
                    if (l.skuId == skuId) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private static String text(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static long parseLong(String s) {
        try {
            return Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    // ---- after-sales ----

    /** the order's consignee, offered as the pick-up contact. */
    private Object serveContact(Req req) {
        Order o = own(req, req.user());
        if (o == null) {
            return Envelope.fail("0030012", "订单不存在");
        }
        Address a = o.address;
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("csgPerson", a == null ? "" : a.name);
        m.put("csgPhone", a == null ? "" : a.phone);
        m.put("csgRegion", a == null ? "" : a.province + a.city + a.area);
        m.put("csgAddress", a == null ? "" : a.detail);
        return Envelope.ok(m);
    }

    private Object serveSubmit(Req req) {
        Account me = req.user();
        Object found = inStatus(req, me, RECEIVED, RATED);
        if (!(found instanceof Order)) {
            return found;
        }
        Order o = (Order) found;
        long skuId = parseLong(req.param("proSku", ""));
        OrderLine line = null;
        for (OrderLine l : o.lines) {
            if (l.skuId == skuId) {
                line = l;
            }
        }
        if (line == null) {
            return Envelope.fail("400", "商品不在该订单中");
        }
        if (openServe(req.state, o, skuId) != null) {
            return Envelope.fail("0040004", "该商品已有进行中的服务单");
        }
        int type = req.intParam("serveType", 1);
        if (type == 1 && o.total == 0) {
            return Envelope.fail("400", "该订单不支持退货");
        }
        int amount = req.intParam("proAmount", 1);
        if (amount < 1 || amount > line.amount) {
            return Envelope.fail("400", "申请数量有误");
        }
        if (req.param("csgPerson", "").isEmpty() || req.param("csgPhone", "").isEmpty()
                || req.param("csgAddress", "").isEmpty()) {
            return Envelope.fail("400", "请填写联系人信息");
        }
        Serve v = new Serve();
        v.id = req.state.nextId();
        v.serveNumber = "S" + o.orderNo.substring(Math.max(0, o.orderNo.length() - 6)) + v.id;
        v.accountId = me.id;
        v.orderNo = o.orderNo;
        v.skuId = skuId;
        v.proName = line.name;
        v.amount = amount;
        v.serveType = type;
        v.voucher = "1".equals(req.param("applyVoucher", "0"));
        v.problemDesc = req.param("problemDesc", "");
        String images = req.param("problemImage", "");
        if (!images.isEmpty()) {
            v.images.addAll(Arrays.asList(images.split(",")));
        }
        v.person = req.param("csgPerson");
        v.phone = req.param("csgPhone");
        v.region = req.param("csgRegion", "");
        v.address = req.param("csgAddress");
        req.state.serves.put(v.id, v);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("serveNumber", v.serveNumber);
        return Envelope.ok(m);
    }

    private Object serveList(Req req) {
        Account me = req.user();
        int page = Math.max(1, req.intParam("pageNow", 1));
        int size = Math.max(1, req.intParam("pageSize", 10));
        List<Serve> mine = new ArrayList<>();
        for (Serve v : req.state.serves.values()) {
            if (v.accountId == me.id) {
                mine.add(v);
            }
        }
        Collections.reverse(mine);
        List<Object> out = new ArrayList<>();
        for (int i = (page - 1) * size; i < Math.min(mine.size(), page * size); i++) {
            Serve v = mine.get(i);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", v.id);
            m.put("proName", v.proName);
            m.put("proSku", String.valueOf(v.skuId));
            m.put("serveStatus", historyStatus(v.status));
            m.put("serveNumber", v.serveNumber);
            m.put("submitTime", time(v.created));
            out.add(m);
        }
        return Envelope.ok(out);
    }

    /** a ticket's status as the history list reads it: 1 待受理, 2 已受理, 3 审核未通过, 4 服务已完成, 5 已取消. */
    private static int historyStatus(int status) {
        switch (status) {
            case 0:
                return 1;
            case 1:
                return 2;
            case 2:
                return 3;
            case 3:
                return 5;
            default:
                return 4;
        }
    }

    private static Serve ownServe(Req req, Account me) {
        String number = req.param("serveNumber", "");
        for (Serve v : req.state.serves.values()) {
            if (v.serveNumber.equals(number) && v.accountId == me.id) {
                return v;
            }
        }
        return null;
    }

    private Object serveDetail(Req req) {
        Serve v = ownServe(req, req.user());
        if (v == null) {
            return Envelope.fail("400", "服务单不存在");
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("serveNumber", v.serveNumber);
        m.put("serveStatus", v.status);
        m.put("backAddress", v.region + v.address + " " + v.person + " " + v.phone);
        m.put("checkMark", v.status == 0 ? "审核中，请耐心等待" : v.checkMark);
        m.put("problemDesc", v.problemDesc);
        return Envelope.ok(m);
    }

    /** only a ticket still in review can be withdrawn. */
    private Object serveCancel(Req req) {
        Serve v = ownServe(req, req.user());
        if (v == null) {
            return Envelope.fail("400", "服务单不存在");
        }
        if (v.status != 0) {
            return Envelope.fail(STATE_CHANGED, "服务单状态已更新");
        }
        v.status = 3;
        return Envelope.ok();
    }
}
