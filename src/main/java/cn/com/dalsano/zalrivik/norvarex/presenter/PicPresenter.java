/*
 * Shows a single picture widget and serves as its own ads controller, so the view's click, close,
 * finish and long-click callbacks land here. addView builds the view, records the show stat and
 * fires exposure monitors. A click tells the optional widget listener, tries to open the info view
 * and removes the widget if that succeeds. It then fires click monitors and records a click stat
 * only for a non-empty url.
 */
package cn.com.dalsano.zalrivik.norvarex.presenter;

import android.text.TextUtils;

import cn.com.dalsano.zalrivik.norvarex.util.monitorutil.CommonMonitorUtil;
import cn.com.dalsano.zalrivik.norvarex.view.pic.live.PicDefaultView;
import cn.com.dalsano.zalrivik.norvarex.view.pic.live.PicViewFactory;
import cn.com.norvarex.common.bean.WidgetInfo;
import cn.com.norvarex.common.interfaces.LongClickListener;

public class PicPresenter extends BasePresenter {

    /**
     * Package-private; PresenterFactory creates it.
     */
    PicPresenter(LiveOsManager liveOsManager) {
        super(liveOsManager);
    }

    @Override
    public void addView() {
        addPicView();
        LiveOsManager.getStatUtil().trackShow(mTagId, mDgId, "", "1", "", "");
        CommonMonitorUtil.exposureMonitor(mContext, mAds.monitors);
    }


    @Override
    public void onLongClick() {
        LongClickListener onLongClickListener = mLiveOsManager.getOnLongClickListener();
        if (onLongClickListener != null) {
            onLongClickListener.onLongClick();
        }
    }

    @Override
    public void onClose() {
        removeView(mTagId);
    }


    @Override
    public void onClick(String url) {
        //点击回调
        if (mWidgetClickListener != null) {
            WidgetInfo widgetInfo =
                    new WidgetInfo.Builder()
                            .setUrl(url)
                            .setWidgetType(WidgetInfo.WidgetType.PIC)
                            .setAdId(mTagId)
                            .setResourceId(mDgId)
                            .build();
            mWidgetClickListener.onClick(widgetInfo);
        }

        //跳转到详情
        if (mLiveOsManager.showInfoView(url, mMobileLinkOption, mSideBarParams)) {
            removeView(mTagId);
        }
        // Click monitors fire on every click, even with an empty url, while the click stat below
        // needs a url.
        CommonMonitorUtil.clickMonitor(mContext, mAds.monitors);
        if (!TextUtils.isEmpty(url)) {
            LiveOsManager.getStatUtil().trackClick(mTagId, mDgId, "ffffffffffffffffffffffff", "");
        }
    }

    @Override
    public void onFinish() {
        removeView(mTagId);
    }


    private void addPicView() {
        int animation = liveHotDataMsg.animation;
        // The animation value from the message picks which PicDefaultView subclass the factory
        // builds.
        PicDefaultView picView = new PicViewFactory(animation).createPicView(mContext);
        picView.setLocationHelper(mLocationHelper);
        picView.bindData(liveHotDataMsg);
        picView.setLocation(getScreenDirection());
        picView.setAdsController(this);
        add2RootView(mTagId, picView);
    }
}
