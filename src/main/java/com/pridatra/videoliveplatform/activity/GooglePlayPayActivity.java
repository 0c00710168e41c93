/*
 * Shows the recharge options fetched from the server in a grid, lets the user pick one, and hands
 * the choice to GooglePlayPayConfirmActivity, closing with a success event when that screen
 * reports payment. onCreate reads the first-charge image extra, builds the views and the billing
 * helper, then requests the pay config; onResponse fills the grid and the description from it. The
 * displayed price comes from the billing inventory: getSelectedMoney reads the skuPrices cache
 * and, on a miss, starts one inventory query whose listener stores the price and relabels the pay
 * button. The billing helper, the querying flag and pendingSku are shared between the selection
 * path and that listener.
 */
package com.pridatra.videoliveplatform.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.pridatra.videoliveplatform.PayOptionAdapter;
import com.pridatra.videoliveplatform.PayRequest;
import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.model.PayConfigInfo;
import com.pridatra.videoliveplatform.util.BillingInventory;
import com.pridatra.videoliveplatform.util.BillingHelper;
import com.pridatra.videoliveplatform.util.BillingPurchase;
import com.pridatra.videoliveplatform.util.BillingResult;
import com.pridatra.videoliveplatform.util.BillingSkuDetails;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import de.greenrobot.event.EventBus;
import tv.panda.network.callback.NetworkResponseListener;
import tv.panda.network.model.ResultMsgInfo;
import tv.panda.uikit.activity.BaseNoFragmentActivity;
import tv.panda.utils.ToastUtil;
import tv.panda.videoliveplatform.event.PayResultEvent;
import tv.panda.videoliveplatform.model.UserInfo;

public class GooglePlayPayActivity extends BaseNoFragmentActivity implements NetworkResponseListener
{
    private PayOptionAdapter optionAdapter;
    private Button payButton;
    private GridView optionGrid;
    private ImageView firstChargeImage;
    private String firstChargeImageUrl;
    /**
     * Snapshot of the selection taken in startPay and passed to the confirm screen as extras;
     * chargeMoney may be empty when the price has not been fetched yet.
     */
    private String chargeMaobi = "";
    private String chargeMaobiId = "";
    private String chargeMoney = "";
    /**
     * Filled in place by PayRequest.parsePayConfig on each successful config reply, then read for
     * the grid options and the description.
     */
    private PayConfigInfo payConfig = new PayConfigInfo();
    private PayRequest payRequest;
    /**
     * Tag passed with the config request and matched in onResponse to route its reply.
     */
    private final String getPayConfigTag = "GetPayConfig";

