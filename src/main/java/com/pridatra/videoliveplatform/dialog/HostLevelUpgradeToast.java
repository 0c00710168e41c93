/*
 * Shows a full-width, non-interactive popup at the bottom of a parent view announcing a host's new
 * level. bindData fills in the avatar, the host name and the level from HostLevel and
 * EnterRoomState. showToast binds, shows the popup and schedules its dismissal after 3000 ms
 * through a weak reference to itself. The views are created once in the constructor and reused by
 * every later bind.
 */
package com.pridatra.videoliveplatform.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.model.room.EnterRoomState;

import java.lang.ref.WeakReference;

import tv.panda.imagelib.ImageLoader;
import tv.panda.uikit.MainHandler;
import tv.panda.videoliveplatform.IPandaApp;
import tv.panda.videoliveplatform.model.HostLevel;

public class HostLevelUpgradeToast extends PopupWindow {
    private Context context;
    private View parentView;
    private ImageView hostHeader;
    private TextView hostNameText;
    private TextView levelView1;
    private TextView levelView2;
    private IPandaApp pandaApp;
    /**
     * Set in the constructor and read by the delayed dismiss task; the task skips dismissal if
     * this is null or cleared.
     */
    public WeakReference<HostLevelUpgradeToast> selfRef = null;

    public HostLevelUpgradeToast(IPandaApp pandaApp, Context context, View parentView) {
        // Full width and wrap-content height, so the popup spans the parent's width and is only as
        // tall as its layout.
        super(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.pandaApp = pandaApp;
        this.context = context;
        this.parentView = parentView;
        selfRef = new WeakReference<>(this);
        initViews();
    }

    private void initViews() {
        // The transparent background, together with touchable and focusable both off, keeps the
        // popup from taking input while it is visible.
        setBackgroundDrawable(new ColorDrawable(0));
        setTouchable(false);
        setFocusable(false);
        setOutsideTouchable(false);
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_host_level_upgrade_toast, null);
        setContentView(contentView);
        setAnimationStyle(R.style.dialogBottomAnim);
        hostHeader = (ImageView) contentView.findViewById(R.id.host_header);
        hostNameText = (TextView) contentView.findViewById(R.id.host_name);
        levelView1 = (TextView) contentView.findViewById(R.id.txt_host_new_level1);
        levelView2 = (TextView) contentView.findViewById(R.id.txt_host_new_level2);
    }

    /**
     * Null arguments make this a no-op. The context must be an Activity for the avatar load, and
     * enterRoomState.mInfoExtend.hostInfo must be non-null.
     */
    public void bindData(HostLevel hostLevel, EnterRoomState enterRoomState) {
        if(hostLevel == null || enterRoomState == null) return;
        if(hostHeader != null) {
            ImageLoader.loadActivityImage((Activity) context, hostHeader, R.drawable.ic_avatar_default, R.drawable.ic_avatar_default, enterRoomState.mInfoExtend.hostInfo.avatar, true);
        }
        if(hostNameText != null) {
            hostNameText.setText(enterRoomState.mInfoExtend.hostInfo.name);
        }

        // When no bitmap exists for this level, levelView1 keeps its previous background.
        Bitmap bitmap = pandaApp.getAccountService().getHostLevelBitmap(hostLevel.c_lv);
        if(levelView1 != null && bitmap != null) {
            levelView1.setBackgroundDrawable(new BitmapDrawable(bitmap));
        }
        if(levelView2 != null) {
            // For example, c_lv 5 renders as "Lv.5".
            levelView2.setText("Lv." + hostLevel.c_lv );
        }
    }

    public void showToast(HostLevel hostLevel, EnterRoomState enterRoomState, int offsetX, int offsetY) {
        // The same null guard as bindData, so nothing is shown for missing data.
        if(hostLevel == null || enterRoomState == null) return;
        bindData(hostLevel, enterRoomState);
        try {
            showAtLocation(parentView, Gravity.BOTTOM, offsetX, offsetY);
            // Posted only after showAtLocation returns. If showing throws, no dismissal is ever
            // scheduled.
            MainHandler.get().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (selfRef != null && selfRef.get() != null) {
                        selfRef.get().dismiss();
                    }
                }
            }, 3000);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
