/*
 * Builds a styled Spannable from text segments appended in order through a fluent append call.
 * Each segment records its text, a dimension resource id, a color resource id and a bold flag.
 * build concatenates the texts and gives each segment's character range its own size, color and
 * style spans, resolving the resources through the Context passed to create.
 */
package com.pridatra.videoliveplatform.util;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

import java.util.ArrayList;
import java.util.List;

public class SpanTextBuilder {
    private List<Segment> segments;
    private Context context;

    private SpanTextBuilder(Context context) {
        this.context = context;
        segments = new ArrayList<>();
    }

    /**
     * 添加分段文字
     *
     * @param text      文字
     * @param textSize  文字大小
     * @param textColor 文字颜色
     */
    public SpanTextBuilder append(String text, int textSize, int textColor, boolean isBold) {
        Segment segment = new Segment(text, textSize, textColor, isBold);
        segments.add(segment);
        return this;
    }


    /**
     * 创建Spannable, 在 TextView setText
     */
    public Spannable build() {
        SpannableStringBuilder textSpan = new SpannableStringBuilder();
        int start, end;
        end = 0;
        for (int i = 0; i < segments.size(); i++) {
            Segment wrapper = segments.get(i);
            String text = wrapper.getText();

            start = end;
            end = start + text.length();

            textSpan.append(text);

            AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(getContext().getResources().getDimensionPixelSize(wrapper.getSizeRes()));
            // The color is resolved through getColor(int), without a theme.
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(getContext().getResources().getColor(wrapper.getColorRes()));
            StyleSpan styleSpan = new StyleSpan(wrapper.isBold() ? Typeface.BOLD : Typeface.NORMAL);

            // Exclusive on both ends, so text later inserted at a segment's edge does not take on
            // that segment's style.
            textSpan.setSpan(styleSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            textSpan.setSpan(sizeSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            textSpan.setSpan(colorSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return textSpan;
    }

    public static SpanTextBuilder create(Context context) {
        return new SpanTextBuilder(context);
    }

    private class Segment {
        private String text;
        private int sizeRes;
        private int colorRes;
        private boolean bold;

        public Segment(String text, int textSize, int textColor, boolean isBold) {
            this.text = text;
            this.sizeRes = textSize;
            this.colorRes = textColor;
            bold = isBold;
        }

        public String getText() {
            return text;
        }

        public int getSizeRes() {
            return sizeRes;
        }

        public int getColorRes() {
            return colorRes;
        }

        public boolean isBold() {
            return bold;
        }
    }

    public Context getContext() {
        return context;
    }
}
