/*
 * Builds the off-screen views that are drawn into share images: a normal invite card, and a winner
 * card that also shows an award amount. Each inflates its layout without a parent, fills in the
 * invite code, and loads the background and the account avatar through the app's image service
 * with bundled drawables. It returns the view for the caller to draw into a bitmap.
 */
package com.pridatra.videoliveplatform.hq.view;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pridatra.videoliveplatform.R;

import tv.panda.videoliveplatform.AppServices;

public class InviteViewFactory {


    public static View createInviteView(AppServices app, Activity activity, String inviteCode, String bgUrl) {
        // Inflated with a null parent, so the view is not attached to any window.
        View inviteView = View.inflate(activity, R.layout.layout_hq_invite_image, null);
        TextView mInviteCodeView = (TextView) inviteView.findViewById(R.id.tv_invite_code);
        mInviteCodeView.setText(inviteCode);
        ImageView mImageView = (ImageView) inviteView.findViewById(R.id.iv_avatar);
        ImageView mImageBackground = (ImageView) inviteView.findViewById(R.id.iv_background);
        // A null or empty bgUrl falls back to the bundled background; otherwise that same drawable
        // is passed to loadImage along with the URL.
        if(!TextUtils.isEmpty(bgUrl)){
            app.getImageService().loadImage(activity, mImageBackground, R.drawable.hq_invite_root_bg, bgUrl, false);
        }else{
            mImageBackground.setImageResource(R.drawable.hq_invite_root_bg);
        }
        // The result of getUserInfo() is used without a null check, so the account service must
        // return user info here.
        if (!TextUtils.isEmpty(app.getAccountService().getUserInfo().avatar)) {
            app.getImageService().loadImage(activity, mImageView, R.drawable.hq_def_user_icon, app.getAccountService().getUserInfo().avatar,
                    true);
        } else {
            mImageView.setImageResource(R.drawable.hq_def_user_icon);
        }
        return inviteView;
    }

    /**
     * 中奖后的分享界面
     */
    public static View createWinnerInviteView(AppServices app, Activity activity, String inviteCode, String bgUrl, String awards) {
        View inviteView = View.inflate(activity, R.layout.layout_hq_winner_invite_image, null);
        //显示中奖金额
        TextView mBalanceView = (TextView) inviteView.findViewById(R.id.tv_balance);
        mBalanceView.setText(awards);
        TextView mInviteCodeView = (TextView) inviteView.findViewById(R.id.tv_invite_code);
        mInviteCodeView.setText(inviteCode);
        ImageView mImageView = (ImageView) inviteView.findViewById(R.id.iv_avatar);
        ImageView mImageBackground = (ImageView) inviteView.findViewById(R.id.iv_background);
        // Unlike createInviteView, bgUrl goes to loadImage even when it is empty, with the winner
        // background drawable passed alongside.
        app.getImageService().loadImage(activity, mImageBackground, R.drawable.hq_winner_invite_bg, bgUrl, false);
        if (!TextUtils.isEmpty(app.getAccountService().getUserInfo().avatar)) {
            app.getImageService().loadImage(activity, mImageView, R.drawable.hq_def_user_icon, app.getAccountService().getUserInfo().avatar,
                    true);
        } else {
            mImageView.setImageResource(R.drawable.hq_def_user_icon);
        }
        return inviteView;
    }


}
