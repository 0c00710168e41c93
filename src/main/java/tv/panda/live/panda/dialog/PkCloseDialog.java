/*
 * Confirmation dialog for closing a PK, with a line of text and cancel and confirm rows. Each row
 * stores its choice in result and dismisses. setContent changes the text once the view exists, and
 * cancel() sets result back to 0 before showing the dialog again.
 */
package tv.panda.live.panda.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import tv.panda.live.panda.R;
import tv.panda.live.res.dialog.BaseDialog2;

public class PkCloseDialog extends BaseDialog2 {
    TextView contentView;
    private String content;
    /**
     * 0 means cancel and 1 means confirm; it is read after the dialog closes.
     */
    public int result = 0;


    public PkCloseDialog(Context context,String content) {
        super(context);
        this.content = content;
    }

    @Override
    protected int getStyleRes() {
        return 0;
    }

    @Override
    protected View onCreateView() {
        View view = LayoutInflater.from(context).inflate(R.layout.pl_libpanda_layout_pk_close_dialog, null);
        contentView = (TextView) view.findViewById(R.id.tv_pk_dialog_content);
        view.findViewById(R.id.rl_pk_dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                result = 0;
                dismiss();
            }
        });
        view.findViewById(R.id.rl_pk_dialog_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                result = 1;
                dismiss();
            }
        });
        return view;
    }

    /**
     * contentView is assigned in onCreateView, so this must run after the view exists, otherwise
     * setText throws NullPointerException.
     */
    public void setContent(String content) {
        this.content = content;
        contentView.setText(this.content);
    }

    // 重置结果后显示弹窗
    public void cancel(){
        result = 0;
        show();
    }
}
