/*
 * Centred dialog that pauses or resumes a vest card. The constructor injects VestCardPresenter
 * through VestPauseDialogComponentImpl, registers this object as the presenter's view and builds
 * the views; setVest must then be called before the button is pressed. The button sends the
 * toggled status to requestVestCard. The RoomToggleListener callback show flips the stored status
 * and closes the dialog, while hide only closes it.
 */
package tv.panda.hudong.xingyan.liveroom.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import javax.inject.Inject;

import tv.panda.hudong.library.bean.ParcelCount;
import tv.panda.hudong.library.ui.dialog.DialogView;
import tv.panda.hudong.xingyan.R;
import tv.panda.hudong.xingyan.liveroom.injection.VestPauseDialogComponentImpl;
import tv.panda.hudong.xingyan.liveroom.support.VestCardPresenter;
import tv.panda.hudong.xingyan.liveroom.view.listener.RoomToggleListener;

/**
 * Description:基础背心卡对话框, 可用于开启
 */
public class VestPauseDialog implements View.OnClickListener, RoomToggleListener {

    @Inject
    VestCardPresenter vestController;

    private Context context;
    private DialogView dialog;
    private Button submitButton;

    private ParcelCount vest;
    private TextView nameView;

    VestPauseDialog(Context context) {
        this.context = context;
        // Injection has to come before setView, because vestController stays null until inject
        // runs.
        VestPauseDialogComponentImpl.builder().build().inject(this);
        vestController.setView(this);
        initViews();
    }

    public void setVest(ParcelCount vest) {
        this.vest = vest;
        refreshVest();
    }

    private void initViews() {
        View view = LayoutInflater.from(context.getApplicationContext())
                .inflate(R.layout.xy_dialog_vest_pause, null);
        dialog = new DialogView(context, view);
        dialog.setGravity(Gravity.CENTER);
        submitButton = view.findViewById(R.id.bt_use);
        submitButton.setOnClickListener(this);
        nameView = view.findViewById(R.id.tv_nickname);
    }

    private void refreshVest() {
        if (null != vest) {
            // The name view is filled only when it exists; the button background is updated
            // whenever a vest is set.
            if (null != nameView) {
                nameView.setText(vest.getVest_name());
            }
            updateButtonBackground();
        }
    }


    public void showDialog() {
        dialog.showDialog();
    }

    @Override
    public void onClick(View v) {
        if (R.id.bt_use == v.getId()) {
            // Example: status 1 sends 0 and any other status sends 1. The vest's id, host id,
            // goods id and effective date are passed along unchanged.
            int toggle = vest.getStatus() == 1 ? 0 : 1;
            vestController.requestVestCard(context, vest.getId(), vest.getHost_id(), toggle, vest.getGoods_id(), vest.getEffective_date());
        }
    }

    @Override
    public void show() {
        int status = vest.getStatus();
        // Flips the stored status the same way onClick computed the toggle, then closes the
        // dialog. The button background follows the status the next time refreshVest runs.
        vest.setStatus(status == 1 ? 0 : 1);
        hide();
    }

    @Override
    public void hide() {
        // Dismisses only while the dialog is showing, so repeated hide calls do nothing.
        if (null != dialog && dialog.isShowing()) {
            dialog.dismissDialog();
        }
    }

    private void updateButtonBackground() {
        // Status 1 gets the pause-confirm background, and any other status gets the start-confirm
        // background.
        if (vest.getStatus() == 1) {
            submitButton.setBackgroundResource(R.drawable.xy_vest_dialog_sure_pause);
        } else {
            submitButton.setBackgroundResource(R.drawable.xy_vest_dialog_sure_start);
        }
    }
}
