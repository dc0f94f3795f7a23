package standin.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.security.KeyStore;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the shop app's backend (all the placeholder *.example hosts): one in-process HTTP server on
 * 127.0.0.1:443 (TLS, stubs/server/server.p12) and :80, answering every endpoint from {@link ShopState}.
 * Requests are routed by path whatever the host; "v1/" and "pay/" prefixes are dropped from the route key.
 */
public final class ShopServer {
    /** The endpoints: one API class per area of the app. */
    static final List<Api> APIS = Arrays.asList(
            new AccountApi(),
            new ChatGateApi(),
            new StartApi(),
            new HailiaoApi(),
            new HomeApi(),
            new YoupinApi(),
            new SearchApi(),
            new CartApi(),
            new OrderApi(),
            new RnLiveApi(),
            new MineApi()
    );

    private static ShopServer instance;

    /** -Dstandin.log=true prints every request and its answer. */
    static final boolean LOG = Boolean.getBoolean("standin.log");

    /** where hosts, server.p12, data/ live (system property standin.server.dir, else ./stubs/server). */
    public static final File DIR = new File(System.getProperty("standin.server.dir", "stubs/server")).getAbsoluteFile();

    private final ShopState state;
    private final Map<String, Api.Handler> routes = new ConcurrentHashMap<>();
    private byte[] placeholderPng;

    private ShopServer(ShopState state) {
        this.state = state;
    }

    public static synchronized void start() {
        if (instance != null) {
            return;
        }
        try {
            ShopServer s = new ShopServer(ShopState.get());
            for (Api api : APIS) {
                api.register(s);
            }
            s.listen();
            instance = s;
        } catch (Exception e) {
            throw new IllegalStateException("shop stand-in server did not start", e);
        }
    }

    /** the shared state (accounts, sessions, catalogue, carts, orders, posts, messages). */
    public static ShopState state() {
        return ShopState.get();
    }

    /** Registers an endpoint by route key, e.g. "mtclubIndex/appIndex" (no leading "/", "v1/" or "?"). */
    public void route(String key, Api.Handler handler) {
        if (routes.put(key, handler) != null) {
            throw new IllegalStateException("endpoint registered twice: " + key);
        }
    }

    private void listen() throws Exception {
        char[] pass = "changeit".toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(new File(DIR, "server.p12"))) {
            ks.load(in, pass);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pass);
        // the JDK's own provider, whatever providers the caller's environment put first
        SSLContext tls = SSLContext.getInstance("TLS", "SunJSSE");
        tls.init(kmf.getKeyManagers(), null, null);

        // other test runs on this machine (other JVMs) may hold the ports for a while: wait for them, bounded
        HttpsServer https = null;
        HttpServer http = null;
        long giveUp = System.nanoTime() + 10 * 60_000_000_000L;
        for (boolean told = false; http == null; ) {
            try {
                https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 64);
                http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 64);
            } catch (BindException busy) {
                if (https != null) {
                    https.stop(0);
                    https = null;
                }
                if (System.nanoTime() - giveUp > 0) {
                    throw busy;
                }
                if (!told) {
                    System.out.println("[shop] 127.0.0.1:443/80 in use (another test run or launcher?): waiting for it");
                    told = true;
                }
                Thread.sleep(200);
            }
        }
        https.setHttpsConfigurator(new HttpsConfigurator(tls));
        for (HttpServer server : new HttpServer[] {https, http}) {
            server.createContext("/", this::serve);
            server.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "shop-standin");
                t.setDaemon(true);
                return t;
            }));
            server.start();
        }
        System.out.println("[shop] stand-in server on 127.0.0.1:443 (TLS) and :80, " + routes.size() + " endpoints");
    }

    static String routeKey(String path) {
        String key = path.startsWith("/") ? path.substring(1) : path;
        if (key.startsWith("v1/")) {
            key = key.substring(3);
        } else if (key.startsWith("pay/")) {
            key = key.substring(4);
        }
        while (key.endsWith("/")) {
            key = key.substring(0, key.length() - 1);
        }
        return key;
    }

    private void serve(HttpExchange ex) {
        try {
            String path = ex.getRequestURI().getPath();
            String host = ex.getRequestHeaders().getFirst("Host");
            byte[] body = ex.getRequestBody().readAllBytes();
            String key = routeKey(path);
            Object answer;
            Api.Handler h = routes.get(key);
            if (h == null && !isImage(host, path)) {
                // "app/download/x.apk" falls to the handler of "app/download"
                for (String k = key; h == null && k.lastIndexOf('/') > 0; ) {
                    k = k.substring(0, k.lastIndexOf('/'));
                    h = routes.get(k);
                }
            }
            if (h != null) {
                Req req = new Req(ex.getRequestMethod(), key, path, host, ex.getRequestURI().getRawQuery(),
                        ex.getRequestHeaders(), body, state);
                try {
                    synchronized (state) {
                        answer = h.handle(req);
                        if (answer instanceof Envelope && state.popup != null && ((Envelope) answer).success) {
                            // a pop-up page goes out once, on the next successful answer
                            ((Envelope) answer).popup(state.popup);
                            state.popup = null;
                        }
                    }
                } catch (NeedLogin e) {
                    answer = Envelope.needLogin();
                }
            } else if (isImage(host, path)) {
                answer = new Raw(200, "image/png", placeholderPng());
            } else {
                System.out.println("[shop] no endpoint: " + ex.getRequestMethod() + " " + host + path);
                answer = Raw.text(404, "no such endpoint in the stand-in server: " + path);
            }
            if (LOG) {
                System.out.println("[shop] " + ex.getRequestMethod() + " " + host + path + " -> "
                        + (answer instanceof Envelope ? ((Envelope) answer).toJson() : ((Raw) answer).status + " " + ((Raw) answer).contentType));
            }
            if (answer instanceof Envelope) {
                Envelope env = (Envelope) answer;
                for (String c : env.cookies) {
                    ex.getResponseHeaders().add("Set-Cookie", c);
                }
                answer = Raw.json(env.toJson());
            }
            Raw raw = (Raw) answer;
            ex.getResponseHeaders().set("Content-Type", raw.contentType);
            ex.sendResponseHeaders(raw.status, raw.body.length == 0 ? -1 : raw.body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(raw.body);
            }
        } catch (Throwable t) {
            System.out.println("[shop] endpoint failed: " + ex.getRequestURI());
            t.printStackTrace(System.out);
            try {
                byte[] b = String.valueOf(t).getBytes("UTF-8");
                ex.sendResponseHeaders(500, b.length);
                ex.getResponseBody().write(b);
            } catch (Exception ignored) {
                // headers already sent
            }
        } finally {
            ex.close();
        }
    }

    static boolean isImage(String host, String path) {
        String p = path.toLowerCase(Locale.ROOT);
        String h = host == null ? "" : host.toLowerCase(Locale.ROOT);
        return p.endsWith(".jpg") || p.endsWith(".jpeg") || p.endsWith(".png") || p.endsWith(".gif")
                || p.endsWith(".webp") || h.startsWith("images.") || h.startsWith("img.");
    }

    /** a small plain grey PNG, the answer to any image URL. */
    synchronized byte[] placeholderPng() throws Exception {
        if (placeholderPng == null) {
            BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
            for (int y = 0; y < 64; y++) {
                for (int x = 0; x < 64; x++) {
                    img.setRGB(x, y, 0xCCCCCC);
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            placeholderPng = out.toByteArray();
        }
        return placeholderPng;
    }
}
