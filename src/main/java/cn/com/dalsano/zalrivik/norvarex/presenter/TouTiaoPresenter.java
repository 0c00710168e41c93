/*
 * Shows a promotional widget described by a MsgBean, in vertical, landscape or both layouts
 * depending on the manager's direction. bindData must run first: it fills the base presenter's
 * fields and sets mSatType and platformId, which addView and every click or close handler read.
 * Each layout first shows a RippleView under mTagId; when the ripple ends, it is swapped for the
 * real widget, which then starts its animation. Taps record a click and launch an app through
 * AppUtil, and close paths record a close before removing the views.
 */
package cn.com.dalsano.zalrivik.norvarex.presenter;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import cn.com.dalsano.zalrivik.norvarex.domain.MsgBean;
import cn.com.dalsano.zalrivik.norvarex.domain.token.TouTiaoRelate;
import cn.com.dalsano.zalrivik.norvarex.util.AppUtil;
import cn.com.dalsano.zalrivik.norvarex.util.NorvarexUserTrackUtil;
import cn.com.dalsano.zalrivik.norvarex.view.toutiao.LandscapeTouTiaoView;
import cn.com.dalsano.zalrivik.norvarex.view.toutiao.TouTiaoKnifeLightAnimTagView;
import cn.com.dalsano.zalrivik.norvarex.view.toutiao.VerticalTouTiaoView;
import cn.com.norvarex.common.interfaces.CloseCallback;
import cn.com.norvarex.common.utils.LogUtil;
import cn.com.norvarex.common.widget.ripple.RippleView;

public class TouTiaoPresenter extends BasePresenter {

    /**
     * Read from mLocationHelper at bind time; sent with user tracking and app launches.
     */
    private String platformId;

    public void bindData(Object o) {
        bindData((MsgBean) o);
    }

    public TouTiaoPresenter(LiveOsManager liveOsManager) {
        super(liveOsManager);
    }

    @Override
    public void bindData(MsgBean msgModel) {
        super.bindData(msgModel);
        // The message type as a string, sent as the stat type in every track call.
        mSatType = String.valueOf(msgModel.type);
        platformId = mLocationHelper.getPlatformId();
    }

    @Override
    public void addView() {
        // 0 adds vertical views, 1 adds landscape views and 2 adds both. Any other value adds
        // nothing, but the show is still tracked below.
        switch (mLiveOsManager.getDirection()) {
            case 0:
                addVierticalView();
                break;
            case 1:
                addLandscapeView();
                break;
            case 2:
                addVierticalView();
                addLandscapeView();
                break;
        }
        LiveOsManager.getStatUtil().trackShow(mTagId, mDgId, "", mSatType, "", "");
        NorvarexUserTrackUtil.sendTrack(NorvarexUserTrackUtil.ACTION.SHOW,mTagId,platformId);
    }

    private void addVierticalView() {
        // Full-screen vertical uses the large widget; otherwise the compact knife-light tag view
        // is used.
        if (mLiveOsManager.isVerticalFullScreen()) {
            addBigVerticalView();
        } else {
            addSmallVerticalView();
        }
    }

