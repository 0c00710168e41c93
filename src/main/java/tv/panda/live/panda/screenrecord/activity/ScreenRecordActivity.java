package tv.panda.live.panda.screenrecord.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.tauth.UiError;


import butterknife.ButterKnife;
import tv.panda.live.panda.R;
import tv.panda.live.panda.screenrecord.ScreenRecordManager;
import tv.panda.live.util.SettingPrefs;
import tv.panda.stream.LiveStreamManager;

/**
 * The screen-record set-up, opened by PrepareController for a mobile-game live: portrait or landscape, the
 * float view, then start. Start hands the room's push address to the bound record service, starts the room's
 * danmu and opens ScreenRecordDanmuActivity ("force_vertical" for portrait).
 */
public class ScreenRecordActivity extends FragmentActivity {

    Button mBtnStart;
    RadioButton mCheckboxVertical;
    RadioButton mCheckboxHorizontal;
    CheckBox mCheckBoxFloatView;
    TextView mTvActivity;
    TextView mTvHelp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pl_libpanda_activity_screen_record);
        ButterKnife.bind(this);
        mBtnStart.post(RecordSetupRunnable.create(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        mBtnStart.post(RecordResumeRunnable.create(this));
    }

    /** Shows the saved choices. */
    void setupOptions() {
        boolean horizontal = SettingPrefs.getScreenRecordHorizontal();
        mCheckboxHorizontal.setChecked(horizontal);
        mCheckboxVertical.setChecked(!horizontal);
        mCheckBoxFloatView.setChecked(SettingPrefs.getScreenRecordShowFloatView());
        mCheckBoxFloatView.setOnCheckedChangeListener(RecordSwitchListener.getInstance());
    }

    /** Start is open again when the screen comes back. */
    void resumeOptions() {
        mBtnStart.setEnabled(true);
    }

    static void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        SettingPrefs.setScreenRecordShowFloatView(isChecked);
    }

    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_start_record_screen_record) {
            mBtnStart.setEnabled(false);
            mBtnStart.post(RecordActionRunnable.create(this));
        } else if (id == R.id.rb_screen_record_vertical) {
            SettingPrefs.setScreenRecordHorizontal(false);
        } else if (id == R.id.rb_screen_record_horizontal) {
            SettingPrefs.setScreenRecordHorizontal(true);
        }
    }

    /** Hands the push address to the record service; the danmu screen, once open, starts the room's danmu. */
    void performRecordAction() {
        ScreenRecordManager.getInstance().startRecord(this, LiveStreamManager.getInstance().getStreamInfo().address);
        mBtnStart.post(RecordStartRunnable.create(this));
    }

    /** Opens the danmu screen in the chosen orientation. */
    void openDanmuScreen() {
        Intent intent = new Intent(this, ScreenRecordDanmuActivity.class);
        intent.putExtra("force_vertical", !SettingPrefs.getScreenRecordHorizontal());
        startActivity(intent);
        finish();
    }

    void onShareComplete() {
        Toast.makeText(this, R.string.pl_libpanda_share_success, Toast.LENGTH_SHORT).show();
    }

    void onShareError(UiError error) {
        Toast.makeText(this, R.string.pl_libpanda_share_failed, Toast.LENGTH_SHORT).show();
    }
}
