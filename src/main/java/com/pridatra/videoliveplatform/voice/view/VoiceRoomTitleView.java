/*
 * Shows the header of a voice chat room: the title, room id, level and privacy icons, people
 * count, notice, rank badge, host card, and two four-column grids that share one seat list (a user
 * grid and a face grid). setRoomInfo binds a VoiceRoomInfo, and later chat messages, audio volume
 * callbacks and host-card events change the bound seats in place. User actions are not handled
 * here; they go out through TitleEventListener. The face grid and its adapter are only built in
 * onAttachedToWindow, so the view must be attached before setRoomInfo runs.
 */
package com.pridatra.videoliveplatform.voice.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.activity.WebDetailActivity;
import com.pridatra.videoliveplatform.voice.adapter.VoiceRoomUserListAdapter;
import com.pridatra.videoliveplatform.voice.data.entity.bean.VoiceInviteOptMessage;
import com.pridatra.videoliveplatform.voice.data.entity.bean.VoiceRoomInfo;
import com.pridatra.videoliveplatform.voice.listener.ViewClickListener;

import io.agora.rtc.IRtcEngineEventHandler;

import java.util.ArrayList;
import java.util.List;

import tv.panda.dm.logic.entity.DMMessage;
import tv.panda.uikit.adapter.BaseRecyclerAdapter;
import tv.panda.uikit.adapter.BaseViewHolder2;
import tv.panda.uikit.views.decoration.InsetDivider;
import tv.panda.utils.DisplayUtils;
import tv.panda.videoliveplatform.AppServices;
import tv.panda.videoliveplatform.model.wk.WukongMessage;

/**
 * Acts as its own click handler, as the face listener for every DynamicFaceView in the face grid,
 * and as the event listener of the host info card.
 */
public class VoiceRoomTitleView extends FrameLayout implements View.OnClickListener, DynamicFaceView.FaceEventListener, VoiceHostInfoView.HostInfoListener {

    public VoiceRoomTitleView(@NonNull Context context) {
        super(context);
        initViews(context);
    }

    public VoiceRoomTitleView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public VoiceRoomTitleView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private Context context;
    private AppServices appContext;
    private TextView titleText;
    private TextView peopleNumberText;
    private TextView roomIdText;
    private TextView noticeText;
    private TextView hintText;
    private LinearLayout roomIdLayout;
    private ImageView encryptImage;
    private ImageView levelImage;
    private ImageView rankImage;
    private RelativeLayout hostInfoLayout;
    private VoiceHostInfoView hostInfoView;
    private RecyclerView userListView;
    private RecyclerView faceListView;
    private FrameLayout noticeLayout;
    private VoiceRoomUserListAdapter userListAdapter;
    private BaseRecyclerAdapter faceAdapter;
    private TitleEventListener listener;
    /**
     * Minimum gap in milliseconds between two volume updates that are applied; used with
     * lastVolumeTime in updateVolumeInfo.
     */
    private long volumeInterval = 100; //语音回调间隔
    /**
     * Time in milliseconds of the last volume update written to a seat; stays at zero until the
     * first match, so the first callback is never throttled.
     */
    private long lastVolumeTime;
    /**
     * Room id of the signed-in account. It is read once in initViews and read again on every
     * setTitle call.
     */
    private int myRid = 0;
    /**
     * Stays null until setRoomInfo runs; click, message and volume handlers check for null before
     * reading it.
     */
    private VoiceRoomInfo roomInfo;

    public void setVoiceRoomTitleEventListener(TitleEventListener listener) {
        this.listener = listener;
    }

