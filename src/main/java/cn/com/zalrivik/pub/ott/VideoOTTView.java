/*
 * Hosts five full-size FrameLayout layers built after the parent constructor returns, serves them
 * through the Option accessors, and creates OttPresenter as its presenter. The layout matches
 * VideoOsView, but the stacking differs: here the landscape-hide layer is lowest and the vertical
 * layer is on top.
 */
package cn.com.zalrivik.pub.ott;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cn.com.norvarex.common.interfaces.Option;
import cn.com.zalrivik.pub.VideoPlusView;
import cn.com.zalrivik.pub.VideoPresenter;

public class VideoOTTView extends VideoPlusView implements Option {

    private FrameLayout landscapeShowLayout;
    private FrameLayout landscapeHideLayout;
    private FrameLayout verticalLayout;
    private FrameLayout windowLayout;
    private FrameLayout pushLayout;

    public VideoOTTView(Context context) {
        super(context);
        initLayers(context);
    }

    public VideoOTTView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayers(context);
    }

    public VideoOTTView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayers(context);
    }

    @Override
    public VideoPresenter createPresenter() {
        return new OttPresenter(this);
    }


    private void initLayers(Context context) {
        landscapeShowLayout = new FrameLayout(context);
        landscapeHideLayout = new FrameLayout(context);
        verticalLayout = new FrameLayout(context);
        windowLayout = new FrameLayout(context);
        pushLayout = new FrameLayout(context);

        // All five children share one LayoutParams that fills the parent with bottom gravity.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.BOTTOM);
        // In default drawing order, the add order sets the stacking: landscape-hide lowest, then
        // landscape-show, push and window, with vertical on top.
        addView(landscapeHideLayout, params);
        addView(landscapeShowLayout, params);
        addView(pushLayout, params);
        addView(windowLayout, params);
        addView(verticalLayout, params);


    }

    public ViewGroup getLandscapeShowLayout() {
        // A null field, as before initLayers runs, yields a new FrameLayout that is not a child of
        // this view; getVerticalLayout returns its field as it is.
        return landscapeShowLayout != null ? landscapeShowLayout : new FrameLayout(getContext());
    }

    public ViewGroup getLandscapeHideLayout() {
        return landscapeHideLayout != null ? landscapeHideLayout : new FrameLayout(getContext());
    }

    public ViewGroup getVerticalLayout() {
        return verticalLayout;
    }

    public ViewGroup getRootLayout() {
        return this;
    }

    public int getDirection() {
        // Reports direction 0 whatever the orientation.
        return 0;
    }

    public ViewGroup getWindowLayout() {
        return windowLayout != null ? windowLayout : new FrameLayout(getContext());
    }

    public ViewGroup getPushLayout() {
        return pushLayout != null ? pushLayout : new FrameLayout(getContext());
    }
}
