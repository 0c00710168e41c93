/*
 * Abstract FrameLayout base for overlay views. It keeps a LocationHelper and a widget event
 * listener, both injected by setters, and copies the portrait full-screen flag from the helper
 * when the helper is set. Each orientation change becomes a setLocation call that subclasses
 * implement.
 */
package cn.com.dalsano.zalrivik.norvarex.view;

import android.content.Context;
import android.content.res.Configuration;
import android.widget.FrameLayout;

import cn.com.dalsano.zalrivik.norvarex.helper.LocationHelper;
import cn.com.dalsano.zalrivik.norvarex.listener.IBaseLocation;
import cn.com.dalsano.zalrivik.norvarex.listener.IRunnableCallback;
import cn.com.norvarex.common.interfaces.WidgetEventListener;

public abstract class NorvarexAdsBaseView<T> extends FrameLayout implements IBaseLocation, IRunnableCallback {
    protected LocationHelper mLocationHelper;
    protected WidgetEventListener mAdsControllerListener;

    /**
     * 竖屏全屏
     */
    protected boolean mIsVerticalFullScreen;
    protected int mDuration;



    public NorvarexAdsBaseView(Context context) {
        super(context);
    }

    @Override
    public void setAdsController(WidgetEventListener listener) {
        mAdsControllerListener = listener;
    }

    @Override
    public void setLocationHelper(LocationHelper locationHelper) {
        this.mLocationHelper = locationHelper;
        // The helper must be non-null here; the flag is copied once, so it does not follow later
        // changes inside the helper.
        mIsVerticalFullScreen = mLocationHelper.isVerticalFullScreen();
    }


    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        //监听手机横竖屏切换
        int ori = newConfig.orientation;  //获取屏幕方向
        boolean isVertical = ori == Configuration.ORIENTATION_PORTRAIT;
        // Portrait maps to 0, and every other orientation, including undefined, maps to 1.
        if (isVertical) {
            setLocation(0);
        } else {
            setLocation(1);
        }

    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clearing the listener on detach means this view no longer holds the controller after
        // leaving the window.
        if (mAdsControllerListener != null) {
            mAdsControllerListener = null;
        }
    }



    @Override
    public void callback(int seq) {

    }
}
