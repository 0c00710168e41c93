/*
 * Replaces bracketed emoticon tokens in chat text with drawable spans. applyEmoticons finds each
 * token by regex, then createGifSpan (for ChatTextView) or createImageSpan (for other views) looks
 * it up in the EmoticonRegistry list. Static images come through loadBitmap's shared cache, while
 * GIFs are read from assets on every call. measureFontHeight supplies the line height used for
 * WRAP_CONTENT sizing.
 */
package tv.panda.live.emoji.span;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import pl.droidsonroids.gif.GifDrawable;

import tv.panda.live.emoji.model.EmoticonBean;
import tv.panda.live.emoji.view.ChatTextView;
import tv.panda.live.image.BitmapDecoder2;
import tv.panda.live.log.Logger;
import tv.panda.live.util.BitmapLruCache;
import tv.panda.live.util.DensityUtils;
import tv.panda.live.util.DrawableSpan;

/**
 * EmoticonSpanner - create DrawableSpans for TextViews
 *
 */
public class EmoticonSpanner {
    /**
     * One cache shared by all calls and threads, capped at 1024*1024*2 (2097152) in
     * BitmapLruCache's own units. loadBitmap locks on it.
     */
    private static final BitmapLruCache bitmapCache = new BitmapLruCache(1024 * 1024 * 2);
    private static final String TAG = EmoticonSpanner.class.getSimpleName();

