package com.pridatra.videoliveplatform.activity;

import android.content.Intent;
import android.view.View;

class ModifyNickName$3 implements View.OnClickListener {

    final ModifyNickName activity;

    ModifyNickName$3(ModifyNickName activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Back always reports 257 (unchanged) with an empty intent, whatever was typed.
        Intent intent = new Intent();
        this.activity.setResult(257, intent);
        this.activity.finish();
    }


}
