package stubserver;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * Stand-in web server (test code): images (imageUrls.*). GET /images/...
 * answers a PNG of one solid colour, the colour taken from the path (so different images look
 * different), the size from the "wid"/"hei" parameters (default 120 by 120, at most 1000).
 */
public class ImagesHandler extends BaseHandler {

    private static final int DEFAULT_SIZE = 120;
    private static final int MAX_SIZE = 1000;

    ImagesHandler(StubServer server) {
        super(server);
        get("/images/*", this::image);
    }

    private void image(Exchange exchange) throws IOException {
        int height = Math.min(MAX_SIZE, Math.max(1, exchange.queryInt("hei", DEFAULT_SIZE)));
        // Width falls back to the clamped height rather than to 120, so a request with only hei=50
        // gives a 50 by 50 picture.
        int width = Math.min(MAX_SIZE, Math.max(1, exchange.queryInt("wid", height)));
        float hue = (exchange.path().hashCode() & 0xffff) / (float) 0x10000;
        int rgb = java.awt.Color.HSBtoRGB(hue, 0.45f, 0.85f);
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        exchange.send(200, "image/png", out.toByteArray());
    }
}
