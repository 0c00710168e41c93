/*
 * Hosts one child room fragment in R.id.llt_root and swaps between a normal live room and a PK
 * room as state changes arrive through RoomStateListener. Room data comes from the "room_info"
 * argument in onCreate and from later updateRoomInfo calls; most public queries are forwarded to
 * whichever child is current. Visibility drives the lifecycle: becoming visible adds the normal
 * room and starts a 300-second guide countdown, becoming hidden removes the child and cancels the
 * countdown. Countdown ticks and OpenLotBoxEvent produce guide chat messages posted on XYEventBus.
 */
package tv.panda.hudong.xingyan.liveroom.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import tv.panda.hudong.library.bean.RoomBaseInfo;
import tv.panda.hudong.library.bean.RoomInfo;
import tv.panda.hudong.library.eventbus.GuideMsgEvent;
import tv.panda.hudong.library.eventbus.OpenLotBoxEvent;
import tv.panda.hudong.library.eventbus.XYEventBus;
import tv.panda.hudong.library.logger.HDLogger;
import tv.panda.hudong.library.model.XYMsg;
import tv.panda.hudong.library.utils.CountdownTimer;
import tv.panda.hudong.library.utils.DataPreferences;
import tv.panda.hudong.library.view.BaseFragment;
import tv.panda.hudong.xingyan.R;
import tv.panda.imagelib.ImageHelper;
import tv.panda.utils.GsonUtils;
import tv.panda.videoliveplatform.AppServices;

/**
 * <p>
 * 1 判断当前的房间类型来切换直播间fragment，显示普通直播间， PK直播间
 * <p>
 * 2 需要根据fragment的生命周期来处理其展示
 */
public class XYWrapLiveRoomFragment extends BaseFragment implements CountdownTimer.CountdownTimerListener, RoomStateListener {
    /**
     * Set from the "room_info" argument in onCreate and replaced by updateRoomInfo; while null, no
     * room is shown on view creation and no guide message is sent.
     */
    private RoomInfo roomInfo;

    private ImageView photoView;

    /**
     * The child now in R.id.llt_root; set only by showLiveRoom, showPKRoom and
     * removeCurrentFragment, and null when no child is attached.
     */
    private Fragment currentFragment;
    /**
     * Reused by showLiveRoom when non-null; showPKRoom and removeCurrentFragment clear it, so the
     * next normal room is built fresh.
     */
    private XYLiveRoomFragment liveRoomFragment;
    /**
     * A new instance is made on every switch into PK mode; this field is not cleared on removal,
     * so currentFragment is what tells which child is showing.
     */
    private XYPKLiveRoomFragment pkRoomFragment;
    /**
     * Counts down 300 s from each startGuideTimer call; onTick turns chosen seconds into guide
     * messages.
     */
    private CountdownTimer guideCountdown;
    /**
     * Follow status reported by the child through setFollowed; read only at the 270-second tick.
     */
    private boolean followed;
    /**
     * Lets the open-box guide go out once; reset to true in onCreateView and on each visibility
     * change, cleared when that guide is sent.
     */
    private boolean openBoxGuideEnabled = true;

    @Override
    public boolean getUserVisibleHint() {
        return super.getUserVisibleHint();
    }

    /**
     * Stores the room under "room_info", the key readArguments reads back in onCreate; a null room
     * makes onViewCreated skip showing any child.
     */
    public static Fragment newInstance(RoomInfo roomInfo) {
        XYWrapLiveRoomFragment f = new XYWrapLiveRoomFragment();

        Bundle args = new Bundle();
        args.putParcelable("room_info", roomInfo);
        f.setArguments(args);

        return f;
    }

