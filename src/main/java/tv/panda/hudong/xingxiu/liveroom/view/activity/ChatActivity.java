/*
 * Screen for a one-to-one text conversation with a host. It loads earlier messages through the
 * injected WhisperPresenter, shows them in a RecyclerView with the newest at the bottom, and sends
 * typed text and inline emoticon images through the same presenter. Intent extras set the
 * conversation keys (xid, hostId, userRid, msgType, playStatus), which every request and the
 * incoming-message filter read. Outgoing messages are added to the list before their request is
 * sent, and the presenter's ChatSendView callbacks later mark that item as failed or sent. While
 * the activity is resumed, messages from the event bus are added to the list, and a popup under
 * the top bar offers entering the host's room or reporting.
 */
package tv.panda.hudong.xingxiu.liveroom.view.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.InputStream;
import java.util.List;

import javax.inject.Inject;

import tv.panda.hudong.library.bean.SendAnchorResult;
import tv.panda.hudong.library.biz.helper.RoomInfoHelper;
import tv.panda.hudong.library.eventbus.ChangeGiftChooseDialogShowEvent;
import tv.panda.hudong.library.eventbus.CommonMessageEvent;
import tv.panda.hudong.library.eventbus.CommonTopNoticeEvent;
import tv.panda.hudong.library.eventbus.LiveStatusChangeEvent;
import tv.panda.hudong.library.eventbus.XYEventBus;
import tv.panda.hudong.library.model.ChatData;
import tv.panda.hudong.library.ui.recycler.adapter.EmotionPagerAdapter;
import tv.panda.hudong.library.ui.recycler.adapter.SecretChatMessageAdapter;
import tv.panda.hudong.library.utils.CommonUtil;
import tv.panda.hudong.library.utils.GotoUtil;
import tv.panda.hudong.xingxiu.R;
import tv.panda.hudong.xingxiu.liveroom.di.DaggerChatActivityComponent;
import tv.panda.hudong.xingxiu.liveroom.presenter.WhisperPresenter;
import tv.panda.hudong.xingxiu.liveroom.view.ChatSendView;
import tv.panda.hudong.xingxiu.liveroom.view.emoticon.BaselineImageSpan;
import tv.panda.utils.ToastUtil;
import tv.panda.videoliveplatform.AppServices;
import tv.panda.videoliveplatform.api.PlayerService;

/**
 * Implements ChatSendView so the presenter can send history, send progress, send results and
 * errors back to this screen; presenter.setView(this) in initViews makes that link.
 */
public class ChatActivity extends AppCompatActivity implements ChatSendView {

    private RelativeLayout containerLayout;
    private RelativeLayout topBar;
    private TextView backButton;
    private TextView nicknameView;
    private TextView menuArrow;
    private TextView closeButton;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView messageList;
    private RelativeLayout messageLoading;
    private LinearLayout bottomBar;
    private EditText inputEdit;
    private TextView openGiftPanelView;
    private ImageButton emotionButton;

    /**
     * Set by isCurrentRoomHost on each parseIntent. When true, the menu hides the enter-room entry
     * and onStartRoomClick only closes the input panels.
     */
    private boolean isCurrentRoom;
    /**
     * Tracks whether menuPopup is open. toggleMenu sets it and only the popup's dismiss listener
     * clears it, so it stays correct when the popup closes by an outside tap.
     */
    private boolean menuShowing;
    private PopupWindow menuPopup;
    private TextView startRoomView;
    private View dividerView;
    private String xType;
    private TextView jubaoView;

    private SecretChatMessageAdapter messageAdapter;

    //adapter中数据item
    private String xid;
    private String hostId;
    private String hostNickname;
    private String hostAvatar;
    private String userRid;
    /**
     * Parsed from the intent extra, and 0 when the extra is absent or not a number. Only the value
     * 1 shows the online badge, the enter-room entry and the divider, and lets the gift button
     * act.
     */
    private int playStatus;

    /**
     * msgId is the id from the intent that the first history request pages from. lastMsgId holds
     * the id of the first shown item during pull-to-refresh, and a new page drops it as a
     * duplicate.
     */
    private String msgId;
    private String lastMsgId;
    private String msgType;

    private String currentHostId;

