/*
 * Fragment showing the room host's avatar, name, room id, bulletin, fan count and bamboo count,
 * with a follow button and a reminder switch. An AlbumRoomPresenter drives it through the
 * WeekStarContract.View2 methods. showRoomState fills the fields, setLoadingVisible carries the
 * follow state, setMenuVisible carries the reminder state, and showDanmu pushes bamboo updates.
 * Follow and reminder taps go to the RoomEventListener after a login check rather than being kept
 * as the final state.
 */
package com.pridatra.videoliveplatform.room.view.extend.hostInfo;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.dialog.UserInfoDialog;
import com.pridatra.videoliveplatform.model.room.EnterRoomState;
import com.pridatra.videoliveplatform.room.contract.WeekStarContract;
import com.pridatra.videoliveplatform.room.presenter.AlbumRoomPresenter;
import com.pridatra.videoliveplatform.room.view.LiveRoomLayout;

import tv.panda.account.activity.WebLoginActivity;
import tv.panda.core.mvp.presenter.MvpPresenter;
import tv.panda.core.mvp.view.MvpFragment;
import tv.panda.dm.logic.entity.DMMessage;
import tv.panda.imagelib.ImageHelper;
import tv.panda.utils.NumberFormatUtils;
import tv.panda.utils.ToastUtil;


/**
 * 展示主播信息
 */
@Deprecated
public class HostInfoFragment extends MvpFragment<WeekStarContract.View2, WeekStarContract.PresenterBase> implements WeekStarContract.View2 {

    /**
     * Receives follow and reminder changes; it may be null, and each call site checks.
     */
    private LiveRoomLayout.RoomEventListener liveRoomListener;
    private ImageView hostAvatarView;
    private TextView hostNameView;
    private TextView roomIdView;
    private TextView fansView;
    private TextView bulletinView;
    private TextView bambooView;

    private ImageView followButton;
    private LinearLayout headerLayout;
    private LinearLayout detailLayout;
    private View ringView;
    private Switch remindSwitch;



    /**
     * followed mirrors the last setLoadingVisible value and picks which follow change a tap
     * requests. remindChecked keeps the last setMenuVisible value so initViews can apply it when
     * the view is created later.
     */
    private boolean followed;
    private boolean remindChecked;
    private EnterRoomState roomInfo;

    @Override
    @NonNull
    public WeekStarContract.PresenterBase createPresenter() {
        return newPresenter();
    }

    @Override
    public void setLiveRoomEventListener(LiveRoomLayout.RoomEventListener listener) {
        this.liveRoomListener = listener;
    }

