/*
 * Bottom-anchored PK dialog that shows both hosts' circular avatars and a button to abandon the
 * challenge. BaseDialog drives it through getLayoutId, initView and initDialogAttribute. Pressing
 * abandon opens a GiveUpGameDialog for the same room and dismisses this dialog. The close icon
 * only dismisses. dismissAbandonDialog lets callers close the give-up dialog later, after this one
 * is gone.
 */
package tv.panda.hudong.xingyan.liveroom.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import tv.panda.hudong.library.bean.PkHostInfo;
import tv.panda.hudong.library.ui.dialog.BaseDialog;
import tv.panda.hudong.library.ui.dialog.DialogView;
import tv.panda.hudong.library.utils.Utils;
import tv.panda.hudong.xingyan.R;
import tv.panda.hudong.xingyan.anchor.dialog.GiveUpGameDialog;
import tv.panda.imagelib.ImageHelper;

public class PkChallengeDialog extends BaseDialog implements View.OnClickListener {

    private PkHostInfo hostInfo;
    private PkHostInfo guestInfo;
    private ImageView ownCover;
    private ImageView otherCover;
    /**
     * Holds the most recent give-up dialog so dismissAbandonDialog can reach it; null until
     * abandon is first pressed.
     */
    private GiveUpGameDialog abandonDialog;

    private String roomId;

    public PkChallengeDialog(Context context, String roomId, PkHostInfo hostInfo,
            PkHostInfo guestInfo) {
        super(context);
        this.roomId = roomId;
        this.hostInfo = hostInfo;
        this.guestInfo = guestInfo;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.xy_layout_pk_challenge_abandon;
    }

    @Override
    protected void initView(View view) {
        view.findViewById(R.id.iv_dialog_close).setOnClickListener(this);
        Button abandonBtn = (Button) view.findViewById(R.id.btn_dialog_challenge_abandon);
        abandonBtn.setOnClickListener(this);
        ownCover = (ImageView) view.findViewById(R.id.iv_dialog_challenge_own_cover);
        otherCover = (ImageView) view.findViewById(R.id.iv_dialog_challenge_other_cover);
        // With either host missing, the avatars and the button keep their layout defaults.
        if (hostInfo == null || guestInfo == null) {
            return;
        }
        ImageHelper.loadCircleImage(ownCover,
                R.drawable.xy_default_user_avatar, R.drawable.xy_default_user_avatar,
                hostInfo.getAvatar());
        ImageHelper.loadCircleImage(otherCover,
                R.drawable.xy_default_user_avatar, R.drawable.xy_default_user_avatar,
                guestInfo.getAvatar());
        // Any phase other than "punish", including null, shows the button; INVISIBLE keeps its
        // space so the layout does not shift.
        if (!"punish".equals(hostInfo.getPk_phase())) {
            abandonBtn.setVisibility(View.VISIBLE);
        } else {
            abandonBtn.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_dialog_challenge_abandon) {
            // The give-up listener does nothing, so this dialog reacts to no result from it.
            abandonDialog = new GiveUpGameDialog(mContext, roomId, new GiveUpGameDialog.GiveUpGameListener() {
                @Override
                public void onGiveUp() {
                }
            });
            abandonDialog.show();
            // This dialog closes after the give-up dialog opens, while abandonDialog still
            // references that dialog.
            dismissDialog();
        } else if (id == R.id.iv_dialog_close) {
            dismissDialog();
        }
    }

    @Override
    protected void initDialogAttribute(DialogView dialog) {
        super.initDialogAttribute(dialog);
        // Touches outside do not close it; the close icon and the abandon button do.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setGravity(Gravity.BOTTOM);
        // The width is the screen width less 28, so 1080 gives 1052.
        dialog.setWidth(Utils.getScreenWidth(mContext) - 28);
        dialog.setVerticalMargin(0.007f);
    }

    public void dismissAbandonDialog() {
        if (abandonDialog != null) {
            abandonDialog.dismissDialog();
        }
    }
}
