package standin.server;

import standin.chat.ChatServer;

/**
 * The chat SDK's gate at its server header (https://init.lorrolor.com, see hosts):
 * api/gate/visitant/{siteId} and api/gate/kf/{siteId}; the rest of the chat stand-in is standin.chat.ChatServer.
 */
final class ChatGateApi implements Api {
    @Override
    public void register(ShopServer server) {
        server.route("api/gate", this::gate);
    }

    private Object gate(Req req) {
        String[] seg = req.route.split("/");
        if (seg.length < 4) {
            return Raw.text(404, "no site");
        }
        return Raw.json(ChatServer.get().gate(seg[2], seg[3]));
    }
}
