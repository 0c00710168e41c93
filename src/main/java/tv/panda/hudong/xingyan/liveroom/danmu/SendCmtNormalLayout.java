/*
 * Live-room comment input bar made of a DanmuSettingView type selector, an EditText, an emotion
 * image pager and a button that hands off to audio input. Typed text passes through the
 * TextWatcher callbacks. These strip newlines, cap world and high-energy text at 20 and 30
 * characters, remove a partly deleted @mention, and open a topic dialog on "#" for some roles.
 * Send and audio actions pass the text and the current type to OnSendCommentListener, and type
 * changes come back through onSendTypeChanged to refresh the hint and trim. Panel switches post
 * CommentDialogScrollEvent with summed bar heights. Child views exist only after onFinishInflate.
 */
package tv.panda.hudong.xingyan.liveroom.danmu;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.InputStream;

import tv.panda.hudong.library.bean.RoomRole;
import tv.panda.hudong.library.biz.helper.RoomInfoHelper;
import tv.panda.hudong.library.danmu.WcNum;
import tv.panda.hudong.library.eventbus.CommentDialogScrollEvent;
import tv.panda.hudong.library.eventbus.XYEventBus;
import tv.panda.hudong.library.model.XYMsg;
import tv.panda.hudong.library.net.api.Api;
import tv.panda.hudong.library.net.api.GiftApi;
import tv.panda.hudong.library.net.rxjava.observer.XYObserver;
import tv.panda.hudong.library.ui.recycler.adapter.EmotionPagerAdapter;
import tv.panda.hudong.library.ui.span.XYEmotionImageSpan;
import tv.panda.hudong.library.utils.TokenDataPreferences;
import tv.panda.hudong.xingyan.R;
import tv.panda.hudong.xingyan.liveroom.dialog.TopicHelpDialog;
import tv.panda.utils.ToastUtil;
import tv.panda.videoliveplatform.AppServices;
import tv.panda.videoliveplatform.api.PlayerService;

/**
 * 普通发言输入框
 */
