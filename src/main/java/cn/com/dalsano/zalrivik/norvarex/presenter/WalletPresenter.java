/*
 * Shows a timed wallet widget over a live stream and handles what each style of it does when
 * tapped. addView works out a saved end time, stops if that time has passed, then picks a builder
 * by the ad style. The plain style adds one or two WalletView instances by screen direction; the
 * other three styles add a ManguoWalletView whose tap replaces it with a window sized from the
 * screen. Each wallet is added under mTagId and each window under mTagId plus "window", so each
 * close or timeout removes only its own view. The promo-code style fetches its code over HTTP on
 * the first tap, saves it through PreferenceWalletUtil and reuses it on later taps.
 */
package cn.com.dalsano.zalrivik.norvarex.presenter;

import cn.com.norvarex.common.http.RequestFactory;
import android.view.View;

import cn.com.dalsano.zalrivik.norvarex.domain.LiveHotPasswordPage;
import cn.com.dalsano.zalrivik.norvarex.domain.LiveHotPromoCodePage;
import cn.com.dalsano.zalrivik.norvarex.listener.OnTimeCountDownListener;
import cn.com.dalsano.zalrivik.norvarex.util.monitorutil.CommonMonitorUtil;
import cn.com.dalsano.zalrivik.norvarex.util.preference.PreferenceUtils;
import cn.com.dalsano.zalrivik.norvarex.util.preference.PreferenceWalletUtil;
import cn.com.dalsano.zalrivik.norvarex.view.wallets.ManguoWalletView;
import cn.com.dalsano.zalrivik.norvarex.view.wallets.PasswordPageWalletView;
import cn.com.dalsano.zalrivik.norvarex.view.wallets.PromoCodePageView;
import cn.com.dalsano.zalrivik.norvarex.view.wallets.QrCodeWalletView;
import cn.com.dalsano.zalrivik.norvarex.view.wallets.WalletView;
import cn.com.norvarex.common.bean.WidgetInfo;
import cn.com.norvarex.common.http.base.HttpRequest;
import cn.com.norvarex.common.http.base.HttpResponse;
import cn.com.norvarex.common.http.base.RequestCallback;
import cn.com.norvarex.common.interfaces.ClickCallback;
import cn.com.norvarex.common.interfaces.CloseCallback;
import cn.com.norvarex.common.interfaces.ClickListener;
import cn.com.norvarex.common.utils.DisplayUtil;
import cn.com.norvarex.common.utils.LogUtil;

import java.util.Date;

import okhttp3.ResponseBody;

import org.json.JSONObject;

/**
 * The four style constants below are the case labels of the switch in addView, so an ad style
 * outside 0 to 3 adds no view.
 */
public class WalletPresenter extends BasePresenter {

    /**
     * 普通钱包
     */
    private final int qrCodePageStyle = 0;
    /**
     * 口令页面
     */
    private final int passwordPageStyle = 1;

    /**
     * 优惠码页面
     */

    private final int promoCodePageStyle = 2;

    /**
     * 二维码页面
     */
    private final int mgQrCodePageStyle = 3;
    /**
     * Taken once from the manager at construction and may be null, so every click handler checks
     * it before reporting a WidgetInfo.
     */
    private ClickListener<WidgetInfo> mWidgetClickListener;

    /**
     * init runs after the base constructor, so the widget listener is in place before addView can
     * be called.
     */
    public WalletPresenter(LiveOsManager liveOsManager) {
        super(liveOsManager);
        init(liveOsManager);
    }

    protected void init(LiveOsManager liveOsManager) {
        mWidgetClickListener = liveOsManager.getWidgeClickListener();
    }

    @Override
    public void addView() {
        // Every link-click handler below passes this option to showInfoView, so each new display
        // starts from option 0.
        mMobileLinkOption = 0;
        // Must run before the overtime check, because that check reads mEndtime.
        this.getWalletEndTime();
        // A wallet whose saved end time has passed adds nothing and sends no exposure monitor.
        if (liveHotDataMsg.isOverTime(mEndtime)) {
            return;
        }
        // There is no default branch, so an unknown style adds no view, but the exposure monitor
        // below still fires.
        switch (mAds.style) {
            case qrCodePageStyle:
                addNormalWallet();
                break;
            case passwordPageStyle:
                addManguoPasswordWallet();
                break;
            case promoCodePageStyle:
                addManguoPromoCodePageWallet();
                break;
            case mgQrCodePageStyle:
                addQrcodeWallet();
                break;
        }
        // Runs once per addView call after the views are added, whatever the style.
        CommonMonitorUtil.exposureMonitor(mContext, mAds.monitors);
    }


