/*
 * Shows a PK stage result with the stage name, an egg image and one line of text built from
 * coloured items. The dialog cannot be closed with the back key or an outside touch, so it stays
 * until dismissed in code, for example through the instance returned by createAndShow. Each item
 * adds its text in its own colour; items that are null or have empty text are skipped.
 */
package com.pridatra.videoliveplatform.room.view.player.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.ImageView;
import android.widget.TextView;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.model.room.AnchorPKTaskInfo;

import tv.panda.imagelib.ImageHelper;

/**
 * pk任务点亮蛋弹窗
 */

public class PkTaskEggDialog extends Dialog {

    /**
     * Data read once in onCreate; with null, the layout's defaults stay in place.
     */
    private AnchorPKTaskInfo taskInfo;

    /**
     * 创建弹框并显示
     *
     * @param context 上下文
     * @param info    数据
     * @return 弹框
     */
    public static PkTaskEggDialog createAndShow(Context context, AnchorPKTaskInfo info) {
        // show triggers onCreate, where the data passed here is bound to the views.
        PkTaskEggDialog dialog = new PkTaskEggDialog(context, info);
        dialog.show();
        return dialog;
    }

    public PkTaskEggDialog(@NonNull Context context, AnchorPKTaskInfo data) {
        super(context, R.style.horizontal_dialog);
        taskInfo = data;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both calls make the dialog ignore outside touches and the back key.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        setContentView(R.layout.dialog_pk_task_egg);
        TextView tvPkTaskEggName = (TextView) findViewById(R.id.tv_pk_task_egg_name);
        ImageView ivPkTaskEgg = (ImageView) findViewById(R.id.iv_pk_task_egg);
        TextView tvPkTaskEggShow = (TextView) findViewById(R.id.tv_pk_task_egg_show);
        if (taskInfo != null) {
            //title
            tvPkTaskEggName.setText(taskInfo.stageName);
            // Without an egg image URL the layout's default egg stays; with one, the default is
            // also the placeholder and error image.
            if (taskInfo.eggInfo != null && !TextUtils.isEmpty(taskInfo.eggInfo.img)) {
                ImageHelper.loadImage(ivPkTaskEgg, R.drawable.icon_pk_task_egg_default, R.drawable.icon_pk_task_egg_default, taskInfo.eggInfo.img, false);
            }
            // A null or empty item list leaves the text view as the layout defines it.
            if (taskInfo.items != null && taskInfo.items.size() > 0) {
                SpannableStringBuilder sb = new SpannableStringBuilder();
                for (AnchorPKTaskInfo.ToastItem inf : taskInfo.items) {
                    if (inf == null || TextUtils.isEmpty(inf.text)) {
                        continue;
                    }
                    if (TextUtils.isEmpty(inf.color)) {
                        // An empty colour becomes white and is written back into the item itself.
                        inf.color = "#FFFFFF";
                    }
                    SpannableString spStart = new SpannableString(inf.text);
                    // Color.parseColor throws on a malformed colour, so the item falls back to
                    // white instead of failing. For example, items ("Lit ", "#FF0000") and ("egg
                    // 3", "") give "Lit " in red followed by "egg 3" in white.
                    try {
                        spStart.setSpan(new ForegroundColorSpan(Color.parseColor(inf.color))
                                , 0, inf.text.length()
                                , Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } catch (Exception e) {
                        spStart.setSpan(new ForegroundColorSpan(Color.parseColor("#FFFFFF"))
                                , 0, inf.text.length()
                                , Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    sb.append(spStart);
                }
                // All items are joined with no separator, so any spacing must be in the item
                // texts.
                tvPkTaskEggShow.setText(sb);
            }
        }
    }
}
