/*
 * Shows the anim_yk_loading frame animation and ties whether it runs to visibility and window
 * attachment. updateState with VISIBLE and onAttachedToWindow start it. INVISIBLE stops it, while
 * GONE or detaching stops it and also drops the image resource.
 */
package com.pridatra.videoliveplatform.view.layout;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.pridatra.videoliveplatform.R;

public class IngkeeProgressImageView extends ImageView {

	public IngkeeProgressImageView(Context context) {
		super(context);
		this.setImageResource(R.drawable.anim_yk_loading);
	}

	public IngkeeProgressImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setImageResource(R.drawable.anim_yk_loading);
	}

	public IngkeeProgressImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.setImageResource(R.drawable.anim_yk_loading);
	}

	public void startAnimation() {
		// getDrawable returns null after setImageResource(0), so the null check makes this a no-op
		// once the image has been cleared.
		AnimationDrawable animationDrawable = (AnimationDrawable) getDrawable();
		if (null != animationDrawable) {
			animationDrawable.start();
		}
	}

	public void updateState(int visibility) {
		switch (visibility) {
		case View.VISIBLE:
			try {
				// The resource is set again because GONE or detaching may have cleared it. An
				// OutOfMemoryError while loading the frames is caught and printed, leaving the
				// view without animation.
				this.setImageResource(R.drawable.anim_yk_loading);
				this.startAnimation();
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
			}
			break;
		case View.INVISIBLE:
			this.stopAnimation();
			break;
		case View.GONE:
			this.stopAnimation();
			// Resource 0 removes the drawable from the view, so a later VISIBLE must load it
			// again.
			this.setImageResource(0);
			break;
		default:
			break;
		}
	}

	public void stopAnimation() {
		AnimationDrawable animationDrawable = (AnimationDrawable) getDrawable();
		if (null != animationDrawable) {
			animationDrawable.stop();
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		this.startAnimation();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		this.stopAnimation();
		this.setImageResource(0);
	}

}
