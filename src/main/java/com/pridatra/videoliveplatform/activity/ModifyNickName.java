/*
 * Lets the user edit their nickname and reports the outcome to the calling activity through a
 * result code. The field starts out holding the account's current nickname. The okay listener
 * trims the input and then does one of three things: it rejects an empty value with a toast, it
 * returns 257 when the value is unchanged, or it returns 256 with the new value in the "nickname"
 * extra. The back button always returns 257. All three listeners are static nested classes that
 * hold the activity, and two of them read its nickNameEdit field, so onCreate must set that field
 * before any click can arrive.
 */
package com.pridatra.videoliveplatform.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.pridatra.videolivecore.account.UserInfo;
import com.pridatra.videoliveplatform.MyApplication;
import com.pridatra.videoliveplatform.R;
import com.umeng.analytics.MobclickAgent;

public class ModifyNickName extends TitleActivity {
    EditText nickNameEdit = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_nickname);

        // OkayClickListener captures this UserInfo. The comparison on Okay is therefore against
        // the nickname this object held when the screen opened.
        UserInfo userInfo = MyApplication.getInstance().getAccountManager().getUserInfo();
        nickNameEdit = (EditText) findViewById(R.id.et_nickname);
        nickNameEdit.setText(userInfo.nickName);
        findViewById(R.id.btn_okay).setOnClickListener(new OkayClickListener( this, userInfo ));
        findViewById(R.id.btn_clear).setOnClickListener(new ClearClickListener( this ));
        ImageButton btn = (ImageButton) findViewById(R.id.btn_back);
        btn.setOnClickListener(new BackClickListener( this ));
        // setTranslucentStatusBar looks up the status-bar spacer view, so it must run after
        // setContentView.
        setTranslucentStatusBar();
        setTitleText(getString(R.string.title_modify_nickname));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Reports the pause to the analytics agent, paired with the onResume call below.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    static class OkayClickListener implements View.OnClickListener {

        final ModifyNickName activity;

        final UserInfo userInfo;

        OkayClickListener(ModifyNickName activity, UserInfo userInfo) {
            super();
            this.activity = activity;
            this.userInfo = userInfo;
        }

        @Override
        public void onClick(View view) {
            String nickNameStr = this.activity.nickNameEdit.getText().toString();
            // Trimming makes "  Bob " count as "Bob", and input that is only spaces becomes empty
            // and is rejected.
            nickNameStr = nickNameStr.trim();
            if(nickNameStr.isEmpty()) {
                // The toast says the nickname cannot be empty. No result is set and the activity
                // stays open, so the user can try again.
                Toast.makeText(view.getContext(), "昵称不能为空", Toast.LENGTH_LONG).show();
            }
            else if(nickNameStr.equals(this.userInfo.nickName)) {
                // 257: nickname left unchanged
                Intent intent = new Intent();
                this.activity.setResult(257, intent);
                this.activity.finish();
            }
            else {
                // 256: new nickname returned to the caller
                Intent intent = new Intent();
                intent.putExtra("nickname", nickNameStr);
                this.activity.setResult(256, intent);
                this.activity.finish();
            }
        }


    }

    static class ClearClickListener implements View.OnClickListener {

        final ModifyNickName activity;

        ClearClickListener(ModifyNickName activity) {
            super();
            this.activity = activity;
        }

        @Override
        public void onClick(View view) {
            // Clearing only empties the field. Nothing is returned to the caller until Okay or
            // back is pressed.
            this.activity.nickNameEdit.setText("");
        }


    }

    static class BackClickListener implements View.OnClickListener {

        final ModifyNickName activity;

        BackClickListener(ModifyNickName activity) {
            super();
            this.activity = activity;
        }

        @Override
        public void onClick(View view) {
            // Back returns the same code as an unchanged nickname, so the caller cannot tell a
            // cancel from a save with no edit.
            Intent intent = new Intent();
            this.activity.setResult(257, intent);
            this.activity.finish();
        }


    }
}
