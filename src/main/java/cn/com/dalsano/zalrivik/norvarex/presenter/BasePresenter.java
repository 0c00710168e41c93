/*
 * Common base for presenters driven by a MsgBean. bindData copies the message's ball data into
 * tag, id, stat-type and link fields, builds SideBarParams, and then calls addView, which
 * subclasses override because the base version does nothing. removeView additionally notifies the
 * manager's close listener with a WidgetInfo built from the bound message. Direction and vertical
 * non-full-screen state are read from LiveOsManager.
 */
package cn.com.dalsano.zalrivik.norvarex.presenter;

import cn.com.dalsano.zalrivik.norvarex.domain.AdsOrBallBean;
import cn.com.dalsano.zalrivik.norvarex.domain.MsgBean;
import cn.com.dalsano.zalrivik.norvarex.domain.manguo.SideBarParams;
import cn.com.dalsano.zalrivik.norvarex.util.WidgetInfoFactory;
import cn.com.norvarex.common.bean.WidgetInfo;
import cn.com.norvarex.common.interfaces.ClickListener;
import cn.com.norvarex.common.interfaces.CloseListener;

public abstract class BasePresenter extends NorvarexAdsBasePresenter<MsgBean> {

    protected AdsOrBallBean mAds;

    protected String mTagId;

    protected String mDgId;

    int mMobileLinkOption = 0;

    String mSatType = "";

    CloseListener<WidgetInfo> mWidgetCloseListener;

    ClickListener<WidgetInfo> mWidgetClickListener;

    SideBarParams mSideBarParams;

    MsgBean liveHotDataMsg;


    BasePresenter(LiveOsManager liveOsManager) {
        super(liveOsManager);
        mWidgetCloseListener = liveOsManager.getWidgetCloseListener();
        mWidgetClickListener = liveOsManager.getWidgeClickListener();
    }


    public void bindData(MsgBean liveHotDataMessage) {
        this.liveHotDataMsg = liveHotDataMessage;
        mTagId = liveHotDataMessage.id;
        mAds = liveHotDataMessage.ball;
        // A message without a ball still sets mTagId and liveHotDataMsg, but skips addView and
        // keeps the previous values in the other fields.
        if (mAds != null) {
            mDgId = mAds.id;
            mSatType = String.valueOf(liveHotDataMessage.type);
            mMobileLinkOption = mAds.mobileLinkOption;
            mSideBarParams = new SideBarParams();
            mSideBarParams.tagId = mTagId;
            mSideBarParams.dgId = mDgId;
            if (mAds != null) {
                mSideBarParams.manguoBean = mAds.mobileSideBar;
            }
            mSideBarParams.statType = mSatType;

            // addView runs only after every field above is filled, so overrides can rely on them.
            addView();
        }

    }

    protected int getDirection() {
        return mLiveOsManager.getDirection();
    }

    protected boolean isVerticalNonFullScreen() {
        return mLiveOsManager.isVerticalNonFullScreen();
    }

    @Override
    void removeView(String tag) {
        super.removeView(tag);
        // The view is removed by the superclass before the close callback fires. A null listener
        // just skips the notification.
        if (mWidgetCloseListener != null) {
            mWidgetCloseListener.onClose(WidgetInfoFactory.createWidgetInfo(liveHotDataMsg));
        }
    }

    @Override
    void addView() {
    }
}
