/*
 * Lets the anchor edit the live notice text. start passes the current text as an extra, loadNotice
 * places it in the editor, and the action button sends it with the stored token and time. A
 * successful send posts RoomInfoEditEvent carrying the new text and closes the screen. API error
 * codes choose between a sensitive-word toast, a forced logout and a token refresh request, and a
 * network failure shows a toast.
 */
package tv.panda.hudong.xingxiu.anchor.view.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import de.greenrobot.event.EventBus;
import tv.panda.hudong.library.eventbus.RefreshTokenEvent;
import tv.panda.hudong.library.eventbus.RoomInfoEditEvent;
import tv.panda.hudong.library.eventbus.XYEventBus;
import tv.panda.hudong.library.net.api.Api;
import tv.panda.hudong.library.net.api.XingYanApi;
import tv.panda.hudong.library.net.rxjava.observer.XYObserver;
import tv.panda.hudong.library.utils.TokenDataPreferences;
import tv.panda.hudong.xingxiu.R;
import tv.panda.hudong.xingxiu.anchor.event.LogoutEvent;
import tv.panda.utils.ToastUtil;
import tv.panda.videoliveplatform.AppServices;
import tv.panda.videoliveplatform.api.PlayerService;

public class LiveNoticeActivity extends Activity implements View.OnClickListener {

    private TextView titleView;
    private TextView actionView;
    private EditText noticeEdit;

    public static void start(Context context, String notice){
        // A null context is ignored silently; the "notice" extra key must match the one read in
        // loadNotice.
        if (context != null){
            Intent intent = new Intent(context, LiveNoticeActivity.class);
            intent.putExtra("notice", notice);
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        // Must run after initView, which assigns noticeEdit.
        loadNotice();
    }

    private void initView(){
        setContentView(R.layout.xx_activity_live_notice);
        titleView = (TextView) findViewById(R.id.txt_title);
        actionView = (TextView) findViewById(R.id.txt_action);
        noticeEdit = (EditText) findViewById(R.id.edt_notice);

        findViewById(R.id.ibtn_back).setOnClickListener(this);

        titleView.setText(R.string.xx_live_notice_title);
        actionView.setVisibility(View.VISIBLE);
        actionView.setText(R.string.xx_live_notice_action);
        actionView.setOnClickListener(this);

    }

    private void loadNotice(){
        String notice = getIntent().getStringExtra("notice");
        if (!TextUtils.isEmpty(notice)){
            noticeEdit.setText(notice);
            // Setting the selection to the text length puts the cursor after the last character,
            // so typing appends; a null or empty extra leaves the field blank.
            int position = notice.length();
            noticeEdit.setSelection(position );
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ibtn_back){
            finish();
        }else if (v.getId() == R.id.txt_action){
            submitNotice();
        }

    }

    private void submitNotice() {
        // Token and time are read again on every submit rather than cached, so the values stored
        // at that moment are the ones sent.
        String xy_token = TokenDataPreferences.getInstance().getXy_token();
        String xy_time = TokenDataPreferences.getInstance().getXy_time();
        // The text is sent as typed, empty or not; it is final so the success callback posts
        // exactly what was submitted.
        final String notice = noticeEdit.getText().toString();

        Api.getService(XingYanApi.class)
                .signatureEdit(xy_token,xy_time,notice)
                .startSub(new XYObserver<String>() {
                    @Override
                    public void onSuccess(String result) {
                        // The event is posted before finish; its first constructor argument is
                        // null and the second carries the submitted notice.
                        EventBus.getDefault().post(new RoomInfoEditEvent(null,notice));
                        finish();
                    }

                    @Override
                    public void onApiError(int code, String message, String result) {
                        // 2011 only shows a toast and keeps the screen open for editing; codes
                        // other than 2011, 200 and 801 give no feedback at all.
                        if (code == 2011) {
                            ToastUtil.show(LiveNoticeActivity.this, "内容含有敏感词");
                        }
                        if (code == 200) {
                            // Here code 200 arrives as an API error and is treated as a forced
                            // logout: the account is cleared, login opens, and LogoutEvent closes
                            // listening screens. If the account service is null, this screen stays
                            // open with no message.
                            AppServices appServices = (AppServices) getApplicationContext();
                            PlayerService accountService = appServices.getAccountService();
                            if (accountService != null) {
                                accountService.clearAccount();
                                accountService.login(LiveNoticeActivity.this);
                                XYEventBus.getEventBus().post(new LogoutEvent());
                                finish();
                            }
                        } else if (code == 801) {
                            // Only a refresh request is posted and a toast shown; the screen stays
                            // open so the user can press the action again.
                            XYEventBus.getEventBus().post(new RefreshTokenEvent());
                            ToastUtil.show(LiveNoticeActivity.this, "登录过期，请重试");
                        }

                    }

                    @Override
                    public void onFailure(Throwable e) {
                        super.onFailure(e);
                        ToastUtil.show(getApplicationContext(), "网络错误");
                    }
                });
    }
}
