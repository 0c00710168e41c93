/*
 * A compound view that inflates hd_layout_guess_show into itself and binds three child text views:
 * a title, a rate and a support count. Every constructor passes its arguments on to init. init
 * binds the children, then reads the GuessShowView styleable attributes, so XML can preset the
 * title background, the title text and the rate colour. After construction, the public setters
 * write straight to those children. The rate is printed with two decimals, the support count goes
 * through a string resource, and the title can change colour, size, weight, text and background.
 * Each setter changes only its own property, so they can be called in any order.
 */
package tv.panda.hudong.library.biz.guess;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Locale;

import tv.panda.hudong.library.R;

public class GuessShowView extends LinearLayout {

    private TextView mLayoutGuessShowTitle;
    private TextView mLayoutGuessShowRate;
    private TextView mLayoutGuessShowPersonSupport;

    public GuessShowView(Context context) {
        super(context);
        // Passing 0 for both style arguments means no default style attribute and no default style
        // resource, so with null attrs only the theme and later setter calls shape the view.
        init(context
                , null, 0, 0);
    }

    public GuessShowView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context
                , attrs, 0, 0);
    }

    public GuessShowView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context
                , attrs, defStyleAttr, 0);
    }

    /**
     * This constructor only works on API 21 and above, where LinearLayout has the four-argument
     * constructor; the other three cover older devices.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public GuessShowView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context
                , attrs, defStyleAttr, defStyleRes);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // Because attachToRoot is true, inflate returns this view itself, so the findViewById
        // calls below search the children it just added.
        View layout = LayoutInflater.from(context).inflate(R.layout.hd_layout_guess_show, this, true);
        mLayoutGuessShowTitle = (TextView) layout.findViewById(R.id.hd_layout_guess_show_title);
        mLayoutGuessShowRate = (TextView) layout.findViewById(R.id.hd_layout_guess_show_rate);
        mLayoutGuessShowPersonSupport = (TextView) layout.findViewById(R.id.hd_layout_guess_show_person_support);
        // Values come from the XML attributes first, then defStyleAttr, then defStyleRes; a
        // missing title background gives null, which leaves the title with no background.
        TypedArray typedArray = context.
                obtainStyledAttributes(attrs, R.styleable.GuessShowView, defStyleAttr, defStyleRes);
        final Drawable titleBackground = typedArray.getDrawable(R.styleable.GuessShowView_title_background);
        // setBackground only exists from API 16, so older devices use setBackgroundDrawable, which
        // has the same effect.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
            mLayoutGuessShowTitle.setBackground(titleBackground);
        } else {
            mLayoutGuessShowTitle.setBackgroundDrawable(titleBackground);
        }
        // text color applies to the rate text, black by default
        ColorStateList titleNameStateList = typedArray.getColorStateList(R.styleable.GuessShowView_android_textColor);
        if (titleNameStateList == null) {
            titleNameStateList = ColorStateList.valueOf(Color.BLACK);
        }
        mLayoutGuessShowRate.setTextColor(titleNameStateList);
        // A missing android:text attribute gives null, and the title then shows no text.
        CharSequence title = typedArray.getText(R.styleable.GuessShowView_android_text);
        mLayoutGuessShowTitle.setText(title);
        // The TypedArray must be recycled once the last value has been read; no reads may follow
        // this call.
        typedArray.recycle();
    }

    /**
     * 赔率
     *
     * @param number
     */
    public void setGuessShowRateNumber(float number) {
        if (mLayoutGuessShowRate != null) {
            // The output always has two decimal places in the device locale, so 1.5f becomes
            // "1.50", or "1,50" in a locale that uses a decimal comma.
            mLayoutGuessShowRate.setText(String.format(Locale.getDefault(), "%.02f", number));
        }
    }

    /**
     * 支持总数
     *
     * @param number
     */
    public void setGuessShowSupportNumber(long number) {
        if (mLayoutGuessShowPersonSupport != null) {
            // The count is the format argument of the string resource, so the resource's
            // placeholder decides how it is shown.
            mLayoutGuessShowPersonSupport.setText(
                    getContext().getString(R.string.hd_layout_guess_show_person_support_number_text, number)
            );
        }
    }

    /**
     * 标题文本颜色
     *
     * @param color
     */
    public void setGuessShowTitleColor(int color) {
        if (mLayoutGuessShowTitle != null) {
            mLayoutGuessShowTitle.setTextColor(color);
        }
    }

    /**
     * 标题文字
     *
     * @param title
     */
    public void setGuessShowTitleText(String title) {
        if (mLayoutGuessShowTitle != null) {
            mLayoutGuessShowTitle.setText(title);
        }
    }

    /**
     * 标题字体大小
     *
     * @param size
     */
    public void setGuessShowTitleSize(int size) {
        if (mLayoutGuessShowTitle != null) {
            // TextView.setTextSize(float) treats the value as scaled pixels, so 14 means 14sp,
            // which follows the user's font-size setting.
            mLayoutGuessShowTitle.setTextSize(size);
        }
    }

    /**
     * 赔率字体大小
     *
     * @param size
     */
    public void setGuessRateSize(int size) {
        if (mLayoutGuessShowRate != null) {
            mLayoutGuessShowRate.setTextSize(size);
        }
    }

    /**
     * 标题字体加粗
     */
    public void setGuessShowTitleBold() {
        if (mLayoutGuessShowTitle != null) {
            // Passing the current typeface keeps its font family and asks for the bold style of
            // it.
            mLayoutGuessShowTitle.setTypeface(mLayoutGuessShowTitle.getTypeface(), Typeface.BOLD);
        }
    }

    /**
     * 标题背景设置
     *
     * @param background
     */
    public void setGuessShowTitleBackgroundDrawable(Drawable background) {
        // This uses the same API-level split as init, and passing null removes the title
        // background.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
            mLayoutGuessShowTitle.setBackground(background);
        } else {
            mLayoutGuessShowTitle.setBackgroundDrawable(background);
        }
    }

    /**
     * 赔率分数色值
     *
     * @param color
     */
    public void setGuessShowRateColor(int color) {
        if (mLayoutGuessShowRate != null) {
            mLayoutGuessShowRate.setTextColor(color);
        }
    }


}
