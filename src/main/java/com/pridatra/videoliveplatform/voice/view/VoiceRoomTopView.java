/*
 * Hosts the voice room's top overlay: an online-user list, a user profile card, an admin list, a
 * "more" menu, a brief apply-success banner and the share, encryption and notice dialogs. Child
 * views report taps through the interfaces this class implements, and it forwards them to a single
 * TopViewEventListener, adding dialogs or hiding panels on the way. The host must call setRoomInfo
 * and setShareConfig first, because joining and sharing read those fields. A shared
 * outsideTouchView field names the panel that a tap outside it should close, and
 * dispatchTouchEvent checks it before any child sees the touch.
 */
package com.pridatra.videoliveplatform.voice.view;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.pridatra.share.sharedialog.ShareDialog;
import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.voice.adapter.VoiceRoomOnLineUserListAdapter;
import com.pridatra.videoliveplatform.voice.data.entity.bean.JoinRoomRequest;
import com.pridatra.videoliveplatform.voice.data.entity.bean.VoiceLinkInfo;
import com.pridatra.videoliveplatform.voice.data.entity.bean.VoiceMemberList;
import com.pridatra.videoliveplatform.voice.data.entity.bean.VoiceQueueList;
import com.pridatra.videoliveplatform.voice.data.entity.bean.VoiceRoomInfo;
import com.pridatra.videoliveplatform.voice.data.entity.bean.VoiceRoomUserInfo;
import com.pridatra.videoliveplatform.voice.listener.ViewClickListener;
import com.pridatra.videoliveplatform.voice.view.dialog.NoticeDialog;
import com.pridatra.videoliveplatform.voice.view.dialog.PasswordDialog;
import tv.panda.videoliveplatform.AppServices;

import java.util.List;

import tv.panda.uikit.dialog.AlertDialog;
import tv.panda.utils.ToastUtil;

public class VoiceRoomTopView extends FrameLayout implements View.OnClickListener, ViewClickListener, VoiceRoomMoreView.MoreViewEventListener, VoiceRoomUserInfoView.UserInfoViewEventListener {
    private Context context;
    private Activity activity;
    private FrameLayout userListRoot;
    private RecyclerView userListView;
    private VoiceRoomUserInfoView userInfoView;
    private VoiceRoomAdminListView adminListView;
    private VoiceRoomMoreView moreView;
    /**
     * Panel that a tap outside it hides. It is set by setRoomAdminList, showMoreView, setUserInfo
     * and onAdminViewed, and read in dispatchTouchEvent.
     */
    private View outsideTouchView;
    private AppServices mainApp;
    private VoiceRoomOnLineUserListAdapter userAdapter;
    /**
     * Null until setRoomInfo is called; the join requests and the share dialog are skipped while
     * it is null.
     */
    private VoiceRoomInfo roomInfo;
    /**
     * Every forwarding method null-checks this, so events are silently dropped until
     * setTopViewEventListener is called.
     */
    private TopViewEventListener eventListener;
    /**
     * Null until setShareConfig is called; showShareDialog then shows a network-error toast
     * instead of the dialog.
     */
    private VoiceLinkInfo shareConfig;

    interface TopViewEventListener {
        void onJoinRoom(JoinRoomRequest request);

        void onQuitRoom();

        void onReport();

        void onManager();

        void onInviteUpper();

        void onManagerToggle();

        void onItemClick(View view, int adapterPosition, int position, int itemType);

        void onSendGift(String avatar, String nickName, int rid);

        void onFollowToggle(boolean isFollow, int rid);

        void onUserMenuClick(int id, int position, int itemType);

        void onReportUser(int targetRid);

        void onNoticeUpdate(String notice);
    }

    private FrameLayout applySuccessView;

