/*
 * Runs the bottom bar of a voice room. It builds the buttons, chat input, danmu list and banner
 * from one layout, and inflates the gift panel, dynamic-face panel, gift-show strip and Lottie
 * effect view from ViewStubs on first use. It reports user actions to a BottomViewEventListener.
 * Seat state arrives three ways: setRoomInfo and refreshSeatState scan the room's mic positions
 * for the current user's rid, dispatchMessage handles danmu notices, and onWkNotice handles
 * redirect notices, and all three drive the same button updates or applyUpperState. myRid and
 * roomRid are filled only by setRoomInfo, so it must run before the other seat updates can tell
 * the user's own room apart. Room info, the prop list and the face pack are cached so that panels
 * built later still receive them.
 */
package com.pridatra.videoliveplatform.voice.view;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.FrameLayout;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.chat.receiver.ReceiverTypeResolver;
import com.pridatra.videoliveplatform.model.chat.Message;
import com.pridatra.videoliveplatform.model.gift.GiftDataInfo;
import com.pridatra.videoliveplatform.model.room.PropInfo;
import com.pridatra.videoliveplatform.room.view.LiveRoomLayout;
import com.pridatra.videoliveplatform.room.view.extend.VerticalBannerLayout;
import com.pridatra.videoliveplatform.room.view.extend.chat.GiftShowLayout;
import com.pridatra.videoliveplatform.room.view.player.LottieGiftEffectView;
import com.pridatra.videoliveplatform.voice.data.entity.bean.EmoticonPack;
import com.pridatra.videoliveplatform.voice.data.entity.bean.GiftRequest;
import com.pridatra.videoliveplatform.voice.data.entity.bean.RoomLevelConfig;
import com.pridatra.videoliveplatform.voice.data.entity.bean.VoiceInviteOptMessage;
import com.pridatra.videoliveplatform.voice.data.entity.bean.VoiceRoomInfo;
import com.pridatra.videoliveplatform.voice.data.request.EmojiSendRequest;
import com.pridatra.videoliveplatform.wukong.entity.notice.RoomRedirectMessage;

import java.util.List;

import tv.panda.dm.logic.entity.DMMessage;
import tv.panda.utils.DisplayUtils;
import tv.panda.utils.ToastUtil;
import tv.panda.videoliveplatform.AppServices;
import tv.panda.videoliveplatform.model.wk.WukongMessage;

/**
 * Registered as the click listener for the four bar buttons; onClick dispatches on the view id.
 */
public class VoiceRoomBottomView extends FrameLayout implements View.OnClickListener {
    private BottomViewEventListener bottomViewListener;
    private Button upperDownButton;
    private Button micSwitchButton;
    private Button giftButton;
    private VoiceGiftPanelLayout giftPanel;
    private GiftShowLayout giftShowLayout;
    private VoiceBannerView bannerView;
    private VerticalBannerLayout bannerLayout;
    private VoiceDanmuLayout danmuLayout;
    private VoiceChatInputLayout chatInputLayout;
    private List<PropInfo.PropData> propList;
    private VoiceRoomInfo roomInfo;
    private VoiceLiveRoomLayout.VoiceLiveRoomListener liveRoomListener;
    private Button dynamicFaceButton;
    private LottieGiftEffectView lottieGiftView;
    private DynamicFacePanelLayout dynamicFacePanel;
    /**
     * Cached emoticon pack, applied to the face panel when that panel is first inflated.
     */
    private EmoticonPack dynamicFaceConf;
    /**
     * Starts true, and applyUpperState sets it back to true on every seat change; toggleMic flips
     * it, and the seat scans set it from the position's mute flag.
     */
    private boolean micMuted = true;
    /**
     * The current user's rid and the room's id, both set only in setRoomInfo; equal values mean
     * the user is in their own room. Before setRoomInfo both are 0, so every own-room check takes
     * the own-room branch.
     */
    private int myRid;
    private int roomRid;
    private Activity activity;
    private Context context;
    private AppServices app;

