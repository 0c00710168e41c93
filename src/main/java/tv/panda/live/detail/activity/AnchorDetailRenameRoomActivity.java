/*
 * Edits the live room name, starting from the "room_name" extra, with a clear icon that empties
 * the field. The toolbar save text validates the input: empty text restores the previous name, a
 * length outside 4 to 16 shows a toast, and an unchanged name just closes. Any other name is sent
 * through DetailBiz.modifyHostName. On success the name is spread to the session store, EventBus
 * and AnchorDetailStore, and returned as a RESULT_OK extra.
 */
package tv.panda.live.detail.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import org.greenrobot.eventbus.EventBus;

import tv.panda.live.detail.R;
import tv.panda.live.detail.api.DetailBiz;
import tv.panda.live.detail.model.AnchorDetailStore;
import tv.panda.live.session.UserInfoStore;
import tv.panda.live.view.BaseActivity;

/**
 * 修改房间名
 */
public class AnchorDetailRenameRoomActivity extends BaseActivity implements View.OnClickListener {

    AppCompatEditText             roomNameEdit;
    AppCompatImageView             clearButton;

    /**
     * Baseline for the unchanged check and the value restored after an empty save. It changes only
     * after a successful request.
     */
    private String roomName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pl_libdetail_activity_my_detail_rename_room);
        initViews();
        initSaveButton();

        roomName = getIntent().getStringExtra("room_name");
        if (roomName != null) {
            roomNameEdit.setText(roomName);
            roomNameEdit.setSelection(roomNameEdit.getText().toString().length());
        }
    }

    private void initViews() {
        roomNameEdit = (AppCompatEditText) findViewById(R.id.et_room_name);
        clearButton = (AppCompatImageView) findViewById(R.id.iv_clear);

        // The activity itself is the listener, and onClick tells sources apart by identity, so any
        // other view using it is ignored.
        clearButton.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Same delayed forced keyboard request as on other edit screens, repeated on every resume.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                ((InputMethodManager) getApplicationContext().getSystemService(INPUT_METHOD_SERVICE)).showSoftInput(
                        roomNameEdit, InputMethodManager.SHOW_FORCED);
            }
        }, 300);
    }

    @Override
    public boolean isShowToolbarBottomLine() {
        return false;
    }

    private void initSaveButton() {
        AppCompatTextView tvSave = getToolbarSubTitle();
        if (tvSave != null) {
            tvSave.setText(R.string.pl_libdetail_my_detail_edit_save_text);
            tvSave.setTextColor(ContextCompat.getColor(this, R.color.pl_libdetail_my_detail_save_text_color));
            tvSave.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    saveRoomName(roomNameEdit.getText().toString());
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        if (v == clearButton) {
            roomNameEdit.setText("");
        }

    }

    private void saveRoomName(final String newName) {
        // Emptiness is checked before length, so blank input gets its own message. The previous
        // name is put back when one exists, so the field is not left empty.
        if (TextUtils.isEmpty(newName)) {
            Toast.makeText(getBaseContext(), getString(R.string.pl_libdetail_my_detail_text_room_name_null),
                    Toast.LENGTH_SHORT).show();
            if (roomName != null) {
                roomNameEdit.setText(roomName);
                roomNameEdit.setSelection(roomNameEdit.getText().toString().length());
            }
        } else if (newName.length() >= 4 && newName.length() <= 16) {
            // An unchanged name closes the screen without a request and without calling setResult,
            // so the caller gets the default canceled result.
            if(!newName.equals(roomName))  {
                DetailBiz.getInstance().modifyHostName(getApplicationContext(), "modifyLiveRoomName",
                        newName, new DetailBiz.ActionCallback() {
                            @Override
                            public void onDone() {
                                // On success the local baseline, the saved session name, the
                                // shared store and the result extra all get the new name. A
                                // UserInfoStore carrying it is also passed to EventBus.getDefault().d.
                                roomName = newName;
                                UserInfoStore.saveRoomName(getApplicationContext(), newName);
                                EventBus.getDefault().post(new UserInfoStore(newName, 2));
                                AnchorDetailStore.roomName = newName;
                                Intent intent = new Intent();
                                // The result uses the same "room_name" key that onCreate reads, so
                                // a caller can pass the new name straight back in.
                                intent.putExtra("room_name", newName);
                                setResult(RESULT_OK, intent);
                                finish();
                            }

                            @Override
                            public void onFailure(String errno, String msg) {
                                // On failure the baseline stays unchanged and the screen stays
                                // open with the typed name.
                                if (TextUtils.isEmpty(msg)) {
                                    msg = getString(R.string.pl_libdetail_my_detail_text_room_name_modify_fail);
                                }
                                Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                            }
                        });
            }else{
                finish();
            }


        } else {
            // The invalid-length toast leaves the typed text as it is for correction.
            Toast.makeText(getBaseContext(), getString(R.string.pl_libdetail_my_detail_text_room_name_length_invalid),
                    Toast.LENGTH_SHORT).show();
        }
    }
}
