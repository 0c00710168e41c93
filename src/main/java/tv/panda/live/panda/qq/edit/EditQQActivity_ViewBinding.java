/*
 * Binds the QQ-group text editor and the save button into the edit activity. Typing is sent to the
 * activity through a TextWatcher. The watcher forwards only the text before and after each change;
 * the position arguments are dropped and the on-change callback does nothing. Clicks on the save
 * button are debounced and sent to the activity's onClick.
 */
package tv.panda.live.panda.qq.edit;

import android.support.annotation.UiThread;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import tv.panda.live.panda.R;

public class EditQQActivity_ViewBinding implements Unbinder {
    private EditQQActivity target;

    private View editTextView;
    /**
     * The watcher is kept in a field so the same instance can be added to the EditText, which
     * refers to it by identity.
     */
    private TextWatcher textWatcher;
    private View saveView;
    @UiThread
    public EditQQActivity_ViewBinding(EditQQActivity target, View source) {
        this.target = target;

        View view = Utils.findRequiredView(source, R.id.ed_qq_group_text, "field 'mEditText', method 'beforeTextChanged', and method 'afterTextChanged'");
        target.editText = Utils.castView(view, R.id.ed_qq_group_text, "field 'editText'", EditText.class);
        editTextView = view;
        textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Only the text is passed on; start, count and after are discarded, so the
                // activity cannot see which range is being replaced.
                target.beforeTextChanged(s);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Receives the Editable itself, so the activity can read or change the final text
                // in place.
                target.afterTextChanged(s);

            }
        };
        ((TextView) editTextView).addTextChangedListener(textWatcher);

        // The save button is looked up after the watcher is attached, and both lookups throw if
        // their id is missing from the layout.
        view = Utils.findRequiredView(source, R.id.btn_qq_group_ed_save, "field 'btnQqGroupEdSave'");
        target.saveButton = Utils.castView(view, R.id.btn_qq_group_ed_save, "field 'saveButton'", Button.class);
        saveView = view;
        saveView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });


    }

    @Override
    public void unbind() {

    }
}
