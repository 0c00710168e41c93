/*
 * Centred nickname input dialog that wraps a DialogView rather than extending a dialog class. A
 * text watcher enables the submit button only while TextUtil.getCharSize reports 4 to 16, and
 * changes the hint when the size goes past 16. onClick checks the same range again and passes the
 * text to the listener set with setSubmitListener. The dialog does not close itself after a
 * submit; callers use dismiss.
 */
package tv.panda.hudong.xingyan.liveroom.dialog;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import tv.panda.hudong.library.ui.dialog.DialogView;
import tv.panda.hudong.library.utils.TextUtil;
import tv.panda.hudong.library.utils.Utils;
import tv.panda.hudong.xingyan.R;
import tv.panda.utils.ToastUtil;

/**
 * Description:通用输入昵称对话框
 */
public class NicknameInputDialog implements View.OnClickListener {
    private Context context;
    private EditText nicknameInput;
    private Button submitButton;
    private TextView hintView;

    private DialogView dialog;
    private NicknameSubmitListener submitListener;

    public NicknameInputDialog(Context context) {
        this.context = context;
        initViews();
    }

    private void initViews() {

        // Inflating with the application context and a null parent means the root layout params
        // from the XML are not applied.
        View view = LayoutInflater.from(context.getApplicationContext())
                .inflate(R.layout.xy_dialog_vest, null);


        nicknameInput = view.findViewById(R.id.et_input_nickname);
        submitButton = view.findViewById(R.id.bt_use);
        submitButton.setOnClickListener(this);
        hintView = view.findViewById(R.id.tv_input_hint);

        dialog = new DialogView(context, view);
        dialog.setGravity(Gravity.CENTER);


        nicknameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Example: a size of 3 disables the button, 4 through 16 enable it, and 17
                // disables it again; both bounds are inclusive.
                if (null != s && TextUtil.getCharSize(s.toString()) >= 4
                        && TextUtil.getCharSize(s.toString()) <= 16) {
                    submitButton.setEnabled(true);
                } else {
                    submitButton.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only sizes above 16 switch to the over-limit hint; any other size shows the
                // standard range hint.
                if (null != s && TextUtil.getCharSize(s.toString()) > 16) {
                    hintView.setText("*最多输入16个字符，请重新输入");
                } else {
                    hintView.setText("*昵称需输入4-16字符");
                }
            }
        });
    }

    public void show() {
        dialog.showDialog();
        // The keyboard is requested after the dialog is shown, and the field is then reset so that
        // text from an earlier showing does not remain.
        Utils.showSoftInput(nicknameInput);
        nicknameInput.setText("");
    }

    public void dismiss() {
        dialog.dismissDialog();
    }

    @Override
    public void onClick(View v) {
        if (R.id.bt_use == v.getId()) {


            // With no listener set, a click does nothing and shows no validation toast.
            if (null != submitListener) {
                Editable nickname = nicknameInput.getText();
                if (null != nickname) {
                    String nicknameString = nickname.toString();
                    // The watcher's range is checked again here; out-of-range text shows a toast
                    // and returns without calling the listener.
                    if (TextUtil.getCharSize(nicknameString) > 16) {
                        ToastUtil.show(context, "昵称不能超过16个字符");
                        return;
                    } else if (TextUtil.getCharSize(nicknameString) < 4) {
                        ToastUtil.show(context, "昵称不能少于4个字符");
                        return;
                    }
                    submitListener.onSubmit(nicknameString);

                } else {
                    ToastUtil.show(context, "昵称不能为空");
                }
            }
        }
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public void setSubmitListener(NicknameSubmitListener submitListener) {
        this.submitListener = submitListener;
    }

    /**
     * Receives the nickname text only when its size lies within 4 to 16.
     */
    public interface NicknameSubmitListener {
        void onSubmit(String nickname);
    }

}
