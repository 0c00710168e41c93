/*
 * Asks in a centred dialog whether to give up the game identified by pkId. Choosing give-up sends
 * the give-up request, records a statistics event, notifies the GiveUpGameListener and closes the
 * dialog, while cancel only closes it.
 */
package tv.panda.hudong.xingyan.anchor.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import tv.panda.hudong.library.net.api.Api;
import tv.panda.hudong.library.net.api.PKApi;
import tv.panda.hudong.library.net.rxjava.observer.XYObserver;
import tv.panda.hudong.library.statistic.DotUtil;
import tv.panda.hudong.library.ui.dialog.BaseDialog;
import tv.panda.hudong.library.ui.dialog.DialogView;
import tv.panda.hudong.library.utils.TokenDataPreferences;
import tv.panda.hudong.xingyan.R;

public class GiveUpGameDialog extends BaseDialog implements View.OnClickListener {

    private String pkId;
    private GiveUpGameListener listener;

    public GiveUpGameDialog(Context context, String pkId, GiveUpGameListener listener) {
        super(context);
        this.pkId = pkId;
        this.listener = listener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.xy_pk_dialog_give_up_game;
    }

    @Override
    protected void initView(View contentView) {
        contentView.findViewById(R.id.give_up_tv).setOnClickListener(this);
        contentView.findViewById(R.id.cancel_tv).setOnClickListener(this);
    }

    @Override
    protected void initDialogAttribute(DialogView dialog) {
        super.initDialogAttribute(dialog);
        dialog.setGravity(Gravity.CENTER);
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.give_up_tv) {
            // The request is only started here and its result is not awaited, so the listener and
            // dismissal follow at once whatever the server answers; unlike ExitPkRoomDialog, the
            // listener runs before dismissal.
            giveUpPk2();
            DotUtil.dot(mContext, "pkzb0004", 0);
            if (listener != null) {
                listener.onGiveUp();
            }
            dismissDialog();
        } else if (v.getId() == R.id.cancel_tv) {
            dismissDialog();
        }
    }

    // 放弃PK
    private void giveUpPk2() {
        // The time and token kept in TokenDataPreferences are sent along with pkId.
        String time = TokenDataPreferences.getInstance().getXy_time();
        String token = TokenDataPreferences.getInstance().getXy_token();
        Api.getService(PKApi.class).giveUpPk(pkId, time, token)
                .startSub(new XYObserver<String>() {

                    // The success callback ignores the returned string.
                    @Override
                    public void onSuccess(String data) {
                    }

                });
    }

    public interface GiveUpGameListener {
        void onGiveUp();
    }
}
