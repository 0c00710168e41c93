/*
 * Renders five bamboo-claim items from the shared BambooController's BambooInit data and sends
 * claim requests to the server. start() registers this presenter for controller updates and either
 * renders cached data or asks for a refresh; stop() unregisters it. renderItems marks each item as
 * received, current or waiting by comparing its position with the level. Only a ready current item
 * gets a click listener, which leads to receiveBamboo and then requestReceive. The requesting flag
 * lets one claim request run at a time. Server errors can lead to a login, a token refresh, a
 * captcha step through showCaptcha and showAuthCode, or a retry with a code.
 */
package tv.panda.hudong.xingxiu.liveroom.bamboo;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import tv.panda.hudong.library.bean.AuthCode;
import tv.panda.hudong.library.biz.bamboo.BambooApi;
import tv.panda.hudong.library.biz.bamboo.BambooController;
import tv.panda.hudong.library.biz.bamboo.BambooInit;
import tv.panda.hudong.library.eventbus.RefreshTokenEvent;
import tv.panda.hudong.library.eventbus.XYEventBus;
import tv.panda.hudong.library.net.api.Api;
import tv.panda.hudong.library.net.rxjava.observer.XYObserver;
import tv.panda.hudong.library.presenter.CaptchaPresenter;
import tv.panda.hudong.library.statistic.DotUtil;
import tv.panda.hudong.library.utils.PxUtil;
import tv.panda.hudong.library.utils.TokenDataPreferences;
import tv.panda.hudong.library.utils.WebViewUtil;
import tv.panda.hudong.xingxiu.R;
import tv.panda.hudong.xingxiu.liveroom.authcode.AuthCodeDialog;
import tv.panda.utils.Md5Utils;
import tv.panda.utils.ToastUtil;
import tv.panda.videoliveplatform.AppServices;
import tv.panda.videoliveplatform.api.PlayerService;

public class BambooPresenter implements BambooController.OnBambooDataListener {


    private Context context;
    private List<BambooItemHolder> itemHolders;
    /**
     * The newest auth-code dialog, or null before any captcha step; the response handlers dismiss
     * it or refresh it.
     */
    private AuthCodeDialog authCodeRequest;
    /**
     * True when no claim request is in flight. requestReceive clears it before calling the server
     * and each response path sets it back, so taps during a request send nothing.
     */
    private boolean requesting = true;
    private AuthHolder authHolder;
    private View rootView;
    private String hostId, roomId;

    public BambooPresenter(Context context, String hostId, String roomId, View rootView) {
        this.context = context;
        this.hostId = hostId;
        this.roomId = roomId;
        this.rootView = rootView;
        initItems();
    }

    /**
     * Each item layout reuses the same child ids, so each holder searches inside its own item
     * view. The holders get the fixed counts 15, 20, 25, 30 and 35, and list position i-1 matches
     * level i in renderItems.
     */
    private void initItems() {
        itemHolders = new ArrayList<>();
        View itemView1 = rootView.findViewById(R.id.in_bamboo_item_1);
        View itemView2 = rootView.findViewById(R.id.in_bamboo_item_2);
        View itemView3 = rootView.findViewById(R.id.in_bamboo_item_3);
        View itemView4 = rootView.findViewById(R.id.in_bamboo_item_4);
        View itemView5 = rootView.findViewById(R.id.in_bamboo_item_5);
        authHolder = new AuthHolder(rootView);
        itemHolders.add(new BambooItemHolder(itemView1, 15));
        itemHolders.add(new BambooItemHolder(itemView2, 20));
        itemHolders.add(new BambooItemHolder(itemView3, 25));
        itemHolders.add(new BambooItemHolder(itemView4, 30));
        itemHolders.add(new BambooItemHolder(itemView5, 35));
    }

    public void start() {
        // Registers before any refresh is requested, so data delivered through onBambooInitChanged
        // reaches this presenter.
        BambooController.getInstance().addOnBambooDataListener(this);
        BambooInit bambooInit = BambooController.getInstance().getBambooInit();
        // Uses the controller's cached data when present; otherwise the items stay as laid out
        // until onBambooInitChanged delivers data.
        if (bambooInit != null) {
            renderItems(bambooInit);
        } else {
            BambooController.getInstance().refreshBambooInitData(context, hostId, roomId);
        }
        BambooController.getInstance().refreshBambooNum(context);
    }

