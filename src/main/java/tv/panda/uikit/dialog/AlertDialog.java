package tv.panda.uikit.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import tv.panda.uikit.R;

/**
 * 通用Dialog: a text with a confirm and a cancel button; a tap on either dismisses it, and
 * getClickedButtonId tells which (button_continue or button_cancel; any other dismissal leaves
 * button_cancel). The default button is shown green.
 */
public class AlertDialog extends Dialog {

    public enum DEFAULT_BTN {
        DEFAULT_NONE,
        DEFAULT_YES,
        DEFAULT_NO
    }

    private final Context context;
    private final CharSequence contentText;
    private final CharSequence yesText;
    private final CharSequence noText;
    private final DEFAULT_BTN defaultButton;
    private int style;

    protected int clickedButtonId = R.id.button_cancel;

    public AlertDialog(Context context, CharSequence contentText, CharSequence yesText, CharSequence noText,
                       DEFAULT_BTN defaultButton) {
        super(context, R.style.alert_dialog);
        this.context = context;
        this.contentText = contentText;
        this.yesText = yesText;
        this.noText = noText;
        this.defaultButton = defaultButton;
    }

    /** 1 centres the text; 0 keeps the layout's own gravity. Call before show. */
    public void setStyle(int style) {
        this.style = style;
    }

    protected int getLayoutResId() {
        return R.layout.alert_dialog;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(getLayoutResId());
        bindViews();
    }

    @Override
    protected void onStart() {
        super.onStart();
        clickedButtonId = R.id.button_cancel;
    }

    private void bindViews() {
        Resources resources = context.getResources();
        Button noBtn = (Button) findViewById(R.id.button_cancel);
        if (noBtn != null) {
            noBtn.setText(noText);
            noBtn.setTextColor(resources.getColor(defaultButton == DEFAULT_BTN.DEFAULT_NO
                    ? R.color.green_1c : R.color.alert_dialog_darklight));
            noBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickedButtonId = R.id.button_cancel;
                    dismiss();
                }
            });
        }
        Button yesBtn = (Button) findViewById(R.id.button_continue);
        if (yesBtn != null) {
            yesBtn.setText(yesText);
            yesBtn.setTextColor(resources.getColor(defaultButton == DEFAULT_BTN.DEFAULT_YES
                    ? R.color.green_1c : R.color.alert_dialog_darklight));
            yesBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickedButtonId = R.id.button_continue;
                    dismiss();
                }
            });
        }
        TextView content = (TextView) findViewById(R.id.content_text);
        if (content != null) {
            content.setText(contentText);
            if (style == 1) {
                content.setGravity(Gravity.CENTER);
            }
        }
    }

    public int getClickedButtonId() {
        return clickedButtonId;
    }

    public int getClickedId() {
        return clickedButtonId;
    }
}
