/*
 * Base for ad presenters: it takes the manager, its context and its location helper at
 * construction, leaves adding views to subclasses, and gives no-op defaults for widget events that
 * subclasses override. Its helpers tag a view and hand it to the manager's root view, remove a
 * view by tag, and report screen orientation as a number.
 */
package cn.com.dalsano.zalrivik.norvarex.presenter;

import android.content.Context;
import android.view.View;

import cn.com.dalsano.zalrivik.norvarex.helper.LocationHelper;
import cn.com.norvarex.common.interfaces.WidgetEventListener;
import cn.com.norvarex.common.utils.UiUtils;

public abstract class NorvarexAdsBasePresenter<T> implements WidgetEventListener {


    protected LiveOsManager mLiveOsManager;
    protected Context mContext;
    protected LocationHelper mLocationHelper;

    NorvarexAdsBasePresenter(LiveOsManager liveOsManager) {
        this.mLiveOsManager = liveOsManager;
        this.mContext = liveOsManager.getContext();
        this.mLocationHelper = liveOsManager.getLocalModel();
    }


    abstract void addView();


    @Override
    public void onFinish() {
    }

    @Override
    public void onLongClick() {
    }

    @Override
    public void onClose() {

    }

    @Override
    public void onClick(String url) {

    }


    void addVote2RootView(String tag, View view) {
        view.setTag(tag);
        mLiveOsManager.addVote2RootView(tag, view);
    }


    void add2RootView(String tag, View view) {
        view.setTag(tag);
        mLiveOsManager.add2RootView(view);
    }

    void removeView(String tag) {
        mLiveOsManager.remove4RootView(tag);
    }

    /**
     * 0 means portrait and 1 means anything else.
     */
    int getScreenDirection() {
        return UiUtils.isPortrait(mContext) ? 0 : 1;
    }

}
