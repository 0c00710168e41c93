/*
 * Sends an Alipay payment string built entirely from constructor values through the SDK and
 * reports the result. Unlike AlipayHelper, every field, including partner, sign type and
 * signature, is supplied by the caller, and buildPayInfo only joins them. pay() runs PayTask on a
 * new thread and posts the result string back to the handler. The handler calls
 * AlipayHelper.PayResultListener with true for "9000", false for "8000" and not at all for any
 * other status.
 */
package tv.panda.pay.info;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;

public class AlipayRequest {

    /**
     * Binds to the Looper of the thread that constructs this object, so the listener runs on that
     * thread.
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
                        if (listener != null) {
                            listener.onPayResult(true);
                        }
                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        // 判断resultStatus为非"9000"则代表可能支付失败
                        // "8000"代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
                        if (listener != null) {
                            listener.onPayResult(false);
                        }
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

    /**
     * Typed as AlipayHelper's listener, so one implementation serves both payment classes.
     */
    private AlipayHelper.PayResultListener listener;

    private static final int SDK_PAY_FLAG = 1;

    private String sign, partner, service, inputCharset, signType, body, subject, outTradeNo, itbPay,
            notifyUrl, totalFee, sellerId, paymentType;

    private Activity activity;


    public AlipayRequest(Activity activity, AlipayHelper.PayResultListener listener,
                         String partner, String service, String inputCharset, String signType,
                         String sign, String notifyUrl, String outTradeNo, String subject,
                         String paymentType, String sellerId, String totalFee, String body, String itbpay) {
        this.activity = activity;
        this.listener = listener;
        this.partner = partner;
        this.service = service;
        this.inputCharset = inputCharset;
        this.signType = signType;
        this.sign = sign;
        this.notifyUrl = notifyUrl;
        this.outTradeNo = outTradeNo;
        this.subject = subject;
        this.paymentType = paymentType;
        this.sellerId = sellerId;
        this.totalFee = totalFee;
        this.body = body;
        this.itbPay = itbpay;
    }

    public void pay() {
        // Built on the calling thread before the worker thread starts, then captured by the
        // Runnable.
        final String payInfo = buildPayInfo();

        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(activity);
                // This call blocks until the payment flow ends, which is why it runs off the
                // constructing thread.
                String result = alipay.pay(payInfo, true);

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                handler.sendMessage(msg);
            }

        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }


    public String buildPayInfo() {

        // Fields are written in a fixed order, each value in double quotes, with sign_type and
        // then sign last. Nothing is escaped or validated, so a null field appears as the text
        // null. For example, inputCharset "utf-8" gives the prefix _input_charset="utf-8".
        String payInfo = "_input_charset=\"" + inputCharset + "\"";
        payInfo += "&body=\"" + body + "\"";
        payInfo += "&it_b_pay=\"" + itbPay + "\"";
        payInfo += "&notify_url=\"" + notifyUrl + "\"";
        payInfo += "&out_trade_no=\"" + outTradeNo + "\"";
        payInfo += "&partner=\"" + partner + "\"";
        payInfo += "&payment_type=\"" + paymentType + "\"";
        payInfo += "&seller_id=\"" + sellerId + "\"";
        payInfo += "&service=\"" + service + "\"";
        payInfo += "&subject=\"" + subject + "\"";
        payInfo += "&total_fee=\"" + totalFee + "\"";
        payInfo += "&sign_type=\"" + signType + "\"";
        payInfo += "&sign=\"" + sign + "\"";
        return payInfo;
    }
}
