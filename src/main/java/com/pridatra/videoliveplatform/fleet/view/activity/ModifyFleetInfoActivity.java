/*
 * Shows an edit screen for one piece of fleet text, in one of three modes: the name, the board
 * text, or a verification application message. The caller passes the mode and any current value as
 * intent extras, and onCreate shapes the title, length limit, hint and button label to fit the
 * mode. On save, the trimmed text goes back to the caller through setResult, under an extra key
 * equal to the mode string. If the field is empty, a toast shows instead and the screen stays
 * open.
 */
package com.pridatra.videoliveplatform.fleet.view.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.fleet.base.BaseFleetNoFragmentActivity;
import com.pridatra.videoliveplatform.util.EditTextHelper;
import com.pridatra.videoliveplatform.util.LiveRoomNavigator;

import tv.panda.utils.KeyboardUtils;
import tv.panda.utils.ToastUtil;

public class ModifyFleetInfoActivity extends BaseFleetNoFragmentActivity implements View.OnClickListener {
    private EditText infoEditText;
    private Button saveButton;
    /**
     * Holds one of "arg_fleet_name", "arg_fleet_board" or "arg_fleet_verify". It picks both the
     * screen setup in initData and the result extra key in onClick.
     */
    private String modifyType;
    /**
     * The current value passed in by the caller. It prefills the field in the name and board
     * modes.
     */
    private String fleetInfo;

    public static void start(Context context, String info, String modifyType) {
        // A rapid second tap is ignored, so only one copy of the screen opens.
        if (!LiveRoomNavigator.isDoubleClick()) {
            Intent intent = new Intent(context, ModifyFleetInfoActivity.class);
            intent.putExtra("arg_fleet_info", info);
            // Only the board and verify modes launch anything, with request codes 10020 and 10021.
            // Any other mode, "arg_fleet_name" included, returns without starting the screen. The
            // context must be an Activity for the cast to succeed.
            switch (modifyType) {
                case "arg_fleet_board":
                    intent.putExtra("arg_modify_type", "arg_fleet_board");
                    ((Activity) context).startActivityForResult(intent, 10020);
                    break;
                case "arg_fleet_verify":
                    intent.putExtra("arg_modify_type", "arg_fleet_verify");
                    ((Activity) context).startActivityForResult(intent, 10021);
                    break;
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        setSwipeBackEnabled(true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_fleetinfo);
        setToolbarNavigationIcon(R.drawable.toolbar_back_icon_white);
        initStatusBar();
        initImmersionBar();
        // initImmersionBar must run before initData, because initData writes to infoEditText and
        // saveButton, which it looks up.
        initData();
    }


    private void initImmersionBar() {
        infoEditText = (EditText) findViewById(R.id.et_fleet_info);
        saveButton = (Button) findViewById(R.id.btn_fleetinfo_save);
        saveButton.setOnClickListener(this);
    }

    private void initData() {
        Intent intent = getIntent();
        modifyType = intent.getStringExtra("arg_modify_type");
        fleetInfo = intent.getStringExtra("arg_fleet_info");
        switch (modifyType) {
            case "arg_fleet_name":
                setTitle(R.string.title_activity_modify_fleet_name);
                // The name is capped at 8 characters, and the name-specific filter is added on top
                // of the general one.
                configureInput(infoEditText, 8);
                EditTextHelper.applyNameInputFilter(infoEditText);
                if (!TextUtils.isEmpty(fleetInfo)) {
                    infoEditText.setText(fleetInfo);
                } else {
                    infoEditText.setHint(R.string.fleet_name_hint);
                }
                saveButton.setText(R.string.save);
                break;
            case "arg_fleet_board":
                // The board text allows up to 40 characters and is prefilled when a value was
                // passed.
                configureInput(infoEditText, 40);
                setTitle(R.string.title_activity_modify_fleet_info);
                if (!TextUtils.isEmpty(fleetInfo)) {
                    infoEditText.setText(fleetInfo);
                } else {
                    infoEditText.setHint(R.string.fleet_hint_aboard);
                }
                saveButton.setText(R.string.save);
                break;
            case "arg_fleet_verify":
                setTitle(R.string.title_activity_modify_fleet_info_verify);
                // The verify message allows up to 50 characters and always starts empty with a
                // hint, even when a value was passed.
                configureInput(infoEditText, 50);
                setTitle(R.string.title_activity_modify_fleet_info_verify);
                infoEditText.setHint(R.string.fleet_apply_verify_hint);
                saveButton.setText(R.string.fleet_apply_verify_commit);
                break;
        }
    }

    private void configureInput(EditText editText, int lennum) {
        EditTextHelper.setMaxLength(editText, lennum);
        EditTextHelper.applyInputFilter(editText);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_fleetinfo_save:
                switch (modifyType) {
                    case "arg_fleet_name":
                        // Each mode passes its empty-field message and its result key. For
                        // example, board mode with "  hello " returns the extra "arg_fleet_board"
                        // = "hello".
                        returnResult(getString(R.string.fleet_name_hint), "arg_fleet_name");
                        break;
                    case "arg_fleet_board":
                        returnResult(getString(R.string.fleet_hint_aboard), "arg_fleet_board");
                        break;
                    case "arg_fleet_verify":
                        returnResult(getString(R.string.fleet_hint_apply_info), "arg_fleet_verify");
                }
                break;
        }
    }

    private void returnResult(String s, String text) {
        // Leading and trailing whitespace is dropped, so a field of only spaces counts as empty.
        String trim = infoEditText.getText().toString().trim();
        if (TextUtils.isEmpty(trim)) {
            ToastUtil.showTop(appContext, contentRoot, s, 3);
        } else {
            Intent intent = new Intent();
            intent.putExtra(text, trim);
            setResult(RESULT_OK, intent);
            // The keyboard is hidden before finish so it does not stay open over the calling
            // screen.
            KeyboardUtils.hideKeyboard(this);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        infoEditText.setText("");
    }
}
