/*
 * A text view that hands automatic text sizing to a helper, which holds the type, the minimum,
 * maximum and step sizes and the preset sizes. The helper is initialised from the view's
 * attributes once the superclass constructor has finished. Each public setter converts its sizes
 * to pixels with the display metrics and stores them in the helper. It then calls setupAutoSize
 * and resizes the text at once when that call reports success. Layout passes then keep resizing
 * the text while auto-size is on.
 */
package com.tencent.xadlibrary;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.os.BuildCompat;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import java.util.Arrays;

public class XAutoSizeTextView extends AppCompatTextView {

    /**
     * Field initialisers run only after the superclass constructor returns, so this is still null
     * during that constructor; that is why the overrides below check it for null.
     */
    private AutoSizeHelper autoSizeHelper = new AutoSizeHelper(this);

    public XAutoSizeTextView(Context context) {
        this(context, null);
    }

    public XAutoSizeTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public XAutoSizeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Runs after super so that the styled attributes are read with the view already set up.
        autoSizeHelper.init(attrs, defStyleAttr);
    }

    /**
     * The helper keeps float pixel values, rounded here; after auto-size is turned off they are
     * -1, which rounds to -1.
     */
    public int getXAutoSizeMaxTextSize() {
        return Math.round(autoSizeHelper.maxTextSize);
    }

    public int getXAutoSizeMinTextSize() {
        return Math.round(autoSizeHelper.minTextSize);
    }

    public int getXAutoSizeStepGranularity() {
        return Math.round(autoSizeHelper.stepGranularity);
    }

    public int[] getXAutoSizeTextAvailableSizes() {
        // Returns the helper's own array, so changes made by the caller reach the helper.
        return autoSizeHelper.availableSizes;
    }

    public int getXAutoSizeTextType() {
        return autoSizeHelper.type;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // needsAutoSize makes a pass skip resizing once after it is cleared; setting it back to
        // true afterwards makes every later pass resize.
        if (autoSizeHelper != null) {
            if (autoSizeHelper.isAutoSizeEnabled()) {
                if (autoSizeHelper.needsAutoSize) {
                    autoSizeHelper.autoSizeText();
                }
                autoSizeHelper.needsAutoSize = true;
            }
        }
    }

    @Override
    public void setTextSize(int unit, float size) {
        // From Android O the platform handles the size. On older versions an explicit size is
        // dropped while auto-size is on, so it cannot override the computed size. It is also
        // dropped when the helper does not exist yet.
        if (BuildCompat.isAtLeastO()) {
            super.setTextSize(unit, size);
        } else if (autoSizeHelper != null) {
            if (!autoSizeHelper.isAutoSizeEnabled()) {
                autoSizeHelper.setTextSizeInternal(unit, size);
            }
        }
    }

    public void setXAutoSizeTextTypeUniformWithConfiguration(int minTextSize, int maxTextSize,
            int stepSize, int unit) {
        DisplayMetrics displayMetrics = autoSizeHelper.textView.getResources().getDisplayMetrics();
        // Converts each value from the given unit to pixels; for example, 12 in sp at a scaled
        // density of 2 becomes 24 px.
        autoSizeHelper.setUniformConfiguration(TypedValue.applyDimension(unit, minTextSize, displayMetrics),
                TypedValue.applyDimension(unit, maxTextSize, displayMetrics),
                TypedValue.applyDimension(unit, stepSize, displayMetrics));
        if (autoSizeHelper.setupAutoSize()) {
            autoSizeHelper.autoSizeText();
        }
    }

    public void setXAutoSizeTextTypeUniformWithPresetSizes(@NonNull int[] presetSizes, int unit) {
        int length = presetSizes.length;
        if (length > 0) {
            int[] sizes = new int[length];
            // Unit 0 is TypedValue.COMPLEX_UNIT_PX, so the values are already pixels and are
            // copied unchanged; other units are converted and rounded.
            if (unit == 0) {
                sizes = Arrays.copyOf(presetSizes, length);
            } else {
                DisplayMetrics displayMetrics = autoSizeHelper.textView.getResources().getDisplayMetrics();
                for (int i = 0; i < length; i++) {
                    sizes[i] = Math.round(TypedValue.applyDimension(unit, presetSizes[i], displayMetrics));
                }
            }
            autoSizeHelper.availableSizes = AutoSizeHelper.cleanupPresetSizes(sizes);
            // Throws when nothing usable is left after cleanup, quoting the caller's original
            // array.
            if (!autoSizeHelper.setupPresetSizes()) {
                throw new IllegalArgumentException("None of the preset sizes is valid: " + Arrays.toString(presetSizes));
            }
        } else {
            // An empty array only turns off preset sizes, and the uniform configuration stays as
            // it was.
            autoSizeHelper.hasPresetSizes = false;
        }
        if (autoSizeHelper.setupAutoSize()) {
            autoSizeHelper.autoSizeText();
        }
    }

    public void setXAutoSizeTextTypeWithDefaults(final int autoSizeTextType) {
        // Type 0 turns auto-size off and puts every size back to the -1 sentinel. Type 1 sets up
        // uniform sizing from 12 sp to 112 sp with a step of 1, passed as pixels without
        // conversion. Any other value throws.
        switch (autoSizeTextType) {
            case 0:
                // no auto-size
                autoSizeHelper.type = 0;
                autoSizeHelper.minTextSize = -1.0F;
                autoSizeHelper.maxTextSize = -1.0F;
                autoSizeHelper.stepGranularity = -1.0F;
                autoSizeHelper.availableSizes = new int[0];
                autoSizeHelper.needsAutoSize = false;
                break;
            case 1: {
                // uniform auto-size from 12sp to 112sp in 1px steps
                DisplayMetrics displayMetrics = autoSizeHelper.textView.getResources().getDisplayMetrics();
                autoSizeHelper.setUniformConfiguration(
                        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12.0F, displayMetrics),
                        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 112.0F, displayMetrics), 1.0F);
                if (autoSizeHelper.setupAutoSize()) {
                    autoSizeHelper.autoSizeText();
                }
                break;
            }
            default:
                throw new IllegalArgumentException("Unknown auto-size text type: " + autoSizeTextType);
        }
    }
}