    private static final String reportTag = WalletPresenter.class.getSimpleName();

    private long mEndtime;

    /**
     * 首次展示时记录结束时间，之后沿用已保存的值
     */
    private void getWalletEndTime() {
        // A duration of zero or less skips the whole block, so mEndtime keeps its previous value,
        // which is 0 on a fresh presenter.
        long duration = liveHotDataMsg.duration;
        if (duration > 0) {
            // The end time is keyed by the ad tag, so it survives leaving and re-entering the
            // stream; only a stored 0 counts as not yet recorded.
            mEndtime = PreferenceUtils.getLong(mContext, mTagId + "endtime", 0);
            if (mEndtime == 0) {
                Date date = new Date();
                // Duration is in seconds and getTime in milliseconds. For example, a duration of
                // 30 at time T gives T + 30000 + 500 = T + 30500.
                mEndtime = duration * 1000 + date.getTime() + 500;
                PreferenceUtils.putLong(mContext, mTagId + "endtime", mEndtime);
            }
        }
    }

    /**
     * 收二维码
     */
    private void addQrcodeWallet() {
        // The wallet for the QR-code style; tapping it swaps it for QrCodeWalletView.
        ManguoWalletView manguoWalletView = new ManguoWalletView(mContext);
        manguoWalletView.setWalletClickListener(new ManguoWalletView.ManguoWalletClickListener() {
            @Override
            public void onClick(View view) {
                // The small wallet is removed before the window is added, so only one of the two
                // is on screen.
                removeView(mTagId);
                addQrcodeWalletWindow();
                LiveOsManager.getStatUtil().trackClick(mTagId, mDgId, "", mSatType);
                // trackItem is only sent on the tap that opens the window; the window's link click
                // is tracked separately with trackLinkClick.
                LiveOsManager.getStatUtil().trackItem(mTagId, mDgId, "ffffffffffffffffffffffff", "", mSatType);

                if (mWidgetClickListener != null) {
                    WidgetInfo widgetInfo = new WidgetInfo.Builder()
                            .setAdId(mTagId)
                            .setResourceId(mDgId)
                            .setWidgetType(WidgetInfo.WidgetType.ADGIFT)
                            .build();
                    mWidgetClickListener.onClick(widgetInfo);
                }

            }
        });
        manguoWalletView.setOnTimeFinishListener(new OnTimeCountDownListener() {
            @Override
            public void onFinish() {
                // When the countdown ends, only the small wallet is removed; a window that is
                // already open is keyed separately and stays.
                removeView(mTagId);
            }
        });
        manguoWalletView.setOnCloseListener(new CloseCallback() {
            @Override
            public void onClose() {
                removeView(mTagId);
                LiveOsManager.getStatUtil().trackClose(mTagId, mDgId, "", mSatType);
            }
        });
        manguoWalletView.setData(liveHotDataMsg);
        manguoWalletView.setLocation(mLocationHelper);
        add2RootView(mTagId, manguoWalletView);
        // trackShow is sent only after the view has been added to the root.
        LiveOsManager.getStatUtil().trackShow(mTagId, mDgId, "", mSatType, "", "");
    }

    /**
     * Opens the QR-code window under the "window" key, which its close callback removes.
     */
    private void addQrcodeWalletWindow() {
        QrCodeWalletView qrCodeWalletView = new QrCodeWalletView(mContext);
        qrCodeWalletView.setCloseListener(new CloseCallback() {
            @Override
            public void onClose() {
                removeView(mTagId + "window");
                LiveOsManager.getStatUtil().trackClose(mTagId, mDgId, "", mSatType);
            }
        });
        // The size is set before setData, so the data is laid out in the given screen dimensions.
        qrCodeWalletView.initSize(mLocationHelper.getScreenWidth(1), mLocationHelper.getScreenHeight(1));
        qrCodeWalletView.setData(liveHotDataMsg);
        add2RootView(mTagId + "window", qrCodeWalletView);
        qrCodeWalletView.setAdsClickListener(new ClickCallback() {
            @Override
            public void onClick(String linkUrl) {
                LiveOsManager.getStatUtil().trackLinkClick(mTagId, mDgId, "ffffffffffffffffffffffff", "");
                // showInfoView receives the link from the window together with the current link
                // option and side bar parameters.
                mLiveOsManager.showInfoView(linkUrl, mMobileLinkOption, mSideBarParams);
            }
        });
        // Called after add2RootView so the window is drawn above the other children of its parent.
        qrCodeWalletView.bringToFront();
    }

