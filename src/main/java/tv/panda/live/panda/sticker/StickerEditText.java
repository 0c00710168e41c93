/*
 * An edit text that can paint one background color behind all of its text: setBgMode turns this on
 * or off and setBgColor picks the color. A single StickerBgColorSpan is reused, and each apply
 * sets it again over the whole text, which moves the existing span rather than adding another. As
 * its own text watcher, it stretches the span over the new text after each change in background
 * mode, so typed characters stay covered.
 */
package tv.panda.live.panda.sticker;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;

public class StickerEditText extends AppCompatEditText implements TextWatcher {

    private int bgColor = Color.WHITE;
    private boolean bgMode = false;
    private StickerBgColorSpan bgSpan;

    public StickerEditText(Context context) {
        super(context);
        init();
    }

    public StickerEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public StickerEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }


    public void setBgColor(int color) {
        this.bgColor = color;
        applyBgSpan();
    }

    /**
     * Called from every constructor after super returns, so the field initializers, including the
     * white bgColor, are already set.
     */
    void init() {

        if (bgSpan == null) {
            bgSpan = new StickerBgColorSpan(bgColor);
        }
        addTextChangedListener(this);
    }

    public void setBgMode(boolean bgMode) {
        this.bgMode = bgMode;
        applyBgSpan();
    }

    /**
     * Does nothing on empty text; turning the mode off recolors the span transparent instead of
     * removing it.
     */
    private void applyBgSpan() {
        if (!TextUtils.isEmpty(getText())) {
            bgSpan.setBgColor(bgMode ? bgColor : Color.TRANSPARENT);
            getText().setSpan(bgSpan, 0, getText().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

        if (!TextUtils.isEmpty(s) && bgMode) {

            if (s instanceof Spannable) {
                bgSpan.setBgColor(bgColor);
                Spannable ss = (Spannable) s;
                ss.setSpan(bgSpan, 0, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                bgSpan.setBgColor(bgColor);
                Spannable ss = new SpannableString(s);
                ss.setSpan(bgSpan, 0, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                setText(ss);
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
