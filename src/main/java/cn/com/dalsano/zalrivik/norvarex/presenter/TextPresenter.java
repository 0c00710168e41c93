/*
 * Presents text ads in one of three layouts chosen by mAds.style: 0 gives a multi-link chain, 1 a
 * tag built by PicTagViewFactory, and 10200 a panda chain. Before that choice, the first text
 * bean, if any, is kept for its link option, and its side bar data is put into mSideBarParams for
 * info views. After the view is added, exposure monitors fire for every text bean. Style 10200 on
 * API 22 or lower returns early and skips both the view and the monitors. An unmatched style adds
 * no view but still fires the monitors. Each layout's click handler opens the info view and
 * records click stats.
 */
package cn.com.dalsano.zalrivik.norvarex.presenter;

import android.os.Build;

import cn.com.dalsano.zalrivik.norvarex.controller.LiveAdsControllerImpl;
import cn.com.dalsano.zalrivik.norvarex.domain.TextBean;
import cn.com.dalsano.zalrivik.norvarex.domain.manguo.SideBarParams;
import cn.com.dalsano.zalrivik.norvarex.listener.OnPinchListener;
import cn.com.dalsano.zalrivik.norvarex.util.monitorutil.CommonMonitorUtil;
import cn.com.dalsano.zalrivik.norvarex.view.pic.manguo.PicBaseTagView;
import cn.com.dalsano.zalrivik.norvarex.view.pic.manguo.PicTagViewFactory;
import cn.com.dalsano.zalrivik.norvarex.view.txt.MoreChainLayout;
import cn.com.dalsano.zalrivik.norvarex.view.txt.PandaChainLayout;
import cn.com.norvarex.common.bean.WidgetInfo;

public class TextPresenter extends BasePresenter {
    private TextBean manguoText;

    public TextPresenter(LiveOsManager liveOsManager) {
        super(liveOsManager);
    }

    @Override
    public void addView() {
        // When there is no text, manguoText keeps its last value, or null; the tag and panda click
        // handlers skip the info view when it is null.
        if (mAds.hasText()) {
            manguoText = mAds.getTextList().get(0);
            // Puts the first text's side bar bean into the shared mSideBarParams, which the tag
            // and panda handlers pass to showInfoView.
            mSideBarParams.manguoBean = manguoText.mobileSideBar;
        }
        switch (mAds.style) {
            case 0:
                addChainView();
                break;
            case 1:
                addMangoTag();
                break;
            case 10200:
                // API 22 is Android 5.1; returning here also skips the exposure monitors below.
                if (Build.VERSION.SDK_INT <= 22) {
                    return;
                }
                addPandaTag();
                break;
        }
        // Reached for styles 0 and 1 and for any unmatched style.
        if (mAds.getTextList() != null) {
            for (TextBean textBean : mAds.getTextList()) {
                CommonMonitorUtil.exposureMonitor(mContext, textBean.monitorUrl);
            }
        }
    }

    private void addPandaTag() {
        PandaChainLayout chainLayout = new PandaChainLayout(mContext);
        chainLayout.setLocationHelper(mLocationHelper);
        chainLayout.bindData(liveHotDataMsg);
        chainLayout.setLocation(getScreenDirection());
        chainLayout.setAdsController(new LiveAdsControllerImpl() {
            @Override
            public void onClick(String url) {
                if (mWidgetClickListener != null) {
                    WidgetInfo widgetInfo =
                            new WidgetInfo.Builder()
                                    .setUrl(url)
                                    .setAdId(mTagId)
                                    .setResourceId(mDgId)
                                    .setWidgetType(WidgetInfo.WidgetType.TEXT)
                                    .build();
                    mWidgetClickListener.onClick(widgetInfo);
                }

                // Without a text bean the click still notifies the listener and records the stat,
                // but opens no info view.
                if (manguoText != null) {
                    // The result of showInfoView is not checked here, so the panda layout stays
                    // after a click.
                    mLiveOsManager.showInfoView(url, manguoText.mobileLinkOption, mSideBarParams);
                }
                LiveOsManager.getStatUtil().trackClick(mTagId, mDgId, "", mSatType);
            }

            @Override
            public void onClose() {
                removeView(mTagId);
            }
        });
        add2RootView(mTagId, chainLayout);
        LiveOsManager.getStatUtil().trackShow(mTagId, mDgId, "", mSatType, "", "");
        LiveOsManager.getStatUtil().trackShow(mTagId, mDgId, "", mSatType, "", "");
    }

