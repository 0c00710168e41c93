/*
 * Edits a fleet name on its own screen and returns it to the caller. start launches the screen for
 * a result with request code 10019 and puts the current name under "arg_fleet_name". On save, the
 * same key carries the edited, trimmed name back with RESULT_OK; cancel just finishes. The input
 * is capped at 8 characters and passed through EditTextHelper's filter and text watcher. An empty
 * trimmed name is refused with the hint text as a toast.
 */
package com.pridatra.videoliveplatform.fleet.view.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.util.EditTextHelper;
import com.pridatra.videoliveplatform.util.LiveRoomNavigator;

import tv.panda.uikit.activity.BaseActivity;
import tv.panda.utils.KeyboardUtils;
import tv.panda.utils.ToastUtil;

/**
 * <p>
 * 编辑车名界面
 */
public class CreateFleetNameActivity extends BaseActivity implements View.OnClickListener {
    private EditText  nameInput;
    private Button    saveButton;
    private TextView  cancelButton;
    private String    fleetName;

    /**
     * The context must be an Activity because it is cast for startActivityForResult.
     * CreateFleetActivity checks for request code 10019 in onActivityResult. A double click is
     * ignored.
     */
    public static void start(Context activity,String name) {
        if (!LiveRoomNavigator.isDoubleClick()) {
            Intent intent = new Intent(activity, CreateFleetNameActivity.class);
            intent.putExtra("arg_fleet_name", name);
            ((Activity)activity).startActivityForResult(intent, 10019);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_fleetname);
        fleetName = getIntent().getStringExtra("arg_fleet_name");
        initViews();
    }

    private void initViews() {

        setToolbarNavigationIcon(R.drawable.btn_title_back);
        nameInput = findViewById(R.id.et_fleet_name);
        // The helpers are applied before the incoming name is filled in below.
        EditTextHelper.setMaxLength(nameInput,8);
        EditTextHelper.applyInputFilter(nameInput);
        EditTextHelper.applyTextWatcher(nameInput);
        saveButton = findViewById(R.id.btn_fleetname_save);
        cancelButton = findViewById(R.id.btn_fleetname_cancel);
        // A null or empty incoming name leaves the field blank so that the hint shows.
        if (!TextUtils.isEmpty(fleetName)) {
            nameInput.setText(fleetName);
        }
        nameInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The hint is hidden while the field has focus and restored when focus leaves.
                if (hasFocus) {
                    nameInput.setHint("");
                } else {
                    nameInput.setHint(getString(R.string.fleet_name_hint));
                }

            }
        });
        saveButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_fleetname_save: {
            // Whitespace-only input counts as empty: for example "  " trims to "" and is rejected
            // without closing the screen.
            if (TextUtils.isEmpty(nameInput.getText().toString().trim())) {
                ToastUtil.show(this, getString(R.string.fleet_name_hint));
                return;
            }
            Intent intent = new Intent();
            intent.putExtra("arg_fleet_name", nameInput.getText().toString().trim());
            setResult(RESULT_OK, intent);
            // The keyboard is hidden before finish on both the save and cancel paths so it does
            // not stay open over the previous screen.
            KeyboardUtils.hideKeyboard(this);
            finish();
        }
        break;
        case R.id.btn_fleetname_cancel:
            KeyboardUtils.hideKeyboard(this);
            finish();
            break;
        default:
            break;
        }

    }
}
