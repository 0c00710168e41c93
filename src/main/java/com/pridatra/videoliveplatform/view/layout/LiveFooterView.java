/*
 * A live-room bottom bar that switches between an icon row (message, share, gift, emoticon, RTC
 * connect) and an input row holding an emoticon-aware edit text and a send button. Every click
 * goes through onClick. Decisions about other panels are handed to the FooterListener given to
 * setListener, and while no listener is set the share, gift and send buttons do nothing. The
 * emoticon panel is inflated from a ViewStub on its first opening and uses the lists passed to
 * setEmoticons, so those lists must be set before that first opening. Adapter callbacks arriving
 * through EmoticonListener insert or delete text in the edit text.
 */
package com.pridatra.videoliveplatform.view.layout;

import de.greenrobot.event.EventBus;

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

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.chat.EmoticonAdapter;
import com.pridatra.videoliveplatform.chat.EmoticonListener;
import com.pridatra.videoliveplatform.chat.EmoticonsEditText;
import com.pridatra.videoliveplatform.chat.Emoticon;
import com.pridatra.videoliveplatform.util.InputMethodUtils;
import com.pridatra.videoliveplatform.model.event.PandaEventBusObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import tv.panda.utils.KeyboardUtils;

public class LiveFooterView extends FrameLayout implements View.OnClickListener, EmoticonListener {

    /**
     * Host callbacks. Whenever an is*Showing call returns true, the footer makes itself INVISIBLE,
     * so that boolean decides whether the footer gives way to the host's panel.
     */
    public interface FooterListener {

        boolean isGiftShowing();

        boolean isShareShowing();

        boolean isInputShowing();

        /**
         * Returning true clears the edit text after sending; returning false keeps the typed text.
         */
        boolean sendMessage(String message);

        void onCloseInput();

        void onOpenInput();

        void onShowPanel();

    }

    EmoticonsEditText editText;
    FooterListener listener;
    Context context;
    View inflatedView;
    View inputRoot;
    View footerIcon;
    private EmoticonAdapter emoticonAdapter;
    private View faceHideView;
    private ViewPager faceViewPager;
    private RelativeLayout faceLayout;
    /**
     * Stays null until setEmoticons runs. While it is null, insertEmoticon inserts nothing.
     */
    private ArrayList<Emoticon> emoticonList = null;
    private ArrayList<String> emoticonNames = null;
    private View rtcConnectButton;
    private boolean flag = false;

    public View getEditText() {
        return editText;
    }

    public LiveFooterView(final Context context) {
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
        // Passing this as root attaches the inflated children directly to this FrameLayout;
        // bindViews looks them up afterwards.
        inflatedView = View.inflate(context, R.layout.layout_live_footers, this);
        bindViews(inflatedView);
    }

    private void bindViews(View view) {
        footerIcon = view.findViewById(R.id.footer_icon);
        view.findViewById(R.id.msg).setOnClickListener(this);
        view.findViewById(R.id.sendButton).setOnClickListener(this);
        view.findViewById(R.id.share_btn).setOnClickListener(this);
        view.findViewById(R.id.gift_btn).setOnClickListener(this);
        view.findViewById(R.id.face_btn).setOnClickListener(this);

        // Kept as a field so that setRtcVisible can toggle it later.
        rtcConnectButton = view.findViewById(R.id.btn_rtc_connect);
        rtcConnectButton.setOnClickListener(this);

        editText = (EmoticonsEditText)view.findViewById(R.id.messageEditText);
        inputRoot = view.findViewById(R.id.input_root);
    }

    /**
     * Returns to the icon row by hiding the input row. showFooterIconLater does the reverse.
     */
    private void showFooterIcon() {
        inputRoot.setVisibility(GONE);
        footerIcon.setVisibility(VISIBLE);
    }

