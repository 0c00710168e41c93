/*
 * Styles a single-line, centred white label on a dark backing for one item of a stacked text list,
 * and reports its measured width and fixed 35dp height so a parent can size the whole stack before
 * showing it; startLeftAnim slides the label in from the left and makes it visible.
 */
package cn.com.dalsano.zalrivik.norvarex.view.txt;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import cn.com.dalsano.zalrivik.norvarex.util.AnimUtils;
import cn.com.dalsano.zalrivik.norvarex.view.NorvarexLiveChainLayout;
import cn.com.norvarex.common.utils.UiUtils;

public class ChainView extends NorvarexLiveChainLayout{


	public ChainView(Context context) {
		super(context);
	}
	
	@Override
	public void initView() {
		super.initView();
		setClickable(true);
		
		mTextView.setTextColor(Color.WHITE);
		mTextView.setTextSize(13f);
		mTextView.setTextScaleX(1f);
		mTextView.setSingleLine();
		mTextView.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
		mTextView.setGravity(Gravity.CENTER);
		mTextView.setBackgroundColor(0xb3000000);		//背景透明度为70%
		int padding = UiUtils.dpToPx(getContext(),15);	//内边距15dp
		mTextView.setPadding(padding, 0, padding, 0);
		mTextView.getBackground().setAlpha(255);
		setTextSize(ViewGroup.LayoutParams.WRAP_CONTENT,UiUtils.dpToPx(getContext(),35));		//高度35dp
	}

	/**
	 * Measures the label with its current text, so call it after setTitle or the width reflects
	 * the old or empty text.
	 */
	public int getTextWidth() {
		return UiUtils.measureWidth(mTextView);
	}
	/**
	 * Returns the same 35dp used as the label height in initView rather than measuring it; change
	 * both together.
	 */
	public int getTextHight() {
		return UiUtils.dpToPx(getContext(),35);
	}
	public void setTitle(String mTitle) {
		mTextView.setText(mTitle);
	}

	/**
	 * Starts the slide-in first and then makes the label visible, so it first appears at the
	 * animation's starting position.
	 */
	public void startLeftAnim() {
		mTextView.startAnimation(AnimUtils.inFromLeftAnimation());
		mTextView.setVisibility(View.VISIBLE);
	}

	@Override
	public void clearAnimation() {
		super.clearAnimation();
	}
}
