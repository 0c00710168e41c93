/*
 * Shows a tapped user's profile card, filled from a VoiceRoomUserInfo, and turns taps on its
 * buttons into UserInfoViewEventListener callbacks. setUserInfo decides which controls appear by
 * comparing the viewer's role with the target's and by checking whether the target is the
 * signed-in account. onClick then acts on the stored userInfo, and most actions also hide the
 * card. Follow state is kept only in the follow button's text: setUserInfo and setFollowState
 * write it, and the follow click reads it back.
 */
package com.pridatra.videoliveplatform.voice.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import tv.panda.videoliveplatform.AppServices;
import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.config.ConfigManager;
import com.pridatra.videoliveplatform.group.view.activity.PictureBrowseActivity;
import com.pridatra.videoliveplatform.util.LiveRoomNavigator;
import com.pridatra.videoliveplatform.voice.data.entity.bean.VoiceRoomUserInfo;
import com.pridatra.videoliveplatform.voice.view.dialog.ReportDialog;

import java.util.ArrayList;

import tv.panda.utils.ClickThrottle;
import tv.panda.utils.ToastUtil;

public class VoiceRoomUserInfoView extends FrameLayout implements View.OnClickListener {
    private Context context;
    private AppServices mainApp;
    private UserInfoViewEventListener eventListener;
    private ImageView portraitView;
    private TextView nameText;
    private ImageView sexIcon;
    private TextView birthdayText;
    private ImageView levelIcon;
    private Button inviteButton;
    private TextView followText;
    private TextView followNumberText;
    private TextView adminText;
    private LinearLayout bottomLayout;
    private TextView reportText;
    private View dividerView;
    private View bottomDivider;
    private TextView managerText;
    /**
     * The user currently shown. It is set by setUserInfo and cleared on detach, and every action
     * that needs the user's data checks it for null first.
     */
    private VoiceRoomUserInfo userInfo;
    interface UserInfoViewEventListener {
        void onReportUser(int targetRid);
        void onSendGift(String avatar, String nickName, int targetRid);
        void onFollowToggle(boolean isFollowed, int targetRid);
        void onManagerToggle();
        void onInviteUpper();
        void onAdminViewed();
    }
    public VoiceRoomUserInfoView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public VoiceRoomUserInfoView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public VoiceRoomUserInfoView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public void setUserInfoViewEventListener(UserInfoViewEventListener userInfoViewEventListener) {
        this.eventListener = userInfoViewEventListener;
    }

