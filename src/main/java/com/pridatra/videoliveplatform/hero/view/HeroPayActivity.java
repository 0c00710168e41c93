/*
 * Runs a purchase screen, shown at the bottom of the window, for the level and occupation
 * described by a cost list read from the launching intent or from saved state. Its price and
 * validity texts change with the auto-renew checkbox, and tapping pay sends a signed order request
 * through the presenter. The presenter's answer arrives in showPayIdInfo, which hands the order to
 * Alipay (through the app's URL scheme or through an SDK request) or to WeChat Pay, and records
 * payId. Any completion signal (onPayResult, the WeChat EventBus message or onNewIntent) calls
 * waitForPayResult, which queries the order status once after 1.5 seconds. showPayResult,
 * showPayResultEmpty and finish post a HeroResult on EventBus, so the caller learns the outcome.
 */
package com.pridatra.videoliveplatform.hero.view;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.config2.FeatureControl;
import com.pridatra.videoliveplatform.api.url.UrlUtils;
import com.pridatra.videoliveplatform.hero.contract.HeroPayContract;
import com.pridatra.videoliveplatform.hero.data.model.HeroCostListData;
import com.pridatra.videoliveplatform.hero.data.model.MonthCost;
import com.pridatra.videoliveplatform.hero.data.model.PayOrderInfo;
import com.pridatra.videoliveplatform.hero.data.model.PayStateInfo;
import com.pridatra.videoliveplatform.hero.data.params.HeroPayParams;
import com.pridatra.videoliveplatform.hero.data.params.HeroQueryParams;
import com.pridatra.videoliveplatform.hero.presenter.HeroPayPresenterImpl;
import com.pridatra.videoliveplatform.hero.result.HeroResult;
import com.pridatra.videoliveplatform.util.LiveRoomNavigator;
import com.pridatra.videoliveplatform.util.SpanTextBuilder;
import com.pridatra.videoliveplatform.util.TimeFormatter;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import de.greenrobot.event.EventBus;

import java.net.URLEncoder;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import tv.panda.core.mvp.presenter.MvpPresenter;
import tv.panda.core.mvp.view.MvpActivity;
import tv.panda.pay.activity.PayConfirmActivity;
import tv.panda.pay.info.AlipayHelper;
import tv.panda.pay.info.AlipayRequest;
import tv.panda.utils.Md5Utils;
import tv.panda.utils.ToastUtil;
import tv.panda.videoliveplatform.event.MessageEvent2;

/**
 * Acts as the MVP view for HeroPayContract and as the Alipay SDK result listener. payInProgress is
 * true from the moment a payment is reported finished until the status query answers, and finish
 * uses it to report a payment that is still unresolved as failed.
 */
public class HeroPayActivity extends MvpActivity implements View.OnClickListener, HeroPayContract.HeroPayView, AlipayHelper.PayResultListener {
    /**
     * Set by the radio group listener from the hero_pay_channel string array, and sent with both
     * the order request and the status request.
     */
    private String payChannel = "";
    private String roomId = "";
    private String hostId = "";
    /**
     * Amount shown on the pay button and sent, and signed, with the order. updatePriceInfo chooses
     * it, except for level values of 4 and up, where initViews sets it directly to the plain
     * monthly cost.
     */
    private String payPrice = "";
    /**
     * Order id of the last order handed to a payment app: outTradeNo for Alipay, orderId for
     * WeChat Pay. onNewIntent matches incoming ids against it, and queryPayRunnable queries it.
     */
    private String payId = "";
    private String roomType = "";

    private IWXAPI wxApi;

    private LinearLayout chargeInfoLayout;
    private TextView autoRenewProtocolText;
    private TextView autoRenewSwitchText;
    private TextView chargeInfoText;
    private TextView chargePriceText;
    private TextView chargeDescText;
    private CheckBox renewCheckBox;
    private TextView nextPriceText;
    private TextView payDescText;
    private TextView chargeTypeText;
    private TextView autoRenewTipsText;
    private RadioGroup channelGroup;
    private Button payButton;
    private ProgressBar progressBar;

    private Resources resources;

    /**
     * Bound to the looper of the thread that constructs the activity, so queryPayRunnable runs on
     * that thread.
     */
    private Handler handler = new Handler(Looper.myLooper());
    private Runnable queryPayRunnable = new Runnable() {
        @Override
        public void run() {
            // Reads payId when it runs, not when it is posted, so it always queries the most
            // recent order.
            queryPayStatus(payId);
        }
    };
    private boolean payInProgress = false;