    private void addMangoTag() {
        // The message's animation value picks which PicBaseTagView subclass the factory builds.
        PicBaseTagView patchViewFactory = new PicTagViewFactory(liveHotDataMsg.animation).createTagView(mContext);
        patchViewFactory.setLocationHelper(mLocationHelper);
        patchViewFactory.bindData(liveHotDataMsg);
        patchViewFactory.setAdsController(new LiveAdsControllerImpl() {
            @Override
            public void onClick(String url) {
                // The tag is removed on every click, before the info view is tried.
                removeView(mTagId);
                if (manguoText != null) {
                    mLiveOsManager.showInfoView(url, manguoText.mobileLinkOption, mSideBarParams);
                }
                LiveOsManager.getStatUtil().trackClick(mTagId, mDgId, "", mSatType);
                LiveOsManager.getStatUtil().trackItem(mTagId, mDgId, "ffffffffffffffffffffffff", "", mSatType);
                // Click monitors fire for every text bean, matching the exposure monitors in
                // addView.
                if (mAds.getTextList() != null) {
                    for (TextBean textBean : mAds.getTextList()) {
                        CommonMonitorUtil.clickMonitor(mContext, textBean.monitorUrl);
                    }
                }
            }

            @Override
            public void onClose() {
                removeView(mTagId);
            }

        });
        patchViewFactory.setLocation(getScreenDirection());
        add2RootView(mTagId, patchViewFactory);
        LiveOsManager.getStatUtil().trackShow(mTagId, mDgId, "", mSatType, "", "");
    }

    private void addChainView() {
        MoreChainLayout moreChainLayout = new MoreChainLayout(mContext);
        moreChainLayout.setLocationHelper(mLocationHelper);
        moreChainLayout.setAdsController(new LiveAdsControllerImpl() {

            @Override
            public void onClose() {
                removeView(mTagId);
            }
        });
        // A pinch on the chain counts as a click and an item stat, and is recorded only when a
        // stat util is available.
        moreChainLayout.setOnPinchListener(new OnPinchListener() {
            @Override
            public void onPinch() {
                if (LiveOsManager.getStatUtil() != null) {
                    LiveOsManager.getStatUtil().trackClick(mTagId, mDgId, "", mSatType);
                    LiveOsManager.getStatUtil().trackItem(mTagId, mDgId, "ffffffffffffffffffffffff", "", mSatType);
                }
            }
        });
        // Each link in the chain gives its own url, link option and side bar params, so the chain
        // path does not use manguoText.
        moreChainLayout.setOnTxtClickListener(new MoreChainLayout.TxtClickListener() {
            @Override
            public void onClick(String jumpUrl, int linkOption, SideBarParams sideBarParams) {
                if (mWidgetClickListener != null) {
                    WidgetInfo widgetInfo =
                            new WidgetInfo.Builder()
                                    .setUrl(jumpUrl)
                                    .setAdId(mTagId)
                                    .setResourceId(mDgId)
                                    .setWidgetType(WidgetInfo.WidgetType.TEXT)
                                    .build();
                    mWidgetClickListener.onClick(widgetInfo);
                }

                // The chain is removed only when the info view is actually shown.
                if (mLiveOsManager.showInfoView(jumpUrl, linkOption, sideBarParams)) {
                    removeView(mTagId);
                }
                LiveOsManager.getStatUtil().trackClick(mTagId, mDgId, "", mSatType);
                LiveOsManager.getStatUtil().trackItem(mTagId, mDgId, "ffffffffffffffffffffffff", "", mSatType);
            }
        });
        moreChainLayout.bindData(liveHotDataMsg);
        moreChainLayout.setLocation(getScreenDirection());
        add2RootView(mTagId, moreChainLayout);
        LiveOsManager.getStatUtil().trackShow(mTagId, mDgId, "", mSatType, "", "");
    }
}
