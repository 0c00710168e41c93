package com.tencent.xadlibrary;

import android.content.res.TypedArray;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Auto-size state of an XAutoSizeTextView: type 0 (none) or 1 (uniform), the bounds and step in
 * pixels, the sizes to choose from, and the fit of the text into the view by a binary search.
 * The attributes are appcompat's autoSizeTextType, autoSizeMinTextSize, autoSizeMaxTextSize,
 * autoSizeStepGranularity and autoSizePresetSizes.
 */
final class AutoSizeHelper {
    final TextView textView;
    int type = 0;
    float minTextSize = -1.0F;
    float maxTextSize = -1.0F;
    float stepGranularity = -1.0F;
    int[] availableSizes = new int[0];
    boolean hasPresetSizes = false;
    boolean needsAutoSize = false;
    private final TextPaint paint = new TextPaint();

    AutoSizeHelper(TextView textView) {
        this.textView = textView;
    }

    void init(AttributeSet attrs, int defStyleAttr) {
        TypedArray a = textView.getContext().obtainStyledAttributes(attrs,
                android.support.v7.appcompat.R.styleable.AppCompatTextView, defStyleAttr, 0);
        float min = -1.0F;
        float max = -1.0F;
        float step = -1.0F;
        try {
            type = a.getInt(android.support.v7.appcompat.R.styleable.AppCompatTextView_autoSizeTextType, 0);
            step = a.getDimension(android.support.v7.appcompat.R.styleable.AppCompatTextView_autoSizeStepGranularity, -1.0F);
            min = a.getDimension(android.support.v7.appcompat.R.styleable.AppCompatTextView_autoSizeMinTextSize, -1.0F);
            max = a.getDimension(android.support.v7.appcompat.R.styleable.AppCompatTextView_autoSizeMaxTextSize, -1.0F);
            int presetId = a.getResourceId(android.support.v7.appcompat.R.styleable.AppCompatTextView_autoSizePresetSizes, 0);
            if (presetId > 0) {
                TypedArray presets = a.getResources().obtainTypedArray(presetId);
                int[] sizes = new int[presets.length()];
                for (int i = 0; i < sizes.length; i++) {
                    sizes[i] = presets.getDimensionPixelSize(i, -1);
                }
                presets.recycle();
                availableSizes = cleanupPresetSizes(sizes);
                setupPresetSizes();
            }
        } finally {
            a.recycle();
        }
        if (type == 1) {
            if (!hasPresetSizes) {
                DisplayMetrics dm = textView.getResources().getDisplayMetrics();
                if (min == -1.0F) {
                    min = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12.0F, dm);
                }
                if (max == -1.0F) {
                    max = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 112.0F, dm);
                }
                if (step == -1.0F) {
                    step = 1.0F;
                }
                setUniformConfiguration(min, max, step);
            }
            setupAutoSize();
        } else {
            type = 0;
        }
    }

    boolean isAutoSizeEnabled() {
        return type != 0;
    }

    void setUniformConfiguration(float min, float max, float step) {
        if (min <= 0.0F) {
            throw new IllegalArgumentException("Minimum auto-size text size (" + min + "px) is less or equal to (0px)");
        }
        if (max <= min) {
            throw new IllegalArgumentException("Maximum auto-size text size (" + max + "px) is less or equal to minimum auto-size text size (" + min + "px)");
        }
        if (step <= 0.0F) {
            throw new IllegalArgumentException("The auto-size step granularity (" + step + "px) is less or equal to (0px)");
        }
        type = 1;
        minTextSize = min;
        maxTextSize = max;
        stepGranularity = step;
        hasPresetSizes = false;
    }

    static int[] cleanupPresetSizes(int[] sizes) {
        int[] sorted = Arrays.copyOf(sizes, sizes.length);
        Arrays.sort(sorted);
        List<Integer> unique = new ArrayList<>();
        for (int size : sorted) {
            if (size > 0 && !unique.contains(size)) {
                unique.add(size);
            }
        }
        int[] result = new int[unique.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = unique.get(i);
        }
        return result;
    }

    boolean setupPresetSizes() {
        hasPresetSizes = availableSizes.length > 0;
        if (hasPresetSizes) {
            type = 1;
            minTextSize = availableSizes[0];
            maxTextSize = availableSizes[availableSizes.length - 1];
            stepGranularity = -1.0F;
        }
        return hasPresetSizes;
    }

    /**
     * Fills availableSizes from the uniform bounds (unless preset sizes are set); true when
     * auto-size is on and the text must be fitted again.
     */
    boolean setupAutoSize() {
        if (type != 1) {
            needsAutoSize = false;
            return false;
        }
        if (!hasPresetSizes || availableSizes.length == 0) {
            int count = (int) Math.floor((maxTextSize - minTextSize) / stepGranularity) + 1;
            int[] sizes = new int[count];
            for (int i = 0; i < count; i++) {
                sizes[i] = Math.round(minTextSize + i * stepGranularity);
            }
            availableSizes = cleanupPresetSizes(sizes);
        }
        needsAutoSize = true;
        return true;
    }

    /**
     * Sets the largest available size with which the text fits the view's inner width and height.
     */
    void autoSizeText() {
        if (!isAutoSizeEnabled() || availableSizes.length == 0) {
            return;
        }
        int width = textView.getMeasuredWidth() - textView.getTotalPaddingLeft() - textView.getTotalPaddingRight();
        int height = textView.getHeight() - textView.getCompoundPaddingBottom() - textView.getCompoundPaddingTop();
        if (width <= 0 || height <= 0) {
            return;
        }
        int low = 0;
        int high = availableSizes.length - 1;
        int best = 0;
        while (low <= high) {
            int mid = (low + high) / 2;
            if (fits(availableSizes[mid], width, height)) {
                best = mid;
                low = mid + 1;
            } else {
                high = mid - 1;
            }
        }
        float size = availableSizes[best];
        if (size != textView.getTextSize()) {
            setTextSizeInternal(TypedValue.COMPLEX_UNIT_PX, size);
        }
    }

    private boolean fits(int size, int width, int height) {
        CharSequence text = textView.getText();
        paint.set(textView.getPaint());
        paint.setTextSize(size);
        StaticLayout layout = new StaticLayout(text, paint, width, Layout.Alignment.ALIGN_NORMAL,
                textView.getLineSpacingMultiplier(), textView.getLineSpacingExtra(), textView.getIncludeFontPadding());
        int maxLines = textView.getMaxLines();
        if (maxLines != -1 && layout.getLineCount() > maxLines) {
            return false;
        }
        return layout.getHeight() <= height;
    }

    void setTextSizeInternal(int unit, float size) {
        float px = TypedValue.applyDimension(unit, size, textView.getResources().getDisplayMetrics());
        if (px != textView.getPaint().getTextSize()) {
            textView.getPaint().setTextSize(px);
            if (textView.getLayout() != null) {
                needsAutoSize = false;
                textView.requestLayout();
                textView.invalidate();
            }
        }
    }
}
