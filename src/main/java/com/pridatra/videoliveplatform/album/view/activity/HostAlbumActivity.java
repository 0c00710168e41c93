/*
 * Shows one user's photo album. It reads the user id and nickname from the launching intent,
 * titles the screen with the nickname, and places a PhotosListFragment for that user in the
 * container. A floating button opens PublishPhotosActivity. onResume reveals the button only when
 * the album belongs to the signed-in account. A click is refused with an event-bus message while
 * that account has no bound mobile number.
 */
package com.pridatra.videoliveplatform.album.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.album.view.fragment.PhotosListFragment;

import de.greenrobot.event.EventBus;

import tv.panda.uikit.activity.BaseActivity;
import tv.panda.videoliveplatform.event.MessageEvent2;

@Deprecated
public class HostAlbumActivity extends BaseActivity {

    private String rid = "";
    private String nickname = "";
    private FloatingActionButton publishFab;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setSwipeBackEnabled(true);
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        rid = intent.getStringExtra("rid");
        nickname = intent.getStringExtra("nickname");

        setTitle(getString(R.string.album_host_title, nickname));
        setContentView(R.layout.activity_host_album);
        initContent();
    }

    private void initContent() {
        setToolbarNavigationIcon(R.drawable.btn_title_back);

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // commitAllowingStateLoss does not throw if the activity state has already been saved, but
        // in that case the fragment change may be lost on restore.
        ft.replace(R.id.fl_container, PhotosListFragment.newInstance(rid, nickname)).commitAllowingStateLoss();

        publishFab = (FloatingActionButton) findViewById(R.id.fab_publish_topic);
        publishFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no mobile number, only a message code is posted on the default EventBus and
                // no screen opens.
                if (TextUtils.isEmpty(accountService.getUserInfo().mobile)) {
                    EventBus.getDefault().post(new MessageEvent2("MSG_MOBILE_NOT_BIND_ERR",
                            "\u7ed1\u5b9a\u624b\u673a\u624d\u80fd\u7ee7\u7eed\u53d1\u5e16"));
                } else {
                    PublishPhotosActivity.start(HostAlbumActivity.this, "");
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This is the only place the button's visibility is set, and it is only ever made visible.
        // For other users it keeps the visibility the layout gives it.
        if (rid.equals(String.valueOf(accountService.getUserInfo().rid))) {
            publishFab.setVisibility(View.VISIBLE);
        }
    }
}
