/*
 * Edits the room announcement. The field first shows the text passed in the "announcement" extra,
 * then is overwritten by the bulletin fetched for the current room if that arrives. The toolbar
 * save text sends the edited text through DetailBiz only when it differs from the extra. On
 * success it updates AnchorDetailStore, returns the text as a RESULT_OK extra, finishes and posts
 * a string event on EventBus. The soft keyboard is forced open shortly after every resume.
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

import tv.panda.live.biz.bean.EnterRoomInfo2;
import tv.panda.live.biz.c.PandaInfoBiz;
import tv.panda.live.detail.R;
import tv.panda.live.detail.api.DetailBiz;
import tv.panda.live.detail.model.AnchorDetailStore;
import tv.panda.live.view.BaseActivity;
import tv.panda.stream.LiveStreamManager;

/**
 * 修改房间公告
 */
public class AnchorDetailAnnouncementActivity extends BaseActivity {
    AppCompatEditText       editText;

    AppCompatImageView      clearButton;

    /**
     * Baseline for the unchanged-text check in saveAnnouncement. It is set from the intent extra
     * and after a successful save, but not from the fetched bulletin, so fetched text counts as a
     * change if it differs from the extra.
     */
    private String announcement;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pl_libdetail_activity_my_detail_announcement);

        editText = (AppCompatEditText) findViewById(R.id.et_announcement);
        clearButton = (AppCompatImageView) findViewById(R.id.iv_clear);
        initSaveButton();

        announcement = getIntent().getStringExtra("announcement");
        if (announcement != null) {
            editText.setText(announcement);
            editText.setSelection(calcCursorPosition(editText));
        }

        // A successful fetch with a non-null bulletin replaces whatever is in the field, including
        // anything typed meanwhile, and also writes it to AnchorDetailStore. A failed fetch is
        // ignored and leaves the extra's text in place.
        PandaInfoBiz.getInstance().getRoomBaseInfo(this, "getAnnouncement",
                LiveStreamManager.getInstance().getRoomId(),
                new PandaInfoBiz.RoomInfoCallback() {
                    @Override
                    public void onSuccess(EnterRoomInfo2 roomInfo) {
                        if (roomInfo != null && roomInfo.channelInfo != null && roomInfo.channelInfo.bulletin != null) {
                            AnchorDetailStore.announcement = roomInfo.channelInfo.bulletin;
                            editText.setText(roomInfo.channelInfo.bulletin);
                            editText.setSelection(calcCursorPosition(editText));
                        }
                    }
                    @Override
                    public void onFailure(String errno, String msg) { }
                });
    }

    /**
     * 计算光标位置
     */
    private int calcCursorPosition(AppCompatEditText editText) {
        // With one to three laid-out lines the cursor goes to the end. Otherwise it goes to the
        // first newline, or to 0 if there is none. There is one exception: when getLineCount() is
        // 0 (no layout yet) and the text has fewer than three newlines, the cursor again goes to
        // the end. Examples with 0 lines: "ab\ncd" gives 5, and "ab\ncd\nef\ngh" (three newlines)
        // gives 2. A long line without newlines that wraps to 5 lines gives 0.
        int cursor = 0;
        String text = editText.getText().toString();
        int lineCount = editText.getLineCount();
        if (lineCount >=1 && lineCount <=3) {
            cursor = text.length();
        } else {
            int nCount = 0;
            for (int k = 0; k <text.length(); k++) {
                if( '\n' == text.charAt(k) ){
                    if ( nCount ==0 ) {
                        cursor = k;
                    }
                    nCount++;
                }
            }
            if (lineCount == 0 && nCount < 3) {
                cursor = text.length();
            }
        }
        return cursor;
    }


    @Override
    protected void onResume() {
        super.onResume();

        // The request is posted 300 ms later instead of being made inside onResume. SHOW_FORCED
        // keeps the keyboard up until it is explicitly hidden.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                ((InputMethodManager) getApplicationContext().getSystemService(INPUT_METHOD_SERVICE)).showSoftInput(
                        editText, InputMethodManager.SHOW_FORCED);
            }
        }, 300);
    }

    @Override
    public boolean isShowToolbarBottomLine() {
        return false;
    }

    private void initSaveButton() {
        // If the toolbar has no subtitle view, no save action is installed and the screen can only
        // be left without saving.
        AppCompatTextView tvSave = getToolbarSubTitle();
        if (tvSave != null) {
            tvSave.setText(R.string.pl_libdetail_my_detail_edit_save_text);
            tvSave.setTextColor(ContextCompat.getColor(this, R.color.pl_libdetail_my_detail_save_text_color));
            tvSave.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    saveAnnouncement(editText.getText().toString());
                }
            });
        }
    }

    private void saveAnnouncement(final String newAnnouncement) {
        // When the extra was missing the baseline is null, equals is false, and any text, even
        // empty, is sent. Unlike the room name, no emptiness or length check is made here.
        if(!newAnnouncement.equals(announcement)) {
            DetailBiz.getInstance().modifyAnnouncement(getApplicationContext(), "modifyAnnouncement",
                    newAnnouncement, new DetailBiz.ActionCallback() {

                        @Override
                        public void onDone() {
                            announcement = newAnnouncement;
                            AnchorDetailStore.announcement = announcement;
                            Toast.makeText(getApplicationContext(),
                                    getString(R.string.pl_libdetail_my_detail_text_modify_succeed),
                                    Toast.LENGTH_SHORT).show();

                            Intent intent = new Intent();
                            intent.putExtra("announcement", newAnnouncement);
                            setResult(RESULT_OK, intent);
                            finish();
                            // finish() only schedules the close, so this post still runs.
                            // Listeners receive the plain string
                            // "change_success_anchor_announcement".
                            EventBus.getDefault().post("change_success_anchor_announcement");
                        }


                        @Override
                        public void onFailure(String errno, String msg) {
                            // Uses a local fallback message when the server gives none. The screen
                            // stays open with the typed text, so saving can be retried.
                            if (TextUtils.isEmpty(msg)) {
                                msg = getString(R.string.pl_libdetail_my_detail_text_announcement_modify_fail);
                            }
                            Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                        }
                    });
        }else{
            finish();
        }
    }
}
