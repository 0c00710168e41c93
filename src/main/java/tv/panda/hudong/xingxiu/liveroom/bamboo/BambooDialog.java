/*
 * Shows the bamboo-claim panel as a full-height, fullscreen dialog pinned to the end edge, driven
 * by a BambooPresenter over the inflated layout. Showing the dialog starts the presenter and hides
 * the supplied contentView. Dismissing or cancelling stops the presenter and shows contentView
 * again, so the presenter only listens for bamboo data while the panel is open.
 */
package tv.panda.hudong.xingxiu.liveroom.bamboo;

import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import tv.panda.hudong.library.ui.dialog.DialogView;
import tv.panda.hudong.library.utils.PxUtil;
import tv.panda.hudong.xingxiu.R;

public class BambooDialog implements DialogInterface.OnCancelListener,
        DialogInterface.OnDismissListener, DialogInterface.OnShowListener, View.OnClickListener {

    private DialogView dialog;
    private BambooPresenter presenter;
    private View contentView;

    public BambooDialog(Context context, String hostId, String roomId, View contentView) {

        this.contentView = contentView;
        LayoutInflater inflater = LayoutInflater.from(context.getApplicationContext());
        // Inflated with a null parent, so the layout root's own layout parameters are not applied;
        // the size comes from the DialogView calls below.
        final View view = inflater.inflate(R.layout.xx_live_dialog_bamboo, null);
        // The presenter and the dialog share this one view, so the presenter's view lookups find
        // the views the dialog displays.
        presenter = new BambooPresenter(context, hostId, roomId, view);
        dialog = new DialogView(context, view);
        dialog.setOnShowListener(this);
        dialog.setOnDialogDismissListener(this);
        dialog.setOnCancelListener(this);
        dialog.setGravity(Gravity.END);
        dialog.setFullHeight(true);
        final Window window = dialog.getDialog().getWindow();

        // getWindow() can return null, hence the check before adding the fullscreen flag.
        if (window != null) {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        // Set width of window to 210dip
        dialog.setWidth(PxUtil.dip2px(context, 210));
    }

    /**
     * Runs the given listener after this class's own onDismiss on the same DialogView setter.
     * Cancel still reaches onCancel here.
     */
    public void setDismissListener(final DialogInterface.OnDismissListener listener) {
        dialog.setOnDialogDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                BambooDialog.this.onDismiss(d);
                if (listener != null) {
                    listener.onDismiss(d);
                }
            }
        });
    }

    public void show() {
        dialog.showDialog();
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    @Override
    public void onShow(DialogInterface dialog) {
        // start registers the presenter for bamboo updates and either renders cached data or
        // requests it, before contentView is hidden.
        presenter.start();
        contentView.setVisibility(View.GONE);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        presenter.stop();
        contentView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Mirrors onDismiss, so a cancel also unregisters the presenter and restores contentView.
        presenter.stop();
        contentView.setVisibility(View.VISIBLE);
    }

}
