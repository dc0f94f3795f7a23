/*
 * Serves the shop's cart, settlement, order and payment endpoints, working on the request's
 * ShopState. The list, amount, check and delete handlers find the cart through cartOf. Settle,
 * recalc, coupons and submit all price their lines through bill, which sums SKU prices, adds
 * freight, applies a coupon taken from usable and caps the points. Submit takes stock, coupon and
 * points and creates an unpaid order. Alipay, wxpay and payMent only pass payable's checks and
 * record a pay channel in the order's extra map.
 */
package standin.server;

import standin.server.ShopState.Address;
import standin.server.ShopState.CartLine;
import standin.server.ShopState.Coupon;
import standin.server.ShopState.Order;
import standin.server.ShopState.OrderLine;
import standin.server.ShopState.Product;
import standin.server.ShopState.Sku;

import java.nio.charset.StandardCharsets;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The cart (a member's, or a visitor's by the device id "imeiId"),
 * check / amount / delete / move to favourites, settlement with address, coupon and points, order submit (cart and
 * buy now), and the pay parameters for Alipay and WeChat Pay plus the offline payment record.
 * Rules: a line is status 0 (on sale), 1 (SKU out of stock) or 2 (gone from the catalogue); freight 10 below 99
 * when an address is chosen; points: 100 = 1 yuan, at most 10% of the goods; the best usable coupon is preselected.
 * Orders start unpaid (status 1, "待付款"); nothing here marks one paid: the pay stand-ins answer unpaid.
 */
final class CartApi implements Api {

    /** order-submit / pay error codes the app's screens switch on. */
    static final String CART_DATA = "0030002", STOCK = "0030001", EXPIRED = "0030011", NO_ORDER = "0030012",
            ORDER_STATE = "0030013";
    static final int UNPAID = 1;
    /** an unpaid online order lapses after 15 minutes, an offline (transfer) one after 10 days. */
    static final long PAY_WINDOW_MS = 15 * 60_000L, OFFLINE_WINDOW_MS = 10 * 86_400_000L;

    private String privateKey;

    @Override public void register(ShopServer server) {
        server.route("shopcart/getshopcartpros", this::list);
        server.route("v2/shopcart/updateproamount", this::amount);
        server.route("shopcart/upcheckstatus", this::check);
        server.route("shopcart/delsku", this::delete);
        server.route("memberCollect/removeToCollect", this::moveToCollect);
        server.route("v2/shopcart/gosettleaccount", this::settle);
        server.route("shopcart/isCheckIntegral", req -> recalc(req, false));
        server.route("shopcart/buyNowCheckIntegral", req -> recalc(req, true));
        server.route("coupon/isUseCoupon", this::coupons);
        server.route("v2/shopcart/submitOrderInfo", req -> submit(req, false));
        server.route("v2/shopcart/subBuyNowOrderInfo", req -> submit(req, true));
        server.route("v2/alipay/add", this::alipay);
        server.route("v2/wxpay/add", this::wxpay);
        server.route("v2/orderInfo/payMent", this::payMent);
    }

    /** the signed-in member's cart, else the visitor cart of the sending device. */
    static List<CartLine> cartOf(Req req) {
        Account me = req.userOrNull();
        return me != null ? me.cart : req.state.guestCart(req.param("imeiId", ""));
    }

    static int status(ShopState s, CartLine l) {
        Sku sku = s.sku(l.skuId);
        if (sku == null || s.product(sku.productId) == null) {
            return 2;
        }
        return sku.stock <= 0 ? 1 : 0;
    }

    /** one ShopCarBean. */
    static Map<String, Object> line(ShopState s, CartLine l) {
        Map<String, Object> m = new LinkedHashMap<>();
        Sku sku = s.sku(l.skuId);
        Product p = sku == null ? null : s.product(sku.productId);
        m.put("productSku", String.valueOf(l.skuId));
        m.put("amount", l.amount);
        m.put("isCheck", l.checked ? 1 : 0);
        m.put("status", status(s, l));
        if (p != null) {
            String pic = sku.image == null ? p.image : sku.image;
            m.put("productName", p.name);
            m.put("specName", sku.spec);
            m.put("productRemarks", p.subTitle);
            m.put("productThumbnail", pic);
            m.put("productShopCartPic", pic);
            m.put("productPrice", YoupinApi.marketPrice(p, sku));
            m.put("productPurchasePrice", sku.price);
        }
        return m;
    }

    private static List<String> skus(Req req, String name) {
        List<String> out = new ArrayList<>();
        for (String s : req.param(name, "").split(",")) {
            if (!s.trim().isEmpty()) {
                out.add(s.trim());
            }
        }
        return out;
    }

