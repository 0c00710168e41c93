package tv.panda.account.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import org.json.JSONObject;

import tv.panda.account.base.AccountApi;
import tv.panda.uikit.activity.SimpleWebUrlActivity;
import tv.panda.videoliveplatform.model.UserInfo2;

/**
 * Registration on the mobile web page (the login page's "" extra goes with it). When the page
 * reports the new account, the user is kept with the page's cookies, the app is told of the login
 * and the screen closes with result 256, which closes the login page too.
 */
public class MobileWebRegisterActivity extends SimpleWebUrlActivity {

    @Override
    protected boolean checkParams() {
        link = AccountApi.getRegisterUrl(pandaApp);
        String biz = getIntent().getStringExtra("");
        if (!TextUtils.isEmpty(biz)) {
            link += biz;
        }
        return true;
    }

    @Override
    public void registerSucc(String data) {
        try {
            JSONObject json = new JSONObject(data);
            UserInfo2 user = accountService.getUserInfo();
            user.rid = json.getInt("rid");
            user.nickName = json.getString("nickName");
            user.avatar = json.getString("avatar");
            user.loginEmail = json.getString("email");
            user.mobile = json.getString("mobile");
            user.loginTime = json.getString("time");
            user.modifyTime = json.getString("modifyTime");
            user.bamboos = "0";
            user.maobi = "0";
            accountService.setUserInfo(user);
        } catch (Exception e) {
            Toast.makeText(this, tv.panda.account.R.string.login_notify_failed, Toast.LENGTH_LONG).show();
            return;
        }
        syncCookie(this, webView.getUrl());
        Intent login = new Intent("com.pridatra.videoliveplatform.action.LOGIN");
        login.setPackage(getPackageName());
        sendBroadcast(login);
        accountService.updateLoginStatus();
        setResult(256, new Intent());
        finish();
    }
}
