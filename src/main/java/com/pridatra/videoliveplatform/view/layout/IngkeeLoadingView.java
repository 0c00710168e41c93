/*
 * Centers a loading animation in a vertical layout. Every constructor runs initViews to inflate
 * the internal layout. setVisibility passes each visibility change on to the
 * IngkeeProgressImageView, so its animation starts, pauses or drops its drawable along with this
 * view.
 */
package com.pridatra.videoliveplatform.view.layout;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.pridatra.videoliveplatform.R;

public class IngkeeLoadingView extends LinearLayout {

	private IngkeeProgressImageView progressImage;

	public IngkeeLoadingView(Context context) {
		super(context);
		this.initViews();
	}

	public IngkeeLoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.initViews();
	}

	public IngkeeLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.initViews();
	}

	@TargetApi(21)
	public IngkeeLoadingView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		this.initViews();
	}

	private void initViews() {
		this.setOrientation(LinearLayout.VERTICAL);
		setGravity(Gravity.CENTER);
		View.inflate(getContext(), R.layout.layout_yk_loading_internal, this);
		progressImage = ((IngkeeProgressImageView) findViewById(R.id.loading));
	}

	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
		// progressImage is found in initViews, which each constructor runs before returning.
		this.progressImage.updateState(visibility);
	}
}
