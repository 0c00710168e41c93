/*
 * Draws an invite image and shares it through shareImageToWeixin in one static call, without a
 * dialog. The install check and the invite-code check come first; the view is built from
 * inviteCode and bgUrl only when the caller passes none. It is then drawn at 750 by 1334 and
 * saved, and the path is shared, with isTimeLine passed through.
 */
package com.pridatra.videoliveplatform.hq.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;

import com.pridatra.share.ImageSharer;
import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.group.picture.PictureUtils;
import com.pridatra.videoliveplatform.hq.stats.StatisticsReporter;

import java.io.File;

import tv.panda.account.util.ImageSaver;
import tv.panda.utils.DisplayUtils;
import tv.panda.utils.ToastUtil;
import tv.panda.videoliveplatform.AppServices;

public class InviteShareHelper {

    /**
     * 分享邀请截图
     */
    public static void shareInviteImage(AppServices app, Activity activity, boolean isTimeLine, String inviteCode, String bgUrl, View viewShare) {
        // The install check runs before the code check, so a missing app is reported even when
        // there is no invite code.
        if (!app.getShareService(activity.getApplicationContext()).isWeixinInstalled()) {
            String message = String.format(activity.getResources().getString(R.string.share_app_not_install), activity.getResources().getString(R.string.share_to_name_weixin_friend));
            ToastUtil.show(activity, message);
        } else if (TextUtils.isEmpty(inviteCode)) {
            ToastUtil.show(app.getApplication(), "");
        } else {
            // A view passed in by the caller is used as it is, so its code and background may
            // differ from the arguments.
            if (viewShare == null) {
                viewShare = InviteViewFactory.createInviteView(app,activity,inviteCode,bgUrl);
            }
            if (viewShare != null) {
                String mAccountSavePath = PictureUtils.getPandaSubDir("").getAbsolutePath();
                String mBigImageSaveName = String.valueOf("");
                Bitmap mShareBMP = DisplayUtils.createBitmapFromView(viewShare, 750, 1334);
                String mBigImagePath = "";
                // If saving fails the path stays empty, and the else branch shows a toast instead
                // of sharing.
                if (ImageSaver.saveBitmap(mShareBMP, mAccountSavePath, mBigImageSaveName)) {
                    mBigImagePath = mAccountSavePath + File.separator + mBigImageSaveName;
                }
                if (!TextUtils.isEmpty(mBigImagePath)) {
                    // Built from activity and app alone, unlike the dialog, which hands its own
                    // ShareManager to the sharer.
                    ImageSharer mShareHandler = new ImageSharer(activity, app);
                    mShareHandler.shareImageToWeixin(mBigImagePath, isTimeLine);
                    if(isTimeLine){
                        StatisticsReporter.report(app, "", "");
                    }else{
                        StatisticsReporter.report(app, "", "");
                    }
                } else {
                    ToastUtil.show(activity, "");
                }
            }
        }
    }
}
