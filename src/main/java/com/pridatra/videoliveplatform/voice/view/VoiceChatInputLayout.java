/*
 * A bottom text-input overlay for a voice room that sends either a room title or a chat message,
 * depending on the mode set by setInputMode. init inflates the edit bar and wires the edit text,
 * send button and face button. setInputMode shows the bar and keyboard, and the send click hands
 * the trimmed text to the InputListener. The emoji face page is inflated lazily from a ViewStub
 * and alternates with the soft keyboard. It shares one emoticon list with the edit text and the
 * selectedFace lookup.
 */
package com.pridatra.videoliveplatform.voice.view;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.KeyboardUtils;
import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.chat.EmojiDataManager;
import com.pridatra.videoliveplatform.chat.EmoticonsEditText;
import com.pridatra.videoliveplatform.chat.FacePageView2;

import java.util.ArrayList;

import tv.panda.account.activity.WebLoginActivity;
import tv.panda.uikit.emoticon.EmojiInfo;
import tv.panda.utils.DisplayUtils;
import tv.panda.videoliveplatform.AppServices;

/**
 * Only the view's own clicks are handled here; the host activity must forward back presses to
 * handleBackPress and visible-height changes to adjustForKeyboard.
 */
public class VoiceChatInputLayout extends FrameLayout implements FacePageView2.EmojiOperationListener {
    /**
     * Set by setInputMode: 1 sends a title, 2 sends validated chat. With any other value,
     * including the initial -1, a send clears and hides the input without calling the listener.
     */
    private int inputMode = -1;
    private Activity activity;
    private AppServices appComponent;
    private int screenHeight;
    private View editBar;
    private EmoticonsEditText inputEditText;
    private View sendButton;
    private ViewStub emojiStub;
    private View faceButton;
    private FacePageView2 facePage;

    private ArrayList<EmojiInfo> emoticons;
    private InputListener eventListener;
    /**
     * Callbacks for the text the user submits; validateMessage gates only mode 2.
     */
    public interface InputListener {
        boolean validateMessage(String message);
        void sendTitle(String title);
        void sendChatColored(String content, String color);
    }

    public VoiceChatInputLayout(@NonNull Context context) {
        super(context);
        init();
    }


