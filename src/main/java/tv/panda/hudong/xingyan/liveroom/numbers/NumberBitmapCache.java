package tv.panda.hudong.xingyan.liveroom.numbers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

import java.util.ArrayList;
import java.util.List;

/**
 * The combo counters' glyphs: the digits 0-9 (list index = digit) and the leading "x", drawn once
 * in the combo colour and shared by every ComboNumView, PKComboNumView and LuckProgressView until
 * the room clears them.
 */
public final class NumberBitmapCache {

    private static final NumberBitmapCache INSTANCE = new NumberBitmapCache();
    private static final float TEXT_SIZE_DP = 24f;

    private List<Bitmap> numberBitmaps;
    private Bitmap xBitmap;

    private NumberBitmapCache() {
    }

    public static NumberBitmapCache getInstance() {
        return INSTANCE;
    }

    public synchronized List<Bitmap> loadNumberBitmaps(Context context) {
        if (numberBitmaps == null) {
            List<Bitmap> list = new ArrayList<>(10);
            for (int i = 0; i <= 9; i++) {
                list.add(drawGlyph(context, String.valueOf(i)));
            }
            numberBitmaps = list;
        }
        return numberBitmaps;
    }

    public synchronized Bitmap loadXBitmap(Context context) {
        if (xBitmap == null) {
            xBitmap = drawGlyph(context, "x");
        }
        return xBitmap;
    }

    /**
     * Width in px that the "x" and the digits of number take side by side; 0 before the glyphs are
     * loaded.
     */
    public synchronized int getNumberWidth(int number) {
        if (numberBitmaps == null || xBitmap == null) {
            return 0;
        }
        int width = xBitmap.getWidth();
        for (char c : String.valueOf(Math.abs(number)).toCharArray()) {
            width += numberBitmaps.get(c - '0').getWidth();
        }
        return width;
    }

    public synchronized void clear() {
        if (numberBitmaps != null) {
            for (Bitmap bitmap : numberBitmaps) {
                bitmap.recycle();
            }
            numberBitmaps = null;
        }
        if (xBitmap != null) {
            xBitmap.recycle();
            xBitmap = null;
        }
    }

    private static Bitmap drawGlyph(Context context, String text) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(TEXT_SIZE_DP * context.getResources().getDisplayMetrics().density);
        paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD_ITALIC));
        paint.setColor(Color.parseColor("#FFD330"));
        Paint.FontMetrics metrics = paint.getFontMetrics();
        int width = Math.max(1, (int) Math.ceil(paint.measureText(text)));
        int height = Math.max(1, (int) Math.ceil(metrics.descent - metrics.ascent));
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        new Canvas(bitmap).drawText(text, 0, -metrics.ascent, paint);
        return bitmap;
    }
}
