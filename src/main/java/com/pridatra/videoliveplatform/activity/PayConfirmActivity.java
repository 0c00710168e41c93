/*
 * Lets the user pick Alipay or WeChat to pay a recharge amount passed in the starting Intent,
 * requests an order through HttpRequester, hands it to the matching payment SDK, then queries the
 * order result. Every server reply returns through onResponse, which branches on the request tag;
 * the requesting flag is set before each call and cleared there, so one order or query runs at a
 * time. Alipay reports through onAlipayPayResult, which schedules a delayed query and shows
 * PayPopup; WeChat success arrives as an EventBus event that queries at once. The page finishes
 * with result code 257 when the popup is dismissed, or after a WeChat query reply that does not
 * show it.
 */
package com.pridatra.videoliveplatform.activity;

import de.greenrobot.event.EventBus;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pridatra.videolivecore.event.EventMessage;
import com.pridatra.videolivecore.account.UserInfo;
import com.pridatra.videolivecore.pay.AlipayResultListener;
import com.pridatra.videolivecore.pay.AlipayTask;
import com.pridatra.videolivecore.net.callback.ResponseCallback;
import com.pridatra.videolivecore.net.HttpRequester;
import com.pridatra.videolivecore.net.info.AlipayOrderInfo;
import com.pridatra.videolivecore.net.info.BaseResponse;
import com.pridatra.videolivecore.net.info.QueryOrderInfo;
import com.pridatra.videolivecore.net.info.WeixinOrderInfo;
import com.pridatra.videolivecore.util.SignUtil;
import com.pridatra.videolivecore.util.ToastUtil;
import com.pridatra.videoliveplatform.MyApplication;
import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.widget.PayPopup;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 支付方式选择Activity
 */
public class PayConfirmActivity extends BaseNoFragmentActivity implements AlipayResultListener, ResponseCallback
{
    /**
     * 支付宝支付
     */
    boolean useAlipay = true;
    /**
     * 微信App Id
     */
    public static String appId = "YOUR_WEIXIN_APP_ID";
    /**
     * 选择支付方式-支付宝布局
     */
    private LinearLayout alipayLayout;
    /**
     * 选择支付方式-支付宝选中勾勾
     */
    ImageView alipayCheck;
    /**
     * 选择支付方式-微信布局
     */
    private LinearLayout weixinLayout;
    /**
     * 选择支付方式-微信选中勾勾
     */
    ImageView weixinCheck;
    /**
     * 支付弹窗
     */
    PayPopup payPopup;
    /**
     * 微信支付API
     */
    private IWXAPI wxApi;
    /**
     * 需要支付的人民币数
     */
    private String chargeMoney = "";
    /**
     * 订单id
     */
    private String orderId = "";
    /**
     * 支付结果轮询查询Runnable
     */
    private Handler handler = new Handler(Looper.myLooper());
    /**
     * Posted by scheduleQuery 1.5 seconds after the Alipay SDK reports back; requestPay and
     * onDestroy remove it, so a stale query does not fire after a new order starts or after the
     * page is gone.
     */
    private Runnable queryTask = new Runnable()
    {
        @Override
        public void run()
        {
            queryPayResult();
        }
    };

    /**
     * Sends the order and query calls; this activity is the ResponseCallback, so every reply lands
     * in onResponse with one of the method-name constants below as its tag. It is released in
     * onDestroy.
     */
    private HttpRequester payApi = new HttpRequester(this);

    /**
     * Each of these four names is both the server method passed to HttpRequester and the tag
     * onResponse uses to tell replies apart, so each must stay distinct.
     */
    private final String aliPayMethod = "GetPayOrderAli";
    private final String aliQueryMethod = "GetQueryPayOrderAli";
    private final String weixinPayMethod = "GetPayOrderWeixin";
    private final String weixinQueryMethod = "GetQueryPayOrderWeixin";
    /**
     * True from the moment an order or query request is sent until onResponse handles a reply;
     * requestPay and queryPayResult return at once while it is set, so a tap or scheduled query
     * during a pending call is dropped rather than queued.
     */
    private boolean requesting = false;