    /**
     * Every constructor calls this. It reads the account rid at creation, so an account service
     * without user info fails here. Because this view is passed as the parent, the layout is
     * inflated and attached inside this FrameLayout.
     */
    private void initViews(Context context) {
        this.context = context;
        appContext = (AppServices) context.getApplicationContext();
        myRid = appContext.getAccountService().getUserInfo().rid;
        View rootView = LayoutInflater.from(context).inflate(R.layout.layout_voice_room_title, this);
        rootView.findViewById(R.id.iv_voice_back).setOnClickListener(this);
        rootView.findViewById(R.id.iv_voice_more).setOnClickListener(this);
        rootView.findViewById(R.id.ll_voice_people_number).setOnClickListener(this);
        rootView.findViewById(R.id.ll_voice_notice).setOnClickListener(this);
        rootView.findViewById(R.id.iv_voice_host_portrait).setOnClickListener(this);
        titleText = (TextView) rootView.findViewById(R.id.tv_voice_title);
        roomIdText = (TextView) rootView.findViewById(R.id.tv_voice_room_id);
        roomIdLayout = (LinearLayout) rootView.findViewById(R.id.ll_voice_room_id);
        hostInfoLayout = (RelativeLayout)rootView.findViewById(R.id.fl_voice_host_info);
        hostInfoView = (VoiceHostInfoView)rootView.findViewById(R.id.view_host_info);
        peopleNumberText = (TextView) rootView.findViewById(R.id.tv_voice_people_number);
        userListView = (RecyclerView) rootView.findViewById(R.id.rv_user_list);
        faceListView = (RecyclerView)rootView.findViewById(R.id.rv_dynamic_face);
        noticeText = (TextView) rootView.findViewById(R.id.tv_voice_notice);
        noticeLayout = (FrameLayout) rootView.findViewById(R.id.ll_voice_notice);
        hintText = (TextView) rootView.findViewById(R.id.tv_voice_hint);
        levelImage = (ImageView) rootView.findViewById(R.id.iv_voice_room_level);
        encryptImage = (ImageView)rootView.findViewById(R.id.iv_voice_encrypt_people);

        rankImage = (ImageView)rootView.findViewById(R.id.voice_room_rank);
        rankImage.setOnClickListener(this);
        // setTitle may later remove this listener again when the viewer does not own the room.
        titleText.setOnClickListener(this);
        hostInfoView.setEventListener(this);
    }

    /**
     * 更新隐私房标志
     */
    public void updateEncryptIcon() {
        // Uses the same secretFlag test as setRoomInfo, so the icon can be refreshed after
        // roomInfo.secretFlag changes without a full rebind.
        if (roomInfo != null && "2".equals(roomInfo.secretFlag)) {
            encryptImage.setVisibility(VISIBLE);
        } else {
            encryptImage.setVisibility(GONE);
        }
    }

    @Override
    public void onClick(View view) {
        // Each control forwards to the listener only when one is set; without a listener the click
        // is dropped.
        switch (view.getId()) {
            case R.id.iv_voice_back:
                if (listener != null) {
                    listener.onBackClick();
                }
                break;
            case R.id.iv_voice_more:
                if (listener != null) {
                    listener.onMoreClick();
                }
                break;
            case R.id.ll_voice_people_number:
                if (listener != null) {
                    listener.onPeopleNumberClick();
                }
                break;
            case R.id.ll_voice_notice:
                // Sends the notice held in roomInfo, which setTitleAndNotice keeps up to date
                // after an edit.
                if (listener != null && roomInfo != null) {
                    listener.onNoticeChanged(roomInfo.notice);
                }
                break;
            case R.id.iv_voice_host_portrait:
                if (listener != null) {
                    listener.onHostPortraitClick();
                }
                break;
            case R.id.tv_voice_title:
                if (listener != null) {
                    listener.onTitleClick();
                }
                break;
            case R.id.voice_room_rank:
                // The rank badge opens its link in WebDetailActivity; if rankConfig or its url is
                // missing, the tap does nothing.
                if (roomInfo != null && roomInfo.rankConfig != null && roomInfo.rankConfig.url != null) {
                    WebDetailActivity.launchActivity(context, roomInfo.rankConfig.url, "", true);
                }
                break;
        }
    }

