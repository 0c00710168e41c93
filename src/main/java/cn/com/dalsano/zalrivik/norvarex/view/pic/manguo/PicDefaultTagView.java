/*
 * Default tag layout, shared by the animated variants: a 40dp round logo at one side, with the
 * title strip starting under it and extending toward the video's middle.
 */
package cn.com.dalsano.zalrivik.norvarex.view.pic.manguo;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;

import cn.com.norvarex.common.utils.UiUtils;

/**
 * 图片Tag - 默认
 */

public class PicDefaultTagView extends PicBaseTagView {


    public PicDefaultTagView(Context context) {
        super(context);
    }

    @Override
    public void initView() {
        super.initView();
        // Added after the title, so the logo draws over the title's inner end.
        addView(mLogImgView);
    }

    @Override
    public void loadLeft() {
        // On the left layout the close button is moved to the end edge, away from the logo.
        resetCloseViewParams();
        //标题的处理
        FrameLayout.LayoutParams titleParams = (FrameLayout.LayoutParams) mTitleView.getLayoutParams();
        titleParams.width = mTitleWidth;
        titleParams.height = mTitleHeight;
        titleParams.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
        // The 20dp margin, half of the 40dp logo, tucks the title's square end under the logo, and
        // 10dp of padding keeps the text clear of it.
        titleParams.leftMargin = UiUtils.dpToPx(getContext(), 20);
        mTitleView.setLayoutParams(titleParams);
        mTitleView.setPadding(UiUtils.dpToPx(getContext(), 10), 0, 0, 0);
        setLoadLeftTitleViewBackground();
        // logimg
        FrameLayout.LayoutParams logoParams = (FrameLayout.LayoutParams) mLogImgView.getLayoutParams();
        logoParams.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
        mLogImgView.setLayoutParams(logoParams);
    }

    @Override
    public void loadRight() {
        //标题的处理
        FrameLayout.LayoutParams titleParams = (FrameLayout.LayoutParams) mTitleView.getLayoutParams();
        titleParams.width = mTitleWidth;
        titleParams.height = mTitleHeight;
        titleParams.gravity = (Gravity.END | Gravity.CENTER_VERTICAL);
        // Mirror of loadLeft: 20dp from the end edge, with padding on the logo side.
        titleParams.rightMargin = UiUtils.dpToPx(getContext(), 20);
        mTitleView.setLayoutParams(titleParams);
        mTitleView.setPadding(0, 0, UiUtils.dpToPx(getContext(), 10), 0);
        setLoadRightTitleViewBackground();
        // logimg
        FrameLayout.LayoutParams logoParams = (FrameLayout.LayoutParams) mLogImgView.getLayoutParams();
        logoParams.gravity = (Gravity.END | Gravity.CENTER_VERTICAL);
        mLogImgView.setLayoutParams(logoParams);

    }
}
