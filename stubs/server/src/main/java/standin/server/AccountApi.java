package standin.server;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Accounts (mine/ui/login): SMS codes, register, login by phone and password, quick registration by SMS code,
 * third-party binding, password change. A login answers with the session as the "uuid" cookie.
 * Error codes are the ones the login screens tell apart.
 */
final class AccountApi implements Api {

    @Override
    public void register(ShopServer server) {
        server.route("index/checkAccount", this::checkAccount);
        server.route("index/checkCode", this::checkCode);
        server.route("index/register", this::registerAccount);
        server.route("index/changPwd", this::resetPassword);
        server.route("index/changeAppPwd", this::changePassword);
        server.route("v2/index/login", this::login);
        server.route("v2/index/isThird", this::isThird);
        server.route("v2/index/thirdLogin", this::thirdLogin);
        server.route("v2/index/fastRegistration", this::fastRegistration);
    }

    /** Sends a code: flag "11" to an existing account (find password), otherwise to a new phone (register). */
    private Object checkAccount(Req req) {
        ShopState s = req.state;
        String phone = req.param("account", "");
        boolean forExisting = "11".equals(req.param("flag"));
        if (!ShopState.validPhone(phone)) {
            return Envelope.fail("0010021", "无效的账号");
        }
        Account a = s.account(phone);
        if (forExisting && a == null) {
            return Envelope.fail("0010023", "您输入的账号未注册");
        }
        if (!forExisting && a != null) {
            return Envelope.fail("0010017", "您输入的手机号码已注册");
        }
        long wait = s.smsWait(phone);
        if (wait > 0) {
            // the screens put errMsg into "请...后再试" as the waiting time
            return Envelope.fail("0010018", ((wait + 999) / 1000) + "秒");
        }
        s.issueSmsCode(phone);
        return Envelope.ok(phone);
    }

    private Object checkCode(Req req) {
        String phone = req.param("account", "");
        switch (req.state.checkSmsCode(phone, req.param("valCode", ""))) {
            case OK:
                return Envelope.ok();
            case WRONG:
                return Envelope.fail("0010008", "验证码不正确");
            default:
                return Envelope.fail("0010020", "验证码已失效，请重新获取");
        }
    }

    /** Creates the account of a phone whose code was just checked. */
    private Object registerAccount(Req req) {
        ShopState s = req.state;
        String phone = req.param("account", "");
        String password = req.param("password", "");
        if (!ShopState.validPhone(phone)) {
            return Envelope.fail("0010021", "无效的手机号");
        }
        if (s.account(phone) != null) {
            return Envelope.fail("0010017", "您输入的手机号码已注册");
        }
        if (password.isEmpty()) {
            return Envelope.fail("0010005", "请设置密码");
        }
        if (!s.takeVerified(phone)) {
            return Envelope.fail("0010020", "验证码已失效，请重新获取");
        }
        s.register(phone, password);
        return Envelope.ok();
    }

    /** Sets a new password for an account whose code was just checked (find password). */
    private Object resetPassword(Req req) {
        ShopState s = req.state;
        Account a = s.account(req.param("account", ""));
        if (a == null) {
            return Envelope.fail("0010023", "您输入的账号未注册");
        }
        String password = req.param("password", "");
        if (password.isEmpty()) {
            return Envelope.fail("0010005", "请设置密码");
        }
        if (!s.takeVerified(a.phone)) {
            return Envelope.fail("0010020", "验证码已失效，请重新获取");
        }
        a.password = password;
        return Envelope.ok();
    }

    /** Signed-in password change: the old password must match. */
    private Object changePassword(Req req) {
        Account a = req.user();
        if (!a.password.equals(req.param("plainPassword", ""))) {
            return Envelope.fail("0010004", "原密码错误");
        }
        String password = req.param("currentPassword", "");
        if (password.isEmpty()) {
            return Envelope.fail("0010005", "请设置密码");
        }
        a.password = password;
        return Envelope.ok();
    }

    private Object login(Req req) {
        ShopState s = req.state;
        Account a = s.account(req.param("account", ""));
        if (a == null) {
            return Envelope.fail("0010003", "账户不存在");
        }
        if (!a.password.equals(req.param("password", ""))) {
            return Envelope.fail("0010004", "密码有误");
        }
        a.channelId = req.param("channelId", a.channelId);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("memberHeadurl", a.headUrl);
        data.put("memberTitle", a.title);
        data.put("phone", a.phone);
        return signedIn(s, a, data);
    }

    /** Signs in the account bound to a third-party id; an unbound id is a failure. */
    private Object isThird(Req req) {
        ShopState s = req.state;
        Account a = s.byThirdId(req.param("thirdId", ""));
        if (a == null || req.param("thirdId", "").isEmpty()) {
            return Envelope.fail("0010010", "该账号未绑定");
        }
        a.channelId = req.param("channelId", a.channelId);
        return signedIn(s, a, thirdBean(a, a.logins == 0 ? "2" : "3"));
    }

    /** Binds a third-party id to an existing account given its phone and password, and signs in. */
    private Object thirdLogin(Req req) {
        ShopState s = req.state;
        Account a = s.account(req.param("account", ""));
        if (a == null) {
            return Envelope.fail("0010003", "账户不存在");
        }
        if (!a.password.equals(req.param("password", ""))) {
            return Envelope.fail("0010004", "密码有误");
        }
        bind(a, req);
        return signedIn(s, a, thirdBean(a, a.logins == 0 ? "2" : "3"));
    }

    /** Registers a phone by its SMS code (binding a third-party id when given) and signs in. */
    private Object fastRegistration(Req req) {
        ShopState s = req.state;
        String phone = req.param("userAccount", "");
        if (!ShopState.validPhone(phone)) {
            return Envelope.fail("0010030", "无效的手机号");
        }
        if (s.account(phone) != null) {
            return Envelope.fail("0010032", "您输入的手机号码已注册");
        }
        switch (s.checkSmsCode(phone, req.param("code", ""))) {
            case WRONG:
                return Envelope.fail("0010031", "验证码不正确");
            case EXPIRED:
                return Envelope.fail("0010033", "验证码已失效，请重新获取");
            default:
                break;
        }
        s.takeVerified(phone);
        Account a = s.register(phone, req.param("passWord", ""));
        bind(a, req);
        return signedIn(s, a, thirdBean(a, "2"));
    }

    private static void bind(Account a, Req req) {
        String thirdId = req.param("thirdId", "");
        if (!thirdId.isEmpty() && !"null".equals(thirdId)) {
            a.thirdIds.add(thirdId);
            String head = req.param("headUrl", "");
            if (!head.isEmpty() && !"null".equals(head)) {
                a.headUrl = head;
            }
        }
        a.channelId = req.param("channelId", a.channelId);
    }

    private static Map<String, Object> thirdBean(Account a, String sumCount) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("sumCount", sumCount);
        data.put("account", a.phone);
        data.put("memberHeadurl", a.headUrl);
        data.put("memberTitle", a.title);
        data.put("userName", a.userName);
        return data;
    }

    private static Envelope signedIn(ShopState s, Account a, Object data) {
        String uuid = s.login(a);
        return Envelope.ok(data).cookie("uuid=" + uuid + "; Path=/");
    }
}
