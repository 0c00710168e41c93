/*
 * Subclass of BaseHeadlineLickPackDialog that shares the unsuccess header drawable with
 * HeadlineLickPackNotAllowDialog. It pairs that header with its own content layout and does no
 * view setup.
 */
package tv.panda.hudong.library.ui.dialog;

import android.content.Context;
import android.view.View;

import tv.panda.hudong.library.R;

/**
 * Description: 差点运气不好和运气不好的dialog
 */
public class HeadlineLickPackUnSuccessDialog extends BaseHeadlineLickPackDialog {

    public HeadlineLickPackUnSuccessDialog(Context context) {
        super(context);
    }

    @Override
    protected int getHeaderId() {
        return R.drawable.hd_headline_luck_pack_unsuccess;
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.hd_headline_luck_pack_unsuccess_content;
    }

    @Override
    protected void initContentView(View root) {

    }
}