    /**
     * Rebinds everything from one VoiceRoomInfo, which must be non-null. It also calls
     * faceAdapter.setData, which relies on onAttachedToWindow having created faceAdapter first.
     */
    public void setRoomInfo(VoiceRoomInfo voiceRoomInfo) {
        this.roomInfo = voiceRoomInfo;
        setTitle(voiceRoomInfo);

        levelImage.setVisibility(VISIBLE);
        titleText.setVisibility(VISIBLE);
        roomIdText.setVisibility(VISIBLE);
        roomIdLayout.setVisibility(VISIBLE);
        hostInfoLayout.setVisibility(VISIBLE);
        hostInfoView.setVisibility(VISIBLE);
        noticeLayout.setVisibility(VISIBLE);

        levelImage.setImageDrawable(getLevelDrawable(voiceRoomInfo.level));
        roomIdText.setText(String.valueOf(voiceRoomInfo.roomId));

        // The count is joined to an empty string, so a count of 12 is shown as "12".
        setPeopleNumber("" + (voiceRoomInfo.count));
        noticeText.setText(voiceRoomInfo.notice);

        // The owner check matches the account rid against roomId. The owner sees an "edit" hint
        // and everyone else a "details" hint.
        if (appContext.getAccountService().getUserInfo().rid == voiceRoomInfo.roomId) {
            hintText.setText("编辑");
        } else {
            hintText.setText("详情");
        }

        if ("2".equals(voiceRoomInfo.secretFlag)) {
            encryptImage.setVisibility(VISIBLE);
        } else {
            encryptImage.setVisibility(GONE);
        }

        // The rank badge is shown only when both an icon and a link exist, and hidden otherwise.
        if (voiceRoomInfo.rankConfig != null && voiceRoomInfo.rankConfig.img != null && voiceRoomInfo.rankConfig.url != null) {
            rankImage.setVisibility(VISIBLE);
            appContext.getImageService().loadImage(rankImage, R.drawable.ic_voice_rank, voiceRoomInfo.rankConfig.img, false);
        } else {
            rankImage.setVisibility(GONE);
        }

        // Empties the old adapter's data list before the adapter is dropped and replaced.
        if (userListAdapter != null) {
            List<VoiceRoomInfo.MicPosition> positions  = userListAdapter.getData();
            positions.clear();
            userListAdapter = null;
        }

        hostInfoView.setHostInfo(roomInfo);
        // The user grid and the face grid both take roomInfo.positions. A seat object changed by a
        // message is therefore seen by both grids.
        userListAdapter = new VoiceRoomUserListAdapter(R.layout.item_voice_user_list_no_busy, voiceRoomInfo.positions, appContext);
        userListView.setAdapter(userListAdapter);
        faceAdapter.setData(roomInfo.positions);

        // Passes a tapped seat's position, option and view type up to the listener without
        // changing them.
        userListAdapter.setOnUserActionListener(new ViewClickListener() {
            @Override
            public void onClick(View view, int option, int position, int viewType) {
                if (listener != null) {
                    listener.onUserItemClick(position, option, viewType);
                }
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (faceAdapter != null) {
            return;
        }
        // Both grids use four columns and a 7.5 dp inset divider.
        GridLayoutManager layoutManage = new GridLayoutManager(context, 4);
        userListView.setLayoutManager(layoutManage);
        userListView.addItemDecoration(new InsetDivider(getContext(), DisplayUtils.dpToPx(getContext(), 7.5f)));

        GridLayoutManager layoutManage2 = new GridLayoutManager(context, 4);
        faceListView.setLayoutManager(layoutManage2);
        faceListView.addItemDecoration(new InsetDivider(getContext(), DisplayUtils.dpToPx(getContext(), 7.5f)));

        // Starts with no data; setRoomInfo fills it with the seat list.
        faceAdapter = new BaseRecyclerAdapter<VoiceRoomInfo.MicPosition, BaseViewHolder2>(R.layout.item_show_voice_dynamic_face, null) {
            @Override
            protected void convert(BaseViewHolder2 helper, VoiceRoomInfo.MicPosition item) {
                // The item layout's root view is cast to DynamicFaceView. Each bind sets this view
                // as its listener and plays that seat's face.
                DynamicFaceView faceView = (DynamicFaceView) helper.getConvertView();
                faceView.setEventListener(VoiceRoomTitleView.this);
                faceView.playFace(item);
            }

            @Override
            public BaseViewHolder2 onCreateViewHolder(ViewGroup parent, int viewType) {
                return super.onCreateViewHolder(parent, viewType);
            }
        };

        faceListView.setAdapter(faceAdapter);
    }

    @Override
    public void onMicSwitchChanged(boolean isCancel, VoiceRoomInfo.MicPosition position) {
       if (this.listener != null) {
           DMMessage dmMessage = null;
           if (isCancel) {
               if (!position.secondaryFaceInfo.flagged) {
                   dmMessage = position.pendingMessage;
                   position.secondaryFaceInfo.flagged = true;
               }
           } else {
               if (!position.faceInfo.flagged) {
                   dmMessage = position.lastMessage;
                   position.faceInfo.flagged = true;
               }
           }
           if (dmMessage != null) {
               this.listener.onDmMessage(isCancel, dmMessage);
           }
       }
    }

    /**
     * Refreshes seats without building a new adapter. It does nothing until setRoomInfo has
     * created userListAdapter.
     */
    public void setRoomInfo2(VoiceRoomInfo voiceRoomInfo) {
        if (userListAdapter != null) {
            List<VoiceRoomInfo.MicPosition> positions  = userListAdapter.getData();
            positions.clear();
            positions.addAll(voiceRoomInfo.positions);
            userListAdapter.setNewData(positions);
        }
    }

    /**
     * The account rid is read again here, so a change of account after creation is noticed on each
     * rebind. For a non-owner the title loses its click listener and edit icon, so onClick never
     * sees tv_voice_title for them.
     */
    private void setTitle(VoiceRoomInfo voiceRoomInfoLocal) {
        Drawable drawable = this.getResources().getDrawable(R.drawable.ic_edit);
        myRid = appContext.getAccountService().getUserInfo().rid;
        int hostRid = voiceRoomInfoLocal.roomId;
        titleText.setText(voiceRoomInfoLocal.title);
        int currentRid = myRid;

        if (currentRid == hostRid) {
            titleText.setOnClickListener(this);
            titleText.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
        } else {
            titleText.setOnClickListener(null);
            titleText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
    }

    /**
     * Only messages with basicType 21 are handled; all others are ignored. The content is cast to
     * VoiceInviteOptMessage before the switch, so every message of that basic type must carry that
     * content type. Message types not listed in the switch fall through with no effect.
     */
    public void handleDmMessage(DMMessage message) {
        int biztype = message.basicType;
        if (21 == biztype) {
            VoiceInviteOptMessage inviteOptMessage = (VoiceInviteOptMessage)message.data.content;
            switch (message.type) {
                case 8211:
                case 8220:
                    hostInfoView.setHostStatus(message);
                    break;
                case 8212:
                    resetUserPosition(inviteOptMessage);
                    break;
                case 8214:
                case 8215:
                case 8216:
                    updateUserPosition(inviteOptMessage);
                    break;
                case 8217:
                    setPeopleNumber(inviteOptMessage.count);
                    break;
                case 8218:
                    if (listener != null) {
                        listener.onRoomStateChanged();
                    }
                    break;
                case 8219:
                    hostInfoView.setMicSwitch(inviteOptMessage.mute);
                    break;
                case 8222:
                    // A pos of -1 sends the face to the host card. Any other pos is matched by rid
                    // against roomInfo.positions, and only the first matching seat is updated.
                    if (roomInfo != null && inviteOptMessage.faceInfo != null) {
                        if (-1 == inviteOptMessage.pos) {
                            hostInfoView.updateFace(inviteOptMessage.faceInfo, message);
                            break;
                        }
                        List<VoiceRoomInfo.MicPosition> positions = roomInfo.positions;
                        for (VoiceRoomInfo.MicPosition mic : positions) {
                            if (inviteOptMessage.rid == mic.rid) {
                                mic.faceInfo = inviteOptMessage.faceInfo;
                                mic.lastMessage = message;
                                // The face grid is bound to roomInfo.positions, so the row to
                                // refresh is the seat's own index field, not its place in the user
                                // adapter's list.
                                faceAdapter.notifyItemChanged(mic.index);
                                break;
                            }
                        }
                    }
                    break;
            }
        }
    }

    private void setPeopleNumber(String number) {
        peopleNumberText.setText(number);
    }

    /**
     * 重置用户占座位状态
     */
    private void resetUserPosition(VoiceInviteOptMessage inviteOptDMMessage) {
        List<VoiceRoomInfo.MicPosition> positions  = userListAdapter.getData();
        if (!isValidSeatIndex(positions, inviteOptDMMessage.pos)) {
            return;
        }
        VoiceRoomInfo.MicPosition position = positions.get(inviteOptDMMessage.pos);
        position.rid = 0;
        position.nickName = "";
        position.status = 1; //1为方便判断占座位信息
        position.image = "";
        position.mute = 0;
        // The whole list is given back to the adapter, which redraws it with the changed seat.
        userListAdapter.setNewData(positions);
    }

    /**
     * 更新占麦用户队列信息
     */
    private void updateUserPosition(VoiceInviteOptMessage inviteOptDMMessage) {
        List<VoiceRoomInfo.MicPosition> positions  = userListAdapter.getData();
        if (!isValidSeatIndex(positions, inviteOptDMMessage.pos)) {
            return;
        }
        VoiceRoomInfo.MicPosition position = positions.get(inviteOptDMMessage.pos);
        position.rid = inviteOptDMMessage.rid;
        position.nickName = inviteOptDMMessage.nickName;
        position.status = inviteOptDMMessage.status;
        position.image = inviteOptDMMessage.avatar;
        position.mute = inviteOptDMMessage.mute;
        position.gender = inviteOptDMMessage.gender;
        userListAdapter.setNewData(positions);
    }


    /**
     * With eight seats, indexes 0 to 7 pass, and -1 or 8 fail. A null list always fails.
     */
    private static boolean isValidSeatIndex(List<VoiceRoomInfo.MicPosition> positions, int index) {
        return positions != null && index >= 0 && index < positions.size();
    }

    public void onWkMessageReceived(WukongMessage message) {

    }

    /**
     * Returns the adapter's data list. Before setRoomInfo, or when that list is null, it returns a
     * new empty list, so callers can iterate without a null check.
     */
    public List<VoiceRoomInfo.MicPosition> getUserList() {
        if (userListAdapter != null && userListAdapter.getData() != null) {
            return userListAdapter.getData();
        }

        return new ArrayList<>();

    }

    /**
     * Only the notice is written back to roomInfo; the new title changes only the text view.
     */
    public void setTitleAndNotice(String titleStr, String mNoticeStr) {
        titleText.setText(titleStr);
        noticeText.setText(mNoticeStr);
        if (roomInfo != null) {
            roomInfo.notice = mNoticeStr;
        }
    }

    /**
     * 将用户音量回调数据ui显示
     */
    public void updateVolumeInfo(IRtcEngineEventHandler.AudioVolumeInfo[] speakers) {
        long curTime = System.currentTimeMillis();
        if ((curTime - lastVolumeTime) < volumeInterval) {
            return;
        }
        if (speakers != null) {
            for (IRtcEngineEventHandler.AudioVolumeInfo info : speakers) {
                // A uid of 0 is treated as the current user. If the user owns the room, the volume
                // goes to the host card. Otherwise the array element's uid is rewritten to myRid,
                // so the seat lookup below finds the user's own seat.
                if (info.uid == 0) {
                    if (myRid != 0) {
                        if (roomInfo != null) {
                            if (myRid == roomInfo.roomId) {
                                hostInfoView.setHostVoiceStatus(info.volume);
                                // Continues with the remaining speakers in this array.
                                continue;
                            } else {
                                info.uid = myRid;
                            }
                        }
                    }
                } else if (roomInfo != null && info.uid == roomInfo.roomId) {
                    hostInfoView.setHostVoiceStatus(info.volume);
                    continue;
                }

                // Speakers that match no seat are skipped.
                int position = findUserPosition(info.uid);
                if (position >= 0) {
                    List<VoiceRoomInfo.MicPosition> positions  = userListAdapter.getData();
                    VoiceRoomInfo.MicPosition position1 = positions.get(position);
                    position1.volume = info.volume;
                    userListAdapter.setNewData(positions);
                    // The throttle clock moves only when a seat volume is written. A callback that
                    // only updates the host card does not delay the next one.
                    lastVolumeTime = System.currentTimeMillis();
                }

            }
        }
    }

    /**
     * 在座位列表中查找用户位置
     */
    public int findUserPosition(int uid) {
        List<VoiceRoomInfo.MicPosition> users = getUserList();
        for (int i = 0; i < users.size(); i++) {
            VoiceRoomInfo.MicPosition position = users.get(i);
            if (position.rid == uid) {
                return i;
            }
        }

        return -1;
    }

    @Override
    public void onAttentionClick(boolean isAttention) {
        if (listener != null) {
            listener.onFollowChanged(isAttention);
        }
    }

    /**
     * Pushes a follow state into the host card, for example after the listener has handled
     * onFollowChanged.
     */
    public void setAttention(boolean attention) {
        hostInfoView.setAttentionState(attention);
    }

    /**
     * Levels 1 to 8 each get their own icon. Any other value, such as 0 or 9, keeps the default
     * icon loaded first.
     */
    private Drawable getLevelDrawable(int level) {
        Drawable drawable = this.getResources().getDrawable(R.drawable.ic_voice_room_level_default);
        switch (level) {
            case 1:
                drawable = this.getResources().getDrawable(R.drawable.ic_voice_room_level_1);break;
            case 2:
                drawable = this.getResources().getDrawable(R.drawable.ic_voice_room_level_2);break;
            case 3:
                drawable = this.getResources().getDrawable(R.drawable.ic_voice_room_level_3);break;
            case 4:
                drawable = this.getResources().getDrawable(R.drawable.ic_voice_room_level_4);break;
            case 5:
                drawable = this.getResources().getDrawable(R.drawable.ic_voice_room_level_5);break;
            case 6:
                drawable = this.getResources().getDrawable(R.drawable.ic_voice_room_level_6);break;
            case 7:
                drawable = this.getResources().getDrawable(R.drawable.ic_voice_room_level_7);break;
            case 8:
                drawable = this.getResources().getDrawable(R.drawable.ic_voice_room_level_8);break;
        }
        return drawable;
    }

    /**
     * Callbacks this view raises. Every call site checks for a null listener, so leaving it unset
     * just drops the events.
     */
    public interface TitleEventListener {
        void onNoticeChanged(String notice);
        void onBackClick();
        void onMoreClick();
        void onPeopleNumberClick();
        void onHostPortraitClick();
        void onTitleClick();
        void onUserItemClick(int position, int option, int viewType);
        void onDmMessage(boolean isCancel, DMMessage message);
        void onFollowChanged(boolean attention);
        void onRoomStateChanged();
    }

}
