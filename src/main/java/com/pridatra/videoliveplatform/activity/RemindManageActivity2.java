/*
 * Lets the user switch official push reminders on or off, and sends screen statistics while the
 * screen is visible. Switching off asks for confirmation first, while switching on or confirming
 * goes through setPushEnabled. That updates PSAgent, AccountPrefs and the reminder fragment, then
 * registers or unregisters with a push client loaded by reflection. onStart sets the statistics
 * source, and onStop clears it.
 */
package com.pridatra.videoliveplatform.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.fragment.RemindManageFragment;
import com.pridatra.videoliveplatform.util.SpanTextBuilder;
import com.pridatra.videoliveplatform.mainpage.base.stat.StatReporter;
import com.pridatra.videoliveplatform.model.RbiCode;
import com.pridatra.videoliveplatform.push.IXMPushClient;

import java.lang.reflect.Method;

import tv.panda.account.avatar.login.AccountPrefs;
import tv.panda.component.PSAgent;
import tv.panda.statistic.StatisticParams;
import tv.panda.statistic.StatisticService;
import tv.panda.statistic.telravel.utils.BaseUtils;
import tv.panda.uikit.activity.BaseActivity;
import tv.panda.uikit.dialog.AlertDialog;

public class RemindManageActivity2 extends BaseActivity {

    private RemindManageFragment remindFragment;
    /**
     * True only while onCreate applies the saved preference to the switch, so that programmatic
     * change skips the confirmation dialog.
     */
    private boolean ignoreCheckChange;

    private String reminderPage = "reminder";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setSwipeBackEnabled(true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remind_manage2);
        setToolbarNavigationIcon(R.drawable.btn_title_back);
        remindFragment = (RemindManageFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_remind_manage);
        final Switch switchOfficial = (Switch) findViewById(R.id.switch_official_remind);
        switchOfficial.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked) {
                // Only a switch-off made while ignoreCheckChange is false gets the dialog;
                // switching on, or any change while the flag is set, applies at once.
                if (!isChecked && !ignoreCheckChange) {
                    final AlertDialog dlg = new AlertDialog(RemindManageActivity2.this,
                            SpanTextBuilder.create(RemindManageActivity2.this)
                                    .append(getString(R.string.dialog_switch_push_title), R.dimen.sp_16, R.color.black_33, false)
                                    .append(getString(R.string.dialog_switch_push_content), R.dimen.sp_14, R.color.black_33, false)
                                    .build(),
                            getString(R.string.dialog_switch_push_certain),
                            getString(R.string.dialog_switch_push_cancel),
                            AlertDialog.DEFAULT_BTN.DEFAULT_YES);
                    dlg.setStyle(1);
                    dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            // Confirming applies the off state; any other dismissal turns the
                            // switch back on, which runs this listener again with true and calls
                            // setPushEnabled(true).
                            if (dlg.getClickedButtonId() == R.id.button_continue) {
                                setPushEnabled(isChecked);
                            } else {
                                switchOfficial.setChecked(true);
                            }
                        }
                    });
                    dlg.show();
                } else {
                    setPushEnabled(isChecked);
                }
            }
        });
        boolean bDefault = AccountPrefs.isRemindEnabled();
        // The listener is attached before this step, so if the saved value differs from the
        // switch's current state, setChecked calls setPushEnabled directly with the saved value.
        ignoreCheckChange = true;
        switchOfficial.setChecked(bDefault);
        ignoreCheckChange = false;
    }

    /**
     * Keeps PSAgent, the stored preference and the fragment's edit mode in step with the switch
     * before binding or unbinding the push client.
     */
    private void setPushEnabled(boolean isChecked) {
        PSAgent.getInstance(getApplicationContext()).setPushEnabled(isChecked);
        AccountPrefs.setRemindEnabled(isChecked);
        setOfficialNotifyEnabled(isChecked);
        if (isChecked) {
            bindPush();
        } else {
            unbindPush();
        }
    }

    /**
     * 解绑push消息
     */
    private void unbindPush() {

        logService.log("Push", "bindPush");
        // Uses the device guid and user id from BaseUtils; any failure, including the client class
        // being absent, is only logged.
        try {
            IXMPushClient pushClient = loadPushClient(getApplicationContext());
            pushClient.unbindGuid(BaseUtils.getGuid(getApplicationContext()), BaseUtils.getUserId(getApplicationContext()));
        } catch (ClassNotFoundException ignored) {
            logService.log("Push", ignored.toString());
            logService.log("Push", "Push commonChannel is OK");
        } catch (Exception e) {
            logService.log("Push", e.toString());
        }
    }


    /**
     * 绑定push消息
     */
    private void bindPush() {
        logService.log("Push", "bindPush");
        try {
            IXMPushClient pushClient = loadPushClient(getApplicationContext());
            pushClient.register(BaseUtils.getGuid(getApplicationContext()), BaseUtils.getUserId(getApplicationContext()));
            logService.log("Push", "PushInit is OK");
        } catch (ClassNotFoundException ignored) {
            logService.log("Push", ignored.toString());
            logService.log("Push", "Push commonChannel is OK");
        } catch (Exception e) {
            logService.log("Push", e.toString());
        }
    }

    private IXMPushClient loadPushClient(Context context) throws Exception {
        // The class is looked up by name and its instance obtained through a static
        // getInstance(Context), so a build without that class throws ClassNotFoundException, which
        // both callers catch and log.
        Class<?> classSChannel = Class.forName("com.pridatra.videoliveplatform.push.XMPushClient");
        Method getInstance = classSChannel.getMethod("getInstance", Context.class);
        IXMPushClient invoke = (IXMPushClient) getInstance.invoke(null, context);
        return invoke;
    }


    /**
     * The fragment's edit mode follows the reminder setting: on when reminders are enabled, off
     * otherwise.
     */
    public void setOfficialNotifyEnabled(boolean flag) {
        // remindFragment comes from R.id.fragment_remind_manage in the layout.
        remindFragment.setEditMode(flag);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Each time the screen becomes visible it reports a show event, sets the statistics source
        // and type, and sends a behavior record with the page name.
        pandaApp.getStatisticService().sendEvent(pandaApp,
                reminderPage, RbiCode.ACTION_SHOW, "");
        StatisticService.setSource(reminderPage);
        StatReporter.sendRbiBehavior(new StatisticParams(reminderPage));
        StatisticService.setType("0");
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Clears the source that onStart set, once the page is no longer visible.
        StatisticService.setSource((String) null);
    }
}