    /**
     * Inflates the emoticon panel the first time it is needed.
     */
    private void inflateFaceLayout() {
        // faceHideView doubles as the inflated flag. Once inflated, the stub leaves the hierarchy,
        // so a second lookup of its id would not find it.
        if (faceHideView == null) {
            faceHideView = ((ViewStub) findViewById(R.id.bottomHideLayout)).inflate();

            faceLayout = (RelativeLayout) faceHideView.findViewById(R.id.faceLayout);
            faceViewPager = (ViewPager) findViewById(R.id.faceCategroyViewPager);
            // The map holds a single entry, keyed by the duck category drawable, whose value is
            // the name list from setEmoticons as it stood at the first inflation.
            Map<Integer, ArrayList<String>> emoMap = new HashMap<Integer, ArrayList<String>>();
            emoMap.put(R.drawable.em_cate_duck, emoticonNames);
            editText.setEmoticons(emoticonList);
            emoticonAdapter = new EmoticonAdapter(context);
            emoticonAdapter.setEmoticonListener(this);
            if (emoMap != null) {
                emoticonAdapter.setEmoticonMap(emoMap);
                faceViewPager.setAdapter(emoticonAdapter);
            }

        }
    }

    public void setEmoticons(ArrayList<Emoticon> emoticons, ArrayList<String> emoticonNames) {
        emoticonList = emoticons;
        this.emoticonNames = emoticonNames;
    }

    /**
     * INVISIBLE rather than GONE keeps the button's space, so the other icons do not shift.
     */
    public void setRtcVisible(boolean visible) {
        if (visible) {
            rtcConnectButton.setVisibility(VISIBLE);
        } else {
            rtcConnectButton.setVisibility(INVISIBLE);
        }
    }

    @Override
    public void onEmoticonPanelHidden() {

    }

    @Override
    public boolean onInterceptEmoticon(String text) {
        return false;
    }

    /**
     * Tells the host that input opened, then makes sure the footer is visible.
     */
    @Override
    public void onPanelOpened() {
        if (listener != null) {
            listener.onOpenInput();
        }
        this.setVisibility(VISIBLE);
    }

    @Override
    public void onEmoticonPanelClosed() {

    }

    @Override
    public void insertEmoticon(String key) {
        String strInput = null;
        if (emoticonList != null) {
            for (int i = 0; i < emoticonList.size(); i++) {
                Emoticon data = emoticonList.get(i);
                if (data.getKey().compareToIgnoreCase(key) == 0) {
                    strInput = data.getText();
                    break;
                }
            }
            if (!TextUtils.isEmpty(strInput) && editText.length() + strInput.length() <= 20) {
                int curPosition = editText.getSelectionStart();
                Editable edit = editText.getEditableText();
                if (curPosition < 0) {
                    edit.append(strInput);
                }
                else{
                    edit.insert(curPosition, strInput);
                }
            }
        }

    }

    @Override
    public void deleteEmoticon() {
        // Sends a synthetic DEL key-down so the edit text handles the deletion exactly as it would
        // a hardware backspace.
        KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
        editText.onKeyDown(KeyEvent.KEYCODE_DEL, event);
    }

    /**
     * With a listener set: show=true while isInputShowing() returns true hides the footer, and
     * every other case calls onShowPanel. With or without a listener, show=false ends with the
     * footer visible. For example, setPanelVisible(false) always calls onShowPanel (when a
     * listener is set) and then shows the footer.
     */
    public void setPanelVisible(boolean show) {
        if (listener != null) {
            if (show && listener.isInputShowing()) {
                setVisibility(INVISIBLE);
            } else {
                listener.onShowPanel();
            }
        }
        if (!show)
            setVisibility(VISIBLE);
    }

    public void showFooter() {
        if (listener != null) {
            listener.onCloseInput();
        }
        this.setVisibility(VISIBLE);
    }

    /**
     * Each call sends onOpenInput, onCloseInput and onShowPanel to the host, in that order,
     * leaving the footer visible. It then closes the emoticon panel and returns to the icon row.
     */
    public void resetFooterState() {
        onPanelOpened();
        showFooter();
        setPanelVisible(false);
        hideFaceLayout();
        showFooterIcon();
    }

