/*
 * Builds one winner entry for the scrolling board: a wrap-content frame holding a single-line name
 * label inside a rounded, outlined, half-transparent black pill. setUserName changes the text. The
 * entry carries its own FrameLayout.LayoutParams, which the board reads and edits before adding
 * it.
 */
package cn.com.dalsano.zalrivik.norvarex.view.lottery;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.com.norvarex.common.utils.UiUtils;

public class LotterWinnerItem extends FrameLayout {

    private final Context mContext;
    private TextView mUserName;

    public LotterWinnerItem(Context context) {
        super(context);
        this.mContext = context;
        setParams();
        addUserName();
    }

    private void setParams() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        setLayoutParams(params);
    }

    private void addUserIcon() {
        FrameLayout iconLayout = new FrameLayout(mContext);
        // Builds a 30 dp square frame with a 1 px gold outline and 45 px corners.
        int size = UiUtils.dpToPx(mContext, 30.0F);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(size, size);
        addView(iconLayout, layoutParams);

        GradientDrawable drawable = new GradientDrawable();
        drawable.setStroke(1, 0xfffab54b);
        drawable.setCornerRadius(45);
        iconLayout.setBackgroundDrawable(drawable);
    }

    private void addUserName() {
        mUserName = new TextView(mContext);
        // The height is fixed at 22 dp, and the width follows the text plus 10 dp of padding on
        // each side; limiting it to one line keeps long names from making it taller.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, UiUtils.dpToPx(mContext, 22.0F), Gravity.CENTER_VERTICAL);
        mUserName.setTextSize(12.0F);
        mUserName.setTextColor(0xfffab54b);
        mUserName.setMaxLines(1);
        mUserName.setGravity(Gravity.CENTER);
        mUserName.setPadding(UiUtils.dpToPx(mContext, 10.0F), 0, UiUtils.dpToPx(mContext, 10.0F), 0);
        addView(mUserName, params);

        GradientDrawable drawable = new GradientDrawable();
        drawable.setStroke(1, 0xfffab54b);
        // An alpha of 0x80 gives a black fill at about half opacity behind the gold text and
        // outline.
        drawable.setColor(0x80000000);
        drawable.setCornerRadius(40);
        mUserName.setBackgroundDrawable(drawable);
    }

    public void setUserIcon(String url) {
    }

    public void setUserName(String username) {
        mUserName.setText(username);
    }
}
