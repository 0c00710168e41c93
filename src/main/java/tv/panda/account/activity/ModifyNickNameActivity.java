package tv.panda.account.activity;

import android.app.Activity;
import android.content.Intent;

import tv.panda.uikit.activity.SimpleWebUrlActivity;

/**
 * The nickname page ("link", "title" extras). When the page reports the new nickname, the screen
 * closes with RESULT_OK and the name in the "nickname" extra.
 */
public class ModifyNickNameActivity extends SimpleWebUrlActivity {

    @Override
    public void modifyNicknameSuccess(String nickname) {
        Intent data = new Intent();
        data.putExtra("nickname", nickname);
        setResult(Activity.RESULT_OK, data);
        finish();
    }
}
