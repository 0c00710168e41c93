/*
 * Subclass of BaseHeadlineLickPackDialog for a user who is not yet eligible. It supplies the
 * unsuccess header drawable, which HeadlineLickPackUnSuccessDialog also uses, and its own content
 * layout, which needs no view setup.
 */
package tv.panda.hudong.library.ui.dialog;

import android.content.Context;
import android.view.View;

import tv.panda.hudong.library.R;

/**
 * Description: 还未获取资格的头条红包dialog
 */
public class HeadlineLickPackNotAllowDialog extends BaseHeadlineLickPackDialog {

    public HeadlineLickPackNotAllowDialog(Context context) {
        super(context);
    }

    @Override
    protected int getHeaderId() {
        return R.drawable.hd_headline_luck_pack_unsuccess;
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.hd_headline_luck_pack_not_allow_content;
    }

    @Override
    protected void initContentView(View root) {

    }
}