    private AppServices app;

    private PlayerService accountService;

    private LinearLayout levelLessLayout;
    private TextView levelLessTips;

    /**
     * The item whose resend was last tapped; removeLastMessage looks it up in the adapter by its
     * msg_id.
     */
    private ChatData resendData;

    /**
     * The most recent item passed to appendMessage, so the latest outgoing or resent message.
     * markLastSent and markLastSendFailed update it, and use the adapter's last item while it is
     * still null.
     */
    private ChatData lastSentData;

    @Inject
    WhisperPresenter presenter;
    private ImageView onlineImage;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xx_secret_chat_detail);
        initViews();
        loadData();
    }

    /**
     * False when currentHostId is null or empty; otherwise true only when it equals this
     * conversation's xid.
     */
    private boolean isCurrentRoomHost() {
        return TextUtils.isEmpty(currentHostId) ? false : currentHostId.equals(xid);
    }

    /**
     * 初始化屏幕信息
     */
    private void initScreenInfo() {
        // Stores the display size in pixels and the density in the shared RoomInfoHelper
        // singleton, so other code that reads it sees this activity's screen.
        Display display = getWindowManager().getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        RoomInfoHelper.getInstance().setScreenHeight(point.y);
        RoomInfoHelper.getInstance().setScreenWidth(point.x);

        DisplayMetrics metric = this.getResources().getDisplayMetrics();
        RoomInfoHelper.getInstance().setDensity(metric.density);
    }

    /**
     * 初始化布局
     */
    private void initViews() {
        // Injection has to run before setView and before anything calls presenter.
        DaggerChatActivityComponent.builder().build().inject(this);
        presenter.setView(this);

        initScreenInfo();

        containerLayout = (RelativeLayout) findViewById(R.id.rlt_container);
        topBar = (RelativeLayout) findViewById(R.id.rlt_top_bar);
        backButton = (TextView) findViewById(R.id.txt_back);
        nicknameView = (TextView) findViewById(R.id.txt_anchor_nickname);
        menuArrow = (TextView) findViewById(R.id.txt_menu_arrow);
        closeButton = (TextView) findViewById(R.id.txt_close);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.srl_message);
        messageList = (RecyclerView) findViewById(R.id.rcv_message);
        messageList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // The application object is cast to AppServices, so the app class must implement it.
        // clearMessages uses the account service taken from it to log out and log back in.
        app = (AppServices) getApplicationContext();
        accountService = app.getAccountService();
        // messageOperateListener and clickListener are field initializers, so they already exist
        // when onCreate runs and can be passed out here.
        messageAdapter = new SecretChatMessageAdapter(this, app, messageOperateListener, false);
        messageList.setAdapter(messageAdapter);
        bottomBar = (LinearLayout) findViewById(R.id.llt_bottom_bar);
        inputEdit = (EditText) findViewById(R.id.edt_input_content);
        emotionButton = (ImageButton) findViewById(R.id.txt_emotion);
        levelLessLayout = (LinearLayout) findViewById(R.id.rlt_guide_level_less);
        levelLessTips = (TextView) findViewById(R.id.txt_level_less_tips);
        openGiftPanelView = (TextView) findViewById(R.id.txt_open_gift_panel);
        messageLoading = (RelativeLayout) findViewById(R.id.rlt_message_loading);
        onlineImage = (ImageView) findViewById(R.id.img_online);
        initMenuPopup();

        backButton.setOnClickListener(clickListener);
        closeButton.setOnClickListener(clickListener);
        refreshLayout.setOnRefreshListener(refreshListener);
        inputEdit.setOnEditorActionListener(editorActionListener);
        emotionButton.setOnClickListener(clickListener);
        openGiftPanelView.setOnClickListener(clickListener);
        inputEdit.setOnClickListener(clickListener);

        findViewById(R.id.emotion_send_btn).setOnClickListener(clickListener);

        //加载表情
        mEmotionContainer = findViewById(R.id.emotion_container);
        // mEmotionContainer is the panel that the emoticon button and a tap on the input field
        // show and hide; this pager inside it supplies the emoticons.
        mEmotionPager = (ViewPager) findViewById(R.id.emotion_pager);
        mEmotionPager.setAdapter(new EmotionPagerAdapter(new EmotionPagerAdapter.OnBackClickListener(){

            @Override
            public void onBackClick() {
                // A DEL key press is simulated instead of editing the Editable, so the EditText's
                // own delete handling removes the character or image span before the cursor.
                KeyEvent eventDown = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
                KeyEvent eventUp = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL);
                inputEdit.onKeyDown(KeyEvent.KEYCODE_DEL, eventDown);
                inputEdit.onKeyUp(KeyEvent.KEYCODE_DEL, eventUp);
            }

            @Override
            public void onEmotionClick(String[] emotion) {
                Editable editable = inputEdit.getText();
                //最多支持插入5个表情
                if (editable.length() > 0) {
                    // Each inserted emoticon leaves one BaselineImageSpan, so counting spans
                    // counts emoticons and a sixth emoticon click is ignored.
                    BaselineImageSpan[] spans = editable.getSpans(0, editable.length(), BaselineImageSpan.class);
                    if (spans != null && spans.length >= 5) {
                        return;
                    }
                }

                int start = inputEdit.getSelectionStart();
                int end = inputEdit.getSelectionEnd();

                //限制输入文字不能超过50字
                int one = editable.length();
                // emotion[1] is the text put into the field; emotion[0] is the asset file name
                // loaded from the face/ folder below.
                String str = emotion[1];
                int two = str.length();
                int three = end - start;
                // Length after the replace is the current length plus the emoticon text minus the
                // selected text it overwrites. For example, 48 + 4 - 2 = 50 is allowed, while 49 +
                // 4 - 2 = 51 is rejected.
                int length = one + two - three;
                int maxLength = 50;
                if (length > maxLength) {
                    return;
                }
                // The text is inserted before the image loads, so if anything in the try block
                // fails, the emoticon stays in the field as plain text.
                editable.replace(start, end, emotion[1]);

                if (editable instanceof SpannableStringBuilder) {
                    try {
                        SpannableStringBuilder builder = (SpannableStringBuilder) editable;
                        String faceName = "face/" + emotion[0];
                        InputStream is = mEmotionPager.getContext().getAssets().open(faceName);
                        Bitmap bitmap;
                        try {
                            bitmap = BitmapFactory.decodeStream(is);
                        } finally {
                            is.close();
                        }
                        Drawable drawable = new BitmapDrawable(inputEdit.getResources(), bitmap);

                        int size = inputEdit.getResources().getDimensionPixelSize(R.dimen.input_emotion_eight);
                        // The width keeps the image's aspect ratio at the fixed height and uses
                        // integer division. For example, size 40 and a 64x48 image give 40 * 64 /
                        // 48 = 53. A zero intrinsic height throws ArithmeticException, which the
                        // catch below absorbs.
                        int width = size * drawable.getIntrinsicWidth() / drawable.getIntrinsicHeight();

                        // Negative results are clamped to 0, so setBounds never gets a negative
                        // size.
                        drawable.setBounds(0, 0, (width <= 0) ? 0 : width, (size <= 0) ? 0 : size);

                        // The span covers exactly the inserted text, from start to start plus its
                        // length. SPAN_EXCLUSIVE_EXCLUSIVE keeps text typed at either edge outside
                        // the image.
                        builder.setSpan(
                                new BaselineImageSpan(drawable),
                                start,
                                start + emotion[1].length(),
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        }));
    }

    /**
     * 初始化菜单popup
     */
    private void initMenuPopup() {
        View popupView = LayoutInflater.from(this).inflate(R.layout.xx_secret_chat_detail_menu_popup, null);
        startRoomView = (TextView) popupView.findViewById(R.id.txt_start_living_room);
        dividerView = popupView.findViewById(R.id.vw_divider);
        jubaoView = (TextView) popupView.findViewById(R.id.txt_jubao);
        startRoomView.setOnClickListener(clickListener);
        jubaoView.setOnClickListener(clickListener);

        int width = getResources().getDimensionPixelSize(R.dimen.xx_secret_chat_menu_popup_width);
        // A focusable popup with a fixed width and content height. The empty BitmapDrawable
        // background lets taps outside dismiss it, which then runs the listener below.
        menuPopup = new PopupWindow(popupView, width, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        menuPopup.setBackgroundDrawable(new BitmapDrawable());
        menuPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Runs on every dismissal, so the arrow and menuShowing reset whether the popup
                // closes from toggleMenu, a menu item or an outside tap.
                menuArrow.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.xy_secret_chat_menu_arrow_down, 0);
                menuShowing = false;
            }
        });
    }

    /**
     * 加载数据
     */
    private void loadData() {
        // parseIntent must come first, because the history request and the title read the fields
        // it sets.
        parseIntent();

        // Starts paging from the intent's msgId and shows the full loading view; the result comes
        // back through showChatHistory.
        requestHistory(msgId, true);

        nicknameView.setText(hostNickname);
        onlineImage.setVisibility(playStatus == 1 ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // setIntent makes getIntent inside parseIntent return the new intent; no history request
        // is made here.
        setIntent(intent);
        parseIntent();
    }

    /**
     * 处理Intent里的数据
     */
    private void parseIntent() {
        Intent intent = getIntent();
        xid = intent.getStringExtra("xid");
        hostId = intent.getStringExtra("hostid");
        hostNickname = intent.getStringExtra("hostNickname");
        hostAvatar = intent.getStringExtra("hostAvatar");
        userRid = intent.getStringExtra("userRid");
        try {
            // A missing extra gives parseInt(null), which throws NumberFormatException just as
            // non-numeric text does, so both cases end as 0.
            playStatus = Integer.parseInt(intent.getStringExtra("playStatus"));
        } catch (NumberFormatException e) {
            playStatus = 0;
        }

        msgId = intent.getStringExtra("msgId");
        msgType = intent.getStringExtra("msgType");
        xType = intent.getStringExtra("xtype");
        currentHostId = intent.getStringExtra("mCurrentHostid");
        // Computed after currentHostId and xid have both been set from this intent.
        isCurrentRoom = isCurrentRoomHost();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The onEventMainThread handlers below get bus events only between onResume and onPause.
        XYEventBus.getEventBus().register(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        XYEventBus.getEventBus().unregister(this);
    }

    /**
     * 点击菜单
     */
    private void toggleMenu() {
        if (!menuShowing) {
            int[] location = new int[2];
            topBar.getLocationOnScreen(location);
            int y = location[1];
            // Places the popup right under the top bar: with the bar's top at y = 60 and a
            // measured height of 120, the popup's top is at 180.
            menuPopup.showAtLocation(topBar, Gravity.TOP, 0, y + topBar.getMeasuredHeight());
            menuArrow.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.xy_secret_chat_menu_arrow_up, 0);

            if (isCurrentRoom) {
                /**
                 * 如果是当前直播间的主播，隐藏掉进入直播间按钮
                 */
                startRoomView.setVisibility(View.GONE);
            } else {
                /**
                 * 进入直播间
                 */
                startRoomView.setVisibility(playStatus == 1 ? View.VISIBLE : View.GONE);
            }
            // The divider depends on playStatus alone, so it can stay visible for the current
            // room's host even though the enter-room entry is hidden.
            dividerView.setVisibility(playStatus == 1 ? View.VISIBLE : View.GONE);
            menuShowing = true;
        } else {
            // Closing goes through dismiss, so the dismiss listener resets the arrow and
            // menuShowing.
            menuPopup.dismiss();
        }
    }

    /**
     * 进入直播间
     */
    private void onStartRoomClick() {
        menuPopup.dismiss();
        hideInputPanels();

        /**
         * 如果不是当前房间的主播那么就进入房间
         */
        if (!isCurrentRoom && !TextUtils.isEmpty(xType)) {
            // finish runs whenever xType is non-empty, but openRoom acts only for types 1 and 2,
            // so any other non-empty type closes this screen without opening a room.
            openRoom(xid, xType);
            finish();
        }
    }

    /**
     * 举报
     */
    private void onJubaoClick() {
        menuPopup.dismiss();
        reportUser();
    }

    /**
     * 返回直播间并打开礼物面板
     */
    private void onGiftPanelClick() {
        // When playStatus isn't 1, the tap does nothing. Otherwise this screen closes and a
        // ChangeGiftChooseDialogShowEvent for xid with true is posted on the bus.
        if (playStatus == 1) {
            finish();
            ChangeGiftChooseDialogShowEvent event = new ChangeGiftChooseDialogShowEvent(xid, true);
            XYEventBus.getEventBus().post(event);
        }
    }

    /**
     * 发送文本消息
     */
    private void sendInputText() {
        // Trimmed so whitespace-only input counts as empty and shows the toast; the trimmed text
        // is what gets shown and sent.
        String text = inputEdit.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            ToastUtil.show(this, R.string.xx_secret_chat_detail_send_message_content_empty);
            return;
        }

        // Appended before the request; the send result is applied to this item through
        // lastSentData, even when other messages are appended in between.
        appendMessage(buildMessage(text));
        sendTextMessage(text);
        inputEdit.setText("");
    }

    /**
     * 重新发送
     */
    private void resendMessage(ChatData chatData) {
        if (chatData != null) {
            // Removes the adapter item that matches resendData's current msg_id, then appends
            // chatData at the end, which also makes it lastSentData for the send result.
            removeLastMessage();
            appendMessage(chatData);
            String resendText = chatData.getText();
            sendTextMessage(resendText);
        }
    }

    /**
     * 创建消息item
     */
    private ChatData buildMessage(String text) {
        ChatData chatData = new ChatData();
        chatData.setMsg_type("u2a");
        chatData.setHostid(hostId);
        chatData.setRid(userRid);
        chatData.setXid(xid);
        // The local msg_id is the current time in milliseconds, a temporary key that markLastSent
        // replaces with the server's id; the timestamp is in seconds.
        chatData.setMsg_id(String.valueOf(System.currentTimeMillis()));
        chatData.setAvatar(hostAvatar);
        chatData.setNick_name(hostNickname);
        chatData.setText(text);
        chatData.setTimestamp(String.valueOf(System.currentTimeMillis() / 1000));
        chatData.setSendFail(false);
        return chatData;
    }

    /**
     * 添加一条消息到聊天列表
     */
    private void appendMessage(ChatData bean) {
      // A null item is ignored.
      if (bean != null && messageAdapter != null) {
            int end = messageAdapter.getItemCount();
            SecretChatMessageAdapter adapter = messageAdapter;
            // Inserting at index getItemCount() puts the item at the end.
            adapter.addChatDatas(end, bean);
            adapter.notifyDataSetChanged();
            lastSentData = bean;

            int lastPos = messageAdapter.getItemCount();
            // Scrolls to the new last index, which is the count minus one.
            messageList.scrollToPosition(lastPos - 1);
        }
    }

    /**
     * 删除待重发的消息
     */
    private void removeLastMessage() {
        // With no tapped resend item, nothing is removed.
        if (resendData != null) {
            messageAdapter.removeItem(resendData.getMsg_id());
        }
    }

    /**
     * 加载历史消息
     */
    private void requestHistory(String lastMsgid, boolean isFirst) {
        // Only the first load shows the full loading view. Pull-to-refresh uses the
        // SwipeRefreshLayout spinner instead, and applyHistory stops it.
        messageLoading.setVisibility(isFirst ? View.VISIBLE : View.GONE);
        presenter.loadMessageHistory(xid, hostId, lastMsgid);
    }

    /**
     * 发送文本消息
     */
    private void sendTextMessage(String text) {
        sendMessageRequest(text);
    }

    /**
     * 发送消息请求
     */
    private void sendMessageRequest(String text) {
        presenter.sendAnchorMessage(xid, hostId, text);
    }

    /**
     * 举报直播间
     */
    private void reportUser() {
        // Reports this conversation's xid; the outcome comes back through showError and then
        // showReportResult.
        presenter.reportUser(xid);
    }

    /**
     * 消息发送结果
     */
    private void handleAnchorResult(SendAnchorResult bean) {
        // A null result counts as a failed send, marks the pending item as failed and shows a
        // toast.
        if (null == bean) {
            markLastSendFailed();
            ToastUtil.show(this, getString(R.string.xx_secret_chat_detail_send_anchor_error) + ", reason:500");
        } else {
            // On success, the server's msg_id is moved onto the pending item.
            markLastSent(bean.msg_id);
        }
    }

    /**
     * 标记最后一条信息发送失败
     */
    private void markLastSendFailed() {
        // Uses the last appended outgoing item, or the adapter's last item before any send; if
        // neither exists, nothing changes.
        ChatData chatData = lastSentData != null ? lastSentData : messageAdapter.getLastItem();
        if (chatData != null) {
            chatData.setSendFail(true);
            messageAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 标记最后一条信息已发送
     *
     * @param msgId
     */
    private void markLastSent(String msgId) {
        ChatData item = lastSentData != null ? lastSentData : messageAdapter.getLastItem();
        if (item != null) {
            item.setSendFail(false);
            // Replaces the temporary millisecond id from buildMessage or the resend handler with
            // the server id.
            item.setMsg_id(msgId);
            messageAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 展示历史消息
     */
    private void applyHistory(List<ChatData> datas) {
        // Unless messages are already shown when a load fails, everything is hidden first; the
        // block below shows only what fits a non-null result and the msgType.
        messageLoading.setVisibility(View.GONE);
        refreshLayout.setRefreshing(false);
        // A failed load while messages are already shown only shows a toast and keeps the current
        // list and controls.
        if (datas == null && messageAdapter.getItemCount() > 0) {
            ToastUtil.show(this, getString(R.string.xx_secret_chat_detail_message_history_error) + ", reason:500");
            return;
        }
        menuArrow.setVisibility(View.GONE);
        refreshLayout.setVisibility(View.GONE);
        bottomBar.setVisibility(View.GONE);
        levelLessLayout.setVisibility(View.GONE);
        nicknameView.setOnClickListener(null);
        menuArrow.setOnClickListener(null);
        if (datas != null) {
            // A "sys" conversation gets no menu arrow, no clickable title, no input bar and an
            // official badge beside the nickname. Any other msgType gets the menu and the input
            // bar.
            menuArrow.setVisibility("sys".equals(msgType) ? View.GONE : View.VISIBLE);

            Drawable drawable = "sys".equals(msgType) ? getResources().getDrawable(R.drawable.xx_chat_guanfang) : null;
            nicknameView.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);

            nicknameView.setOnClickListener("sys".equals(msgType) ? null : clickListener);
            menuArrow.setOnClickListener("sys".equals(msgType) ? null : clickListener);
            refreshLayout.setVisibility(View.VISIBLE);
            bottomBar.setVisibility("sys".equals(msgType) ? View.GONE : View.VISIBLE);
            hideKeyboard();
            // An empty page gets a placeholder host message with the fixed id anchor_guide_msg,
            // which the refresh listener uses to stop paging. datas must be a mutable list for add
            // to work.
            if (datas.size() == 0) {
                ChatData chatData = new ChatData();
                chatData.setMsg_id("anchor_guide_msg");
                chatData.setMsg_type("a2u");
                chatData.setNick_name(hostNickname);
                chatData.setAvatar(hostAvatar);
                chatData.setText(getString(R.string.xx_secret_chat_detail_default_anchor_message));
                chatData.setTimestamp(String.valueOf((System.currentTimeMillis() / 1000)));
                datas.add(chatData);
            }

            /**
             *remove the repeat msg_id
             */
            for (ChatData data : datas) {
                if (data != null) {
                    String temp = data.getMsg_id();
                    if (!TextUtils.isEmpty(temp) && temp.equals(lastMsgId)) {
                        datas.remove(data);
                        break;
                    }
                }
            }

            if (!CommonUtil.isEmptyList(datas)) {
                // The page is added at index 0, then the list scrolls to where the former first
                // item now sits.
                messageAdapter.addChatDatas(0, datas);
                messageAdapter.notifyDataSetChanged();
                int pos = messageAdapter.getItemPosition(lastMsgId);
                messageList.scrollToPosition(pos);
            }
        } else {
            // When there is no data and nothing is shown, all conversation views stay hidden and
            // only this toast appears.
            ToastUtil.show(this, getString(R.string.xx_secret_chat_detail_message_history_error) + ", reason:500");
        }
    }

    /**
     * 展示举报结果
     */
    private void showReportResult(String result) {
        if (TextUtils.isEmpty(result)) {
            ToastUtil.show(this, R.string.xx_jubao_fail);
        } else {
            // Only the exact string "true" counts as success, and success also posts a top notice
            // on the event bus.
            if (result.equals("true")) {
                ToastUtil.show(this, R.string.xx_dialog_jubao_success);
                XYEventBus.getEventBus().post(new CommonTopNoticeEvent(R.string.live_host_info_dialog_jubao_success));
            } else {
                ToastUtil.show(this, R.string.xx_jubao_fail);
            }
        }
    }

    /**
     * 处理消息
     */
    public void onEventMainThread(CommonMessageEvent event) {
        if (event != null) {
            // Both command codes are handled the same way; all others are ignored.
            switch (event.getCmd()) {
                case 2901:
                case 2902:
                    /**
                     * 接收服务器消息
                     * 如果是同一会话的消息，直接添加到消息列表的适配器，然后刷新
                     */
                    ChatData m = event.getData();
                    if (m != null) {
                        String msgType = m.getMsg_type();
                        String hostId = m.getHostid();
                        String userRid = m.getRid();
                        //如果消息的业务数据不为空，并且hostid与rid与当前会话一致
                        if (!TextUtils.isEmpty(msgType) && !TextUtils.isEmpty(hostId) && !TextUtils.isEmpty(userRid) && hostId.equals(this.hostId) && userRid.equals(this.userRid)) {
                            int end = messageAdapter.getItemCount();
                            SecretChatMessageAdapter adapter = messageAdapter;
                            // Added straight to the adapter rather than through appendMessage, so
                            // lastSentData keeps pointing at the outgoing item.
                            adapter.addChatDatas(end, m);
                            adapter.notifyDataSetChanged();

                            int lastPos = messageAdapter.getItemCount();
                            messageList.scrollToPosition(lastPos - 1);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    public void onEventMainThread(LiveStatusChangeEvent event) {
        if (event != null) {
            if (!TextUtils.isEmpty(event.xid)) {
                String currentXid = RoomInfoHelper.getInstance().getCurrentXid();
                // Compares against the xid currently tracked by RoomInfoHelper, not this
                // conversation's xid. Status 2 sets playStatus to 0, which hides the enter-room
                // entry the next time the menu opens and makes the gift button do nothing.
                if (!TextUtils.isEmpty(currentXid) && event.xid.equals(currentXid) && event.status == 2) {
                    playStatus = 0;
                }
            }
        }
    }

    /**
     * 开启房间
     *
     * @param roomid    主播房间号
     * @param xuantType 主播房间类型
     */
    private void openRoom(String roomid, String xuantType) {
        // Type "1" goes to GotoUtil.goXingxiuRoom, and "2" to GotoUtil.goRoom with
        // RoomInfoHelper's isToXingYanList flag; any other type opens nothing.
        if (!TextUtils.isEmpty(xuantType)) {
            if ("1".equals(xuantType)) {
                GotoUtil.goXingxiuRoom(this, roomid);
            } else if ("2".equals(xuantType)) {
                GotoUtil.goRoom(this, roomid, RoomInfoHelper.getInstance().isToXingYanList());
            }
        }
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            // The title and the arrow both toggle the menu; back and close both just finish.
            if (id == R.id.txt_menu_arrow || id == R.id.txt_anchor_nickname) {
                toggleMenu();
            } else if (id == R.id.txt_start_living_room) {
                onStartRoomClick();
            } else if (id == R.id.txt_jubao) {
                onJubaoClick();
            } else if (id == R.id.txt_back) {
                finish();
            } else if (id == R.id.txt_close) {
                finish();
            } else if (id == R.id.txt_open_gift_panel) {
                onGiftPanelClick();
            } else if (id == R.id.txt_emotion) {
                InputMethodManager imm1 = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // The emoticon button switches between the emoticon panel and the keyboard,
                // swapping its own icon to match.
                if (View.GONE == mEmotionContainer.getVisibility()) {
                    mEmotionContainer.setVisibility(View.VISIBLE);
                    emotionButton.setImageResource(R.drawable.xx_input_icon_keybord);
                    if (imm1 != null) {
                        imm1.hideSoftInputFromWindow(inputEdit.getWindowToken(), 0);
                    }
                } else {
                    hideEmotionPanel();
                    showKeyboard();
                }
            } else if (id == R.id.emotion_send_btn) {
                sendInputText();
            } else if (id == R.id.edt_input_content) {
                // Tapping the input field hides the emoticon panel, restores the button icon and
                // asks for the keyboard.
                InputMethodManager imm2 = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                emotionButton.setImageResource(R.drawable.xx_sl_send_msg_btn_bg);
                mEmotionContainer.setVisibility(View.GONE);
                if (imm2 != null) {
                    imm2.showSoftInput(inputEdit, 0);
                }
            }
        }
    };

    private SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // Pages backwards from the current first item; with an empty list, no request is made.
            ChatData data = messageAdapter.getFirstItem();
            if (data != null) {
                lastMsgId = data.getMsg_id();
                // The placeholder has no history before it, so the spinner is stopped without a
                // request.
                if(lastMsgId.equals("anchor_guide_msg")) {
                    messageLoading.setVisibility(View.GONE);
                    refreshLayout.setRefreshing(false);
                } else {
                    requestHistory(lastMsgId, false);
                }
            }
        }
    };

    private TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            switch (actionId) {
                case EditorInfo.IME_ACTION_SEND:
                    sendInputText();
                    break;
                default:
                    break;
            }
            // Returning true consumes every editor action, so the IME's default handling never
            // runs; only the send action sends.
            return true;
        }
    };

    private SecretChatMessageAdapter.OnMessageItemOperateListener messageOperateListener = new SecretChatMessageAdapter.OnMessageItemOperateListener() {
        @Override
        public void onItemClick(ChatData chatData) {
            // Tapping any message hides the keyboard and the emoticon panel.
            ChatActivity.this.hideInputPanels();
        }

        @Override
        public void onItemResendClick(ChatData chatData) {
            if (chatData != null) {
                resendData = chatData;
                // Gives the tapped item a fresh local millisecond id and a seconds timestamp
                // before it is sent again; resendData refers to the same object.
                chatData.setMsg_id(String.valueOf(String.valueOf(System.currentTimeMillis())));
                chatData.setTimestamp(String.valueOf(System.currentTimeMillis() / 1000));
                resendMessage(chatData);
            }
        }
    };


    private void showKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(inputEdit, 0);
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(inputEdit.getWindowToken(), 0);
    }

    private void hideEmotionPanel() {
        mEmotionContainer.setVisibility(View.GONE);
        emotionButton.setImageResource(R.drawable.xx_sl_send_msg_btn_bg);
    }

    private void hideInputPanels() {
        hideKeyboard();
        hideEmotionPanel();
    }

    private View mEmotionContainer;
    private ViewPager mEmotionPager;

    @Override
    public void showChatHistory(List<ChatData> chatDatas) {
        applyHistory(chatDatas);
    }

    @Override
    public void clearMessages() {
        // Logs out and starts a new login from this activity, then shows a toast asking the user
        // to log in again.
        if (accountService != null) {
            accountService.logout();
            accountService.login(this);
        }

        ToastUtil.show(this, "请重新登录");
    }

    @Override
    public void onSendStart() {
        // As soon as a send starts, the newest outgoing item is marked as failed; only a non-null
        // result in showSendResult clears the mark.
        markLastSendFailed();
    }

    @Override
    public void showSendResult(SendAnchorResult result) {
        handleAnchorResult(result);
    }

    @Override
    public void showError(String message) {
        // The presenter's error message is handled as a report result, so anything other than
        // "true" shows the report-failed toast.
        showReportResult(message);
    }

    @Override
    public void showToast(String message) {
        // Replaces the conversation with the level tip. The list, input bar, menu arrow and gift
        // button are hidden, and the top bar and tip layout are shown with the message as text.
        messageLoading.setVisibility(View.GONE);
        refreshLayout.setRefreshing(false);
        menuArrow.setVisibility(View.GONE);
        refreshLayout.setVisibility(View.GONE);
        bottomBar.setVisibility(View.GONE);
        topBar.setVisibility(View.VISIBLE);
        levelLessLayout.setVisibility(View.VISIBLE);
        levelLessTips.setText(message);
        openGiftPanelView.setVisibility(View.GONE);
    }
}
