/*
 * Shows a fixed-width modal notice with a caller-supplied message and one confirm button. Back
 * presses and outside touches do not close it, so it stays until the button is pressed or code
 * dismisses it. Pressing the button dismisses the dialog first and then runs the optional confirm
 * callback.
 */
package tv.panda.hudong.xingyan.liveroom.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import tv.panda.hudong.library.ui.dialog.BaseDialog;
import tv.panda.hudong.library.ui.dialog.DialogView;
import tv.panda.hudong.library.utils.PxUtil;
import tv.panda.hudong.xingyan.R;

public class ConnectFailDialog extends BaseDialog implements View.OnClickListener {

    private final String message;
    /**
     * Runs after the dialog closes on confirm. When it is null, confirm only dismisses.
     */
    private Runnable confirmCallback;

    ConnectFailDialog(Context context, String message) {
        super(context);
        this.message = message;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.xy_layout_pk_challenge_ensure;
    }

    @Override
    protected void initView(final View rootView) {
        ((TextView) rootView.findViewById(R.id.tv_dialog_challenge_ensure_mes)).setText(message);
        rootView.findViewById(R.id.btn_dialog_challenge_ensure).setOnClickListener(this);
    }

    @Override
    protected void initDialogAttribute(DialogView dialogView) {
        super.initDialogAttribute(dialogView);
        dialogView.setCancelable(false);
        dialogView.setCanceledOnTouchOutside(false);
        // 288 dp converted to pixels for the current density, e.g. 864 px at density 3.
        dialogView.setWidth(PxUtil.dip2px(mContext,288));
        dialogView.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onClick(View v) {
        dismissDialog();
        if (confirmCallback != null) confirmCallback.run();
    }
}