    /**
     * 优惠码页面的钱包
     */
    private void addManguoPromoCodePageWallet() {
        // Wallet for the promo-code style; the first tap fetches a code and later taps reuse the
        // saved one.
        ManguoWalletView manguoWalletView = new ManguoWalletView(mContext);
        manguoWalletView.setWalletClickListener(new ManguoWalletView.ManguoWalletClickListener() {
            @Override
            public void onClick(View view) {
                // With a saved code the window opens at once. Without one, the wallet stays until
                // the request in connectionPincode replaces it.
                if (PreferenceWalletUtil.hasPromoCode(mContext, mTagId)) {
                    String promoCode = PreferenceWalletUtil.getPromoCode(mContext, mTagId);
                    removeView(mTagId);
                    addPromoCodePageWalletWindow(promoCode);
                } else {
                    // The request uses mDgId, not mTagId, to build its path, while the code is
                    // saved under mTagId.
                    connectionPincode(mDgId);
                }
                // The widget listener and the tracking calls run on every tap, whether the code
                // was saved or still has to be fetched.
                if (mWidgetClickListener != null) {
                    WidgetInfo widgetInfo = new WidgetInfo.Builder()
                            .setAdId(mTagId)
                            .setResourceId(mDgId)
                            .setWidgetType(WidgetInfo.WidgetType.COUPONGIFT)
                            .build();
                    mWidgetClickListener.onClick(widgetInfo);
                }
                LiveOsManager.getStatUtil().trackClick(mTagId, mDgId, "", mSatType);
                LiveOsManager.getStatUtil().trackItem(mTagId, mDgId, "ffffffffffffffffffffffff", "", mSatType);
            }
        });

        manguoWalletView.setOnTimeFinishListener(new OnTimeCountDownListener() {
            @Override
            public void onFinish() {
                removeView(mTagId);
            }
        });
        manguoWalletView.setOnCloseListener(new CloseCallback() {
            @Override
            public void onClose() {
                removeView(mTagId);
                LiveOsManager.getStatUtil().trackClose(mTagId, mDgId, "", mSatType);
            }
        });
        manguoWalletView.setData(liveHotDataMsg);
        manguoWalletView.setLocation(mLocationHelper);
        add2RootView(mTagId, manguoWalletView);
        LiveOsManager.getStatUtil().trackShow(mTagId, mDgId, "", mSatType, "", "");
    }

    /**
     * @param promoCode 显示优惠码弹窗
     */
    private void addPromoCodePageWalletWindow(String promoCode) {
        // The page content comes from the ad itself; the code is passed in separately by the
        // caller.
        LiveHotPromoCodePage promoCodePage = mAds.getPromoCodePage();
        PromoCodePageView promoCodePageView = new PromoCodePageView(mContext);
        promoCodePageView.setCloseListener(new CloseCallback() {
            @Override
            public void onClose() {
                removeView(mTagId + "window");
                LiveOsManager.getStatUtil().trackClose(mTagId, mDgId, "", mSatType);
            }
        });
        // The window size is set before setCloudWindow fills in the page content and the code.
        promoCodePageView.setWindowData(mLocationHelper.getScreenWidth(1), mLocationHelper.getScreenHeight(1));
        promoCodePageView.setCloudWindow(promoCodePage, promoCode, mTagId, mDgId);
        promoCodePageView.setAdsClickListener(new ClickCallback() {
            @Override
            public void onClick(String linkUrl) {
                LiveOsManager.getStatUtil().trackLinkClick(mTagId, mDgId, "ffffffffffffffffffffffff", "");
                mLiveOsManager.showInfoView(linkUrl, mMobileLinkOption, mSideBarParams);
            }
        });
        // Added under the "window" key, so its close callback removes only this window.
        add2RootView(mTagId + "window", promoCodePageView);
    }

