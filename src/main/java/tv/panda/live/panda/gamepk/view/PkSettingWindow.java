/*
 * Shows a popup with a radio group of four PK options, each mapped to a status of 0, 10, 5 or -1,
 * and sends the chosen status to the server. The change listener is detached while a request is
 * pending. settingResult then either commits the choice to selectedId and SettingPrefs or rechecks
 * the previous button, and finally reattaches the listener. Build it with create, which sets up
 * the radio group.
 */
package tv.panda.live.panda.gamepk.view;

import android.arch.lifecycle.LifecycleOwner;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RadioGroup;

import tv.panda.live.biz2.model.gamepk.GamePKSettingModel;
import tv.panda.live.panda.R;
import tv.panda.live.panda.gamepk.callback.GamePkSettingListener;
import tv.panda.live.panda.gamepk.manager.GamePKRequestManager;
import tv.panda.live.util.SettingPrefs;
import tv.panda.live.util.ToastUtil;

/**
 *     PK设置弹窗
 */
public class PkSettingWindow extends PopupWindow implements RadioGroup.OnCheckedChangeListener, GamePkSettingListener {
    /**
     * Id of the button whose status the server last accepted; it is restored when a request fails.
     */
    private int selectedId;
    /**
     * Id and status of the choice that is waiting for a server reply.
     */
    private int pendingId;
    private int pendingStatus;
    private RadioGroup settingGroup;

    public PkSettingWindow(View contentView, int width, int height) {
        super(contentView, width, height);
    }

    public static PkSettingWindow create(Context context, int width, int height) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.pl_libpanda_view_gamepk_friend_setting, null);
        PkSettingWindow settingView = new PkSettingWindow(view, width, height);
        settingView.setFocusable(true);
        // A transparent background, together with being focusable and outside-touchable, lets a
        // tap outside the popup dismiss it.
        ColorDrawable dw = new ColorDrawable(0);
        settingView.setBackgroundDrawable(dw);
        settingView.setOutsideTouchable(true);
        settingView.update();
        settingView.initRadioGroup(view);

        return settingView;
    }

    private void initRadioGroup(View contentView) {
        settingGroup = (RadioGroup) contentView.findViewById(R.id.setting_pk_group);
        // The saved status picks the initial button before the listener is attached, so this check
        // sends no request.
        View conversionView = contentView.findViewById(statusToViewId(SettingPrefs.getGamePkSwitch()));
        settingGroup.check(conversionView.getId());
        selectedId = conversionView.getId();
        settingGroup.setOnCheckedChangeListener(this);
    }

    private int statusToViewId(int pkSwitch) {
        // The values 10, 5 and -1 map to their own buttons. Any other stored value, 0 included,
        // selects the all button.
        return pkSwitch == 10 ? R.id.setting_pk_group_all_greater_than_10 :
                pkSwitch == 5 ? R.id.setting_pk_group_all_greater_than_5 :
                        pkSwitch == -1 ? R.id.setting_pk_group_all_refuse : R.id.setting_pk_group_all;
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int viewId) {
        pendingId = viewId;
        // Detaching the listener stops further checks from firing requests until settingResult
        // reattaches it.
        settingGroup.setOnCheckedChangeListener(null);
        if (viewId == R.id.setting_pk_group_all) {
            sendSetting(radioGroup, 0);
        } else if (viewId == R.id.setting_pk_group_all_greater_than_10) {
            sendSetting(radioGroup, 10);
        } else if (viewId == R.id.setting_pk_group_all_greater_than_5) {
            sendSetting(radioGroup, 5);
        } else if (viewId == R.id.setting_pk_group_all_refuse) {
            sendSetting(radioGroup, -1);
        }
    }

    public void sendSetting(View view, int status) {
        pendingStatus = status;
        // The view's context must be a LifecycleOwner, or this cast throws ClassCastException.
        GamePKRequestManager.getInstance().loadSetting((LifecycleOwner) view.getContext(), String.valueOf(status), this);
    }

    @Override
    public void settingResult(boolean success, String info, GamePKSettingModel.Data data) {
        if (success) {
            selectedId = pendingId;
            SettingPrefs.setGamePkSwitch(pendingStatus);
        } else {
            // On failure, the previous button is rechecked with the listener off, so the revert
            // sends no request. For example, a failed switch from 0 to -1 rechecks the all button
            // and leaves prefs at 0.
            if (settingGroup != null) {
                settingGroup.setOnCheckedChangeListener(null);
                ToastUtil.showToast(settingGroup.getContext(), info);
                settingGroup.check(selectedId);
            }
        }
        if (settingGroup != null) {
            settingGroup.setOnCheckedChangeListener(this);
        }
    }
}
