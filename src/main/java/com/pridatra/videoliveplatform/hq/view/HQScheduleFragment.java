/*
 * Hosts one HQScheduleLayout and buffers data for it: the listener, MainInfo and UserInfo2 passed
 * to the setters are kept in fields and forwarded to the layout once it exists. The view is
 * inflated once and reused on later onCreateView calls, and bindViews pushes the stored values
 * into the layout the first time. Pause, login changes and input-bar repositioning pass straight
 * through to the layout and are ignored until it has been bound.
 */
package com.pridatra.videoliveplatform.hq.view;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.hq.data.model.MainInfo;
import com.pridatra.videoliveplatform.hq.data.model.UserInfo2;

import tv.panda.uikit.fragment.BaseFragment;

public class HQScheduleFragment extends BaseFragment {

    private View rootView;

    private HQScheduleLayout scheduleLayout;
    private HQLiveRoomLayout.HQLayoutCallback liveRoomLayoutEventListener;

    private MainInfo mainInfo;
    private UserInfo2 userInfo;

    public static HQScheduleFragment newInstance() {
        return new HQScheduleFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Reuse the view created earlier, detaching it from its old parent
        if (rootView != null) {
            // A View can have only one parent, so it is removed from the previous container before
            // the framework attaches it again; otherwise adding it would throw
            // IllegalStateException.
            ViewGroup p = (ViewGroup) rootView.getParent();
            if (p != null) {
                p.removeView(rootView);
            }
        } else {
            rootView = inflater.inflate(R.layout.fragment_hq_schedule, container, false);
            bindViews(rootView);
        }
        if (appContext != null) {
            // Tracked on every onCreateView call, including reuse of the cached view, provided the
            // inherited appContext is set.
            appContext.getStatisticService().trackEvent(appContext, "", "10129");
        }
        return rootView;
    }

    /**
     * Runs only on the first inflation, so values set before the view existed reach the layout
     * here; later updates go through the setters below.
     */
    private void bindViews(View rootView) {
        scheduleLayout = ((HQScheduleLayout) rootView.findViewById(R.id.layout_hq_schedule));
        scheduleLayout.setLiveRoomLayoutEventListener(liveRoomLayoutEventListener);

        scheduleLayout.setMainInfo(mainInfo);
        scheduleLayout.setUserInfo(userInfo);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (scheduleLayout != null) {
            scheduleLayout.onHostPause();
        }
    }

    public void setLiveRoomLayoutEventListener(HQLiveRoomLayout.HQLayoutCallback liveRoomLayoutEventListener) {
        this.liveRoomLayoutEventListener = liveRoomLayoutEventListener;
        if (scheduleLayout != null) {
            scheduleLayout.setLiveRoomLayoutEventListener(liveRoomLayoutEventListener);
        }
    }

    public void updateInputLayout() {
        if (scheduleLayout != null) {
            scheduleLayout.repositionInputBar();
        }
    }

    public void setMainInfo(MainInfo mainInfo) {
        this.mainInfo = mainInfo;
        if (scheduleLayout != null) {
            scheduleLayout.setMainInfo(mainInfo);
        }
    }

    public void setUserInfo(UserInfo2 userInfo) {
        this.userInfo = userInfo;
        if (scheduleLayout != null) {
            scheduleLayout.setUserInfo(userInfo);
        }
    }

    public void onLoginStateChanged(boolean login) {
        if (scheduleLayout != null) {
            scheduleLayout.onLoginStateChanged(login);
        }
    }
}
