/*
 * Shows the outcome of a host application. When an intent carries "post_params", the page shows a
 * loading state, submits them through AuthRequest and waits for onResponse to parse the reply.
 * Without them it shows failure at once. showResult fills the text, image and button for success
 * or failure, and onClick reads the button's label back to choose between starting a broadcast and
 * opening the manual review page.
 */
package com.pridatra.videoliveplatform.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.api2.AuthRequest;
import com.pridatra.videoliveplatform.api2.PageUrls;
import com.pridatra.videoliveplatform.model.event.PandaEventBusObject;
import com.pridatra.videoliveplatform.util.LiveRoomNavigator;
import com.pridatra.videoliveplatform.util.StateViewSwitcher;
import com.pridatra.videoliveplatform.view.broadcast.BroadcastEntrance;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

import tv.panda.network.http.HttpResponseListener;
import tv.panda.uikit.activity.BaseActivity;
import tv.panda.videoliveplatform.event.MessageEvent2;

/**
 * 主播申请结果页
 */
public class HostResultActivity extends BaseActivity
        implements View.OnClickListener, HttpResponseListener {


    /**
     * Wraps the LinearLayout so the page can swap between a loading view and the result content.
     */
    private StateViewSwitcher loadingViewHelper;
    private String postParams;
    /**
     * Set by onResponse before a failure is shown; while empty, showResult falls back to its
     * generic failure text.
     */
    private String errorMessage = "";
    /**
     * Passed with the submit request and matched in onResponse, so only replies to this request
     * update the page.
     */
    private String requestContext = "host_result";
    TextView resultText;
    ImageView resultImage;
    TextView submitButton;
    TextView broadcastGuideView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_host_result);
        setToolbarNavigationIcon(R.drawable.btn_title_back);
        // Created before postSubmitInfo below, with this activity as the response listener.
        hostAuthPresenter = new AuthRequest(pandaApp, this);
        if (getIntent() != null) {
            postParams = getIntent().getStringExtra("post_params");
        }
        resultText = (TextView)findViewById(R.id.text);
        resultImage = (ImageView)findViewById(R.id.img);
        submitButton = (TextView)findViewById(R.id.submit);
        broadcastGuideView = (TextView)findViewById(R.id.tv_broadcast_guide) ;
        submitButton.setOnClickListener(this);
        broadcastGuideView.setOnClickListener(this);
        // Posted before the submit, so the earlier verification page can close itself.
        EventBus.getDefault().post(new PandaEventBusObject(PandaEventBusObject.FINISH_ZXMY_RENZHENG_PAGE));


        LinearLayout ll = (LinearLayout) findViewById(R.id.ll);
        loadingViewHelper = StateViewSwitcher.from(this).setContent(ll);

        // A missing or empty extra skips the network call and shows failure straight away.
        if (!TextUtils.isEmpty(postParams)) {
            loadingViewHelper.showLoading();
            accountService.onHostAuthSubmit();
            hostAuthPresenter.postSubmitInfo(pandaApp, postParams, requestContext);
        } else {
            showResult(false);
        }
    }

    /**
     * The button labels set here are the same strings onClick compares, so a label must be changed
     * in both places.
     */
    private void showResult(boolean isSuccess) {
        if (isSuccess) {
            accountService.onHostAuthSuccess();
            submitButton.setText("开启直播");
            resultText.setText("你已经成为了熊猫主播，现在开启直播和粉丝互动吧");
            resultImage.setBackgroundResource(R.drawable.renzheng_success);
            broadcastGuideView.setVisibility(View.VISIBLE);
        } else {
            if (!TextUtils.isEmpty(errorMessage)) {
                resultText.setText(errorMessage);
            } else {
                resultText.setText("授权错误，请重试或前往旧版审核通道");
            }
            submitButton.setText("去申请人工审核");
            resultImage.setBackgroundResource(R.drawable.renzheng_fail);
            broadcastGuideView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit:
                // The action is chosen from the label showResult set, not from a stored flag.
                if (submitButton.getText().toString().equals("开启直播")) {
                    BroadcastEntrance.startByType(this,BroadcastEntrance.enterType);
                } else if (submitButton.getText().toString().equals("去申请人工审核")) {

                    if (accountService.isLogin()) {
                        //1.检查是否绑定手机
                        String mobile = accountService.getUserInfo().mobile;
                        if (TextUtils.isEmpty(mobile)) {
                            EventBus.getDefault().post(new MessageEvent2("MSG_MOBILE_NOT_BIND_ERR", ""));
                            // This break leaves the switch, so finish() is skipped and the page
                            // stays open when no mobile number is bound. Logged-out users skip
                            // this check.
                            break;
                        }
                    }
                    //2.跳转申请界面
                    String loginurl = PageUrls.getApplyHostUrl(pandaApp);
                    // When the navigator does not handle the URL, it opens in WebDetailActivity
                    // instead.
                    if(!LiveRoomNavigator.handleUrl(this, loginurl,0)) {
                        Intent intent = new Intent(this, WebDetailActivity.class);
                        intent.putExtra("link", loginurl);
                        intent.putExtra("title", "申请主播");
                        intent.putExtra("disable_swipe", true);
                        startActivity(intent);
                    }

                }
                // Runs after either label branch, and also when the label matches neither.
                finish();

                break;

            case R.id.tv_broadcast_guide:
                BroadcastEntrance.openEventPage(this,BroadcastEntrance.enterType);
                finish();

                break;


        }
    }


    private AuthRequest hostAuthPresenter;

    /**
     * Returns the hashCode of the package's first signing certificate. Any exception, such as a
     * package that is not installed or an empty array, is caught and leaves 0.
     */
    public int getSignature(String packageName) {
        PackageManager pm = getPackageManager();
        int sig = 0;
        try {
            PackageInfo pi = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            Signature[] s = pi.signatures;
            sig = s[0].hashCode();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sig;
    }

    @Override
    public boolean onResponse(boolean isSuccess, String tag, String context) {
        // Uses ==, so a reply is handled only when the same String object that was passed to
        // postSubmitInfo comes back.
        if (requestContext == context) {
            loadingViewHelper.showContent();
            if (isSuccess) {
                // A successful reply with an empty body only hides the loading view, and the
                // result views keep their layout defaults.
                if (!TextUtils.isEmpty(tag)) {
                    try {
                        JSONObject json = new JSONObject(tag);
                        // Both errno and errmsg must be present. A missing key or malformed JSON
                        // throws into the catch, which shows failure with the current
                        // errorMessage, normally empty, so the generic text appears. Example:
                        // {"errno":0,"errmsg":""} shows success, while errno 1 with errmsg "x"
                        // shows "x".
                        int errCode = json.getInt("errno");
                        String errorMsg = json.getString("errmsg");
                        if (errCode == 0) {
                            showResult(true);
                        } else {
                            errorMessage = errorMsg;
                            showResult(false);
                        }

                    } catch (Exception e) {
                        showResult(false);
                    }
                }
            } else {
                // A transport failure replaces any earlier server message with a network error
                // text.
                errorMessage = "网络错误，请重试或前往旧版审核通道";
                showResult(false);
            }
        }

        // Always returns false, whether or not the reply matched this page.
        return false;
    }

}
