/*
 * Shows a centered confirmation dialog with a message, an ensure button and a cancel button. The
 * ensure button runs the caller's listener as given, while cancel only dismisses the dialog. The
 * caller's listener therefore decides whether confirming also closes the dialog. The size is fixed
 * at 300 by 180 dp, converted to pixels.
 */
package tv.panda.hudong.library.biz.hero;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import tv.panda.hudong.library.R;
import tv.panda.hudong.library.ui.dialog.BaseDialog;
import tv.panda.hudong.library.ui.dialog.DialogView;
import tv.panda.hudong.library.utils.PxUtil;

public class HeroConfirmDialog extends BaseDialog {
    private View.OnClickListener onClickListener;
    private final String message;

    public HeroConfirmDialog(Context context, String message, View.OnClickListener onClickListener) {
        super(context);
        this.onClickListener = onClickListener;
        this.message = message;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.hd_dialog_hero_confirm;
    }

    @Override
    protected void initView(View contentView) {
        ((TextView) contentView.findViewById(R.id.tv_dialog_hero_confirm_message)).setText(message);
        // The caller's listener is attached as is, and nothing here dismisses the dialog after it
        // runs.
        contentView.findViewById(R.id.tv_dialog_hero_confirm_ensure).setOnClickListener(onClickListener);
        contentView.findViewById(R.id.tv_dialog_hero_confirm_cancel).setOnClickListener(v -> dismissDialog());
    }

    @Override
    protected void initDialogAttribute(DialogView view) {
        // The base setup runs first so that the width, height and gravity below override whatever
        // it sets.
        super.initDialogAttribute(view);
        view.setWidth(PxUtil.dip2px(mContext, 300));
        view.setHeight(PxUtil.dip2px(mContext, 180));
        view.setGravity(Gravity.CENTER);
    }
}
