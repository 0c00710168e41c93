package tv.panda.live.emoji.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.EditText;

import tv.panda.live.emoji.span.EmoticonSpanner;

/**
 * The chat input: once loadEmoticons is called, the "[:name]" tokens in its text show as emoticon
 * pictures, also as they are typed. It tells a listener of each text change, and another when the
 * back key closes the keyboard.
 */
public class EmoticonsEditText extends EditText {

    public interface OnTextChangedInterface {
        void onTextChanged(CharSequence text);
    }

    public interface OnKeyBoardIsHideListener {
        void onKeyBoardHide();
    }

    private OnTextChangedInterface onTextChangedInterface;
    private OnKeyBoardIsHideListener onKeyBoardIsHideListener;
    private boolean emoticonsLoaded;

    public EmoticonsEditText(Context context) {
        super(context);
        init();
    }

    public EmoticonsEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EmoticonsEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (emoticonsLoaded) {
                    showEmoticons(s);
                }
                if (onTextChangedInterface != null) {
                    onTextChangedInterface.onTextChanged(s);
                }
            }
        });
    }

    public void loadEmoticons() {
        emoticonsLoaded = true;
        showEmoticons(getText());
    }

    private void showEmoticons(Editable text) {
        EmoticonSpanner.applyEmoticons(getContext(), this, text.toString(), text,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void setOnTextChangedInterface(OnTextChangedInterface listener) {
        onTextChangedInterface = listener;
    }

    public void setOnKeyBoardIsHideListener(OnKeyBoardIsHideListener listener) {
        onKeyBoardIsHideListener = listener;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP
                && onKeyBoardIsHideListener != null) {
            onKeyBoardIsHideListener.onKeyBoardHide();
        }
        return super.onKeyPreIme(keyCode, event);
    }
}
