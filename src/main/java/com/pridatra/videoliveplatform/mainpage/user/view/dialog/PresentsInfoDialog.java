/*
 * Dialog describing one gift from a user's gift wall: its image, name, optional brief, whether the
 * wall owner has unlocked it, and whether the logged-in viewer has. The constructor takes the
 * owner's rid and nickname, the gift, and an Activity or Fragment used for image loading. onCreate
 * fills every view once, from those values and the account state at that moment. The tv_certain
 * button, a touch outside, or the back key closes it.
 */
package com.pridatra.videoliveplatform.mainpage.user.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.mainpage.user.data.model.PersonalCenterEntity;

import tv.panda.videoliveplatform.AppServices;
import tv.panda.videoliveplatform.api.ImageService;
import tv.panda.videoliveplatform.api.PlayerService;

public class PresentsInfoDialog extends Dialog {

    private String toRid = "";
    private String userNickname = "";

    private PersonalCenterEntity.Gift gift;

    private Activity activity;

    private Fragment fragment;

    private final ImageService imageService;

    private final PlayerService accountService;

    public PresentsInfoDialog(@NonNull Context context, String toRid, String userNickname, PersonalCenterEntity.Gift gift, Activity activity, Fragment fragment) {
        super(context, R.style.alert_dialog);
        this.gift = gift;
        this.activity = activity;
        this.fragment = fragment;
        this.toRid = toRid;
        this.userNickname = userNickname;
        // Both services come from the application object, which must implement AppServices or the
        // cast fails.
        imageService = ((AppServices) context.getApplicationContext()).getImageService();
        accountService = ((AppServices) context.getApplicationContext()).getAccountService();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_personalcenter_presents_info);

        setCanceledOnTouchOutside(true);
        setCancelable(true);

        ImageView ivGiftImage = (ImageView) findViewById(R.id.iv_gift_iamge);
        TextView mTvGiftName = (TextView) findViewById(R.id.tv_gift_name);
        TextView mTvGiftDesc = (TextView) findViewById(R.id.tv_gift_desc);
        TextView mTvGiftUnlockStatus = (TextView) findViewById(R.id.tv_gift_unlock_status);
        TextView mTvLoginUserGiftUnlockStatus = (TextView) findViewById(R.id.tv_loginuser_gift_unlock_status);
        TextView mTvCertain = (TextView) findViewById(R.id.tv_certain);
        mTvCertain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PresentsInfoDialog.this.dismiss();
            }
        });

        // The image load is tied to the activity if one was given, otherwise to the fragment. With
        // neither, no load is started.
        if (activity != null) {
            imageService.loadImage(activity, ivGiftImage, R.drawable.icon_default_personalcenter_gift, gift.icon, false);
        } else if (fragment != null) {
            imageService.loadImage(fragment, ivGiftImage, R.drawable.icon_default_personalcenter_gift, gift.icon, false);
        }

        mTvGiftName.setText(gift.cname);

        // An empty or null brief hides the description line.
        if (TextUtils.isEmpty(gift.brief)) {
            mTvGiftDesc.setVisibility(View.GONE);
        } else {
            mTvGiftDesc.setVisibility(View.VISIBLE);
            mTvGiftDesc.setText(gift.brief);
        }

        // When the viewer is logged in and their rid, as text, equals toRid, the viewer is the
        // wall owner and the owner's status line is hidden.
        if (accountService.isLoggedIn() && toRid.equals(String.valueOf(accountService.getUserInfo().rid))) {
            mTvGiftUnlockStatus.setVisibility(View.GONE);
        } else {
            // For any other viewer: unlocked with a day shows the unlock text with the nickname
            // and day, unlocked without a day hides the line, and locked shows the lock text with
            // the nickname.
            if (gift.unLock) {
                if (TextUtils.isEmpty(gift.day)) {
                    mTvGiftUnlockStatus.setVisibility(View.GONE);
                } else {
                    mTvGiftUnlockStatus.setVisibility(View.VISIBLE);
                    mTvGiftUnlockStatus.setText(String.format(getContext().getResources().getString(R.string.presents_unlock), userNickname, gift.day));
                }
            } else {
                // The line's visibility is left as the layout sets it.
                mTvGiftUnlockStatus.setText(getContext().getResources().getString(R.string.presents_lock, userNickname));
            }
        }

        // The viewer line is shown only to logged-in users. An unlock with an empty login_user_day
        // hides it again; otherwise it shows the unlock day or the lock text.
        if (accountService.isLoggedIn()) {
            mTvLoginUserGiftUnlockStatus.setVisibility(View.VISIBLE);
            if (gift.loginUserUnlock) {
                if (TextUtils.isEmpty(gift.login_user_day)) {
                    mTvLoginUserGiftUnlockStatus.setVisibility(View.GONE);
                } else {
                    mTvLoginUserGiftUnlockStatus.setText(String.format(getContext().getString(R.string.presents_loginuser_unlock), gift.login_user_day));
                }
            } else {
                mTvLoginUserGiftUnlockStatus.setText(getContext().getResources().getString(R.string.presents_loginuser_lock));
            }
        } else {
            mTvLoginUserGiftUnlockStatus.setVisibility(View.GONE);
        }
    }
}