    BillingHelper billingHelper;
    /**
     * Keeps requestPayConfig to one request in flight; onResponse clears it when the config reply
     * arrives, whether it succeeded or not.
     */
    private boolean configRequesting = false;
    /**
     * Cache from SKU id (the option's maobi id) to the store-formatted price; only the inventory
     * listener adds entries.
     */
    Map<String, String> skuPrices = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        setTranslucentStatus(true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.google_play_activity_pay);
        initTitleBar(R.drawable.btn_title_back);
        readIntent();
        initViews();
        // Requested last because onResponse writes into the adapter and views that initViews has
        // just created.
        requestPayConfig();
    }

    private void readIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            firstChargeImageUrl = intent.getStringExtra("extra_first_charge_img");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(billingHelper != null) {
            try {
                billingHelper.dispose();
            }catch (Exception e) {
                e.printStackTrace();
            }
            // Nulling the helper after dispose makes the inventory listener ignore any late
            // callback, since it checks billingHelper before doing anything.
            billingHelper = null;
        }
    }

    private void initViews()
    {
        billingHelper = new BillingHelper(this, "YOUR_GOOGLE_PLAY_PUBLIC_KEY");
        billingHelper.enableDebugLogging(false);
        // The setup result is not used here; in this screen, queries are only started later, when
        // a selection needs a price.
        billingHelper.startSetup(new BillingHelper.SetupListener() {
            @Override
            public void onIabSetupFinished(BillingResult result) {

            }
        });

        initLoadingView(getWindow().getDecorView().findViewById(android.R.id.content));
        UserInfo userinfo = this.accountService.getUserInfo();
        if(userinfo != null) {
            ((TextView)findViewById(R.id.account_text)).setText(userinfo.nickName);
            ((TextView)findViewById(R.id.my_maobi_num)).setText(userinfo.maobi + this.getString(R.string.maobi));
        }

        payButton = (Button) findViewById(R.id.pay_btn);
        payButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                startPay();
            }
        });

        optionGrid = (GridView) findViewById(R.id.grid_view);
        optionAdapter = new PayOptionAdapter(this);
        optionGrid.setAdapter(optionAdapter);

        optionGrid.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // The selection lives in the adapter, which the getSelected helpers read;
                // refreshPayButton may start a price lookup for the newly chosen option.
                optionAdapter.setSelectedPosition(position);
                optionAdapter.notifyDataSetChanged();
                refreshPayButton();
            }
        });

        loadFirstChargeImage();
    }

    private void loadFirstChargeImage() {
        firstChargeImage = (ImageView) findViewById(R.id.iv_charge_first_rcmd);
        // The image is shown only when the first-charge config is enabled and the launching intent
        // supplied a URL; otherwise it is removed from the layout with GONE.
        if(serviceProvider.getConfigService().getFirstChargeConfig().isDisabled()) {
            firstChargeImage.setVisibility(View.GONE);
        }else {
            if(TextUtils.isEmpty(firstChargeImageUrl)) {
                firstChargeImage.setVisibility(View.GONE);
            }else {
                firstChargeImage.setVisibility(View.VISIBLE);
                serviceProvider.getImageService().loadImage(this, firstChargeImage, 0, firstChargeImageUrl, false);
            }
        }
    }

    /**
     * Returns the chosen option's maobi amount, or an empty string when nothing is selected
     * (position -1); startPay treats empty as no choice.
     */
    private String getSelectedMaobi()
    {
        String ret = "";
        if(optionAdapter.getSelectedPosition() != -1)
        {
            ret = optionAdapter.getSelectedMaobi();
        }
        return ret;
    }

    private String getSelectedMaobiId()
    {
        String ret = "";
        if(optionAdapter.getSelectedPosition() != -1)
        {
            ret = optionAdapter.getSelectedMaobiId();
        }
        return ret;
    }

    /**
     * Returns the cached price for the selected SKU, or an empty string, and on a cache miss also
     * starts an asynchronous inventory query. Example: the user selects SKU A while the cache is
     * empty, so this returns "", sets pendingSku to A and inventoryQuerying to true; when the
     * query finishes, the listener stores A's price and the button then reads pay now plus that
     * price.
     */
    private String getSelectedMoney()
    {
        String ret = "";
        String maobiID = getSelectedMaobiId();
        if(!TextUtils.isEmpty(maobiID)){
            try {
                String keyPrice = skuPrices.get(maobiID);
                if(!TextUtils.isEmpty(keyPrice)) {
                    ret = keyPrice;
                }else {
                    // Only one query runs at a time; a miss while another query is pending starts
                    // nothing, and the new SKU stays uncached until a later call.
                    if(billingHelper != null && !inventoryQuerying) {
                        inventoryQuerying = true;
                        pendingSku = maobiID;
                        List<String> skus = new ArrayList<>(1);
                        skus.add(maobiID);
                        billingHelper.queryInventoryAsync(true, skus, null, inventoryListener);
                    }
                }
            }catch (Exception e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * SKU whose price the running inventory query is fetching; the listener reads it when the
     * query finishes.
     */
    String pendingSku = "";
    private void startPay()
    {
        if(optionAdapter != null) {
            chargeMaobi = getSelectedMaobi();
            chargeMaobiId = getSelectedMaobiId();
            // May be empty while the price is still loading; the confirm screen then queries the
            // price itself.
            chargeMoney = getSelectedMoney();
            if(TextUtils.isEmpty(chargeMaobi)) {
                ToastUtil.show(this, getString(R.string.charge_maobi_no_num_tips));
            }else {
                try {
                    Intent intent = new Intent();
                    intent.setClass(this, GooglePlayPayConfirmActivity.class);
                    intent.putExtra("charge_maobi", chargeMaobi);
                    intent.putExtra("charge_maobi_id", chargeMaobiId);
                    intent.putExtra("charge_money", chargeMoney);
                    // Request code 256 is matched in onActivityResult to pick out the confirm
                    // screen's result.
                    startActivityForResult(intent, 256);
                }catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }

    private void requestPayConfig()
    {
        // Calls are ignored while a request is pending; the PayRequest is created once and reused
        // when onRefresh requests again.
        if(!configRequesting) {
            configRequesting = true;
            if(payRequest == null) {
                payRequest = new PayRequest(serviceProvider, this);
            }
            payRequest.getPayConfig(serviceProvider, getPayConfigTag);
        }

    }

    @Override
    public boolean onResponse(boolean isSuccess, String reponse, String method)
    {
        // Replies are routed by method tag; this screen handles only the config reply, and any
        // such reply clears configRequesting so a refresh can request again.
        if(this.getPayConfigTag == method)
        {
            configRequesting = false;
            if(isSuccess)
            {
                ResultMsgInfo st = new ResultMsgInfo(accountService);
                // A reply that fails to parse is shown as the error view, the same as a failed
                // request.
                if(PayRequest.parsePayConfig(reponse, st, this.payConfig))
                {
                    showContent();

                    // Grid options come from the parsed config; the description text is then set
                    // from the same object.
                    this.optionAdapter.setOptions(this.payConfig.option);

                    showPayDesc();
                }
                else
                {
                    showError();
                }
            }
            else
            {
                showError();
            }
        }

        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        if(requestCode == 256) {
            // Result code 257 is what the confirm screen sets after the server confirms the
            // credited amount; any other result, such as backing out, leaves this screen open.
            if(resultCode == 257) {
                // Posts success on the default EventBus so subscribers elsewhere learn of the
                // payment before this screen closes.
                EventBus.getDefault().post(new PayResultEvent("PAY_RESULT_EVENT", "", true));//通知支付成功
                finish();
            }
        }

    }

    /**
     * 处理充值界面的充值说明信息
     */
    private void showPayDesc()
    {
        ((TextView)findViewById(R.id.desc_text)).setText(payConfig.desc);
    }

    /**
     * Labels the button with the price when it is cached and with the plain text otherwise; it
     * runs on each selection and again from the inventory listener once a price arrives.
     */
    private void refreshPayButton() {
        String money = getSelectedMoney();
        if(!TextUtils.isEmpty(money)) {
            payButton.setText(getString(R.string.charge_pay_now) + " " + money);
        }else {
            payButton.setText(getString(R.string.charge_pay_now));
        }
    }

    @Override
    protected void onRefresh()
    {
        this.requestPayConfig();
    }

    protected void showContent() {
        hideLoadingView();
        findViewById(R.id.content_layout).setVisibility(View.VISIBLE);
    }

    protected void showError() {
        hideLoadingView();
        showErrorView();
    }

    /**
     * True from the moment getSelectedMoney starts a query until its listener callback, which
     * clears it first, even when the query failed.
     */
    boolean inventoryQuerying = false;
    /**
     * Handles the price query result: it consumes any purchase still owned for pendingSku so that
     * SKU can be bought again, then caches the SKU's price and refreshes the button. A failed
     * query, or a screen already destroyed (billingHelper null), changes nothing beyond clearing
     * the flag.
     */
    BillingHelper.QueryInventoryListener inventoryListener = new BillingHelper.QueryInventoryListener() {
        @Override
        public void onQueryInventoryFinished(BillingResult result, BillingInventory inv) {
            inventoryQuerying = false;
            if(billingHelper != null) {
                if(!result.isFailure()) {
                    if(!TextUtils.isEmpty(pendingSku)) {
                        try{
                            BillingPurchase bp = inv.getPurchase(pendingSku);
                            if(bp != null) {
                                billingHelper.consumeAsync(bp, null);
                            }
                        }catch (Exception e){}
                        // The price lookup runs whether or not the consume step threw.
                        BillingSkuDetails skuDetails = inv.getSkuDetails(pendingSku);
                        if(skuDetails != null){
                            if(skuPrices != null) {
                                String prince = skuDetails.getPrice();
                                if(!TextUtils.isEmpty(prince)) {
                                    skuPrices.put(pendingSku, prince);
                                    refreshPayButton();
                                }
                            }
                        }
                    }
                }
            }
        }
    };
}
