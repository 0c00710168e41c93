/*
 * Shows an invite banner whose subtitle compares the group's rank with the group one place above,
 * and opens a share dialog from its invite button. setGroupInfo stores the group and sets the
 * subtitle. The button's click handler reads that stored group and does nothing until it is set.
 * Each tap builds a dialog whose share link carries the group id and the signed-in user's avatar
 * and nickname.
 */
package com.pridatra.videoliveplatform.group.view.layout;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pridatra.share.sharedialog.ShareDialog;
import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.api.url.UrlUtils;
import com.pridatra.videoliveplatform.group.data.model.GroupInfo;

import tv.panda.videoliveplatform.AppServices;
import tv.panda.videoliveplatform.api.AccountService;

/**
 * 邀请按钮
 */
public class CampusGroupInviteLayout extends LinearLayout {

    private AppServices appContext;
    private TextView subtitleText;
    /**
     * Stored by setGroupInfo; while it is null the invite button does nothing.
     */
    private GroupInfo groupInfo;
    private AccountService accountService;

    public CampusGroupInviteLayout(Context context) {
        super(context);
        initViews();
    }

    public CampusGroupInviteLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public CampusGroupInviteLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CampusGroupInviteLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    private void initViews() {
        appContext = (AppServices) getContext().getApplicationContext();
        accountService = appContext.getAccountService();
        setOrientation(HORIZONTAL);
        inflate(getContext(), R.layout.layout_campus_group_invite_internal, this);
        subtitleText = (TextView) findViewById(R.id.tv_group_invite_subtitle);
        View inviteBtn = findViewById(R.id.btn_invite);
        inviteBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (groupInfo != null) {
                    showShareDialog(groupInfo);
                }
            }
        });
    }

    /**
     * Creates a new ShareDialog on each call with fixed share text and image. The view's context
     * must be an Activity, both for the dialog and for reading the host window's visible frame,
     * and the account service must return user info.
     */
    private void showShareDialog(GroupInfo info) {

        ShareDialog shareDialog = new ShareDialog((Activity) getContext(),
                R.style.simple_bubble_message_dialog, appContext);
        shareDialog.setFromCampusHome(true);
        shareDialog.setShareUrl(UrlUtils.groupShareUrl(appContext, info.groupid, accountService.getUserInfo().avatar, accountService.getUserInfo().nickName));
        shareDialog.setShareText("加入云朵视频校园小组为自己的学校增加人气，还有机会获得神秘礼物哦");
        shareDialog.setImageUrl("http://images.example/4b7acdccc5e3b0334fc7cb66ebb51dbe.png");
        // Pins the dialog window to the top-left corner and sizes it to the Activity's visible
        // display frame. Attributes are copied from the window after the gravity is set, so only
        // width and height change here; window animations are turned off.
        Window win = shareDialog.getWindow();
        win.setGravity(Gravity.LEFT | Gravity.TOP);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        WindowManager.LayoutParams origin_params = win.getAttributes();
        params.copyFrom(origin_params);
        Rect frame = new Rect();
        ((Activity) getContext()).getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        params.width = frame.width();
        params.height = frame.height();
        win.setAttributes(params);
        win.setWindowAnimations(0);
        shareDialog.show();
    }

    /**
     * A rank above 1 compares scores with the prior group: rank 4 with 250 points against a prior
     * group at 300 shows rank 3, the prior group's name and a gap of 50, and equal scores use the
     * tie text. If the prior score is lower, neither branch runs and the subtitle keeps its
     * previous text. Any rank of 1 or less, including 0, uses the first-place text.
     */
    public void setGroupInfo(GroupInfo info) {
        groupInfo = info;
        if (info.rank.rank > 1) {
            if (info.prior.score > info.rank.score) {
                subtitleText.setText(getResources().getString(R.string.campus_home_invite_hint,
                        String.valueOf(info.rank.rank - 1), info.prior.name, String.valueOf(info.prior.score - info.rank.score)));
            } else if (info.prior.score == info.rank.score) {
                subtitleText.setText(getResources().getString(R.string.campus_home_invite_equal,
                        String.valueOf(info.rank.rank - 1), info.prior.name));
            }
        } else {
            subtitleText.setText(R.string.campus_home_invite_rank1);
        }
    }
}