public class SendCmtNormalLayout extends RelativeLayout implements TextWatcher, View
        .OnClickListener, DanmuSettingView.SendTypeChangeListener {

    private PlayerService accountService;// 登录
    private InputMethodManager inputMethodManager;// inputmethod

    private DanmuSettingView settingView;
    private ViewPager emotionPager;
    private ImageView emotionButton;
    private ImageView keyboardButton;
    private EditText commentInput;
    private View emotionContainer;

    private String roomId;
    private boolean pkModeEnabled;
    private String pkHint;
    private OnSendCommentListener sendCommentListener;
    private XYMsg.RoomMsgUser atUser;

    private CharSequence preSeq;

    private TopicHelpDialog topicDialog;
    private AppServices app;
    /**
     * 虚拟礼物提示语
     */
    private String floatingHint;
    private String roomSource;

    /**
     * Both shorter constructors chain to the three-argument one, so initServices runs on every
     * construction path.
     */
    public SendCmtNormalLayout(Context context) {
        this(context, null);
    }

    public SendCmtNormalLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SendCmtNormalLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initServices();
    }

    private void initServices() {
        // The application context is cast, so the application must implement AppServices or
        // construction fails with a ClassCastException.
        app = (AppServices) getContext().getApplicationContext();
        accountService = app.getAccountService();
        inputMethodManager = (InputMethodManager) getContext().getSystemService(Context
                .INPUT_METHOD_SERVICE);
        // Default hint until loadFloatingScreenNum reports a count.
        floatingHint = getContext().getString(R.string.xy_sendmsg_hint_con_msg);
    }

    public void setOnSendCommentListener(OnSendCommentListener sendCommentListener) {
        this.sendCommentListener = sendCommentListener;
    }

    public void setRoomInfo(String roomId, String roomSource) {
        this.roomId = roomId;
        this.roomSource = roomSource;
    }

    public void setAtUser(XYMsg.RoomMsgUser atUser) {
        // Does nothing until onFinishInflate has set commentInput, or when atUser is null.
        // Mentions always go out as normal comments, so the type is reset first.
        if (commentInput != null && atUser != null) {
            settingView.setSendType(OnSendCommentListener.SendType.NORMAL);

            this.atUser = atUser;
            // Example: nick Bob gives "@Bob " with the cursor placed after the space.
            String text = "@" + atUser.nick + " ";
            commentInput.setText(text);
            int len = commentInput.getText().length();
            commentInput.setSelection(len);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Children are inflated here, not in the constructor, so every view field stays null until
        // this runs.
        inflate(getContext(), R.layout.xy_layout_sendmsg_normal, this);
        settingView = (DanmuSettingView) findViewById(R.id.danmu_seeting_view);
        settingView.setOnSendTypeChangeListener(this);

        emotionButton = (ImageButton) findViewById(R.id.emotion_btn);
        emotionContainer = findViewById(R.id.emotion_container);
        commentInput = (EditText) findViewById(R.id.commentcontent);
        keyboardButton = (ImageView) findViewById(R.id.ib_keyboard_record);
        emotionPager = (ViewPager) findViewById(R.id.emotion_pager);
        findViewById(R.id.emotion_send_btn).setOnClickListener(this);

        commentInput.addTextChangedListener(this);
        commentInput.setOnEditorActionListener(this::onEditorAction);
        commentInput.setOnClickListener(this);
        emotionButton.setOnClickListener(this);
        keyboardButton.setOnClickListener(this);

        EmotionPagerAdapter emotionAdapter = new EmotionPagerAdapter(new EmotionPagerAdapter
                .OnBackClickListener() {
            @Override
            public void onBackClick() {
                // Backspace from the emotion pager is replayed as a DEL press and release on the
                // EditText, so it deletes the same way a key press would.
                KeyEvent eventDown = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
                KeyEvent eventUp = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL);
                commentInput.onKeyDown(KeyEvent.KEYCODE_DEL, eventDown);
                commentInput.onKeyUp(KeyEvent.KEYCODE_DEL, eventUp);
            }

            @Override
            public void onEmotionClick(String[] res) {
                Editable editText = commentInput.getText();
                if (editText.length() > 0) {
                    XYEmotionImageSpan[] imageSpans = editText.getSpans(0, editText.length(),
                            XYEmotionImageSpan.class);
                    // Caps the input at five emotion images; further clicks are ignored.
                    if (imageSpans != null && imageSpans.length >= 5) {
                        return;
                    }
                }
                int length = editText.length();
                String inputStr = res[1];

                int selectionStart = commentInput.getSelectionStart();
                int selectionEnd = commentInput.getSelectionEnd();
                // These limits match onTextChanged and onSendTypeChanged: 200 for normal, 20 for
                // world, 30 for high-energy.
                int maxLength = 200;
                switch (settingView.getSendType()) {
                    case NORMAL:
                        maxLength = 200;
                        break;
                    case WORLD:
                        maxLength = 20;
                        break;
                    case HIGH_ENERGY:
                        maxLength = 30;
                        break;
                }
                // The length after replacing the selection must fit. Example: world limit 20, 18
                // chars, cursor at 18 with nothing selected, 4-char code: 4 + 18 - 18 + 18 = 22 >
                // 20, so the click is dropped.
                if (inputStr.length() + length - selectionEnd + selectionStart <= maxLength) {
                    // This replace fires the TextWatcher callbacks before the image span is
                    // attached.
                    editText.replace(selectionStart, selectionEnd, res[1]);
                    if (editText instanceof SpannableStringBuilder) {
                        try {
                            SpannableStringBuilder ssb = (SpannableStringBuilder) editText;
                            String assetName = "face/" + res[0];
                            Bitmap bitmap = null;
                            try (InputStream is = emotionPager.getContext().getAssets().open(assetName)) {
                                bitmap = BitmapFactory.decodeStream(is);
                            }
                            Drawable d = new BitmapDrawable(commentInput.getResources(), bitmap);
                            // 获取底部文字的大小，把表情跟文字对齐
                            int imageSize = commentInput.getResources().getDimensionPixelSize(R
                                    .dimen.input_emotion_eight);
                            // Scales the width to keep the image's aspect ratio at the fixed
                            // height. Example: height 48 px and a 64x32 image give 48 * 64 / 32 =
                            // 96 px wide.
                            int svalue = imageSize * d.getIntrinsicWidth() / d.getIntrinsicHeight();
                            // Negative results are clamped to zero so setBounds gets no negative
                            // size.
                            int wvalue = svalue > 0 ? svalue : 0;
                            int hvalue = imageSize > 0 ? imageSize : 0;
                            d.setBounds(0, 0, wvalue, hvalue);
                            // The span covers exactly the characters just inserted, starting at
                            // the old selection start.
                            ssb.setSpan(new XYEmotionImageSpan(d), selectionStart, res[1]
                                    .length() + selectionStart, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
        emotionPager.setAdapter(emotionAdapter);

        // Switch value 0 hides the audio-input button and 1 shows it; any other value keeps the
        // layout's own visibility.
        int mHuDongSwitch = RoomInfoHelper.getInstance().getDanmuSwitch();
        if (mHuDongSwitch == 0) {
            keyboardButton.setVisibility(View.GONE);
        } else if (mHuDongSwitch == 1) {
            keyboardButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns true for every action, so the EditText's default editor action never runs. Only
     * IME_ACTION_SEND sends, and it sends the whole text.
     */
    private boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        switch (actionId) {
            case EditorInfo.IME_ACTION_SEND:
                String msg = commentInput.getText().toString();
                sendComment(msg);
                break;
        }
        return true;
    }

    /**
     * Sends the raw text with the current type; the input is not cleared here.
     */
    private void sendComment(String comment) {
        if (sendCommentListener != null) {
            sendCommentListener.send(comment, settingView.getSendType());
        }
    }

    /**
     * Asks the gift API for the floating_screen prop count using the stored time and token, and
     * feeds the result into the high-energy hint.
     */
    protected void loadFloatingScreenNum() {
        String time = TokenDataPreferences.getInstance().getXy_time();
        String token = TokenDataPreferences.getInstance().getXy_token();
        Api.getService(GiftApi.class).requestPropNum(time, token, "floating_screen").startSub
                (new XYObserver<Integer>() {
            @Override
            public void onSuccess(Integer data) {
                showFloatingNum(data);
            }

            /**
             * 显示虚拟礼物数量
             * @param data
             */
            public void showFloatingNum(Integer data) {
                updateFloatingHint(data);
            }

            @Override
            public void onApiError(int errno, String errmsg, String data) {
                // errno 200 also goes to handleTokenError after the default handling; other codes
                // get only the default handling.
                super.onApiError(errno, errmsg, data);
                switch (errno) {
                    case 200:
                        if (accountService != null) {
                            accountService.handleTokenError();
                        }
                        break;
                }
            }
        });
    }

    /**
     * 根据数据更新虚拟礼物提示语
     * @param num
     */
    protected void updateFloatingHint(int num) {
        // Example: num 3 fills the floating-screen format string with 3, while zero or less falls
        // back to the default hint. updateHint then shows the result at once if high-energy is
        // selected.
        if (num > 0) {
            floatingHint = String.format(getContext().getString(R.string
                    .xy_sendmsg_hint_floating_screen_num), num);
        } else {
            floatingHint = getContext().getString(R.string.xy_sendmsg_hint_con_msg);
        }
        updateHint();
    }

    /**
     * Only calls the listener's dismiss; it is used after the topic dialog posts.
     */
    private void notifyInputChanged() {
        if (sendCommentListener != null) {
            sendCommentListener.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.emotion_send_btn) {
            sendComment(commentInput.getText().toString());

        } else if (i == R.id.commentcontent) {
            // Tapping the input switches back to keyboard mode: the panel is hidden, the emotion
            // icon restored and the soft keyboard requested.
            emotionButton.setImageResource(R.drawable.xy_sl_send_msg_btn_bg);
            emotionContainer.setVisibility(View.GONE);
            if (inputMethodManager != null) {
                inputMethodManager.showSoftInput(commentInput, 0);
            }

        } else if (i == R.id.emotion_btn) {
            // 如果表情显示，记得先隐藏，弹出键盘，如果键盘显示，关闭键盘，显示表情
            toggleEmotionPanel();

        } else if (i == R.id.ib_keyboard_record) {
            // Hands the current text and type to audio input, then posts only the setting bar and
            // input bar heights.
            if (sendCommentListener != null) {
                sendCommentListener.showAudioInput(commentInput.getText().toString(), settingView
                        .getSendType());
                Resources res = commentInput.getResources();
                int settingHeight = res.getDimensionPixelSize(R.dimen.danmu_setting_bar_height);
                int inputHeight = res.getDimensionPixelSize(R.dimen.cmt_bar_height);
                XYEventBus.getEventBus().post(new CommentDialogScrollEvent(settingHeight
                        + inputHeight));
            }
        }
    }

    /**
     * After a topic is posted, removes the trailing "#" that opened the dialog. The watcher is
     * detached around setText so the edit skips the topic and length checks, and then the listener
     * is told to dismiss.
     */
    private TopicHelpDialog.PostCallback topicSelectListener = new TopicHelpDialog.PostCallback() {
        @Override
        public void onPosted() {
            if (commentInput == null) {
                return;
            }
            String text = commentInput.getText().toString();
            if (!TextUtils.isEmpty(text) && text.endsWith("#")) {
                String result = text.substring(0, text.length() - 1);
                commentInput.removeTextChangedListener(SendCmtNormalLayout.this);
                commentInput.setText(result);
                int len = commentInput.getText().length();
                commentInput.setSelection(len);
                commentInput.addTextChangedListener(SendCmtNormalLayout.this);
                notifyInputChanged();
            }
        }
    };

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        preSeq = null;
        if (count > 0) {
            CharSequence sub = s.subSequence(start, start + count);
            if (atUser != null) {
                String text = "@" + atUser.nick + " ";
                if (s.toString().startsWith(text) && text.endsWith(sub.toString()) && !text
                        .equals(sub.toString()) && start < text.length()) {
                    // Keeps only the text after the deleted range; onTextChanged then replaces the
                    // whole input with it, removing the rest of the prefix.
                    preSeq = s.subSequence(start + count, s.length());
                    atUser = null;
                }
            }
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Only room roles with lv 90 or 15 get the topic dialog, and only when the change inserts
        // exactly "#". The dialog is built once and then reused.
        if (hasHighRole()) {
            if (count > 0) {
                CharSequence cs = s.subSequence(start, start + count);
                if (cs != null && "#".equals(cs.toString())) {
                    if (topicDialog == null) {
                        topicDialog = new TopicHelpDialog(getContext(), app, roomId,
                                topicSelectListener);
                    }
                    topicDialog.show();
                }
            }
        }
        if (preSeq != null) {
            // setText re-enters the watcher, and beforeTextChanged clears preSeq first, so this
            // runs once per partial delete.
            commentInput.setText(preSeq);
        }
        if (settingView.getSendType() == OnSendCommentListener.SendType.HIGH_ENERGY || settingView
                .getSendType() == OnSendCommentListener.SendType
                .WORLD) {
            // Only changes that insert characters are checked; normal type gets no limit here.
            if (count > 0) {
                int max = 30;// 高能当量是30个字
                if (settingView.getSendType() == OnSendCommentListener.SendType.WORLD) {
                    max = 20;// 全站当量是20个字
                }
                int length = s.length();
                if (length > max) {
                    try {
                        Editable editText = commentInput.getText();
                        // 当过长的时候
                        if (count > length - max) {
                            editText.replace(start + count - (length - max), start + count, "");
                        } else {
                            editText.replace(start, start + count, "");
                        }
                        // Resetting the text moves the cursor to the end and shows the too-long
                        // toast; failures are only logged.
                        commentInput.setText(editText);
                        int anInt = editText.length();
                        commentInput.setSelection(anInt);
                        ToastUtil.show(getContext(), "您输入过长");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    private boolean hasHighRole() {
        RoomRole mRole = RoomInfoHelper.getInstance().getMineRoomRole();
        // True only for a role with lv 90 or 15; a null role counts as false.
        return mRole != null && (mRole.lv == 90 || mRole.lv == 15);
    }

    @Override
    public void afterTextChanged(Editable s) {
        try {
            // Strips every newline. Scanning from the end keeps the indexes still to be checked
            // valid after each removal.
            for (int i = s.length(); i > 0; i--) {
                CharSequence sub = s.subSequence(i - 1, i);
                if (sub.toString().equals("\n")) {
                    s.replace(i - 1, i, "");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取输入框
     */
    protected View getInputEditText() {
        return commentInput;
    }

    public void setSendType(OnSendCommentListener.SendType type) {
        settingView.setSendType(type);
    }

    /**
     * A null text clears the input and leaves the cursor where setText puts it.
     */
    public void setSendText(String text) {
        commentInput.setText(text);
        if (text != null) {
            commentInput.setSelection(text.length());
        }
    }

    public void clearInput() {
        // Does not change the send type or the hint.
        commentInput.setText(null);
    }

    public void updateHint() {
        OnSendCommentListener.SendType sendType = settingView.getSendType();
        switch (sendType) {
            case NORMAL:
                // PK mode overrides the role-based normal hint; world uses a fixed string and
                // high-energy the card-count hint.
                if (pkModeEnabled) {
                    commentInput.setHint(pkHint);
                } else {
                    boolean hasHighRole = hasHighRole();
                    commentInput.setHint(hasHighRole ? R.string.xy_sendmsg_hint_help_tips : R.string
                            .xy_sendmsg_hint);
                }
                break;
            case WORLD:
                commentInput.setHint(R.string.xy_sendmsg_world_hint);
                break;
            case HIGH_ENERGY:
                commentInput.setHint(floatingHint);
                break;
        }
    }

    @Override
    public void onSendTypeChanged(OnSendCommentListener.SendType type) {
        // Called by the setting view on every checked change. The hint is always refreshed; the
        // initial limit of 30 is overwritten in each branch that continues.
        updateHint();

        int maxlen = 30;
        switch (type) {
            case WORLD:
                maxlen = 20;
                break;
            case HIGH_ENERGY:
                maxlen = 30;
                break;
            default:
                // 从弹幕切换到普通发言只需要修改hint即可
                return;
        }

        Editable s = commentInput.getText();
        int textlen = s.length();
        // Trims text over the new limit but keeps emotion images whole: a span that starts before
        // the limit and ends past it moves the cut to its start. E.g. limit 20, span 18..22: text is
        // cut to 18.
        if (textlen > maxlen) {
            try {
                XYEmotionImageSpan[] spans = s.getSpans(0, s.length(), XYEmotionImageSpan.class);
                for (XYEmotionImageSpan span : spans) {
                    int start = s.getSpanStart(span);
                    int end = s.getSpanEnd(span);
                    if (start < maxlen && end > maxlen) {
                        maxlen = start;
                        break;
                    }
                }

                s.replace(maxlen, textlen, "");

                // The cursor is clamped to the shortened text so setSelection stays in range.
                int selectIdx = commentInput.getSelectionStart();
                int newTextLen = s.length();
                if (selectIdx > newTextLen) {
                    selectIdx = newTextLen;
                }

                commentInput.setText(s);
                commentInput.setSelection(selectIdx);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void toggleEmotionPanel() {
        // When the panel is GONE, hideEmotionPanel closes the keyboard and opens the panel;
        // otherwise showEmotionPanel closes the panel and opens the keyboard.
        int emotionPanelVisibility = emotionContainer.getVisibility();
        if (View.GONE == emotionPanelVisibility) {
            hideEmotionPanel();
        } else {
            showEmotionPanel();
        }
    }

    /**
     * 收起键盘，稍后显示表情面板
     */
    public void hideEmotionPanel() {
        emotionButton.setImageResource(R.drawable.xy_input_icon_keybord);
        if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(commentInput.getWindowToken(), 0);
        }
        // The 100 ms delay lets the keyboard close before the panel appears and the scroll event
        // is sent.
        postDelayed(this::showEmotionPanelWithScroll, 100);
    }

    /**
     * 显示表情，并滚动动画
     */
    final void showEmotionPanelWithScroll() {
        // Posts the summed height of emotion panel, input bar, send button and setting bar after
        // making the panel visible, e.g. 250 + 48 + 40 + 36 = 374 px.
        Resources res = commentInput.getResources();
        int keyboardHeight = res.getDimensionPixelSize(R.dimen.emotion_panel_height);
        int settingHeight = res.getDimensionPixelSize(R.dimen.danmu_setting_bar_height);
        int inputHeight = res.getDimensionPixelSize(R.dimen.cmt_bar_height);
        int btnHeight = res.getDimensionPixelSize(R.dimen.emotion_send_height);

        emotionContainer.setVisibility(View.VISIBLE);
        XYEventBus.getEventBus().post(new CommentDialogScrollEvent(keyboardHeight + inputHeight +
                btnHeight + settingHeight));
    }

    /**
     * 隐藏表情面板，弹出键盘
     */
    public void showEmotionPanel() {
        // Same result as tapping the input: panel hidden, keyboard requested, and only the setting
        // bar and input bar heights posted.
        emotionButton.setImageResource(R.drawable.xy_sl_send_msg_btn_bg);
        emotionContainer.setVisibility(View.GONE);
        if (inputMethodManager != null) {
            inputMethodManager.showSoftInput(commentInput, 0);
        }
        Resources res = commentInput.getResources();
        int settingHeight = res.getDimensionPixelSize(R.dimen.danmu_setting_bar_height);
        int inputHeight = res.getDimensionPixelSize(R.dimen.cmt_bar_height);
        XYEventBus.getEventBus().post(new CommentDialogScrollEvent(inputHeight + settingHeight));
    }

    public void setPkMode(boolean modeEnabled, String pkName, int team) {
        // Team 1 gets the blue-side label and any other value the red side. The hint is not
        // refreshed here; the new one appears on the next updateHint.
        this.pkModeEnabled = modeEnabled;
        pkHint = getContext().getString(R.string.xy_pk_comment_tip, pkName, team == 1 ? "蓝方" : "红方");
    }

    public void setWcNum(WcNum wcnum) {
        // Must be called after onFinishInflate, because settingView is set there.
        settingView.setWcNum(wcnum);
    }
}
