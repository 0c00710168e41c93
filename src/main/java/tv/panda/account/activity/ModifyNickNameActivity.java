package tv.panda.account.activity;

import android.app.Activity;
import android.content.Intent;

import com.pridatra.videoliveplatform.activity.WebDetailActivity;

/**
 * The nickname page ("link", "title" extras). When the page reports the new nickname, the screen
 * closes with RESULT_OK and the name in the "nickname" extra.
 */
public class ModifyNickNameActivity extends WebDetailActivity {

    @Override
    public void modifyNicknameSuccess(String nickname) {
        Intent data = new Intent();
        data.putExtra("nickname", nickname);
        setResult(Activity.RESULT_OK, data);
        finish();
    }
}
