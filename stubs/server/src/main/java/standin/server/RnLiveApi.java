package standin.server;

import standin.server.ShopState.Post;
import standin.server.ShopState.Product;
import standin.server.ShopState.Sku;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Live status and AI wine recognition (live/ui/LivePlayerActivity, home/ui/HomeAiFragment).
 *
 * `mao-friend-api/direct/directStatus`: data "0" while the live is on the air (`ShopState.liveOn`), "1" once it
 * has ended. Recognition stands in for an AI service: a photo that decodes as an image is taken as the catalogue's
 * first product, marked over the whole picture;
 * anything else is "not recognised" (status -1). The product id travels as `titleId`; its features are its skus
 * (`scanning/distinguish`), the tags pick skus (`scanning/distinguishbytezheng`, `tezheng` = sku ids), topics are
 * the posts that name the product; `wineKnowledge/shareWine` shares it.
 */
final class RnLiveApi implements Api {

    @Override
    public void register(ShopServer server) {
        server.route("mao-friend-api/direct/directStatus", this::directStatus);
        server.route("scanning/nscan", this::nscan);
        server.route("scanning/scan", this::scan);
        server.route("scanning/distinguish", this::distinguish);
        server.route("scanning/distinguishbytezheng", this::distinguish);
        server.route("wineKnowledge/shareWine", this::shareWine);
    }

    private Object directStatus(Req req) {
        return Envelope.ok(req.state.liveOn ? "0" : "1");
    }

    /** width and height of the uploaded picture, or null when no image came. */
    private static int[] picture(Req req) {
        byte[] file = req.files.get("file");
        if (file == null) {
            return null;
        }
        try {
            BufferedImage img = ImageIO.read(new ByteArrayInputStream(file));
            return img == null ? null : new int[]{img.getWidth(), img.getHeight()};
        } catch (IOException e) {
            return null;
        }
    }

    private static Product recognised(ShopState s) {
        for (Product p : s.products.values()) {
            return p;
        }
        return null;
    }

    private static Product titled(Req req) {
        Product p = req.state.product(req.longParam("titleId", -1));
        return p != null ? p : recognised(req.state);
    }

    private static Map<String, Object> mark(Product p, int[] size) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("probablity", 0.9);
        r.put("name", p.name);
        r.put("type", 1);
        r.put("titleId", p.id);
        r.put("rectangle", new int[]{0, 0, size[0], size[1]});
        return r;
    }

    private Object nscan(Req req) {
        int[] size = picture(req);
        Product p = recognised(req.state);
        Map<String, Object> data = new LinkedHashMap<>();
        if (size == null || p == null) {
            data.put("status", -1);
            data.put("result", new ArrayList<>());
            return Envelope.ok(data);
        }
        data.put("status", 1);
        data.put("imgurl", "https://images.example/ai/" + req.state.nextId() + ".jpg");
        data.put("result", Arrays.asList(mark(p, size)));
        data.put("count", "1");
        data.put("featureType", 1);
        data.put("titleId", p.id);
        return Envelope.ok(data);
    }

    private Object scan(Req req) {
        int[] size = picture(req);
        Product p = recognised(req.state);
        Map<String, Object> data = new LinkedHashMap<>();
        if (size == null || p == null) {
            data.put("status", -1);
            data.put("desc", "未识别到安检贴，请对准瓶盖重新拍摄");
            data.put("result", new ArrayList<>());
            data.put("topics", new ArrayList<>());
            return Envelope.ok(data);
        }
        data.put("status", 1);
        data.put("desc", "识别到" + p.name + "的安检贴");
        data.put("result", Arrays.asList(mark(p, size)));
        data.put("topics", topics(req, p));
        return Envelope.ok(data);
    }

    private Object distinguish(Req req) {
        Product p = titled(req);
        if (p == null) {
            return Envelope.fail("", "没有识别结果");
        }
        List<String> picked = new ArrayList<>();
        for (String id : req.param("tezheng", "").split(",")) {
            if (!id.trim().isEmpty()) {
                picked.add(id.trim());
            }
        }
        List<Object> features = new ArrayList<>();
        List<Object> tags = new ArrayList<>();
        for (Sku sku : p.skus) {
            String id = String.valueOf(sku.id);
            Map<String, Object> tag = new LinkedHashMap<>();
            tag.put("name", sku.spec);
            tag.put("value", id);
            tag.put("check", picked.contains(id) ? "1" : "0");
            tag.put("imgUrl", sku.image);
            tags.add(tag);
            if (!picked.isEmpty() && !picked.contains(id)) {
                continue;
            }
            Map<String, Object> f = new LinkedHashMap<>();
            f.put("imgUrl", sku.image != null ? sku.image : p.image);
            f.put("name", p.name);
            f.put("button", "chakan");
            f.put("probablity", picked.isEmpty() ? 1.0 / p.skus.size() : 1.0);
            f.put("featureDesc", p.subTitle);
            f.put("featureType", 1);
            f.put("featureName", sku.spec);
            f.put("featureCompareUrl", "https://s.shopapp.example/ai/feature/" + sku.id);
            features.add(f);
        }
        Map<String, Object> group = new LinkedHashMap<>();
        group.put("title", "规格");
        group.put("value", tags);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("status", 1);
        data.put("desc", "识别结果：" + p.name);
        data.put("features", features);
        data.put("tezhengList", Arrays.asList(group));
        data.put("topics", topics(req, p));
        return Envelope.ok(data);
    }

    /** the posts that name the product. */
    private static List<Object> topics(Req req, Product p) {
        List<Object> list = new ArrayList<>();
        for (Post post : req.state.posts.values()) {
            if ((post.title != null && post.title.contains(p.name))
                    || (post.content != null && post.content.contains(p.name))) {
                list.add(HailiaoApi.row(req.state, post, req.userOrNull()));
            }
        }
        return list;
    }

    private Object shareWine(Req req) {
        Product p = titled(req);
        if (p == null) {
            return Envelope.fail("", "没有识别结果");
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("shareTitle", "AI识酒：" + p.name);
        data.put("shareContent", p.subTitle);
        data.put("shareImageUrl", p.image);
        data.put("shareUrl", "https://s.shopapp.example/ai/share/" + p.id);
        return Envelope.ok(data);
    }
}
