/*
 * Shows a notice whose only button dismisses it.
 */
package tv.panda.live.panda.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import tv.panda.live.panda.R;
import tv.panda.live.res.dialog.BaseDialog2;

public class WelfareReturnDialog extends BaseDialog2 {
    public int result = 0;

    TextView contentView;

    public WelfareReturnDialog(Context context) {
        super(context);
    }

    @Override
    protected int getStyleRes() {
        return 0;
    }

    @Override
    protected View onCreateView() {
        View contentView = LayoutInflater.from(context).inflate(R.layout.pl_libpanda_layout_welfare_return_dialog, null);
        this.contentView = (TextView) contentView.findViewById(R.id.tv_welfare_return_dialog_content);
        // The confirm button only dismisses; nothing here changes result.
        contentView.findViewById(R.id.rl_welfare_return_dialog_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        return contentView;
    }
}