    private static CartLine find(List<CartLine> cart, String sku) {
        for (CartLine l : cart) {
            if (String.valueOf(l.skuId).equals(sku)) {
                return l;
            }
        }
        return null;
    }

    // ---- the cart ----

    private Object list(Req req) {
        List<CartLine> cart = cartOf(req);
        int page = Math.max(1, req.intParam("start", 1));
        int size = Math.max(1, req.intParam("pageSize", 10));
        List<Object> rows = new ArrayList<>();
        for (int i = (page - 1) * size; i < Math.min(cart.size(), page * size); i++) {
            rows.add(line(req.state, cart.get(i)));
        }
        return Envelope.ok(rows);
    }

    /** sets a line's amount unless the product is gone (productStatus 1) or the stock is short (storeStatus 1). */
    private Object amount(Req req) {
        CartLine l = find(cartOf(req), req.param("productSku", ""));
        if (l == null) {
            return Envelope.fail(CART_DATA, "购物车中没有该商品");
        }
        int amount = req.intParam("amount", 0);
        if (amount < 1) {
            return Envelope.fail("400", "数量有误");
        }
        Sku sku = req.state.sku(l.skuId);
        Map<String, Object> m = new LinkedHashMap<>();
        int status = status(req.state, l);
        m.put("productStatus", status == 2 ? "1" : "0");
        m.put("productAmount", sku == null ? 0 : sku.stock);
        if (status == 0 && amount <= sku.stock) {
            l.amount = amount;
            m.put("storeStatus", "0");
        } else {
            m.put("storeStatus", "1");
        }
        return Envelope.ok(m);
    }

    private Object check(Req req) {
        List<CartLine> cart = cartOf(req);
        boolean checked = req.intParam("isCheck", 0) == 1;
        for (String sku : skus(req, "productSkus")) {
            CartLine l = find(cart, sku);
            if (l != null) {
                l.checked = checked;
            }
        }
        return Envelope.ok();
    }

    private Object delete(Req req) {
        List<CartLine> cart = cartOf(req);
        List<String> skus = skus(req, "productSkus");
        cart.removeIf(l -> skus.contains(String.valueOf(l.skuId)));
        return Envelope.ok();
    }

    /** the lines leave the cart and their products join the member's collection. */
    private Object moveToCollect(Req req) {
        Account me = req.user();
        for (String skuId : skus(req, "productSkus")) {
            CartLine l = find(me.cart, skuId);
            if (l == null) {
                continue;
            }
            Sku sku = req.state.sku(l.skuId);
            if (sku != null) {
                me.collectedProducts.add(sku.productId);
            }
            me.cart.remove(l);
        }
        return Envelope.ok();
    }

    // ---- settlement ----

    /** what an order of these lines costs: goods, freight, coupon, points, payable. */
    static final class Bill {
        double goods;
        int pieces;
        double freight;
        Coupon coupon;
        int maxPoints;
        int points;
        double pointsMoney;
        double pay;
    }

    static double round2(double v) {
        return Math.round(v * 100) / 100.0;
    }

    static Bill bill(ShopState s, Account me, List<CartLine> lines, Address address, String couponCode, boolean usePoints) {
        Bill b = new Bill();
        for (CartLine l : lines) {
            b.goods += s.sku(l.skuId).price * l.amount;
            b.pieces += l.amount;
        }
        b.goods = round2(b.goods);
        b.freight = address == null || b.goods >= 99 ? 0 : 10;
        for (Coupon c : usable(s, me, b.goods)) {
            if (c.code.equals(couponCode)) {
                b.coupon = c;
            }
        }
        double afterCoupon = Math.max(0, b.goods - (b.coupon == null ? 0 : b.coupon.money));
        b.maxPoints = Math.min(me.integral, (int) Math.floor(afterCoupon * 10));
        b.points = usePoints ? b.maxPoints : 0;
        b.pointsMoney = b.points / 100.0;
        b.pay = round2(Math.max(0, afterCoupon - b.pointsMoney) + b.freight);
        return b;
    }

    /** the member's unused, unexpired coupons that this amount of goods reaches, best first. */
    static List<Coupon> usable(ShopState s, Account me, double goods) {
        List<Coupon> out = new ArrayList<>();
        for (Coupon c : s.coupons.values()) {
            if (c.accountId == me.id && c.orderId == 0 && c.endDate > System.currentTimeMillis() && goods >= c.minSpend) {
                out.add(c);
            }
        }
        out.sort((a, b) -> Double.compare(b.money, a.money));
        return out;
    }