    /**
     * Stores the new room, reloads the background photo, then hands the same object to whichever
     * child is current; with no child only the field and photo change. A null room still reaches
     * the child, since only the photo step checks it.
     */
    public void updateRoomInfo(RoomInfo roomInfo) {
        this.roomInfo = roomInfo;
        if (this.roomInfo != null) {
            loadPhoto(this.roomInfo.getPhoto());
        }

        if (currentFragment != null) {
            if (currentFragment instanceof XYLiveRoomFragment) {
                if (liveRoomFragment != null) {
                    liveRoomFragment.updateRoomInfo(roomInfo);
                }
            } else if (currentFragment instanceof XYPKLiveRoomFragment) {
                if (pkRoomFragment != null) {
                    pkRoomFragment.updateRoomInfo(roomInfo);
                }
            }
        }
    }

    /**
     * Reports false when no child is attached; the normal room answers through isVideoPlaying, the
     * PK room through isPlaying.
     */
    public boolean isCurrentPlaying() {
        boolean isPlaying = false;
        if (currentFragment != null) {
            if (currentFragment instanceof XYLiveRoomFragment) {
                if (liveRoomFragment != null) {
                    isPlaying = liveRoomFragment.isVideoPlaying();
                }
            } else if (currentFragment instanceof XYPKLiveRoomFragment) {
                if (pkRoomFragment != null) {
                    isPlaying = pkRoomFragment.isPlaying();
                }
            }
        }

        return isPlaying;
    }

