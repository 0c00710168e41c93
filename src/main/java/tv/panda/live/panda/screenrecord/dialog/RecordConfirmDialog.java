package tv.panda.live.panda.screenrecord.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import tv.panda.live.panda.R;

/**
 * Asks, once screen recording runs, whether to open the game being recorded.
 */
public class RecordConfirmDialog extends AlertDialog {

    public interface RecordConfirmListener {
        void onConfirm();

        void onCancel();
    }

    private RecordConfirmListener listener;

    public RecordConfirmDialog(Context context, String gameName) {
        super(context);
        setMessage(context.getString(R.string.pl_libpanda_screenrecord_open_game, gameName));
        setButton(BUTTON_POSITIVE, context.getString(R.string.pl_libpanda_screenrecord_open_game_sure),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.onConfirm();
                        }
                    }
                });
        setButton(BUTTON_NEGATIVE, context.getString(R.string.pl_libpanda_screenrecord_open_game_cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.onCancel();
                        }
                    }
                });
    }

    public void setListener(RecordConfirmListener listener) {
        this.listener = listener;
    }
}
