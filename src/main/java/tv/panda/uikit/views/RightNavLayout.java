package tv.panda.uikit.views;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import tv.panda.imagelib.ImageHelper;

/**
 * A row of a settings-like list: an icon, a title, an optional "hot" badge and tag icon, a
 * description and a tip dot on the right, then an arrow.
 */
public class RightNavLayout extends LinearLayout {

    private final ImageView icon;
    private final TextView title;
    private final TextView hot;
    private final ImageView tagIcon;
    private final TextView desc;
    private final ImageView tip;

    public RightNavLayout(Context context) {
        this(context, null);
    }

    public RightNavLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RightNavLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int pad = dp(15);
        setPadding(pad, 0, pad, 0);
        if (getMinimumHeight() == 0) {
            setMinimumHeight(dp(48));
        }
        icon = new ImageView(context);
        LayoutParams iconLp = new LayoutParams(dp(22), dp(22));
        iconLp.rightMargin = dp(12);
        addView(icon, iconLp);
        title = new TextView(context);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        title.setTextColor(0xFF333333);
        addView(title, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        hot = new TextView(context);
        hot.setText("HOT");
        hot.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        hot.setTextColor(Color.WHITE);
        hot.setBackgroundColor(0xFFFF5A5A);
        hot.setPadding(dp(3), 0, dp(3), 0);
        hot.setVisibility(GONE);
        LayoutParams hotLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        hotLp.leftMargin = dp(6);
        addView(hot, hotLp);
        tagIcon = new ImageView(context);
        tagIcon.setVisibility(GONE);
        LayoutParams tagLp = new LayoutParams(LayoutParams.WRAP_CONTENT, dp(16));
        tagLp.leftMargin = dp(6);
        tagIcon.setAdjustViewBounds(true);
        addView(tagIcon, tagLp);
        desc = new TextView(context);
        desc.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        desc.setTextColor(0xFF999999);
        desc.setGravity(Gravity.END);
        desc.setSingleLine();
        desc.setEllipsize(TextUtils.TruncateAt.END);
        addView(desc, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        tip = new ImageView(context);
        tip.setVisibility(GONE);
        LayoutParams tipLp = new LayoutParams(dp(8), dp(8));
        tipLp.leftMargin = dp(6);
        addView(tip, tipLp);
        TextView arrow = new TextView(context);
        arrow.setText("\u203A");
        arrow.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        arrow.setTextColor(0xFFBBBBBB);
        LayoutParams arrowLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        arrowLp.leftMargin = dp(6);
        addView(arrow, arrowLp);
    }

    private int dp(float value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    public void setTitle(CharSequence text) {
        title.setText(text);
    }

    public void setDesc(CharSequence text) {
        desc.setText(text);
    }

    /** The icon from a URL, with the drawable shown until it loads (or when there is none). */
    public void setIcon(String url, int defResId) {
        if (TextUtils.isEmpty(url)) {
            icon.setImageResource(defResId);
        } else {
            ImageHelper.loadImage(icon, defResId, defResId, url);
        }
    }

    public void setHot(boolean isHot) {
        hot.setVisibility(isHot ? VISIBLE : GONE);
    }

    /** A small image after the title, from a URL; none when the URL is empty. */
    public void setTagIcon(String url, int defResId) {
        if (TextUtils.isEmpty(url)) {
            tagIcon.setVisibility(GONE);
            return;
        }
        tagIcon.setVisibility(VISIBLE);
        ImageHelper.loadImage(tagIcon, defResId, defResId, url);
    }

    /** The drawable of the tip dot (shown with showTip). */
    public RightNavLayout setTipIcon(int resId) {
        tip.setImageResource(resId);
        return this;
    }

    public RightNavLayout showTip(boolean show) {
        tip.setVisibility(show ? VISIBLE : GONE);
        return this;
    }

    public void setHeight(int height) {
        android.view.ViewGroup.LayoutParams lp = getLayoutParams();
        if (lp != null) {
            lp.height = height;
            setLayoutParams(lp);
        } else {
            setMinimumHeight(height);
        }
    }
}
