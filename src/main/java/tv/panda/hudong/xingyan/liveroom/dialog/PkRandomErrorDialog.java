/*
 * Modal error notice with one confirm button. It ignores outside touches and sizes itself to 80%
 * of the screen width with wrapped height. It closes when the button's PkRandomErrorClickListener
 * calls onEnsureClicked.
 */
package tv.panda.hudong.xingyan.liveroom.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import tv.panda.hudong.library.ui.dialog.BaseDialog;
import tv.panda.hudong.library.ui.dialog.DialogView;
import tv.panda.hudong.library.utils.Utils;
import tv.panda.hudong.xingyan.R;

public class PkRandomErrorDialog extends BaseDialog {

    public PkRandomErrorDialog(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.xy_layout_pk_challenge_random_error;
    }

    @Override
    protected void initView(final View rootView) {
        rootView.findViewById(R.id.btn_dialog_challenge_random_error_ensure).setOnClickListener(PkRandomErrorClickListener.create(this));
    }

    final void onEnsureClicked(View v) {
        dismissDialog();
    }

    @Override
    protected void initDialogAttribute(DialogView dialogView) {
        super.initDialogAttribute(dialogView);
        dialogView.setCanceledOnTouchOutside(false);
        // Truncated to int, e.g. a 1080 px wide screen gives 864 px.
        dialogView.setWidth((int)(Utils.getScreenWidth(mContext)*0.8f));
        dialogView.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
