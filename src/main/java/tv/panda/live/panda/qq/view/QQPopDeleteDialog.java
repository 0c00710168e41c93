/*
 * A themed dialog that inflates a delete layout, binds it with ButterKnife and tells its listener
 * when the delete text is tapped. The listener is optional and can be set at any time before the
 * tap.
 */
package tv.panda.live.panda.qq.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import tv.panda.live.panda.R;

public class QQPopDeleteDialog extends Dialog {

    /**
     * Called with no arguments, so the caller has to remember which item the dialog was opened
     * for.
     */
    public interface OnDeleteListener{
        void onDeleteClick();
    }

    private OnDeleteListener listener;

    public void setListener(OnDeleteListener listener) {
        this.listener = listener;
    }

    public QQPopDeleteDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must be set before binding, because the bind looks up the delete text
        // in this layout.
        setContentView(R.layout.pl_libpanda_dialog_qq_delet_layout);
        ButterKnife.bind(this);
    }

    @OnClick(R.id.tv_qq_pop_delete)
    public void onClick(View view){
        // Views other than the bound delete text are ignored, and so is a click when no listener
        // is set.
        if (view==null){
            return;
        }
        if (view==mTvDelete){
            if (listener!=null){
                listener.onDeleteClick();
            }
        }
    }
    @BindView(R.id.tv_qq_pop_delete)
    TextView mTvDelete;
}
