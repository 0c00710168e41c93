/*
 * Asks in a centred dialog whether to exit. Both the exit and cancel views close it, and only the
 * exit view then calls the ExitPkRoomListener given to the constructor.
 */
package tv.panda.hudong.xingyan.anchor.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import tv.panda.hudong.library.ui.dialog.BaseDialog;
import tv.panda.hudong.library.ui.dialog.DialogView;
import tv.panda.hudong.xingyan.R;

public class ExitPkRoomDialog extends BaseDialog implements View.OnClickListener {

    /**
     * May be null; onClick checks before calling it.
     */
    private ExitPkRoomListener listener;

    public ExitPkRoomDialog(Context context, ExitPkRoomListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.xy_pk_dialog_exit_pk_room;
    }

    @Override
    protected void initView(View contentView) {
        contentView.findViewById(R.id.exit_tv).setOnClickListener(this);
        contentView.findViewById(R.id.cancel_tv).setOnClickListener(this);
    }

    @Override
    protected void initDialogAttribute(DialogView dialog) {
        super.initDialogAttribute(dialog);
        dialog.setGravity(Gravity.CENTER);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.exit_tv) {
            // The dialog is dismissed before the callback runs, so onExit sees it already closed;
            // a null listener just skips the notification.
            dismissDialog();
            if (listener != null) {
                listener.onExit();
            }
        } else if (v.getId() == R.id.cancel_tv) {
            dismissDialog();
        }
    }

    public interface ExitPkRoomListener{
        void onExit();
    }
}
