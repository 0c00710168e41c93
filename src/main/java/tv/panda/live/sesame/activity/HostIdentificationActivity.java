/*
 * Collects a real name, an ID card number and a live category, then runs a two-step identity
 * check. Submitting first asks SesameBiz.checkSesameUser for a biz number and signed parameters
 * and stores them in fields. startCreditAuth then passes this activity to com.e.a_2.a().a(this)
 * before the call that takes the biz number. The answer arrives in onFinish. A pass forwards the
 * stored values, with the typed name and card, to HostResultActivity. A cancel, a fail or a thrown
 * error opens HostResultActivity with an empty SubmitSesameParam. The category is picked in
 * ApplyLiveTypeActivity, which gets the list preloaded here.
 */
package tv.panda.live.sesame.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatTextView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.e.b_2;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.panda.live.biz.authentication.SesameBiz;
import tv.panda.live.biz.bean.sesame.AuthCategory;
import tv.panda.live.biz.bean.sesame.SesameCheckResult;
import tv.panda.live.log.Logger;
import tv.panda.live.sesame.R;
import tv.panda.live.sesame.event.SesameEvent;
import tv.panda.live.sesame.bean.SubmitSesameParam;
import tv.panda.live.util.FastClickUtil;
import tv.panda.live.view.BaseActivity;

/**
 * 身份验证
 */
public class HostIdentificationActivity extends BaseActivity implements View.OnClickListener, b_2 {

    private static final String TAG = HostIdentificationActivity.class.getSimpleName();

    /**
     * Static, so the chosen category is shared by every instance and outlives this screen: a later
     * visit shows the last pick rather than the default until the process ends.
     */
    public static String selectedCname = "艺能达人";
    public static String selectedEname = "yzdr";

    AppCompatButton submitButton;
    AppCompatEditText cardIdInput;
    AppCompatEditText nameInput;

    AppCompatTextView categoryText;
    RelativeLayout categoryLayout;

    private ArrayList<AuthCategory> categories;

    /**
     * All four are set together in onCheckUserResult just before startCreditAuth, so they are in
     * place by the time a passing onFinish calls submitAuthParams.
     */
    private String bizNo;//芝麻认证流水号
    private String params;//请求参数
    private String msign;
    private String sign;

