/*
 * Custom LinearLayout that hosts the chat input, an emoticon panel and a background layer, and
 * serves as the ChatView for a ChatPresenterImpl. The constructors inflate the layout and wire
 * views, state, emoticons and listeners in a fixed order; bindActivity must run afterwards to
 * attach the kpswitch keyboard/panel listeners and create the presenter. kpswitch switches between
 * the soft keyboard and the emoticon panel, while this class resizes the background to the panel
 * height and swaps the face icon. Send, input-change and close events go to the presenter, and
 * sent text goes on to the MessageCallback.
 */
package tv.panda.live.panda.chat;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.UiThread;
import android.text.Editable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.dreamtobe.kpswitch.widget.KPSwitchPanelLinearLayout;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;

import tv.panda.live.emoji.callback.EmoticonCallback;
import tv.panda.live.emoji.model.EmoticonBean;
import tv.panda.live.emoji.span.EmoticonRegistry;
import tv.panda.live.emoji.view.EmoticonsEditText;
import tv.panda.live.emoji.view.PandaFacePageView;
import tv.panda.live.image.ImageLoader;
import tv.panda.live.log.Logger;
import tv.panda.live.panda.R;
import tv.panda.live.util.ActivityUtils;
import tv.panda.live.util.DensityUtils;

public class PandaChatRoomView extends LinearLayout implements View.OnClickListener, ChatContract.ChatView {

    static final String TAG = PandaChatRoomView.class.getSimpleName();
    private FrameLayout rootLayout;
    private View chatBgLayout;
    KPSwitchPanelLinearLayout panelRoot;
    EmoticonsEditText chatInput;
    private PandaFacePageView facePageView;
    SimpleDraweeView faceImageView;
    private SimpleDraweeView sendIcon;

    /**
     * Set only through setPresenter, which ChatPresenterImpl's constructor calls from
     * bindActivity; the click, text and keyboard listeners dereference it, so bindActivity must
     * run before they fire.
     */
    ChatContract.ChatPresenter presenter;
    private EmoticonCallback emoticonListener;
    private Activity activity;
    private Context context;
    /**
     * Receives each message reported as sent; when unset, notifyMessageSent drops the text.
     */
    private MessageCallback chatViewImp;

    public void setChatViewImp(MessageCallback mChatViewImp) {
        this.chatViewImp = mChatViewImp;
    }

    public PandaChatRoomView(Context context) {
        super(context);
        initView(context);
    }