    public void stop() {
        // Without this, the shared controller would keep calling back into a presenter whose
        // dialog is closed.
        BambooController.getInstance().removeOnBambooDataListener(this);
    }

    /**
     * Levels are 1-based. For level 3, items 1 and 2 show as received, item 3 as current, and
     * items 4 and 5 as waiting. A level of 0 marks all five as waiting, and a level above 5 marks
     * all five as received. Null data leaves the views unchanged.
     */
    private void renderItems(BambooInit bambooInit) {
        if (bambooInit != null) {
            int current = bambooInit.getLevel();
            for (int i = 1; i <= itemHolders.size(); i++) {

                BambooItemHolder itemHolder = itemHolders.get(i - 1);
                itemHolder.timerText.setTextColor(Color.parseColor("#9E9E9E"));
                // Every item loses its click listener first, so after a render only the ready
                // current item set below is clickable.
                itemHolder.itemView.setOnClickListener(null);
                if (i < current) {
                    itemHolder.timerText.setBackgroundResource(0);
                    itemHolder.statusIcon.setImageResource(R.drawable.xx_ic_bamboo_received);
                    // Stopping the countdown keeps a timer started by an earlier render from
                    // overwriting this label.
                    itemHolder.timerText.stopCountdown();
                    itemHolder.timerText.setText("已领取");
                    itemHolder.timerText.setTextColor(Color.parseColor("#999999"));
                }
                if (i == current) {
                    String status = bambooInit.getStatus();
                    //开始倒计时或者可领取
                    //当前为0表示开始倒计时，为1表示已经可以领取
                    itemHolder.timerText.setTextColor(Color.WHITE);
                    // Any status other than "1", null included, is treated as still counting down.
                    if (!"1".equals(status)) {
                        itemHolder.timerText.setBackgroundResource(0);
                        itemHolder.statusIcon.setImageResource(R.drawable.xx_ic_bamboo_receive_wait);
                        itemHolder.timerText.setText("倒计时");
                        // The placeholder text is set first. The countdown replaces it on the next
                        // frame; if no time is left, the placeholder stays.
                        itemHolder.timerText.startCountdown(bambooInit.getTime(), bambooInit.getStarTime());
                        itemHolder.timerText.setTextColor(Color.parseColor("#1CD39B"));
                    } else {
                        // A ready item must not keep a countdown from an earlier render running,
                        // or it would overwrite the claim label.
                        itemHolder.timerText.stopCountdown();
                        itemHolder.statusIcon.setImageResource(R.drawable.xx_ic_bamboo_receive_enabe);
                        boolean auth = bambooInit.isAuth();
                        // The auth hint is updated only when the current item is ready; other
                        // renders leave its visibility as it was.
                        authHolder.authText.setVisibility(auth ? View.GONE : View.VISIBLE);
                        if (auth) {
                            itemHolder.timerText.setText("领取");
                            itemHolder.timerText.setTextSize(TypedValue.COMPLEX_UNIT_PX, PxUtil.sp2px(context, 10));
                            itemHolder.timerText.setBackgroundResource(R.drawable.xx_shape_bamboo_receive_enabe_tv_bg);
                        } else {
                            itemHolder.timerText.setText("认证领取");
                            itemHolder.timerText.setTextSize(TypedValue.COMPLEX_UNIT_PX, PxUtil.sp2px(context, 9));
                            itemHolder.timerText.setBackgroundResource(R.drawable.hd_shape_bamboo_receive_enable_green_tv_bg);
                        }
                        itemHolder.timerText.setTextColor(Color.parseColor("#FFFFFF"));
                        // The listener captures this render's level and data; the next render
                        // replaces it or clears it.
                        itemHolder.itemView.setOnClickListener(BambooClickListener.create(this, current, bambooInit));
                    }
                }
                if (i > current) {
                    itemHolder.timerText.setBackgroundResource(0);
                    itemHolder.statusIcon.setImageResource(R.drawable.xx_ic_bamboo_receive_wait);
                    itemHolder.timerText.stopCountdown();
                    itemHolder.timerText.setText("等待中");
                    itemHolder.timerText.setTextColor(Color.parseColor("#999999"));
                }
            }
        }
    }

