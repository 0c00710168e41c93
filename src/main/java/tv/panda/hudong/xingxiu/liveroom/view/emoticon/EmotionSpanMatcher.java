/*
 * Finds every emoticon token of the form "[:" up to the next "]" in a builder and covers it with
 * an image span, leaving the text itself in place. Each token is looked up in FaceResourceMap.
 * Known ones are loaded as GIFs through GifImageGetter for the given view, scaled to the emotion
 * height dimension and attached as BottomImageSpan. Unknown tokens keep their plain text. Matching
 * runs recursively, one call per token.
 */
package tv.panda.hudong.xingxiu.liveroom.view.emoticon;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import tv.panda.hudong.library.logger.HDLogger;
import tv.panda.hudong.xingxiu.R;

/**
 * 表情spanabel匹配工具类
 * 提供字符串表情处理
 */
public class EmotionSpanMatcher {

    public static void applyEmotionSpans(Context context, View watcher, SpannableStringBuilder builder) {
        applyEmotionPattern(context, watcher, builder);
    }

    private static void applyEmotionPattern(Context context, View watcher, SpannableStringBuilder builder) {
        // A token starts with "[:" and stops at the first "]", so in "[:a]b]" only "[:a]" matches.
        Pattern mPattern = Pattern.compile("\\[:[^\\]]*\\]",
                Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
        Matcher matcher = mPattern.matcher(builder.toString());
        startEmotionMatching(context, watcher, matcher, builder);
    }

    private static void startEmotionMatching(Context context, View watcher, Matcher matcher, SpannableStringBuilder builder) {
        int faceSize = context.getResources().getDimensionPixelSize(R.dimen.cmt_emotion_height);
        replaceEmotionMatch(watcher, matcher, builder, 0, faceSize);
    }

    private static void replaceEmotionMatch(View watcher, Matcher matcher, SpannableStringBuilder builder, int start, int faceSize) {
        // find(start) resets the matcher and searches from start, and the next search begins at
        // this match's end, so tokens never overlap and recursion stops once no token remains.
        if (matcher.find(start)) {
            int s = matcher.start();
            int e = matcher.end();
            String group = matcher.group();
            HDLogger.t("XYEmotionSpanMatcher").e("setGifSpan group: " + group);
            String face = FaceResourceMap.getInstance().getFaceResource(group);
            if (!TextUtils.isEmpty(face)) {
                try {
                    // The map yields a .png path; the .gif file of the same name is loaded
                    // instead.
                    String gif = face.replace(".png", ".gif");
                    Drawable drawable = loadEmotionDrawable(gif, watcher);
                    // Scales to the fixed height while keeping aspect ratio: a 60x40 drawable with
                    // faceSize 30 gets width 60 * 30 / 40 = 45. A zero intrinsic height throws
                    // here, and the catch then skips only this token.
                    drawable.setBounds(0, 0, drawable.getIntrinsicWidth() * faceSize / drawable.getIntrinsicHeight(), faceSize);
                    builder.setSpan(new BottomImageSpan(drawable), s, e, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
            replaceEmotionMatch(watcher, matcher, builder, e, faceSize);
        }
    }

    private static Drawable loadEmotionDrawable(String path, View view) {
        Context context = view.getContext();
        Drawable drawable = GifImageGetter.getOrCreate(context, view).getDrawable(path);
        return drawable;
    }
}
