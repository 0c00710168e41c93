/*
 * Collects a host applicant's name, ID number and category, then runs a two-step identity check.
 * submitIdentity posts the encoded name, idcard and class through AuthRequest; the reply, told
 * apart by tag in onResponse, supplies biz_no, params, msign and sign, which start certification
 * in AttestManager. In onFinish a pass builds the full parameter string for HostResultActivity,
 * while a cancel or failure opens it with empty parameters. The category lives in static hostTitle
 * and hostEname, which HostCategoryActivity also updates.
 */
package com.pridatra.videoliveplatform.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.attest.AttestCallback;
import com.attest.AttestManager;
import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.api2.ApiUrls;
import com.pridatra.videoliveplatform.api2.AuthRequest;
import com.pridatra.videoliveplatform.model.event.PandaEventBusObject;
import com.pridatra.videoliveplatform.model.list.ColumnLiveItemInfo;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

import tv.panda.network.request.GsonRequest2;
import tv.panda.network.http.HttpResponseListener;
import tv.panda.uikit.activity.BaseActivity;
import tv.panda.utils.ToastUtil;

public class HostIdentificationActivity extends BaseActivity implements TextWatcher, View.OnClickListener, AttestCallback, HttpResponseListener {

    /**
     * Static so HostCategoryActivity can read and replace the selection; onCreate resets both to
     * these defaults each time the page opens.
     */
    public static String hostTitle = "艺能达人";
    public static String hostEname = "yzdr";

    EditText nameInput;
    EditText idInput;
    TextView submitButton;

    private ArrayList<ColumnLiveItemInfo.Data> columnList;
    private TextView categoryText;

    private AuthRequest authManager;
    /**
     * Tags handed to each AuthRequest call and compared by reference in onResponse to tell the two
     * replies apart.
     */
    private String initParamsTag = "host_info_init_params";
    private String idCardTag = "user_id_card";

