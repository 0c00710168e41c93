/*
 * Shows a confirm dialog with a message and an optional cancel button, and records 1 for OK or 0
 * for cancel in the public result field before dismissing. setContent may be called before or
 * after the dialog is shown. Before, it only stores the text and mode, which bindViews applies
 * when onCreate runs. After, it updates the views directly.
 */
package tv.panda.live.panda.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import tv.panda.live.panda.R;

public class StreamRestartDialog extends Dialog {
    public static int MODE_HIDE_CANCEL = 0;
    public static int MODE_SHOW_CANCEL = 1;

    public StreamRestartDialog(Context context) {
        super(context);
    }

    //1 确定 0 取消
    public int result = 0;
    /**
     * Kept so that bindViews can apply text passed to setContent before onCreate created the
     * views.
     */
    private String content;
    private TextView contentView;
    private View     cancelWrapper;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.pl_libpanda_stream_restart_dlg);
        Window window  = getWindow();
        window.getAttributes();
        // Touches outside the dialog do not close it, so the user has to pick a button or press
        // back.
        this.setCanceledOnTouchOutside(false);
        bindViews();
    }
    private int type = MODE_SHOW_CANCEL;
    public void setContent(String content ,int type){
        this.content = content;
        if (contentView != null) {
            contentView.setText(this.content);
        }
        this.type = type;
        // Passing MODE_SHOW_CANCEL leaves the wrapper's current visibility as it is; this branch
        // only hides it.
        if(type == MODE_HIDE_CANCEL && cancelWrapper != null){
            cancelWrapper.setVisibility(View.GONE);
        }
    }

    /**
     * The findViewById results are used without null checks, so the layout must provide the
     * content view, both buttons and the cancel wrapper.
     */
    private void bindViews(){
        contentView = findViewById(R.id.content);
        contentView.setText(content);
        Button btnOk = findViewById(R.id.button_ok);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击确定
                result = 1;
                dismiss();
            }
        });
        Button btnCancel = findViewById(R.id.button_cancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // result also stays 0 if the dialog is closed by the back key, since only the OK
                // button writes 1.
                result = 0;
                dismiss();
            }
        });
        cancelWrapper = findViewById(R.id.ll_cancel_wrapper);
        if(type == MODE_HIDE_CANCEL) {
            cancelWrapper.setVisibility(View.GONE);
        }
        
    }
}
