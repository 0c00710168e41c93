/*
 * Wraps a text field with search and clear buttons and reports keywords through a single
 * SearchCallBack. Typing, the keyboard's send or done action, the Enter key, the search button and
 * the clear button each end in onSearch. Until setCallBack is called, every one of these events is
 * dropped.
 */
package com.pridatra.videoliveplatform.group.view.layout;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pridatra.videoliveplatform.R;

public class SearchLayout extends LinearLayout {
    private EditText input;
    private View searchView;
    private View clearView;
    private SearchCallBack callBack;

    public SearchLayout(Context context) {
        super(context);
        init();
    }

    public SearchLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SearchLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setOrientation(HORIZONTAL);
        inflate(getContext(), R.layout.layout_auto_search, this);
        input = (EditText) findViewById(R.id.et_input);
        // Asks the keyboard to show a send action, which the editor listener below treats as a
        // search.
        input.setImeOptions(EditorInfo.IME_ACTION_SEND);
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every change to the text, so the callback gets each intermediate keyword
                // while the user types, not only a final one.
                if (callBack != null) {
                    callBack.onSearch(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the Enter key's down event counts, so a single press searches once.
                // Returning true consumes the action, and false leaves other actions to the
                // default handling.
                if (actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_DONE ||
                        (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN)) {
                    if (callBack != null) {
                        callBack.onSearch(input.getText().toString());
                    }
                    return true;
                }
                return false;
            }
        });

        searchView = findViewById(R.id.tv_search);
        searchView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callBack != null) {
                    callBack.onSearch(input.getText().toString());
                }
            }
        });

        clearView = findViewById(R.id.tv_clear);
        clearView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // setText("") also fires the watcher above, so the callback is reached with an
                // empty keyword from there as well as from the call below.
                input.setText("");
                if (callBack!= null){
                    callBack.onSearch("");
                }
            }
        });
    }

    public void setCallBack(SearchCallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * Receives the current keyword; an empty string is passed when the field is cleared.
     */
    public interface SearchCallBack {
        void onSearch(String keyword);
    }
}