    public PandaChatRoomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PandaChatRoomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * The order matters: bindViews fills the fields the later steps use, and initEmoticons creates
     * emoticonListener before bindListeners hands it to facePageView, which would otherwise get
     * null.
     */
    private void initView(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.pl_libpanda_panda_chat_layout_view, this);
        bindViews();
        initState();
        initEmoticons();
        bindListeners();
    }

    public void attachActivity(Activity activity) {
        this.activity = activity;
        bindKeyboard();
    }

    @Override
    public void clearInput() {
        if (chatInput != null) {
            chatInput.setText("");
        }
    }

    @Override
    public void hidePanel() {
        cn.dreamtobe.kpswitch.util.KPSwitchConflictUtil.hidePanelAndKeyboard(panelRoot);
        // Besides hiding panel and keyboard, collapses the background layer that adjustPanelHeight
        // made visible.
        chatBgLayout.setVisibility(GONE);
    }

    /**
     * 全局初始化: reads the saved keyboard height and the status bar height into kpswitch's caches.
     */
    public static void initKeyboard(Context context) {
        cn.dreamtobe.kpswitch.util.KeyboardUtil.getKeyboardHeight(context);
        cn.dreamtobe.kpswitch.util.StatusBarHeightUtil.getStatusBarHeight(context);
    }


    /**
     * attachActivity sets the same field again and binds keyboard listeners; the presenter is not
     * stored here but registers itself through setPresenter, and if its constructor throws the
     * trace is printed and presenter stays unset.
     */
    public void bindActivity(Activity activity1) {
        activity = activity1;
        attachActivity(activity1);
        try {
            new ChatPresenterImpl(this, activity1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 绑定键盘显示监听和面板切换按钮
     */
    private void bindKeyboard() {
        // On every keyboard show or hide, resizes the background and swaps the face icon; showing
        // the keyboard puts up the emoji icon and makes the face page invisible.
        cn.dreamtobe.kpswitch.util.KeyboardUtil.attach(activity, panelRoot, new cn.dreamtobe.kpswitch.util.KeyboardUtil.OnKeyboardShowingListener() {
            @Override
            public void onKeyboardShowing(boolean isShowing) {
                Logger.d(TAG, String.format("Keyboard is %s", isShowing ? "showing" : "hiding"));
                adjustPanelHeight();
                updateFaceIcon(isShowing);
                if (isShowing) {
                    Logger.d(TAG, "键盘监听事件--键盘显示");
                } else {
                    Logger.d(TAG, "键盘监听事件--键盘隐藏");
                    // When the keyboard hides while the panel is not visible, kpswitch switches
                    // toward the panel, so the input area stays open instead of collapsing.
                    if (panelRoot.getVisibility() != VISIBLE) {
                        Logger.d(TAG, "键盘监听事件--当前面板不可见,开始自动切换");
                        boolean switchToPanel = cn.dreamtobe.kpswitch.util.KPSwitchConflictUtil.switchPanelAndKeyboard(panelRoot, faceImageView);
                        if (switchToPanel) {
                            Logger.d(TAG, "键盘监听事件--显示面板");
                        } else {
                            Logger.d(TAG, "键盘监听事件--隐藏面板");
                        }
                    } else {
                        Logger.d(TAG, "键盘监听事件--当前面板可见");
                    }
                }
            }
        });


        // Handles taps on faceImageView: switching to the panel clears input focus, and switching
        // back asks for focus so the keyboard can return to the input.
        cn.dreamtobe.kpswitch.util.KPSwitchConflictUtil.attach(panelRoot, faceImageView, chatInput, new cn.dreamtobe.kpswitch.util.KPSwitchConflictUtil.SwitchClickListener() {
            @Override
            public void onClickSwitch(boolean switchToPanel) {
                Logger.d(TAG, String.format("onClickSwitch is %s", switchToPanel ? "true" : "false"));
                adjustPanelHeight();
                if (switchToPanel) {
                    Logger.d(TAG, "面板切换事件--显示面板");
                    chatInput.clearFocus();
                } else {
                    Logger.d(TAG, "面板切换事件--隐藏面板");
                    if (panelRoot.getVisibility() == VISIBLE) {
                        Logger.d(TAG, "面板可见");
                    } else {
                        Logger.d(TAG, "面板不可见");
                    }
                    chatInput.requestFocus();
                }
                // Showing the panel sets the keyboard icon and makes the face page visible;
                // returning to the keyboard does the reverse.
                updateFaceIcon(!switchToPanel);
            }
        });
    }

    /**
     * true shows the emoji icon and makes the face page invisible; false shows the keyboard icon
     * and makes the face page visible, both at 43dp.
     */
    private void updateFaceIcon(boolean isPandaIcon) {
        ImageLoader.getInstance().displayResource(faceImageView, R.dimen.pl_libutil_common_dimen_43dp, R.dimen.pl_libutil_common_dimen_43dp, isPandaIcon ? R.drawable.pl_libpanda_panda_chat_emoji_icon : R.drawable.pl_libpanda_panda_chat_keyboard_icon);
        facePageView.setVisibility(isPandaIcon ? INVISIBLE : VISIBLE);
    }

    private void updateSendIcon(boolean hasMsg) {
        ImageLoader.getInstance().displayResource(sendIcon, R.dimen.pl_libutil_common_dimen_18dp, R.dimen.pl_libutil_common_dimen_18dp, hasMsg ? R.drawable.pl_libpanda_panda_chat_send_has_msg : R.drawable.pl_libpanda_panda_chat_send_no_msg);
    }

    @UiThread
    final void adjustPanelHeight() {
        if (chatBgLayout != null) {
            // The background must be visible before it is sized; it then takes kpswitch's valid
            // panel height and the full screen width so it fills the keyboard or panel area.
            if (chatBgLayout.getVisibility() != VISIBLE) {
                chatBgLayout.setVisibility(VISIBLE);
            }
            ViewGroup.LayoutParams layoutParams = chatBgLayout.getLayoutParams();
            layoutParams.height = cn.dreamtobe.kpswitch.util.KeyboardUtil.getValidPanelHeight(getContext());
            layoutParams.width = DensityUtils.getScreenWidth(getContext());
            Logger.d(TAG, "getKeyboardHeight:" + cn.dreamtobe.kpswitch.util.KeyboardUtil.getKeyboardHeight(getContext()));
            Logger.d(TAG, "getValidPanelHeight:" + cn.dreamtobe.kpswitch.util.KeyboardUtil.getValidPanelHeight(getContext()));
        }
    }

    private void bindViews() {
        rootLayout = (FrameLayout) findViewById(R.id.panda_fl_chat_view_root_layout);
        chatBgLayout = findViewById(R.id.panda_view_chat_bg_layout);
        panelRoot = (KPSwitchPanelLinearLayout) findViewById(R.id.panda_chat_kps_panel_root);
        chatInput = (EmoticonsEditText) findViewById(R.id.panda_ed_chat_input_msg);
        facePageView = (PandaFacePageView) findViewById(R.id.panda_face_view_page);
        faceImageView = (SimpleDraweeView) findViewById(R.id.panda_iv_chat_face_img);
        sendIcon = (SimpleDraweeView) findViewById(R.id.panda_chat_send_iv);
        panelRoot.setIgnoreRecommendHeight(false);
    }

    /**
     * Starting state: background gone, input empty, emoji icon shown with the face page invisible,
     * and the send icon in its no-message look.
     */
    private void initState() {
        Logger.d(TAG, "initValue");
        if (chatBgLayout.getVisibility() != GONE) {
            chatBgLayout.setVisibility(GONE);
            Logger.d(TAG, "mChatBg set GONE");
        } else {
            Logger.d(TAG, "mChatBg == GONE");
        }

        clearInput();
        updateFaceIcon(true);
        updateSendIcon(false);
    }


    /**
     * If the panel is hidden, kpswitch first switches to it; only when the panel is visible
     * afterwards are the face page hidden, the input focused and the background shown, followed by
     * the queued keyboard and panel steps.
     */
    public void refreshPanelState() {

        if (panelRoot.getVisibility() == VISIBLE) {
            Logger.d(TAG, "面板可见");
        } else {
            Logger.d(TAG, "面板不可见");
            boolean switchToPanel = cn.dreamtobe.kpswitch.util.KPSwitchConflictUtil.switchPanelAndKeyboard(panelRoot, faceImageView);
            if (switchToPanel) {
                Logger.d(TAG, "面板监听事件--显示面板");
            } else {
                Logger.d(TAG, "面板监听事件--隐藏面板");
            }
        }

        if (panelRoot.getVisibility() == VISIBLE) {
            facePageView.setVisibility(View.INVISIBLE);
            chatInput.requestFocus();
            Logger.d(TAG, "面板可见");
            chatBgLayout.setVisibility(VISIBLE);
            Logger.d(TAG, "白色背景--设置为可见");
            // A zero delay still queues the Runnable on the view's message queue, so hideInput and
            // the next check run after the current visibility and focus changes are handled;
            // postPanelCheck then queues one more step.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    hideInput();
                    postPanelCheck();
                }
            }, 0);
        } else {
            Logger.d(TAG, "面板不可见");
        }
    }

    /**
     * Queues a further kpswitch switch and then resizes the background to the panel height that
     * applies after that switch.
     */
    final void postPanelCheck() {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                boolean switchToPanel = cn.dreamtobe.kpswitch.util.KPSwitchConflictUtil.switchPanelAndKeyboard(panelRoot, faceImageView);
                adjustPanelHeight();
                if (switchToPanel) {
                    Logger.d(TAG, "面板监听事件--显示面板");
                } else {
                    Logger.d(TAG, "面板监听事件--隐藏面板");
                }
            }
        }, 0);
    }

    private void bindListeners() {
        // Tapping the area around the input closes chat via resetAndClose; the send icon sends.
        rootLayout.setOnClickListener(this);
        sendIcon.setOnClickListener(this);
        facePageView.setOperationListener(emoticonListener);
        chatInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // IME_NULL covers an Enter key without an IME action, IME_ACTION_SEND covers the
                // keyboard's send key; returning true consumes the event so the input does not
                // handle it further.
                if (actionId == EditorInfo.IME_NULL || actionId == EditorInfo.IME_ACTION_SEND) {
                    sendMessage();
                    return true;
                }
                return false;
            }
        });
        chatInput.setOnTextChangedInterface(new EmoticonsEditText.OnTextChangedInterface() {
            @Override
            public void onTextChanged(CharSequence charSequence) {
                // Each text change reports whether the text is empty, which the presenter turns
                // into updateSendButton(!isEmpty); a null sequence is ignored.
                if (charSequence != null) {
                    final String msg = charSequence.toString();
                    presenter.onInputChanged(TextUtils.isEmpty(msg));
                }
            }
        });

        chatInput.setOnKeyBoardIsHideListener(new EmoticonsEditText.OnKeyBoardIsHideListener() {
            @Override
            public void onKeyBoardHide() {
                // Hiding the keyboard through the input's own listener closes chat the same way a
                // tap on the root layout does.
                presenter.resetAndClose();
            }
        });
    }

    private void initEmoticons() {
        emoticonListener = new EmoticonCallback() {

            @Override
            public void onSelected(String content) {
                String strBean = null;
                ArrayList<EmoticonBean> list = EmoticonRegistry.getEmoticonBeans();
                int size = list.size();
                for (int j = 0; j < size; j++) {
                    EmoticonBean bean = list.get(j);
                    if (bean.iconUri.compareToIgnoreCase(content) == 0) {
                        strBean = bean.content;
                        break;
                    }
                }

                if (TextUtils.isEmpty(strBean)) {
                    return;
                }

                // Inserts only if the result fits in 50 characters, the same limit sendMessage
                // enforces: with 48 characters typed, a 3-character emoticon text gives 51 and is
                // dropped without a tip.
                if ((getEditText().length() + strBean.length()) <= 50) {
                    int index = getEditText().getSelectionStart();
                    Editable editable = getEditText().getEditableText();

                    // A negative selection start means the input has no cursor position, so the
                    // text goes at the end; otherwise it goes in at the cursor.
                    if (index < 0) {
                        editable.append(strBean);
                    } else {
                        editable.insert(index, strBean);// 光标所在位置插入文字
                    }
                }
            }

            @Override
            public void onClose() {
                // Sends a KEYCODE_DEL key-down to the input, deleting the same way a backspace key
                // press would.
                KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN,
                        KeyEvent.KEYCODE_DEL);
                getEditText().onKeyDown(KeyEvent.KEYCODE_DEL, event);
            }
        };

        setEmoticonList();
    }

    final void sendMessage() {
        presenter.sendMessage();
    }

    public void setEmoticonList() {
        chatInput.loadEmoticons();
    }

    public EditText getEditText() {
        return chatInput;
    }

    @Override
    public void setPresenter(ChatContract.ChatPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showMsgOverTip() {
        Toast.makeText(getContext(), R.string.pl_libpanda_chat_msg_over_tip, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showEmptyTip() {
        Toast.makeText(getContext(), R.string.pl_libpanda_chat_send_msg_empty_tip, Toast.LENGTH_SHORT).show();
    }

    public void hideInput() {
        // hideInput and onLoginRequired both cast the context captured at construction to
        // Activity, so the view must be inflated with an Activity context or these calls throw
        // ClassCastException.
        ActivityUtils.hideSoftInput((Activity) context);
    }

    @Override
    public void onLoginRequired() {
        ActivityUtils.closeSoftInput((Activity) context);
    }

    @Override
    public void hideChatView() {
        setVisibility(GONE);
    }

    /**
     * Runs the same close steps as the presenter's resetAndClose, but without the statistics
     * report.
     */
    public void resetChat() {
        onLoginRequired();
        clearInput();
        hideChatView();
        hidePanel();
    }

    @Override
    public String getSendMessage() {
        return getMsg();
    }

    @Override
    public void notifyMessageSent(String message) {
        if (chatViewImp != null) {
            chatViewImp.onMessage(message);
        }
    }

    @Override
    public void showSendError(String msg, String code) {
        // A non-empty server message is formatted with its code into the error string; otherwise a
        // generic send-error tip is shown, using the application context in both cases.
        if (getContext() != null) {
            if (!TextUtils.isEmpty(msg)) {
                Toast.makeText(getContext().getApplicationContext(), getContext().getApplicationContext().getString(R.string.pl_libres_error_, msg, code), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getContext().getApplicationContext(), R.string.pl_libpanda_chat_send_error_tip, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void updateSendButton(boolean hasMsg) {
        updateSendIcon(hasMsg);
    }

    private String getMsg() {
        // Returns "" when chatInput is null, which the presenter treats as empty input.
        return chatInput == null ? "" : chatInput.getText().toString();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.panda_fl_chat_view_root_layout) {
            presenter.resetAndClose();
        } else if (id == R.id.panda_chat_send_iv) {
            sendMessage();
        }
    }
}
