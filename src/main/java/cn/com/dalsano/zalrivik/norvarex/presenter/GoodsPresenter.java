/*
 * Shows goods views for one ad tag, using the ad, message, tag id and location helper inherited
 * from BasePresenter. addView builds the small-mall views only when mAds.display is 1, choosing
 * vertical, landscape or both from getDirection(), and it reports two show events for any display
 * value. In the small-mall flow a countdown hot view appears first, and when its countdown
 * finishes it is removed under mTagId and replaced by a tag view in the same orientation. The tag
 * view reports closes, opens the info view on item clicks and reports them. The suspension-shop
 * methods pick a view class from mAds.style, take the position from the message's x and y, and
 * report pinches and item clicks. Every view is registered under the same mTagId.
 */
package cn.com.dalsano.zalrivik.norvarex.presenter;

import cn.com.dalsano.zalrivik.norvarex.domain.MsgBean;
import cn.com.dalsano.zalrivik.norvarex.listener.OnPinchListener;
import cn.com.dalsano.zalrivik.norvarex.listener.OnTimeCountDownListener;
import cn.com.dalsano.zalrivik.norvarex.view.SuspensionShopStyle0;
import cn.com.dalsano.zalrivik.norvarex.view.SuspensionShopStyle1;
import cn.com.dalsano.zalrivik.norvarex.view.goods.SmallMallHotView;
import cn.com.dalsano.zalrivik.norvarex.view.goods.SmallMallTagView;
import cn.com.norvarex.common.interfaces.CloseCallback;
import cn.com.norvarex.common.interfaces.ClickCallback;

public class GoodsPresenter extends BasePresenter {


    /**
     * Passed as the third argument to some trackShow, trackItem and trackLinkClick calls, where
     * the other calls pass an empty string.
     */
    private static final String RGBA = "ffffffffffffffffffffffff";

    public GoodsPresenter(LiveOsManager liveOsManager) {
        super(liveOsManager);
    }

    @Override
    public void addView() {
        // With any display other than 1 no view is added, yet both show events below are still
        // recorded, so display 0 gives zero views and two show events.
        switch (mAds.display){
            case 1:
                addSmallMall();
                break;
        }
        LiveOsManager.getStatUtil().trackShow(mTagId, mDgId, "", mSatType, "", "");
        // Same show event again, differing from the line above only in the third argument.
        LiveOsManager.getStatUtil().trackShow(mTagId, mDgId, RGBA, mSatType, "", "");
    }

    private void addSmallMall() {
        // No default branch, so a direction outside 0 to 2 adds nothing.
        switch (getDirection()){
            case 0:
                addVerticalSmall();
                break;
            case 1:
                addLandscapeSmallMall();
                break;
            case 2:
                addVerticalSmall();
                addLandscapeSmallMall();
                break;

        }
    }

    private void addLandscapeSmallMall() {
        SmallMallHotView smallMallHotView = new SmallMallHotView(mContext);
        smallMallHotView.setOnTimeCountDownListener(new OnTimeCountDownListener() {
            @Override
            public void onFinish() {
                // The hot view is removed under mTagId before the tag view is registered under
                // that same id, so the two replace each other rather than both showing.
                removeView(mTagId);
                addLandscapeSmallMallTagView();
            }
        });
        smallMallHotView.bindData(liveHotDataMsg);
        // The first argument is the orientation: 1 here for landscape, 0 in the vertical methods.
        smallMallHotView.setLocation(1,mLocationHelper);
        add2RootView(mTagId,smallMallHotView);
    }

    private void addLandscapeSmallMallTagView() {
        SmallMallTagView smallMallTagView = new SmallMallTagView(mContext);
        smallMallTagView.setOnCloseCLickListener(new CloseCallback() {
            @Override
            public void onClose() {
                removeView(mTagId);
                // The landscape close removes the view and then reports it, while the vertical
                // close reports first and then removes.
                LiveOsManager.getStatUtil().trackClose(mTagId, mDgId, "", mSatType);
            }
        });
        smallMallTagView.setOnItemClickListener(new ClickCallback() {
            @Override
            public void onClick(String url) {
                mLiveOsManager.showInfoView(url, mMobileLinkOption ,mSideBarParams);
                LiveOsManager.getStatUtil().trackClick(mTagId, mDgId, "", mSatType);

                // One item click produces two events: a click with an empty third argument and a
                // link click carrying RGBA.
                LiveOsManager.getStatUtil().trackLinkClick(mTagId, mDgId, RGBA, "");
            }
        });
        smallMallTagView.bindData(liveHotDataMsg);
        smallMallTagView.setLocation(1,mLocationHelper);
        add2RootView(mTagId,smallMallTagView);
    }


