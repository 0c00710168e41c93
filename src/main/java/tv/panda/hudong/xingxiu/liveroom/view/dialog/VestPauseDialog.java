/*
 * Lets the user switch a vest card between active and paused. The constructor has Dagger inject a
 * StealthCardPresenter and registers this dialog as its view. setVest then shows the card's name
 * and picks the button image from its status. A click asks the presenter to apply the opposite
 * status. When the presenter calls showLoading, the local status flips and the dialog closes
 * through hideLoading.
 */
package tv.panda.hudong.xingxiu.liveroom.view.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import javax.inject.Inject;

import tv.panda.hudong.library.bean.ParcelCount;
import tv.panda.hudong.library.ui.dialog.DialogView;
import tv.panda.hudong.xingxiu.R;
import tv.panda.hudong.xingxiu.liveroom.di.DaggerDialogComponent;
import tv.panda.hudong.xingxiu.liveroom.presenter.StealthCardPresenter;
import tv.panda.hudong.xingxiu.liveroom.view.PlayerControlView;

/**
 * 启用/关闭马甲卡弹窗
 */
public class VestPauseDialog implements View.OnClickListener, PlayerControlView {
    private Context context;
    private ParcelCount vest;
    private DialogView dialog;
    private TextView nameText;
    private Button useButton;

    @Inject
    StealthCardPresenter vestRepository;

    public VestPauseDialog(Context context) {
        this.context = context;
        // Injection has to run before setView, otherwise the field would still be null.
        DaggerDialogComponent.builder().build().inject(this);
        vestRepository.setView(this);
        initViews();
    }

    public void setVest(ParcelCount vest) {
        // This must be called before a click, because onClick reads vest without a null check.
        this.vest = vest;
        bindVest();
    }

    private void initViews() {
        final View view = LayoutInflater.from(context.getApplicationContext()).inflate(R.layout.xx_dialog_vest_pause, null);
        dialog = new DialogView(context, view);
        dialog.setGravity(Gravity.CENTER);
        useButton = view.findViewById(R.id.bt_use);
        useButton.setOnClickListener(this);
        nameText = view.findViewById(R.id.tv_nickname);
    }

    private void bindVest() {
        if (null != vest) {
            if (null != nameText) {
                nameText.setText(vest.getVest_name());
            }
            updateButtonBackground();
        }
    }

    public void show() {
        dialog.showDialog();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.bt_use) {
            // A status of 1 is sent as 0 and any other status as 1, matching the flip done later
            // in showLoading.
            int status = vest.getStatus() == 1 ? 0 : 1;
            vestRepository.useVestCard(context, vest.getId(), vest.getHost_id(), status, vest.getGoods_id(), vest.getEffective_date());
        }
    }

    @Override
    public void showLoading() {
        // Here this callback flips the local status and closes the dialog rather than showing a
        // progress indicator.
        int status = vest.getStatus();
        vest.setStatus(status == 1 ? 0 : 1);
        hideLoading();
    }

    @Override
    public void hideLoading() {
        // Checking isShowing keeps a repeated call from dismissing a dialog that is already
        // hidden.
        if (null != dialog && dialog.isShowing()) {
            dialog.dismissDialog();
        }
    }

    private void updateButtonBackground() {
        // A status of 1 shows the pause image, and any other value shows the start image.
        if (vest.getStatus() == 1) {
            useButton.setBackgroundResource(R.drawable.xy_vest_dialog_sure_pause);
        } else {
            useButton.setBackgroundResource(R.drawable.xy_vest_dialog_sure_start);
        }
    }
}
