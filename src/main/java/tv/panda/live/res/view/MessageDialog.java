/*
 * Dialog with a message and OK and cancel buttons that can be cut down to OK alone; touching
 * outside does not close it. Each setter stores its value and also updates the view when the
 * dialog has already been created, while initViews applies the stored values on first creation, so
 * the setters work before or after show. OK sets result to 1, cancel sets it to 0, and both
 * dismiss.
 */
package tv.panda.live.res.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import tv.panda.live.res.R;

public class MessageDialog extends Dialog {

    /**
     * the content to display
     */
    private String content;

    private TextView contentView;

    public static int TYPE_SINGLE_BUTTON = 0;

    public static int TYPE_DOUBLE_BUTTON = 1;

    private int buttonType = TYPE_DOUBLE_BUTTON;

    private String okText, cancelText;

    private TextView okView, cancelView;

    private View cancelWrapper;

    public int result = 0;

    public MessageDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.pl_libres_common_dlg);
        setCanceledOnTouchOutside(false);
        initViews();
    }

    public void setContent(String content, int buttonType) {
        this.content = content;
        if (contentView != null) {
            contentView.setText(this.content);
        }
        this.buttonType = buttonType;
        // Only hides the cancel area; a later call with TYPE_DOUBLE_BUTTON does not show it again.
        if (this.buttonType == TYPE_SINGLE_BUTTON && cancelWrapper != null) {
            cancelWrapper.setVisibility(View.GONE);
        }
    }

    public void setOkText(String okText) {
        this.okText = okText;
        if (okView != null) {
            okView.setText(this.okText);
        }
    }

    public void setCancelText(String cancelText) {
        this.cancelText = cancelText;
        if (cancelView != null) {
            cancelView.setText(this.cancelText);
        }
    }

    private void initViews() {

        contentView = (TextView) this.findViewById(R.id.content);
        contentView.setText(content);

        okView = (TextView) this.findViewById(R.id.button_ok);
        // Stored labels overwrite the layout's text, and a label that was never set shows as
        // empty.
        okView.setText(okText);
        okView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                result = 1;
                dismiss();
            }
        });

        cancelView = (TextView) this.findViewById(R.id.button_cancel);
        cancelView.setText(cancelText);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                result = 0;
                dismiss();
            }
        });

        cancelWrapper = this.findViewById(R.id.ll_cancel_wrapper);
        // Covers a single-button type set before creation, when cancelWrapper did not yet exist
        // for setContent to hide.
        if (this.buttonType == TYPE_SINGLE_BUTTON) {
            cancelWrapper.setVisibility(View.GONE);
        }

    }
}
