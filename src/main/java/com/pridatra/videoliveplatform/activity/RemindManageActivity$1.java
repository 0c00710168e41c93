package com.pridatra.videoliveplatform.activity;

import android.widget.CompoundButton;

import com.pridatra.videolivecore.settings.RemindSettings;
import com.pridatra.videoliveplatform.MyApplication;
import com.umeng.message.PushAgent;

import tv.panda.component.PushComponent;

/**
 * Global switch. It turns both push services and the stored setting on or off, then redraws the
 * rows.
 */
class RemindManageActivity$1 implements CompoundButton.OnCheckedChangeListener {

    final RemindManageActivity activity;

    RemindManageActivity$1(RemindManageActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        if(checked) {
            PushAgent.getInstance(MyApplication.getInstance()).enable();
        }
        else {
            PushAgent.getInstance(MyApplication.getInstance()).disable();
        }

        PushComponent.getInstance(this.activity.getApplicationContext()).setPushEnabled(checked);
        RemindSettings.setRemindEnabled(checked);
        // Needed because getView reads RemindSettings to choose which row switch is visible.
        this.activity.adapter.notifyDataSetChanged();
    }


}
