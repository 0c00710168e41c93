/*
 * Builds one styled CharSequence from an ordered list of text pieces, each paired with its own
 * span object, and can put the result straight onto a TextView. TextSpan.holder makes the pairs,
 * and getTextSpan appends them while tracking offsets so that each span covers only its own piece.
 */
package tv.panda.hudong.library.utils;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.widget.TextView;

public class TextSpanUtils {

    /**
     * Span 携带者
     */
    public static class TextSpan {
        private String text;
        private Object span;

        private TextSpan(String text, Object span) {
            this.text = text;
            this.span = span;
        }

        public static TextSpan holder(String text, Object span) {
            return new TextSpan(text, span);
        }

        private String getText() {
            return text;
        }

        private Object getSpan() {
            return span;
        }
    }

    /**
     * start is the builder's running length, so the pieces "ab" and "cde" get spans over [0,2) and
     * [2,5). SPAN_EXCLUSIVE_EXCLUSIVE stops a span from growing over text inserted at its edges.
     * With no arguments, an empty builder is returned. Passing one span object in two holders
     * leaves it only on the later piece, because a Spannable keeps each span object once.
     */
    public static CharSequence getTextSpan(TextSpan... textSpans) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        int start = 0;
        for (TextSpan span : textSpans) {
            final String text = span.getText();
            final int end = start + text.length();
            builder.append(span.getText());
            builder.setSpan(span.getSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            start += text.length();
        }
        return builder;
    }

    public static void setTextWithSpan(TextView textView, TextSpan... textSpans) {
        textView.setText(getTextSpan(textSpans));
    }
}