    public VoiceRoomBottomView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public VoiceRoomBottomView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public VoiceRoomBottomView(@NonNull Context context, @Nullable AttributeSet attrs,
                               int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void setBottomViewEventListener(BottomViewEventListener lis) {
        bottomViewListener = lis;
    }

    private void init(Context context) {
        // The context must be an Activity and its application must implement AppServices, or these
        // casts throw ClassCastException; the Activity is kept for runOnUiThread in
        // onChannelJoined.
        activity = (Activity) context;
        this.context = context;
        app = (AppServices) context.getApplicationContext();

        // Inflating with this view as root attaches the layout to the bar, so the later
        // findViewById calls on this view reach the same children.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_voice_room_bottom, this);
        upperDownButton = (Button) view.findViewById(R.id.btn_voice_upper_down);
        micSwitchButton = (Button) view.findViewById(R.id.btn_voice_mic_switch);
        giftButton = (Button) view.findViewById(R.id.btn_voice_gift);
        dynamicFaceButton = (Button) view.findViewById(R.id.btn_voice_dynamic_face);
        bannerView = (VoiceBannerView) view.findViewById(R.id.voice_banner_view);

        //加点击事件
        upperDownButton.setOnClickListener(this);
        micSwitchButton.setOnClickListener(this);
        giftButton.setOnClickListener(this);
        dynamicFaceButton.setOnClickListener(this);

        danmuLayout = (VoiceDanmuLayout) findViewById(R.id.layout_danmu);
        danmuLayout.setDanmuListener(new VoiceDanmuLayout.DanmuListener() {
            @Override
            public void onAuditRequested(String rid, String audit) {
                if(bottomViewListener!=null) {
                    // parseInt throws NumberFormatException when rid is not a decimal integer, so
                    // audit requests need numeric rids.
                    bottomViewListener.onDanmuAudit(Integer.parseInt(rid), audit);
                }
            }

            @Override
            public void onDanmuItemAction(int position, int rid, int type, String content) {
                if(bottomViewListener!=null) {
                    // The arguments pass through in order, so the listener's first parameter
                    // receives the list position.
                    bottomViewListener.onDanmuReport(position, rid, type, content);
                }
            }
        });

        findViewById(R.id.tv_input_outer).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // chatInputLayout is assigned further down in init, but this body runs only on a
                // later tap, after init has finished.
                chatInputLayout.setVisibility(VISIBLE);
                chatInputLayout.setInputMode(2);
            }
        });

        bannerLayout = (VerticalBannerLayout) findViewById(R.id.vertical_banner_layout);
        // liveRoomListener is still null during construction; setLiveRoomEventListener hands the
        // real listener to the banner afterwards.
        bannerLayout.setLiveRoomEventListener(liveRoomListener);
        bannerLayout.setTouchable(true);

        chatInputLayout = (VoiceChatInputLayout) findViewById(R.id.layout_input);
        chatInputLayout.setEventListener(new VoiceChatInputLayout.InputListener() {
            @Override
            public boolean validateMessage(String content) {
                // With no listener set, every message is rejected and the input layout sees false.
                return bottomViewListener!=null ? bottomViewListener.onChatSend(content) :false;
            }

            @Override
            public void sendChatColored(String text, String color) {
                danmuLayout.sendColoredNotice(text, color);
            }

            @Override
            public void sendTitle(String title) {
                if(bottomViewListener!=null) {
                    bottomViewListener.onChatTitleClick(title);
                }
            }
        });
    }

    public void setLiveRoomEventListener(LiveRoomLayout.RoomEventListener eventListener) {
        // The cast throws ClassCastException unless the listener is a VoiceLiveRoomListener; the
        // cached value feeds panels inflated later and supplies the Lottie view's room id.
        liveRoomListener = (VoiceLiveRoomLayout.VoiceLiveRoomListener) eventListener;

        if(bannerLayout != null){
            bannerLayout.setLiveRoomEventListener(eventListener);
        }

    }

    private void inflateGiftPanel() {
        // A ViewStub is replaced by its layout when inflated, so the stub can be looked up only
        // once; the null check limits this to a single inflate.
        if (giftPanel == null) {
            giftPanel = (VoiceGiftPanelLayout) ((ViewStub) findViewById(R.id.gift_layout_with_pack))
                    .inflate();
            giftPanel.setListener(new VoiceGiftPanelLayout.GiftPanelListener() {
                @Override
                public void onPanelVisibilityChanged(boolean shown) {
                }

                @Override
                public void onPanelShown() {
                }

                @Override
                public void onSendGift(GiftRequest requestKey) {
                    if(bottomViewListener!=null) {
                        bottomViewListener.onGiftSent(requestKey);
                    }
                }
            });
            giftPanel.setLiveRoomEventListener(liveRoomListener);
            // The cached room info and prop list are applied here because either may have been set
            // before the panel existed; the panel then starts hidden.
            giftPanel.setRoomInfo(roomInfo);
            giftPanel.setVisibility(GONE);
            giftPanel.showPropList(propList);
        }
    }

    public void setPropList(List<PropInfo.PropData> propList) {
        // Kept so that a gift panel or gift-show strip inflated later gets the list; views already
        // built are updated now.
        this.propList = propList;
        if (giftPanel != null) {
            giftPanel.showPropList(propList);
        }

        if (giftShowLayout != null) {
            giftShowLayout.setPropList(this.propList);
        }
    }

    public void resetGiftPanel() {
        if (giftPanel != null) {
            // Refreshes the panel through its onPanelShown hook; before the panel is inflated this
            // does nothing.
            giftPanel.onPanelShown();
        }
    }

    public void pushDanmu(boolean self, DMMessage message) {
        // A null message or a missing danmu layout drops the call.
        if (danmuLayout != null && message != null) {
            danmuLayout.sendDanmu(message);
        }
    }

    public void setVoiceConf(RoomLevelConfig levelConf) {
        if(danmuLayout!=null) {
            danmuLayout.setVoiceConf(levelConf);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_voice_upper_down) {
            if(bottomViewListener!=null) {
                // The button's text doubles as the up/down state. When it reads the voice_upper
                // string (case ignored), the click asks to go up; otherwise it asks to go down.
                // setRoomInfo and applyUpperState keep the text in step.
                if (getResources().getString(R.string.voice_upper).equalsIgnoreCase(upperDownButton.getText()
                        .toString())) {
                    bottomViewListener.onUpperDownClicked(true);
                } else {
                    bottomViewListener.onUpperDownClicked(false);
                }
            }
        } else if (id == R.id.btn_voice_mic_switch) {
            if(bottomViewListener!=null) {
                // The listener receives the muted state the mic is about to take, since toggleMic
                // runs next: with micMuted true it receives false, then micMuted becomes false.
                bottomViewListener.onMicSwitched(!micMuted);
            }
            toggleMic();
        } else if (id == R.id.btn_voice_gift) {
            if(bottomViewListener!=null) {
                bottomViewListener.onGiftClicked();
            }
            // The button toggles the panel. A visible panel is hidden. A hidden panel is shown
            // only when it reports its data ready; otherwise a toast appears.
            inflateGiftPanel();
            if (giftPanel.getVisibility() == VISIBLE) {
                hideGiftPanel();
            } else {
                if (giftPanel.isPanelShowing()) {
                    giftPanel.setVisibility(VISIBLE);
                } else {
                    ToastUtil.show(getContext(), getContext().getString(R.string.gift_data_error_msg));
                }
            }
        } else if (id == R.id.btn_voice_dynamic_face) {
            if(bottomViewListener!=null) {
                bottomViewListener.onDynamicFaceClicked();
            }
            // The same toggle as the gift button, gated on the face panel's hasData.
            inflateDynamicFacePanel();
            if(dynamicFacePanel.getVisibility()==VISIBLE){
                dynamicFacePanel.setVisibility(GONE);
            } else {
                if(dynamicFacePanel.hasData()) {
                    dynamicFacePanel.setVisibility(VISIBLE);
                } else {
                    ToastUtil.show(getContext(), "麦上礼物没有准备好, 请稍后再试");
                }
            }
        }
    }

    private void inflateDynamicFacePanel(){
        if(dynamicFacePanel==null) {
            dynamicFacePanel = (DynamicFacePanelLayout) ((ViewStub) findViewById(R.id.stub_dynamic_face)).inflate();
            dynamicFacePanel.setVisibility(GONE);
            dynamicFacePanel.setRoomInfo(roomInfo);
            dynamicFacePanel.setListener(new DynamicFacePanelLayout.FaceRequestListener() {
                @Override
                public void onFaceRequest(EmojiSendRequest request) {
                    if(bottomViewListener!=null) {
                        bottomViewListener.onDynamicFaceSent(request);
                    }
                }
            });

            // Applies a pack set before the panel existed; packs set afterwards go through
            // setDynamicFaceConf.
            if(dynamicFaceConf!=null){
                dynamicFacePanel.setData(dynamicFaceConf.items);
            }
        }
    }

    public void setDynamicFaceConf(EmoticonPack faceConf){
        dynamicFaceConf = faceConf;
        if(dynamicFacePanel!=null) {
            // faceConf is dereferenced only once the panel exists, so a null pack is accepted
            // before inflation.
            dynamicFacePanel.setData(faceConf.items);
        }
    }

    public void hideDynamicFacePanel(){
        if(dynamicFacePanel!=null){
            dynamicFacePanel.setVisibility(GONE);
        }
    }

    public void hideGiftPanel() {
        if (giftPanel != null) {
            if (giftPanel.getVisibility() != GONE) {
                giftPanel.setVisibility(GONE);
            }
            // hidePanel is called even when the panel was already gone.
            giftPanel.hidePanel();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    public void setRoomInfo(VoiceRoomInfo roomInfo) {
        // updateIdentity runs first and goes through danmuLayout, which init always assigns.
        updateIdentity(roomInfo);
        this.roomInfo = roomInfo;

        // These two values decide every own-room check in this class, including those in
        // refreshSeatState and applyUpperState.
        myRid = app.getAccountService().getUserInfo().rid;
        roomRid = roomInfo.roomId;

        //不是自己房间 && 要显示麦上自己显示下麦按钮, 麦下自己显示上麦按钮
        if (myRid != roomRid) {
            // Each seat before the user's own seat hides the face button. If a non-empty list
            // holds no seat for the user, the face button ends hidden and the up/down and mic
            // buttons stay as they were, unlike refreshSeatState, which resets them first.
            for (int i = 0; i < this.roomInfo.positions.size(); i++) {
                VoiceRoomInfo.MicPosition position = this.roomInfo.positions.get(i);
                //用户在麦上
                if (myRid == position.rid) {
                    upperDownButton.setVisibility(View.VISIBLE);
                    dynamicFaceButton.setVisibility(VISIBLE);
                    upperDownButton.setText(getResources().getString(R.string.voice_down));
                    upperDownButton.setBackgroundResource(R.drawable.bg_voice_down);
                    micSwitchButton.setVisibility(View.VISIBLE);
                    // A mute value of 1 shows the mic-on icon, clears micMuted and reports true to
                    // onMicStateChanged. Any other value shows mic-off, sets micMuted and reports
                    // false.
                    if (1 == position.mute) {
                        micSwitchButton.setBackgroundResource(R.drawable.ic_voice_mic_on);
                        micMuted = false;
                        if(bottomViewListener!=null) {
                            bottomViewListener.onMicStateChanged(true);
                        }
                    } else {
                        micSwitchButton.setBackgroundResource(R.drawable.ic_voice_mic_off);
                        micMuted = true;
                        if(bottomViewListener!=null) {
                            bottomViewListener.onMicStateChanged(false);
                        }
                    }
                    // Stops at the first seat holding the user; the updates below still run.
                    break;
                } else {
                    dynamicFaceButton.setVisibility(GONE);
                }
            }
        } else {
            //主播自己进自己房间
            micSwitchButton.setVisibility(View.VISIBLE);
            upperDownButton.setVisibility(View.GONE);
            dynamicFaceButton.setVisibility(VISIBLE);
        }

        // Child views built so far get the new info; views inflated later read the cached field.
        if(giftPanel!=null) {
            giftPanel.setRoomInfo(roomInfo);
        }

        if(bannerView!=null){
            bannerView.setRoomInfo(roomInfo);
        }

        if(dynamicFacePanel!=null){
            dynamicFacePanel.setRoomInfo(roomInfo);
        }

        if(danmuLayout!=null) {
            danmuLayout.setRoomInfo(roomInfo);
        }
    }

    public void setRoomInfo2(VoiceRoomInfo roomInfo) {
        // Only the seat state is refreshed; identity, myRid, roomRid and the child views keep
        // their earlier values.
        this.roomInfo = roomInfo;

        refreshSeatState();
    }

    public void updateIdentity(VoiceRoomInfo roomInfo) {
        Message.MsgReceiverType type = ReceiverTypeResolver.resolveReceiverType(String.valueOf(roomInfo.identity), String.valueOf(roomInfo.spIdentity));
        danmuLayout.setUserIdentity(type);
    }

    public void onChannelJoined(String channelName, int uid) {
        // Posted to the UI thread because refreshSeatState changes views.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                refreshSeatState();
            }
        });
    }

    private void refreshSeatState() {
        // Relies on myRid and roomRid from an earlier setRoomInfo. In another user's room,
        // applyUpperState(false) first puts the bar in the down state and calls
        // onUpperStateChanged(false), even when the scan then finds the user on a seat.
        if (roomInfo != null) {

            //不是自己房间 && 要显示麦上自己显示下麦按钮, 麦下自己显示上麦按钮
            if (myRid != roomRid) {
                //初始化用户状态, 用于多次setRoomInfo
                applyUpperState(false);
                for (int i = 0; i < roomInfo.positions.size(); i++) {
                    VoiceRoomInfo.MicPosition position = roomInfo.positions.get(i);
                    //用户在麦上
                    if (myRid == position.rid) {
                        upperDownButton.setVisibility(View.VISIBLE);
                        dynamicFaceButton.setVisibility(VISIBLE);
                        upperDownButton.setText(getResources().getString(R.string.voice_down));
                        upperDownButton.setBackgroundResource(R.drawable.bg_voice_down);
                        micSwitchButton.setVisibility(View.VISIBLE);
                        if (1 == position.mute) {
                            micSwitchButton.setBackgroundResource(R.drawable.ic_voice_mic_on);
                            micMuted = false;
                            if(bottomViewListener!=null) {
                                bottomViewListener.onMicStateChanged(true);
                            }
                        } else {
                            micSwitchButton.setBackgroundResource(R.drawable.ic_voice_mic_off);
                            micMuted = true;
                            if(bottomViewListener!=null) {
                                bottomViewListener.onMicStateChanged(false);
                            }

                        }
                        // Returns at the user's seat, so later seats no longer touch the face
                        // button.
                        return;
                    } else {
                        dynamicFaceButton.setVisibility(GONE);
                    }
                }
            } else {
                //主播自己进自己房间
                dynamicFaceButton.setVisibility(VISIBLE);
            }
        }
    }

    public void resetMicMute() {
        // Only the flag is reset; the mic icon keeps whatever it showed.
        micMuted = true;
    }

    public void dispatchMessage(DMMessage message) {

        // A message handled by consumeMessage goes no further; any other message goes to both the
        // danmu list and the banner.
        if (!consumeMessage(message)) {
            if (danmuLayout != null) {
                danmuLayout.onDMMessage(message);
            }
            if (bannerLayout != null) {
                bannerLayout.showDanmu(message);
            }
        }
    }


    private boolean consumeMessage(DMMessage message) {
        boolean bConsumed = false;
        int basicType = message.basicType;
        if (21 == basicType) {//对用户麦位操作的通知
            // basicType 21 messages must carry a VoiceInviteOptMessage, or this cast throws.
            VoiceInviteOptMessage inviteOptDMMessage = (VoiceInviteOptMessage) message.data.content;
            switch (message.type) {
                // Types 8212 and 8214 move the user down and 8215 moves the user up, but only when
                // the rid matches the signed-in user. All three are consumed either way, and other
                // types fall through to the danmu list.
                case 8212:
                case 8214:
                    if(inviteOptDMMessage.rid == app.getAccountService().getUserInfo().rid){
                        applyUpperState(false);
                    }
                    bConsumed = true;
                    break;
                case 8215:
                    if(inviteOptDMMessage.rid == app.getAccountService().getUserInfo().rid){
                        applyUpperState(true);
                    }
                    bConsumed = true;
                    break;
                default:
                    break;
            }
        } else if (2 == basicType) {//礼物
            // Type 306 plays the effect, publishes to the danmu presenter, builds the gift-show
            // strip on first use, and copies the recipient's nickname into the gift data as
            // hostname before showing it. Other basicType 2 messages are not consumed.
            if (message.type == 306) {
                playLottieEffect(message);
                danmuLayout.getPresenter().publishDMMessage(message);
                inflateGiftShow();
                GiftDataInfo giftDataInfo = (GiftDataInfo) message.data.content;
                giftDataInfo.hostname = message.data.to.nickName;
                if (giftShowLayout != null) {
                    giftShowLayout.showGiftMessage(message);
                }
                bConsumed = true;
            }
        } else if (15 == message.basicType) {
            // basicType 15 is consumed only when the Lottie view accepted it.
            if (playLottieEffect(message)) {
                bConsumed = true;
            }
        }
        return bConsumed;
    }

    private boolean playLottieEffect(DMMessage message) {
        inflateLottieView();
        // Returns false when no Lottie view could be built or the view declined the message.
        return lottieGiftView!=null && lottieGiftView.handleMessage(message);
    }

    private void inflateGiftShow() {
        if (giftShowLayout == null) {
            giftShowLayout = (GiftShowLayout) ((ViewStub) findViewById(R.id.gift_show_viewstub1))
                    .inflate();
            giftShowLayout.setVisibility(VISIBLE);
            // Slots are initialised once, right after inflation, and then the cached prop list is
            // applied.
            giftShowLayout.initSlots();
            giftShowLayout.setPropList(propList);
        }
    }

    public boolean handleBackPressed() {
        boolean shouldKeep = false;

        // The chat input gets the back press first; the gift panel is closed only if the input did
        // not take it. A true result means the press was handled here.
        if (chatInputLayout.handleBackPress()) {
            shouldKeep = true;
        } else {
            if (isGiftPanelShowing()) {
                hideGiftPanel();
                shouldKeep = true;
            }
        }

        return shouldKeep;
    }

    /**
     * 由房间弹出输入框
     */
    public void showChatInput(int form) {
        //显示弹幕输入框
        chatInputLayout.setVisibility(VISIBLE);
        // form passes through unchanged; the inner input tap uses mode 2.
        chatInputLayout.setInputMode(form);
    }

    public void setChatInputBottom(int bottom) {
        chatInputLayout.adjustForKeyboard(bottom);
    }

    public void hideChatInput() {
        chatInputLayout.hideEditBar();
    }

    /**
     * Shows the account's current coin count on the gift panel, if the panel has been built.
     */
    public void updateCoinCount() {
        if (giftPanel != null) {
            giftPanel.onPanelShown();
        }
    }

    private boolean isGiftPanelShowing() {
        return giftPanel != null && giftPanel.getVisibility() == VISIBLE;
    }

    public void onWkNotice(WukongMessage message) {
        // message.data must be a RoomRedirectMessage. With no room info yet, every notice is
        // handled; otherwise toRoom must equal roomIdText.
        RoomRedirectMessage wkNoticeMessageVoiceChat = (RoomRedirectMessage) message.data;

        //只处理属于当前房间的消息
        if(roomInfo==null || wkNoticeMessageVoiceChat.toRoom.equals(roomInfo.roomIdText)) {
            // Type "2" goes up and calls onMicGranted. Types "3" and "6" run onUpMicSuccess. Type
            // "4" goes down. Type "5" goes down and shows the banned toast. Any other type changes
            // no state.
            if ("2".equalsIgnoreCase(wkNoticeMessageVoiceChat.type)) {
                applyUpperState(true);
                if(bottomViewListener!=null) {
                    bottomViewListener.onMicGranted();
                }
            } else if ("3".equalsIgnoreCase(wkNoticeMessageVoiceChat.type)) {
                onUpMicSuccess();
            } else if ("4".equalsIgnoreCase(wkNoticeMessageVoiceChat.type)) {
                applyUpperState(false);
            } else if ("5".equalsIgnoreCase(wkNoticeMessageVoiceChat.type)) {
                applyUpperState(false);
                ToastUtil.show(context, R.string.voice_already_ban_voice);
            } else if ("6".equalsIgnoreCase(wkNoticeMessageVoiceChat.type)) {
                onUpMicSuccess();
            }

            // The notice goes to the danmu list for every type, after any state change.
            if (danmuLayout != null) {
                danmuLayout.sendMessage(message);
            }
        }
    }

    private void onUpMicSuccess() {
        //上麦成功
        if(bottomViewListener!=null) {
            // applyUpperState(true) does not notify the listener, so this is where an upward
            // onUpperStateChanged comes from.
            bottomViewListener.onUpperStateChanged(true);
        }
        ToastUtil.showCenter(context, "上麦成功啦!");
        applyUpperState(true);
    }

    public void toggleMic() {
        // Muting shows a centred toast; unmuting changes only the icon.
        micMuted = !micMuted;
        if (micMuted) {
            micSwitchButton.setBackgroundResource(R.drawable.ic_voice_mic_off);
            ToastUtil.showCenter(context, "您已闭麦");
        } else {
            micSwitchButton.setBackgroundResource(R.drawable.ic_voice_mic_on);
        }
    }

    /**
     * Both branches reset micMuted to true and show the mic-off icon, so a seat change starts
     * muted; only the down branch reports to onUpperStateChanged.
     */
    private void applyUpperState(boolean isUpper) {
        if (isUpper) {//上麦
            micSwitchButton.setVisibility(View.VISIBLE);
            micSwitchButton.setBackgroundResource(R.drawable.ic_voice_mic_off);
            micMuted = true;
            upperDownButton.setText(getResources().getString(R.string.voice_down));
            DisplayUtils.setBackground(upperDownButton, getResources()
                    .getDrawable(R.drawable.bg_voice_down));
        } else {//下麦
            micSwitchButton.setVisibility(View.GONE);
            micSwitchButton.setBackgroundResource(R.drawable.ic_voice_mic_off);
            micMuted = true;
            upperDownButton.setText(getResources().getString(R.string.voice_upper));
            DisplayUtils.setBackground(upperDownButton, getResources()
                    .getDrawable(R.drawable.bg_voice_upper));
            if(bottomViewListener!=null) {
                bottomViewListener.onUpperStateChanged(false);
            }
        }

        //不是自己房间 && 要显示麦上自己显示下麦按钮, 麦下自己显示上麦按钮
        if (myRid != roomRid) {
            // Outside the user's own room the face button follows the seat state; in the own room
            // it is left unchanged.
            if(isUpper) {
                dynamicFaceButton.setVisibility(VISIBLE);
            } else {
                dynamicFaceButton.setVisibility(GONE);
            }
        }
    }

    public void showTargetUser(VoiceRoomInfo.MicPosition position) {
        inflateGiftPanel();
        // The same toggle as the gift button, but without onGiftClicked. An already visible panel
        // is hidden rather than retargeted.
        if (giftPanel.getVisibility() == VISIBLE) {
            hideGiftPanel();
        } else {
            if (giftPanel.isPanelShowing()) {
                giftPanel.setVisibility(VISIBLE);
                giftPanel.showTargetUser(position);
            } else {
                ToastUtil.show(getContext(), getContext().getString(R.string.gift_data_error_msg));
            }
        }
    }

    private void inflateLottieView(){
        if (lottieGiftView == null) {
            ViewStub vs = (ViewStub) findViewById(R.id.lottie_viewstub);
            // When the stub is absent, no view is built and playLottieEffect returns false.
            if(vs!=null) {
                lottieGiftView = (LottieGiftEffectView) vs.inflate();
            }
            if(lottieGiftView!=null) {
                // setLiveRoomEventListener must have been called before this first build, since
                // liveRoomListener is dereferenced here.
                lottieGiftView.setCurrentRoomId(liveRoomListener.getRoomId());
            }
        }
    }

    /**
     * Callbacks to the hosting room. Every call site checks for a null listener, so with none set
     * the bar only updates itself.
     */
    public interface BottomViewEventListener {
        void onMicGranted();
        void onGiftSent(GiftRequest request);
        void onDynamicFaceSent(EmojiSendRequest request);
        boolean onChatSend(String msg);
        void onGiftClicked();
        void onDynamicFaceClicked();
        void onDanmuAudit(int rid, String content);
        void onDanmuReport(int rid, int id, int type, String content);
        void onUpperDownClicked(boolean isUpper);
        void onMicSwitched(boolean isMuted);
        void onUpperStateChanged(boolean isUpper);
        void onMicStateChanged(boolean isMuted);
        void onChatTitleClick(String title);
    }
}
