/*
 * Shows a dialog that cannot be cancelled, with one button that closes it and another that starts
 * real-name authentication. The public constructor keeps the context as an Activity. Both click
 * handlers do nothing while that activity is missing or finishing. Tapping confirm sets authResult
 * to 1, closes the dialog and opens the authentication screen through AppRouter.
 */
package tv.panda.live.login;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatDialog;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import tv.panda.live.router.AppRouter;

public class AuthenticationDialog extends AppCompatDialog {
    private Activity activity;
    /**
     * Starts at 0 and becomes 1 only when the confirm button is tapped. Tapping cancel leaves it
     * at 0.
     */
    public int authResult = 0;

    private AuthenticationDialog(Context context, int themeResId) {
        super(context, themeResId);
    }


    /**
     * The context is cast to Activity, so passing any other kind of Context throws
     * ClassCastException.
     */
    public AuthenticationDialog(Context context) {
        this(context, R.style.pl_libutil_translucent_dialog);
        activity = (Activity) context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Back presses and touches outside the dialog do not close it. Only the two buttons close
        // it.
        setCancelable(false);
        setContentView(R.layout.pl_liblogin_dialog_authentication);
        applyWindowAttributes();
        setupButtons();
    }

    /**
     * Reads the window's current layout attributes and sets them again unchanged. It skips the
     * call when there is no window or no attributes.
     */
    private void applyWindowAttributes() {
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            if (layoutParams != null) {
                window.setAttributes(layoutParams);
            }
        }
    }

    private void setupButtons() {
        AppCompatTextView okBtn = (AppCompatTextView)findViewById(R.id.tv_auth_anchor_auth);
        AppCompatTextView cancelBtn = (AppCompatTextView)findViewById(R.id.tv_auth_anchor_cancel);
        // If either button is not in the layout, neither button gets a click listener.
        if (cancelBtn == null || okBtn == null) {
            return ;
        }

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                AuthenticationDialog.this.dismiss();
            }
        });

        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                // authResult is set before dismiss(), so any code that reacts to the dismissal
                // already sees 1.
                authResult = 1;
                dismiss();
                AppRouter.openRealNameAuth();
            }
        });

    }

}
