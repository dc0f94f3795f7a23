package standin;

import standin.server.ShopServer;

/**
 * Stand-in for the app's servers (test scope): starts them in this JVM, once. Called by the launcher and by
 * tests. The app reaches them through settings only (stubs/server/hosts, stubs/server/server.p12).
 */
public final class StandIns {
    private static boolean started;

    private StandIns() {}

    public static synchronized void startAll() {
        if (started) {
            return;
        }
        ShopServer.start();
        standin.chat.ChatServer.start();
        started = true;
    }
}
