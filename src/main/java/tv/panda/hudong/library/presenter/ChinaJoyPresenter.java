/*
 * Runs an activity panel where the viewer sends weight or reputation cards, or opens the activity
 * page. joyStatus is the shared state. A status request and a pushed status event replace it,
 * while send replies and site gift pushes update its card counts and weighing fields; each change
 * is followed by a view refresh. Sending needs a logged-in account; otherwise the login screen
 * opens and the dialog closes. Pages open in a half-screen dialog or a full web activity,
 * depending on isXXAnchor.
 */
package tv.panda.hudong.library.presenter;

import android.view.View;

import com.google.gson.reflect.TypeToken;

import tv.panda.hudong.library.R;
import tv.panda.hudong.library.bean.ChinaJoyCardCount;
import tv.panda.hudong.library.bean.ChinaJoyStatus;
import tv.panda.hudong.library.eventbus.ChinaJoyStatusEvent;
import tv.panda.hudong.library.eventbus.SiteMarqueeEvent;
import tv.panda.hudong.library.model.XYMsg;
import tv.panda.hudong.library.net.api.Api;
import tv.panda.hudong.library.net.api.ChinaJoyApi;
import tv.panda.hudong.library.net.rxjava.observer.XYObserver;
import tv.panda.hudong.library.ui.dialog.HalfScreenWebViewDialog;
import tv.panda.hudong.library.utils.GsonUtil;
import tv.panda.hudong.library.utils.TokenDataPreferences;
import tv.panda.hudong.library.utils.WebViewUtil;
import tv.panda.hudong.library.view.ChinaJoyView;
import tv.panda.utils.ToastUtil;
import tv.panda.videoliveplatform.AppServices;
import tv.panda.videoliveplatform.api.PlayerService;

/**
 * Description : Chinajoy活动Presenter
 */
public class ChinaJoyPresenter implements View.OnClickListener {

    private ChinaJoyView chinaJoyView;
    private String mHostId;
    private String mXid;

    /**
     * This stays null until the first status response or pushed status arrives.
     */
    private ChinaJoyStatus joyStatus;

    private PlayerService mAccountService;
    private AppServices mPandaApp;

    /**
     * 是否以半屏弹窗打开活动页
     */
    private boolean isXXAnchor;

    /**
     * The view's application context is cast to AppServices here, so it must implement that
     * interface.
     */
    public ChinaJoyPresenter(ChinaJoyView view, String hostId, String xid) {
        this.chinaJoyView = view;
        this.mHostId = hostId;
        this.mXid = xid;

        this.mPandaApp = (AppServices) chinaJoyView.getViewContext().getApplicationContext();
        if (mPandaApp != null) {
            mAccountService = mPandaApp.getAccountService();
        }
    }

    public void setXXAnchor(boolean isXXAnchor) {
        this.isXXAnchor = isXXAnchor;
    }

    /**
     * 请求活动状态
     */
    public void requestStatus() {
        // On success the whole status object is replaced. A null status, or a missing view, leaves
        // the old one.
        Api.getService(ChinaJoyApi.class).getStatus(mHostId).startSub(new XYObserver<ChinaJoyStatus>() {
            @Override
            public void onSuccess(ChinaJoyStatus status) {
                if (status != null && chinaJoyView != null) {
                    joyStatus = status;
                    chinaJoyView.showStatus();
                }
            }
        });
    }


