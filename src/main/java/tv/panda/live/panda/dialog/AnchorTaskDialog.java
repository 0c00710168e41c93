/*
 * Anchor task prompt with a fixed size of 310 x 292 dp. The close area dismisses it. The detail
 * button opens a WebViewDialog2 on the host task page and then dismisses this dialog. Because the
 * dialog registers itself as its own dismiss listener, every dismissal posts
 * AnchorTaskDialogDismissEvent, including the one that follows opening the web page.
 */
package tv.panda.live.panda.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;

import tv.panda.live.panda.R;
import tv.panda.live.panda.event.AnchorTaskDialogDismissEvent;
import tv.panda.live.res.dialog.BaseDialog2;
import tv.panda.live.util.DensityUtils;

/**
 * * 主播任务设置
 */
public class AnchorTaskDialog extends BaseDialog2 implements DialogInterface.OnDismissListener, View.OnClickListener {

    private TextView descText;

    public AnchorTaskDialog(Context context) {
        super(context);

        setSize(DensityUtils.dp2px(this.context, 310.0F), DensityUtils.dp2px(this.context, 292.0F));

        setOnDismissListener(this);
    }

    @Override
    protected int getStyleRes() {
        return 0;
    }

    @Override
    protected View onCreateView() {

        View contentView = LayoutInflater.from(context).inflate(R.layout.pl_libpanda_layout_anchor_task_config_dialog, null);

        descText = (TextView) contentView.findViewById(R.id.tv_anchor_task_desc);

        contentView.findViewById(R.id.btn_anchor_task_detail).setOnClickListener(this);
        contentView.findViewById(R.id.ll_anchor_task_close).setOnClickListener(this);

        return contentView;
    }


    @Override
    public void onClick(View v) {
        // Dispatches on view id, since the close area and the detail button share this listener.
        int id = v.getId();
        if (id == R.id.ll_anchor_task_close) {
            dismiss();
        } else if (id == R.id.btn_anchor_task_detail) {
            // The web dialog is shown before this one is dismissed, so the dismiss event fires
            // while the web page is already visible.
            WebViewDialog2 webViewDialog = new WebViewDialog2(context);
            webViewDialog.loadUrl("https://m.streamhost.example/sp/host_task.html");
            webViewDialog.show();
            dismiss();
        }
    }

    /**
     * Needs the content view to be created first, as descText is assigned only in onCreateView.
     */
    public void setDesc(String desc) {
        descText.setText(desc);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        EventBus.getDefault().post(new AnchorTaskDialogDismissEvent());
    }
}
