/*
 * Shows a confirm dialog with OK and Cancel. Each button records result (1 or 0) and then
 * dismisses, so the caller reads result after the dismiss. Touching outside does not close it. The
 * cancel row is hidden when mode equals MODE_HIDE_CANCEL.
 */
package tv.panda.live.panda.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import tv.panda.live.panda.R;

public class PkAgainDialog extends Dialog {
    public static int MODE_HIDE_CANCEL = 0;
    public static int MODE_SHOW_CANCEL = 1;

    public int result = 0;//如果点击确定，返回1；如果点击取消，返回0；点击空白不做处理
    private int mode = 1;//控制是否展示取消按钮，默认展示取消

    public PkAgainDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //去除默认的标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.pl_libpanda_pk_again_dlg);

        getWindow().getAttributes();  //获取对话框当前的参数值
        setCanceledOnTouchOutside(false);//点击空白区域不消失
        initViews();
    }

    private View cancelWrapper;

    private void initViews() {
        Button ok = (Button) findViewById(R.id.button_ok);
        ok.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                result = 1;
                dismiss();
            }
        });

        Button cancel = (Button) findViewById(R.id.button_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                result = 0;
                dismiss();
            }
        });
        cancelWrapper = findViewById(R.id.ll_cancel_wrapper);
        // mode is checked only once, when the views are set up.
        if (mode == MODE_HIDE_CANCEL)
            cancelWrapper.setVisibility(View.GONE);
    }
}
