/*
 * A bottom notification bar bound to BannerData, with an icon, title, description, action button
 * and cancel button. It is placed at the bottom of a FrameLayout or CoordinatorLayout. setData
 * must come before showing, since both show methods refuse to add the view while data is null.
 * showWithDelay also posts a dismiss on a main-thread handler, which a later delayed show,
 * cancelDismiss or detaching from the window removes. The action button opens the data's web URL
 * when there is one; otherwise isFinishOnAction decides whether the bar closes.
 */
package com.pridatra.videoliveplatform.view.bannerview;

import android.app.Activity;
import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pridatra.videoliveplatform.PandaApplication;
import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.util.LiveRoomNavigator;

import tv.panda.uikit.SpeedDotReporter;

/**
 * 底部通知条
 */
public class CommonBannerView extends LinearLayout implements View.OnClickListener {

    private PandaApplication app;
    private ImageView iconView;
    private TextView titleView;
    private TextView descView;
    private TextView actionView;
    private View cancelView;
    private BannerData data;
    private Runnable dismissRunnable;

    public CommonBannerView(Context context) {
        super(context);
        init();
    }

    public CommonBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CommonBannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // The application must be a PandaApplication; its image service loads the icon.
        app = (PandaApplication) getContext().getApplicationContext();
        inflate(getContext(), R.layout.layout_common_banner, this);
        iconView = (ImageView) findViewById(R.id.iv_icon);
        titleView = (TextView) findViewById(R.id.tv_title);
        descView = (TextView) findViewById(R.id.tv_desc);
        actionView = (TextView) findViewById(R.id.tv_action);
        actionView.setOnClickListener(this);
        cancelView = findViewById(R.id.tv_cancel);
        cancelView.setOnClickListener(this);
        // The whole bar is also a click target, but onClick only handles the cancel and action
        // ids, so other clicks do nothing.
        setOnClickListener(this);
    }

    public void setData(BannerData data) {
        this.data = data;
        bindData(data);
    }

    /**
     * Null data leaves the views as they were. An empty action text keeps the button's current
     * text from the layout or an earlier bind.
     */
    private void bindData(BannerData data) {
        if (data != null) {
            if (TextUtils.isEmpty(data.getIconUrl())) {
                iconView.setVisibility(GONE);
            } else {
                iconView.setVisibility(VISIBLE);
                app.getImageService().loadImage(iconView, R.drawable.notify_bg, data.getIconUrl(), false);
            }
            titleView.setText(data.getTitle());
            descView.setText(data.getDesc());
            if (!TextUtils.isEmpty(data.getActionText())) {
                actionView.setText(data.getActionText());
            }
        }
    }

    public boolean showInFrame(FrameLayout parentView) {
        if (data != null && parentView != null) {
            // Removing first means showing again in the same parent moves the bar instead of
            // adding it twice, which addView would reject for a view that already has a parent.
            parentView.removeView(this);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.BOTTOM;
            parentView.addView(this, params);
            return true;
        }
        return false;
    }

    public boolean showInCoordinator(CoordinatorLayout coordinator) {
        if (data != null && coordinator != null) {
            coordinator.removeView(this);
            CoordinatorLayout.LayoutParams params = new CoordinatorLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.BOTTOM;
            coordinator.addView(this, params);
            return true;
        }
        return false;
    }

    public void showWithDelay(CoordinatorLayout coordinator, long delayDisMissMills) {
        // When showing fails, nothing is scheduled; a delay of 0 or less means the bar stays until
        // it is dismissed another way.
        if (showInCoordinator(coordinator)) {
            if (delayDisMissMills > 0) {
                // An earlier timer is removed so an older delay cannot close this newer showing
                // early.
                cancelDismiss();
                dismissRunnable = new Runnable() {
                    @Override
                    public void run() {
                        dismiss();

                    }
                };
                SpeedDotReporter.getMainHandler().postDelayed(dismissRunnable, delayDisMissMills);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Dropping the pending dismiss when the bar leaves the window stops the handler from
        // holding this view.
        cancelDismiss();
        super.onDetachedFromWindow();
    }

    public void cancelDismiss() {
        if (dismissRunnable != null) {
            SpeedDotReporter.getMainHandler().removeCallbacks(dismissRunnable);
            dismissRunnable = null;
        }
    }

    public void dismiss() {
        // Removes the bar from whatever parent holds it; when it has no parent, nothing happens.
        ViewGroup vg = (ViewGroup) getParent();
        if (vg != null) {
            vg.removeView(this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                dismiss();
                break;
            case R.id.tv_action:
                // A non-empty URL always closes the bar, even when the context is not an Activity
                // and no page is opened.
                boolean finish = true;
                if (!TextUtils.isEmpty(data.getActionUrl())) {
                    if (getContext() instanceof Activity) {
                        LiveRoomNavigator.openWebDetailWithSwipe((Activity) getContext(), data.getActionUrl(), "", true);
                    }
                } else {
                    finish = data.isFinishOnAction();
                }
                if (finish) {
                    dismiss();
                }
                break;
        }
    }

    public interface BannerData {
        String getIconUrl();

        String getTitle();

        String getDesc();

        String getActionText();

        String getActionUrl();

        boolean isFinishOnAction();
    }
}