    private void addVerticalSmall() {
        // In vertical non-full-screen mode no hot view is built, so no countdown runs and the
        // vertical tag view never appears.
        if(!isVerticalNonFullScreen()){
            SmallMallHotView smallMallHotView = new SmallMallHotView(mContext);
            smallMallHotView.setOnTimeCountDownListener(new OnTimeCountDownListener() {
                @Override
                public void onFinish() {
                    removeView(mTagId);
                    addVerticalSmallMallTagView();
                }
            });
            smallMallHotView.bindData(liveHotDataMsg);
            smallMallHotView.setLocation(0,mLocationHelper);
            add2RootView(mTagId,smallMallHotView);
        }
    }



    private void addVerticalSmallMallTagView() {
        SmallMallTagView smallMallTagView = new SmallMallTagView(mContext);
        smallMallTagView.setOnCloseCLickListener(new CloseCallback() {
            @Override
            public void onClose() {
                LiveOsManager.getStatUtil().trackClose(mTagId, mDgId, "", mSatType);
                removeView(mTagId);
            }
        });
        smallMallTagView.setOnItemClickListener(new ClickCallback() {
            @Override
            public void onClick(String url) {
                mLiveOsManager.showInfoView(url, mMobileLinkOption ,mSideBarParams);
                LiveOsManager.getStatUtil().trackClick(mTagId, mDgId, "", mSatType);

                LiveOsManager.getStatUtil().trackLinkClick(mTagId, mDgId, RGBA, "");
            }
        });
        smallMallTagView.bindData(liveHotDataMsg);
        smallMallTagView.setLocation(0,mLocationHelper);
        add2RootView(mTagId,smallMallTagView);
    }


    private void addDisplay1() {
        switch (getDirection()){
            case 0:
                addVerticalDisplay1();
                break;
            case 1:
                addLandscapeDisplay1();
                break;
            case 2:
                addVerticalDisplay1();
                addLandscapeDisplay1();
                break;
        }
    }

    private void addVerticalDisplay1() {
        // Styles 1 and 2 share the Style1 view, and any other style adds nothing.
        switch (mAds.style){
            case 0:
                addVerticalSuspensionShopStyle0(liveHotDataMsg);
                break;
            case 1:
            case 2:
                addVerticalSuspensionShopStyle1(liveHotDataMsg);
                break;

        }
    }


    private void addVerticalSuspensionShopStyle1(MsgBean mData) {
        // The position is converted before any view is built, so a value that cannot become a
        // float stops the method with an exception and nothing is shown.
        float x = Float.valueOf(mData.x);
        float y = Float.valueOf(mData.y);
        SuspensionShopStyle1 suspensionShop = new SuspensionShopStyle1(mContext);
        suspensionShop.setOnPinchListener(new OnPinchListener() {
            @Override
            public void onPinch() {
                // A pinch is reported as a click plus a show event carrying RGBA.
                LiveOsManager.getStatUtil().trackClick(mTagId, mDgId, "", mSatType);
                LiveOsManager.getStatUtil().trackShow(mTagId, mDgId, RGBA, mSatType, "", "");
            }
        });
        suspensionShop.setOnItemListener(new ClickCallback() {
            @Override
            public void onClick(String url) {
                mLiveOsManager.showInfoView(url, mMobileLinkOption, mSideBarParams);
                LiveOsManager.getStatUtil().trackItem(mTagId, mDgId, RGBA, "", mSatType);
            }
        });
        // Orientation 0 is passed with the current full-screen flag, and here location is set
        // before data, the reverse of the Style0 methods.
        suspensionShop.updateLocation(mLocationHelper,x, y,0,mLiveOsManager.isVerticalFullScreen());
        suspensionShop.setUpData(mData);
        // The view is built and placed in every case but is added only in vertical full screen,
        // unlike Style0, which checks the screen mode before building anything.
        if(mLiveOsManager.isVerticalFullScreen()) {
            add2RootView(mTagId,suspensionShop);
        }
    }

