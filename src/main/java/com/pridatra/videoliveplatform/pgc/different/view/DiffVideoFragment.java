/*
 * Hosts the game video room as an MVP fragment: it reads the room id and password from its
 * arguments, creates a presenter for that room and wraps one DiffLiveRoomLayoutInternal. On first
 * view creation it binds stored listeners and the password into the layout and enters the room. It
 * then mirrors each fragment lifecycle step (start, resume, pause, stop, destroy) onto the layout.
 * Chat messages, intents, activity results, login changes and back presses from the host are
 * forwarded to the layout unchanged.
 */
package com.pridatra.videoliveplatform.pgc.different.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.pridatra.videoliveplatform.R;
import tv.panda.dm.logic.entity.DMMessage;
import com.pridatra.videoliveplatform.chat.model.event.ChatEvent;
import com.pridatra.videoliveplatform.chat.model.event.ChatEvent2;
import com.pridatra.videoliveplatform.model.room.EnterRoomState;
import com.pridatra.videoliveplatform.pgc.caicaicai.contract.DiffVideoContract;
import com.pridatra.videoliveplatform.pgc.caicaicai.presenter.DiffVideoPresenterImpl;
import com.pridatra.videoliveplatform.pgc.different.mvp.DiffVideoView;
import com.pridatra.videoliveplatform.room.callback.LiveRoomActivityListener;

import tv.panda.core.mvp.presenter.MvpPresenter;
import tv.panda.core.mvp.view.MvpFragment;

public class DiffVideoFragment extends MvpFragment implements DiffVideoView {
    /**
     * Default to empty strings, so they stay empty when the fragment has no arguments.
     */
    private String roomId = "", roomPwd = "", streamUrl = "";
    protected String referer = "";
    private DiffLiveRoomLayout.LiveRoomEventListener liveRoomLayoutEventListener;
    private View rootView;
    protected DiffLiveRoomLayoutInternal liveRoomLayout;
    protected EnterRoomState enterRoomState;

    private LiveRoomActivityListener liveRoomActivityListener;

    @Override
    public MvpPresenter createPresenter() {
        // Delegates to newPresenter, which reads roomId, so the presenter gets the room id only if
        // arguments were read before this runs.
        return newPresenter();
    }

    public static DiffVideoFragment newInstance(String roomId, String roomPwd) {

        Bundle args = new Bundle();
        args.putString("roomid", roomId);
        args.putString("roompwd", roomPwd);

        DiffVideoFragment fragment = new DiffVideoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            roomId = getArguments().getString("roomid");
            roomPwd = getArguments().getString("roompwd");
            // newInstance never sets the referer key, so getString returns null here for fragments
            // built that way.
            referer = getArguments().getString("__referer");
        }
    }

    public DiffVideoContract.DiffVideoPresenter newPresenter() {
        return new DiffVideoPresenterImpl(getContext(), app, roomId);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Reuses the cached view, detaching it from any old parent, so the room is entered only
        // once, on first inflation.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            rootView = inflater.inflate(R.layout.fragment_diff_video, container, false);
            bindLiveRoomLayout(rootView);
        }
        if (app != null) {
        }
        return rootView;
    }

    /**
     * Listeners are read from fields at this point, so setLiveRoomActivityListener and
     * setLiveRoomLayoutEventListener must be called before the view is first created to reach the
     * layout. enterRoom runs last, after password and listeners are set.
     */
    private void bindLiveRoomLayout(View view) {
        liveRoomLayout = (DiffLiveRoomLayoutInternal) view.findViewById(R.id.layout_live_rooom);
        liveRoomLayout.setBaseInfoPassword(roomPwd);
        liveRoomLayout.setLiveRoomActivityListener(liveRoomActivityListener);
        liveRoomLayout.setLiveRoomLayoutEventListener(liveRoomLayoutEventListener);
        liveRoomLayout.enterRoom(roomId, referer);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        Animation animation = null;
        if (enter) {
            animation = AnimationUtils.loadAnimation(getActivity(), R.anim.hq_anim_video_fragment_enter);
        } else {
            animation = AnimationUtils.loadAnimation(getActivity(), R.anim.hq_anim_video_fragment_exit);
        }
        return animation;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Each lifecycle step below calls the layout without a null check, so it assumes
        // onCreateView has already bound liveRoomLayout.
        liveRoomLayout.start();
    }

    @Override
    public void onResume() {
        super.onResume();
        liveRoomLayout.resume();
        app.getStatisticService().sendEvent(app, null, "10153");
    }

    @Override
    public void onPause() {
        super.onPause();
        liveRoomLayout.pause();
    }

    @Override
    public void onStop() {
        super.onStop();
        liveRoomLayout.stop();
    }

    @Override
    public void onDestroy() {
        // The layout is destroyed before super.onDestroy.
        this.liveRoomLayout.destroy();
        super.onDestroy();
    }


    public void setLiveRoomLayoutEventListener(DiffLiveRoomLayout.LiveRoomEventListener liveRoomLayoutEventListener) {
        this.liveRoomLayoutEventListener = liveRoomLayoutEventListener;
    }

    public void setRoomState(EnterRoomState state, String url) {
        this.enterRoomState = state;
        // The stream URL changes only for a non-empty URL that differs from the current one; the
        // room state is always replaced, even with null.
        if (!TextUtils.isEmpty(url) && !url.equals(this.streamUrl)) {
            this.streamUrl = url;
        }
    }

    public void setLiveRoomActivityListener(LiveRoomActivityListener liveRoomActivityListener) {
        this.liveRoomActivityListener = liveRoomActivityListener;
    }

    public void onChatMessage(DMMessage chatMessage) {
        liveRoomLayout.onChatMessage(chatMessage);
    }

    public void forwardIntent(Intent intent) {
        liveRoomLayout.handleIntent(intent);
    }

    public void forwardActivityResult(int requestCode, int resultCode, Intent data) {
        liveRoomLayout.handleActivityResult(requestCode, resultCode, data);
    }

    public void onChatEvent(ChatEvent2 chatEvent) {
        liveRoomLayout.onChatEvent(chatEvent);
    }

    public void onChatSystemEvent(ChatEvent chatEvent) {
        liveRoomLayout.onChatSystemEvent(chatEvent);
    }

    public void onLoginStateChanged(boolean isLogin) {
        liveRoomLayout.onLoginStateChanged(isLogin);
    }

    public void handleBack() {
        // With no layout the back press counts as handled. The schedule refresh is requested only
        // when the press ends in going back and a listener is set.
        boolean isBack = true;
        if (liveRoomLayout != null) {
            isBack = liveRoomLayout.handleBackPressed();
        }
        if (isBack && this.liveRoomLayoutEventListener != null) {
            liveRoomLayoutEventListener.onScheduleRefresh();
        }
    }

    public void release(){
        liveRoomLayout.release();
    }

}
