package com.pridatra.videoliveplatform.activity;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.ImageButton;

import com.pridatra.videolivecore.account.UserInfo;
import com.pridatra.videoliveplatform.MyApplication;
import com.pridatra.videoliveplatform.R;
import com.umeng.analytics.MobclickAgent;

/**
 * Screen for editing the account's nickname. The result code, plus the "nickname" extra when it
 * changed, tells the caller what happened.
 */
public class ModifyNickName extends TitleActivity {
    EditText nickNameEdit = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_nickname);

        // This userInfo goes to the okay listener, which compares the typed text against the
        // nickname shown when the screen opened.
        UserInfo userInfo = MyApplication.getInstance().getAccountManager().getUserInfo();
        nickNameEdit = (EditText) findViewById(R.id.et_nickname);
        nickNameEdit.setText(userInfo.nickName);
        findViewById(R.id.btn_okay).setOnClickListener(new ModifyNickName$1( this, userInfo ));
        findViewById(R.id.btn_clear).setOnClickListener(new ModifyNickName$2( this ));
        ImageButton btn = (ImageButton) findViewById(R.id.btn_back);
        btn.setOnClickListener(new ModifyNickName$3( this ));
        setTranslucentStatusBar();
        setTitleText(getString(R.string.title_modify_nickname));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Kept paired with MobclickAgent.onResume on every pause and resume.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
}