    /**
     * Checking and filling the cache under one lock keeps two threads from decoding the same asset
     * at once. A miss decodes at a 20dp square target. Any failure is printed, and the bitmap
     * found so far, possibly null, is returned.
     */
    public static Bitmap loadBitmap(Context mContext, String assetPath) {
        Bitmap bitmap = null;
        try {
            synchronized (bitmapCache) {
                bitmap = bitmapCache.getBitmap(assetPath);

                if (bitmap == null) {
                    bitmap = BitmapDecoder2.decodeBitmap(mContext, assetPath, (int) DensityUtils.dpToPx(mContext, 20), (int) DensityUtils.dpToPx(mContext, 20));
                    bitmapCache.putBitmap(assetPath, bitmap);
                }
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }

        return bitmap;
    }

    /**
     * Gives the height of one text line from the view's pixel text size, rounded up: a top of
     * -20.3 and a bottom of 5.1 give 25.4, so 26.
     */
    public static int measureFontHeight(TextView textView) {
        Paint p = new Paint();

        p.setTextSize(textView.getTextSize());
        Paint.FontMetrics fm = p.getFontMetrics();

        return (int) Math.ceil(fm.bottom - fm.top);
    }

    /**
     * The first registry entry whose content equals matcher wins, and no match returns null.
     * Height follows the layout constant: MATCH_PARENT keeps the bitmap's intrinsic height,
     * WRAP_CONTENT uses fontHeight, and any other value is taken as pixels.
     */
    public static DrawableSpan createImageSpan(Context mContext, String matcher, int width, int height, int fontHeight) {
        ArrayList<EmoticonBean> emoticonBeen = EmoticonRegistry.getEmoticonBeans();
        DrawableSpan imageSpan = null;

        for (EmoticonBean eb : emoticonBeen) {
            if (!TextUtils.isEmpty(eb.content) && eb.content.equals(matcher)) {
                String iconUri = eb.iconUri;

                /**
                 * use our decoder for the resource
                 */
                Bitmap iconBitmap = EmoticonSpanner.loadBitmap(mContext, iconUri);

                float ratio = (float) iconBitmap.getWidth() / (float) iconBitmap.getHeight();
                Drawable drawable = new BitmapDrawable(mContext.getApplicationContext().getResources(), iconBitmap);

                int dHeight = drawable.getIntrinsicHeight();
                if (height == ViewGroup.LayoutParams.MATCH_PARENT) {
                    dHeight = drawable.getIntrinsicHeight();
                } else if (height == ViewGroup.LayoutParams.WRAP_CONTENT) {
                    dHeight = fontHeight;
                } else {
                    dHeight = height;
                }

                int dWidth = drawable.getIntrinsicWidth();
                if (width == ViewGroup.LayoutParams.MATCH_PARENT) {
                    dWidth = drawable.getIntrinsicWidth();
                } else if (width == ViewGroup.LayoutParams.WRAP_CONTENT) {
                    dWidth = fontHeight;
                } else {
                    dWidth = width;
                }

                Logger.log(TAG, "itemWidth:" + dWidth);
                Logger.log(TAG, "itemHeight:" + dHeight);
                Logger.log(TAG, "ratio:" + ratio);
                Logger.log(TAG, "result:" + (int) (dHeight * ratio));

                // Width is height times the bitmap's aspect ratio, so a 60x40 bitmap at height 30
                // is bounded 45 by 30.
                drawable.setBounds(0, 0, (int) (dHeight * ratio), dHeight);

                imageSpan = new DrawableSpan(drawable);

                break;
            }
        }

        return imageSpan;
    }

    /**
     * Looks the token up as createImageSpan does, but loads an animated drawable from assets,
     * always bounded to a 22dp square regardless of the size arguments.
     */
    public static DrawableSpan createGifSpan(Context mContext, String matcher, int width, int height, int fontHeight) {
        ArrayList<EmoticonBean> emoticonBeen = EmoticonRegistry.getEmoticonBeans();
        DrawableSpan gifSpan = null;

        for (EmoticonBean eb : emoticonBeen) {
            if (!TextUtils.isEmpty(eb.content) && eb.content.equals(matcher)) {
                String gifDrawablePath = eb.iconUri;

                if (gifDrawablePath.endsWith(".png")) {
                    try {
                        // String.replace swaps every "png" in the path, so "face/cry.png" becomes
                        // "face/cry.gif".
                        gifDrawablePath = gifDrawablePath.replace("png", "gif");
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                Drawable gifDrawable = null;
                try {
                    gifDrawable = new GifDrawable(mContext.getAssets(), gifDrawablePath);

                    int dHeight = (int) DensityUtils.dpToPx(mContext, 22);
                    int dWidth = dHeight;

                    gifDrawable.setBounds(0, 0, dHeight, dWidth);

                } catch (Exception ex) {

                }

                gifSpan = new DrawableSpan(gifDrawable);

                break;
            }
        }

        return gifSpan;
    }

    /**
     * Returns true when at least one span was built. Match offsets come from content, so object
     * must hold the same text, since offsets past its length make setSpan throw.
     */
    public static boolean applyEmoticons(Context mContext, TextView textView, String content, Object object, int width, int height) {
        boolean result = false;
        ArrayList<EmoticonBean> emoticonBeen = EmoticonRegistry.getEmoticonBeans();

        int fontHeight = height;
        // fontHeight is measured only for a WRAP_CONTENT width with a view; otherwise it carries
        // the height argument.
        if (width == ViewGroup.LayoutParams.WRAP_CONTENT && textView != null) {
            fontHeight = measureFontHeight(textView);
        }

        // Matches "[:", then one or more ASCII letters, digits or CJK ideographs U+4E00 to U+9FA5,
        // then "]". In "hi[:233]" it finds start 2 and end 8.
        Pattern p = Pattern.compile("\\[:[a-zA-Z0-9\\u4e00-\\u9fa5]+\\]");
        Matcher m = p.matcher(content);

        while (m.find()) {
            if (emoticonBeen == null) {
                break;
            }

            int start = m.start();
            int end = m.end();

            String matcher = content.substring(start, end);

            DrawableSpan drawableSpan = null;
            // A ChatTextView gets animated spans and has its refresh flag set; any other view gets
            // static bitmap spans.
            if (textView instanceof ChatTextView) {
                ChatTextView chatTextView = (ChatTextView) textView;

                if (!chatTextView.isRefreshEmotion()) {
                    chatTextView.setRefreshEmotion(true);
                }

                drawableSpan = createGifSpan(mContext, matcher, width, height, fontHeight);
            } else {
                drawableSpan = createImageSpan(mContext, matcher, width, height, fontHeight);
            }

            // Tokens absent from the registry yield null and stay as plain text.
            if (null != drawableSpan) {
                // INCLUSIVE_EXCLUSIVE lets text inserted at the start join the span. Objects of
                // other types get nothing attached, yet the result still becomes true.
                if (object instanceof SpannableString) {
                    ((SpannableString) object).setSpan(drawableSpan,
                            start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }

                if (object instanceof SpannableStringBuilder) {
                    ((SpannableStringBuilder) object).setSpan(drawableSpan,
                            start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }

                result = true;
            }
        }

        return result;
    }
}
