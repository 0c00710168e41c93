/*
 * Confirms a single maobi recharge chosen on the previous screen and runs it through Google Play
 * billing and the server. The SKU id, amount and price come from intent extras; if the price is
 * missing, the billing setup callback queries the inventory to fill it in. Pressing pay asks the
 * server for an order id, launches the purchase flow with it, and on a matching purchase sends the
 * purchase data and signature to the server before consuming the purchase. The creatingOrder flag
 * spans both server calls, and a confirmed quantity closes the screen with result 257 for the
 * caller.
 */
package com.pridatra.videoliveplatform.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pridatra.videoliveplatform.PayRequest;
import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.util.BillingHelper;
import com.pridatra.videoliveplatform.util.BillingInventory;
import com.pridatra.videoliveplatform.util.BillingPurchase;
import com.pridatra.videoliveplatform.util.BillingResult;
import com.pridatra.videoliveplatform.util.BillingSkuDetails;

import java.util.ArrayList;
import java.util.List;

import tv.panda.network.callback.NetworkResponseListener;
import tv.panda.network.model.ResultMsgInfo;
import tv.panda.uikit.activity.BaseNoFragmentActivity;
import tv.panda.utils.DigestUtil;
import tv.panda.utils.ToastUtil;
import tv.panda.videoliveplatform.model.UserInfo;

public class GooglePlayPayConfirmActivity extends BaseNoFragmentActivity implements NetworkResponseListener
{

    /**
     * Price text shown to the user; empty when the caller had no cached price, in which case the
     * inventory listener fills it in.
     */
    private String chargeMoney = "";
    private String chargeMaobiId = "";

    private LinearLayout googleLayout;
    private ImageView googleCheckbox;
    private TextView moneyText;
    private PayRequest payRequest;
    private final String createOrderTag = "GetCreatePayOrder";
    private final String notifyOrderTag = "GetNotifyPayOrder";

    /**
     * Server order id from the create-order reply, passed to launchPurchaseFlow along with the
     * SKU.
     */
    private String orderId = "";

    /**
     * Blocks a second create-order request while one is pending; notifyPayOrder also sets it, so
     * no new order starts until the server answers the purchase notice.
     */
    private boolean creatingOrder = false;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        setTranslucentStatus(true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.google_play_activity_confirm_pay);