    public void resetLayout() {
        hideFaceLayout();
        showFooterIcon();
    }

    /**
     * Posted so the check runs after the events already queued. If the emoticon panel is still
     * visible at that point, the input row stays.
     */
    public void hideFaceLaterIfIdle() {
        synchronized (this) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (!isFaceLayoutShowing()) {
                        showFooterIcon();
                    }
                }
            });
        }
    }

    /**
     * Also posted: it closes the emoticon panel and shows the input row with the icon row hidden.
     */
    public void showFooterIconLater() {
        synchronized (this) {
            post(new Runnable() {
                @Override
                public void run() {
                    hideFaceLayout();
                    inputRoot.setVisibility(VISIBLE);
                    footerIcon.setVisibility(GONE);
                }
            });
        }
    }

    /**
     * Returns false until the panel has been inflated, because faceLayout is null before then.
     */
    public boolean isFaceLayoutShowing() {
        return faceLayout != null && faceLayout.getVisibility() == View.VISIBLE;
    }

    /**
     * Inflation runs synchronously first, so faceLayout and faceHideView are non-null when the
     * delayed runnable runs 50 ms later. That runnable shows the panel and hides the keyboard.
     */
    public void showFaceLayout() {
        inflateFaceLayout();
        postDelayed(new Runnable() {

            @Override
            public void run() {
                faceLayout.setVisibility(View.VISIBLE);
                faceHideView.setVisibility(View.VISIBLE);
                KeyboardUtils.hideKeyboard(context);
            }
        }, 50);
    }

    /**
     * Does nothing before the first inflation. When hiding, it also resets the adapter.
     */
    public void hideFaceLayout() {
        if (faceHideView != null) {
            faceLayout.setVisibility(View.GONE);
            faceHideView.setVisibility(View.GONE);
            if (emoticonAdapter != null) {
                emoticonAdapter.reset();
            }
        }
    }

    @Override
    public void onEmoticonsShown() {
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Switches to the input row, asks for the soft keyboard, and makes the edit text
            // focusable so that requestFocus can take effect.
            case R.id.msg: {
                footerIcon.setVisibility(View.GONE);
                inputRoot.setVisibility(View.VISIBLE);
                InputMethodUtils.showSoftInput(context);
                editText.setFocusable(true);
                editText.setFocusableInTouchMode(true);
                editText.requestFocus();
            }
            break;
            case R.id.sendButton:
                if (listener != null) {
                    if (listener.sendMessage(editText.getText().toString())) {
                        // The text is cleared only when the host accepts the message.
                        editText.setText(null);
                    }
                }
                break;
            case R.id.share_btn:
                if (listener != null) {
                    if (listener.isShareShowing()) {
                        setVisibility(INVISIBLE);
                    }
                }
                break;
            case R.id.like:
                EventBus.getDefault().post(new PandaEventBusObject(PandaEventBusObject.SELF_ADD_FAVORLAYOUTSURFACEVIEW));
                break;
            case R.id.gift_btn:
                if (listener != null) {
                    if (listener.isGiftShowing()) {
                        setVisibility(INVISIBLE);
                    }
                }
                break;
            // Acts as a toggle. Opening the panel hides the keyboard (inside showFaceLayout);
            // closing it brings the keyboard back.
            case R.id.face_btn: {
                if (isFaceLayoutShowing()) {
                    hideFaceLayout();
                    KeyboardUtils.showKeyboard(context);
                } else {
                    showFaceLayout();
                }
            }
            break;
            // Uses the same isInputShowing check as setPanelVisible to decide whether the footer
            // steps aside.
            case R.id.btn_rtc_connect:
                if (listener != null) {
                    if (listener.isInputShowing()) {
                        setVisibility(INVISIBLE);
                    }
                }
            default:
                break;
        }
    }

    public void setListener(FooterListener listener) {
        this.listener = listener;
    }
}