    private void initView(Context context) {
        this.context = context;
        mainApp = (AppServices) context.getApplicationContext();
        View view = LayoutInflater.from(context).inflate(R.layout.layout_voice_user_info_view, this);
        view.findViewById(R.id.tv_voice_user_info_report).setOnClickListener(this);
        view.findViewById(R.id.iv_voice_user_info_close).setOnClickListener(this);
        view.findViewById(R.id.tv_voice_user_info_send_gift).setOnClickListener(this);
        view.findViewById(R.id.tv_voice_user_info_msg).setOnClickListener(this);
        view.findViewById(R.id.iv_voice_user_info_portrait).setOnClickListener(this);
        dividerView = view.findViewById(R.id.voice_user_info_divider);
        managerText = (TextView) view.findViewById(R.id.tv_voice_user_info_manager);
        managerText.setOnClickListener(this);
        portraitView = (ImageView) view.findViewById(R.id.iv_voice_user_info_portrait);
        portraitView.setOnClickListener(this);
        nameText = (TextView) view.findViewById(R.id.tv_voice_user_info_name);
        sexIcon = (ImageView) view.findViewById(R.id.iv_voice_user_info_sex);
        birthdayText = (TextView) view.findViewById(R.id.tv_voice_user_info_birthday);
        levelIcon = (ImageView) view.findViewById(R.id.iv_voice_user_info_level);
        inviteButton = (Button) view.findViewById(R.id.btn_voice_user_info_invite_upper);
        followText = (TextView) view.findViewById(R.id.tv_voice_user_info_follow);
        followNumberText = (TextView) view.findViewById(R.id.tv_voice_user_info_follow_number);
        adminText = (TextView) view.findViewById(R.id.iv_voice_user_info_admin);
        bottomLayout = (LinearLayout) view.findViewById(R.id.ll_voice_user_info_bottom_layout);
        reportText = (TextView) view.findViewById(R.id.tv_voice_user_info_report);
        bottomDivider = view.findViewById(R.id.view_voice_user_info_bottom_divider);
        followText.setOnClickListener(this);
        inviteButton.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_voice_user_info_report) {
            // The card hides before the report dialog opens. The dialog is dismissed from
            // onContinue only when a listener is set, and the report is sent only when a user is
            // still stored.
            this.setVisibility(GONE);
            final ReportDialog voiceReportDialog = new ReportDialog(context);
            voiceReportDialog.setListener(new ReportDialog.ReportContinueListener() {
                @Override
                public void onContinue() {
                    if (eventListener != null) {
                        if (userInfo != null) {
                            eventListener.onReportUser(userInfo.rid);
                        }
                        voiceReportDialog.dismiss();
                    }
                }
            });
            voiceReportDialog.show();
        } else if (id == R.id.tv_voice_user_info_manager) {
            if (eventListener != null) {
                // Toggle first, then onAdminViewed, so the second call can see an admin list that
                // the toggle made visible.
                eventListener.onManagerToggle();
                eventListener.onAdminViewed();
            }
            this.setVisibility(GONE);
        } else if (id == R.id.iv_voice_user_info_close) {
            this.setVisibility(GONE);
        } else if (id == R.id.tv_voice_user_info_follow) {
            if (eventListener != null && userInfo != null) {
                // The button text stands for the current state: if it reads the subscribe string,
                // the user isn't followed yet and true (follow) is sent; any other text sends
                // false (unfollow).
                if (getResources().getString(R.string.voice_subscription).equals(followText.getText().toString())) {
                    eventListener.onFollowToggle(true, userInfo.rid);
                } else {
                    eventListener.onFollowToggle(false, userInfo.rid);
                }
            }
        } else if (id == R.id.tv_voice_user_info_send_gift) {
            if (eventListener != null && userInfo != null) {
                eventListener.onSendGift(userInfo.avatar, userInfo.nickName, userInfo.rid);
            }
            this.setVisibility(GONE);
        } else if (id == R.id.btn_voice_user_info_invite_upper) {
            this.setVisibility(GONE);
            if (eventListener != null) {
                eventListener.onInviteUpper();
            }
        } else if (id == R.id.tv_voice_user_info_msg) {
            //屏蔽多次连续点击
            if (userInfo == null || !ClickThrottle.isClickAllowed()) {
                return;
            }
            // The user id is passed as a string, together with the nickname and avatar, to open a
            // private message room with this user.
            LiveRoomNavigator.openMessageRoom((Activity) getContext(), userInfo.nickName, String.valueOf(userInfo.rid), userInfo.avatar);
        } else if (id == R.id.iv_voice_user_info_portrait) {
            if (userInfo != null) {
                ArrayList<PictureBrowseActivity.UriInfo> pictures = new ArrayList<>();
                // Opens the picture browser on one entry, the full-size originAvatar, starting at
                // index 0.
                pictures.add(new PictureBrowseActivity.UriInfo(userInfo.originAvatar, ""));
                PictureBrowseActivity.start(getContext(), pictures, 0);
            }
        }
    }
    public void setUserInfo(VoiceRoomUserInfo userInfo, int itemType, int position) {
        // A null user only shows a toast; the card keeps its previous visibility and contents.
        if (userInfo == null) {
            ToastUtil.show(context, "UserInfo 数据为空");
        } else {
            this.setVisibility(VISIBLE);
            this.userInfo = userInfo;
            int authRole = 0;
            int userRole = 0;
            // Each side's effective role is the larger of identity and spIdentity. For example, a
            // viewer with 60/0 has rank 60 and a target with 30/40 has rank 40, so 60 > 40 shows
            // the manager controls. Equal ranks hide them. authRole and userRole must be non-null.
            if (userInfo.authRole.identity > userInfo.authRole.spIdentity) {
                authRole = userInfo.authRole.identity;
            } else {
                authRole = userInfo.authRole.spIdentity;
            }
            if (userInfo.userRole.identity > userInfo.userRole.spIdentity) {
                userRole = userInfo.userRole.identity;
            } else {
                userRole = userInfo.userRole.spIdentity;
            }
            if (authRole > userRole) {
                managerText.setVisibility(VISIBLE);
                dividerView.setVisibility(VISIBLE);
                // The invite button appears only when the viewer outranks the target and position
                // is negative; a position of 0 or more hides it.
                if (position >= 0) {
                    inviteButton.setVisibility(GONE);
                } else {
                    inviteButton.setVisibility(VISIBLE);
                }
            } else {
                managerText.setVisibility(GONE);
                dividerView.setVisibility(GONE);
                inviteButton.setVisibility(GONE);
            }
            // These checks run after the role check, so itemType 7 or identity 90 hides the invite
            // button even when the role check would show it.
            if (itemType == 7 || userInfo.identity == 90) {
                inviteButton.setVisibility(GONE);
            }
            // When the target is the signed-in account, the report action and the bottom action
            // row are hidden.
            if (mainApp.getAccountService().getUserInfo().rid == userInfo.rid) {
                bottomDivider.setVisibility(GONE);
                bottomLayout.setVisibility(GONE);
                reportText.setVisibility(GONE);
            } else {
                bottomDivider.setVisibility(VISIBLE);
                bottomLayout.setVisibility(VISIBLE);
                reportText.setVisibility(VISIBLE);
            }
            mainApp.getImageService().loadImage(portraitView, R.drawable.ic_avatar_default, userInfo.avatar, true);
            nameText.setText(userInfo.nickName);
            if (userInfo.gender == 1) {
                sexIcon.setImageResource(R.drawable.ic_voice_sex_man);
                sexIcon.setVisibility(VISIBLE);
            } else if (userInfo.gender == 2) {
                sexIcon.setImageResource(R.drawable.ic_voice_sex_women);
                sexIcon.setVisibility(VISIBLE);
            } else {
                sexIcon.setVisibility(GONE);
            }
            // birthday and followNum must be non-null, since isEmpty is called on them directly;
            // an empty string hides the matching text.
            if (userInfo.birthday.isEmpty()) {
                birthdayText.setVisibility(GONE);
            } else {
                birthdayText.setVisibility(VISIBLE);
                birthdayText.setText(userInfo.birthday + "出生");
            }
            if (userInfo.isRoomAdmin == 0) {
                adminText.setVisibility(GONE);
            } else {
                adminText.setVisibility(VISIBLE);
            }
            if (userInfo.level == 0) {
                levelIcon.setVisibility(GONE);
            } else {
                levelIcon.setVisibility(VISIBLE);
                // Badges are indexed from zero, so level 1 uses badge 0; level 0 hides the icon
                // and never reaches this lookup.
                Bitmap bitmap = ConfigManager.getAccountBadge(userInfo.level - 1);
                levelIcon.setImageBitmap(bitmap);
            }
            if (userInfo.isFollow == 0) {
                followText.setText(R.string.voice_subscription);
            } else {
                followText.setText(R.string.voice_cancel_subscription);
            }
            if (userInfo.followNum.isEmpty()) {
                followNumberText.setVisibility(GONE);
            } else {
                followNumberText.setVisibility(VISIBLE);
                followNumberText.setText(userInfo.followNum + " 人订阅");
            }
        }
    }
    public void setFollowState(boolean IsFollowed) {
        if (IsFollowed) {
            followText.setText(R.string.voice_cancel_subscription);
        } else {
            followText.setText(R.string.voice_subscription);
        }
    }
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Dropping the user here means click handlers that check userInfo do nothing for a
        // detached card.
        userInfo = null;
    }
}