        initViews();
    }

    @Override
    protected void onDestroy() {
        // Releases the request helper before disposing of billing; the helper is then nulled so
        // that listeners firing later skip their work.
        payRequest.release();
        if(billingHelper != null) {
            try {
                billingHelper.dispose();
            }catch (Exception e) {
                e.printStackTrace();
            }
            billingHelper = null;
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }

    BillingHelper billingHelper;
    private void initViews()
    {
        payRequest = new PayRequest(serviceProvider, this);
        initTitleBar(R.drawable.btn_title_back);

        Intent intent = getIntent();

        chargeMoney = intent.getStringExtra("charge_money");
        chargeMaobiId = intent.getStringExtra("charge_maobi_id");

        googleLayout = (LinearLayout) findViewById(R.id.google_layout);
        googleCheckbox = (ImageView) findViewById(R.id.google_checkbox);

        moneyText = (TextView) findViewById(R.id.money_text);
        moneyText.setText(chargeMoney);

        TextView countText = (TextView) findViewById(R.id.maobi_text);

        countText.setText(intent.getStringExtra("charge_maobi") + getString(R.string.maobi));

        UserInfo userinfo = this.accountService.getUserInfo();
        if(userinfo != null) {
            ((TextView)findViewById(R.id.account_text)).setText(userinfo.nickName);
        }

        googleLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                googleCheckbox.setImageResource(R.drawable.checkbox_checked);
            }
        });

        //  立即支付
        Button payButton = (Button) findViewById(R.id.pay_btn);
        payButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Taps do nothing until the helper exists and is not busy with another billing
                // operation, and requestCreateOrder also drops repeat taps while an order is
                // pending.
                if(billingHelper != null && !billingHelper.isBusy()) {
                    requestCreateOrder();
                }
            }
        });

        billingHelper = new BillingHelper(this, "YOUR_GOOGLE_PLAY_PUBLIC_KEY");
        billingHelper.enableDebugLogging(false);
        billingHelper.startSetup(new BillingHelper.SetupListener() {
            @Override
            public void onIabSetupFinished(BillingResult result) {
                // The price is fetched only when setup succeeds and the caller passed a SKU but no
                // price; a price that came with the extras is kept as is.
                if(billingHelper != null && result.isSuccess()) {
                    if(TextUtils.isEmpty(chargeMoney)) {
                        if(!TextUtils.isEmpty(chargeMaobiId)) {
                            queryInventory();
                        }
                    }
                }
            }
        });
    }

    /**
     * Queries the single SKU chargeMaobiId with its details; the listener consumes any leftover
     * purchase of it and shows its price, and a failure to start the query is only logged.
     */
    private void queryInventory() {
        List<String> skuList = new ArrayList<String>(1);
        skuList.add(chargeMaobiId);
        try {
            billingHelper.queryInventoryAsync(true, skuList, null, inventoryListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void requestCreateOrder()
    {
        if(!creatingOrder) {
            creatingOrder = true;
            payRequest.createPayOrder(serviceProvider, createOrderTag);
        }
    }

    /**
     * Expects a logged-in user, since it reads the user's rid directly; setting creatingOrder
     * keeps the pay button from starting another order until the reply arrives.
     */
    private void notifyPayOrder(String purchaseData, String dataSignature)
    {

        creatingOrder = true;
        String userRid = String.valueOf(accountService.getUserInfo().rid);
        payRequest.notifyPayOrder(serviceProvider, notifyOrderTag, buildNotifySign(userRid), purchaseData, dataSignature);
    }

    /**
     * The sign is the digest of a fixed key followed by the user rid, so rid 42 digests the key
     * with "42" appended.
     */
    private String buildNotifySign(String userRid)
    {
        String key = "YOUR_NOTIFY_SIGN_KEY";
        String plainText = key + userRid;
        return DigestUtil.digest(plainText);
    }

    @Override
    public boolean onResponse(boolean isSuccess, String reponse, String method)
    {
         // Replies are routed by tag; both branches clear creatingOrder first, so a failed step
         // lets the user tap pay again.
         if(this.createOrderTag == method)
        {
            creatingOrder = false;
            if(isSuccess)
            {
                ResultMsgInfo st = new ResultMsgInfo(accountService);
                orderId = PayRequest.parseString(reponse, st, "order_id");
                // The purchase starts only when the server reports no error and both the SKU and
                // the order id are non-empty; otherwise the server's message, or a generic busy
                // message, is shown.
                if(st.error == 0 && !TextUtils.isEmpty(chargeMaobiId) && !TextUtils.isEmpty(orderId))
                {
                    try {
                        // Request code 10001 identifies the purchase flow; its result comes back
                        // through onActivityResult to the billing helper, which calls
                        // purchaseListener.
                        billingHelper.launchPurchaseFlow(this, chargeMaobiId, 10001, purchaseListener,
                                orderId) ;
                    }catch (Exception e) {
                        // If the launch fails, an inventory query consumes any purchase of the SKU
                        // left from an earlier attempt.
                        if(!TextUtils.isEmpty(chargeMaobiId)) {
                            queryInventory();
                        }
                    }
                }
                else
                {
                    String errMsg = st.errmsg;
                    if(TextUtils.isEmpty(errMsg)) {
                        errMsg = getString(R.string.fail_for_network_busy);
                    }
                    ToastUtil.show(this, errMsg);
                }
            }
            else
            {
                ToastUtil.show(this, R.string.fail_for_network_error);
            }
        }
        else if(this.notifyOrderTag == method)
        {
            creatingOrder = false;
            if(isSuccess)
            {
                ResultMsgInfo st = new ResultMsgInfo(accountService);
                // quantity defaults to -1 when it is absent, so a reply without it falls into the
                // error branch.
                long maobi = PayRequest.parseLong(reponse, st, "quantity", -1L);
                if(st.error == 0 && maobi > 0)
                {
                    // A positive quantity means the server credited the purchase: user info is
                    // reloaded, the amount is shown, and result 257 tells the previous screen to
                    // post its success event and close.
                    accountService.refreshUserInfo();
                    ToastUtil.show(this, maobi + "猫币已充值成功");
                    this.setResult(257, null);
                    this.finish();
                }
                else
                {
                    String errMsg = st.errmsg;
                    if(TextUtils.isEmpty(errMsg)) {
                        errMsg = getString(R.string.fail_for_network_busy);
                    }
                    ToastUtil.show(this, errMsg);
                }
            }
            else
            {
                ToastUtil.show(this, R.string.fail_for_network_error);
            }
        }

        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // The billing helper sees the result first; only results it does not handle reach the
        // superclass.
        if (billingHelper != null && !billingHelper.handleActivityResult(requestCode, resultCode,
                data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }

    }

    /**
     * Runs after the price query: it consumes any owned purchase of chargeMaobiId and, when the
     * store returns a non-empty price, replaces chargeMoney and the amount on screen.
     */
    BillingHelper.QueryInventoryListener inventoryListener = new BillingHelper.QueryInventoryListener() {
        @Override
        public void onQueryInventoryFinished(BillingResult result, BillingInventory inv) {
            if(billingHelper != null) {
                if(!result.isFailure()) {
                    if(!TextUtils.isEmpty(chargeMaobiId)) {
                        try{
                            BillingPurchase bp = inv.getPurchase(chargeMaobiId);
                            if(bp != null) {
                                billingHelper.consumeAsync(bp, null);
                            }
                        }catch (Exception e){}
                        BillingSkuDetails skuDetails = inv.getSkuDetails(chargeMaobiId);
                        if(skuDetails != null){
                            String prince = skuDetails.getPrice();
                            if(!TextUtils.isEmpty(prince)) {
                                chargeMoney = prince;
                                moneyText.setText(chargeMoney);
                            }
                        }
                    }
                }
            }
        }
    };

    /**
     * Acts only on a successful purchase of the SKU being charged; the purchase JSON and signature
     * go to the server for crediting, and the purchase is consumed right away so the SKU can be
     * bought again.
     */
    BillingHelper.PurchaseListener purchaseListener = new BillingHelper.PurchaseListener() {
        @Override
        public void onIabPurchaseFinished(BillingResult result, BillingPurchase purchase) {
            if (billingHelper != null && !result.isFailure()) {
                if(purchase.getSku().equals(chargeMaobiId)) {
                    notifyPayOrder(purchase.getOriginalJson(), purchase.getSignature());
                    try{
                        billingHelper.consumeAsync(purchase, null);
                    }catch (Exception e){}
                }
            }

        }
    };
}