    @NonNull
    @Override
    public MvpPresenter createPresenter() {
        return createHeroPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate so that the enter animation applies to this launch.
        overridePendingTransition(R.anim.anim_activity_enter_hero_pay, 0);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hero_pay);
        // Together with the next line, this pins the window to the bottom at full width and
        // content height.
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        resources = getResources();

        // Registered here and unregistered in onDestroy; onEventMainThread needs this to receive
        // the WeChat success message.
        EventBus.getDefault().register(this);
        HeroCostListData costList = getIntent().getParcelableExtra("arg_cost_list");
        roomId = getIntent().getStringExtra("arg_room_id");
        hostId = getIntent().getStringExtra("arg_host_id");
        roomType = getIntent().getStringExtra("arg_room_type");
        isRenew = getIntent().getBooleanExtra("arg_is_renew", false);
        // Saved state is read only when the intent carries no cost list.
        if (costList == null && savedInstanceState != null) {
            costList = savedInstanceState.getParcelable("arg_cost_list");
            roomId = savedInstanceState.getString("arg_room_id");
            hostId = savedInstanceState.getString("arg_host_id");
            roomType = savedInstanceState.getString("arg_room_type");
            isRenew = savedInstanceState.getBoolean("arg_is_renew", false);
        }

        // Without a cost list nothing can be priced, so a result with code 0 and empty text is
        // posted and the screen closes. initViews still runs afterwards, which is why it checks
        // costList again.
        if (costList != null) {
            this.costList = costList;
        } else {
            //返回结果
            EventBus.getDefault().post(new HeroResult(0, ""));
            finish();
        }

