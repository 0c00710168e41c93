/*
 * Holds the schedule screen as a fragment that wraps one DiffScheduleLayout and passes data and
 * callbacks into it. Listener, live, user and image data handed in by the setters are kept in
 * fields and forwarded at once if the layout exists. They are replayed by bindViews when the view
 * is first inflated, so they may be set before or after the view is created. The inflated view is
 * cached and reused across onCreateView calls. Pause and login changes are passed down to the
 * layout.
 */
package com.pridatra.videoliveplatform.pgc.different.view;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.pgc.different.model.entity.ImageInfo;
import com.pridatra.videoliveplatform.pgc.different.model.entity.LiveInfo;
import com.pridatra.videoliveplatform.pgc.different.model.entity.UserInfo;

import tv.panda.uikit.fragment.BaseFragment;

public class DiffScheduleFragment extends BaseFragment {
    /**
     * Cached across view re-creation so the inflated layout, and the state held in it, is reused
     * rather than inflated again.
     */
    private View rootView;
    private DiffScheduleLayout scheduleLayout;
    private DiffLiveRoomLayout.LiveRoomEventListener liveRoomLayoutEventListener;

    private LiveInfo liveInfo;
    private UserInfo userInfo;
    private ImageInfo imageInfo;

    public static DiffScheduleFragment newInstance() {
        return new DiffScheduleFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A cached view may still be attached to its previous container, and a view can have only
        // one parent, so it is detached before being returned for re-adding.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            rootView = inflater.inflate(R.layout.fragment_diff_schedule, container, false);
            bindViews(rootView);
        }
        return rootView;
    }

    /**
     * Replays every value stored by the setters, so data that arrived before the view existed
     * still reaches the layout.
     */
    private void bindViews(View view) {
        scheduleLayout = (DiffScheduleLayout) view.findViewById(R.id.layout_cai_schedule);
        scheduleLayout.setLiveRoomLayoutEventListener(liveRoomLayoutEventListener);
        scheduleLayout.setLiveInfo(liveInfo);
        scheduleLayout.setUserInfo(userInfo);
        scheduleLayout.setImageInfo(imageInfo);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sends a statistic event each time the fragment resumes.
        app.getStatisticService().sendEvent(app, null, "10150");
    }

    @Override
    public void onPause() {
        super.onPause();
        if (scheduleLayout != null) {
            // Hides the invite input bar and soft keyboard so they are not left open when the
            // screen returns.
            scheduleLayout.dismissInput();
        }
    }

    /**
     * Stored as well as forwarded, so a listener set before inflation is applied later in
     * bindViews.
     */
    public void setLiveRoomLayoutEventListener(DiffLiveRoomLayout.LiveRoomEventListener liveRoomLayoutEventListener) {
        this.liveRoomLayoutEventListener = liveRoomLayoutEventListener;
        if (scheduleLayout != null) scheduleLayout.setLiveRoomLayoutEventListener(liveRoomLayoutEventListener);
    }

    public void refresh() {
        // Only re-positions the input bar for the current keyboard height; no data is reloaded.
        if (this.scheduleLayout != null)
            scheduleLayout.adjustForKeyboard();
    }

    public void setLiveInfo(LiveInfo liveInfo) {
        this.liveInfo = liveInfo;
        if (scheduleLayout != null) scheduleLayout.setLiveInfo(liveInfo);
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
        if (scheduleLayout != null) scheduleLayout.setUserInfo(userInfo);
    }

    public void setImageInfo(ImageInfo imageInfo) {
        this.imageInfo = imageInfo;
        if (scheduleLayout != null) scheduleLayout.setImageInfo(imageInfo);
    }

    /**
     * Not stored, unlike the other setters: a login change before the view exists is dropped.
     */
    public void setLoginState(boolean login){
        if (scheduleLayout != null) scheduleLayout.onLoginStateChanged(login);
    }

}
