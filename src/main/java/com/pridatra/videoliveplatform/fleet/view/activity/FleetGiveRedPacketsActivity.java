/*
 * Lets a fleet member send a red packet in one of two modes held in packetType: 3 splits a whole
 * sum across the packets, and 2 gives each packet a fixed amount, so the sum is amount times
 * count. The two text watchers recheck the amount and count fields after every edit. They show one
 * error line and a hint line, refresh the displayed total, and enable the send button only when
 * both fields are filled and in range. Tapping send builds a ManagerParams from the intent's ids,
 * the count, the sum and the message, and passes it to the presenter's loadBonus. The reply comes
 * back through showBonusError; on errNo 0 that method returns the count and total to the caller
 * with result code 2001 and finishes.
 */
package com.pridatra.videoliveplatform.fleet.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.activity.BaseStatusBarMvpActivity;
import com.pridatra.videoliveplatform.fleet.data.model.FleetBonusEntity;
import com.pridatra.videoliveplatform.fleet.data.model.FleetDonusIndexEntity;
import com.pridatra.videoliveplatform.fleet.data.model.FleetInfoEntity;
import com.pridatra.videoliveplatform.fleet.data.model.FleetRedPacketsEntity;
import com.pridatra.videoliveplatform.fleet.data.request.ManagerParams;
import com.pridatra.videoliveplatform.fleet.mvp.FleetBonusContract;
import com.pridatra.videoliveplatform.fleet.presenter.FleetPresenter;
import com.pridatra.videoliveplatform.fleet.view.member.LoadingDialogHelper;

import tv.panda.core.mvp.presenter.MvpPresenter;
import tv.panda.utils.ToastUtil;

/**
 * 发红包
 */
