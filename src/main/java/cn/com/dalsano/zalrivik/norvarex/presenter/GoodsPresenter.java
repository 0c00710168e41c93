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

/**
 * Builds the small-mall goods views for display type 1 and reports show and exposure stats for the
 * tag.
 */
public class GoodsPresenter extends BasePresenter {


    private static final String RGBA = "ffffffffffffffffffffffff";

    public GoodsPresenter(LiveOsManager liveOsManager) {
        super(liveOsManager);
    }

    @Override
    public void addView() {
        // Only display 1 builds views; other display values fall through with nothing added.
        switch (ads.getDisplay()){
            case 1:
                addSmallMall();
                break;
        }
        // These reports run even when no view was added, for example for another display value or
        // in vertical non-full-screen mode.
        norvarexStatUtil.trackShow(tagId, dgId, "",satType,"", "");
        norvarexStatUtil.trackItem(tagId, dgId, RGBA, "",satType);
    }

    private void addSmallMall() {
        // Same direction codes as elsewhere: 0 vertical, 1 landscape, 2 both; other values add
        // nothing.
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
        // The hot view shows first; when its countdown ends it is swapped for the tag view under
        // the same tagId.
        SmallMallHotView smallMallHotView = new SmallMallHotView(context);
        smallMallHotView.setOnTimeCountDownListener(new OnTimeCountDownListener() {
            @Override
            public void onFinish() {
                // Remove before adding, because the tag view reuses the same tagId key.
                removeLandscapeView(tagId);
                addLandscapeSmallMallTagView();
            }
        });
        smallMallHotView.bindData(liveHotDataMsg);
        smallMallHotView.setLocation(1,locationModel);
        addLandscapeView(tagId,smallMallHotView);
    }

    private void addLandscapeSmallMallTagView() {
        SmallMallTagView smallMallTagView = new SmallMallTagView(context);
        smallMallTagView.setOnCloseCLickListener(new CloseCallback() {
            @Override
            public void onClose() {
                removeLandscapeView(tagId);
                norvarexStatUtil.trackClose(tagId, dgId, "",satType);
            }
        });
        smallMallTagView.setOnItemClickListener(new ClickCallback() {
            @Override
            public void onClick(String url) {
                // An item click opens the link in the info view, then reports both a click and a
                // link click.
                liveOsManager.showInfoView(url, mMobileLinkOption ,sideBarParams);
                norvarexStatUtil.trackClick(tagId, dgId, "",satType);

                norvarexStatUtil.trackLinkClick(tagId, dgId, RGBA, "");
            }
        });
        smallMallTagView.bindData(liveHotDataMsg);
        smallMallTagView.setLocation(1,locationModel);
        addLandscapeView(tagId,smallMallTagView);
    }


    private void addVerticalSmall() {
        // In vertical non-full-screen mode no hot view is created, so its countdown never runs and
        // no vertical tag view follows.
        if(!isVerticalNonFullScreen()){
            SmallMallHotView smallMallHotView = new SmallMallHotView(context);
            smallMallHotView.setOnTimeCountDownListener(new OnTimeCountDownListener() {
                @Override
                public void onFinish() {
                    removeVerticalView(tagId);
                    addVerticalSmallMallTagView();
                }
            });
            smallMallHotView.bindData(liveHotDataMsg);
            smallMallHotView.setLocation(0,locationModel);
            addVerticalView(tagId,smallMallHotView);
        }
    }



