/*
 * Toolbar navigation listener holding one FollowActivity; each click is forwarded to
 * onNavigationClick, which finishes that activity.
 */
package tv.panda.hudong.list.follow;

import android.view.View;

final class FinishClickListener implements View.OnClickListener {
    private final FollowActivity activity;

    private FinishClickListener(FollowActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(FollowActivity activity) {
        return new FinishClickListener(activity);
    }

    @Override
    public void onClick(View v) {
        activity.onNavigationClick(v);
    }
}