    /**
     * Returns null when no child is attached; otherwise whatever the current child reports as its
     * room data.
     */
    public RoomBaseInfo getRoomBaseInfo() {
        RoomBaseInfo roombaseinfo = null;

        if (currentFragment != null) {
            if (currentFragment instanceof XYLiveRoomFragment) {
                if (liveRoomFragment != null) {
                    roombaseinfo = liveRoomFragment.getRoomBaseInfo();
                }
            } else if (currentFragment instanceof XYPKLiveRoomFragment) {
                if (pkRoomFragment != null) {
                    roombaseinfo = pkRoomFragment.getRoomBaseInfo();
                }
            }
        }

        return roombaseinfo;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the normal room receives activity results; while the PK room is showing,
        // liveRoomFragment is null and results go nowhere.
        if (liveRoomFragment != null) {
            liveRoomFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs in onCreate so roomInfo is ready before onViewCreated decides whether to show a
        // room.
        readArguments();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Re-arms the open-box guide for each new view.
        openBoxGuideEnabled = true;
        // Paired with unregister in onDestroyView, so OpenLotBoxEvent reaches onEventMainThread
        // only while the view exists.
        XYEventBus.getEventBus().register(this);
        return inflater.inflate(R.layout.xy_fragment_wrap_live_room, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Looked up first because loadPhoto below draws into it.
        photoView = (ImageView) view.findViewById(R.id.photo_iv);
        if (roomInfo != null) {
            // If the page is not yet visible, showing the room and starting the countdown wait for
            // setUserVisibleHint(true); the photo loads either way.
            boolean visible = getUserVisibleHint();
            if (visible) {
                showLiveRoom(roomInfo);
                startGuideTimer();
            }
            loadPhoto(roomInfo.getPhoto());
        }
    }

    @Override
    public void onRoomStateChanged(int preState, String previousActId, String currentActId, RoomInfo nowRoomInfo, boolean isHost) {
        // Case 0 switches to the normal room; case 1 switches to PK only when previousActId is
        // non-empty; other values are ignored. The first act id becomes the PK room's roomId and
        // the second its pkRoomId.
        switch (preState) {
            case 0:
                showLiveRoom(nowRoomInfo);
                break;

            case 1:
                if (!TextUtils.isEmpty(previousActId)) {
                    showPKRoom(previousActId, currentActId, nowRoomInfo, isHost);
                }
                break;
        }
    }

    @Override
    public void onRoomInfoChanged(RoomBaseInfo roomBaseInfo) {
        // Null info is ignored; otherwise its inner RoomInfo goes through updateRoomInfo, which
        // also refreshes the photo and the child.
        if (roomBaseInfo != null) {
            updateRoomInfo(roomBaseInfo.getRoominfo());
        }
    }

    @Override
    public void setFollowed(boolean followed) {
        this.followed = followed;
    }

    private void readArguments() {
        Bundle args = getArguments();
        if (args != null) {
            // Missing arguments leave roomInfo null.
            roomInfo = args.getParcelable("room_info");
        }
    }

    private void showPKRoom(String roomId, String pkRoomId, RoomInfo nowRoomInfo, boolean isHost) {
        // Skips when PK is already showing; otherwise builds a new PK fragment rather than reusing
        // the field, wires this wrapper as its mode-change listener, and drops liveRoomFragment so
        // a later return to the normal room creates a fresh one.
        if (currentFragment == null || currentFragment != pkRoomFragment) {
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            pkRoomFragment = XYPKLiveRoomFragment.newInstance(roomId, pkRoomId, nowRoomInfo, isHost);
            pkRoomFragment.setOnLiveModeChangeListener(this);
            currentFragment = pkRoomFragment;
            transaction.replace(R.id.llt_root, pkRoomFragment);
            // commitAllowingStateLoss lets the swap go through even after state has been saved,
            // accepting that the change may be lost on restore.
            transaction.commitAllowingStateLoss();
            liveRoomFragment = null;
        }
    }

    /***
     * 展示普通房间
     */
    public void showLiveRoom(RoomInfo roomInfo) {
        // Acts only when the normal room is not already current, the given room is non-null, and
        // the wrapper is attached with unsaved state; otherwise the call does nothing.
        if ((currentFragment == null || currentFragment != liveRoomFragment) && roomInfo != null
                && isAdded() && !isStateSaved()) {

            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();

            // Reuses an existing instance; the roomInfo argument is used only when a new one has
            // to be created.
            if (liveRoomFragment == null) {
                liveRoomFragment = XYLiveRoomFragment.newInstance(roomInfo);
            }
            // Set on each show so the child reports state changes back to this wrapper.
            liveRoomFragment.setRoomStateListener(this);
            currentFragment = liveRoomFragment;
            transaction.replace(R.id.llt_root, liveRoomFragment);
            transaction.commitAllowingStateLoss();
        }
    }

    private void removeCurrentFragment() {
        // Nothing to do without a child or while detached; in the detached case currentFragment
        // stays set.
        if (currentFragment == null || !isAdded()) {
            return;
        }
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.remove(currentFragment);
        transaction.commitAllowingStateLoss();
        // Both references are cleared so the next visible call builds children anew;
        // pkRoomFragment keeps its old value but is replaced on the next PK switch.
        currentFragment = null;
        liveRoomFragment = null;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Every visibility change re-arms the open-box guide.
        openBoxGuideEnabled = true;
        if (isVisibleToUser) {
            // When not yet attached, onViewCreated later performs the show and timer start itself,
            // since it checks the visibility hint.
            if (!isAdded()) {
                return;
            }
            showLiveRoom(roomInfo);
            startGuideTimer();
        } else {
            // Hidden pages drop their child fragment entirely, so coming back builds a new room
            // fragment.
            removeCurrentFragment();
            stopGuideTimer();
        }
    }

    public void loadPhoto(String photo) {
        // Skipped while detached; the same shape drawable serves as placeholder and error image.
        if (isAdded()) {
            ImageHelper.loadPlainImage(photoView, R.drawable.xy_shape_live_room_bg, R.drawable.xy_shape_live_room_bg, photo);
        }
    }

    public void setFragmentFlag(boolean flag) {
        // Only the normal room has an anchor mode; the flag is ignored while PK is showing or no
        // child exists.
        if (currentFragment != null && currentFragment instanceof XYLiveRoomFragment) {
            ((XYLiveRoomFragment) currentFragment).setAnchorMode(flag);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        XYEventBus.getEventBus().unregister(this);
        // Cancelling here keeps ticks from firing after the view is gone.
        stopGuideTimer();
    }

    private void startGuideTimer() {
        // 30 * 10 * 1000 = 300,000 ms, a 300-second countdown ticking every 1,000 ms.
        guideCountdown = new CountdownTimer(30 * 10 * 1000, 1000);
        guideCountdown.setCountdownTimerListener(this);
        guideCountdown.start();
    }

    private void stopGuideTimer() {
        if (guideCountdown != null) {
            guideCountdown.cancel();
        }
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Integer division floors the remaining time: 270,600 ms left becomes 270.
        int time = (int) (millisUntilFinished / 1000);
        String text = null;
        String actionId = null;
        HDLogger.t("XYWrapLiveRoomFragment").d("current guide count down %d", time);
        // Only 270, 240 and 1 seconds left (30 s, 60 s and 299 s after start) can produce a
        // message; every other tick returns early.
        switch (time) {
            case 270:
                // Treated as logged out when no context is attached; the follow guide targets
                // users who are logged out or not yet following.
                boolean isLogin = getContext() != null
                        && ((AppServices) getContext().getApplicationContext()).getAccountService().isLogin();
                if (!isLogin || !followed) {
                    text = getContext().getString(R.string.hd_guide_follow_text);
                    actionId = "open_guide_follow";
                }
                break;

            case 240:
                // The gift guide is for the normal room only.
                if (currentFragment instanceof XYLiveRoomFragment) {
                    text = getContext().getString(R.string.hd_guide_gift_text);
                    actionId = "open_guide_gift";
                }
                break;

            case 1:
                if (currentFragment instanceof XYLiveRoomFragment) {
                    long bambooTips = DataPreferences.getLongValue(getContext(), "guide_bamboo_tip");
                    // Shown at most once per 24 h: a non-positive stored time or one at least
                    // 86,400,000 ms old passes, so a tip last shown 20 h ago is skipped. The new
                    // time is saved before sending.
                    if (bambooTips <= 0 || System.currentTimeMillis() - bambooTips >= 24 * 60 * 60 * 1000L) {
                        DataPreferences.saveLongValue(getContext(), "guide_bamboo_tip", System.currentTimeMillis());
                        text = getContext().getString(R.string.hd_guide_bamboo_text);
                        actionId = "open_guide_bamboo";
                    }
                }
                break;

            default:
                return;
        }

        // Cases whose condition failed leave text null, which sendGuideMessage drops.
        sendGuideMessage(text, actionId);
    }

    /**
     * Nothing happens when the countdown ends; the last guide comes from the 1-second tick.
     */
    @Override
    public void onFinish() {

    }

    private void sendGuideMessage(String guideText, String actionId) {
        // Drops the message when text, action or room is missing.
        if (guideText == null || actionId == null || roomInfo == null) return;
        // Builds a "guide" message with white text and the action id, serializes it with Gson, and
        // posts it as a GuideMsgEvent keyed by the room's xid.
        XYMsg<XYMsg.GuideMsg> guideMsg = new XYMsg<>();
        guideMsg.type = "guide";
        XYMsg.GuideMsg data = new XYMsg.GuideMsg();
        data.text = guideText;
        data.color = "#FFFFFF";
        XYMsg.MsgAction msgAction = new XYMsg.MsgAction();
        msgAction.id = actionId;
        data.action = msgAction;
        guideMsg.data = data;
        String msgString = GsonUtils.toJson(guideMsg);
        XYEventBus.getEventBus().post(new GuideMsgEvent(roomInfo.getXid(), msgString));
    }

    public final void onEventMainThread(OpenLotBoxEvent event) {
        // Sends the open-box guide once, then stays quiet until a new view or visibility change
        // re-arms it; skipped while detached.
        if (event != null && getContext() != null && openBoxGuideEnabled) {
            openBoxGuideEnabled = false;
            sendGuideMessage(getContext().getResources().getString(R.string.hd_guide_open_box), "open_guide_open_box");
        }
    }
}