    /**
     * 口令页面的钱包
     */
    private void addManguoPasswordWallet() {
        // Wallet for the password style; a tap swaps it for the password window.
        ManguoWalletView manguoWalletView = new ManguoWalletView(mContext);
        manguoWalletView.setWalletClickListener(new ManguoWalletView.ManguoWalletClickListener() {
            @Override
            public void onClick(View view) {
                removeView(mTagId);
                addPasswordPageWalletWindow();
                LiveOsManager.getStatUtil().trackClick(mTagId, mDgId, "", mSatType);
                LiveOsManager.getStatUtil().trackItem(mTagId, mDgId, "ffffffffffffffffffffffff", "", mSatType);
                if (mWidgetClickListener != null) {
                    WidgetInfo widgetInfo = new WidgetInfo.Builder()
                            .setAdId(mTagId)
                            .setResourceId(mDgId)
                            .setWidgetType(WidgetInfo.WidgetType.CODEGIFT)
                            .build();
                    mWidgetClickListener.onClick(widgetInfo);
                }
            }
        });
        manguoWalletView.setOnCloseListener(new CloseCallback() {
            @Override
            public void onClose() {
                removeView(mTagId);
                LiveOsManager.getStatUtil().trackClose(mTagId, mDgId, "", mSatType);
            }
        });
        manguoWalletView.setData(liveHotDataMsg);
        manguoWalletView.setLocation(mLocationHelper);
        // The countdown listener is attached after setData here, while the other wallets attach it
        // before setData.
        manguoWalletView.setOnTimeFinishListener(new OnTimeCountDownListener() {
            @Override
            public void onFinish() {
                removeView(mTagId);
            }
        });
        add2RootView(mTagId, manguoWalletView);
        LiveOsManager.getStatUtil().trackShow(mTagId, mDgId, "", mSatType, "", "");
    }

    private void addPasswordPageWalletWindow() {
        // The password page content comes from the ad, and no extra value is fetched for it.
        LiveHotPasswordPage passwordPage = mAds.getPasswordPage();
        PasswordPageWalletView passwordPageWalletView = new PasswordPageWalletView(mContext);
        passwordPageWalletView.setCloseListener(new CloseCallback() {
            @Override
            public void onClose() {
                removeView(mTagId + "window");
                LiveOsManager.getStatUtil().trackClose(mTagId, mDgId, "", mSatType);
            }
        });
        // The screen size is passed first so setCloudWindow can lay out the page content.
        passwordPageWalletView.setWindowData(mLocationHelper.getScreenWidth(1), mLocationHelper.getScreenHeight(1));
        passwordPageWalletView.setCloudWindow(passwordPage, mTagId, mDgId);
        passwordPageWalletView.setAdsClickListener(new ClickCallback() {
            @Override
            public void onClick(String linkUrl) {
                LiveOsManager.getStatUtil().trackLinkClick(mTagId, mDgId, "ffffffffffffffffffffffff", "");
                mLiveOsManager.showInfoView(linkUrl, mMobileLinkOption, mSideBarParams);

            }
        });
        add2RootView(mTagId + "window", passwordPageWalletView);
    }

    /**
     * 普通钱包 横屏
     */
    private void addLandscapeWalletView() {
        // The landscape form of the plain wallet; updateLocation below is given direction 1.
        WalletView walletView = new WalletView(mContext);
        walletView.setOnItemListener(new ClickCallback() {
            @Override
            public void onClick(String linkUrl) {
                try {
                    LiveOsManager.getStatUtil().trackClick(mTagId, mDgId, "", mSatType);
                    LiveOsManager.getStatUtil().trackLinkClick(mTagId, mDgId, "ffffffffffffffffffffffff", "");
                    // The landscape click monitor reads its list from liveHotDataMsg.ball, while
                    // the vertical form reads mAds.monitors.
                    CommonMonitorUtil.clickMonitor(mContext, liveHotDataMsg.ball.monitors);
                    // The wallet is removed only when showInfoView returns true, so a link it does
                    // not open leaves the wallet in place.
                    if (mLiveOsManager.showInfoView(linkUrl, 0, mSideBarParams)) {
                        removeView(mTagId);
                    }
                } catch (Exception e) {
                    // Any exception in the click path is reported to the platform and not
                    // rethrown, so a failed tap does not crash the host.
                    LiveOsManager.sLivePlatform.getReport().report(e);
                }
            }
        });
        walletView.setOnTimeCountDownListener(new OnTimeCountDownListener() {
            @Override
            public void onFinish() {
                removeView(mTagId);
            }
        });
        walletView.setOnWalletCloseListener(new WalletView.OnWalletCloseListener() {
            @Override
            public void close() {
                removeView(mTagId);
            }
        });
        walletView.setData(liveHotDataMsg);
        walletView.updateLocation(1, mLiveOsManager.isVerticalFullScreen(), mLocationHelper);
        add2RootView(mTagId, walletView);
        LiveOsManager.getStatUtil().trackShow(mTagId, mDgId, "", mSatType, "", "");
    }

