package standin.server;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** The start (MainActivity): push channel check-in, marking a pushed message read, the update check and its apk, the customer-service setting. */
final class StartApi implements Api {

    @Override
    public void register(ShopServer server) {
        server.route("memberNews/check", this::check);
        server.route("memberNews/viewNews", this::viewNews);
        server.route("app/version/upd", this::versionUpdate);
        server.route("app/download", this::download);
        server.route("app/config", this::config);
    }

    /** Records the device's push channel (on the account when signed in) and reports its unread messages. */
    private Object check(Req req) {
        Account a = req.userOrNull();
        String channelId = req.param("channelId", "");
        int unread = 0;
        if (a != null) {
            if (!channelId.isEmpty()) {
                a.channelId = channelId;
            }
            for (ShopState.Message m : req.state.messages.values()) {
                if (m.accountId == a.id && !m.read) {
                    unread++;
                }
            }
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("channelId", channelId);
        data.put("unreadCount", unread);
        return Envelope.ok(data);
    }

    /** Marks one of the signed-in member's messages read. */
    private Object viewNews(Req req) {
        Account a = req.user();
        ShopState.Message m = req.state.messages.get(req.longParam("newsId", -1));
        if (m == null || m.accountId != a.id) {
            return Envelope.fail("0020001", "消息不存在");
        }
        m.read = true;
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("newsId", String.valueOf(m.id));
        data.put("newsTitle", m.title);
        data.put("newsContent", m.content);
        data.put("refId", m.refId);
        data.put("refType", m.refType);
        data.put("isRead", 1);
        return Envelope.ok(data);
    }

    /**
     * Offers the published build to an Android client below its version code; otherwise "{}".
     * isCanUpd 0 is what makes MainActivity show the update prompt.
     */
    private Object versionUpdate(Req req) {
        ShopState.AppVersion v = req.state.latestVersion;
        int client = req.intParam("versionCode", Integer.MAX_VALUE);
        if (v == null || !"1".equals(req.param("osType")) || client >= v.versionCode) {
            return Envelope.ok();
        }
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(v.published));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("id", v.versionCode);
        data.put("osType", 1);
        data.put("versionCode", v.versionCode);
        data.put("versionDesc", v.versionDesc);
        data.put("downloadUrl", "https://" + (req.host == null ? "api.shop.example" : req.host.replaceFirst(":\\d+$", ""))
                + "/v1/app/download/app-" + v.versionCode + ".apk");
        data.put("operatorId", "standin");
        data.put("addTime", v.published);
        data.put("addTimeStr", time);
        data.put("updTime", v.published);
        data.put("updTimeStr", time);
        data.put("status", 0);
        data.put("isCanUpd", 0);
        data.put("isMustUpd", v.isMustUpd);
        data.put("isMustDiff", 0);
        return Envelope.ok(data);
    }

    /** How the me tab's customer-service row reaches the shop (stored by the app as pref all_user_service). */
    private Object config(Req req) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("type", req.state.serviceType);
        data.put("phone", req.state.servicePhone);
        data.put("url", req.state.serviceUrl);
        return Envelope.ok(data);
    }

    /** The apk a published version names: a small archive standing in for the build. */
    private Object download(Req req) throws Exception {
        ShopState.AppVersion v = req.state.latestVersion;
        String name = req.path.substring(req.path.lastIndexOf('/') + 1);
        if (v == null || !name.equals("app-" + v.versionCode + ".apk")) {
            return Raw.text(404, "no such build: " + name);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("standin-version.txt"));
            zip.write(("versionCode=" + v.versionCode + "\n" + v.versionDesc + "\n").getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return new Raw(200, "application/vnd.android.package-archive", out.toByteArray());
    }
}