    private void addVerticalSmallMallTagView() {
        SmallMallTagView smallMallTagView = new SmallMallTagView(context);
        smallMallTagView.setOnCloseCLickListener(new CloseCallback() {
            @Override
            public void onClose() {
                norvarexStatUtil.trackClose(tagId, dgId, "",satType);
                removeVerticalView(tagId);
            }
        });
        smallMallTagView.setOnItemClickListener(new ClickCallback() {
            @Override
            public void onClick(String url) {
                liveOsManager.showInfoView(url, mMobileLinkOption ,sideBarParams);
                norvarexStatUtil.trackClick(tagId, dgId, "",satType);

                norvarexStatUtil.trackLinkClick(tagId, dgId, RGBA, "");
            }
        });
        smallMallTagView.bindData(liveHotDataMsg);
        smallMallTagView.setLocation(0,locationModel);
        addVerticalView(tagId,smallMallTagView);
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
        // Styles 1 and 2 share the Style1 view; any other style adds nothing.
        switch (ads.getStyle()){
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
        float x = Float.valueOf(mData.getX());
        float y = Float.valueOf(mData.getY());
        SuspensionShopStyle1 suspensionShop = new SuspensionShopStyle1(context);
        suspensionShop.setOnPinchListener(new OnPinchListener() {
            @Override
            public void onPinch() {
                norvarexStatUtil.trackClick(tagId, dgId, "",satType);
                norvarexStatUtil.trackItem(tagId, dgId, RGBA, "",satType);
            }
        });
        suspensionShop.setOnItemListener(new ClickCallback() {
            @Override
            public void onClick(String url) {
                liveOsManager.showInfoView(url, mMobileLinkOption, sideBarParams);
                norvarexStatUtil.trackItem(tagId, dgId, RGBA, "",satType);
            }
        });
        // The fourth argument is the orientation, 0 here and 1 in the landscape builders, matching
        // the direction codes.
        suspensionShop.updateLocation(locationModel,x, y,0,isVerticalFullScreen());
        suspensionShop.setUpData(mData);
        // Attached only in vertical full screen; otherwise the view is built and dropped.
        if(isVerticalFullScreen()) {
            addVerticalView(tagId,suspensionShop);
        }
    }

    private void addVerticalSuspensionShopStyle0(MsgBean mData) {
        if(!isVerticalNonFullScreen()) {
            float x = Float.valueOf(mData.getX());
            float y = Float.valueOf(mData.getY());
            SuspensionShopStyle0 shop = new SuspensionShopStyle0(context);
            shop.setOnPinchListener(new OnPinchListener() {
                @Override
                public void onPinch() {
                    norvarexStatUtil.trackClick(tagId, dgId, "",satType);
                    norvarexStatUtil.trackItem(tagId, dgId, RGBA, "",satType);
                }
            });
            shop.setOnItemListener(new ClickCallback() {
                @Override
                public void onClick(String url) {
                    liveOsManager.showInfoView(url, mMobileLinkOption, sideBarParams);
                    norvarexStatUtil.trackItem(tagId, dgId, RGBA, "",satType);
                }
            });
            shop.setUpData(mData);
            shop.updateLocation(locationModel,x, y,0,isVerticalFullScreen());
            addVerticalView(tagId,shop);
        }
    }

    private void addLandscapeDisplay1() {
        switch (ads.getStyle()) {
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
        // This local value shadows the inherited satType, so landscape reports send the message
        // type instead of the field.
        final String satType = String.valueOf(liveHotDataMsg.getType());
        float x = Float.valueOf(liveHotDataMsg.getX());
        float y = Float.valueOf(liveHotDataMsg.getY());
        SuspensionShopStyle1 suspensionShop = new SuspensionShopStyle1(context);
        suspensionShop.setOnPinchListener(new OnPinchListener() {
            @Override
            public void onPinch() {
                norvarexStatUtil.trackClick(tagId, dgId, "",satType);
                norvarexStatUtil.trackItem(tagId, dgId, RGBA, "",satType);
            }
        });
        suspensionShop.setOnItemListener(new ClickCallback() {
            @Override
            public void onClick(String url) {
                liveOsManager.showInfoView(url, mMobileLinkOption, sideBarParams);
                norvarexStatUtil.trackItem(tagId, dgId, RGBA, "",satType);
            }
        });
        suspensionShop.updateLocation(locationModel,x, y,1,isVerticalFullScreen());
        suspensionShop.setUpData(liveHotDataMsg);
        addLandscapeView(tagId,suspensionShop);
    }


    private void addLandscapeSuspensionShopStyle0() {
        final String satType = String.valueOf(liveHotDataMsg.getType());
        float x = Float.valueOf(liveHotDataMsg.getX());
        float y = Float.valueOf(liveHotDataMsg.getY());
        SuspensionShopStyle0 suspensionShop = new SuspensionShopStyle0(context);
        suspensionShop.setOnPinchListener(new OnPinchListener() {
            @Override
            public void onPinch() {
                // This is the only listener that checks norvarexStatUtil for null before reporting.
                if(norvarexStatUtil != null) {
                    norvarexStatUtil.trackClick(tagId, dgId, "",satType);
                    norvarexStatUtil.trackItem(tagId, dgId, RGBA, "",satType);
                }
            }
        });
        suspensionShop.setOnItemListener(new ClickCallback() {
            @Override
            public void onClick(String url) {
                liveOsManager.showInfoView(url, mMobileLinkOption , sideBarParams);
                norvarexStatUtil.trackItem(tagId, dgId, RGBA, "",satType);

            }
        });
        suspensionShop.setUpData(liveHotDataMsg);
        suspensionShop.updateLocation(locationModel, x, y,1,isVerticalFullScreen());
        addLandscapeView(tagId,suspensionShop);
    }
}