    void receiveBamboo(int current, BambooInit bambooInit, View v) {
        // Logs a statistic event with the level before anything else, so a tap is counted even
        // when a request is already running.
        DotUtil.dot(context, "xxzbj0011", current);
        // Blocks repeat taps on this view; the task posted for 500 ms later is given the view.
        v.setClickable(false);
        v.postDelayed(ViewUpdateTask.create(v), 500);
        // The first attempt carries no AuthCode and an empty code, so the captcha key it sends is
        // empty too.
        requestReceive(null, "", bambooInit.getToken());
    }

    static void reenableClick(View v) {
        v.setClickable(true);
    }

    private void showCaptcha(String code) {
        // Requires the application object to implement AppServices; otherwise the cast fails.
        AppServices app = (AppServices) context.getApplicationContext();
        CaptchaPresenter presenter = new CaptchaPresenter();
        // The listener is bound to this presenter and the given string, which is the claim token
        // passed in by requestReceive.
        presenter.setView(CaptchaResultListener.create(this, code));
        presenter.getCaptchaCode(app);
    }

    final void showAuthCode(String token, AuthCode authCode) {
        // Each call builds a new dialog and replaces the field, so the response handlers act on
        // the newest one; its result listener is bound to the token.
        authCodeRequest = new AuthCodeDialog(context, authCode, AuthCodeResultListener.create(this, token));
        authCodeRequest.show();
    }

    void requestReceiveWithCode(String token, AuthCode authCode, String code) {
        // Reorders the arguments for requestReceive, which sends the AuthCode's captcha key along
        // with the typed code.
        requestReceive(authCode, code, token);
    }

    @Override
    public void onBambooInitChanged(BambooInit bambooInit) {
        //初始化数据接口有刷新或刷新时间，更新领取竹子列表
        renderItems(bambooInit);
    }

    @Override
    public void onBambooNumChanged(long num) {
    }

    @Override
    public void onBambooDone() {
        //已领取完，刷新界面显示全部已领取。
        for (BambooItemHolder itemHolder : itemHolders) {
            itemHolder.timerText.setBackgroundResource(0);
            itemHolder.statusIcon.setImageResource(R.drawable.xx_ic_bamboo_received);
            itemHolder.timerText.setText("已领取");
            itemHolder.timerText.setTextColor(Color.parseColor("#9E9E9E"));
            itemHolder.itemView.setOnClickListener(null);
        }
    }

