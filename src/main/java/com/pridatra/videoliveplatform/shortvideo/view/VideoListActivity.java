/*
 * An activity that hosts a VideoFragment for a video list, titled from the intent's "title" extra,
 * and shares one VideoListUtil with it. The util is created first and handed to the fragment,
 * exposed again through getVideoController, and its player is destroyed when the activity goes.
 * Mini-video playback is stopped on create and on every resume, and statistics are told of each
 * start and stop.
 */
package com.pridatra.videoliveplatform.shortvideo.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.fragment.VideoFragment;
import com.pridatra.videoliveplatform.fragment.VideoListFragment;
import com.pridatra.videoliveplatform.service.MiniVideoManager;
import com.tencent.tauth.Tencent;

import tv.panda.uikit.activity.BaseNoFragmentActivity;

public class VideoListActivity extends BaseNoFragmentActivity implements VideoListFragment.ShortVideoHost {

    VideoFragment videoFragment;


    VideoListUtil presenter;




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_videolist);
        MiniVideoManager.stopAllMiniVideo((Context) this);
        Intent intent = getIntent();
        if (intent != null) {
            String mTitle = intent.getStringExtra("title");
            setTitle(mTitle);
        }
        // Must run before setupFragment, which passes this util to the fragment.
        createPresenter();
        setupFragment();
        setToolbarNavigationIcon(R.drawable.btn_title_back);

    }

    private void setupFragment() {
        findViewById(R.id.activity_title_right_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(),ContributeActivity.class));
            }
        });

        videoFragment = (VideoFragment) VideoFragment.newInstance();
        videoFragment.setVideoListUtil(presenter);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // commitAllowingStateLoss lets the replace run even if the activity state was already
        // saved.
        fragmentTransaction.replace(R.id.fragment_video, videoFragment).commitAllowingStateLoss();
    }

    private void createPresenter() {
        presenter = new VideoListUtil(this);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The Tencent SDK sees every result first; any exception from it is ignored, so the
        // fragment still receives the result.
        try {
            Tencent.onActivityResultData(requestCode, resultCode, data, null);
        } catch (Exception e) {
        }
        videoFragment.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    protected void onResume() {

        MiniVideoManager.stopAllMiniVideo((Context) this);
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        statisticService.onActivityStart(getApplicationContext(), pandaApp);
    }

    @Override
    protected void onStop() {
        statisticService.onActivityStop(getApplicationContext(), pandaApp);
        super.onStop();

    }


    @Override
    protected void onDestroy() {
        // The player is released before the base class finishes destroying the activity.
        presenter.destroyPlayer();
        super.onDestroy();
    }

    @Override
    public VideoListUtil getVideoController() {
        return presenter;
    }
}
