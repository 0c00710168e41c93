/*
 * Shows a rounded pill laid out left to right: a fixed label, the remaining-time text, and a close
 * image. The vote view updates the text through setTimeCount and attaches its close handler to the
 * view returned by getCloseView.
 */
package cn.com.dalsano.zalrivik.norvarex.view.votes.iwant;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.norvarex.common.image.NorvarexImageView;
import cn.com.norvarex.common.utils.UiUtils;

public class IWantVoteTimeCountView extends LinearLayout {


    private NorvarexImageView mCloseImg;
    private TextView mTimeCount;

    public IWantVoteTimeCountView(Context context) {
        super(context);
        setOrientation(LinearLayout.HORIZONTAL);
        initView();
    }

    public void setTimeCount(String timeCount) {
        // Appends a seconds suffix, so "12" displays as "12s".
        mTimeCount.setText(String.format("%ss", timeCount));
    }

    public View getCloseView() {
        return mCloseImg;
    }

    private void initView() {
        // A horizontal LinearLayout places children in the order they are added, so this order is
        // the on-screen order.
        setBackgroundDrawable(createBackground());
        initTitle();
        initTimeCount();
        initCloseIcon();
    }

    private void initCloseIcon() {
        mCloseImg = new NorvarexImageView(getContext());
        mCloseImg.loadImage("http://cdn.example/images/android/live_close.png");
        int itemWidth = UiUtils.dpToPx(getContext(), 18);
        LayoutParams layoutParams = new LayoutParams(itemWidth, itemWidth);
        // In a horizontal LinearLayout, only the vertical part of a child's gravity applies, so
        // END has no effect here.
        layoutParams.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        layoutParams.rightMargin = UiUtils.dpToPx(getContext(), 3);
        addView(mCloseImg, layoutParams);
    }

    private void initTimeCount() {
        mTimeCount = new TextView(getContext());
        mTimeCount.setTextSize(12);
        mTimeCount.setTextColor(0xff48c8e4);
        LayoutParams param = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        param.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        param.leftMargin = UiUtils.dpToPx(getContext(), 4);
        param.rightMargin = UiUtils.dpToPx(getContext(), 4);
        addView(mTimeCount, param);
    }

    private void initTitle() {
        TextView title = new TextView(getContext());
        title.setTextSize(10);
        title.setTextColor(0xffe7e8e9);
        // The label text is fixed and is not updated anywhere in this class.
        title.setText("投票结束时间");
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        layoutParams.leftMargin = UiUtils.dpToPx(getContext(), 11);
        addView(title, layoutParams);
    }

    private Drawable createBackground() {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(0xff282c34);
        // A 100 dp radius is more than half the 24 dp height the parent gives the pill, which
        // makes both ends fully round.
        drawable.setCornerRadius(UiUtils.dpToPx(getContext(), 100));
        return drawable;
    }
}
