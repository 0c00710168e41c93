/*
 * Renders a string as a QR code bitmap. The content is encoded into a bit matrix with UTF-8 as the
 * character set, and each module is then painted as an opaque black or white ARGB pixel.
 */
package tv.panda.xingyan.lib.zxing;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Hashtable;

public class ZxingUtil {
    /**
     * 生成QRCode
     *
     * @param str    内容
     * @param width  宽度
     * @param height 高度
     * @return 二维码图片，内容为空或生成失败时为 null
     */
    public static Bitmap createQRImage(String str, int width, int height) {
        try {
            // Null or empty content returns null before any encoding, which is the same result a
            // failed encode gives.
            if (TextUtils.isEmpty(str)) {
                return null;
            }
            Hashtable<EncodeHintType, String> hst = new Hashtable<EncodeHintType, String>();
            hst.put(EncodeHintType.CHARACTER_SET, "utf-8");
            BitMatrix matrix = new QRCodeWriter().encode(str, BarcodeFormat.QR_CODE, width, height, hst);

            // The buffer is row-major, so pixel (x, y) sits at y * width + x. For width 200, the
            // point (3, 1) is index 203, which matches the stride of width that setPixels uses
            // below.
            int[] pixels = new int[width * height];
            // 下面这里按照二维码的算法，逐个生成二维码的图片，两个for循环是图片横列扫描的结果
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    if (matrix.get(x, y)) {
                        pixels[y * width + x] = 0xff000000;
                    } else {
                        pixels[y * width + x] = 0xffffffff;
                    }
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            return bitmap;
        } catch (WriterException e) {
            e.printStackTrace();
        }

        return null;
    }
}
