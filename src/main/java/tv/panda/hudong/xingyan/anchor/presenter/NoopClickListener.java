/*
 * Shared, stateless negative-button listener whose click forwards to
 * AnchorAssistPresenter.onCancelClick. That method has an empty body, so the click changes no
 * presenter state.
 */
package tv.panda.hudong.xingyan.anchor.presenter;

import android.content.DialogInterface;

final class NoopClickListener implements DialogInterface.OnClickListener {

    private static final NoopClickListener INSTANCE = new NoopClickListener();

    private NoopClickListener() {
    }

    public static DialogInterface.OnClickListener getInstance() {
        return INSTANCE;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        AnchorAssistPresenter.onCancelClick(dialog, which);
    }
}
