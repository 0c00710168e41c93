package tv.panda.hudong.library.ui.dialog;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A centred spinner, with an optional line of text under it, shown over the room while a request
 * runs.
 */
public class LoadingDialog {
    private final DialogView mDialogView;
    private final TextView mLoadingText;

    public LoadingDialog(Context context) {
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);
        content.addView(new ProgressBar(context));
        mLoadingText = new TextView(context);
        mLoadingText.setTextColor(Color.WHITE);
        mLoadingText.setGravity(Gravity.CENTER);
        mLoadingText.setVisibility(View.GONE);
        content.addView(mLoadingText);
        mDialogView = new DialogView(context, content);
        mDialogView.setGravity(Gravity.CENTER);
        mDialogView.setFullWidth(true);
    }

    public void setLoadingText(CharSequence text) {
        mLoadingText.setText(text);
        mLoadingText.setVisibility(text == null || text.length() == 0 ? View.GONE : View.VISIBLE);
    }

    public void show() {
        mDialogView.showDialog();
    }

    public void dissMissDialog() {
        mDialogView.dismissDialog();
    }

    public boolean isShowing() {
        return mDialogView.isShowing();
    }

    public DialogView getDialogView() {
        return mDialogView;
    }
}
