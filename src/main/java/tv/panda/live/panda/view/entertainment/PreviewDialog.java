/*
 * Shows a centred dialog with a transparent background that touching outside does not close. The
 * close control dismisses it. The other control opens WebViewActivity with a fixed page address
 * and title in the url_key and title_key extras, then dismisses the dialog.
 */
package tv.panda.live.panda.view.entertainment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;

import tv.panda.live.panda.R;
import tv.panda.live.panda.activity.WebViewActivity;

public class PreviewDialog extends Dialog {

    public PreviewDialog(@NonNull Context context) {
        this(context, R.style.pl_libpanda_def_dialog);
    }

    public PreviewDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        setContentView(R.layout.pl_libpanda_dialog_preview);
        setupWindow();
        // Listeners are bound in the constructor after setContentView, so both ids must exist in
        // the layout or the calls on them fail.
        bindClickListeners();
    }

    private void bindClickListeners() {
        View close = findViewById(R.id.preview_close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        View knowmore = findViewById(R.id.preview_knowmore);
        knowmore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), WebViewActivity.class);
                intent.putExtra("url_key", "https://m.panda.tv/sp/wulin2017.html?from=tuiguang");
                intent.putExtra("title_key", "2017熊猫娱乐武林盛会");
                getContext().startActivity(intent);

                dismiss();
            }
        });

    }

    private void setupWindow() {
        Window dialogWindows = getWindow();
        dialogWindows.setGravity(Gravity.CENTER);
        dialogWindows.setBackgroundDrawableResource(R.color.pl_libutil_transparent_color);
        // Only outside touches are disabled; the back key still cancels the dialog through the
        // default handling.
        setCanceledOnTouchOutside(false);
    }

    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
        // Passes every key straight to the default Dialog handling.
        return super.onKeyDown(keyCode, event);
    }

}
