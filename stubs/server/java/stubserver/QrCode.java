/*
 * Part of the backend stand-in (see StubServer): the QR codes the server hands out. Content scheme
 * the app's scanner acts on: "shuifu://member/<memberId>", "shuifu://group/<groupId>",
 * "shuifu://enterprise/<enterpriseId>" and "shuifu://weblogin/<token>". Pictures are PNGs drawn
 * with zxing core, stored with the server's files.
 */
package stubserver;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public final class QrCode {
    public static final String MEMBER = "shuifu://member/";
    public static final String GROUP = "shuifu://group/";
    public static final String ENTERPRISE = "shuifu://enterprise/";
    public static final String WEB_LOGIN = "shuifu://weblogin/";

    private QrCode() {
    }

    /** Draws the content as a QR PNG, stores it and returns its full URL. */
    public static String image(StubServer server, String content) throws IOException {
        try {
            Map<EncodeHintType, Object> hints = new HashMap<>();
            hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
            hints.put(EncodeHintType.MARGIN, 1);
            BitMatrix m = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, 300, 300, hints);
            BufferedImage img = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < m.getWidth(); x++) {
                for (int y = 0; y < m.getHeight(); y++) {
                    img.setRGB(x, y, m.get(x, y) ? 0x000000 : 0xFFFFFF);
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            String name = "qr_" + content.replaceAll("[^A-Za-z0-9]", "_") + ".png";
            return server.fileUrl(server.store(new Req.Upload(name, out.toByteArray())));
        } catch (WriterException e) {
            throw new IOException(e);
        }
    }

    /** The id after the prefix when the content has that form ("shuifu://group/12" → 12), else null. */
    public static Integer id(String content, String prefix) {
        if (content == null || !content.trim().startsWith(prefix)) return null;
        try {
            return Integer.valueOf(content.trim().substring(prefix.length()).replaceAll("/+$", ""));
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
