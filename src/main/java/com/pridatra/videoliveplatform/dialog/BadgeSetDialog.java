/*
 * A bottom-anchored, screen-wide dialog that shows the status of one badge and offers three taps:
 * apply the badge, jump to the host's room, or close. The caller passes in the VerticalBadgeLayout
 * that receives the chosen badge. The caller then calls updateBadgeInfo with a list position and a
 * BadgeInfo before showing the dialog. That call stores the position and badge that the click
 * handler later acts on, and writes the status and host-nickname texts.
 */
package com.pridatra.videoliveplatform.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.activity.EntryActivity;
import com.pridatra.videoliveplatform.model.room.BadgeInfo;
import com.pridatra.videoliveplatform.room.view.extend.chat.badge.VerticalBadgeLayout;

/**
 * Uses the horizontal_dialog style; initViews then sets the window to gravity BOTTOM, full display
 * width and the dialogBottomAnim animation.
 */
public class BadgeSetDialog extends Dialog implements View.OnClickListener {

    private View badgeSetView;
    private View jumpRoomView;
    private View closeView;
    private TextView badgeInfoView;
    private TextView hostNicknameView;

    private VerticalBadgeLayout badgeLayout;

    /**
     * Placeholder until updateBadgeInfo replaces it; onClick reads active and roomid from whatever
     * is stored here.
     */
    private BadgeInfo badgeInfo = new BadgeInfo(false);

    /**
     * List index passed back to badgeLayout.selectBadge, so it must belong to the same layout
     * given to the constructor.
     */
    private int selectedPosition;

    private Context context;

    public BadgeSetDialog(Context context,VerticalBadgeLayout layout) {
        super(context, R.style.horizontal_dialog);
        this.context = context;
        this.badgeLayout = layout;
        setContentView(R.layout.layout_badge_set_dialog);
        initViews();
    }

    public void updateBadgeInfo(int position, BadgeInfo bInfo) {
        selectedPosition = position;
        badgeInfo = bInfo;
        SpannableStringBuilder builder = new SpannableStringBuilder();
        // Only an active value of 0 gets the no-active text; any other value gets the adorn text.
        // onClick applies the badge only when active is 1, so a value of 2 shows the adorn text
        // but a tap on it does nothing.
        if (badgeInfo.active == 0) {
            String info = context.getString(R.string.badge_no_active);

            SpannableString startSpan = new SpannableString(info);
            // The color span covers the whole string, from 0 to info.length().
            startSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#A2A2A2")),
                    0, info.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.append(startSpan);
        } else {
            String info = context.getString(R.string.badge_to_adorn);
            SpannableString startSpan = new SpannableString(info);
            startSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#00d897")),
                    0, info.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.append(startSpan);
        }
        badgeInfoView.setText(builder);
        hostNicknameView.setText(context.getString(R.string.badge_to_liveroom, badgeInfo.nickName));
    }

    private void initViews() {
        badgeSetView = findViewById(R.id.view_badge_set);
        badgeSetView.setOnClickListener(this);
        jumpRoomView = findViewById(R.id.view_jump_host_room);
        jumpRoomView.setOnClickListener(this);
        closeView = findViewById(R.id.view_close);
        closeView.setOnClickListener(this);
        badgeInfoView = (TextView)findViewById(R.id.txt_badge_info);
        hostNicknameView = (TextView)findViewById(R.id.txt_host_nickname);

        // The window is changed after setContentView, so the views looked up above already exist.
        Window dialogWindows = getWindow();
        dialogWindows.setGravity(Gravity.BOTTOM);
        WindowManager m = dialogWindows.getWindowManager();
        Display display = m.getDefaultDisplay();
        WindowManager.LayoutParams p = dialogWindows.getAttributes();  //获取对话框当前的参数值
        // Matches the dialog width to the default display width so the bottom sheet spans the
        // screen.
        p.width = display.getWidth(); //宽度填充
        dialogWindows.setAttributes(p);

        dialogWindows.setWindowAnimations(R.style.dialogBottomAnim);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.view_badge_set:
                // An inactive badge leaves the dialog open and changes nothing; badgeLayout may be
                // null, and the dialog is then only dismissed.
                if (1 == badgeInfo.active) {
                    if (badgeLayout != null) {
                        badgeLayout.selectBadge(selectedPosition, badgeInfo);
                    }
                    BadgeSetDialog.this.dismiss();
                }
                break;
            case R.id.view_jump_host_room:
                // The dialog is dismissed whether or not jumpToHostRoom actually launched
                // anything.
                jumpToHostRoom(badgeInfo.roomid);
                BadgeSetDialog.this.dismiss();
                break;
            case R.id.view_close:
                BadgeSetDialog.this.dismiss();
                break;
        }
    }

    private void jumpToHostRoom(String roomid) {
        // An empty room id skips the launch, so the jump branch then only closes the dialog.
        if (!"".equals(roomid)) {
            Context context = getContext();
            Bundle bundle = new Bundle();
            bundle.putString("TALMETRO_CMD", "room");
            bundle.putString("TALMETRO_SRC", "TALMETRO_SRC");
            bundle.putBoolean("roomonly", true);
            EntryActivity.launchActivity(context, roomid, bundle, true);
        }
    }


    @Override
    public void dismiss() {
        super.dismiss();
    }

}