    static Address address(Account me, String csgId) {
        Address found = null;
        for (Address a : me.addresses) {
            if (csgId == null ? (found == null || a.isCommon) : String.valueOf(a.id).equals(csgId)) {
                found = a;
            }
        }
        return found;
    }

    private static List<CartLine> checked(ShopState s, List<CartLine> cart) {
        List<CartLine> out = new ArrayList<>();
        for (CartLine l : cart) {
            if (l.checked && status(s, l) == 0) {
                out.add(l);
            }
        }
        return out;
    }

    /** the checked lines of the cart as a ShopCarCalculationBean, with the default address, best coupon, points on. */
    private Object settle(Req req) {
        Account me = req.user();
        List<CartLine> lines = checked(req.state, me.cart);
        if (lines.isEmpty()) {
            return Envelope.fail(CART_DATA, "请先选择商品");
        }
        List<Object> rows = new ArrayList<>();
        for (CartLine l : lines) {
            rows.add(line(req.state, l));
        }
        return Envelope.ok(settlement(req.state, me, lines, rows));
    }

    /** ShopCarCalculationBean of these lines (shown as rows): the default address, the best usable coupon preselected, points on. */
    static Map<String, Object> settlement(ShopState s, Account me, List<CartLine> lines, List<Object> rows) {
        Address address = address(me, null);
        List<Coupon> coupons = usable(s, me, bill(s, me, lines, address, "", false).goods);
        Bill b = bill(s, me, lines, address, coupons.isEmpty() ? "" : coupons.get(0).code, true);
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("modeId", address == null ? "" : String.valueOf(address.id));
        info.put("isCommon", address != null && address.isCommon ? 0 : 1);
        info.put("csgPersonName", address == null ? "" : address.name);
        info.put("csgPhone", address == null ? "" : address.phone);
        info.put("csgProvince", address == null ? "" : address.province);
        info.put("csgRegion", address == null ? "" : address.province + address.city + address.area);
        info.put("csgAddress", address == null ? "" : address.detail);
        info.put("modeDistribution", 3);
        info.put("isUserIntegral", b.maxPoints > 0 ? 1 : 0);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("shopCartProductLists", rows);
        m.put("mtclubShopcartInfoDo", info);
        List<Object> cs = new ArrayList<>();
        for (Coupon c : coupons) {
            cs.add(coupon(c, b.goods));
        }
        m.put("couponMembers", cs);
        m.put("countProPrices", b.goods);
        m.put("countPros", b.pieces);
        m.put("packingFee", b.freight);
        m.put("useIntegral", b.points);
        m.put("integralDeduction", b.pointsMoney);
        m.put("orderMoney", b.pay);
        m.put("isExistDefCsg", address == null ? 0 : 1);
        m.put("memberIntegral", me.integral);
        m.put("obtainIntegral", (int) b.pay);
        return m;
    }

    /** the single line of a buy-now order (not in the cart). */
    private static List<CartLine> buyNowLine(Req req) {
        Sku sku = req.state.sku(req.longParam("productSku", req.longParam("productSkus", -1)));
        if (sku == null || req.state.product(sku.productId) == null) {
            return null;
        }
        CartLine l = new CartLine();
        l.skuId = sku.id;
        l.amount = Math.max(1, req.intParam("amount", 1));
        return Collections.singletonList(l);
    }

    /** totals again after a change of points, coupon or address. */
    private Object recalc(Req req, boolean buyNow) {
        Account me = req.user();
        List<CartLine> lines = buyNow ? buyNowLine(req) : checked(req.state, me.cart);
        if (lines == null || lines.isEmpty()) {
            return Envelope.fail(CART_DATA, "获取购物车数据异常");
        }
        String csgId = req.param("csgId", "");
        Address address = csgId.isEmpty() ? null : address(me, csgId);
        Bill b = bill(req.state, me, lines, address, req.param("couponCode", ""), req.intParam("isUseIntegral", 0) == 1);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("integralDeduction", b.pointsMoney);
        m.put("useIntegral", b.maxPoints);
        m.put("obtainIntegral", (int) b.pay);
        m.put("orderMoney", b.pay);
        m.put("packingFee", b.freight);
        return Envelope.ok(m);
    }

