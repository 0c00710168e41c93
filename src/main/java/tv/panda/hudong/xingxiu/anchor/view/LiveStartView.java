/*
 * Start-live screen contract: show room, start, finish, report stopped state, expose its
 * FragmentActivity.
 */
package tv.panda.hudong.xingxiu.anchor.view;

import android.support.v4.app.FragmentActivity;

public interface LiveStartView {

    void showRoom();

    void finish();

    void startLive();

    boolean isActivityStop();

    FragmentActivity getContext();

}
