/*
 * Receives a link and lets UriRouter handle it. If routing fails, it hands the link to
 * MainFragmentActivity in the "executescheme" extra. It finishes in every case, including when an
 * exception is thrown.
 */
package com.pridatra.videoliveplatform.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.pridatra.videoliveplatform.util.UriRouter;

import java.util.List;

import tv.panda.videoliveplatform.AppServices;

public class SchemeActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri uri = getIntent().getData();

        try {
            boolean routeSuccess = UriRouter.routeUri(this, uri);
            // If routing fails, scans up to ten running tasks. When this activity is on top of a
            // two-activity task whose base is MainFragmentActivity, it reports an activity start
            // to statistics. Any failure during the scan is ignored.
            if (!routeSuccess) {
                try {
                    ActivityManager am = (ActivityManager)getSystemService(ACTIVITY_SERVICE);
                    List<ActivityManager.RunningTaskInfo> taskList = am.getRunningTasks(10);
                    for (ActivityManager.RunningTaskInfo task: taskList) {
                        String topClassName = task.topActivity.getClassName();
                        int num = task.numActivities;
                        ComponentName baseActivity = task.baseActivity;
                        if (SchemeActivity.class.getName().equals(topClassName) &&
                                num == 2 &&
                                MainFragmentActivity.class.getName().equals(baseActivity.getClassName())) {

                            ((AppServices)getApplicationContext()).getStatisticService().onActivityStart(getApplicationContext(), (AppServices)getApplicationContext());
                        }
                    }
                } catch (Throwable ignored) {}

                // The main screen follows the link again once it runs (JumpIntentHandler): a category link
                // whose tab switch no running main screen took turns the new one's tab.
                startActivity(new Intent(this, MainFragmentActivity.class).putExtra("executescheme", uri.toString()));
            }
        } catch (Exception ignored) {}

        // Reached even after an exception, so this activity never stays on screen.
        finish();
    }
}
