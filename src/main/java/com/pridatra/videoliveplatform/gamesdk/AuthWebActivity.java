/*
 * Runs the game SDK's OAuth sign-in page in a web view and reports the outcome to the calling
 * activity as a result code. Launch extras are copied into a GameSdkParams before the base class
 * is created, and checkParams turns them into the auth URL that becomes the page link. A login
 * broadcast reloads the page and calls a page-side JavaScript hook. A login success returns the
 * token under result code 91000, while close, back with no history, or a 272/257 child result
 * cancel with 91001. A quick-login preference flag is switched off while the page is open and back
 * on in onDestroy.
 */
package com.pridatra.videoliveplatform.gamesdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.activity.WebDetailActivity;

import tv.panda.utils.PreferenceUtils2;

public class AuthWebActivity extends WebDetailActivity {
    /**
     * Set by loadAuthParams during onCreate and read by buildAuthUrl.
     */
    private GameSdkParams params;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Resets the shared SDK lifecycle singleton and turns the quick-login preference off;
        // onDestroy turns it back on, so the flag stays false while this page is open.
        GameSdkLifecycle.getInstance().reset();
        PreferenceUtils2.putDefaultBoolean(getApplicationContext(), "AUTH_QUICK_LOGIN_ENABLE", false);
        // Runs before super.onCreate so that, if the base class builds its link during creation
        // through checkParams, buildAuthUrl already sees the launch extras.
        loadAuthParams();
        super.onCreate(savedInstanceState);
        disableSwipeBack2();
    }

    /**
     * Copies client_id, game_name and panda_game_sdk_version from the launch extras, and a missing
     * key falls back to "" (or "0" for the SDK version). With no intent or no extras, the
     * GameSdkParams defaults stay, which are the same values. A key that is present with a null
     * value stores null, which buildAuthUrl treats as empty.
     */
    public void loadAuthParams() {
        try {
            params = new GameSdkParams();
            Intent intent = getIntent();

            if (intent != null) {
                Bundle bundle = intent.getExtras();
                if (bundle != null) {
                    if (bundle.containsKey("client_id")) {
                        params.clientId = bundle.getString("client_id");
                    } else {
                        params.clientId = "";
                    }

                    if (bundle.containsKey("game_name")) {
                        params.gameName = bundle.getString("game_name");
                    } else {
                        params.gameName = "";
                    }

                    if (bundle.containsKey("panda_game_sdk_version")) {
                        params.sdkVersion = bundle.getString("panda_game_sdk_version");
                    } else {
                        params.sdkVersion = "0";
                    }

                }
            }

        } catch (Exception ex) {
        }
    }

    /**
     * When the toolbar has a close view, this wires close and back itself instead of calling
     * super; otherwise the base class sets the icon and its toolbar is returned.
     */
    @Override
    protected Toolbar setToolbarNavigationIcon(int resId) {
        Toolbar toolbar = this.toolbar;
        if(this.toolbar != null && this.toolbar.findViewById(R.id.toolbar_close) != null){
            closeButton = this.toolbar.findViewById(R.id.toolbar_close);
            if (closeButton != null) {
                closeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only a visible close button cancels; a click while it is hidden does
                        // nothing.
                        if (closeButton.getVisibility() == View.VISIBLE) {
                            cancelAuth();
                            finish();
                        }
                    }
                });
            }
            this.toolbar.findViewById(R.id.toolbar_back).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Web history is used only while close is visible; with close hidden or
                    // missing, back ends the auth as cancelled even if the page could go back.
                    if (webView.canGoBack() && (closeButton != null) && (closeButton.getVisibility() == View.VISIBLE)) {
                        webView.goBack();
                    } else {
                        cancelAuth();
                        finish();
                    }
                }
            });
        }else{
            super.setToolbarNavigationIcon(resId);
            toolbar = this.toolbar;
        }
        return toolbar;
    }

    @Override
    public void onBackPressed() {
        // When useBackToHistory is off or there is no history, the back press cancels the auth
        // before leaving.
        if (webView != null && useBackToHistory && webView.canGoBack()) {
            webView.goBack();

        } else {
            cancelAuth();
            // An IllegalStateException from the base back handling is logged and the activity is
            // finished directly, so the cancel result set just before still stands.
            try {
                super.onBackPressed();

            } catch (IllegalStateException ex) {
                ex.printStackTrace();
                finish();
            }
        }
    }

    @Override
    protected boolean checkParams() {
        // Replaces the base link with the auth URL and reports the parameters as valid in every
        // case, since missing values simply become empty query parameters.
        link = buildAuthUrl();
        return true;
    }

    @Override
    protected void registerLoginReceiver() {
        // Listens for the app's login action so a login made elsewhere refreshes this page: the
        // page reloads, then the global _pandaclientOnLogin JavaScript function is invoked.
        loginReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent != null) {
                    String action = intent.getAction();

                    if ("com.pridatra.videoliveplatform.action.LOGIN".equals(action)) {
                        if (webView != null) {
                            webView.reload();
                            webView.loadUrl("javascript:window._pandaclientOnLogin()");
                        }
                    }
                }
            }
        };

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.pridatra.videoliveplatform.action.LOGIN");
        registerReceiver(loginReceiver, intentFilter);
    }

    /**
     * Appends client_id, appname and sdk_version to the fixed OAuth URL, percent-encoding each
     * non-empty value and leaving empty or null ones blank. For example, clientId "abc", gameName
     * "My Game" and sdkVersion "0" append "&client_id=abc&appname=My%20Game&sdk_version=0".
     */
    private String buildAuthUrl() {
        StringBuilder stringBuilder = new StringBuilder("https://auth.example/oauth.html?redirect_uri=https://auth.example/open.html&response_type=code");
        String client_id = "";
        String game_name = "";
        String sdk_version = "";

        if (params != null) {
            if (!TextUtils.isEmpty(params.clientId)) {
                client_id = Uri.encode(params.clientId);
            }

            if (!TextUtils.isEmpty(params.gameName)) {
                // An encoding failure is logged and leaves appname empty rather than aborting the
                // URL.
                try {
                    game_name = Uri.encode(params.gameName, "UTF-8");

                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            }

            if (!TextUtils.isEmpty(params.sdkVersion)) {
                sdk_version = Uri.encode(params.sdkVersion);
            }
        }

        stringBuilder.append("&client_id=").append(client_id).append("&appname=").append(game_name).append("&sdk_version=").append(sdk_version);
        String url = stringBuilder.toString();
        return url;
    }

    /**
     * Lets the base class handle the token first, then returns it to the caller as the auth code.
     */
    @Override
    public void onLoginSuccess(String accessToken) {
        super.onLoginSuccess(accessToken);
        onSuccess(accessToken);
    }

    /**
     * Result 91000 carries the token as "code" inside a bundle stored under the "Panda_Social"
     * extra, and the activity then finishes.
     */
    private void onSuccess(String accessToken) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("code", accessToken);
        intent.putExtra("Panda_Social", bundle);
        setResult(91000, intent);
        finish();
    }

    /**
     * Result 91001 with no extras marks a cancelled auth.
     */
    private void cancelAuth() {
        Intent intent = new Intent();
        setResult(91001, intent);
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the pair 272/257 from a child activity cancels the auth; other results are left to
        // the base class.
        if (requestCode == 272 && resultCode == 257) {
            cancelAuth();
        }
    }


    /**
     * Overridden with no body so the base implementation does not run here; launch extras are read
     * in loadAuthParams instead.
     */
    @Override
    protected void readIntentExtras() {
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Re-enables quick login before the base teardown, pairing the switch-off in onCreate.
        PreferenceUtils2.putDefaultBoolean(getApplicationContext(), "AUTH_QUICK_LOGIN_ENABLE", true);
        super.onDestroy();
    }

}
