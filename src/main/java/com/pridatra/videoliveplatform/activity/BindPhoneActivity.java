/*
 * Adds a toolbar "skip" action to the web detail screen; the action just closes the page. The
 * button is created once, after the base initWebView, inside the toolbar_extend_content frame.
 * hideSkipBtn overrides the base hook to show or hide it.
 */
package com.pridatra.videoliveplatform.activity;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.pridatra.videoliveplatform.R;

import tv.panda.utils.DisplayUtils;

public class BindPhoneActivity extends WebDetailActivity
{
    private TextView skipButton;

    @Override
    protected void initWebView()
    {
        super.initWebView();
        // Added after super.initWebView so the base setup is done first; the listener only
        // finishes the activity, which leaves the binding page.
        addSkipButton(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
    }

    private void addSkipButton(View.OnClickListener onClickListener)
    {
        FrameLayout contentView = (FrameLayout) findViewById(R.id.toolbar_extend_content);
        // Checking skipButton for null means repeat calls add no second button; nothing is added
        // if the layout has no toolbar_extend_content frame.
        if (contentView != null && skipButton == null)
        {
            skipButton = new TextView(this);
            skipButton.setText("跳过");
            skipButton.setTextColor(Color.parseColor("#1CD39B"));
            skipButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            skipButton.setGravity(Gravity.CENTER_VERTICAL);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // The 15dp right margin is 30px at density 2; the label sits vertically centred at the
            // right of the full-height frame.
            params.rightMargin = DisplayUtils.dp2px(this, 15);
            params.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
            skipButton.setOnClickListener(onClickListener);
            contentView.addView(skipButton, params);
        }
    }

    @Override
    public void hideSkipBtn(boolean bHide)
    {
        // Does nothing if the button was never created, so calls made before initWebView or
        // without the frame are ignored; hiding uses GONE, so the button also gives up its space.
        if (skipButton != null)
        {
            skipButton.setVisibility(bHide ? View.GONE : View.VISIBLE);
        }
    }
}
