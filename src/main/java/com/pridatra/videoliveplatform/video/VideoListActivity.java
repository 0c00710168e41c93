/*
 * Hosts the short video list screen. onCreate sets the title from the intent, creates a
 * VideoListPresenter and then a VideoListFragment that receives that presenter, so initPresenter
 * must run before setupViews. The right title button opens ContributeActivity. Activity results
 * are forwarded to the fragment, and the presenter is destroyed along with the activity.
 */
package com.pridatra.videoliveplatform.video;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.fragment.VideoListFragment;
import com.pridatra.videoliveplatform.service.PageStatisticsHelper;

import tv.panda.uikit.activity.BaseActivity;

public class VideoListActivity extends BaseActivity {
    VideoListPresenter presenter;
    VideoListFragment listFragment;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_videolist);
        // The page is tracked here on creation and again on every onStart.
        PageStatisticsHelper.trackPage(this);
        Intent intent = getIntent();
        if(intent != null){
            setTitle(intent.getStringExtra("title"));
        }
        initPresenter();
        setupViews();
        setTitleBackIcon(R.drawable.btn_title_back);
    }

    private void setupViews(){
        findViewById(R.id.activity_title_right_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(),
                        ContributeActivity.class));
            }
        });
        // The cast relies on newInstance returning a VideoListFragment.
        listFragment = (VideoListFragment)VideoListFragment.newInstance();
        listFragment.setPresenter(presenter);
        getSupportFragmentManager().a().b(R.id.fragment_video, listFragment).b();
    }

    private void initPresenter(){
        presenter = new VideoListPresenter(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // listFragment is assigned during onCreate, so it exists by the time results arrive, and
        // it receives them before the base handling.
        listFragment.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onStart() {
        PageStatisticsHelper.trackPage(this);
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        presenter.destroy();
        super.onDestroy();
    }
}