    @Override
    public void onClick(View view) {
        // With at least one weight card, one card is sent. Otherwise the rules section (#rule)
        // opens and the dialog closes.
        if (view.getId() == R.id.cj_send_weight_img) {
            //派送体重卡
            if (chinaJoyView == null) {
                return;
            }
            // A null joyStatus, before any status arrives, counts as zero cards.
            if (joyStatus != null && joyStatus.weight_card > 0) {
                //发送体重卡
                sendWeight(String.valueOf(1));
            } else {
                //弹出活动页
                String url = "https://m.panda.tv/sp/chinajoy2018.html?hostid=" + mHostId + "#rule";
                if (isXXAnchor) {
                    new HalfScreenWebViewDialog(chinaJoyView.getViewContext(),
                            5).showLoadWebView(url);
                } else {
                    WebViewUtil.openPandaWebViewActivity(chinaJoyView.getViewContext(), url);
                }
                chinaJoyView.hideDialog();
            }
        } else if (view.getId() == R.id.cj_send_repute_img) {
            //派送声望值
            if (chinaJoyView == null) {
                return;
            }
            // The reputation button follows the same rule with repute_card.
            if (joyStatus != null && joyStatus.repute_card > 0) {
                //发送声望卡
                sendRepute(String.valueOf(1));
            } else {
                //弹出活动页
                String url = "https://m.panda.tv/sp/chinajoy2018.html?hostid=" + mHostId + "#rule";
                if (isXXAnchor) {
                    new HalfScreenWebViewDialog(chinaJoyView.getViewContext(),
                            5).showLoadWebView(url);
                } else {
                    WebViewUtil.openPandaWebViewActivity(chinaJoyView.getViewContext(), url);
                }
                chinaJoyView.hideDialog();
            }
        } else if (view.getId() == R.id.cj_close_img) {
            //关闭dialog
            if (chinaJoyView != null) {
                chinaJoyView.hideDialog();
            }
        } else if (view.getId() == R.id.cj_content_layout || view.getId() == R.id.cj_weight_status_img) {
            //进入活动页面
            String url = "https://m.panda.tv/sp/chinajoy2018.html?hostid=" + mHostId;
            if (isXXAnchor) {
                new HalfScreenWebViewDialog(chinaJoyView.getViewContext(),
                        5).showLoadWebView(url);
            } else {
                WebViewUtil.openPandaWebViewActivity(chinaJoyView.getViewContext(), url);
            }
            chinaJoyView.hideDialog();
        }
    }

    /**
     * Sends num weight cards for mHostId using the stored time and token. A reply overwrites both
     * card counts with the server's values.
     */
    private void sendWeight(String num) {

        if (mAccountService.isLogin()) {
            String time = TokenDataPreferences.getInstance().getXy_time();
            String token = TokenDataPreferences.getInstance().getXy_token();

            Api.getService(ChinaJoyApi.class).sendWeight(mHostId, num, time, token)
                    .startSub(new XYObserver<ChinaJoyCardCount>() {
                        @Override
                        public void onSuccess(ChinaJoyCardCount status) {
                            if (chinaJoyView != null && status != null) {
                                // The reply's card goes to weight_card and prestige goes to
                                // repute_card. Both counts are updated whichever card was sent.
                                joyStatus.weight_card = status.card;
                                joyStatus.repute_card = status.prestige;
                                chinaJoyView.sendWeightSuccess();
                            }
                        }

                        @Override
                        public void onApiError(int apiCode, String apiMessage, String response) {
                            if (chinaJoyView != null) {
                                // API code 200 is handled as an expired login: log out, open
                                // login, show a toast and close the dialog. Any other code shows
                                // the server's message.
                                if (apiCode == 200) {
                                    mAccountService.logout();
                                    mAccountService.goLogin(chinaJoyView.getViewContext());
                                    ToastUtil.show(chinaJoyView.getViewContext(), "请重新登录");
                                    chinaJoyView.hideDialog();
                                } else {
                                    chinaJoyView.sendFail(apiMessage);
                                }
                            }
                        }

                        @Override
                        public void onFailure(Throwable throwable) {
                            // A transport or other failure shows a generic retry message.
                            if (chinaJoyView != null) {
                                chinaJoyView.sendFail("熊猫君迷路了，请稍后再试～");
                            }
                        }
                    });
        } else {
            // Without a login no request is sent. The login screen opens and the dialog closes.
            mAccountService.goLogin(chinaJoyView.getViewContext());
            chinaJoyView.hideDialog();
        }
    }

