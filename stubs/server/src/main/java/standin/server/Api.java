package standin.server;

/**
 * A part's endpoints. Each part writes one class (e.g. HomeApi) and adds one line to {@link ShopServer#APIS}.
 */
public interface Api {
    void register(ShopServer server);

    /** Answers one request; return an {@link Envelope}, or a {@link Raw} for non-envelope bodies. */
    interface Handler {
        Object handle(Req req) throws Exception;
    }
}