    private static String day(long t) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(t));
    }

    /** one CouponMembersBean. */
    static Map<String, Object> coupon(Coupon c, double goods) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", c.id);
        m.put("couponCode", c.code);
        m.put("couponInfoCode", c.code);
        m.put("couponName", c.name);
        m.put("couponMoney", c.money);
        m.put("useCouponMoney", Math.min(c.money, goods));
        m.put("explain", c.minSpend > 0 ? "满" + (int) c.minSpend + "可用" : "无门槛");
        m.put("couponEndDate", day(c.endDate));
        m.put("couponBeginDate", day(c.endDate - 30 * 86_400_000L));
        m.put("overStatus", c.orderId != 0 ? 1 : c.endDate <= System.currentTimeMillis() ? 2 : 0);
        return m;
    }

    /** useStatus 1 (the picker's 可使用 tab): the coupons this order can use; otherwise the member's other unused ones. */
    private Object coupons(Req req) {
        Account me = req.user();
        List<CartLine> lines = req.intParam("isShopCart", 0) == 1 ? buyNowLineAmont(req) : checked(req.state, me.cart);
        double goods = lines == null ? 0 : bill(req.state, me, lines, null, "", false).goods;
        List<Coupon> ok = usable(req.state, me, goods);
        List<Coupon> other = new ArrayList<>();
        for (Coupon c : req.state.coupons.values()) {
            if (c.accountId == me.id && c.orderId == 0 && !ok.contains(c)) {
                other.add(c);
            }
        }
        List<Object> rows = new ArrayList<>();
        for (Coupon c : req.intParam("useStatus", 0) == 1 ? ok : other) {
            rows.add(coupon(c, goods));
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("couponMembers", rows);
        m.put("countUseConNum", ok.size());
        m.put("ncountUseConNum", other.size());
        return Envelope.ok(m);
    }

    /** the coupon screen sends the buy-now amount as "amont". */
    private static List<CartLine> buyNowLineAmont(Req req) {
        List<CartLine> l = buyNowLine(req);
        if (l != null) {
            l.get(0).amount = Math.max(1, req.intParam("amont", 1));
        }
        return l;
    }

    // ---- orders ----

    /** creates the unpaid order from the cart's lines (or the buy-now SKU): stock, coupon and points are taken. */
    private Object submit(Req req, boolean buyNow) {
        Account me = req.user();
        Address address = address(me, req.param("csgId", ""));
        if (req.param("csgId", "").isEmpty() || address == null) {
            return Envelope.fail("0030014", "请添加收货地址");
        }
        List<CartLine> lines;
        if (buyNow) {
            lines = buyNowLine(req);
            if (lines == null) {
                return Envelope.fail(STOCK, "商品已下架");
            }
        } else {
            lines = new ArrayList<>();
            for (String sku : skus(req, "productSkus")) {
                CartLine l = find(me.cart, sku);
                if (l == null) {
                    return Envelope.fail(CART_DATA, "获取购物车数据异常");
                }
                lines.add(l);
            }
            if (lines.isEmpty()) {
                return Envelope.fail(CART_DATA, "获取购物车数据异常");
            }
        }
        for (CartLine l : lines) {
            Sku sku = req.state.sku(l.skuId);
            if (status(req.state, l) != 0 || sku.stock < l.amount) {
                return Envelope.fail(STOCK, "存在库存不足或已下架商品");
            }
        }
        String couponCode = req.intParam("isCoupon", 0) == 1 ? req.param("couponCode", "") : "";
        Bill b = bill(req.state, me, lines, address, couponCode, req.intParam("isUserIntegral", 0) == 1);
        Order o = req.state.newOrder(me);
        for (CartLine l : lines) {
            Sku sku = req.state.sku(l.skuId);
            Product p = req.state.product(sku.productId);
            OrderLine ol = new OrderLine();
            ol.skuId = sku.id;
            ol.productId = p.id;
            ol.name = p.name;
            ol.spec = sku.spec;
            ol.image = sku.image == null ? p.image : sku.image;
            ol.price = sku.price;
            ol.amount = l.amount;
            o.lines.add(ol);
            sku.stock -= l.amount;
        }
        if (!buyNow) {
            me.cart.removeAll(lines);
        }
        o.address = address;
        o.total = b.pay;
        o.freight = b.freight;
        o.status = UNPAID;
        o.remark = req.param("mark", "");
        if (b.coupon != null) {
            b.coupon.orderId = o.id;
            o.extra.put("couponCode", b.coupon.code);
            o.extra.put("couponMoney", String.valueOf(b.coupon.money));
        }
        me.integral -= b.points;
        o.extra.put("goodsMoney", String.valueOf(b.goods));
        o.extra.put("useIntegral", String.valueOf(b.points));
        o.extra.put("integralDeduction", String.valueOf(b.pointsMoney));
        o.extra.put("obtainIntegral", String.valueOf((int) b.pay));
        o.extra.put("invoiceType", req.param("invoiceType", "3"));
        o.extra.put("invoiceTitle", req.param("invoiceTitle", ""));
        o.extra.put("taxNumber", req.param("taxNumber", ""));
        o.extra.put("orderChannel", req.param("orderChannel", ""));
        o.extra.put("orderType", buyNow ? "buyNow" : "cart");
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("orderMoney", o.total);
        m.put("orderNumber", o.orderNo);
        m.put("isFlash", 0);
        m.put("isZeroPay", o.total == 0 ? 1 : 0);
        m.put("isOnlyOffline", 0);
        return Envelope.ok(m);
    }

    /** the member's order by number if it can still be paid, else the app's error envelope. */
    private static Object payable(Req req, Account me, String orderNo) {
        Order o = req.state.order(orderNo);
        if (o == null || o.accountId != me.id) {
            return Envelope.fail(NO_ORDER, "订单不存在");
        }
        if (o.status != UNPAID) {
            return Envelope.fail(ORDER_STATE, "订单状态已更新");
        }
        long window = "4".equals(o.extra.get("payChannel")) ? OFFLINE_WINDOW_MS : PAY_WINDOW_MS;
        if (System.currentTimeMillis() - o.created > window) {
            return Envelope.fail(EXPIRED, "订单已过期");
        }
        return o;
    }

    private static String money(double v) {
        return String.format("%.2f", v);
    }

    /** Alipay order parameters and the merchant key the app signs them with (this server's own RSA key). */
    private Object alipay(Req req) {
        Account me = req.user();
        Object found = payable(req, me, req.param("out_trade_no", ""));
        if (!(found instanceof Order)) {
            return found;
        }
        Order o = (Order) found;
        o.extra.put("payChannel", "3");
        Map<String, Object> a = new LinkedHashMap<>();
        a.put("partner", "2088000000000000");
        a.put("seller_id", "pay@shop.example");
        a.put("out_trade_no", o.orderNo);
        a.put("subject", o.lines.get(0).name + (o.lines.size() > 1 ? "等" + o.lines.size() + "件商品" : ""));
        a.put("body", "订单" + o.orderNo);
        a.put("total_fee", money(o.total));
        a.put("notify_url", "https://pay.shop.example/v1/v2/alipay/notify");
        a.put("service", "mobile.securitypay.pay");
        a.put("payment_type", "1");
        a.put("_input_charset", "utf-8");
        a.put("it_b_pay", "15m");
        a.put("sign_type", "RSA");
        a.put("app_id", req.param("app_id", ""));
        a.put("appenv", req.param("appenv", ""));
        a.put("private_key", privateKey());
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("alipay", a);
        return Envelope.ok(m);
    }

    private synchronized String privateKey() {
        if (privateKey == null) {
            try {
                KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
                g.initialize(1024);
                privateKey = Base64.getEncoder().encodeToString(g.generateKeyPair().getPrivate().getEncoded());
            } catch (NoSuchAlgorithmException e) {
                throw new IllegalStateException(e);
            }
        }
        return privateKey;
    }

    /** WeChat Pay's PayReq fields for a prepay this server records on the order; the sign is WeChat's MD5 scheme. */
    private Object wxpay(Req req) {
        Account me = req.user();
        Object found = payable(req, me, req.param("out_trade_no", ""));
        if (!(found instanceof Order)) {
            return found;
        }
        Order o = (Order) found;
        o.extra.put("payChannel", "2");
        String prepay = o.extra.computeIfAbsent("prepayId", k -> "wx" + o.orderNo);
        Map<String, String> w = new TreeMap<>();
        w.put("appid", "wxshopexample0001");
        w.put("partnerid", "1900000000");
        w.put("prepayid", prepay);
        w.put("package", "Sign=WXPay");
        w.put("noncestr", Long.toHexString(req.state.nextId() * 2654435761L));
        w.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> e : w.entrySet()) {
            text.append(e.getKey()).append('=').append(e.getValue()).append('&');
        }
        // WeChat Pay's MD5 scheme appends the merchant's API key after "key="; this code appends
        // the member's id there instead.
        text.append("key=").append(me.id);
        w.put("sign", md5(text.toString()));
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("wxpay", w);
        return Envelope.ok(m);
    }

    private static String md5(String s) {
        try {
            StringBuilder out = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                out.append(String.format("%02X", b));
            }
            return out.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** records the payment way; offline (payType 2) waits for the transfer: the order stays unpaid. */
    private Object payMent(Req req) {
        Account me = req.user();
        Object found = payable(req, me, req.param("orderNumber", ""));
        if (!(found instanceof Order)) {
            return found;
        }
        Order o = (Order) found;
        o.extra.put("payType", req.param("payType", "2"));
        o.extra.put("payChannel", req.param("payChannel", "4"));
        return Envelope.ok();
    }
}