    /**
     * Mirrors sendWeight, including error handling, but calls sendRepute and reports
     * sendReputeSuccess.
     */
    private void sendRepute(String num) {
        if (mAccountService.isLogin()) {
            String time = TokenDataPreferences.getInstance().getXy_time();
            String token = TokenDataPreferences.getInstance().getXy_token();

            Api.getService(ChinaJoyApi.class).sendRepute(mHostId, num, time, token)
                    .startSub(new XYObserver<ChinaJoyCardCount>() {
                        @Override
                        public void onSuccess(ChinaJoyCardCount status) {
                            if (chinaJoyView != null && status != null) {
                                joyStatus.weight_card = status.card;
                                joyStatus.repute_card = status.prestige;
                                chinaJoyView.sendReputeSuccess();
                            }
                        }

                        @Override
                        public void onApiError(int apiCode, String apiMessage, String response) {
                            if (chinaJoyView != null) {
                                if (apiCode == 200) {
                                    mAccountService.logout();
                                    mAccountService.goLogin(chinaJoyView.getViewContext());
                                    ToastUtil.show(chinaJoyView.getViewContext(), "请重新登录");
                                    chinaJoyView.hideDialog();
                                } else {
                                    chinaJoyView.sendFail(apiMessage);
                                }
                            }
                        }

                        @Override
                        public void onFailure(Throwable throwable) {
                            if (chinaJoyView != null) {
                                chinaJoyView.sendFail("熊猫君迷路了，请稍后再试～");
                            }
                        }
                    });
        } else {
            mAccountService.goLogin(chinaJoyView.getViewContext());
            chinaJoyView.hideDialog();
        }
    }

    /**
     * A pushed status replaces joyStatus, but the locally known weighing state and card counts are
     * carried over. So a push changes only the other fields. With no prior status, the pushed one
     * is taken as it is.
     */
    public void onEventMainThread(ChinaJoyStatusEvent event) {
        if (event == null || chinaJoyView == null) {
            return;
        }

        //接收到推送的状态数据
        ChinaJoyStatus socketStatus = GsonUtil.fromJson(event.msgBody, ChinaJoyStatus.class);
        if (socketStatus == null || chinaJoyView == null) {
            return;
        }
        if (joyStatus != null) {
            socketStatus.weighting = joyStatus.weighting;
            socketStatus.weighttime = joyStatus.weighttime;
            socketStatus.weight_card = joyStatus.weight_card;
            socketStatus.repute_card = joyStatus.repute_card;
        }
        joyStatus = socketStatus;
        chinaJoyView.showStatus();
    }

    /**
     * Handles site gift messages for this room's xid. The message is dropped unless it is
     * addressed to mXid and joyStatus exists.
     */
    public void onEventMainThread(SiteMarqueeEvent event) {
        if (event == null || chinaJoyView == null) {
            return;
        }
        //礼物信息的Json
        String siteGiftJson = event.getMsgBody(mXid);
        if (siteGiftJson == null) {
            return;
        }
        XYMsg<XYMsg.SiteGiftMsg> siteGiftMsgXYMsg =
                GsonUtil.fromJson(siteGiftJson, new TypeToken<XYMsg<XYMsg.SiteGiftMsg>>() {
                }.getType());
        if (siteGiftMsgXYMsg == null || !siteGiftMsgXYMsg.to.equals(mXid)) {
            return;
        }

        XYMsg.SiteGiftMsg giftData = siteGiftMsgXYMsg.data;
        if (giftData == null || joyStatus == null) {
            return;
        }

        // id is the logged-in user's rid as a string. It is null when no user info exists, and
        // then the first branch never matches.
        String id = null;
        if (mPandaApp != null && mPandaApp.getAccountService() != null &&
                mPandaApp.getAccountService().getLoginUserInfo() != null) {
            id = String.valueOf(mPandaApp.getAccountService().getLoginUserInfo().rid);
        }
        // The first gift id, when sent by this user, carries the user's new card counts. The
        // second, with a positive weighttime, marks weighing as started with the pushed time.
        if ("000000000000000000000001".equals(giftData.gift_id) && siteGiftMsgXYMsg.from.rid.equals(id)) {
            //自己赠送的卡片, 更新卡片数量
            joyStatus.weight_card = giftData.card;
            joyStatus.repute_card = giftData.prestige;
            chinaJoyView.updateCardCount();
        } else if ("000000000000000000000002".equals(giftData.gift_id) && giftData.weighttime > 0) {
            //称重, 使用推送过来的称重时间
            joyStatus.weighting = 1;
            joyStatus.weighttime = giftData.weighttime;
            chinaJoyView.updateWeightTime(giftData.weighttime);
        }
    }

    /**
     * Returns the live state object, which may be null before any status arrives.
     */
    public ChinaJoyStatus getJoyStatus() {
        return joyStatus;
    }
}
