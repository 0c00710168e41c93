package com.pridatra.videoliveplatform.activity;

import android.view.View;

class ModifyNickName$2 implements View.OnClickListener {

    final ModifyNickName activity;

    ModifyNickName$2(ModifyNickName activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Clears the field only; no result is set and the screen stays open.
        this.activity.nickNameEdit.setText("");
    }


}