    public VoiceChatInputLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public VoiceChatInputLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Both casts require the view to be created with an Activity context whose Application
     * implements AppServices, otherwise construction throws ClassCastException.
     */
    private void init() {
        activity = (Activity) getContext();
        appComponent = (AppServices) activity.getApplication();
        screenHeight = DisplayUtils.getScreenHeight(getContext());

        inflate(getContext(), R.layout.layout_voice_edit, this);
        editBar = findViewById(R.id.layoutEditbar);
        // Taps on the layout outside the edit bar dismiss the keyboard and hide this whole
        // overlay, not just the bar.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtils.hideSoftInput((Activity) getContext());
                setVisibility(View.GONE);
            }
        });
        inputEditText = (EmoticonsEditText) findViewById(R.id.editText);
        inputEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The send button's selected state reflects whether any text is present.
                if(!TextUtils.isEmpty(s)) {
                    sendButton.setSelected(true);
                } else {
                    sendButton.setSelected(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        inputEditText.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getActionMasked();
                if(action == MotionEvent.ACTION_DOWN) {
                    if(facePage != null) {
                        facePage.setVisibility(View.GONE);
                    }
                }
                // Returning false lets the edit text still place the cursor and raise the keyboard
                // after the face page is hidden.
                return false;
            }
        });

        inputEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only hardware-style Enter key events reach here. IME action buttons that pass a
                // null event fall through and return false.
                if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    sendButton.performClick();
                    return true;
                }
                return false;
            }
        });

        sendButton = findViewById(R.id.btnSend);
        sendButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // launchLoginIfNeeded returns true when it started a login flow; the message is
                // then dropped.
                if(WebLoginActivity.launchLoginIfNeeded(appComponent.getAccountService(), activity, false)) {
                    return;
                }
                String text = inputEditText.getText().toString().trim();
                if(TextUtils.isEmpty(text)) {
                    return;
                }

                if (eventListener == null) {
                    return;
                }

                // Input is hidden and cleared before dispatch, so a message rejected by
                // validateMessage is still lost from the field.
                hideInput();
                inputEditText.setText("");

                 if( 1 == inputMode ) {
                    eventListener.sendTitle(text);
                } else if( 2 == inputMode ) {
                     if (eventListener.validateMessage(text)) {
                        // Chat is always sent in white.
                        eventListener.sendChatColored(text, "#ffffff");
                    }
                }
            }
        });

        // Emoticons must be loaded before the face page can be inflated, because toggleFacePage
        // passes this list to setup.
        loadEmoticons();
        emojiStub = (ViewStub) findViewById(R.id.layout_emoji);
        faceButton = findViewById(R.id.faceButton);
        faceButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleFacePage();
            }
        });

    }

    // Moves the edit bar just above the soft keyboard when the keyboard is tall enough
    public void adjustForKeyboard(int visibleHeight) {
        // Example: screenHeight 1920 and visibleHeight 1200 give a keyboard of 720. At density 3,
        // edr is 75, so b = 1920 - 720 - 75 = 1125 and t = 1125 minus the bar height.
        int keyboardHeight = screenHeight - visibleHeight;
        int minKeyboardHeight = activity.getResources().getDimensionPixelOffset(R.dimen.hq_ime_min_height);

        // Small differences such as a status or navigation bar are treated as no keyboard, and the
        // bar stays put.
        if ( keyboardHeight <= minKeyboardHeight )
            return;

        int l = editBar.getLeft();
        int r = editBar.getRight();
        int edr = DisplayUtils.dip2px(getContext(), 25.0F);

        int b = screenHeight - keyboardHeight - edr;
        int t = b - editBar.getHeight();

        editBar.layout(l, t, r, b);
    }

    /**
     * Keeps the bar when the face page is up, since opening it hides the keyboard on purpose.
     */
    public void hideEditBar() {
        if (!isFacePageShowing()) {
            editBar.setVisibility(View.GONE);
        }
    }

    private boolean isFacePageShowing() {
        if (facePage != null && facePage.getVisibility() == VISIBLE) {
            return true;
        }
        return false;
    }

    private boolean isEditBarShowing() {
        return editBar.isShown();
    }

    /**
     * Each call resets the face page to hidden. It then shows the bar, focuses the edit text and
     * raises the keyboard, so this is the entry point for opening input.
     */
    public void setInputMode( int inputMode ) {
        this.inputMode = inputMode;
        if(facePage != null) {
            facePage.setVisibility(GONE);
        }

        SpannableString spannableString;
        switch(inputMode) {
            case 1:
                faceButton.setVisibility(GONE);
                spannableString = new SpannableString(getResources().getString(R.string.voice_room_input_title_hint));
                break;
            case 2:
                faceButton.setVisibility(VISIBLE);
                spannableString = new SpannableString(getResources().getString(R.string.voice_room_input_chat_hint));
                break;
            default:
                faceButton.setVisibility(VISIBLE);

                spannableString = new SpannableString(getResources().getString(R.string.voice_room_input_chat_hint));
                break;
        }

        inputEditText.setHint(spannableString);
        inputEditText.requestFocus();
        editBar.setVisibility(View.VISIBLE);
        KeyboardUtils.showSoftInput(inputEditText);
    }

    public void hideInput() {
        KeyboardUtils.hideSoftInput((Activity) getContext());
        editBar.setVisibility(View.GONE);
    }

    /**
     * A ViewStub can only inflate once, so the first call inflates and sets up the page. Later
     * calls swap between the face page and the soft keyboard.
     */
    private void toggleFacePage() {
        if(facePage == null) {
            KeyboardUtils.hideSoftInput((Activity) getContext());
            facePage = (FacePageView2) emojiStub.inflate();
            facePage.setup(emoticons);
            facePage.setOnEmojiOperationListener(this);
            facePage.setVisibility(VISIBLE);
        } else if(facePage.getVisibility() == VISIBLE) {
            facePage.setVisibility(GONE);
            KeyboardUtils.showSoftInput(inputEditText);
        } else {
            KeyboardUtils.hideSoftInput((Activity) getContext());
            facePage.setVisibility(VISIBLE);
        }
    }

    /**
     * Returns true when it consumed the back press by closing the edit bar.
     */
    public boolean handleBackPress( ) {
        if (isEditBarShowing()) {
            hideInput();
            return true;
        }
        return false;
    }

    private void loadEmoticons() {
        // A copy of the default faces serves as the single list shared by the edit text, the face
        // page and selectedFace.
        emoticons = new ArrayList<>(EmojiDataManager.getDefaultFaces());
        inputEditText.setEmoticons(emoticons);
    }

    @Override
    public void selectedFace(String content) {
        String inputName = null;
        for (int i = 0; i < emoticons.size(); i++) {
            EmojiInfo bean = emoticons.get(i);
            // Faces are matched by icon URI ignoring case, and the text inserted is the face's
            // content name.
            if (bean.getIconUri().compareToIgnoreCase(content) == 0) {
                inputName = bean.getContentName();
                break;
            }
        }
        // Caps the field at 20 characters. For example, 17 existing characters plus a 4-character
        // name gives 21, so the face is ignored. Unknown faces are ignored too.
        if (TextUtils.isEmpty(inputName) || inputEditText.length() + inputName.length() > 20) {
            return;
        }
        int index = inputEditText.getSelectionStart();
        Editable editable = inputEditText.getEditableText();

        // With no selection the name is appended; otherwise it is inserted at the cursor.
        if (index < 0) {
            editable.append(inputName);
        } else {
            editable.insert(index, inputName);
        }
    }

    @Override
    public void deleteFace() {
        // A synthetic DEL key press makes the edit text delete as a backspace would, including
        // whole emoticon spans if the edit text handles them that way.
        KeyEvent event = new KeyEvent (KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
        inputEditText.onKeyDown(KeyEvent.KEYCODE_DEL, event);
    }

    public void setEventListener(InputListener listener) {
        eventListener = listener;
    }
}