    /**
     * Prefixes the fixed string constant to the given value and signs the combination with
     * SignUtil; both order and query requests send the user's rid through this instead of the raw
     * id.
     */
    private String encryptParam(String str)
    {
        return SignUtil.sign("YOUR_SIGN_SALT" + str);
    }

    /**
     * 初始化各个布局控件
     */
    private void initViews()
    {
        setToolbarNavigationIcon(R.drawable.small_title_back_icon);

        Intent intent = getIntent();
        // Amount in yuan as a string, shown with the 元 suffix and passed unchanged to the order
        // request and to AlipayTask.
        chargeMoney = intent.getStringExtra("charge_money");

        alipayLayout = (LinearLayout) findViewById(R.id.alipay_layout);
        alipayCheck = (ImageView) findViewById(R.id.alipay_check);
        weixinLayout = (LinearLayout) findViewById(R.id.weixin_layout);
        weixinCheck = (ImageView) findViewById(R.id.weixin_check);
        ((TextView) findViewById(R.id.total_price_text)).setText(chargeMoney + "元");
        ((TextView) findViewById(R.id.maobi_text)).setText(intent.getStringExtra("charge_maobi") + getString(R.string.charge_maobi_name));

        // The nickname label is filled only when the account has a user; otherwise it keeps its
        // layout text.
        UserInfo account = MyApplication.getInstance().getAccount().getUserInfo();
        if (account != null)
        {
            ((TextView) findViewById(R.id.nickname_text)).setText(account.nickName);
        }
        // The two rows act as a radio pair: each click sets its own hook icon, grays the other and
        // sets useAlipay, which later decides the order method, the query method and the SDK used.
        alipayLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                alipayCheck.setImageResource(R.drawable.choose_icon_hook);
                weixinCheck.setImageResource(R.drawable.choose_icon_hook_gray);
                useAlipay = true;
            }
        });
        weixinLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                weixinCheck.setImageResource(R.drawable.choose_icon_hook);
                alipayCheck.setImageResource(R.drawable.choose_icon_hook_gray);
                useAlipay = false;
            }
        });

        ((Button) findViewById(R.id.pay_button)).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                requestPay();
            }
        });
    }

    /**
     * 根据选择的支付方式发起对应支付请求
     */
    final void requestPay()
    {
        // Ignores taps while any order or query request is still pending.
        if (requesting == true)
        {
            return;
        }

        // The WeChat API is created and registered lazily on the first WeChat attempt and then
        // reused; the order reply needs this instance to send the pay request. Without the WeChat
        // app installed, a toast is shown and no order is requested.
        if (!useAlipay)
        {
            if (wxApi == null)
            {
                wxApi = WXAPIFactory.createWXAPI(this, appId);
                wxApi.registerApp(appId);
            }
            if (!wxApi.isWXAppInstalled())
            {
                ToastUtil.show(null, "请安装微信");
                return;
            }
        }

        UserInfo userInfo = MyApplication.getInstance().getAccount().getUserInfo();
        // Without a logged-in user there is no rid to sign, so nothing is sent and requesting
        // stays false.
        if (userInfo == null)
        {
            return;
        }
        requesting = true;
        String rid = String.valueOf(userInfo.rid);
        if(useAlipay)
        {
            payApi.requestPayOrder(aliPayMethod, encryptParam(rid), chargeMoney, "alipay");
        }
        else
        {
            payApi.requestPayOrder(weixinPayMethod, encryptParam(rid), chargeMoney, "weixin");
        }

        // Drops a still-queued result query from an earlier Alipay attempt, so it cannot run
        // against the orderId that the new order reply will overwrite.
        handler.removeCallbacks(queryTask);
    }

    /**
     * 查询订单支付结果
     */
    final void queryPayResult()
    {
        // There is nothing to query until an order reply has stored orderId; a call made while
        // another request is pending is dropped, not retried.
        if (requesting == true || TextUtils.isEmpty(orderId))
        {
            return;
        }

        UserInfo userInfo = MyApplication.getInstance().getAccount().getUserInfo();
        if (userInfo == null)
        {
            return;
        }
        requesting = true;
        String rid = String.valueOf(userInfo.rid);
        // Uses the query method of the currently selected channel with the signed rid and the
        // stored orderId; the reply is handled in onResponse.
        payApi.queryPayOrder(useAlipay ? aliQueryMethod : weixinQueryMethod, encryptParam(rid), orderId);
    }

    /**
     * 延迟1.5秒查询订单支付结果
     */
    private void scheduleQuery()
    {
        handler.postDelayed(queryTask, 1500);
    }

    /**
     * 显示支付结果弹层，关闭时结束页面
     */
    private void showPayPopup()
    {
        if (payPopup == null)
        {
            // Anchored on the first child of the window's content view, which is the root of
            // activity_pay_confirm. The popup is built once and reused while the field stays
            // non-null.
            payPopup = new PayPopup(((ViewGroup) this.findViewById(android.R.id.content)).getChildAt(0), this);
            payPopup.setOnDismissListener(new PopupWindow.OnDismissListener()
            {
                // Whenever the popup reports dismissal, the reference is cleared and the page ends
                // with result code 257 for the caller.
                @Override
                public void onDismiss()
                {
                    payPopup = null;
                    setResult(257, null);
                    finish();
                }
            });
        }
        payPopup.showPopup();
    }

    /**
     * 关闭显示支付结果的弹层
     */
    private void dismissPayPopup()
    {
        if (payPopup != null)
        {
            payPopup.dismiss();
            payPopup = null;
        }
    }

    private void registerBus()
    {
        EventBus.getDefault().register(this);
    }

    private void unregisterBus()
    {
        EventBus.getDefault().unregister(this);
    }

    /**
     * Called by AlipayTask when the SDK returns. The success flag is not read; the query scheduled
     * here is what refreshes the account on a paid order, and the popup shows in the meantime.
     */
    @Override
    public void onAlipayPayResult(boolean success)
    {
        scheduleQuery();
        showPayPopup();
    }

    @Override
    public void onBackPressed()
    {
        // With the result popup open, Back only closes it, and the popup's dismiss listener, once
        // it fires, finishes the page.
        if (payPopup != null)
        {
            dismissPayPopup();
        }
        else
        {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        setSwipeBackEnabled(true);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_confirm);

        initViews();
        registerBus();
    }

    @Override
    protected void onDestroy()
    {
        // Teardown cancels the pending query first so it cannot run on a destroyed page, then
        // closes the popup, stops EventBus delivery, releases the requester and detaches the
        // WeChat API if one was created.
        handler.removeCallbacks(queryTask);
        dismissPayPopup();
        unregisterBus();
        payApi.release();
        if (wxApi != null)
        {
            wxApi.unregisterApp();
            wxApi.detach();
            wxApi = null;
        }
        super.onDestroy();
    }

    /**
     * 微信支付成功事件回调，触发订单支付结果查询
     */
    public void onEventMainThread(EventMessage event)
    {
        // EventBus delivers this on the main thread. Only the WEIXIN_PAY_SUCESS type starts a
        // query, and any other type is ignored.
        String type = event.getType();
        if(type.equals("WEIXIN_PAY_SUCESS"))
        {
            queryPayResult();
        }
    }

    @Override
    public boolean onResponse(boolean success, String result, String requestTag)
    {
        // Only the WeChat query branch reads needClose; it stays true unless that reply shows the
        // popup.
        boolean needClose = true;
        // Chooses a branch by comparing the tag with the four method-name constants; a reply whose
        // tag matches none of them only clears requesting.
        if(aliPayMethod == requestTag)
        {
            if(success)
            {
                BaseResponse baseResponse = new BaseResponse();
                AlipayOrderInfo ordInfo = new AlipayOrderInfo();
                // When the order parses, orderId is kept for the later query and AlipayTask
                // launches payment with this activity as its result listener. Otherwise the
                // server's error message is toasted, or a generic network tip when that message is
                // empty.
                if (HttpRequester.parseResponse(result, baseResponse, ordInfo))
                {
                    orderId = ordInfo.orderId;
                    new AlipayTask(PayConfirmActivity.this, this, chargeMoney, ordInfo.orderId, ordInfo.title, ordInfo.detail, ordInfo.callbackUrl, ordInfo.sign).pay();
                }
                else
                {
                    String errorTip = baseResponse.errorMessage;
                    ToastUtil.show(this, TextUtils.isEmpty(errorTip) ? getString(R.string.net_error_tip) : errorTip);
                }
            }
            else
            {
                // A failed Alipay order request only shows a timeout tip, and the page stays open
                // for another try.
                ToastUtil.show(this, getString(R.string.net_timeout_error_tip));
            }
        }
        else if(weixinPayMethod == requestTag)
        {
            if(success)
            {
                BaseResponse baseResponse = new BaseResponse();
                WeixinOrderInfo ordInfo = new WeixinOrderInfo();
                // An order without an appId is treated like a parse failure and shows the error
                // tip.
                if (HttpRequester.parseResponse(result, baseResponse, ordInfo) && !TextUtils.isEmpty(ordInfo.appId))
                {
                    try
                    {
                        PayReq req = new PayReq();
                        req.appId = ordInfo.appId;
                        req.partnerId = ordInfo.partnerId;
                        req.prepayId = ordInfo.prepayId;
                        req.nonceStr = ordInfo.nonceStr;
                        req.timeStamp = ordInfo.timeStamp;
                        req.packageValue = ordInfo.packageValue;
                        req.sign = ordInfo.sign;

                        orderId = ordInfo.orderId;

                        // wxApi was created in requestPay when WeChat was selected; the request is
                        // sent only if that instance still exists.
                        if (wxApi != null)
                        {
                            wxApi.sendReq(req);
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
                else
                {
                    String errorTip = baseResponse.errorMessage;
                    ToastUtil.show(this, TextUtils.isEmpty(errorTip) ? getString(R.string.net_error_tip) : errorTip);
                }
            }
            else
            {
                ToastUtil.show(this, getString(R.string.net_timeout_error_tip));
            }
        }
        else if(aliQueryMethod == requestTag)
        {
            if(success)
            {
                BaseResponse baseResponse = new BaseResponse();
                QueryOrderInfo ordInfo = new QueryOrderInfo();
                if (HttpRequester.parseResponse(result, baseResponse, ordInfo))
                {
                    // Status "1" with a non-empty result counts as paid and reloads the account.
                    // This branch never finishes the page itself; that is left to the popup's
                    // dismissal.
                    if (ordInfo.status.equalsIgnoreCase("1") && !TextUtils.isEmpty(ordInfo.result))
                    {
                        MyApplication.getInstance().getAccount().refreshUserInfo();
                    }
                }
            }
        }
        else if(weixinQueryMethod == requestTag)
        {
            if(success)
            {
                BaseResponse baseResponse = new BaseResponse();
                QueryOrderInfo ordInfo = new QueryOrderInfo();
                if (HttpRequester.parseResponse(result, baseResponse, ordInfo))
                {
                    // Same paid test as the Alipay branch. An unpaid status shows the popup
                    // instead and keeps the page open until the popup is closed.
                    if (ordInfo.status.equalsIgnoreCase("1") && !TextUtils.isEmpty(ordInfo.result))
                    {
                        MyApplication.getInstance().getAccount().refreshUserInfo();
                    }
                    else
                    {
                        // 未支付成功时显示弹层，由弹层关闭时结束页面
                        showPayPopup();
                        needClose = false;
                    }
                }
            }
            // Reached for a paid order and also for a failed or unparsed query reply, so in all of
            // those cases the page closes with result 257.
            if(needClose)
            {
                setResult(257, null);
                finish();
            }
        }
        // Cleared after every reply, including unmatched tags, so the next order or query can go
        // out.
        requesting = false;
        return false;
    }
}
