/*
 * Popup with three checkboxes that choose which message kinds (chat, system, gift) are shown
 * during screen recording, reading and writing them through SettingPrefs. create inflates the
 * layout, makes the window focusable and dismissible by an outside touch, then binds the boxes.
 * Each box reports changes to onCheckedChanged, which writes the matching preference at once, so
 * there is no separate save step.
 */
package tv.panda.live.panda.screenrecord;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.PopupWindow;

import tv.panda.live.panda.R;
import tv.panda.live.util.SettingPrefs;

public class MessageSettingWindow extends PopupWindow
        implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener

{
    public MessageSettingWindow(View contentView, int width, int height) {
        super(contentView, width, height);
    }

    public static MessageSettingWindow create(Context context, int width, int height) {
        View view = LayoutInflater.from(context).inflate(R.layout.pl_libpanda_view_message_setting, null);
        MessageSettingWindow window = new MessageSettingWindow(view, width, height);
        window.setFocusable(true);
        // A background drawable is set together with outside-touchable so that a touch outside the
        // popup can close it.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setOutsideTouchable(true);
        window.update();
        window.bindCheckBoxes(view);
        return window;
    }

    private void bindCheckBoxes(View view) {
        CheckBox messageDanmu = (CheckBox) view.findViewById(R.id.message_danmu);
        // The listener is attached before setChecked, so loading a stored true value fires
        // onCheckedChanged and writes that same value back; keep this order in mind before adding
        // side effects to the listener.
        messageDanmu.setOnCheckedChangeListener(this);
        messageDanmu.setChecked(SettingPrefs.getScreenRecordShowDanmuMsg());

        CheckBox messageSys = (CheckBox) view.findViewById(R.id.message_sys);
        messageSys.setOnCheckedChangeListener(this);
        messageSys.setChecked(SettingPrefs.getScreenRecordShowSysMsg());

        CheckBox messageGift = (CheckBox) view.findViewById(R.id.message_gift);
        messageGift.setOnCheckedChangeListener(this);
        messageGift.setChecked(SettingPrefs.getScreenRecordShowGiftMsg());
    }

    @Override
    public void onClick(View view) {
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Ids other than the three boxes are ignored.
        if (buttonView.getId() == R.id.message_danmu) {
            SettingPrefs.setScreenRecordShowDanmuMsg(isChecked);
        } else if (buttonView.getId() == R.id.message_gift) {
            SettingPrefs.setScreenRecordShowGiftMsg(isChecked);
        } else if (buttonView.getId() == R.id.message_sys) {
            SettingPrefs.setScreenRecordShowSysMsg(isChecked);
        }
    }
}
