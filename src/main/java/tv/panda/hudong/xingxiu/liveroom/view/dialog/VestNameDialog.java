/*
 * Asks the user for a nickname in a centered dialog and passes a valid one to a
 * NicknameSubmitListener. While typing, the confirm button is enabled only when
 * TextUtil.getCharSize reports between 4 and 16. A hint switches to a warning above 16. Pressing
 * the button or any editor action calls submitNickname, which checks the same bounds again and
 * shows a toast for each failure. With no listener set, submitting does nothing.
 */
package tv.panda.hudong.xingxiu.liveroom.view.dialog;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import tv.panda.hudong.library.ui.dialog.DialogView;
import tv.panda.hudong.library.utils.TextUtil;
import tv.panda.hudong.library.utils.Utils;
import tv.panda.hudong.xingxiu.R;
import tv.panda.utils.ToastUtil;

/**
 * 马甲昵称设置弹窗
 */
public class VestNameDialog implements View.OnClickListener {
    private Context context;
    private DialogView dialog;
    private EditText nicknameInput;
    private Button confirmButton;

    private TextView hintText;
    private NicknameSubmitListener listener;

    public VestNameDialog(Context context) {
        this.context = context;
        initViews();
    }

    private void initViews() {
        final View view = LayoutInflater.from(context).inflate(R.layout.xx_dialog_vest, null);
        nicknameInput = view.findViewById(R.id.et_input_nickname);
        confirmButton = view.findViewById(R.id.bt_use);
        confirmButton.setOnClickListener(this);
        hintText = view.findViewById(R.id.tv_input_hint);
        dialog = new DialogView(context, view);
        dialog.setGravity(Gravity.CENTER);
        nicknameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Both bounds are inclusive, so sizes of exactly 4 and 16 enable the button.
                if (s != null && TextUtil.getCharSize(s.toString()) >= 4 && TextUtil.getCharSize(s.toString()) <= 16) {
                    confirmButton.setEnabled(true);
                } else {
                    confirmButton.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The warning hint appears only above 16. Short input keeps the normal hint and
                // relies on the disabled button instead.
                if (s != null && TextUtil.getCharSize(s.toString()) > 16) {
                    hintText.setText(R.string.xx_vest_max_string_length_hint);
                } else
                    hintText.setText(R.string.xx_vest_string_length_hint);
            }
        });
        nicknameInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                submitNickname();
                return true;
            }
        });
    }

    public void show() {
        dialog.showDialog();
        Utils.showSoftInput(nicknameInput);
        // Clearing the text fires the watcher, which disables the button and restores the normal
        // hint for each new showing.
        nicknameInput.setText("");
    }

    public void dismiss(){
        dialog.dismissDialog();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.bt_use) {
            submitNickname();
        }
    }

    /**
     * The listener check comes first, so with no listener even invalid input shows no toast. The
     * dialog stays open after a successful submit, and it is up to the listener to call dismiss.
     */
    private void submitNickname() {
        if (null != listener) {
            Editable editable = nicknameInput.getText();
            if (null != editable) {
                String nickname = editable.toString();
                // The size is measured by TextUtil.getCharSize, the same measure the watcher uses.
                // Input that enables the button therefore passes this check.
                if (TextUtil.getCharSize(nickname) > 16) {
                    ToastUtil.show(context, "昵称不能超过16个字符");
                } else if (TextUtil.getCharSize(nickname) < 4) {
                    ToastUtil.show(context, "昵称不能少于4个字符");
                } else {
                    listener.onSubmit(nickname);
                }
            } else {
                ToastUtil.show(context, "昵称不能为空");
            }
        }
    }

    public boolean isShowing(){
        return dialog.isShowing();
    }

    public void setListener(NicknameSubmitListener listener) {
        this.listener = listener;
    }

    public interface NicknameSubmitListener {
        void onSubmit(String nickname);
    }
}
