/*
 * Shows the MVP result of a PK: avatar, nickname, and a result icon and background chosen by
 * resStat. createAndShow builds and shows the dialog, and the data is applied in onCreate, when it
 * is first shown. With null data, an empty avatar or nickname, or a resStat other than 0, 1 or 2,
 * the layout's defaults stay in place. The close button dismisses it.
 */
package com.pridatra.videoliveplatform.room.view.player.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.model.room.AnchorPKTaskInfo;

import tv.panda.imagelib.ImageHelper;

/**
 * PK mvp 界面弹框
 */

public class PkMvpDialog extends Dialog implements View.OnClickListener {
    /** PK 数据信息 */
    private AnchorPKTaskInfo pkTaskInfo;

    /**
     * 创建弹框并显示
     *
     * @param context 上下文
     * @param data    数据
     * @return 弹框
     */
    public static PkMvpDialog createAndShow(Context context, AnchorPKTaskInfo data) {
        // show triggers onCreate, where the data passed here is bound to the views.
        PkMvpDialog dialog = new PkMvpDialog(context, data);
        dialog.show();
        return dialog;
    }

    /**
     * Only stores the data; views are filled in onCreate.
     */
    public PkMvpDialog(@NonNull Context context, AnchorPKTaskInfo data) {
        super(context, R.style.horizontal_dialog);
        pkTaskInfo = data;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_pk_mvp);

        //关闭按钮
        findViewById(R.id.iv_pk_mvp_close).setOnClickListener(this);

        ImageView ivPkMvpIcon = (ImageView) findViewById(R.id.iv_pk_mvp_icon);
        ImageView ivPkMvpAvatar = (ImageView) findViewById(R.id.iv_pk_mvp_avatar);
        TextView tvPkMvpName = (TextView) findViewById(R.id.tv_pk_mvp_name);
        RelativeLayout rlPkMvp = (RelativeLayout) findViewById(R.id.rl_pk_mvp);
        if (pkTaskInfo != null) {
            //头像
            if (!TextUtils.isEmpty(pkTaskInfo.avatar)) {
                // The default avatar is given as both the placeholder and the error image.
                ImageHelper.loadImage(ivPkMvpAvatar, R.drawable.ic_avatar_default, R.drawable.ic_avatar_default, pkTaskInfo.avatar, true);
            }
            //昵称
            if (!TextUtils.isEmpty(pkTaskInfo.nickName)) {
                tvPkMvpName.setText(pkTaskInfo.nickName);
            }
            //0： 结束且任务失败,1： 结束且任务成功,2： 结束且结果为平局
            switch (pkTaskInfo.resStat) {
                // Each known result sets a matching icon and panel background; the default case
                // leaves both as the layout defines them.
                case 0:
                    ivPkMvpIcon.setImageResource(R.drawable.icon_pk_mvp_fail);
                    rlPkMvp.setBackgroundResource(R.drawable.bg_pk_mvp_fail);
                    break;
                case 1:
                    ivPkMvpIcon.setImageResource(R.drawable.icon_pk_mvp_win);
                    rlPkMvp.setBackgroundResource(R.drawable.bg_pk_mvp_win);
                    break;
                case 2:
                    ivPkMvpIcon.setImageResource(R.drawable.icon_pk_mvp_draw);
                    rlPkMvp.setBackgroundResource(R.drawable.bg_pk_mvp_draw);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_pk_mvp_close:
                // Only the close button is registered, so every click that reaches here dismisses
                // the dialog.
                dismiss();
                break;
            default:
                break;
        }
    }

}