    public static HostInfoFragment newInstance(LiveRoomLayout.RoomEventListener listener) {
        HostInfoFragment fragment = new HostInfoFragment();
        fragment.setLiveRoomEventListener(listener);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.room_fragment_host_info_layout, container, false);
        initViews(rootView);
        return rootView;
    }

    private void initViews(View rootView) {
        followButton = (ImageView) rootView.findViewById(R.id.follow_img);
        headerLayout = (LinearLayout) rootView.findViewById(R.id.linear_header);
        detailLayout = (LinearLayout) rootView.findViewById(R.id.detail);
        remindSwitch = (Switch) rootView.findViewById(R.id.switch_remind_in_item);
        // Applies a reminder state that arrived before the view existed.
        remindSwitch.setChecked(remindChecked);

        remindSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read before the login check because the switch has already toggled, so this is
                // the state the user asked for. When logged in, switching on is reverted to off
                // and reported as true, leaving the on state to a later setMenuVisible; switching
                // off is reported as false. When the login screen is launched instead, the switch
                // is reset to off.
                boolean checked = remindSwitch.isChecked();
                if (!WebLoginActivity.launchLoginIfNeeded(accountService, getActivity(), false)) {
                    if (checked) {
                        remindSwitch.setChecked(false);
                        if (liveRoomListener != null) {
                            liveRoomListener.onRemindChanged(true);
                        }
                    } else {
                        if (liveRoomListener != null) {
                            liveRoomListener.onRemindChanged(false);
                        }
                    }

                } else {
                    remindSwitch.setChecked(false);
                }

            }
        });
        // Consuming move events leaves only taps to toggle the switch, so dragging the thumb
        // cannot change it outside the click handler.
        remindSwitch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return event.getActionMasked() == MotionEvent.ACTION_MOVE;
            }
        });
        ringView = rootView.findViewById(R.id.ring_ll);
        hostAvatarView = (ImageView) rootView.findViewById(R.id.img_host_header);
        hostAvatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts only once room state has arrived. The viewer's rid and the host's rid are
                // compared as strings. A tap on another host opens the user info dialog with empty
                // content and time "0"; a host tapping their own avatar gets a toast.
                if (getContext() != null && roomInfo != null && roomInfo.mInfoExtend != null) {
                    if (!String.valueOf(appContext.getAccountService().getUserInfo().rid).equals(String.valueOf(roomInfo.mInfoExtend.hostInfo.rid))) {
                        UserInfoDialog.createLiveRoomDialog(appContext, v, getContext(), String.valueOf(roomInfo.mInfoExtend.hostInfo.rid) ,roomInfo.mRoomId, "", "0");
                    } else {
                        ToastUtil.show(getContext(), R.string.user_self_tips);
                    }
                }
            }
        });
        hostNameView = (TextView) rootView.findViewById(R.id.txt_host_name);
        roomIdView = (TextView) rootView.findViewById(R.id.txt_host_room_id);
        bambooView = (TextView) rootView.findViewById(R.id.txt_bamboo);
        fansView = (TextView) rootView.findViewById(R.id.txt_host_people);
        bulletinView = (TextView) rootView.findViewById(R.id.txt_room_bulletin);
        bulletinView.setMovementMethod(ScrollingMovementMethod.getInstance());
        followButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Requests the opposite of followed: a followed host asks for false, otherwise
                // true. Nothing is sent when a login screen had to be launched.
                if (followed) {
                    if (!WebLoginActivity.launchLoginIfNeeded(accountService, getActivity(), false)) {
                        if (liveRoomListener != null) {
                            liveRoomListener.onFollowChanged(false, false);
                        }
                    }
                } else {
                    if (!WebLoginActivity.launchLoginIfNeeded(accountService, getActivity(), false)) {
                        if (liveRoomListener != null) {
                            liveRoomListener.onFollowChanged(true, false);
                        }
                    }
                }
            }
        });
    }

    @NonNull
    public WeekStarContract.PresenterBase newPresenter() {
        return new AlbumRoomPresenter(appContext);
    }


    /**
     * The avatar must be non-null; an empty string skips loading. Header and detail sections
     * become visible when either a host name or a room id other than "0" is present. The bulletin
     * is trimmed and falls back to the default description when empty. Fans and bamboos are
     * refreshed from the same state.
     */
    @Override
    public void showRoomState(EnterRoomState entity, boolean isInitiative, boolean reload) {
        roomInfo = entity;

        if(!roomInfo.mInfoExtend.hostInfo.avatar.equals("")) {
            ImageHelper.loadActivityImage((Activity) getContext(), hostAvatarView, R.drawable.ic_avatar_default, R.drawable.ic_avatar_default, roomInfo.mInfoExtend.hostInfo.avatar, true);
        }

        if (!TextUtils.isEmpty(roomInfo.mInfoExtend.hostInfo.name)) {
            hostNameView.setText(roomInfo.mInfoExtend.hostInfo.name);
            detailLayout.setVisibility(View.VISIBLE);
            headerLayout.setVisibility(View.VISIBLE);
            refresh();
        }
        if (!roomInfo.mRoomId.equalsIgnoreCase("0")) {
            roomIdView.setText("房间ID："+ roomInfo.mRoomId);
            detailLayout.setVisibility(View.VISIBLE);
            headerLayout.setVisibility(View.VISIBLE);
            refresh();
        }
        String strbulletin = roomInfo.mInfoExtend.roomInfo.bulletin.trim();
        if (strbulletin == null || strbulletin.isEmpty()) {
            bulletinView.setText(R.string.room_default_describe);
        } else {
            bulletinView.setText(strbulletin);
        }
        updateFans();
        setBamboos(roomInfo.mInfoExtend.hostInfo.bamboos);
    }

    @Override
    public void setFullscreen(boolean fullscreen) {
    }

    public void refresh() {

    }

    /**
     * Disabling also resets the follow display to unfollowed through setLoadingVisible(false);
     * refresh has an empty body.
     */
    @Override
    public void setDanmuEnabled(boolean enabled) {
        refresh();
        if (!enabled) {
            setLoadingVisible(false);
        }
    }

    /**
     * isVisible is stored as followed. True shows the pressed follow background and the ring view;
     * false restores the plain background and hides the ring. The fan text is refreshed in both
     * cases.
     */
    @Override
    public void setLoadingVisible(boolean isVisible) {
        this.followed = isVisible;
        if (isVisible) {
            followButton.setBackgroundResource(R.drawable.live_follow_pressed);
            ringView.setVisibility(View.VISIBLE);
        } else {
            followButton.setBackgroundResource(R.drawable.live_follow);
            ringView.setVisibility(View.GONE);
        }
        updateFans();
    }


    /**
     * visible is kept as remindChecked and applied to the switch, so initViews can restore it when
     * the view is recreated.
     */
    @Override
    public void setMenuVisible(boolean visible) {
        remindChecked = visible;
        if (remindChecked) {
            remindSwitch.setChecked(true);
        } else {
            remindSwitch.setChecked(false);
        }
    }

    @Override
    public void showDanmu(DMMessage info) {
        // Only messages with basicType 3 and type 208 are used; their content is cast to String
        // and shown as the bamboo count.
        if (info.basicType == 3 && info.type == 208) {
            setBamboos((String) info.data.content);
        }
    }


    /**
     * Formats the raw count with NumberFormatUtils.formatHeightWithPrefix before display.
     */
    public void setBamboos(String bamboos) {
        bambooView.setText(NumberFormatUtils.formatHeightWithPrefix(bamboos));
    }

    /**
     * Skipped until showRoomState has stored a room state, since setLoadingVisible can run before
     * that.
     */
    private void updateFans() {
        if (roomInfo != null) {
            fansView.setText(roomInfo.mInfoExtend.roomInfo.getFansTextFormat());
        }
    }

}
