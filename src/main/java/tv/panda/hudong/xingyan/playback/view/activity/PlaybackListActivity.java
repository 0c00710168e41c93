/*
 * Hosts a PlaybackListFragment in the content frame, with a back button and the system back both
 * going through a check that may reopen a main screen by deep link. If the top running task holds
 * only this activity, an ACTION_VIEW intent for a fixed xingyan URI starts in a new task before
 * this one closes. The activity is on the event bus from onCreate to onDestroy and finishes when a
 * non-null EmptyHolder event arrives.
 */
package tv.panda.hudong.xingyan.playback.view.activity;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import java.util.List;

import tv.panda.hudong.library.eventbus.XYEventBus;
import tv.panda.hudong.xingyan.R;
import tv.panda.hudong.xingyan.playback.entity.EmptyHolder;
import tv.panda.hudong.xingyan.playback.view.fragment.PlaybackListFragment;

/**
 * 展示回放列表界面，
 */
@Deprecated
public class PlaybackListActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageView imgBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xy_activity_playback_list);
        initView();
        XYEventBus.getEventBus().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        XYEventBus.getEventBus().unregister(this);
    }

    private void initView() {
        imgBack = (ImageView) findViewById(R.id.img_back);
        imgBack.setOnClickListener(this);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // replace clears any fragment already in flt_content, so only one list fragment is shown.
        PlaybackListFragment editFragment = PlaybackListFragment.newInstance();
        ft.replace(R.id.flt_content, editFragment);
        ft.commit();
    }

    /**
     * 点击返回时，若当前任务只剩本界面，打开播放模块主界面
     */
    private void openNewActivity() {
        // getRunningTasks reports at most 10 tasks, the first being the current one, so only its
        // activity count is checked.
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> test = manager.getRunningTasks(10);
        if (test != null && test.size() > 0) {
            // A count of 1 means this screen is the task's only activity, so leaving it would
            // otherwise show nothing from this app.
            if (test.get(0).numActivities == 1) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                Uri url = Uri.parse("xingyan://openmainpages/xyplayback");
                intent.setData(url);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.img_back) {
            // The deep link starts before finish, so it appears as this screen goes away.
            openNewActivity();
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        openNewActivity();
        super.onBackPressed();
    }

    /**
     * The method name follows the event bus's main-thread callback naming, so it runs on the UI
     * thread for each EmptyHolder posted.
     */
    public void onEventMainThread(EmptyHolder emptyHolder) {
        if (null != emptyHolder) {
            finish();
        }
    }


}
