package standin.server;

/** Thrown by {@link Req#user()} when the request carries no live session: answered with errCode "100110". */
public final class NeedLogin extends RuntimeException {
    public NeedLogin() {
        super("100110", null, false, false);
    }
}