    /**
     * Filled from a successful postCheckUser reply and read by getZMXYResult after certification
     * passes; they stay null until then.
     */
    private String zmParams, zmSign, zmMsign, bizNo;
    /**
     * Request code that ties the category picker's return to onActivityResult.
     */
    private int categoryRequestCode = 12342;
    /**
     * Set when a submission starts and cleared when its reply arrives or encoding fails, so taps
     * in between do not send a second request.
     */
    boolean isSubmitting = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_host_idetification);
        setToolbarNavigationIcon(R.drawable.btn_title_back);

        EventBus.getDefault().register(this);
        authManager = new AuthRequest(pandaApp, this);

        categoryText = (TextView) findViewById(R.id.category_text);
        findViewById(R.id.category).setOnClickListener(this);
        submitButton = (TextView) findViewById(R.id.submit);
        nameInput = (EditText) findViewById(R.id.name_input);
        idInput = (EditText)findViewById(R.id.id_input);

        // Both fields share this activity as watcher, so any edit re-checks the submit button.
        nameInput.addTextChangedListener(this);
        idInput.addTextChangedListener(this);

        hostTitle="艺能达人";
        hostEname="yzdr";
        // The default title is shown at once; loadColumns may replace it when the server list
        // lacks the default ename.
        categoryText.setText(hostTitle);

        String identify = accountService.getUserInfo().identify;
        // Only when identify is "1" is the stored identity fetched, under idCardTag; onResponse
        // then fills and locks both fields.
        if(!TextUtils.isEmpty(identify)) {
            if("1".equals(identify)) {
                //实名认证过
                authManager.fetchUserAuth(pandaApp, idCardTag);

            }
        }
        // Runs regardless of identify, so the category list is loaded for every user.
        loadColumns();

    }

    /**
     * Same category request as HostCategoryActivity; on success it keeps the list for the picker
     * and, if no entry has ename "yzdr", moves the selection to the first entry. A null reply,
     * nonzero errno or network error leaves the defaults without any message.
     */
    protected void loadColumns() {

        addToRequestQueue(new GsonRequest2<>(ApiUrls.getAllSubCateUrl(pandaApp), ColumnLiveItemInfo.ResponseData.class,
                new Response.Listener<ColumnLiveItemInfo.ResponseData>() {

                    @Override
                    public void onResponse(ColumnLiveItemInfo.ResponseData response) {
                        if (response == null) {

                        } else {
                            if (response.errno == 0) {
                                columnList = response.data;

                                if (columnList != null) {
                                    boolean isHave = false;
                                    for (int x = 0; x < columnList.size(); x++) {
                                        ColumnLiveItemInfo.Data data = columnList.get(x);
                                        // Compares against the literal default ename rather than
                                        // the current hostEname.
                                        if (data.ename.equals("yzdr") ) {
                                            isHave = true;
                                            break;
                                        }
                                    }

                                    if( columnList.size() > 0 && !isHave) {
                                            hostEname = columnList.get(0).ename;
                                            hostTitle = columnList.get(0).cname;

                                        categoryText.setText(hostTitle);
                                    }
                                    return;
                                } else {

                                    return;
                                }
                            } else if (response.errno != 0) {


                                return;
                            }
                        }
                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                },
                accountService));
    }

    protected void addToRequestQueue(Request request) {
        netService.addRequest(request, this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.category:
                // Both branches start the picker the same way, marking data as present even when
                // columnList is null or empty; the picker then falls back to loading its own list.
                if (columnList != null && columnList.size() > 0) {
                    Intent in = new Intent(this, HostCategoryActivity.class);
                    in.putExtra("data",columnList);
                    in.putExtra("isHaveData",true);
                    startActivityForResult(in, categoryRequestCode);
                } else {
                    Intent in = new Intent(this, HostCategoryActivity.class);
                    in.putExtra("data",columnList);
                    in.putExtra("isHaveData",true);
                    startActivityForResult(in, categoryRequestCode);
                }
                break;
            case R.id.submit:
                if(!isSubmitting) {
                    submitIdentity();
                }
                break;
            default:
                break;
        }
    }


    /**
     * Example: name "A B" encodes to "A+B", giving name=A+B&idcard=...&class=yzdr&zm_ver=v2. The
     * reply arrives in onResponse under initParamsTag.
     */
    protected void submitIdentity() {
        isSubmitting = true;
        String name = nameInput.getText().toString();
        String idcard = idInput.getText().toString();

        try {
            String tempName = URLEncoder.encode(name, "UTF-8");
            String tempidcard = URLEncoder.encode(idcard, "UTF-8");
            String tempclass = URLEncoder.encode(hostEname, "UTF-8");

            String pp = String.format("name=%s&idcard=%s&class=%s&zm_ver=v2", tempName, tempidcard, tempclass);

            authManager.postCheckUser(pandaApp, pp, initParamsTag);
        } catch (UnsupportedEncodingException e) {
            // Clearing the flag lets the button send again after an encoding failure.
            isSubmitting = false;
            e.printStackTrace();
        }
    }

    /**
     * Called from onFinish after a pass; it combines the current text of both inputs with the four
     * values stored from the postCheckUser reply and the current category.
     */
    public void getZMXYResult() {

        String name = nameInput.getText().toString();
        String idcard = idInput.getText().toString();

        try {
            String tempName = URLEncoder.encode(name, "UTF-8");
            String tempidcard = URLEncoder.encode(idcard, "UTF-8");
            String tempParams = URLEncoder.encode(zmParams, "UTF-8");
            String tempssign = URLEncoder.encode(zmSign, "UTF-8");
            String tempclass = URLEncoder.encode(hostEname, "UTF-8");
            String tempmsign = URLEncoder.encode(zmMsign, "UTF-8");
            String tempbizno = URLEncoder.encode(bizNo, "UTF-8");

            // All values, including zmMsign and bizNo, are URL-encoded.
            String pp = String.format("name=%s&idcard=%s&params=%s&sign=%s&msign=%s&class=%s&biz_no=%s&zm_ver=v2", tempName, tempidcard, tempParams, tempssign, tempmsign, tempclass, tempbizno);

            // HostResultActivity receives the parameter string as "post_params"; onFinish sends an
            // empty string there for cancelled or failed checks.
            Intent in = new Intent(this, HostResultActivity.class);
            in.putExtra("post_params", pp);
            startActivity(in);

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picker's result code and data are not read; the new choice comes from the static
        // fields HostCategoryActivity may have changed.
        if (requestCode == categoryRequestCode) {
            if (!TextUtils.isEmpty(hostTitle) && !TextUtils.isEmpty(hostEname)) {
                categoryText.setText(hostTitle);
            }
            updateSubmitState();
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);

        super.onDestroy();
    }

    /**
     * Example: name "Li" with a 17-character ID disables the button, while an 18-character ID
     * enables it. Disabling also removes the click listener, so the gray button does not respond.
     */
    private void updateSubmitState() {
        if (!TextUtils.isEmpty(hostTitle) && !TextUtils.isEmpty(hostEname)) {
            if (TextUtils.isEmpty(nameInput.getText().toString())) {
                submitButton.setOnClickListener(null);
                submitButton.setBackgroundResource(R.drawable.apply_host_btn_noclick);
            } else {
                int num = idInput.getText().toString().length();
                if(TextUtils.isEmpty(idInput.getText().toString()) || (num != 15 && num != 18)) {
                    submitButton.setOnClickListener(null);
                    submitButton.setBackgroundResource(R.drawable.apply_host_btn_noclick);
                } else {
                    submitButton.setOnClickListener(this);
                    submitButton.setBackgroundResource(R.drawable.bg_host_credit);
                }
            }
        } else {
            submitButton.setOnClickListener(null);
            submitButton.setBackgroundResource(R.drawable.apply_host_btn_noclick);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Each edit in either field re-evaluates whether submission is allowed.
     */
    @Override
    public void afterTextChanged(Editable s) {
        updateSubmitState();
    }

    /**
     * For initParamsTag, errno 0 stores biz_no, params, msign and sign and starts certification,
     * while other errno values toast errmsg. For idCardTag, the returned name and idcard fill and
     * lock the inputs only when the reply's rid matches the signed-in user's. JSON errors are
     * swallowed, a failed request shows a toast, and the method always returns false.
     */
    @Override
    public boolean onResponse(boolean bResult, String strResponse, String strContext) {
        if (initParamsTag == strContext) {
            // Cleared before parsing, so a bad or failed reply still re-enables submission.
            isSubmitting = false;
            if (bResult == true) {
                if (!TextUtils.isEmpty(strResponse)) {
                    try {
                        JSONObject object = new JSONObject(strResponse);
                        int errno = object.getInt("errno");
                        if (errno == 0) {
                            JSONObject data = object.getJSONObject("data");
                            bizNo = data.getString("biz_no");
                            zmParams = data.getString("params");
                            zmMsign = data.getString("msign");
                            zmSign = data.getString("sign");

                            doCreditRequest(bizNo);
                        } else {
                            String errmsg = object.getString("errmsg");
                            if (!TextUtils.isEmpty(errmsg)) {
                                ToastUtil.show(this, errmsg);
                            }
                        }
                    } catch (Exception e) {

                    }
                }
            } else {
                ToastUtil.show(this, "网络错误");
            }
        } else if (idCardTag == strContext) {
            if (bResult) {
                if (!TextUtils.isEmpty(strResponse)) {
                    try {
                        JSONObject object = new JSONObject(strResponse);
                        int errno = object.getInt("errno");
                        if (errno == 0) {
                            JSONObject data = object.getJSONObject("data");
                            String rid = data.getString("rid");

                            // The signed-in user's rid is turned into a string before comparing
                            // with the reply's rid.
                            if (String.valueOf(accountService.getUserInfo().rid).equals(rid)) {
                                String name = data.getString("name");
                                String idcard = data.getString("idcard");
                                if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(idcard)) {
                                    nameInput.setText(name);
                                    nameInput.setEnabled(false);

                                    idInput.setText(idcard);
                                    idInput.setEnabled(false);
                                }
                            }

                        } else {
                            String errmsg = object.getString("errmsg");
                            if (!TextUtils.isEmpty(errmsg)) {
                                ToastUtil.show(this, errmsg);
                            }
                        }
                    } catch (Exception e) {

                    }
                }
            } else {
                ToastUtil.show(this, "网络错误");
            }
        }
        return false;
    }

    @Override
    public void onFinish(boolean isCanceled, boolean isPassed, int errorCode) {
        // Detaches this activity as AttestManager's listener before acting on the outcome.
        AttestManager.getInstance().setListener((AttestCallback) null);

        if (isCanceled) {
            // A cancelled check still opens the result page, with empty parameters.
            Intent in = new Intent(this, HostResultActivity.class);
            in.putExtra("post_params", "");
            startActivity(in);
        } else {
            if (isPassed) {
                getZMXYResult();
            } else {
                Intent in = new Intent(this, HostResultActivity.class);
                in.putExtra("post_params", "");
                startActivity(in);
            }
        }
        Log.w("ceshi", "onFinish+++ isPassed = " + isPassed + ", error = " + errorCode);
    }

    /**
     * Registers this activity as callback before starting, so the outcome reaches onFinish;
     * extParams is passed empty, and an exception is only logged.
     */
    public void doCreditRequest(String biz_NO) {
        HashMap<String, Object> extParams = new HashMap<String, Object>();
        try {
            AttestManager.getInstance().setListener(this);
            AttestManager.getInstance().startCertification(this, biz_NO, "YOUR_APP_ID", extParams);
        } catch (Exception e) {
            Log.e("-------------", "DemoPresenterImpl.doCreditAuthRequest.exception=" + e.toString());
        }
    }

    public interface HostUrlListener {
        void resultUrl(String url, String params);
    }

    /**
     * Closes the page when an event of type FINISH_ZXMY_RENZHENG_PAGE is posted.
     */
    public void onEventMainThread(PandaEventBusObject object) {
        if (object.getType().equals(PandaEventBusObject.FINISH_ZXMY_RENZHENG_PAGE)) {
            finish();
        }
    }
}
