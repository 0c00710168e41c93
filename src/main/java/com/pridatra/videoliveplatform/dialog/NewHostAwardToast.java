/*
 * Shows a centered, long-duration toast with a custom layout announcing a new host prize. The
 * layout is filled with the winner's nickname, the prize image and the prize count taken from the
 * LiveRoomNewHostPrizeInfo. The application context must implement IPandaApp.
 */
package com.pridatra.videoliveplatform.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.model.room.LiveRoomNewHostPrizeInfo;

public class NewHostAwardToast {

    public static void show(Context context, LiveRoomNewHostPrizeInfo hostPrizeInfo) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_new_host_award, null);
        tv.panda.videoliveplatform.IPandaApp pandaApp = (tv.panda.videoliveplatform.IPandaApp) context.getApplicationContext();

        FrameLayout fl_title = (FrameLayout) view.findViewById(R.id.fl_title);
        // This cast requires fl_title to sit inside a LinearLayout. The title is then fixed at 245
        // dp wide with wrap-content height.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) fl_title.getLayoutParams();
        layoutParams.width = tv.panda.utils.DensityUtils.dip2px(context, 245.0F);
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        fl_title.setLayoutParams(layoutParams);

        TextView tv_nickname = (TextView) view.findViewById(R.id.tv_nickname);
        ImageView iv_award = (ImageView) view.findViewById(R.id.iv_award);
        TextView tv_award_count = (TextView) view.findViewById(R.id.tv_award_count);

        tv_nickname.setText(hostPrizeInfo.prizeInfo.prize_userinfo.nickName);
        // The count is shown with an "X" prefix, so prize_num 3 renders as "X3".
        tv_award_count.setText("X" + hostPrizeInfo.prizeInfo.prize_num);
        // The placeholder argument is 0 here.
        pandaApp.getImageService().displayImage(iv_award, 0, hostPrizeInfo.prizeInfo.prize_img, false);

        // The Toast carries the inflated view through setView rather than plain text.
        Toast toast = new Toast(context);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(view);
        toast.show();
    }
}