        initViews();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Nothing is saved when costList is null, which matches the onCreate fallback, since that
        // fallback also needs the list.
        if (costList != null) {
            outState.putParcelable("arg_cost_list", costList);
            outState.putString("arg_room_id", roomId);
            outState.putString("arg_host_id", hostId);
            outState.putString("arg_room_type", roomType);
            outState.putBoolean("arg_is_renew", isRenew);
        }
    }

    private boolean isRenew;
    private HeroCostListData costList;
    private MonthCost monthCost;

    private void initViews() {
        chargeInfoLayout = (LinearLayout)findViewById(R.id.ll_hero_charge_info);
        autoRenewProtocolText = (TextView)findViewById(R.id.tv_auto_renew_protocol);
        autoRenewSwitchText = (TextView)findViewById(R.id.tv_switch_auto_renew);
        chargeInfoText = (TextView)findViewById(R.id.tv_charge_hero_info);
        chargePriceText = (TextView)findViewById(R.id.tv_charge_hero_price);
        chargeDescText = (TextView)findViewById(R.id.tv_hero_charge_desc);

        renewCheckBox = (CheckBox)findViewById(R.id.cb_hero_charge_renew);
        nextPriceText = (TextView)findViewById(R.id.tv_charge_hero_next_price);
        payDescText = (TextView)findViewById(R.id.tv_pay_desc);
        chargeTypeText = (TextView)findViewById(R.id.tv_charge_type);
        autoRenewTipsText = (TextView)findViewById(R.id.tv_auto_renew_tips);
        channelGroup = (RadioGroup)findViewById(R.id.rg_pay_channel);
        payButton = (Button)findViewById(R.id.btn_pay);
        payButton.setOnClickListener(this);
        progressBar = (ProgressBar)findViewById(R.id.pb_hero_pay);

        // Index 1 of the array is used for WeChat Pay and index 0 for Alipay, so the array order
        // must match these indices.
        final String[] channelArray = resources.getStringArray(R.array.hero_pay_channel);
        channelGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_charge_channel_wxpay:
                        payChannel = channelArray[1];
                        break;
                    case R.id.rb_charge_channel_alipay:
                        payChannel = channelArray[0];
                        break;
                }
            }
        });
        // Checked after the listener is attached, so that payChannel is filled with the WeChat Pay
        // entry by default.
        channelGroup.check(R.id.rb_charge_channel_wxpay);
        // Set before the listener is attached, so updatePriceInfo does not run while monthCost is
        // still null. The tips visibility is then set by hand on the next lines instead.
        renewCheckBox.setChecked(FeatureControl.isHeroAutoRenewEnabled());
        renewCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                updatePriceInfo();
                updatePayDesc();
                setTipsVisible(isChecked);
            }
        });
        setTipsVisible(renewCheckBox.isChecked());
        autoRenewSwitchText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggling the box fires its listener, so the texts refresh just as they would on
                // a direct tap.
                renewCheckBox.setChecked(!renewCheckBox.isChecked());
            }
        });
        autoRenewProtocolText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LiveRoomNavigator.openWebDetail(HeroPayActivity.this, UrlUtils.newsUrl(), "", true);
            }
        });

        // An empty monthCosts list leaves monthCost null, and submitPay then returns without doing
        // anything. Only the first entry of the list is ever used.
        if (costList != null && costList.monthCosts.size() > 0) {
            monthCost = costList.monthCosts.get(0);
            // For level values below 4 the price block with the renew option is shown. Otherwise
            // the block and the tips are hidden and the plain cost is charged.
            if (costList.buyOccupationInfo.levelValue < 4) {
                if (isRenew) {
                    chargeTypeText.setText(getString(R.string.hero_pay_renew));
                } else {
                    chargeTypeText.setText(getString(R.string.hero_pay_open));
                }
                updatePriceInfo();
            } else {
                chargeInfoLayout.setVisibility(View.GONE);
                autoRenewTipsText.setVisibility(View.GONE);
                payPrice = monthCost.cost;
            }
            // Runs after payPrice is set on either path, because it writes payPrice onto the pay
            // button.
            updatePayDesc();
        }
    }

    private void setTipsVisible(boolean isShow) {
        if (isShow) {
            autoRenewTipsText.setVisibility(View.VISIBLE);
        } else {
            autoRenewTipsText.setVisibility(View.GONE);
        }
    }

    /**
     * Rebuilds the three price texts from monthCost and the checkbox, and chooses payPrice:
     * autoRenewCost when auto-renew is checked, cost otherwise, whether or not isRenew is set.
     */
    private void updatePriceInfo() {
        StringBuilder heroInfoBuilder = new StringBuilder();
        SpanTextBuilder heroInfoDescBuilder = SpanTextBuilder.create(this);
        heroInfoBuilder.append(resources.getString(R.string.hero_pay_level)).append(costList.buyOccupationInfo.levelText).append(costList.buyOccupationInfo.occupationName);
        if (renewCheckBox.isChecked()) {
            heroInfoBuilder.append(resources.getString(R.string.hero_pay_continuous));
            if (isRenew) {
                payPrice = monthCost.autoRenewCost;
                // setFlags replaces the paint's whole flag set; the unchecked branch passes 0 to
                // remove the strike-through again.
                chargeDescText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                heroInfoDescBuilder.append(String.format(resources.getString(R.string.hero_pay_old_price), monthCost.cost), R.dimen.sp_12, R.color.color_999999, false);
            } else {
                payPrice = monthCost.autoRenewCost;
                heroInfoDescBuilder.append(resources.getString(R.string.hero_pay_auto_renew_desc), R.dimen.sp_12, R.color.color_999999, false)
                        .append(String.format(resources.getString(R.string.hero_price_type), monthCost.autoRenewCost), R.dimen.sp_12, R.color.color_E4B05D, false)
                        .append(String.format(resources.getString(R.string.hero_pay_auto_renew_desc2), String.format(resources.getString(R.string.hero_price_type), monthCost.autoRenewNextMonthMoney)), R.dimen.sp_12, R.color.color_999999, false);
                // Shows the normal cost struck through next to the lower first-payment price. Only
                // the unchecked branch hides this text again.
                nextPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                nextPriceText.setText(String.format(resources.getString(R.string.hero_price_type), monthCost.cost));
                nextPriceText.setVisibility(View.VISIBLE);
            }
        } else {
            heroInfoBuilder.append(resources.getString(R.string.hero_pay_days_30));
            if (isRenew) {
                payPrice = monthCost.cost;
                heroInfoDescBuilder.append(resources.getString(R.string.hero_pay_recommend_renew), R.dimen.sp_12, R.color.color_999999, false);
            } else {
                payPrice = monthCost.cost;
                heroInfoDescBuilder.append(resources.getString(R.string.hero_pay_not_auto_renew_desc), R.dimen.sp_12, R.color.color_999999, false)
                        .append(String.format(resources.getString(R.string.hero_price_type), monthCost.autoRenewCost), R.dimen.sp_12, R.color.color_E4B05D, false)
                        .append(resources.getString(R.string.hero_pay_not_auto_renew_desc2), R.dimen.sp_12, R.color.color_999999, false);
            }
            nextPriceText.setVisibility(View.GONE);
            chargeDescText.getPaint().setFlags(0);
        }
        // Formats the same payPrice that submitPay sends, so the label matches the charged amount.
        chargePriceText.setText(String.format(resources.getString(R.string.hero_price_type), payPrice));
        chargeInfoText.setText(heroInfoBuilder);
        chargeDescText.setText(heroInfoDescBuilder.build());
    }

    /**
     * Builds the line naming the granted currency, the level gained and the expiry date, then puts
     * payPrice on the pay button.
     */
    private void updatePayDesc() {
        SpanTextBuilder spannableBuilder = SpanTextBuilder.create(this);
        spannableBuilder.append(getString(R.string.hero_pay_get_prop), R.dimen.sp_12, R.color.color_999999, false);
        // The auto-renew currency amount applies only when the price block is shown and the box is
        // checked. With the block hidden, the plain pdc amount is shown.
        if (chargeInfoLayout.getVisibility() == View.VISIBLE && renewCheckBox.isChecked()) {
            spannableBuilder.append(String.format(resources.getString(R.string.hero_pay_pdc_maobi), monthCost.autoRenewPdc), R.dimen.sp_12, R.color.color_d9b679, false);
        } else {
            spannableBuilder.append(String.format(resources.getString(R.string.hero_pay_pdc_maobi), monthCost.pdc), R.dimen.sp_12, R.color.color_d9b679, false);
        }
        spannableBuilder.append(resources.getString(R.string.hero_pay_become), R.dimen.sp_12, R.color.color_999999, false);
        spannableBuilder.append(resources.getString(R.string.hero_pay_level) + costList.buyOccupationInfo.levelText + costList.buyOccupationInfo.occupationName, R.dimen.sp_12, R.color.color_d9b679, false);
        int indate;
        // A renewal extends the remaining days. With 30 days bought and 5 restDays left, indate is
        // 35, and the date 35 days after today is formatted as yyyy-MM-dd.
        if (isRenew) {
            indate = monthCost.days + costList.userOccupationInfo.restDays;
        } else {
            indate = monthCost.days;
        }
        String indateStr = String.format(getString(R.string.hero_pay_indate), TimeFormatter.formatOffsetDate(new Date(), indate, "yyyy-MM-dd"));
        spannableBuilder.append(indateStr, R.dimen.sp_12, R.color.color_999999, false);
        payDescText.setText(spannableBuilder.build());
        payButton.setText(String.format(resources.getString(R.string.hero_pay_cost), payPrice));
    }

    @Override
    public void showPayIdInfo(PayOrderInfo info) {
        // Any channel other than alipay or wxpay only hides the spinner.
        hideLoading();
        if ("alipay".equals(info.channel)) {
            payId = info.outTradeNo;
            // A signed order is opened in the Alipay app through a URL scheme. Otherwise the SDK
            // request is used, with this activity passed as its result listener.
            if (info.signed) {
                launchAlipay(info);
            } else {
                AlipayRequest alipay = new AlipayRequest(this, this, info.partner, info.service, info.inputCharset, info.signType, info.sign, info.notifyUrl, info.outTradeNo, info.subject, info.paymentType, info.sellerId, info.totalFee, info.body, info.itBPay);
                alipay.pay();
            }
        } else if ("wxpay".equals(info.channel)) {
            try {
                // Created and registered on the first WeChat order only; onDestroy releases it.
                if (wxApi == null) {
                    wxApi = WXAPIFactory.createWXAPI(this, PayConfirmActivity.wxAppId);
                    wxApi.registerApp(PayConfirmActivity.wxAppId);
                }
                if (!wxApi.isWXAppInstalled()) {
                    ToastUtil.show(this, R.string.charge_install_weixin);
                } else {
                    PayReq req = new PayReq();
                    req.appId = info.appId;
                    req.partnerId = info.partnerId;
                    req.prepayId = info.prepayId;
                    req.nonceStr = info.nonceStr;
                    req.timeStamp = info.timestamp;
                    req.packageValue = info.packageValue;
                    req.sign = info.sign;
                    // payId changes only when a request is actually sent, so if WeChat is missing,
                    // onNewIntent keeps matching the previous order.
                    payId = info.orderId;
                    if (wxApi != null) {
                        wxApi.sendReq(req);
                    }
                }
            } catch (Exception e) {
                // Any SDK failure is only logged, leaving the spinner hidden and no query
                // scheduled.
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        String orderId = intent.getStringExtra("order_id");
        // Starts the status query only when the incoming order_id ends with the current payId; any
        // other id is ignored.
        if (!TextUtils.isEmpty(orderId) && orderId.endsWith(payId)) {
            waitForPayResult();
        }
    }

    private void launchAlipay(PayOrderInfo info) {
        //判断支付宝是否安装
        if (isPackageInstalled(getApplicationContext(), "com.eg.android.AlipayGphone")) {
            try {
                String payUrl = buildAlipayUrl(info);
                // The gateway URL is encoded once, as a whole, so it survives as the url parameter
                // of the scheme. Its own parameter values are not encoded separately.
                String paySchema = "alipays://platformapi/startapp?appId=20000067&url=" + URLEncoder.encode(payUrl, "UTF-8");
                Uri uri = Uri.parse(paySchema);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            ToastUtil.show(this, resources.getString(R.string.hero_pay_install_alipay));
        }
    }

    private boolean isPackageInstalled(Context context, String packageName) {
        // Scans the full installed package list, comparing names exactly.
        PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> pinfos = packageManager.getInstalledPackages(0);
        for (PackageInfo info : pinfos) {
            if (packageName.equals(info.packageName)) {
                return true;
            }
        }
        return false;
    }

    private String buildAlipayUrl(PayOrderInfo info) {
        // LinkedHashMap keeps the pairs in insertion order, with sign and sign_type last, and each
        // pair is joined as key=value after the gateway address.
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("_input_charset", info.inputCharset);
        params.put("agreement_sign_parameters", info.agreementSignParameters);
        params.put("body", info.body);
        params.put("integration_type", "ALIAPP");
        params.put("it_b_pay", info.itBPay);
        params.put("notify_url", info.notifyUrl);
        params.put("out_trade_no", info.outTradeNo);
        params.put("partner", info.partner);
        params.put("product_code", "GENERAL_WITHHOLDING");
        params.put("request_from_url", info.requestFromUrl);
        params.put("return_url", info.returnUrl);
        params.put("seller_id", info.sellerId);
        params.put("service", info.service);
        params.put("subject", info.subject);
        params.put("total_fee", info.totalFee);
        params.put("sign", info.sign);
        params.put("sign_type", info.signType);
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("https://mapi.alipay.com/gateway.do?");
        for (Map.Entry<String, String> entry : params.entrySet()) {
            stringBuilder.append(entry.getKey());
            stringBuilder.append("=");
            stringBuilder.append(entry.getValue());
            stringBuilder.append("&");
        }
        String payUrl = stringBuilder.toString();
        // The loop always leaves a trailing &, which is cut off here.
        if (payUrl.endsWith("&")) {
            payUrl = payUrl.substring(0, payUrl.length() - 1);
        }
        return payUrl;
    }

    @Override
    public void showPayError(Throwable e) {
        // Leaves payInProgress and the screen as they are, so the user can tap pay again after the
        // toast.
        hideLoading();
        String msg;
        if (e != null && !TextUtils.isEmpty(e.getMessage())) {
            msg = e.getMessage();
        } else {
            msg = resources.getString(R.string.hero_pay_error);
        }
        ToastUtil.show(this, msg);
    }

    @Override
    public void showPayResult(PayStateInfo result) {
        hideLoading();
        // Cleared before finish, so finish does not post a second, failing result. SUCCESS maps to
        // code 0 and any other state to -1, with payStateDesc replacing the default text when
        // present.
        payInProgress = false;
        String string;
        if ("SUCCESS".equals(result.payState)) {
            if (TextUtils.isEmpty(result.payStateDesc)) {
                string = resources.getString(R.string.hero_pay_check_result_success);
            } else {
                string = result.payStateDesc;
            }
            //返回结果
            EventBus.getDefault().post(new HeroResult(0, string));
        } else {
            if (TextUtils.isEmpty(result.payStateDesc)) {
                string = resources.getString(R.string.hero_pay_check_result_error);
            } else {
                string = result.payStateDesc;
            }
            EventBus.getDefault().post(new HeroResult(-1, string));
        }
        ToastUtil.show(this, string);
        finish();
    }

    @Override
    public void showPayResultEmpty() {
        // An empty status reply is treated as a failure, with code -1 and the default error text.
        hideLoading();
        payInProgress = false;
        String payMsg = resources.getString(R.string.hero_pay_check_result_error);
        ToastUtil.show(this, payMsg);
        EventBus.getDefault().post(new HeroResult(-1, payMsg));
        finish();
    }

    @NonNull
    public HeroPayContract.HeroPayPresenter createHeroPresenter() {
        return new HeroPayPresenterImpl(pandaApp);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_pay:
                submitPay();
                break;
        }
    }

    private void submitPay() {
        // Both checks guard the cases where onCreate or initViews found no cost entries.
        if (costList == null || monthCost == null) {
            return;
        }
        int rid = pandaApp.getAccountService().getUserInfo().rid;
        String cate = costList.buyOccupationInfo.cate;
        String level = costList.buyOccupationInfo.levelText;
        // Signs rid, cate, level, days, payPrice and the secret joined with no separators. For
        // example, rid 123, cate a, level 2, 30 days and price 18 give 123a23018, followed by the
        // secret.
        String sign = Md5Utils.md5(rid + cate + level + monthCost.days + payPrice + getSignSecret());
        int auto_pay = 0;
        // auto_pay stays 0 for level values of 4 and above, where the renew option is hidden.
        if (costList.buyOccupationInfo.levelValue < 4) {
            auto_pay = renewCheckBox.isChecked() ? 1 : 0;
        }
        ((HeroPayContract.HeroPayPresenter) getPresenter()).requestPayId(
                new HeroPayParams(payChannel, cate, level, monthCost.days, payPrice, rid, sign,
                        roomId, hostId, auto_pay, roomType));
        showLoading();
        // Drops any query still pending from an earlier payment, so it cannot close the screen
        // during the new order.
        handler.removeCallbacks(queryPayRunnable);
        //打点
        if (isRenew) {
            // Reports the level, category, open-or-renew kind and days as one underscore-joined
            // label.
            pandaApp.getStatisticService().reportEvent(pandaApp, "", "40044", "", level + "_" + cate + "_xufei_" + monthCost.days);
        } else {
            pandaApp.getStatisticService().reportEvent(pandaApp, "", "40044", "", level + "_" + cate + "_shoukai_" + monthCost.days);
        }
    }

    private void showLoading() {
        progressBar.setVisibility(View.VISIBLE);
    }

    private void hideLoading() {
        progressBar.setVisibility(View.GONE);
    }

    private void queryPayStatus(String payId) {
        int rid = pandaApp.getAccountService().getUserInfo().rid;
        // Signs rid, the order id and the secret, concatenated the same way as in submitPay.
        String sign = Md5Utils.md5(rid + payId + getSignSecret());
        ((HeroPayContract.HeroPayPresenter) getPresenter()).requestPayResult(new HeroQueryParams(payChannel, payId, rid, sign));
    }

    private void waitForPayResult() {
        // Posts a single delayed query rather than polling. Each call adds another post, so two
        // completion signals give two queries.
        handler.postDelayed(queryPayRunnable, 1500);
        payInProgress = true;
        showLoading();
    }

    @Override
    public void onPayResult(boolean sucess) {
        // Runs whether or not the SDK reports success, because the server status decides the
        // result.
        waitForPayResult();
    }

    /**
     * EventBus delivers to methods with this name on the main thread; only the WEIXIN_PAY_SUCESS
     * key starts the query.
     */
    public void onEventMainThread(MessageEvent2 event) {
        if (event.getKey().equals("WEIXIN_PAY_SUCESS")) {
            waitForPayResult();
        }
    }

    @Override
    protected void onDestroy() {
        if (wxApi != null) {
            wxApi.unregisterApp();
            wxApi.detach();
            wxApi = null;
        }
        // Removing the pending query keeps it from reaching the presenter after the activity is
        // gone.
        handler.removeCallbacks(queryPayRunnable);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void finish() {
        // Any call to finish while a status query is outstanding posts a failure result with code
        // -1. The exit animation is set after super.finish.
        if (payInProgress) {
            String payMsg = resources.getString(R.string.hero_pay_check_result_error);
            ToastUtil.show(this, payMsg);
            EventBus.getDefault().post(new HeroResult(-1, payMsg));
        }
        super.finish();
        overridePendingTransition(0, R.anim.anim_activity_exit_hero_pay);
    }

    private String getSignSecret() {
        return "YOUR_SIGN_SECRET";
    }

    public static void start(Context context, String orderId) {
        // The intent carries only order_id. If it starts a new instance, onCreate finds no cost
        // list and closes it, so onNewIntent is the path that uses this id.
        Intent intent = new Intent(context, HeroPayActivity.class);
        intent.putExtra("order_id", orderId);
        context.startActivity(intent);
    }
}
