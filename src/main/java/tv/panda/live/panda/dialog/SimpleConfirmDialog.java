/*
 * Yes/no dialog whose message and button labels can be set before or after its view exists. Each
 * setter keeps the value in a field and also applies it to the TextView once that view has been
 * created, and onCreateView applies the stored fields. Tapping sure or cancel calls the matching
 * Listener method and then dismisses.
 */
package tv.panda.live.panda.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import tv.panda.live.panda.R;
import tv.panda.live.res.dialog.BaseDialog2;
import tv.panda.live.util.FastClickUtil;

/**
 * Description:封装标准的"是_否_"弹窗
 */
public class SimpleConfirmDialog extends BaseDialog2 implements View.OnClickListener {
    private TextView  contentText, cancelView, sureView;
    private Listener listener;
    /**
     * These default to empty text. The setters never store an empty or null value, so once set, a
     * label can only be replaced by non-empty text.
     */
    private CharSequence content = "", cancelText = "", sureText = "";
    private View contentView;

    public SimpleConfirmDialog(Context context, CharSequence content1, Listener listener) {
        super(context);
        setContent(content1);
        // Called with the fields' own empty defaults, which the setters ignore, so both labels
        // stay empty until they are set later.
        setCancelText(cancelText);
        setSureText(sureText);
        setListener(listener);
    }

    @Override
    protected int getStyleRes() {
        return 0;
    }

    @Override
    protected View onCreateView() {
        contentView = LayoutInflater.from(context).inflate(R.layout.pl_libpanda_simple_confirm_dialog, null);
        contentText = (TextView) contentView.findViewById(R.id.tv_simple_confirm_dialog_content);
        cancelView = (TextView) contentView.findViewById(R.id.tv_simple_confirm_dialog_cancel);
        sureView = (TextView) contentView.findViewById(R.id.tv_simple_confirm_dialog_sure);
        contentText.setText(content);
        cancelView.setText(cancelText);
        sureView.setText(sureText);
        cancelView.setOnClickListener(this);
        sureView.setOnClickListener(this);
        return contentView;
    }

    public void setContent(CharSequence content) {
        // Empty or null text is ignored and the previous message is kept.
        if (!TextUtils.isEmpty(content)) {
            this.content = content;
            if (contentText != null) {
                contentText.setText(this.content);
            }
        }
    }

    public void setCancelText(CharSequence content) {
        if (!TextUtils.isEmpty(content)) {
            cancelText = content;
            if (cancelView != null) {
                cancelView.setText(cancelText);
            }
        }
    }

    public void setSureText(CharSequence content) {
        if (!TextUtils.isEmpty(content)) {
            sureText = content;
            if (sureView != null) {
                sureView.setText(sureText);
            }
        }
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }


    @Override
    public void onClick(View v) {
        // Clicks for which FastClickUtil.isFastClick() returns true are ignored. Without a
        // listener neither button closes the dialog, since dismiss runs only after the callback.
        if (v != null && !FastClickUtil.isFastClick()) {
            if (v == sureView) {
                if (listener != null) {
                    listener.onSure();
                    dismiss();
                }
            } else if (v == cancelView) {
                if (listener != null) {
                    listener.onCancel();
                    dismiss();
                }
            }
        }
    }


    public interface Listener {
        void onSure();

        void onCancel();
    }
}
