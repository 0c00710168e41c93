/*
 * Builds an Alipay order string from order data held here, runs the SDK payment on a background
 * thread and reports the outcome on the handler's thread. pay() builds the order info, appends the
 * given signature and the sign type, and passes the string to PayTask. The result comes back as a
 * message to the handler, which calls the PayResultListener: true for status "9000", false for
 * "8000", and no call for any other status.
 */
package tv.panda.pay.info;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;

import tv.panda.core.util.Logger;

public class AlipayHelper {

    /**
     * Created with no Looper argument, so it binds to the Looper of the thread that constructs the
     * helper. Construct the helper on the main thread so the listener runs there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    PayResult payResult = new PayResult((String) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    payResult.getResult();

                    String resultStatus = payResult.getResultStatus();
        
                    // 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
                    if (TextUtils.equals(resultStatus, "9000")) {
                        if (listener != null)
                            listener.onPayResult(true);
                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        // 判断resultStatus为非"9000"则代表可能支付失败
                        // "8000"代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
                        if (listener != null)
                            listener.onPayResult(false);
                    } else {
                        // 支付失败
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    private PayResultListener listener;

    private static final int SDK_PAY_FLAG = 1;
    private String money = "", orderId = "", sign = "", body = "", subject = "", notifyUrl = "";
    private String goodsType = "";

    private boolean usePcredit = true;
    public interface PayResultListener {
        void onPayResult(boolean success);
    }

    private Activity activity;

    public AlipayHelper(Activity activity, PayResultListener listener, String money, String orderId, String sign, String body, String subject, String notify_url, String goods_type, boolean pcredit) {
        this.activity = activity;
        this.listener = listener;
        this.money = money;
        this.orderId = orderId;
        this.sign = sign;
        this.body = body;
        this.subject = subject;
        this.notifyUrl = notify_url;
        this.goodsType = goods_type;
        this.usePcredit = pcredit;
    }

    public void pay() {
        String orderInfo = buildOrderInfo(subject, body, money);

        // With sign "S", the tail appended after all the order fields is
        // &sign="S"&sign_type="RSA".
        String payInfo = orderInfo + "&sign=\"" + sign + "\"&" + getSignType();
        Logger.info("AlipayHelper", payInfo);
        // A final copy is needed so the anonymous Runnable can capture it.
        final String payInfo2 = payInfo;
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(activity);
                // PayTask.pay blocks until the payment flow ends, so it runs on its own thread.
                // The raw result string travels in msg.obj.
                String result = alipay.pay(payInfo2, true);

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                handler.sendMessage(msg);
            }

        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }


    /**
     * Every value is wrapped in double quotes and joined with &, starting with partner. Values go
     * in as given, without escaping. When usePcredit is true, goods_type and the pcredit channel
     * are appended last; otherwise both are left out.
     */
    public String buildOrderInfo(String subject, String body, String price) {
        String orderInfo = "partner=" + "\"" + "YOUR_ALIPAY_PARTNER_ID" + "\"";
        orderInfo += "&seller_id=\"" + "YOUR_ALIPAY_PARTNER_ID" + "\"";
        orderInfo += "&out_trade_no=\"" + orderId + "\"";
        orderInfo += "&subject=\"" + subject + "\"";
        orderInfo += "&body=\"" + body + "\"";
        // The price argument becomes total_fee; pay() passes money here.
        orderInfo += "&total_fee=\"" + price + "\"";
        orderInfo += "&notify_url=\"" + notifyUrl + "\"";
        orderInfo += "&service=\"" + "mobile.securitypay.pay" + "\"";
        orderInfo += "&payment_type=\"" + "1" + "\"";
        orderInfo += "&_input_charset=\"" + "utf-8" + "\"";
        if(usePcredit){
            orderInfo += "&goods_type=\"" + goodsType + "\"";
            orderInfo += "&specified_channel=\"" + "pcredit" + "\"";
        }
        return orderInfo;
    }

    public String getSignType() {
        return "sign_type=\"RSA\"";
    }
}
