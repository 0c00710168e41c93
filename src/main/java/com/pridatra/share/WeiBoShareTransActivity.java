package com.pridatra.share;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import tv.panda.share.R;
import tv.panda.utils.ShareAppChecker;

/**
 * A see-through screen that hands a share to Weibo: the text ("SHARE_CONTENT"), the link
 * ("SHARE_URL") and the cached picture's path ("SHARE_BITMAP"). The Weibo SDK here is a stand-in
 * that shares nothing, so the screen tells the user when Weibo is missing and closes.
 */
public class WeiBoShareTransActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!new ShareAppChecker(this).isWeiboInstalled()) {
            Toast.makeText(this, R.string.weibo_not_installed, Toast.LENGTH_SHORT).show();
        }
        finish();
    }
}
