/*
 * Binds a presenter and a context to a dialog's positive button. onClick forwards to
 * onConfirmClick, which starts or stops the session according to the presenter's state at the
 * moment of the click.
 */
package tv.panda.hudong.xingyan.anchor.presenter;

import android.content.Context;
import android.content.DialogInterface;

final class AssistDialogClickListener implements DialogInterface.OnClickListener {
    private final AnchorAssistPresenter presenter;
    private final Context context;

    private AssistDialogClickListener(AnchorAssistPresenter presenter, Context context) {
        this.presenter = presenter;
        this.context = context;
    }


    public static DialogInterface.OnClickListener create(AnchorAssistPresenter presenter, Context context) {
        return new AssistDialogClickListener(presenter, context);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        presenter.onConfirmClick(context, dialog, which);
    }
}
