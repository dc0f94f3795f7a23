package standin.server;

import java.nio.charset.StandardCharsets;

/** A non-envelope answer: any status, content type and bytes (images, downloads, plain JSON of other protocols). */
public final class Raw {
    public final int status;
    public final String contentType;
    public final byte[] body;

    public Raw(int status, String contentType, byte[] body) {
        this.status = status;
        this.contentType = contentType;
        this.body = body;
    }

    public static Raw json(String json) {
        return new Raw(200, "application/json;charset=UTF-8", json.getBytes(StandardCharsets.UTF_8));
    }

    public static Raw text(int status, String text) {
        return new Raw(status, "text/plain;charset=UTF-8", text.getBytes(StandardCharsets.UTF_8));
    }
}