    boolean submitted = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pl_libsesame_activity_host_idetification);

        initViews();
        // Paired with the unregister in onDestroy; while registered, an ACTION_FINISH event closes
        // this screen.
        EventBus.getDefault().register(this);

        setupCardIdWatcher();

        // Shows the current static category name, which needs no loaded list.
        showDefaultCategory();

        // Preloads the list only so it can be handed to ApplyLiveTypeActivity. A failure just
        // toasts, and the picker then fetches the list itself.
        loadCategories();
    }

    private void initViews() {
        submitButton = (AppCompatButton) findViewById(R.id.btn_auth_input_submit);
        cardIdInput = (AppCompatEditText) findViewById(R.id.ed_auth_input_card_id);
        nameInput = (AppCompatEditText) findViewById(R.id.ed_auth_input_name);
        categoryText = (AppCompatTextView) findViewById(R.id.tv_category_text_content);
        categoryLayout = (RelativeLayout) findViewById(R.id.rl_auth_category_layout);
        submitButton.setOnClickListener(this);
        categoryLayout.setOnClickListener(this);
    }

    private void setupCardIdWatcher() {
        TextWatcher watcher = new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editableName) {
                // Both fields share this watcher, so each edit of either one rechecks whether
                // submitting is allowed.
                updateSubmitState();
            }
        };
        cardIdInput.addTextChangedListener(watcher);
        nameInput.addTextChangedListener(watcher);
    }

    private void showDefaultCategory() {
        categoryText.setText(selectedCname);
    }

    protected void loadCategories() {
        SesameBiz.getInstance().fetchToken(getApplicationContext(), "getApplyAnchorAllSubcate", new SesameBiz.CategoriesCallback() {
            @Override
            public void onCategories(ArrayList<AuthCategory> authCategories) {
                // May be null or empty; ApplyLiveTypeActivity treats either as a cue to fetch.
                categories = authCategories;
            }

            @Override
            public void onFailure(String code, String msg) {
                if (!TextUtils.isEmpty(msg)) {
                    Logger.debug(TAG, getString(R.string.pl_libres_error_, msg, code));
                    Toast.makeText(HostIdentificationActivity.this, getString(R.string.pl_libres_error_, msg, code), Toast.LENGTH_SHORT).show();
                } else {
                    Logger.debug(TAG, "获取分类失败");
                    Toast.makeText(HostIdentificationActivity.this, "获取分类失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        if (view == null || FastClickUtil.isFastClick()) {
            return;
        }
        if (view == submitButton) {
            startSesameAuth();
        } else if (view == categoryLayout) {
            Intent intent = new Intent(this, ApplyLiveTypeActivity.class);
            // Sends the preloaded list and the current pick; request code 0x1001 is matched again
            // in onActivityResult.
            intent.putExtra("CATEGORY_DADA_KEY", categories);
            intent.putExtra("CURRENT_SELECTED_TYPE_ENAME", selectedEname);
            intent.putExtra("CURRENT_SELECTED_TYPE_CNAME", selectedCname);
            startActivityForResult(intent, 0x1001);
        }

    }

    //提交芝麻认证信息
    private void startSesameAuth() {
        submitted = true;
        String name = nameInput.getText().toString();
        String idCard = cardIdInput.getText().toString();
        // Sends the typed name and card with the category ename. On success the callback stores
        // the returned values and starts the second step. On failure it only toasts, and the user
        // can tap submit again.
        SesameBiz.getInstance().checkSesameUser(getApplicationContext(), "getSesameAuthNeedParamRequest", name,
                idCard, selectedEname,
                new SesameBiz.CheckUserCallback() {

                    @Override
                    public void onCheckUserResult(SesameCheckResult sesameAuthBaseParam) {
                        Logger.debug(TAG, sesameAuthBaseParam.toString());
                        bizNo = sesameAuthBaseParam.bizNo;
                        params = sesameAuthBaseParam.params;
                        msign = sesameAuthBaseParam.msign;
                        sign = sesameAuthBaseParam.sign;
                        startCreditAuth(bizNo);
                    }

                    @Override
                    public void onFailure(String code, String msg) {
                        if (!TextUtils.isEmpty(msg)) {
                            Logger.info(TAG, getString(R.string.pl_libres_error_, msg, code));
                            Toast.makeText(getApplicationContext(), getString(R.string.pl_libres_error_, msg, code), Toast.LENGTH_SHORT).show();
                        } else {
                            Logger.info(TAG, "getSesameAuthNeedParam onFailure");
                            Toast.makeText(getApplicationContext(), "获取芝麻认证参数失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs for any result code. With data, the static names are overwritten even when empty,
        // but the label changes only when both are non-empty. updateSubmitState then disables
        // submit if either name is empty.
        if (requestCode == 0x1001) {
            if (data != null) {
                selectedCname = data.getStringExtra("CURRENT_SELECTED_TYPE_CNAME");
                selectedEname = data.getStringExtra("CURRENT_SELECTED_TYPE_ENAME");
                if (!TextUtils.isEmpty(selectedCname) && !TextUtils.isEmpty(selectedEname)) {
                    categoryText.setText(selectedCname);
                }
            }
            updateSubmitState();
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        // Undoes the a(this) call from startCreditAuth by passing null, as onFinish and the error
        // path also do.
        com.e.a_2.a().a((b_2) null);
        super.onDestroy();
    }

    private void updateSubmitState() {
        // Submit is enabled only with both category names, a non-empty name and a card number of
        // 15 or 18 characters. For example, 17 characters disables it and 18 enables it; the
        // characters themselves are not checked.
        if (!TextUtils.isEmpty(selectedCname) && !TextUtils.isEmpty(selectedEname)) {

            if (TextUtils.isEmpty(nameInput.getText().toString())) {
                submitButton.setEnabled(false);
                return;
            }
            int num = cardIdInput.getText().toString().length();
            if (TextUtils.isEmpty(cardIdInput.getText().toString()) || !(num == 15 || num == 18)) {
                submitButton.setEnabled(false);
            } else {
                submitButton.setEnabled(true);
            }
        } else {
            submitButton.setEnabled(false);
            return;
        }
    }

    //发起芝麻认证
    public void startCreditAuth(String bizNo) {
        // The extra parameter map is passed empty.
        HashMap<String, Object> extParams = new HashMap<String, Object>();
        try {
            com.e.a_2.a().a(this);
            com.e.a_2.a().a(this, bizNo, "YOUR_MERCHANT_ID", extParams);
        } catch (Throwable e) {
            com.e.a_2.a().a((b_2) null);
            Logger.info(TAG, "doCreditAuthRequest" + e.toString());
            Intent intent = new Intent(this, HostResultActivity.class);
            intent.putExtra("SUBMIT_SESAME_PARAM", new SubmitSesameParam());
            startActivity(intent);
        }
    }

    public void submitAuthParams() {
        // Falls back to empty strings when a view reference is null.
        String name = "";
        String idcard = "";
        if (nameInput != null) {
            name = nameInput.getText().toString();
        }
        if (cardIdInput != null) {
            idcard = cardIdInput.getText().toString();
        }
        SubmitSesameParam submitSesameParam = new SubmitSesameParam();
        submitSesameParam.name = name;
        submitSesameParam.idcard = idcard;
        submitSesameParam.params = params;
        submitSesameParam.sign = sign;
        submitSesameParam.msign = msign;
        // An empty ename is sent as an empty string rather than null.
        submitSesameParam.type = !TextUtils.isEmpty(selectedEname) ? selectedEname : "";
        submitSesameParam.biz_no = bizNo;
        Intent intent = new Intent(this, HostResultActivity.class);
        Logger.debug(TAG, "submitSesameParam type:" + submitSesameParam.type + ", biz_no:" + submitSesameParam.biz_no);
        intent.putExtra("SUBMIT_SESAME_PARAM", submitSesameParam);
        startActivity(intent);
    }

    /**
     * 订阅事件.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SesameEvent event) {
        if (event != null && !TextUtils.isEmpty(event.action) && event.action.equals(SesameEvent.ACTION_FINISH)) {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }

    @Override
    public void onFinish(boolean isCanceled, boolean isPassed, int errorCode) {
        // The a(this) call is undone with null before any branch runs.
        com.e.a_2.a().a((b_2) null);
        // Three outcomes: canceled and not passed both open the result screen with an empty
        // SubmitSesameParam; only a pass goes through submitAuthParams with the stored values.
        if (isCanceled) {
            Intent intent = new Intent(this, HostResultActivity.class);
            intent.putExtra("SUBMIT_SESAME_PARAM", new SubmitSesameParam());
            startActivity(intent);
        } else {
            if (isPassed) {
                submitAuthParams();
            } else {
                Intent intent = new Intent(this, HostResultActivity.class);
                intent.putExtra("SUBMIT_SESAME_PARAM", new SubmitSesameParam());
                startActivity(intent);

            }
        }
        Logger.debug(TAG, "onFinish+++ " + "isPassed = " + isPassed + ", error = " + errorCode);
    }
}