public class FleetGiveRedPacketsActivity extends BaseStatusBarMvpActivity implements View.OnClickListener,
        FleetBonusContract.FleetBonusView {

    private TextView giveButton;
    private EditText totalEdit, countEdit, messageEdit;
    private TextView totalText, numberDescText, illegalDescText, packetNameText, typeDescText, typeChangeText;

    /**
     * Read from intent extras in onCreate and sent unchanged with every request; carTotalNumber is
     * only placed into the normal-mode hint text.
     */
    private String userRid = "", groupId = "";
    private String carTotalNumber = "";
    /**
     * 3 is the random split of a whole sum (1000 to 2000000) and 2 is a fixed amount per packet
     * (50 to 10000 each). The type button toggles it, and it decides which validator, hint and
     * total display the watchers use and whether onClick multiplies the amount.
     */
    private int packetType = 3;


    @Override
    public MvpPresenter createPresenter() {
        return newPresenter();
    }

    /**
     * The returned presenter is cast back to FleetBonusPresenter in onClick to call loadBonus.
     */
    public FleetBonusContract.FleetBonusPresenter newPresenter() {
        return new FleetPresenter(pandaApp);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setSwipeBackEnabled(true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fleet_give_red_packets);
        initBarViews();
        // A missing extra stores null here, replacing the "" defaults of the fields.
        String groupId = getIntent().getStringExtra("groupId");
        this.groupId = groupId;
        String user_rid = getIntent().getStringExtra("user_rid");
        this.userRid = user_rid;
        carTotalNumber = getIntent().getStringExtra("CarTotalNumber");
        initStatusBar();
    }

    /**
     * Binds all form views and listeners. The button starts disabled with the gray background and
     * the total and hint lines start hidden, which is the same state the watchers produce when
     * both fields are empty.
     */
    private void initStatusBar() {
        setToolbarNavigationIcon(R.drawable.toolbar_back_icon_white);
        totalEdit = (EditText) findViewById(R.id.et_red_packets_total);
        countEdit = (EditText) findViewById(R.id.et_red_packets_count);
        messageEdit = (EditText) findViewById(R.id.et_red_packets_message);
        giveButton = (TextView) findViewById(R.id.tv_give_red_packets);
        totalText = (TextView) findViewById(R.id.tv_red_packets_total);
        numberDescText = (TextView) findViewById(R.id.tv_red_packets_number_desc);
        illegalDescText = (TextView) findViewById(R.id.tv_illegal_desc);
        packetNameText = (TextView) findViewById(R.id.tv_red_packet_name);
        typeDescText = (TextView) findViewById(R.id.tv_red_packets_type_desc);
        typeChangeText = (TextView) findViewById(R.id.tv_red_packet_type);
        numberDescText.setVisibility(View.INVISIBLE);
        giveButton.setEnabled(false);
        giveButton.setBackgroundResource(R.drawable.bg_gray_give_red_packets);
        giveButton.setOnClickListener(this);
        typeChangeText.setOnClickListener(this);
        totalEdit.addTextChangedListener(new FleetGiveRedPacketsActivity.TotalTextWatcher());
        countEdit.addTextChangedListener(new FleetGiveRedPacketsActivity.NumberTextWatcher());
        totalText.setVisibility(View.INVISIBLE);
        // Hides the hint while the message field has focus and restores it when focus leaves. The
        // same hint string is sent as the message when the field is left blank.
        messageEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    messageEdit.setHint("");
                } else {
                    messageEdit.setHint(R.string.fleet_give_red_packets_message_hint);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (statusBar != null) {
            // Sets light status bar icons again on every resume, after the base class has set up
            // statusBar.
            statusBar.statusBarDarkFont(false).init();
        }
    }

    /**
     * Runs after each edit of the amount field. The amount is checked first: if it is out of
     * range, its error is shown and the count is not checked. Empty input passes both validators,
     * so a field that is still blank raises no error.
     */
    class TotalTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            String totalTxtTextString = totalEdit.getText().toString().trim();//总金额
            String countTxtString = countEdit.getText().toString().trim();//红包数
            // Random mode example: an amount of 500 fails isValidRandomTotal and shows the amount
            // error. An amount of 1500 with a count of 5 passes the amount check but shows the
            // count error. The button stays disabled in both cases.
            if (packetType == 3) {
                if (isValidRandomTotal(totalTxtTextString)) {
                    illegalDescText.setVisibility(View.INVISIBLE);
                    if (isValidNumber(countTxtString)) {
                        illegalDescText.setVisibility(View.INVISIBLE);
                    } else {
                        showIllegalDesc(View.VISIBLE, R.string.fleet_red_packets_number_error_desc);
                    }
                } else {
                    showIllegalDesc(View.VISIBLE, R.string.fleet_red_packets_count_error_desc);
                }

                updateRandomDesc(totalTxtTextString, countTxtString);
                // In random mode the total line only echoes the typed sum.
                updateTotalDisplay(totalTxtTextString);
                updateSubmitState(totalTxtTextString, countTxtString, 3);
            } else {
                if (isValidSingleTotal(totalTxtTextString)) {
                    illegalDescText.setVisibility(View.INVISIBLE);
                    if (isValidNumber(countTxtString)) {
                        illegalDescText.setVisibility(View.INVISIBLE);
                    } else {
                        illegalDescText.setVisibility(View.VISIBLE);
                        illegalDescText.setText(R.string.fleet_red_packets_number_error_desc);
                    }
                } else {
                    illegalDescText.setVisibility(View.VISIBLE);
                    illegalDescText.setText(R.string.fleet_single_red_packets_count_error_desc);
                }

                // Normal mode shows the product as the total, e.g. an amount of 100 with a count
                // of 20 shows 2000.
                updateNormalDesc(totalTxtTextString, countTxtString);

                updateTotalAmount(totalTxtTextString, countTxtString);

                updateSubmitState(totalTxtTextString, countTxtString, 2);
            }
        }
    }

    private void showIllegalDesc(int visible, int resId) {
        illegalDescText.setVisibility(visible);
        illegalDescText.setText(resId);
    }

    private void updateTotalDisplay(String total){
        if (!TextUtils.isEmpty(total)){
            totalText.setVisibility(View.VISIBLE);
            totalText.setText(total);
        }else{
            totalText.setVisibility(View.INVISIBLE);
            totalText.setText("");
        }
    }

    /**
     * The product is shown only when both fields are non-empty; 50 and 10 give "500".
     */
    private void updateTotalAmount(String total, String num) {
        if (!TextUtils.isEmpty(total) && !TextUtils.isEmpty(num)) {
            totalText.setVisibility(View.VISIBLE);
            totalText.setText(String.valueOf(Integer.valueOf(total) * Integer.valueOf(num)));
        } else {
            totalText.setVisibility(View.INVISIBLE);
            totalText.setText("");
        }
    }

    /**
     * Unlike the validators, which accept empty strings, this also requires both fields to be
     * non-empty, so a blank field keeps the button disabled. Type 2 uses the per-packet range and
     * any other value uses the whole-sum range.
     */
    private void updateSubmitState(String totalTxtTextString, String countTxtString, int type) {
        if (type == 2) {
            if (!TextUtils.isEmpty(totalTxtTextString) && !TextUtils.isEmpty(countTxtString) && isValidSingleTotal(totalTxtTextString) && isValidNumber(countTxtString)) {
                setSubmitEnabled(true, R.drawable.bg_normal_give_red_packets);
            } else {
                setSubmitEnabled(false, R.drawable.bg_gray_give_red_packets);
            }
        } else {
            if (!TextUtils.isEmpty(totalTxtTextString) && !TextUtils.isEmpty(countTxtString) && isValidRandomTotal(totalTxtTextString) && isValidNumber(countTxtString)) {
                setSubmitEnabled(true, R.drawable.bg_normal_give_red_packets);
            } else {
                setSubmitEnabled(false, R.drawable.bg_gray_give_red_packets);
            }
        }
    }

    /**
     * Keeps the enabled flag and the background together, normal when enabled and gray when
     * disabled.
     */
    private void setSubmitEnabled(boolean enable, int resId) {
        giveButton.setEnabled(enable);
        giveButton.setBackgroundResource(resId);
    }

    /**
     * Shows the random hint only for a sum from 1000 to 2000000 and a count from 10 to 200. These
     * are the validators' ranges, so the hint appears exactly when the button becomes enabled.
     */
    private void updateRandomDesc(String total, String count) {
        if (!TextUtils.isEmpty(total) && !TextUtils.isEmpty(count)) {
            int tot = Integer.valueOf(total);
            int cot = Integer.valueOf(count);
            if (tot >= 1000 && tot <= 2000000 && cot >= 10 && cot <= 200) {
                numberDescText.setVisibility(View.VISIBLE);
                numberDescText.setText(getString(R.string.fleet_single_red_packets_random_desc));
            } else {
                numberDescText.setVisibility(View.INVISIBLE);
            }
        } else {
            numberDescText.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The hint needs a product from 1000 to 2000000, a per-packet amount of at most 10000 and a
     * count from 10 to 200, and it is filled with carTotalNumber, the count and the product. For
     * 50 × 10 = 500 the hint stays hidden even though the button is enabled; for 100 × 20 = 2000
     * it is shown.
     */
    private void updateNormalDesc(String total, String count) {
        if (!TextUtils.isEmpty(total) && !TextUtils.isEmpty(count)) {
            int s = Integer.valueOf(total);
            int c = Integer.valueOf(count);
            int tot = s * c;
            if (tot >= 1000 && s <= 10000 && c >= 10 && c <= 200 && tot <= 2000000) {
                numberDescText.setVisibility(View.VISIBLE);
                numberDescText.setText(getString(R.string.fleet_red_packets_number_desc, carTotalNumber, String.valueOf(c), String.valueOf(tot)));
            } else {
                numberDescText.setVisibility(View.INVISIBLE);
            }
        } else {
            numberDescText.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Empty counts as valid so that a blank field shows no error; otherwise the per-packet amount
     * must be 50 to 10000.
     */
    private boolean isValidSingleTotal(String total) {
        return TextUtils.isEmpty(total) || (!TextUtils.isEmpty(total) && Integer.valueOf(total) <= 10000 && Integer.valueOf(total) >= 50);
    }

    /**
     * Empty counts as valid; otherwise the whole sum must be 1000 to 2000000.
     */
    private boolean isValidRandomTotal(String total) {
        return TextUtils.isEmpty(total) || (!TextUtils.isEmpty(total) && Integer.valueOf(total) <= 2000000 && Integer.valueOf(total) >= 1000);
    }

    /**
     * Empty counts as valid; otherwise the packet count must be 10 to 200.
     */
    private boolean isValidNumber(String number) {
        return TextUtils.isEmpty(number) || (!TextUtils.isEmpty(number) && Integer.valueOf(number) <= 200 && Integer.valueOf(number) >= 10);
    }

    /**
     * Mirrors TotalTextWatcher for edits to the count field, but checks the count first. When both
     * fields are invalid, the error shown therefore depends on which field was edited last.
     */
    class NumberTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            String totalTxtTextString = totalEdit.getText().toString().trim();//总金额
            String countTxtString = countEdit.getText().toString().trim();//红包数
            if (packetType == 3) {
                if (isValidNumber(countTxtString)) {
                    illegalDescText.setVisibility(View.INVISIBLE);
                    //再次判断总金额是否合法
                    if (isValidRandomTotal(totalTxtTextString)) {
                        illegalDescText.setVisibility(View.INVISIBLE);
                    } else {
                        showIllegalDesc(View.VISIBLE, R.string.fleet_red_packets_count_error_desc);
                    }
                } else {
                    illegalDescText.setVisibility(View.VISIBLE);
                    illegalDescText.setText(R.string.fleet_red_packets_number_error_desc);
                }

                updateRandomDesc(totalTxtTextString, countTxtString);

                updateTotalDisplay(totalTxtTextString);

                updateSubmitState(totalTxtTextString, countTxtString, 3);
            } else {
                if (isValidNumber(countTxtString)) {
                    illegalDescText.setVisibility(View.INVISIBLE);
                    //再次判断总金额是否合法
                    if (isValidSingleTotal(totalTxtTextString)) {
                        illegalDescText.setVisibility(View.INVISIBLE);
                    } else {
                        showIllegalDesc(View.VISIBLE, R.string.fleet_single_red_packets_count_error_desc);
                    }
                } else {
                    showIllegalDesc(View.VISIBLE, R.string.fleet_red_packets_number_error_desc);
                }

                updateNormalDesc(totalTxtTextString, countTxtString);

                updateTotalAmount(totalTxtTextString, countTxtString);

                updateSubmitState(totalTxtTextString, countTxtString, 2);
            }
        }
    }


    @Override
    public void showBonusIndex(FleetDonusIndexEntity data) {

    }

    @Override
    public void showIndexError(int errNo, String errMsg) {

    }

    @Override
    public void showBonus(FleetBonusEntity data, int errNo, String errMsg) {

    }

    /**
     * Both outcomes of the send request arrive here, and errNo 0 means success. The button is
     * re-enabled before the branch, since onClick disabled it. On success the count comes from
     * countEdit and the total from totalText, which holds the typed sum in random mode and the
     * product in normal mode.
     */
    @Override
    public void showBonusError(int errNo, String errMsg) {
        dismissLoading();
        giveButton.setEnabled(true);
        if (errNo == 0) {
            String number = countEdit.getText().toString().trim();
            String total = totalText.getText().toString().trim();
            int t = Integer.valueOf(total);
            int n = Integer.valueOf(number);
            Intent data = new Intent();
            data.putExtra("number", String.valueOf(n));
            data.putExtra("total", String.valueOf(t));
            setResult(2001, data);
            finish();
        } else {
            // Falls back to the generic network error text when the server sends no message.
            errMsg = TextUtils.isEmpty(errMsg) ? getString(R.string.network_error_desc) : errMsg;
            ToastUtil.showTop(this, rootView, errMsg, 2);
        }
    }

    @Override
    public void showBonusInfo(FleetInfoEntity groupInfoEntity) {

    }

    @Override
    public void showRedPackets(FleetRedPacketsEntity info, int errno, String errMsg) {

    }

    @Override
    public void onClick(View view) {
        // Both fields are read before the switch but only the send branch uses them.
        final String number = countEdit.getText().toString().trim();
        String total = totalEdit.getText().toString().trim();
        switch (view.getId()) {
            case R.id.tv_give_red_packets:
                String message = messageEdit.getText().toString().trim();
                // Only emptiness is checked here; the range checks depend on updateSubmitState
                // keeping the button disabled while a value is out of range.
                Boolean isFlag = !TextUtils.isEmpty(total) && !TextUtils.isEmpty(number);
                if (isFlag) {
                    message = TextUtils.isEmpty(message) ? getString(R.string.fleet_give_red_packets_message_hint) : message;
                    LoadingDialogHelper.showLoading(this);
                    // The server always receives the whole sum: in normal mode, 100 per packet
                    // with a count of 20 is sent as total "2000". packetType is sent as "2" or
                    // "3".
                    if (packetType == 2) {
                        total = String.valueOf(Integer.valueOf(total) * Integer.valueOf(number));
                    }
                    ManagerParams request = new ManagerParams(userRid, groupId, number, total, message, String.valueOf(packetType));
                    ((FleetBonusContract.FleetBonusPresenter) getPresenter()).loadBonus(request);
                    // Stays disabled until showBonusError re-enables it, so a second tap cannot
                    // send again while the request is pending.
                    giveButton.setEnabled(false);
                }
                break;
            // Clearing both fields first fires both watchers under the old packetType and leaves
            // the form empty, with the button disabled and the hints hidden. Then the labels, the
            // field width (4 ems per packet, 7 for a sum) and packetType switch.
            case R.id.tv_red_packet_type:
                countEdit.setText("");
                totalEdit.setText("");
                if (packetType == 3) {
                    totalEdit.setMaxEms(4);
                    packetNameText.setText(R.string.fleet_single_red_packet_name);
                    typeDescText.setText(R.string.fleet_red_packet_type_normal_desc);
                    typeChangeText.setText(R.string.fleet_red_packet_type_change_to_random);
                    packetType = 2;
                } else {
                    totalEdit.setMaxEms(7);
                    packetNameText.setText(R.string.fleet_give_red_packets_total);
                    typeDescText.setText(R.string.fleet_red_packet_type_random_desc);
                    typeChangeText.setText(R.string.fleet_red_packet_type_change_to_normal);
                    packetType = 3;
                }
                break;
        }
    }

    @Override
    public void hideLoading() {
    }

    @Override
    protected void onDestroy() {
        // Closes the loading dialog in case the activity is destroyed while a request is still
        // pending.
        dismissLoading();
        super.onDestroy();
    }

    private void dismissLoading() {
        LoadingDialogHelper.dismissLoading(this);
    }
}
