package standin.server;

/**
 * One area's endpoints: one class (e.g. HomeApi), listed by one line in {@link ShopServer#APIS}.
 */
public interface Api {
    void register(ShopServer server);

    /** Answers one request; return an {@link Envelope}, or a {@link Raw} for non-envelope bodies. */
    interface Handler {
        Object handle(Req req) throws Exception;
    }
}
