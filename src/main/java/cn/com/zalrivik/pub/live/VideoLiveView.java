package cn.com.zalrivik.pub.live;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cn.com.dalsano.zalrivik.norvarex.listener.INorvarexLivePubView;
import cn.com.zalrivik.pub.VideoPlusView;
import cn.com.zalrivik.pub.VideoPresenter;

/**
 * The live room's layer for the SDK's interactive widgets and ads; they are added into this view,
 * or into one of its layers (vertical, landscape, dots, windows), each filling the whole view.
 */
public class VideoLiveView extends VideoPlusView implements INorvarexLivePubView {

    private FrameLayout verticalLayout;
    private FrameLayout landscapeLayout;
    private FrameLayout dotLayout;
    private FrameLayout windowLayout;

    public VideoLiveView(Context context) {
        super(context);
        initLayers(context);
    }

    public VideoLiveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayers(context);
    }

    public VideoLiveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayers(context);
    }

    private void initLayers(Context context) {
        windowLayout = new FrameLayout(context);
        dotLayout = new FrameLayout(context);
        landscapeLayout = new FrameLayout(context);
        verticalLayout = new FrameLayout(context);
        addView(windowLayout, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(dotLayout, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(landscapeLayout, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(verticalLayout, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    public ViewGroup getVerticalLayout() {
        return verticalLayout;
    }

    @Override
    public ViewGroup getLandscapeLayout() {
        return landscapeLayout;
    }

    @Override
    public ViewGroup getDotLayout() {
        return dotLayout;
    }

    @Override
    public ViewGroup getWindowLayout() {
        return windowLayout;
    }

    @Override
    public VideoPresenter createPresenter() {
        return new LivePresenter(this);
    }

    @Override
    public ViewGroup getRootLayout() {
        return this;
    }
}