    private void addVerticalSuspensionShopStyle0(MsgBean mData) {
        if(!isVerticalNonFullScreen()) {
            float x = Float.valueOf(mData.x);
            float y = Float.valueOf(mData.y);
            SuspensionShopStyle0 shop = new SuspensionShopStyle0(mContext);
            shop.setOnPinchListener(new OnPinchListener() {
                @Override
                public void onPinch() {
                    LiveOsManager.getStatUtil().trackClick(mTagId, mDgId, "", mSatType);
                    LiveOsManager.getStatUtil().trackShow(mTagId, mDgId, RGBA, mSatType, "", "");
                }
            });
            shop.setOnItemListener(new ClickCallback() {
                @Override
                public void onClick(String url) {
                    mLiveOsManager.showInfoView(url, mMobileLinkOption, mSideBarParams);
                    LiveOsManager.getStatUtil().trackItem(mTagId, mDgId, RGBA, "", mSatType);
                }
            });
            shop.setUpData(mData);
            shop.updateLocation(mLocationHelper,x, y,0,mLiveOsManager.isVerticalFullScreen());
            add2RootView(mTagId,shop);
        }
    }

    private void addLandscapeDisplay1() {
        switch (mAds.style) {
            case 0:
                addLandscapeSuspensionShopStyle0();
                break;
            case 1:
            case 2:
                addLandscapeSuspensionShopStyle1();
                break;

        }
    }


    private void addLandscapeSuspensionShopStyle1() {
        // Landscape reports take the stat type from the message's type, captured once as a final
        // local for the listeners, while the vertical methods use the inherited mSatType.
        final String satType = String.valueOf(liveHotDataMsg.type);
        float x = Float.valueOf(liveHotDataMsg.x);
        float y = Float.valueOf(liveHotDataMsg.y);
        SuspensionShopStyle1 suspensionShop = new SuspensionShopStyle1(mContext);
        suspensionShop.setOnPinchListener(new OnPinchListener() {
            @Override
            public void onPinch() {
                LiveOsManager.getStatUtil().trackClick(mTagId, mDgId, "", satType);
                LiveOsManager.getStatUtil().trackShow(mTagId, mDgId, RGBA, satType, "", "");
            }
        });
        suspensionShop.setOnItemListener(new ClickCallback() {
            @Override
            public void onClick(String url) {
                mLiveOsManager.showInfoView(url, mMobileLinkOption, mSideBarParams);
                LiveOsManager.getStatUtil().trackItem(mTagId, mDgId, RGBA, "", satType);
            }
        });
        // Orientation 1 marks the landscape placement, still passing the vertical full-screen flag
        // through.
        suspensionShop.updateLocation(mLocationHelper,x, y,1,mLiveOsManager.isVerticalFullScreen());
        suspensionShop.setUpData(liveHotDataMsg);
        add2RootView(mTagId,suspensionShop);
    }


    private void addLandscapeSuspensionShopStyle0() {
        final String satType = String.valueOf(liveHotDataMsg.type);
        float x = Float.valueOf(liveHotDataMsg.x);
        float y = Float.valueOf(liveHotDataMsg.y);
        SuspensionShopStyle0 suspensionShop = new SuspensionShopStyle0(mContext);
        suspensionShop.setOnPinchListener(new OnPinchListener() {
            @Override
            public void onPinch() {
                // This is the only listener that checks norvarexStatUtil for null before reporting.
                if(LiveOsManager.getStatUtil() != null) {
                    LiveOsManager.getStatUtil().trackClick(mTagId, mDgId, "", satType);
                    LiveOsManager.getStatUtil().trackShow(mTagId, mDgId, RGBA, satType, "", "");
                }
            }
        });
        suspensionShop.setOnItemListener(new ClickCallback() {
            @Override
            public void onClick(String url) {
                mLiveOsManager.showInfoView(url, mMobileLinkOption , mSideBarParams);
                LiveOsManager.getStatUtil().trackItem(mTagId, mDgId, RGBA, "", satType);

            }
        });
        suspensionShop.setUpData(liveHotDataMsg);
        // Data is set before location, as in the vertical Style0 method, and the view is added in
        // every screen mode.
        suspensionShop.updateLocation(mLocationHelper, x, y,1,mLiveOsManager.isVerticalFullScreen());
        add2RootView(mTagId,suspensionShop);
    }
}
