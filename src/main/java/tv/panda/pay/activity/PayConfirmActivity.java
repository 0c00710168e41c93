/*
 * Lets the logged-in user pay a top-up amount passed in by intent, using Alipay, WeChat Pay or
 * Alipay pcredit, and then asks the server whether the order was paid. A tap on the pay button
 * sends a signed order request through PayConfigLoader, and onResponse routes the reply by action
 * name, either starting AlipayHelper or sending a WeChat PayReq. Alipay completion arrives in
 * onPayResult, which schedules a status query 1.5 seconds later. A MessageEvent2 carrying
 * WEIXIN_PAY_SUCESS triggers the query at once. The busy flag stops a new request while one is
 * pending, and result codes 258 and 257 tell the calling screen that an order was started or that
 * the flow ended.
 */
package tv.panda.pay.activity;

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

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import de.greenrobot.event.EventBus;
import tv.panda.network.http.HttpResponseListener;
import tv.panda.network.model.ResultMsgInfo;
import tv.panda.pay.R;
import tv.panda.pay.PayConfigLoader;
import tv.panda.pay.PayPopup;
import tv.panda.pay.info.PayOrderInfo;
import tv.panda.pay.info.AlipayHelper;
import tv.panda.pay.info.StatusTotalInfo;
import tv.panda.pay.info.WechatPayInfo;
import tv.panda.uikit.activity.BaseNoFragmentActivity;
import tv.panda.utils.Md5Utils;
import tv.panda.utils.ToastUtil;
import tv.panda.videoliveplatform.event.MessageEvent2;
import tv.panda.videoliveplatform.model.UserInfo2;

/**
 * 支付确认
 */
public class PayConfirmActivity extends BaseNoFragmentActivity implements HttpResponseListener,AlipayHelper.PayResultListener {
    //支付方式参数
    private LinearLayout alipayLayout;
    private LinearLayout alipayPcreditLayout;
    private ImageView alipayCheckbox;
    private ImageView alipayPcreditCheckbox;
    /**
     * Only the three option click listeners change this value. It picks the order branch in
     * startPay and the query action in queryPayResult. It starts at 0, so tapping pay without
     * choosing uses Alipay.
     */
    private int payType = 0; // 0:支付宝 1:微信 2:支付宝pcredit
    //微信支付参数
    private LinearLayout weixinPayLayout;
    private ImageView weixinPayCheckbox;
    //数据请求参数
    private PayConfigLoader payManager;
    //微信支付参数
    private IWXAPI wxApi;
    /**
     * The same id is passed to both createWXAPI and registerApp.
     */
    public static String wxAppId = "YOUR_WECHAT_APP_ID";//微信api id
    private String chargeMoney = "";//充值金额
    private PayPopup payPopup;  //支付弹窗对象
    /**
     * Stays empty until onResponse parses an order, and queryPayResult does nothing while it is
     * empty.
     */
    private String payOrderId = ""; //订单号


