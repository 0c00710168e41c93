package com.pridatra.videoliveplatform.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.pridatra.videolivecore.account.UserInfo;

/**
 * Okay button. An empty name keeps the screen open; otherwise the screen finishes with 256 or 257.
 */
class ModifyNickName$1 implements View.OnClickListener {

    final ModifyNickName activity;

    final UserInfo userInfo;

    ModifyNickName$1(ModifyNickName activity, UserInfo userInfo) {
        super();
        this.activity = activity;
        this.userInfo = userInfo;
    }

    @Override
    public void onClick(View view) {
        String nickNameStr = this.activity.nickNameEdit.getText().toString();
        // Trimming first makes a name of only spaces count as empty, and makes " abc " equal a
        // stored "abc", so it finishes as unchanged.
        nickNameStr = nickNameStr.trim();
        if(nickNameStr.isEmpty()) {
            // No result is set, so the user can correct the name.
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