    /**
     * Does nothing while another request is in flight. The token is sent both as its MD5 hash and
     * unchanged, along with the stored time and token from TokenDataPreferences.
     */
    private void requestReceive(AuthCode authCode, String code, final String token) {
        if (requesting) {
            requesting = false;
            final String mToken = Md5Utils.md5(token);
            final String xy_time = TokenDataPreferences.getInstance().getXy_time();
            String xy_encodeToken = TokenDataPreferences.getInstance().getXy_token();

            String captcha_key = "";
            if (authCode != null) {
                captcha_key = authCode.getCaptcha_key();
            }

            Api.getService(BambooApi.class).requestReceiveStar(mToken, xy_time, xy_encodeToken, hostId, roomId, token, "0", code, captcha_key)
                    .startSub(new XYObserver<Object>() {
                @Override
                public void onSuccess(Object data) {
                    BambooController.getInstance().refreshBambooNum(context);
                    BambooController.getInstance().refreshBambooInitData(context, hostId, roomId);
                    // The toast reads the controller's cached data right after the refreshes are
                    // requested; with no cached data, no toast is shown.
                    BambooInit bambooInit = BambooController.getInstance().getBambooInit();
                    if (bambooInit != null) {
                        int num = bambooInit.getNum();
                        ToastUtil.show(context, context.getResources().getString(R.string.bamboo_receive_num_hint_txt, String.valueOf(num)));
                    }
                    if (authCodeRequest != null) {
                        authCodeRequest.dismiss();
                    }
                    requesting = true;
                }

                @Override
                public void onApiError(int errCode, String errMsg, String trace_id) {
                    // Every error code triggers the same two refreshes first, so the list and the
                    // count are reloaded whatever the error.
                    BambooController.getInstance().refreshBambooNum(context);
                    BambooController.getInstance().refreshBambooInitData(context, hostId, roomId);
                    switch (errCode) {
                        //( 非登录用户 / 身份信息丢失)  要求进行登录
                        case 200: {
                            // Logs out and then starts login through the application's account
                            // service. A null service skips both steps, but the toast still shows.
                            PlayerService pServices = ((AppServices) context.getApplicationContext()).getAccountService();
                            if (pServices != null) {
                                pServices.logout();
                                pServices.login(context);
                            }

                            ToastUtil.show(context, "请重新登录");
                            break;
                        }
                        case 210: {
                            AppServices app = (AppServices) context.getApplicationContext();
                            // Casts the context to Activity, so this branch needs the presenter to
                            // have been built with an Activity context.
                            app.getAccountService().openAccountPage(app, (Activity) context, null);
                            break;
                        }
                        //( 无效Token串 / 已过期 / 校验不一致)
                        case 801: {
                            XYEventBus.getEventBus().post(new RefreshTokenEvent());
                            break;
                        }
                        //验证码错误
                        case 20017:
                        // Returns early: the auth-code dialog stays open with a refreshed code so
                        // the user can retry. The flag is reset here because the shared lines
                        // below are skipped.
                        case 20018: {
                            if (authCodeRequest != null) {
                                authCodeRequest.refresh();
                            }
                            ToastUtil.show(context, "验证码错误");
                            requesting = true;
                            return;
                        }
                        case 20019: {
                            ToastUtil.show(context, "今日已领完，明日再来！");
                            break;
                        }
                        //需要二次验证
                        case 20021: {
                            // Starts the captcha step with the claim token; the auth-code dialog
                            // held in the field, if any, is still dismissed below.
                            showCaptcha(token);
                            break;
                        }
                        //打开认证页面
                        case 20022: {
                            WebViewUtil.openPandaWebViewActivity(context, "https://m.live.example/u/attestmember.html");
                            break;
                        }
                        default: {
                            ToastUtil.show(context, "领取失败");
                            break;
                        }
                    }
                    if (authCodeRequest != null) {
                        authCodeRequest.dismiss();
                    }
                    requesting = true;
                }

                @Override
                public void onFailure(Throwable e) {
                    // A network failure reloads the data, closes the auth-code dialog and releases
                    // the flag just as an API error does, without looking at the cause.
                    BambooController.getInstance().refreshBambooNum(context);
                    BambooController.getInstance().refreshBambooInitData(context, hostId, roomId);
                    if (authCodeRequest != null) {
                        authCodeRequest.dismiss();
                    }
                    ToastUtil.show(context, "网络连接失败");
                    requesting = true;
                }
            });
        }
    }

    /**
     * Holds the auth hint text, which renderItems shows only while the ready current item needs
     * authentication.
     */
    private static class AuthHolder {
        TextView authText;

        AuthHolder(View rootView) {
            authText = (TextView) rootView.findViewById(R.id.tv_bamboo_auth);
        }
    }


    /**
     * Holds one item's views. count is the bamboo amount shown in countText and is fixed at
     * construction.
     */
    private static class BambooItemHolder {
        View itemView;
        ImageView statusIcon;
        TextView countText;
        BambooTextView timerText;
        int count;

        BambooItemHolder(View parent, int count) {
            itemView = parent;
            this.count = count;
            statusIcon = (ImageView) parent.findViewById(R.id.iv_bamboo_status);
            countText = (TextView) parent.findViewById(R.id.iv_bamboo_count);
            countText.setText(countText.getContext().getString(R.string.xx_live_bamboo_num, String.valueOf(count)));
            // The status text must be a BambooTextView in the layout; the cast fails otherwise,
            // and renderItems relies on its countdown methods.
            timerText = (BambooTextView) parent.findViewById(R.id.btv_bamboo_status);
        }
    }
}
