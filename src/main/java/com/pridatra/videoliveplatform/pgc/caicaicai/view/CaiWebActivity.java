/*
 * Opens a web page that carries invite-sharing data. start() packs an invite code, two image URLs,
 * a switch text and the page link into an Intent and starts this activity for a result. onCreate
 * copies the four extras into fields after the parent's setup. newWebView passes the same fields
 * on to nested pages, and pgcPopupShareImage feeds them to a share dialog picked by the switch.
 */
package com.pridatra.videoliveplatform.pgc.caicaicai.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.pridatra.videoliveplatform.activity.WebDetailActivity;
import com.pridatra.videoliveplatform.pgc.caicaicai.view.dialog.BaseShareDialog;
import com.pridatra.videoliveplatform.pgc.caicaicai.view.dialog.CaiInviteDialog;
import com.pridatra.videoliveplatform.pgc.caicaicai.view.dialog.InviteShareDialog;

public class CaiWebActivity extends WebDetailActivity {
    private String inviteCode;
    private String shareImageUrl;
    private String hongbaoSwitch;
    private  String inviteDialogBgUrl;

    public static void start(Activity act, String url, int requestCode, String inviteCode, String shareImageUrl, String inviteDialogBgUrl, String switchText) {
        Intent intent = new Intent();
        intent.putExtra("extra_invite_code", inviteCode);
        intent.putExtra("extra_share_image_url", shareImageUrl);
        intent.putExtra("extra_hongbao_switch", switchText);
        intent.putExtra("extra_invite_dialog_bg_url", inviteDialogBgUrl);
        intent.putExtra("link", url);
        intent.setClass(act, CaiWebActivity.class);
        act.startActivityForResult(intent, requestCode);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            inviteCode = intent.getStringExtra("extra_invite_code");
            shareImageUrl = intent.getStringExtra("extra_share_image_url");
            hongbaoSwitch = intent.getStringExtra("extra_hongbao_switch");
            inviteDialogBgUrl = intent.getStringExtra("extra_invite_dialog_bg_url");
        }
    }

    public void newWebView(String url) {
        // Nothing opens unless isPandaDomain() is true; nested pages start without a request code,
        // so no result returns here.
        if (isPandaDomain()) {
            Intent intent = new Intent(this, CaiWebActivity.class);
            intent.putExtra("extra_invite_code", inviteCode);
            intent.putExtra("extra_share_image_url", shareImageUrl);
            intent.putExtra("extra_hongbao_switch", hongbaoSwitch);
            intent.putExtra("extra_invite_dialog_bg_url", inviteDialogBgUrl);
            intent.putExtra("link", url);
            startActivity(intent);
        }
    }

    public void pgcPopupShareImage() {
        super.pgcPopupShareImage();
        BaseShareDialog dialog;
        // Only "1", in any letter case, selects InviteShareDialog; null, empty or any other text
        // selects CaiInviteDialog.
        if (!TextUtils.isEmpty(hongbaoSwitch) && "1".equalsIgnoreCase(hongbaoSwitch)) {
            dialog = new InviteShareDialog(this);
        } else {
            dialog = new CaiInviteDialog(this);
        }
        // These setters must run before show(), because InviteShareDialog reads them while
        // building its views in onCreate; shareImageUrl becomes the rendered picture's background
        // and inviteDialogBgUrl the picture inside the dialog.
        dialog.setInviteCode(inviteCode);
        dialog.setBackgroundUrl(shareImageUrl);
        dialog.setContentImageUrl(inviteDialogBgUrl);
        dialog.setShareSource("10143");
        dialog.show();
    }

}
