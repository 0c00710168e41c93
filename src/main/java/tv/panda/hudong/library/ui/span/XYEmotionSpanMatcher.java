/*
 * Replaces emotion tokens written as "[:" then a name then "]" in a SpannableStringBuilder with
 * animated GIF spans. Each token's text is looked up through EmotionHelper to get a file name, and
 * ".png" is swapped for ".gif". The GIF is loaded through the TextView's shared GifImageGetter, so
 * it keeps animating in that view. It is scaled to a target height, taken from a dimension
 * resource or given by the caller, and set as a span over the token. The text itself is never
 * changed. Matching runs over a String copy, and its offsets stay valid because setting spans
 * leaves the characters in place.
 */
package tv.panda.hudong.library.ui.span;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import tv.panda.hudong.library.R;
import tv.panda.hudong.library.biz.helper.EmotionHelper;
import tv.panda.hudong.library.logger.HDLogger;

public class XYEmotionSpanMatcher {

    private static final String TAG = "XYEmotionSpanMatcher";

    public static void loadGifSpan(Context mContext, TextView view, SpannableStringBuilder ssb) {
        formatGifSpan(mContext, view, ssb);
    }

    public static void loadGifSpan(TextView view, SpannableStringBuilder ssb, int height) {
        formatGifSpan(view, ssb, height);
    }


    private static void formatGifSpan(Context mContext, TextView view, SpannableStringBuilder ssb) {
        // Matches "[:" then any characters except "]" up to the first "]". In "hi [:smile] ok" the
        // token runs from 3 to 11.
        String regex = "\\[:[^\\]]*\\]";
        Pattern pattern = Pattern.compile(regex, Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
        Matcher matcher = pattern.matcher(ssb.toString());
        setGifSpan(mContext, view, matcher, ssb);
    }

    private static void formatGifSpan(TextView view, SpannableStringBuilder ssb, int height) {
        String regex = "\\[:[^\\]]*\\]";
        Pattern pattern = Pattern.compile(regex, Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
        Matcher matcher = pattern.matcher(ssb.toString());
        setGifSpan(view, matcher, ssb, 0, height);
    }


    /**
     * 遍历需要设置GIF表情的地方
     */
    private static void setGifSpan(Context mContext, TextView view,Matcher matcher, SpannableStringBuilder ssb) {
        // The default height is the same emotion height resource that SiteLevelSpan uses for
        // badges.
        setGifSpan(view, matcher, ssb, 0, mContext.getResources().getDimensionPixelSize(R.dimen.cmt_emotion_height));
    }

    /**
     * 遍历需要设置GIF表情的地方
     */
    private static void setGifSpan(TextView view, Matcher matcher, SpannableStringBuilder ssb, int from, int height) {
        // find(from) resets the matcher and searches from that index. Recursion stops when no
        // token remains.
        if (!matcher.find(from)) {
            return;
        }

        int start = matcher.start();
        int end = matcher.end();
        String group = matcher.group();
        HDLogger.t(TAG).e("setGifSpan group: " + group);
        String gifName = EmotionHelper.getInstance().findEmotionFileNameByText(group);
        // Tokens with no known emotion stay as plain text, and the scan goes on past them.
        if (!TextUtils.isEmpty(gifName)) {
            try {
                gifName = gifName.replace(".png", ".gif");
                Drawable drawable = getUrlDrawable(gifName, view);
                //按指定高度等比缩放
                int resizeWidth = drawable.getIntrinsicWidth() * height / drawable.getIntrinsicHeight();
                drawable.setBounds(0, 0, resizeWidth, height);
                XYEmotionGIfSpan xyEmotionSpan = new XYEmotionGIfSpan(drawable);
                // EXCLUSIVE_EXCLUSIVE keeps the span from growing over text inserted at either
                // edge of the token.
                ssb.setSpan(xyEmotionSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Continues from this token's end, so each token is handled once. Every token adds one
        // level of recursion.
        setGifSpan(view, matcher, ssb, end, height);
    }

    /**
     * 根据表情文件名获取gif Drawable
     */
    private static Drawable getUrlDrawable(String gifName, TextView view) {
        // Uses the getter cached on the view, so all GIFs in one TextView share a single redraw
        // callback.
        GifImageGetter imageGetter = GifImageGetter.get(view.getContext(), view);
        final Drawable drawable = imageGetter.getDrawable(gifName);
        return drawable;
    }
}
