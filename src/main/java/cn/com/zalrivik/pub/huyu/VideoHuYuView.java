package cn.com.zalrivik.pub.huyu;

import android.content.Context;
import android.util.AttributeSet;

import cn.com.zalrivik.pub.VideoPlusView;
import cn.com.zalrivik.pub.VideoPresenter;

/**
 * The layer the interactive-entertainment widgets are added into.
 */
public class VideoHuYuView extends VideoPlusView {

    public VideoHuYuView(Context context) {
        super(context);
    }

    public VideoHuYuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoHuYuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public VideoPresenter createPresenter() {
        return new HuYuPresenter(this);
    }
}
