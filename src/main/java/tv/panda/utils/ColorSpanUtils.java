/*
 * Appends text to the builder with a foreground color span that covers only that appended run.
 */
package tv.panda.utils;

import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

/**
 * 传入SpannableStringBuilder，text，color 拼接带颜色的文本
 *
 */
public class ColorSpanUtils {

    public static void appendColoredText(SpannableStringBuilder sb, CharSequence text, int color) {
        SpannableString spannableString = new SpannableString(text);
        ForegroundColorSpan span = new ForegroundColorSpan(color);
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps text appended to the builder later from taking on this
        // color.
        spannableString.setSpan(span, 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        sb.append(spannableString);
    }
}