    /**
     * onResponse matches these with ==, so the action name handed back must be this same interned
     * String instance.
     */
    private final String aliPayAction = "GetPayOrderAli"; //阿里支付(支付宝)
    private final String aliQueryAction = "GetQueryPayOrderAli"; // 阿里支付(支付宝)查询
    private final String weixinPayAction = "GetPayOrderWeixin"; //微信支付
    private final String weixinQueryAction = "GetQueryPayOrderWeixin"; //查询微信支付结果
    /**
     * startPay and queryPayResult set this before sending. The end of onResponse clears it, and
     * while it is set both methods ignore calls.
     */
    private boolean busy = false;  //联网标志
    /**
     * Bound to the looper of the thread that builds the activity, so queryRunnable runs on that
     * thread.
     */
    private Handler handler = new Handler(Looper.myLooper());
    /**
     * Posted by scheduleQuery, and removed again in startPay and onDestroy.
     */
    private Runnable queryRunnable = new Runnable() {
        @Override
        public void run() {
            queryPayResult();
        }
    };
    /**
     * Set only by a query reply that reports status 1 with a non-empty total, and reported by
     * finish.
     */
    private boolean paySuccess = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        this.setSwipeBackEnabled(true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_pay);
        initViews();
        // Lets onEventMainThread receive the WeChat message; onDestroy unregisters it.
        registerEventBus();
    }

    @Override
    protected void onDestroy() {
        // Drops a pending status query so it cannot fire after the activity is gone.
        handler.removeCallbacks(queryRunnable);
        dismissPayPopup();
        unregisterEventBus();
        payManager.release();
        // wxApi exists only if WeChat was chosen at least once.
        if (wxApi != null) {
            wxApi.unregisterApp();
            wxApi.detach();
            wxApi = null;
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
       // While the popup is open, back closes the popup instead of leaving the screen.
       if(payPopup != null){
           dismissPayPopup();
       }else {
           super.onBackPressed();
       }
    }
    private void initViews() {
        payManager = new PayConfigLoader(pandaApp,this);
        setToolbarNavigationIcon(R.drawable.btn_title_back);
        Intent intent = getIntent();        //获得intent中封装的取值信息
        // Used both for the displayed amount and as the amount sent with the order.
        chargeMoney = intent.getStringExtra("charge_money"); //获取充值金额
        alipayLayout = (LinearLayout) findViewById(R.id.alipay_layout); //支付宝支付部分布局
        alipayPcreditLayout = (LinearLayout) findViewById(R.id.alipay_pcredit_layout); // 支付宝pcredit支付布局
        alipayCheckbox = (ImageView) findViewById(R.id.alipay_checkbox);
        alipayPcreditCheckbox = (ImageView) findViewById(R.id.alipay_pcredit_checkbox); //支付宝pcredit选中框
        weixinPayLayout = (LinearLayout) findViewById(R.id.weixin_pay_layout);  //微信支付部分布局
        weixinPayCheckbox = (ImageView) findViewById(R.id.weixin_pay_checkbox);
        TextView money_text = (TextView) findViewById(R.id.money_text); //支付金额
        money_text.setText(chargeMoney + "元");
        TextView maobi_text = (TextView) findViewById(R.id.maobi_text); //支付猫币数量
        maobi_text.setText(intent.getStringExtra("charge_maobi")+getString(R.string.maobi));
        UserInfo2 userinfo = accountService.getLoginUser();
        // With no logged-in user, the account label keeps its layout text.
        if(userinfo != null){
            TextView account_text = (TextView) findViewById(R.id.account_text); //账号
            account_text.setText(userinfo.nickName);
        }
        // Each of the three option listeners checks its own box, clears the other two and sets
        // payType to 0, 1 or 2.
        alipayLayout.setOnClickListener(new View.OnClickListener() { // 选择支付宝支付
            @Override
            public void onClick(View v) {
                alipayCheckbox.setImageResource(R.drawable.checkbox_checked);
                weixinPayCheckbox.setImageResource(R.drawable.checkbox);
                alipayPcreditCheckbox.setImageResource(R.drawable.checkbox);
                payType = 0;
            }
        });
        weixinPayLayout.setOnClickListener(new View.OnClickListener() { // 选择微信支付
            @Override
            public void onClick(View v) {
                weixinPayCheckbox.setImageResource(R.drawable.checkbox_checked);
                alipayCheckbox.setImageResource(R.drawable.checkbox);
                alipayPcreditCheckbox.setImageResource(R.drawable.checkbox);
                payType = 1;
            }
        });
        alipayPcreditLayout.setOnClickListener(new View.OnClickListener() { //选择支付宝pcredit支付
            @Override
            public void onClick(View v) {
                alipayPcreditCheckbox.setImageResource(R.drawable.checkbox_checked);
                alipayCheckbox.setImageResource(R.drawable.checkbox);
                weixinPayCheckbox.setImageResource(R.drawable.checkbox);
                payType = 2;
            }
        });
        Button tv1 = (Button) findViewById(R.id.pay_btn);
        tv1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startPay();
            }
        });
    }

    /**
     * 开始支付
     */
    private void startPay(){
        // A second tap while a request is pending does nothing.
        if(!busy){
            // rid is only used through buildPayParam, as the hashed request signature.
            String rid = String.valueOf(accountService.getLoginUser().rid);  //当前登录人ID
            switch (payType){
                case 0:
                    // Statistic event 10110 carries type 1 for Alipay and type 2 for WeChat; the
                    // pcredit branch sends none.
                    pandaApp.getStatisticService().sendEvent(pandaApp, "10110", "&type=1");
                    payManager.requestPayOrder(pandaApp,aliPayAction, buildPayParam(rid),chargeMoney,"alipay","");
                    break;
                case 1:
                    pandaApp.getStatisticService().sendEvent(pandaApp, "10110", "&type=2");
                    // The WeChat API is created and registered on first use, then reused until
                    // onDestroy.
                    if(wxApi == null){
                        wxApi = WXAPIFactory.createWXAPI(this, wxAppId);
                        wxApi.registerApp(wxAppId);
                    }
                    // Returns before busy is set, so the user can still pick another method.
                    if(!wxApi.isWXAppInstalled()){
                        ToastUtil.show(this, R.string.charge_install_weixin);
                        return;
                    }
                    payManager.requestPayOrder(pandaApp,weixinPayAction, buildPayParam(rid),chargeMoney,"weixin","");
                    break;
                case 2:
                    // Shares aliPayAction with plain Alipay; the extra "pcredit" argument is the
                    // only difference, and the reply is handled by the Alipay branch.
                    payManager.requestPayOrder(pandaApp,aliPayAction, buildPayParam(rid),chargeMoney,"alipay","pcredit");
                    break;
                default:
                    break;
            }
            busy = true;
            // A new order replaces payOrderId, so any status query scheduled for the old one is
            // cancelled.
            handler.removeCallbacks(queryRunnable);
        }
    }
    /**
     * 开始查询支付结果
     */
    private void queryPayResult(){
        if(!busy && !TextUtils.isEmpty(payOrderId)){
            busy = true;
            String rid = String.valueOf(accountService.getLoginUser().rid); //当前登录人ID
            String strContext = "";
            // Types 0 and 2 both query the Alipay action; any other value leaves strContext empty.
            if(payType == 0 || payType == 2){ //阿里支付(包括pcredit支付)
                strContext = aliQueryAction;  //查询阿里支付订单
            }else if(payType == 1){ //微信
                strContext = weixinQueryAction;  //查询微信支付订单
            }
            payManager.queryPayOrder(pandaApp,strContext,buildPayParam(rid),payOrderId);
        }
    }
    //获取签名校验
    private String buildPayParam(String rid){
        // The signature is MD5 of this salt followed by the user id, so rid 12345 is hashed as the
        // salt with "12345" appended.
        String  pwdServer = "YOUR_SIGN_SALT";
        String args = pwdServer + rid;
        return Md5Utils.md5(args); //对参数进行摘要
    }

    @Override
    public boolean onResponse(boolean b, String msg, String actionName) {
        if(aliPayAction == actionName){ //阿里支付结果回调
            if(b){
                ResultMsgInfo resultMsgInfo = new ResultMsgInfo(accountService);
                PayOrderInfo orderInfo = new PayOrderInfo();
                boolean sucess = PayConfigLoader.parseResult(msg,resultMsgInfo,orderInfo); //返回数据解析,sucess true 解析成功
                if(sucess){ //解析阿里支付结果成功
                    // Kept so a later queryPayResult can ask about this order.
                    payOrderId = orderInfo.orderId;
                    // The last argument turns on pcredit. This activity is passed as the listener
                    // that later receives onPayResult.
                    AlipayHelper alipayHelper = new AlipayHelper(this,this,chargeMoney,orderInfo.orderId,orderInfo.sign,orderInfo.body,orderInfo.subject,orderInfo.notifyUrl,orderInfo.goodsType,payType == 2);
                    alipayHelper.pay();
                    // 258 tells the previous screen an order was handed to the payment SDK.
                    this.setResult(258, null); //设置返回给前一个页面的结果
                }else{
                   String strError = resultMsgInfo.errmsg; //联网报错
                   // Falls back to a generic busy message when the server sent no errmsg.
                   if(TextUtils.isEmpty(strError)){
                       strError =  getString(R.string.fail_for_network_busy);
                   }
                   ToastUtil.show(this,strError);
                }
            }else{
               ToastUtil.show(this,R.string.fail_for_network_error); //网络异常
            }
        }else if(weixinPayAction == actionName){ //微信支付
            if(b) {
                ResultMsgInfo resultMsgInfo = new ResultMsgInfo(accountService);
                WechatPayInfo wechatPayInfo = new WechatPayInfo();
                boolean sucess = PayConfigLoader.parseResult(msg,resultMsgInfo,wechatPayInfo); //返回数据解析,sucess true 解析成功
                // A reply without appId is treated as a failure and shows the error toast.
                if (sucess && !TextUtils.isEmpty(wechatPayInfo.appId)) {
                    try {
                        PayReq req = new PayReq();
                        req.appId = wechatPayInfo.appId;
                        req.partnerId = wechatPayInfo.partnerId;
                        req.prepayId = wechatPayInfo.prepayId;
                        req.nonceStr = wechatPayInfo.nonceStr;
                        req.timeStamp = wechatPayInfo.timestamp;
                        req.packageValue = wechatPayInfo.packageValue;
                        req.sign = wechatPayInfo.sign;
                        payOrderId = wechatPayInfo.orderId;
                        // startPay creates wxApi before any WeChat order request, so it is
                        // normally present here.
                        if (wxApi != null) {
                            wxApi.sendReq(req);
                        }
                        this.setResult(258, null);//设置返回给前一个页面的结果
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }else{
                    String strError = resultMsgInfo.errmsg; //联网报错
                    if(TextUtils.isEmpty(strError)){
                        strError =  getString(R.string.fail_for_network_busy);
                    }
                    ToastUtil.show(this,strError);
                 }
            }else{
                ToastUtil.show(this, R.string.fail_for_network_error);// 网络异常
            }
        }else if(aliQueryAction == actionName){ //支付宝查询回调
            //b false 联网失败  sucess false 解析失败
            if(b){
                ResultMsgInfo resultMsgInfo = new ResultMsgInfo(accountService);
                StatusTotalInfo statusTotalInfo = new StatusTotalInfo();
                boolean sucess = PayConfigLoader.parseResult(msg,resultMsgInfo,statusTotalInfo);
                if (sucess && statusTotalInfo.status.equalsIgnoreCase("1") && !TextUtils.isEmpty(statusTotalInfo.total)) {
                    accountService.refreshUserInfo();
                    paySuccess = true;
                }
            }
        }else if(weixinQueryAction == actionName){ //微信支付查询
            // Stays false unless the order is still pending. When it stays false the screen sets
            // 257 and closes, even on network or parse failure.
            boolean queryResult = false;
            //b false 联网失败  sucess false 解析失败
            if(b){
                ResultMsgInfo resultMsgInfo = new ResultMsgInfo(accountService);
                StatusTotalInfo statusTotalInfo = new StatusTotalInfo();
                boolean sucess = PayConfigLoader.parseResult(msg,resultMsgInfo,statusTotalInfo);
                if (sucess){
                    // Paid means status "1" and a non-empty total; for example status "1" with
                    // total "" counts as still pending.
                    if(statusTotalInfo.status.equalsIgnoreCase("1") && !TextUtils.isEmpty(statusTotalInfo.total)){
                        accountService.refreshUserInfo();
                        paySuccess = true;
                    }else{   //查询无果，显示弹窗继续等待
                        // Shows the waiting popup without scheduling another query; closing it
                        // ends the screen.
                        showPayPopup();
                        queryResult = true;
                    }
                }
            }
            if(!queryResult){
                this.setResult(257,null); //通知上个界面查询结束
                finish();
            }
        }
        busy = false;
        return false;
    }

    /**
     * 异步支付结果回调
     * 阿里显示提示弹窗
     */
    @Override
    public void onPayResult(boolean success) {
        // The query is scheduled whatever success says, so the server has the final word.
        scheduleQuery();
        showPayPopup();
    }

    /**
     * 计划查询
     * 1.5秒后查询支付结果
     */
    private void scheduleQuery(){
        // Waits 1500 ms before queryPayResult runs, which skips the query if busy is set or no
        // order id exists.
        handler.postDelayed(queryRunnable,1500);
    }

    /**
     * 显示异步弹窗
     */
    private void showPayPopup(){
        if(payPopup == null){
            // The popup is anchored to the first child of the content view.
            payPopup = new PayPopup(((ViewGroup)findViewById(android.R.id.content)).getChildAt(0),this);
            payPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // Clearing the field first lets onBackPressed and dismissPayPopup see the
                    // popup as gone.
                    payPopup = null;
                    PayConfirmActivity.this.setResult(257,null); //通知前一个页面，弹窗已关闭
                    finish();
                }
            });
        }
        payPopup.show();
    }

    /**
     * 移除异步弹窗
     */
    private void dismissPayPopup(){
        // The null check allows repeated calls, as from both onBackPressed and onDestroy.
        if(payPopup != null){
            payPopup.dismiss();
            payPopup = null;
        }
    }
    @Override
    public void finish() {
        super.finish();
        // Runs on every finish call: event 10111 reports type 1 when paySuccess is set and 2
        // otherwise.
        pandaApp.getStatisticService().sendEvent(pandaApp, "10111", "&type=" + (paySuccess ? "1" : "2"));
    }

    /**
     * 注册订阅消息
     */
    private void registerEventBus(){
        EventBus.getDefault().register(this);
    }
    private void unregisterEventBus(){
        EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(MessageEvent2 event) {
        // Only this exact message string starts the query, and queryPayResult still needs busy
        // clear and an order id.
        if (event.getMessage().equals("WEIXIN_PAY_SUCESS")) {
            //查询支付结果
            queryPayResult();
        }
    }
}
