/*
 * Renders text as a QR code bitmap. ZXing's QRCodeWriter encodes the string, with a UTF-8
 * character-set hint, into a BitMatrix of the requested size. Each module is then copied into an
 * ARGB pixel array, black where the module is set and white elsewhere.
 */
package tv.panda.hudong.library.zxing;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Hashtable;

public class ZxingUtil {

	public static Bitmap createQRImage(String url, final int width, final int height) {
		Bitmap bitmap = null;
		try {
			// Null or empty text returns null without encoding. A WriterException also leaves the
			// result null.
			if (TextUtils.isEmpty(url)) {
				return null;
			}
			Hashtable<EncodeHintType, String> hints = new Hashtable<>();
			hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
			BitMatrix bitMatrix = new QRCodeWriter().encode(url,
					BarcodeFormat.QR_CODE, width, height, hints);

			// Row-major buffer: pixel (x, y) sits at y * width + x, so a 200x200 request fills
			// 40000 ints.
			int[] pixels = new int[width * height];

			for (int y = 0; y < height; y++) {
				for (int x = 0; x < width; x++) {
					if (bitMatrix.get(x, y))
						pixels[y * width + x] = 0xff000000;
					else
						pixels[y * width + x] = 0xffffffff;
				}
			}
			bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		} catch (WriterException e) {
			e.printStackTrace();
		}
		return bitmap;
	}
}
