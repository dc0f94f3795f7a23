package standin.server;

/**
 * Live status (live/ui/LivePlayerActivity).
 *
 * `mao-friend-api/direct/directStatus`: data "0" while the live is on the air (`ShopState.liveOn`), "1" once it
 * has ended.
 */
final class RnLiveApi implements Api {

    @Override
    public void register(ShopServer server) {
        server.route("mao-friend-api/direct/directStatus", this::directStatus);
    }

    private Object directStatus(Req req) {
        return Envelope.ok(req.state.liveOn ? "0" : "1");
    }
}
