package tv.panda.live.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

/**
 * Appends coloured text and inline images to a chat line.
 */
public final class SpannableUtils {

    private SpannableUtils() {
    }

    public static void appendBitmap(Context context, int imageHeight, SpannableStringBuilder builder, Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        appendDrawable(builder, new BitmapDrawable(context.getResources(), bitmap), imageHeight);
    }

    public static void appendImageRes(Context context, int imageHeight, SpannableStringBuilder builder, int resId) {
        Drawable drawable = ContextCompat.getDrawable(context, resId);
        if (drawable != null) {
            appendDrawable(builder, drawable, imageHeight);
        }
    }

    /**
     * The image keeps its aspect ratio at imageHeight pixels high; Integer.MAX_VALUE keeps its
     * own size.
     */
    private static void appendDrawable(SpannableStringBuilder builder, Drawable drawable, int imageHeight) {
        int w = Math.max(1, drawable.getIntrinsicWidth());
        int h = Math.max(1, drawable.getIntrinsicHeight());
        if (imageHeight != Integer.MAX_VALUE && imageHeight > 0) {
            w = w * imageHeight / h;
            h = imageHeight;
        }
        drawable.setBounds(0, 0, w, h);
        int start = builder.length();
        builder.append(" ");
        builder.setSpan(new DrawableSpan(drawable), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    public static void appendText(SpannableStringBuilder builder, CharSequence text, int textColor) {
        if (text == null) {
            return;
        }
        int start = builder.length();
        builder.append(text);
        builder.setSpan(new ForegroundColorSpan(textColor), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    public static void appendSizedText(SpannableStringBuilder builder, CharSequence text, int textColor, float textSizeInPX) {
        if (text == null) {
            return;
        }
        int start = builder.length();
        appendText(builder, text, textColor);
        builder.setSpan(new AbsoluteSizeSpan((int) textSizeInPX), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