    private void addBigVerticalView() {
        final VerticalTouTiaoView verticalToutiaoView = new VerticalTouTiaoView(mContext);
        verticalToutiaoView.setDisappearListener(new CloseCallback() {
            @Override
            public void onClose() {
                // The disappear callback removes only the vertical view, while the close button
                // goes through close() and clears both orientations.
                LiveOsManager.getStatUtil().trackClose(mTagId, mDgId, "", mSatType);
                mLiveOsManager.removeVerticalView(mTagId);
            }
        });
        verticalToutiaoView.setCloseListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LiveOsManager.getStatUtil().trackClose(mTagId, mDgId, "", mSatType);
                close();
            }
        });
        verticalToutiaoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LiveOsManager.getStatUtil().trackClick(mTagId, mDgId, "", mSatType);
                // The launch target comes from mAds at tap time, so null or missing data is
                // handled in startApp.
                TouTiaoRelate touTiaoRelate = mAds.getTouTiaoRelate();
                startApp(mContext,touTiaoRelate);
            }
        });
        verticalToutiaoView.bindData(liveHotDataMsg);
        final RippleView rippleView = new RippleView(mContext);
        rippleView.setRippleListener(new RippleView.RippleListener() {
            @Override
            public void onEnd() {
                // The ripple was added under the same mTagId, so it is removed before the real
                // widget is added under that tag.
                mLiveOsManager.removeVerticalView(mTagId);
                verticalToutiaoView.startAnimation();
                mLiveOsManager.addVerticalView(mTagId, verticalToutiaoView);
            }
        });
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // Anchored to the right edge and centered vertically.
        layoutParams.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        rippleView.setLocation(layoutParams);
        rippleView.show();
        mLiveOsManager.addVerticalView(mTagId, rippleView);
    }

    /**
     * Removes the view under mTagId from both orientations, which covers direction 2 where both
     * were added.
     */
    private void close() {
        mLiveOsManager.removeVerticalView(mTagId);
        mLiveOsManager.removeLandscapeView(mTagId);
    }

    private void addSmallVerticalView() {
        final TouTiaoKnifeLightAnimTagView smallVerticalToutiaoView = new TouTiaoKnifeLightAnimTagView(mContext);
        // Unlike the large vertical widget, this view's disappear callback calls close(), removing
        // both orientations.
        smallVerticalToutiaoView.setDisappearListener(new CloseCallback() {
            @Override
            public void onClose() {
                LiveOsManager.getStatUtil().trackClose(mTagId, mDgId, "", mSatType);
                close();
            }
        });
        smallVerticalToutiaoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LiveOsManager.getStatUtil().trackClick(mTagId, mDgId, "", mSatType);
                TouTiaoRelate touTiaoRelate = mAds.getTouTiaoRelate();
                startApp(mContext,touTiaoRelate);
            }
        });
        smallVerticalToutiaoView.bindData(liveHotDataMsg);
        final RippleView rippleView = new RippleView(mContext);
        rippleView.setRippleListener(new RippleView.RippleListener() {
            @Override
            public void onEnd() {
                mLiveOsManager.removeVerticalView(mTagId);
                smallVerticalToutiaoView.startAnimation();
                mLiveOsManager.addVerticalView(mTagId, smallVerticalToutiaoView);
            }
        });
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.END | Gravity.RIGHT;
        rippleView.setLocation(layoutParams);
        rippleView.show();
        mLiveOsManager.addVerticalView(mTagId, rippleView);
    }

    private void addLandscapeView() {
        // Landscape version: the disappear callback removes only the landscape view, and the close
        // button removes both.
        final LandscapeTouTiaoView landscapeToutiaoView = new LandscapeTouTiaoView(mContext);
        landscapeToutiaoView.setDisappearListener(new CloseCallback() {
            @Override
            public void onClose() {
                LiveOsManager.getStatUtil().trackClose(mTagId, mDgId, "", mSatType);
                mLiveOsManager.removeLandscapeView(mTagId);

            }
        });
        landscapeToutiaoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LiveOsManager.getStatUtil().trackClick(mTagId, mDgId, "", mSatType);
                TouTiaoRelate touTiaoRelate = mAds.getTouTiaoRelate();
                startApp(mContext,touTiaoRelate);
            }
        });
        landscapeToutiaoView.setCloseListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                LiveOsManager.getStatUtil().trackClose(mTagId, mDgId, "", mSatType);
                close();
            }
        });
        landscapeToutiaoView.bindData(liveHotDataMsg);
        final RippleView rippleView = new RippleView(mContext);
        rippleView.setRippleListener(new RippleView.RippleListener() {
            @Override
            public void onEnd() {
                mLiveOsManager.removeLandscapeView(mTagId);
                landscapeToutiaoView.startAnimation();
                mLiveOsManager.addLandscapeView(mTagId, landscapeToutiaoView);
            }
        });
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.END | Gravity.RIGHT;
        rippleView.setLocation(layoutParams);
        rippleView.show();
        mLiveOsManager.addLandscapeView(mTagId, rippleView);
    }
    /**
     * A null relate logs a warning and returns, and an empty package name logs a warning without
     * launching. Otherwise AppUtil.startApk gets the package name, download link, tune-up link,
     * tag id and platform id.
     */
    public void startApp(Context context,TouTiaoRelate touTiaoRelate){
        if(touTiaoRelate == null){
            LogUtil.warn("没有配置跳转信息，无法跳转");
            return;
        }
        String packageName = touTiaoRelate.getPackageName();
        if(TextUtils.isEmpty(packageName)){
            LogUtil.warn("没有配置应用包名，无法跳转");
        }else {
            AppUtil.startApk(context,packageName,touTiaoRelate.getDownloadLink(),touTiaoRelate.getTuneUpLink(),mTagId,platformId);
        }
    }


}
