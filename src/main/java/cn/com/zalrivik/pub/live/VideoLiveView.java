package cn.com.zalrivik.pub.live;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import cn.com.norvarex.common.interfaces.RootLayoutProvider;
import cn.com.zalrivik.pub.VideoPlusView;
import cn.com.zalrivik.pub.VideoPresenter;

/**
 * The live room's layer for the SDK's interactive widgets and ads; they are added into this view.
 */
public class VideoLiveView extends VideoPlusView implements RootLayoutProvider {

    public VideoLiveView(Context context) {
        super(context);
    }

    public VideoLiveView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoLiveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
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
