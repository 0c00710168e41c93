/*
 * Hosts a CaiScheduleLayout and passes data and lifecycle calls to it. Live list, user, config,
 * receive-money list and callback set before the view exists are stored, then pushed in once by
 * bindLayout. After that, each of those setters forwards at once. The inflated view is kept and
 * returned again on later onCreateView calls. Login state, money results, activity results and
 * dialog clearing are forwarded only while the layout exists.
 */
package com.pridatra.videoliveplatform.pgc.caicaicai.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.pgc.caicaicai.model.CaiBalanceInfo;
import com.pridatra.videoliveplatform.pgc.caicaicai.model.CaiLiveList;
import com.pridatra.videoliveplatform.pgc.caicaicai.model.CaiReceiveMoneyList;
import com.pridatra.videoliveplatform.pgc.caicaicai.model.CaiScheduleInfo;
import com.pridatra.videoliveplatform.pgc.caicaicai.model.CaiUserInfo;

import tv.panda.uikit.fragment.BaseFragment;

/**
 * 赛事界面
 */
public class CaiScheduleFragment extends BaseFragment {

    /**
     * Inflated once and kept, so onCreateView returns the same view tree every time.
     */
    private View contentView;

    private CaiLiveList liveInfo;

    private CaiUserInfo userInfo;

    private CaiScheduleInfo confInfo;

    private CaiReceiveMoneyList receiveMoneyInfo;

    private CaiScheduleLayout scheduleLayout;

    private CaiLiveRoomLayout.CaiLiveRoomCallback liveRoomListener;

    public static CaiScheduleFragment newInstance() {
        return new CaiScheduleFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A kept view still attached to its old parent is detached first, because adding a view
        // that already has a parent throws.
        if (contentView != null) {
            ViewGroup parent = (ViewGroup) contentView.getParent();
            if (parent != null) {
                parent.removeView(contentView);
            }
        } else {
            // attachToRoot is false because the fragment manager attaches the returned view
            // itself.
            contentView = inflater.inflate(R.layout.fragment_cai_schedule, container, false);
            bindLayout(contentView);
        }

        return contentView;
    }

    /**
     * Pushes the stored values into the new layout; later setter calls forward directly.
     */
    private void bindLayout(View rootView) {
        scheduleLayout = (CaiScheduleLayout) rootView.findViewById(R.id.layout_cai_schedule);
        scheduleLayout.setLiveRoomLayoutEventListener(liveRoomListener);
        scheduleLayout.setLiveInfo(liveInfo);
        scheduleLayout.setUserInfo(userInfo);
        scheduleLayout.setConfInfo(confInfo);
        scheduleLayout.setReceiveMoneyInfo(receiveMoneyInfo);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports a statistics event with a fixed code on every resume.
        appContext.getStatisticService().reportEvent(appContext, null, "10142");
        if (scheduleLayout != null) {
            scheduleLayout.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (scheduleLayout != null) {
            scheduleLayout.onPause();
        }
    }

    /**
     * Only stored; it reaches the layout in bindLayout, so it must be set before the view is
     * created.
     */
    public void setLiveRoomListener(CaiLiveRoomLayout.CaiLiveRoomCallback liveRoomLayoutEventListener) {
        liveRoomListener = liveRoomLayoutEventListener;
    }

    public void refreshSchedule() {
        if (scheduleLayout != null) {
            scheduleLayout.adjustEditBarForIme();
        }
    }

    public void setLiveInfo(CaiLiveList liveInfo) {
        this.liveInfo = liveInfo;
        if (scheduleLayout != null) {
            scheduleLayout.setLiveInfo(liveInfo);
        }
    }

    public void setUserInfo(CaiUserInfo userInfo) {
        this.userInfo = userInfo;
        if (scheduleLayout != null) {
            scheduleLayout.setUserInfo(userInfo);
        }
    }

    public void setConfInfo(CaiScheduleInfo confInfo) {
        this.confInfo = confInfo;
        if (scheduleLayout != null) {
            scheduleLayout.setConfInfo(confInfo);
        }
    }

    /**
     * Not stored, so a change made before the layout exists is not passed on.
     */
    public void setLoginState(boolean login) {
        if (scheduleLayout != null) {
            scheduleLayout.onLoginStateChanged(login);
        }
    }

    public void setReceiveMoneyInfo(CaiReceiveMoneyList receiveMoneyInfo) {
        this.receiveMoneyInfo = receiveMoneyInfo;
        if (scheduleLayout != null) {
            scheduleLayout.setReceiveMoneyInfo(receiveMoneyInfo);
        }
    }

    /**
     * The result is not kept; nothing happens when the layout does not exist yet.
     */
    public void onReceiveMoneyResult(CaiBalanceInfo receiveMoneyResult) {
        if (scheduleLayout != null) {
            scheduleLayout.showReceiveMoneyResult(receiveMoneyResult);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (scheduleLayout != null) {
            scheduleLayout.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Closes the layout's open dialogs.
     */
    public void clearSchedule() {
        if (scheduleLayout != null) {
            scheduleLayout.dismissDialogs();
        }
    }
}
