/*
 * Chat footer for a live room that switches between a toolbar row and a text input row, inserts
 * emoticons into the input, and shows an emoticon panel inflated from a ViewStub on first use.
 * Button clicks go through onClick, which asks the FooterListener whether the footer may hide and
 * hands it text to send; with no listener set, those actions do nothing. The footer is also the
 * emoticon adapter's ChatFooterListener, receiving inserts and deletes. setEmoticonData has to be
 * called before the panel is first shown, because initPanel reads the lists only once.
 */
package com.pridatra.videoliveplatform.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.pridatra.videolivecore.util.InputUtil;
import com.pridatra.videolivecore.util.KeyboardState;
import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.chat.ChatFooterListener;
import com.pridatra.videoliveplatform.chat.Emoticon;
import com.pridatra.videoliveplatform.chat.EmoticonPagerAdapter;
import com.pridatra.videoliveplatform.chat.EmoticonsEditText;
import com.pridatra.videoliveplatform.event.GiftEvent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class LiveFooterView extends FrameLayout implements View.OnClickListener, ChatFooterListener {
    Context context;
    View rootView;
    EmoticonsEditText editText;
    View toolbarView;
    View inputLayout;
    View panelView;
    RelativeLayout panelLayout;
    FooterListener listener;
    private boolean shown = false;
    private ViewPager emoticonPager;
    private EmoticonPagerAdapter emoticonAdapter;
    /**
     * Both lists stay null until setEmoticonData; insertEmoticon returns early while emoticons is
     * null.
     */
    private ArrayList<Emoticon> emoticons = null;
    private ArrayList<String> emoticonNames = null;
    private View actionView;

    public LiveFooterView(Context context) {
        super(context);
        initView(context);
    }

    public LiveFooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public LiveFooterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        rootView = View.inflate(context, R.layout.room_footer_layout, this);
        bindViews(rootView);
    }

    private void bindViews(View view) {
        toolbarView = view.findViewById(R.id.footer_toolbar_id);

        view.findViewById(R.id.show_input_id).setOnClickListener(this);
        view.findViewById(R.id.send_msg_id).setOnClickListener(this);
        view.findViewById(R.id.show_panel_id).setOnClickListener(this);
        view.findViewById(R.id.show_gift_id).setOnClickListener(this);
        view.findViewById(R.id.show_emoticon_id).setOnClickListener(this);
        actionView = view.findViewById(R.id.show_action_id);
        actionView.setOnClickListener(this);
        editText = (EmoticonsEditText) view.findViewById(R.id.emotionContent);
        inputLayout = view.findViewById(R.id.footer_input_id);
    }

    /**
     * Returns to the toolbar state by hiding the input row and showing the toolbar, the reverse of
     * the show_input_id click.
     */
    final void showInput() {
        inputLayout.setVisibility(View.GONE);
        toolbarView.setVisibility(View.VISIBLE);
    }

    private void initPanel() {
        // The body runs once: after the stub is inflated panelView is set, so later calls keep the
        // adapter and the emoticon lists captured here.
        if (panelView == null) {
            panelView = ((ViewStub) findViewById(R.id.emoticon_panel_id)).inflate();
            panelLayout = (RelativeLayout) panelView.findViewById(R.id.emoticon_r);
            emoticonPager = (ViewPager) findViewById(R.id.emoticon_pager);
            // A single page set keyed by the delete selector drawable, holding the names list as
            // it is at this moment.
            Map<Integer, ArrayList<String>> emoticonsSet = new HashMap<Integer, ArrayList<String>>();
            emoticonsSet.put(R.drawable.emoticon_delete_selector, emoticonNames);
            editText.setEmoticons(emoticons);
            emoticonAdapter = new EmoticonPagerAdapter(context);
            emoticonAdapter.setListener(this);
            if (emoticonsSet != null) {
                emoticonAdapter.setData(emoticonsSet);
                emoticonPager.setAdapter(emoticonAdapter);
            }
        }
    }


    @Override
    public void onInputHidden() {
    }

    public void setEmoticonData(ArrayList<Emoticon> emoticons, ArrayList<String> emoticonNames) {
        this.emoticons = emoticons;
        this.emoticonNames = emoticonNames;
    }

    public void setSendButtonVisible(boolean visible) {
        if (visible)
            actionView.setVisibility(View.VISIBLE);
        else
            actionView.setVisibility(View.INVISIBLE);
    }

    @Override
    public boolean canSend(String input) {
        return false;
    }

    @Override
    public void onInputShown() {
        if (listener != null)
            listener.onFooterShow();
        setVisibility(View.VISIBLE);
    }

    @Override
    public void insertEmoticon(String key) {
        if (emoticons == null) {
            return;
        }
        String text = null;
        for (int i = 0; i < emoticons.size(); i++) {
            Emoticon emoticon = emoticons.get(i);
            if (emoticon.getKey().compareToIgnoreCase(key) == 0) {
                text = emoticon.getValue();
                break;
            }
        }
        // Inserts only when a key matched and the result stays within 20 characters; for example
        // 15 existing characters plus a 6-character value gives 21, so nothing is inserted.
        if (!TextUtils.isEmpty(text) && editText.length() + text.length() <= 20) {
            int index = editText.getSelectionStart();
            Editable editable = editText.getEditableText();
            // A negative selection start means there is no cursor position, so the text goes at
            // the end.
            if (index < 0) {
                editable.append(text);
            } else {
                editable.insert(index, text);
            }
        }
    }

    public void setPanelShown(boolean shown) {
        // With a listener, showing the panel hides the footer only if canHideFooter allows it;
        // every other case asks the listener to restore the footer.
        if (listener != null) {
            if (shown && listener.canHideFooter()) {
                setVisibility(View.INVISIBLE);
            } else {
                listener.restoreFooter();
            }
        }
        // Hiding the panel always makes the footer visible, whether or not a listener is set.
        if (!shown)
            setVisibility(View.VISIBLE);
    }

    @Override
    public void onDeleteClicked() {
        // Sends a synthetic delete key-down to the input, so deletion takes the same path as a
        // delete key press.
        KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
        editText.onKeyDown(KeyEvent.KEYCODE_DEL, event);
    }

    @Override
    public void onEmoticonPanelShown() {
    }

    @Override
    public void onEmoticonPanelHidden() {

    }

    public void resetState() {
        if (listener != null) {
            listener.resetFooter();
        }
        setVisibility(View.VISIBLE);
    }

    public void resetAll() {
        // The listener receives onFooterShow, resetFooter and restoreFooter in that order before
        // the panel is hidden and the toolbar restored.
        onInputShown();
        resetState();
        setPanelShown(false);
        hideEmoticonPanel();
        showInput();
    }

    public View getEditText() {
        return editText;
    }

    public void resetPanels() {
        hideEmoticonPanel();
        showInput();
    }

    public void postResumeAction() {
        // The runnables go onto the view's message queue, so the actions run later on the UI
        // thread rather than inside the caller.
        synchronized (this) {
            this.post(new ResumeActionRunnable(this));
        }
    }

    public void postPauseAction() {
        synchronized (this) {
            this.post(new PauseActionRunnable(this));
        }
    }

    public boolean isPanelShowing() {
        // False before the panel has ever been inflated.
        return panelLayout != null && panelLayout.getVisibility() == View.VISIBLE;
    }

    public void showEmoticonPanel() {
        // Inflates the panel on first use, then leaves the showing to ShowPanelRunnable after 50
        // ms.
        initPanel();
        postDelayed(new ShowPanelRunnable(this), 50L);
    }

    public void hideEmoticonPanel() {
        // Does nothing before the first inflation; otherwise hides both the inner layout and the
        // panel and resets the adapter.
        if (panelView != null) {
            panelLayout.setVisibility(View.GONE);
            panelView.setVisibility(View.GONE);
            if (emoticonAdapter != null) {
                emoticonAdapter.reset();
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Switches to the input row and brings up the keyboard with focus on the edit text.
            case R.id.show_input_id: {
                toolbarView.setVisibility(View.GONE);
                inputLayout.setVisibility(View.VISIBLE);
                KeyboardState.showKeyboard(context);
                editText.setFocusable(true);
                editText.setFocusableInTouchMode(true);
                editText.requestFocus();
            }
            break;
            case R.id.send_msg_id: {
                String text = editText.getText().toString();
                // The input is cleared only when the listener accepts the text; otherwise it stays
                // for another try.
                if (listener != null && listener.sendText(text))
                    editText.setText(null);
            }
            break;
            case R.id.show_panel_id: {
                if (listener != null && listener.canHideInputPanel())
                    setVisibility(View.INVISIBLE);
            }
            break;
            case R.id.show_emoticon_id: {
                // Toggles the emoticon panel; closing it also hides the soft input.
                if (isPanelShowing()) {
                    hideEmoticonPanel();
                    InputUtil.hideInput(context);
                } else {
                    showEmoticonPanel();
                }
            }
            break;
            case R.id.show_gift_id: {
                if (listener != null && listener.canHideEmoticons()) {
                    setVisibility(View.INVISIBLE);
                }
            }
            break;
            case R.id.show_action_id: {
                if (listener != null && listener.canHideFooter()) {
                    setVisibility(View.INVISIBLE);
                }
            }
            break;
            // Posts a gift event on the default EventBus; the footer does nothing more for this
            // click.
            case 2131493520: {
                EventBus.getDefault().post(new GiftEvent(GiftEvent.ACTION_GIFT));
            }
            break;
        }
    }

    public void setListener(FooterListener listener) {
        this.listener = listener;
    }
}
