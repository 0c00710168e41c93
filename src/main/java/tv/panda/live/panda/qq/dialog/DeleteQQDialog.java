/*
 * Dialog holding a single delete text view, whose tap is forwarded to the OnDeleteListener the
 * owner sets. The listener is read only at click time, so it can be set before or after show. With
 * no listener set, the tap does nothing.
 */
package tv.panda.live.panda.qq.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import tv.panda.live.panda.R;

public class DeleteQQDialog extends Dialog implements View.OnClickListener {

    private OnDeleteListener listener;
    public void setOnDeleteListener(OnDeleteListener listener) {
        this.listener = listener;
    }

    public DeleteQQDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    TextView deleteButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.pl_libpanda_dialog_qq_delet_layout);
        deleteButton = (TextView) findViewById(R.id.tv_qq_pop_delete);
        deleteButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the delete view triggers the callback, and the dialog does not dismiss itself here,
        // so the listener has to do that.
        if (v != null && v == deleteButton && listener != null) {
            listener.onDelete();
        }
    }

    public interface OnDeleteListener {
        void onDelete();
    }
}
