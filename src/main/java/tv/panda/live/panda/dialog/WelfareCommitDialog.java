/*
 * Asks the user to confirm a submission, showing a message passed in at construction or through
 * setContent. Cancel sets result to 0 and confirm sets it to 1; both dismiss, so the caller reads
 * result after the dialog closes.
 */
package tv.panda.live.panda.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import tv.panda.live.panda.R;
import tv.panda.live.res.dialog.BaseDialog2;

/**
 * Description:确认提交弹框
 */
public class WelfareCommitDialog extends BaseDialog2 {
    /**
     * 0 means cancel, 1 confirm; it stays 0 if the dialog closes any other way.
     */
    public int result = 0;
    private String content;
    TextView contentView;

    public WelfareCommitDialog(Context context, String content) {
        super(context);
        this.content = content;
    }

    @Override
    protected int getStyleRes() {
        return 0;
    }

    @Override
    protected View onCreateView() {
        View contentView = LayoutInflater.from(context).inflate(R.layout.pl_libpanda_layout_welfare_commit_dialog, null);
        this.contentView = (TextView) contentView.findViewById(R.id.tv_welfare_dialog_content);
        // A null message leaves the layout's own text.
        if (content != null) {
            this.contentView.setText(content);
        }
        contentView.findViewById(R.id.rl_welfare_dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                result = 0;
                dismiss();
            }
        });
        contentView.findViewById(R.id.rl_welfare_dialog_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                result = 1;
                dismiss();
            }
        });
        return contentView;
    }

    /**
     * Requires the view to be inflated, since it writes to contentView directly.
     */
    public void setContent(String content) {
        this.content = content;
        this.contentView.setText(content);
    }
}