    public VoiceRoomTopView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public VoiceRoomTopView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public VoiceRoomTopView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.fl_voice_user_list_root) {
            userListRoot.setVisibility(GONE);
        }
    }

    @Override
    public void onQuitRoom() {
        if (eventListener != null) {
            eventListener.onQuitRoom();
        }
    }

    @Override
    public void onReport() {
        if (eventListener != null) {
            eventListener.onReport();
        }
    }

    @Override
    public void onManager() {
        if (eventListener != null) {
            eventListener.onManager();
        }
    }

    @Override
    public void onShare() {
        showShareDialog();
    }

    @Override
    public void onEncryptToggled(boolean isEncrypt) {
        if (isEncrypt) {
            final PasswordDialog encryptDialog = new PasswordDialog(getContext());
            encryptDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (encryptDialog.isConfirmed()) {
                        if (eventListener != null && roomInfo != null) {
                            eventListener.onJoinRoom(JoinRoomRequest.createWithPassword(roomInfo.roomIdText, encryptDialog.getPassword()));
                        }
                    }
                }
            });
            encryptDialog.show();
        } else {
            final AlertDialog alertDialog = new AlertDialog(getContext(),
                    getContext().getText(R.string.voice_decrypt_dialog_content),
                    getContext().getText(R.string.voice_decrypt_dialog_yes),
                    getContext().getText(R.string.voice_decrypt_dialog_no),
                    AlertDialog.DEFAULT_BTN.DEFAULT_YES);
            alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {

                    // Only the continue button counts. Dismissing with the other button or with
                    // back leaves the room state unchanged.
                    if (alertDialog.getClickedButtonId() == R.id.button_continue) {
                        if (eventListener != null && roomInfo != null) {
                            eventListener.onJoinRoom(JoinRoomRequest.create(roomInfo.roomIdText));
                        }
                    }
                }
            });
            alertDialog.show();
        }
    }

    /**
     * Shows the banner and hides it again when the 2000 ms timer finishes; the 1000 ms tick
     * interval only drives the empty onTick.
     */
    public void showApplySuccessView() {
        applySuccessView.setVisibility(VISIBLE);
        new CountDownTimer(2000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                applySuccessView.setVisibility(GONE);
            }
        }.start();


    }

    /**
     * Only a card that is currently showing is updated. updateFollowState, by contrast, updates
     * the card whether it is visible or not.
     */
    public void setFollowState(boolean isFollowed) {
        if (userInfoView != null) {
            if (userInfoView.getVisibility() == VISIBLE) {
                userInfoView.setFollowState(isFollowed);
            }
        }
    }

    /**
     * Registers the admin list as the outside-touch target before showing it, so the next tap
     * outside the list closes it.
     */
    public void setRoomAdminList(VoiceQueueList voiceRoomAdminList) {
        setOnTouchOutsideViewListener(adminListView);
        adminListView.setVisibility(VISIBLE);
        adminListView.setManagerList(voiceRoomAdminList);
    }

    @Override
    public void onClick(View view, int id, int position, int itemType) {
        if (eventListener != null) {
            eventListener.onItemClick(view, id, position, itemType);
        }
    }

    public boolean getAdminListViewVisibility() {
        return adminListView.getVisibility() == VISIBLE;
    }

    public void setShareConfig(VoiceLinkInfo shareConfig) {
        this.shareConfig = shareConfig;
    }

    public void setTopViewEventListener(TopViewEventListener listener) {
        this.eventListener = listener;
    }

    /**
     * The casts require an Activity context whose Application implements AppServices; any other
     * context throws ClassCastException during inflation. Every later findViewById result depends
     * on layout_voice_room_top containing these ids.
     */
    private void initView(Context context) {
        this.context = context;
        activity = (Activity) context;
        mainApp = (AppServices) context.getApplicationContext();
        View view = LayoutInflater.from(context).inflate(R.layout.layout_voice_room_top, this);
        userListRoot = (FrameLayout) view.findViewById(R.id.fl_voice_user_list_root);
        userListRoot.setOnClickListener(this);
        userListView = (RecyclerView) view.findViewById(R.id.rv_voice_user_list);
        userInfoView = (VoiceRoomUserInfoView) view.findViewById(R.id.view_user_info);
        userInfoView.setUserInfoViewEventListener(this);
        moreView = (VoiceRoomMoreView) view.findViewById(R.id.view_voice_more);
        moreView.setIOnMoreViewEventListener(this);
        applySuccessView = (FrameLayout) view.findViewById(R.id.fl_voice_applay_succ_view);
        adminListView = (VoiceRoomAdminListView) view.findViewById(R.id.view_manager_list);
        adminListView.setOnItemClickListener(this);
    }

    /**
     * Each call builds a new adapter and layout manager, replacing the list shown before rather
     * than merging with it.
     */
    public void setUserList(List<VoiceMemberList.VoiceMember> listBeans) {
        userListRoot.setVisibility(VISIBLE);
        userListView.setVisibility(VISIBLE);
        userAdapter = new VoiceRoomOnLineUserListAdapter(R.layout.layout_voice_item_user_list, listBeans, mainApp);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        userListView.setLayoutManager(linearLayoutManager);
        userListView.setAdapter(userAdapter);
        userAdapter.setOnUserActionListener(new ViewClickListener() {
            @Override
            public void onClick(View view, int id, int position, int itemType) {
                if (eventListener != null) {
                    VoiceMemberList.VoiceMember userInfo = userAdapter.getItem(position);
                    // Maps the member's flag to the item type sent upward. For example, a member
                    // with flag 2 is reported as type 2, flag 1 as type 6, and any other flag as
                    // type 4.
                    int type;
                    if (userInfo.flag == 1) {
                        type = 6;
                    } else if (userInfo.flag == 2) {
                        type = 2;
                    } else {
                        type = 4;
                    }
                    eventListener.onUserMenuClick(id, position, type);
                }
            }
        });
    }

    public void setRoomInfo(VoiceRoomInfo voiceRoomInfo) {
        this.roomInfo = voiceRoomInfo;
        moreView.setRoomInfo(voiceRoomInfo);
    }

    public void resetMoreView() {
        moreView.toggleEncryption();
    }

    public void showNoticeDialog(String notice, boolean canEdit) {
        NoticeDialog noticeDialog = new NoticeDialog((Activity) getContext(), notice, canEdit);
        noticeDialog.setListener(new NoticeDialog.NoticeConfirmListener() {
            @Override
            public void onConfirm(String content) {
                if (eventListener != null) {
                    eventListener.onNoticeUpdate(content);
                }
            }
        });
        noticeDialog.show();
    }

    public void showMoreView(boolean type) {
        setOnTouchOutsideViewListener(moreView);
        moreView.showMenu(type);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * Closes one layer per back press, in this priority: profile card, user list, admin list, more
     * menu. It returns false when none of them is visible so the caller can handle back itself.
     */
    public boolean handleBackPress() {
        boolean handled = true;
        if (userInfoView.getVisibility() == VISIBLE) {
            userInfoView.setVisibility(GONE);
        } else if (userListRoot.getVisibility() == VISIBLE) {
            userListRoot.setVisibility(GONE);
        } else if (adminListView.getVisibility() == VISIBLE) {
            adminListView.setVisibility(GONE);
        } else if (moreView.getVisibility() == VISIBLE) {
            moreView.setVisibility(GONE);
        } else {
            handled = false;
        }
        return handled;
    }

    public void setUserInfo(VoiceRoomUserInfo userInfo, int itemType, int position) {
        setOnTouchOutsideViewListener(userInfoView);
        userInfoView.setUserInfo(userInfo, itemType, position);
    }

    @Override
    public void onReportUser(int targetRid) {
        if (eventListener != null) {
            eventListener.onReportUser(targetRid);
        }
    }

    @Override
    public void onManagerToggle() {
        if (eventListener != null) {
            eventListener.onManagerToggle();
        }
    }

    @Override
    public void onSendGift(String avatar, String nickName, int targetRid) {
        // Hides the online-user list before the gift flow starts, so the gift UI is not covered by
        // it.
        if (userListRoot != null && userListRoot.getVisibility() == VISIBLE) {
            userListRoot.setVisibility(GONE);
        }
        if (eventListener != null) {
            eventListener.onSendGift(avatar, nickName, targetRid);
        }
    }

    @Override
    public void onFollowToggle(boolean isFollowed, int targetRid) {

        if (eventListener != null) {
            eventListener.onFollowToggle(isFollowed, targetRid);
        }
    }

    @Override
    public void onInviteUpper() {
        if (eventListener != null) {
            eventListener.onInviteUpper();
        }
    }

    @Override
    public void onAdminViewed() {
        // Called after a manager toggle from the profile card; if the admin list is showing by
        // then, it becomes the panel closed by an outside tap.
        if (adminListView.getVisibility() == VISIBLE) {
            outsideTouchView = this.adminListView;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN is checked, so one tap decides. A down outside the target panel's
        // global visible rect hides the panel and is consumed, so the view underneath never gets
        // the tap.
        if (ev.getAction() == MotionEvent.ACTION_DOWN && outsideTouchView != null) {
            if (outsideTouchView.getVisibility() == VISIBLE) {
                Rect rect = new Rect();
                outsideTouchView.getGlobalVisibleRect(rect);
                if (!rect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                    outsideTouchView.setVisibility(GONE);
                    // If the admin list is still visible after the hidden panel (for example a
                    // profile card opened over it), the admin list becomes the next outside-touch
                    // target, so a second outside tap closes it too.
                    if (adminListView.getVisibility() == VISIBLE) {
                        outsideTouchView = adminListView;
                    }
                    return true;  //返回true，不再向下传递
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    public void setOnTouchOutsideViewListener(View v) {
        this.outsideTouchView = v;
    }

    public void updateFollowState(boolean IsFollowed) {
        userInfoView.setFollowState(IsFollowed);
    }

    private void showShareDialog() {
        // Sharing needs a valid share config and a non-empty room id, because the share URL is
        // built from both; otherwise only a toast is shown.
        if (shareConfig == null || !shareConfig.isValid() || roomInfo == null || TextUtils.isEmpty(roomInfo.roomIdText)) {
            ToastUtil.show(getContext(), R.string.fail_for_network_error);
            return;
        }

        ShareDialog shareDialog = new ShareDialog(activity, R.style.simple_bubble_message_dialog, mainApp);
        if (!TextUtils.isEmpty(roomInfo.title)) {
            shareDialog.setShareTitle(roomInfo.title);
        }
        shareDialog.setShareText(shareConfig.text);
        shareDialog.setImageUrl(roomInfo.image);

        shareDialog.setShareUrl(shareConfig.buildUrl(roomInfo.roomIdText));
        Window win = shareDialog.getWindow();

        // Anchors the dialog at the top-left and gives it the size of the activity's visible
        // display frame, so it covers the visible area as one full panel.
        win.setGravity(Gravity.LEFT | Gravity.TOP);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        WindowManager.LayoutParams originParams = win.getAttributes();
        params.copyFrom(originParams);


        Rect frame = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        // A top of 0 means the frame still includes the status bar. The platform status_bar_height
        // dimen then moves the top down; for example, a 0..1920 frame with a 72 px bar gives a
        // dialog height of 1848. If the resource is missing, the frame is used unchanged.
        if (frame.top == 0) {
            int statusBarHeight = -1;
            //获取 status_bar_height 资源的ID
            int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                //根据资源 ID 获取响应的尺寸值
                statusBarHeight = getResources().getDimensionPixelSize(resourceId);
            }
            if (statusBarHeight > 0) {
                frame.top = statusBarHeight;
            }
        }
        params.width = frame.width();
        params.height = frame.height();

        win.setAttributes(params);
        // Zero clears the window animation resource, so the dialog appears without a transition.
        win.setWindowAnimations(0);
        shareDialog.show();
    }

}