    /**
     * 处理普通类型的广告
     */
    private void addNormalWallet() {
        // Direction 0 adds the vertical view, 1 the landscape view and 2 both; any other value
        // adds nothing.
        switch (getDirection()) {
            case 0:
                addVerticalWalletView();
                break;
            case 1:
                addLandscapeWalletView();
                break;
            case 2:
                addVerticalWalletView();
                // With direction 2, both views are added under the same mTagId, one after the
                // other.
                addLandscapeWalletView();
                break;
        }
    }


    /**
     * 普通钱包 竖屏
     */
    private void addVerticalWalletView() {
        // The vertical form of the plain wallet; updateLocation below is given direction 0.
        WalletView walletView = new WalletView(mContext);
        walletView.setOnItemListener(new ClickCallback() {
            @Override
            public void onClick(String linkUrl) {
                try {
                    LiveOsManager.getStatUtil().trackClick(mTagId, mDgId, "", mSatType);
                    LiveOsManager.getStatUtil().trackLinkClick(mTagId, mDgId, "ffffffffffffffffffffffff", "");
                    CommonMonitorUtil.clickMonitor(mContext, mAds.monitors);
                    // The link option is fixed at 0 here, not taken from mMobileLinkOption.
                    if (mLiveOsManager.showInfoView(linkUrl, 0, mSideBarParams)) {
                        removeView(mTagId);
                    }
                } catch (Exception e) {
                    LiveOsManager.sLivePlatform.getReport().report(e);
                }
            }
        });

        walletView.setOnTimeCountDownListener(new OnTimeCountDownListener() {
            @Override
            public void onFinish() {
                removeView(mTagId);
            }
        });
        walletView.setOnWalletCloseListener(new WalletView.OnWalletCloseListener() {
            @Override
            public void close() {
                removeView(mTagId);
            }
        });
        walletView.setData(liveHotDataMsg);
        walletView.updateLocation(0, mLiveOsManager.isVerticalFullScreen(), mLocationHelper);
        add2RootView(mTagId, walletView);
        LiveOsManager.getStatUtil().trackShow(mTagId, mDgId, "", mSatType, "", "");
    }


    /**
     * 领取优惠码
     *
     * @param promoCodeUrlId 广告 id
     */
    private void connectionPincode(String promoCodeUrlId) {
        // The ad id goes into the request path, and the promo code comes back in the JSON response
        // body.
        String promoCodeUrl = "https://liveapi.service.example/api/v1/ads/" + promoCodeUrlId + "/promo_code";
        HttpRequest promoCodeRequest = RequestFactory.get(promoCodeUrl);
        // The request is sent through the OkHttp plugin of the platform's request factory, and the
        // reply arrives in requestFinish.
        RequestFactory.create(RequestFactory.HttpPlugin.OK_HTTP, LiveOsManager.sLivePlatform)
                .request(promoCodeRequest, new RequestCallback.RequestCallbackAdapter() {
                    @Override
                    public void requestFinish(HttpRequest request, HttpResponse response) {
                        try {
                            // Any failure here, including a missing body or invalid JSON, goes to
                            // the catch block. In that case no window opens and the wallet remains.
                            JSONObject jsonObject = new JSONObject(response.getMessage());
                            // optString gives an empty string when the key is absent, and that
                            // value is still passed to the window below.
                            final String promoCode = jsonObject.optString("promoCode");
                            LogUtil.debug("领取到的优惠码：" + promoCode);
                            // Only a non-empty code is saved, so an empty reply leaves
                            // hasPromoCode false and the next tap sends the request again.
                            if (promoCode != null && !"".equals(promoCode)) {
                                PreferenceWalletUtil.savePromoCode(mContext, mTagId, promoCode);
                            }
                            // The view changes are posted through DisplayUtil.runOnUiThread so
                            // they run on the UI thread, whichever thread delivers the callback.
                            DisplayUtil.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Matches the saved-code path: the wallet is removed before
                                    // the window is added.
                                    removeView(mTagId);
                                    addPromoCodePageWalletWindow(promoCode);
                                }
                            });
                        } catch (Exception e) {
                            // Along with the debug log, the exception is reported to the platform
                            // so failed fetches can be seen outside debug builds.
                            LogUtil.debug("error============" + e.toString());
                            LiveOsManager.sLivePlatform.getReport().report(e);
                        }
                    }
                });
    }

}
