/*
 * Shows one private conversation between a viewer and a host inside a DialogView. When orientation
 * is 1 the dialog is a full-height panel on the right half of the screen; otherwise it is a
 * full-width bottom sheet. The constructor stores the room and user ids, creates a
 * SecretChatDetailPresenter with this object as its view, and builds all widgets through init.
 * show() then registers on XYEventBus and asks the presenter for history, and the presenter
 * answers through the SecretChatDetailView callbacks further down. A sent message is first
 * appended locally as a draft and remembered in mSendingDraft, so the later success or failure
 * callback can update it. Live messages from the event bus are appended only when their hostid and
 * rid match this conversation.
 */
package tv.panda.hudong.library.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.List;

import tv.panda.hudong.library.R;
import tv.panda.hudong.library.bean.SendAnchorResult;
import tv.panda.hudong.library.biz.helper.RoomInfoHelper;
import tv.panda.hudong.library.eventbus.ChangeGiftChooseDialogShowEvent;
import tv.panda.hudong.library.eventbus.CommonMessageEvent;
import tv.panda.hudong.library.eventbus.CommonTopNoticeEvent;
import tv.panda.hudong.library.eventbus.HostChatMsgEvent;
import tv.panda.hudong.library.eventbus.LiveStatusChangeEvent;
import tv.panda.hudong.library.eventbus.SecretChatDetailDialogVisibleChangeEvent;
import tv.panda.hudong.library.eventbus.XYEventBus;
import tv.panda.hudong.library.model.ChatData;
import tv.panda.hudong.library.model.ResultBase;
import tv.panda.hudong.library.presenter.SecretChatDetailPresenter;
import tv.panda.hudong.library.ui.SecretChatDetailView;
import tv.panda.hudong.library.ui.recycler.adapter.EmotionPagerAdapter;
import tv.panda.hudong.library.ui.recycler.adapter.SecretChatMessageAdapter;
import tv.panda.hudong.library.ui.span.XYEmotionImageSpan;
import tv.panda.hudong.library.utils.CommonUtil;
import tv.panda.hudong.library.utils.GotoUtil;
import tv.panda.hudong.library.utils.GsonUtil;
import tv.panda.hudong.library.utils.Utils;
import tv.panda.utils.ToastUtil;
import tv.panda.videoliveplatform.AppServices;
import tv.panda.videoliveplatform.api.PlayerService;

/**
 * Implements the presenter's view interface rather than extending Dialog; the window itself is the
 * DialogView held in mDialogView.
 */
public class SecretChatDetailDialog implements SecretChatDetailView {

    /**
     * Reason codes for history errors, appended to error toasts as ", reason:<code>".
     * fillMessageHistory uses ERROR_MESSAGE_HISTORY_RESULT_NULL (500) when the history list is
     * null.
     */
    private final static int ERROR_RESULT_FALSE = 100;
    private final static int ERROR_ERRNO_NOT_ZERO = 400;
    private final static int ERROR_RESPONSE_EMPTY = 200;
    private final static int ERROR_MESSAGE_HISTORY_RESULT_NULL = 500;
    private final static int ERROR_MESSAGE_HISTORY_RESULT_DATA_EMPTY = 600;
    private final static int ERROR_MESSAGE_HISTORY_WITH_OBJ_DATA = 300;

    /**
     * Reason codes for sending to the host. These values overlap the history group, for example
     * 100 appears in both, so a code alone does not say which request failed.
     */
    private final static int ERROR_SEND_ANCHOR_RESPONSE_EMPTY = 100;
    private final static int ERROR_SEND_ANCHOR_ERRNO_NOT_ZERO = 300;
    private final static int ERROR_SEND_ANCHOR_SEND_ANCHOR_WITH_OBJ_DATA_NULL = 200;
    private final static int ERROR_SEND_ANCHOR_RESULT_DATA_EMPTY = 500;
    private final static int ERROR_SEND_ANCHOR_SEND_ANCHOR_RESULT_NULL = 400;

    private static final String TAG = "SecretChatDetailDialog";
    private static final int LIMIT_PER_PAGE = 20;

    private Context mContext;

    private FrameLayout flContainer;
    private TextView txtBack, txtAnchorNickname, txtMenuArrow, txtClose;
    private TextView txtStartLivingRoom, txtJubao;
    private ImageView imgOnline;
    private RelativeLayout rltGuideLevelLess;
    private TextView txtLevelLessTips, txtOpenGiftPanel;
    private PopupWindow mPopupWindow;
    private View vwDivider;

    private SwipeRefreshLayout srlMessage;
    private RecyclerView rcvMessage;
    private SecretChatMessageAdapter mMessageAdapter;
    private LinearLayout lltBottomBar;
    private EditText edtInputContent;
    private ImageButton txtEmotion;
    private RelativeLayout rltMessageLoading;

    /**
     * Created once by init; show() and dismissDialog() do nothing while it is null.
     */
    private DialogView mDialogView;
    /**
     * True while the header popup menu is open. The popup's dismiss listener resets it, so an
     * outside tap that closes the menu also clears it.
     */
    private boolean isOpenMenu;


    private AppServices mPandaApp;
    private PlayerService mAccountService; // 账号相关接口
    //房间主播基本信息
    private String mXid, mHostId, mHostNickname, mHostAvatar, mUserRid, mXType, mMsgId, mMsgType;
    /**
     * Set to 1 only when the playStatus string parses to 1, and that value enables the online
     * icon, the start-room menu item and the gift-panel link. A value that does not parse leaves
     * it at 0, and LiveStatusChangeEvent with status 2 sets it back to 0.
     */
    private int mPlayStatus;

    /**
     * The msg_id of the topmost shown message when a pull-to-refresh starts. It serves as the
     * paging cursor, is removed from the returned page as a duplicate, and is the scroll target
     * after older messages are prepended.
     */
    private String mLastTopMsgId;
    /**
     * txt_back sets this false; txt_close, startLivingRoom and openGiftPanel set it true. The
     * dismiss listener sends the value in SecretChatDetailDialogVisibleChangeEvent.
     */
    private boolean mCloseChatListDialog = true; //是否彻底关闭私信列表对话框标志位
    /**
     * Computed once in the constructor. It decides whether startLivingRoom navigates and whether
     * showLowLevelTip offers the gift-panel link.
     */
    private boolean mIsAnchorInCurrentRoom;//判断主播是否在自己的房间—开播时跳转
    private boolean isAnchor = false;

    private SecretChatDetailPresenter mSecretChatDetailPresenter;
    /**
     * The failed item the user tapped to resend. removeDraftMessage looks it up by its msg_id,
     * which onItemResendClick has already replaced with a new time-based id.
     */
    private ChatData mCurrentResendMessage;
    /**
     * The draft appended most recently by insertDraftMessage; both send callbacks change only this
     * object.
     */
    private ChatData mSendingDraft;
    private View chatDetail;
    private View emotion_container;
    private ViewPager emotion_pager;

    /**
     * 1 selects the half-width landscape layout and channel code "1" for history and host-to-user
     * sends; any other value uses the bottom layout and channel "2".
     */
    private int orientation = 0;

    /**
     * The instance field initializers for the listeners run before this body, so the listeners
     * already exist when init wires them. mAccountService depends on mPandaApp being set first,
     * and isAnchorInCurrentRoom depends on mXid.
     */
    public SecretChatDetailDialog(Context context, AppServices app, String xid, String hostid, String hostNickname,
                                  String hostAvatar, String rid, String playStatus, String msg_id,
                                  String msg_type, String xtype, boolean isAnchor, int orientation) {
        mContext = context;
        mPandaApp = app;
        mXid = xid;
        mHostId = hostid;
        mHostNickname = hostNickname;
        mHostAvatar = hostAvatar;
        mUserRid = rid;
        try {
            // "1" gives 1 (online). A null or non-numeric string throws NumberFormatException,
            // which is caught, so mPlayStatus stays 0 and the host is treated as offline.
            mPlayStatus = Integer.parseInt(playStatus);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        mMsgId = msg_id;
        mMsgType = msg_type;
        mXType = xtype;
        mAccountService = mPandaApp.getAccountService();
        mIsAnchorInCurrentRoom = isAnchorInCurrentRoom();
        this.isAnchor = isAnchor;
        this.orientation = orientation;
        mSecretChatDetailPresenter = new SecretChatDetailPresenter();
        mSecretChatDetailPresenter.setView(this);
        init();
    }

    /**
     * Shorthand with xtype "2" and orientation 0, so it always produces the portrait bottom sheet
     * and never the landscape panel.
     */
    public SecretChatDetailDialog(Context context, AppServices mPandaApp, String xid, String hostid, String hostNickname,
                                  String hostAvatar, String rid, String playStatus, String msg_id, String msg_type, boolean isAnchor) {
        this(context, mPandaApp, xid, hostid, hostNickname,
                hostAvatar, rid, playStatus, msg_id,
                msg_type, "2", isAnchor, 0);
    }

    /**
     * Only the landscape panel resizes the chat area; in the other layout the height given by the
     * inflated layout is kept.
     */
    private void setChatDetailViewHeight(int height) {
        if (orientation == 1) {
            chatDetail.getLayoutParams().height = height;
        }
    }

    /**
     * 判断当前主播是否再自己房间
     */
    private boolean isAnchorInCurrentRoom() {
        // An empty current xid gives false, so a viewer outside any room is never treated as being
        // in this host's room.
        String xid = RoomInfoHelper.getInstance().getCurrentXid();
        if (TextUtils.isEmpty(xid)) {
            return false;
        }
        return xid.equals(mXid);
    }


    /**
     * initView must run before the DialogView is built, because the landscape branch below changes
     * chatDetail, which initView assigns. The guard keeps views from being inflated twice, but the
     * layout listener after it is added on every call.
     */
    private void init() {
        if (mDialogView == null) {
            LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            // Inflated without a parent; the DialogView becomes the host of this view.
            View contentView = layoutInflater.inflate(R.layout.xy_secret_chat_detail, null);
            initView(contentView, orientation);
            initData();
            mDialogView = new DialogView(mContext, contentView);
            // Example: on a screen 1920 px wide the panel is 960 px wide and full height, pinned
            // to the end and bottom edges, with the fullscreen flag kept.
            if (orientation == 1) {
                mDialogView.setWidth(Utils.getScreenWidth(mContext) / 2);
                mDialogView.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
                mDialogView.getDialog().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                chatDetail.getLayoutParams().height = WindowManager.LayoutParams.MATCH_PARENT;
                mDialogView.setGravity(Gravity.END | Gravity.BOTTOM);
            } else {
                mDialogView.setFullWidth(true);
                mDialogView.setGravity(Gravity.BOTTOM);
            }
            // Resize mode lets the window shrink when the keyboard opens, which keeps the input
            // bar above it.
            mDialogView.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            mDialogView.setCanceledOnTouchOutside(true);
            // Runs on every kind of dismissal, including a tap outside. The hidden-state event and
            // unregistration therefore happen even when dismissDialog was not the cause, and the
            // event carries the last shown msg_id from getLastMsgId.
            mDialogView.setOnDialogDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    XYEventBus.getEventBus().post(new SecretChatDetailDialogVisibleChangeEvent(
                            mXid, mHostId, mUserRid, SecretChatDetailDialog.this.getLastMsgId(), false, mCloseChatListDialog));
                    if (XYEventBus.getEventBus().isRegistered(SecretChatDetailDialog.this)) {
                        XYEventBus.getEventBus().unregister(SecretChatDetailDialog.this);
                    }
                }
            });
        }
        Window window = mDialogView.getDialog().getWindow();
        if (window != null) {
            View decorView = window.getDecorView();
            if (decorView != null) {
                ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        Rect rect = new Rect();
                        decorView.getWindowVisibleDisplayFrame(rect);

                        int screenHeight = Utils.getScreenHeight(mContext);
                        // Keyboard height is taken as screen height minus the visible frame
                        // height. Example: screen 1920 and visible frame 1100 give 820, which is
                        // more than 1920/3 = 640, so the keyboard counts as open.
                        int keypadHeight = screenHeight - (rect.bottom - rect.top);
                        boolean isKeyPadOpen = keypadHeight > screenHeight / 3;
                        if (isKeyPadOpen) {
                        }
                    }
                };
                decorView.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
            }
        }
    }

    /**
     * The landscape argument is only forwarded to EmotionPagerAdapter; the layout sizing for
     * orientation is done in init.
     */
    private void initView(View contentView, final int landscape) {
        flContainer = contentView.findViewById(R.id.fl_container);
        txtBack = contentView.findViewById(R.id.txt_back);
        txtAnchorNickname = contentView.findViewById(R.id.txt_anchor_nickname);
        txtMenuArrow = contentView.findViewById(R.id.txt_menu_arrow);
        txtClose = contentView.findViewById(R.id.txt_close);

        srlMessage = contentView.findViewById(R.id.srl_message);
        rcvMessage = contentView.findViewById(R.id.rcv_message);
        rcvMessage.setLayoutManager(new LinearLayoutManager(mContext, OrientationHelper.VERTICAL, false));
        // The message adapter receives the resend/click listener and the isAnchor flag.
        mMessageAdapter = new SecretChatMessageAdapter(mContext, mPandaApp, mOnMessageItemOperateListener, isAnchor);
        rcvMessage.setAdapter(mMessageAdapter);

        lltBottomBar = contentView.findViewById(R.id.llt_bottom_bar);
        edtInputContent = contentView.findViewById(R.id.edt_input_content);
        txtEmotion = contentView.findViewById(R.id.txt_emotion);
        rltGuideLevelLess = contentView.findViewById(R.id.rlt_guide_level_less);
        txtLevelLessTips = contentView.findViewById(R.id.txt_level_less_tips);
        txtOpenGiftPanel = contentView.findViewById(R.id.txt_open_gift_panel);
        rltMessageLoading = contentView.findViewById(R.id.rlt_message_loading);
        imgOnline = contentView.findViewById(R.id.img_online);

        initPopupWindow();

        txtBack.setOnClickListener(mOnClickListener);
        txtClose.setOnClickListener(mOnClickListener);
        srlMessage.setOnRefreshListener(mOnRefreshListener);
        edtInputContent.setOnEditorActionListener(mOnEditorActionListener);
        txtEmotion.setOnClickListener(mOnClickListener);
        txtOpenGiftPanel.setOnClickListener(mOnClickListener);
        edtInputContent.setOnClickListener(mOnClickListener);
        chatDetail = contentView.findViewById(R.id.rl_chat_detail);
        // The send button inside the emotion panel follows the same path as the keyboard's send
        // action.
        final View btn = contentView.findViewById(R.id.emotion_send_btn);
        btn.setOnClickListener(mOnClickListener);

        emotion_container = contentView.findViewById(R.id.emotion_container);
        emotion_pager = contentView.findViewById(R.id.emotion_pager);
        emotion_pager.setAdapter(new EmotionPagerAdapter(new EmotionPagerAdapter.OnBackClickListener() {
            @Override
            public void onBackClick() {
                // A DEL key down/up pair is fed straight to the EditText so it deletes the
                // character or span before the cursor, as a hardware backspace would.
                KeyEvent eventDown = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
                KeyEvent eventUp = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL);
                edtInputContent.onKeyDown(KeyEvent.KEYCODE_DEL, eventDown);
                edtInputContent.onKeyUp(KeyEvent.KEYCODE_DEL, eventUp);
            }

            @Override
            public void onEmotionClick(String[] emotion) {
                Editable editable = edtInputContent.getText();
                if (editable.length() > 0) {
                    // The input may hold at most 5 emotion spans; a sixth tap is ignored.
                    XYEmotionImageSpan[] spans = editable.getSpans(0, editable.length(), XYEmotionImageSpan.class);
                    if (spans != null && spans.length >= 5) {//最多显示5个表情
                        return;
                    }
                }
                int contentLen = editable.length();
                int emLen = emotion[1].length();
                int start = edtInputContent.getSelectionStart();
                int end = edtInputContent.getSelectionEnd();
                // Length after the selection is replaced. Example: 45 chars, a 4-char emotion
                // code, selection 10..12 gives 45+4-12+10 = 47, which is accepted. With no
                // selection start equals end, so the result is simply 45+4.
                int totalLen = contentLen + emLen - end + start;
                if (totalLen > 50) {
                    return;//最高字符长度为50
                }
                // emotion[1] is the text written into the message, and emotion[0] is the image
                // file name read from the assets folder "face/".
                editable.replace(start, end, emotion[1]);
                if (editable instanceof SpannableStringBuilder) {
                    try {
                        SpannableStringBuilder builder = (SpannableStringBuilder) editable;
                        String emotionName = "face/" + emotion[0];
                        InputStream inputStream = emotion_pager.getContext().getAssets().open(emotionName);
                        Bitmap emotionBitmap = BitmapFactory.decodeStream(inputStream);
                        inputStream.close();
                        Drawable drawable = new BitmapDrawable(edtInputContent.getResources(), emotionBitmap);
                        int newHeight = edtInputContent.getResources().getDimensionPixelSize(R.dimen.input_emotion_eight);
                        // Width is scaled to keep the aspect ratio at the fixed input height.
                        // Example: a 64x48 image at height 30 becomes 40x30.
                        int newWidth = (drawable.getIntrinsicWidth() * newHeight) / drawable.getIntrinsicHeight();
                        drawable.setBounds(0, 0, newWidth > 0 ? newWidth : 0, newHeight > 0 ? newHeight : 0);
                        int emotionStart = start;
                        int emotionEnd = emotionStart + emotion[1].length();
                        // The image span covers exactly the inserted text, so the text is what
                        // gets sent and one backspace removes the whole emotion. Any exception in
                        // loading or scaling is caught and leaves the plain text in place.
                        builder.setSpan(new XYEmotionImageSpan(drawable), emotionStart, emotionEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } catch(Exception e){
                        e.printStackTrace();
                    }
                }
            }
        }, landscape));
    }

    /**
     * Builds the header drop-down holding the start-room and report items. It is created
     * focusable, so taps go to it while it is open, and its width comes from a dimension resource.
     */
    private void initPopupWindow() {
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.xy_secret_chat_detail_menu_popup, null);
        txtStartLivingRoom = contentView.findViewById(R.id.txt_start_living_room);
        vwDivider = contentView.findViewById(R.id.vw_divider);
        txtJubao = contentView.findViewById(R.id.txt_jubao);
        txtStartLivingRoom.setOnClickListener(mOnClickListener);
        txtJubao.setOnClickListener(mOnClickListener);

        mPopupWindow = new PopupWindow(contentView, mContext.getResources().getDimensionPixelSize(R.dimen.xy_secret_chat_menu_popup_width), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Puts the arrow back to "down" on every dismissal, whatever closed the popup.
                txtMenuArrow.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.xy_secret_chat_menu_arrow_down, 0);
                isOpenMenu = false;
            }
        });
    }

    /**
     * The online dot appears only for play status 1; a later LiveStatusChangeEvent does not re-run
     * this method.
     */
    private void initData() {
        txtAnchorNickname.setText(mHostNickname);
        imgOnline.setVisibility(mPlayStatus == 1 ? View.VISIBLE : View.GONE);
    }

    /**
     * Order: show the window, register once for events, announce visibility with the opening
     * mMsgId, then load the first history page under the loading overlay. The isRegistered guard
     * keeps repeated show() calls from registering twice.
     */
    public void show() {
        if (mDialogView != null) {
            mDialogView.showDialog();

            if (!XYEventBus.getEventBus().isRegistered(this)) {
                XYEventBus.getEventBus().register(this);
            }

            XYEventBus.getEventBus().post(new SecretChatDetailDialogVisibleChangeEvent(
                    mXid, mHostId, mUserRid, mMsgId, true, false));

            requestMessageHistory(mMsgId, true);
        }
    }

    /**
     * The dismiss listener also unregisters, so both paths check isRegistered first.
     */
    public void dismissDialog() {
        if (mDialogView != null) {
            mDialogView.dismissDialog();

            if (XYEventBus.getEventBus().isRegistered(this)) {
                XYEventBus.getEventBus().unregister(this);
            }
        }
    }

    /**
     * The cursor is the first adapter item's id. When the list is empty the previous
     * mLastTopMsgId, possibly null, is sent again. No loading overlay is shown here, because the
     * swipe indicator already shows progress.
     */
    private SwipeRefreshLayout.OnRefreshListener mOnRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            ChatData message = mMessageAdapter.getFirstItem();
            if (message != null) {
                mLastTopMsgId = message.getMsg_id();
            }
            requestMessageHistory(mLastTopMsgId, false);
        }
    };

    /**
     * One listener for the whole dialog and popup, dispatched by view id.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.txt_anchor_nickname || id == R.id.txt_menu_arrow) {
                clickMenu();
            } else if (id == R.id.txt_start_living_room) {
                startLivingRoom();
            } else if (id == R.id.txt_jubao) {
                jubaoAnchor();
            } else if (id == R.id.txt_back) {
                // Back closes only this conversation; close also asks the conversation-list dialog
                // to close.
                mCloseChatListDialog = false;
                dismissDialog();
            } else if (id == R.id.txt_close) {
                mCloseChatListDialog = true;
                dismissDialog();
            } else if (id == R.id.txt_open_gift_panel) {
                openGiftPanel();
            } else if (id == R.id.txt_emotion) {
                // Toggles between the emotion panel and the keyboard. Opening the panel hides the
                // keyboard and, in landscape, shrinks the chat area by the Utils.d2p value for
                // 211.
                InputMethodManager manager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (View.GONE == emotion_container.getVisibility()) {
                    emotion_container.setVisibility(View.VISIBLE);
                    setChatDetailViewHeight(Utils.getScreenHeight(mContext) - Utils.d2p(mContext, 211));
                    txtEmotion.setImageResource(R.drawable.xy_input_icon_keybord);
                    if (manager != null) {
                        manager.hideSoftInputFromWindow(edtInputContent.getWindowToken(), 0);
                    }
                } else {
                    hideEmotionInput();
                    showSoftInput();
                    setChatDetailViewHeight(WindowManager.LayoutParams.MATCH_PARENT);
                }
            } else if (id == R.id.emotion_send_btn) {
                sendMessage();
            } else if (id == R.id.edt_input_content) {
                // Tapping the text field always returns to keyboard mode: the panel is hidden, the
                // icon reset, and the landscape height restored.
                setChatDetailViewHeight(WindowManager.LayoutParams.MATCH_PARENT);
                InputMethodManager manager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                txtEmotion.setImageResource(R.drawable.xy_sl_send_msg_btn_bg);
                emotion_container.setVisibility(View.GONE);
                if (manager != null) {
                    manager.showSoftInput(edtInputContent, 0);
                }
            }
        }
    };

    /**
     * Every editor action is consumed by returning true, but only IME_ACTION_SEND sends.
     */
    private TextView.OnEditorActionListener mOnEditorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            switch (actionId) {
                case EditorInfo.IME_ACTION_SEND:
                    sendMessage();
                    break;
                default:
                    break;
            }
            return true;
        }
    };

    /**
     * Callbacks from SecretChatMessageAdapter rows.
     */
    private SecretChatMessageAdapter.OnMessageItemOperateListener mOnMessageItemOperateListener = new SecretChatMessageAdapter.OnMessageItemOperateListener() {
        @Override
        public void onItemClick(ChatData data) {
            hideAllInput();
        }

        @Override
        public void onItemResendClick(ChatData data) {
            if (data != null) {
                mCurrentResendMessage = data;
                // Gives the resent item a fresh time-based id and a seconds timestamp, so it is
                // handled like a new draft. Example: 12345678 ms gives timestamp "12345".
                data.setMsg_id(String.valueOf(String.valueOf(System.currentTimeMillis())));
                data.setTimestamp(String.valueOf(System.currentTimeMillis() / 1000));
                sendDraftMessage(data);
            }
        }
    };

    /**
     * 点击主播昵称，下拉箭头 处理事件
     */
    private void clickMenu() {
        // The keyboard is hidden first so the popup is not covered by it.
        hideSoftInput();
        if (!isOpenMenu) {
            // The popup is anchored at the top of flContainer, offset down by the top bar height,
            // so it opens just below the header.
            int y = mContext.getResources().getDimensionPixelSize(R.dimen.xy_secret_chat_top_bar_height);
            mPopupWindow.showAtLocation(flContainer, Gravity.TOP, 0, y);

            txtMenuArrow.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.xy_secret_chat_menu_arrow_up, 0);
            // The start-room item needs the host to be live and the user not to be the host. The
            // divider depends only on live status.
            txtStartLivingRoom.setVisibility(mPlayStatus == 1 && !isAnchor ? View.VISIBLE : View.GONE);
            vwDivider.setVisibility(mPlayStatus == 1 ? View.VISIBLE : View.GONE);
            isOpenMenu = true;
        } else {
            mPopupWindow.dismiss();
        }

    }

    /**
     * 点击进入直播间
     */
    private void startLivingRoom() {
        // Dismisses the popup, the inputs and this dialog (closing the list too). If the user is
        // not already in the host's room, enterRoom runs 200 ms later on a Handler for the calling
        // thread's looper.
        mPopupWindow.dismiss();
        hideAllInput();

        mCloseChatListDialog = true;
        dismissDialog();
        if (!mIsAnchorInCurrentRoom) {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    enterRoom(mXid);
                }
            }, 200);
        }
    }

    /**
     * 点击举报主播
     */
    private void jubaoAnchor() {
        mPopupWindow.dismiss();
        requestIndexReport();
    }

    /**
     * 点击查看礼物牌
     */
    private void openGiftPanel() {
        // Does nothing while the host is offline. Otherwise this dialog and the list are closed,
        // then an event asks for the gift chooser of mXid.
        if (mPlayStatus == 1) {

            mCloseChatListDialog = true;
            dismissDialog();

            XYEventBus.getEventBus().post(new ChangeGiftChooseDialogShowEvent(mXid, true));
        }
    }

    /**
     * 发送消息
     */
    private void sendMessage() {
        // Whitespace-only input counts as empty, so it shows a toast and leaves the field
        // untouched.
        String msgContent = edtInputContent.getText().toString().trim();

        if (TextUtils.isEmpty(msgContent)) {
            ToastUtil.show(mContext, R.string.xy_secret_chat_detail_send_message_content_empty);
            return;
        }
        // The draft is shown before the request goes out, and the field is cleared only after both
        // steps.
        insertDraftMessage(buildDraftMessage(msgContent));
        sendMsg(msgContent);

        edtInputContent.setText("");
    }

    /**
     * 重发消息
     */
    private void sendDraftMessage(ChatData message) {
        // A null message is ignored. The removal relies on mCurrentResendMessage, set by
        // onItemResendClick.
        if (message != null) {
            String msgContent = message.getText();

            // The message is removed and appended again so it becomes the last item.
            // handleSendAnchorSuccess and handleSendAnchorFail update the draft sent most recently.
            removeDraftMessage();
            insertDraftMessage(message);
            sendMsg(msgContent);
        }
    }

    /**
     * 构造草稿箱聊天消息
     */
    private ChatData buildDraftMessage(String msgContent) {
        // msg_type is "a2u" when the host writes and "u2a" when the viewer writes. The id is the
        // current time in milliseconds until the server's id replaces it on success.
        ChatData message = new ChatData();

        if (isAnchor) {
            message.setMsg_type("a2u");
        } else {
            message.setMsg_type("u2a");
        }
        message.setAvatar(mHostAvatar);
        message.setNick_name(mHostNickname);
        message.setHostid(mHostId);
        message.setRid(mUserRid);
        message.setXid(mXid);
        message.setMsg_id(String.valueOf(System.currentTimeMillis()));
        message.setText(msgContent);
        message.setTimestamp(String.valueOf(System.currentTimeMillis() / 1000));
        message.setSendFail(false);

        return message;
    }

    /**
     * 往消息列表添加草稿消息
     */
    private void insertDraftMessage(ChatData message) {
        // Appends at the end, records the draft for the send callbacks, refreshes and scrolls to
        // it. Example: 7 items, so the draft goes to index 7 and the list scrolls to index 7.
        if (message != null && mMessageAdapter != null) {
            int itemCount = mMessageAdapter.getItemCount();
            mSendingDraft = message;
            mMessageAdapter.addChatDatas(itemCount, message);
            mMessageAdapter.notifyDataSetChanged();

            itemCount = mMessageAdapter.getItemCount();
            rcvMessage.scrollToPosition(itemCount - 1);
        }
    }

    /**
     * 移除重发消息中要重新发送的消息
     */
    private void removeDraftMessage() {
        // A no-op until a resend has happened; the field is not cleared afterwards.
        if (mCurrentResendMessage != null) {
            mMessageAdapter.removeItem(mCurrentResendMessage.getMsg_id());
        }
    }

    /**
     * 展示加载动画
     */
    private void requestMessageHistory(String msgId, boolean showLoading) {
        // The overlay is shown only for the first page. Every path passes msgId as the paging
        // cursor, and fillMessageHistory or goneMessageLoading hides the overlay again.
        rltMessageLoading.setVisibility(showLoading ? View.VISIBLE : View.GONE);

        // The branch only decides which channel code, "1" or "2", the presenter request carries.
        if (orientation == 1) {
            // 星秀用户端消息
            requestXingxiuUserMessageHistory(msgId);
        } else {
            //熊have或者pvp用户端消息
            requestUserMessageHistory(msgId);
        }
    }

    /**
     * 星秀房间消息列表
     */
    private void requestXingxiuUserMessageHistory(String msgId) {
        // The host side asks for the thread with mUserRid, the viewer side for the thread with
        // mHostId.
        if (isAnchor) {
            //主播端 主播跟用户的聊天记录
            mSecretChatDetailPresenter.requestAnchorMessageHistory(mXid, mUserRid, msgId, "1");
        } else {
            // 用户端 用户跟主播的聊天记录
            mSecretChatDetailPresenter.requestUserMessageHistory(mXid, mHostId, msgId, "1");
        }
    }

    /**
     * pvp/熊have房间消息列表
     */
    private void requestUserMessageHistory(String msgId) {
        if (isAnchor) {
            //主播端 主播跟用户的聊天记录
            mSecretChatDetailPresenter.requestAnchorMessageHistory(mXid, mUserRid, msgId, "2");
        } else {
            // 用户端 用户跟主播的聊天记录
            mSecretChatDetailPresenter.requestUserMessageHistory(mXid, mHostId, msgId, "2");
        }
    }

    /**
     * The host replies to the viewer mUserRid; the viewer writes to mHostId through
     * requestSendAnchor, which passes channel "2".
     */
    private void sendMsg(String msgContent) {
        if (isAnchor) {
            //主播端 主播给观众发消息
            requestSendUser(msgContent, mUserRid);
        } else {
            // 用户端 用户给主播发消息
            requestSendAnchor(msgContent);
        }
    }

    /**
     * 发送消息给主播
     */
    private void requestSendAnchor(String msgContent) {
        mSecretChatDetailPresenter.requestSendAnchor(mXid, mHostId, "2", msgContent);
    }

    /**
     * 发送消息给用户
     */
    private void requestSendUser(String msgContent, String rid) {
        if (orientation == 1) {
            mSecretChatDetailPresenter.requestSendUser(mXid, rid, "1", msgContent);
        } else {
            mSecretChatDetailPresenter.requestSendUser(mXid, rid, "2", msgContent);
        }
    }

    /**
     * 用户举报
     */
    private void requestIndexReport() {
        // The presenter reports the result through showReport.
        mSecretChatDetailPresenter.requestIndexReport(mXid);
    }


    /**
     * 更新最后一条消息为发送失败
     */
    private void handleSendAnchorFail() {
        // Marks the draft sent most recently, wherever it now is in the list.
        ChatData chatData = mSendingDraft;
        // Null until the first draft is inserted; the full refresh redraws the failed mark on the
        // row.
        if (chatData != null) {
            chatData.setSendFail(true);
            mMessageAdapter.notifyDataSetChanged();
        }
    }

    private void handleSendAnchorSuccess(String msgId) {
        // The server's msg_id replaces the local time-based id on the draft sent most recently,
        // under the same rule as the failure path.
        ChatData chatData = mSendingDraft;
        if (chatData != null) {
            chatData.setSendFail(false);
            chatData.setMsg_id(msgId);
            mMessageAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 获取当前分页中最后一条消息ID
     */
    private String getLastMsgId() {
        // Returns "" for an empty list; the dismiss event uses this as the last message shown.
        ChatData message = mMessageAdapter.getLastItem();
        return message == null ? "" : message.getMsg_id();
    }


    /**
     * 填充消息数据
     */
    private void fillMessageHistory(List<ChatData> list) {
        // Every header and body control is first hidden and the menu listeners detached, then a
        // non-null list turns them back on to suit mMsgType. A null list leaves them hidden and
        // only shows a toast with reason 500.
        rltMessageLoading.setVisibility(View.GONE);
        srlMessage.setRefreshing(false);

        txtMenuArrow.setVisibility(View.GONE);
        srlMessage.setVisibility(View.GONE);
        lltBottomBar.setVisibility(View.GONE);
        rltGuideLevelLess.setVisibility(View.GONE);

        txtAnchorNickname.setOnClickListener(null);
        txtMenuArrow.setOnClickListener(null);

        if (list != null) {
            //如果是官方私信，不可点击，不可打开键盘，明确标识出来
            txtMenuArrow.setVisibility("sys".equals(mMsgType) ? View.GONE : View.VISIBLE);
            Drawable drawable = "sys".equals(mMsgType) ?
                    mContext.getResources().getDrawable(R.drawable.xy_chat_guanfang) : null;
            txtAnchorNickname.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
            txtAnchorNickname.setOnClickListener("sys".equals(mMsgType) ? null : mOnClickListener);
            txtMenuArrow.setOnClickListener("sys".equals(mMsgType) ? null : mOnClickListener);
            srlMessage.setVisibility(View.VISIBLE);
            lltBottomBar.setVisibility("sys".equals(mMsgType) ? View.GONE : View.VISIBLE);

            if ("sys".equals(mMsgType)) {
                hideSoftInput();
            } else {
                edtInputContent.requestFocus();
                showSoftInput();
            }


            // Only a viewer with an empty history gets a local greeting from the host, with the
            // fixed id "anchor_guide_msg". The host side shows an empty list instead.
            if (list.size() == 0 && !isAnchor) {
                //如果当前没有私信，就构造填充一条默认消息
                ChatData data = new ChatData();
                data.setMsg_id("anchor_guide_msg");
                data.setMsg_type("a2u");
                data.setNick_name(mHostNickname);
                data.setAvatar(mHostAvatar);
                data.setText(mContext.getString(R.string.xy_secret_chat_detail_default_anchor_message));
                data.setTimestamp(String.valueOf(System.currentTimeMillis() / 1000));
                list.add(data);
            }

            // Removes the first item whose id equals the paging cursor, because that message is
            // already on screen. The loop stops right after the removal, so at most one item is
            // dropped.
            for (ChatData data : list) {
                if (data == null) continue;
                String msgId = data.getMsg_id();
                if (!TextUtils.isEmpty(msgId) && msgId.equals(mLastTopMsgId)) {
                    list.remove(data);
                    break;
                }
            }

            if (!CommonUtil.isEmptyList(list)) {
                // The older page is prepended at index 0, then the view scrolls to where the
                // previous top message now sits. Example: 19 items prepended put the old top at
                // index 19.
                mMessageAdapter.addChatDatas(0, list);
                mMessageAdapter.notifyDataSetChanged();

                int position = mMessageAdapter.getItemPosition(mLastTopMsgId);
                rcvMessage.scrollToPosition(position);
            }
        } else {
            ToastUtil.show(mContext, mContext.getString(R.string.xy_secret_chat_detail_message_history_error) + ", reason:" + ERROR_MESSAGE_HISTORY_RESULT_NULL);
        }
    }

    /**
     * 处理用户举报主播
     */
    private void handleIndexReport(String result, boolean isSuccess) {
        if (!isSuccess) {
            ToastUtil.show(mContext, R.string.live_host_info_dialog_jubao_fail);
        } else {
            if (TextUtils.isEmpty(result)) {
                ToastUtil.show(mContext, R.string.live_host_info_dialog_jubao_fail);
            } else {
                Type type = new TypeToken<ResultBase<Object>>() {
                }.getType();
                ResultBase resultObj = (ResultBase) GsonUtil.fromJson(result, type);
                if (resultObj == null) {
                    ToastUtil.show(mContext, R.string.live_host_info_dialog_jubao_fail);
                } else {
                    int errno = resultObj.getErrno();
                    if (errno != 0) {
                        String errmsg = resultObj.getErrmsg();
                        if (TextUtils.isEmpty(errmsg)) {
                            errmsg = mContext.getString(R.string.live_host_info_dialog_jubao_fail);
                        }
                        ToastUtil.show(mContext, errmsg);
                    } else {
                        XYEventBus.getEventBus().post(new CommonTopNoticeEvent(R.string.live_host_info_dialog_jubao_success));
                    }
                }

            }
        }
    }

    /* xy for eventBus event ----------------------------------- start -------------------------------- */

    public void onEventMainThread(HostChatMsgEvent event) {
        // The body is JSON parsed into ChatData. It is appended only when msg_type, hostid and rid
        // are all non-empty and hostid and rid match this conversation, and the list then scrolls
        // to the new last item.
        String msgStr = event.getMsgBody();
        if (!TextUtils.isEmpty(msgStr)) {
            ChatData chatData = new Gson().fromJson(msgStr, ChatData.class);
            if (chatData != null) {
                String msg_type = chatData.getMsg_type();
                String hostId = chatData.getHostid();
                String rid = chatData.getRid();

                if (!TextUtils.isEmpty(msg_type) && !TextUtils.isEmpty(hostId) && !TextUtils.isEmpty(rid)) {
                    if (hostId.equals(mHostId) && rid.equals(mUserRid)) {
                        int startPosition = mMessageAdapter.getItemCount();
                        mMessageAdapter.addChatDatas(startPosition, chatData);
                        mMessageAdapter.notifyDataSetChanged();

                        int position = mMessageAdapter.getItemCount();
                        rcvMessage.scrollToPosition(position - 1);
                    }
                }
            }
        }
    }

    /**
     * Commands 2901 and 2902 carry a ChatData and follow the same match-and-append rule as
     * HostChatMsgEvent; all other commands are ignored.
     */
    public void onEventMainThread(CommonMessageEvent event) {
        if (event != null) {
            switch (event.getCmd()) {
                case 2901:
                case 2902:
                    //私信消息
                    ChatData chatData = event.getData();
                    if (chatData != null) {
                        String msg_type = chatData.getMsg_type();
                        String hostId = chatData.getHostid();
                        String rid = chatData.getRid();

                        if (!TextUtils.isEmpty(msg_type) && !TextUtils.isEmpty(hostId) && !TextUtils.isEmpty(rid)) {
                            if (hostId.equals(mHostId) && rid.equals(mUserRid)) {
                                int startPosition = mMessageAdapter.getItemCount();
                                mMessageAdapter.addChatDatas(startPosition, chatData);
                                mMessageAdapter.notifyDataSetChanged();

                                int position = mMessageAdapter.getItemCount();
                                rcvMessage.scrollToPosition(position - 1);
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    public void onEventMainThread(LiveStatusChangeEvent event) {
        if (event != null && !TextUtils.isEmpty(event.xid)) {
            // Compares the event with this dialog's xid.
            if (!TextUtils.isEmpty(mXid) && event.xid.equals(mXid)) {
                // Only status 2 changes anything: it sets the offline value, which later menu and
                // gift-panel checks read.
                if (event.status == 2) {
                    mPlayStatus = 0;
                }
            }
        }
    }
	
	/* xy for eventBus event  ---------- end ------------------------ */

    /* xy for ui util ----------------------- start ------------- */

    /**
     * 進入房間
     */
    private void enterRoom(String xid) {
        // Returns without acting when the context or xtype is missing. An Activity context is
        // finished before navigating. xtype "1" opens the room through goXingxiuRoom, "2" opens it
        // through goRoom, and any other value opens nothing.
        if (mContext == null) {
            return;
        }
        if (mXType == null) {
            return;
        }

        if (mContext instanceof Activity) {
            ((Activity) mContext).finish();
        }

        if (mXType.equals("1")) {
            GotoUtil.goXingxiuRoom(mContext, xid);
        } else if (mXType.equals("2")) {
            boolean isToXingYanList = RoomInfoHelper.getInstance().isToXingYanList();
            GotoUtil.goRoom(mContext, xid, isToXingYanList);
        }
    }

    /**
     * Both helpers skip silently when the input method service is unavailable.
     */
    private void showSoftInput() {
        InputMethodManager imManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imManager != null) {
            imManager.showSoftInput(edtInputContent, 0);
        }
    }

    private void hideSoftInput() {
        InputMethodManager imManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imManager != null) {
            imManager.hideSoftInputFromWindow(edtInputContent.getWindowToken(), 0);
        }
    }

    private void hideEmotionInput() {
        emotion_container.setVisibility(View.GONE);
        txtEmotion.setImageResource(R.drawable.xy_sl_send_msg_btn_bg);
    }

    /**
     * Returns to the resting state: no keyboard, no emotion panel, full landscape height.
     */
    private void hideAllInput() {
        hideSoftInput();
        hideEmotionInput();
        setChatDetailViewHeight(WindowManager.LayoutParams.MATCH_PARENT);
    }
	
	/* xy for ui util ----------- end ---------------------- */

    @Override
    public void getChatHistory(List<ChatData> data) {
        // Both history callbacks, user and host, go through the same fill logic.
        fillMessageHistory(data);
    }

    @Override
    public void getAnchorHistory(List<ChatData> data) {
        fillMessageHistory(data);
    }

    @Override
    public void goLogin() {
        // Logs the session out and starts login again; the toast is shown even when no account
        // service exists.
        if (mAccountService != null) {
            mAccountService.logout();
            mAccountService.login(mContext);
        }
        ToastUtil.show(mContext, "请重新登录");
    }

    @Override
    public void showSendFail() {
        handleSendAnchorFail();
    }

    @Override
    public void showSendSuccuess(SendAnchorResult data) {
        handleSendAnchor(data);
    }

    @Override
    public void showReport(String rs) {
        // Only the exact string "true" counts as success, which shows a toast and also posts a top
        // notice. Empty or any other text shows the failure toast.
        if (TextUtils.isEmpty(rs)) {
            ToastUtil.show(mContext, R.string.xy_secret_chat_detail_jubao_fail);
            return;
        }
        if (rs.equals("true")) {
            ToastUtil.show(mContext, R.string.xy_secret_chat_detail_jubao_success);
            XYEventBus.getEventBus().post(new CommonTopNoticeEvent(R.string.live_host_info_dialog_jubao_success));
        } else {
            ToastUtil.show(mContext, R.string.xy_secret_chat_detail_jubao_fail);
        }
    }

    @Override
    public void showLowLevelTip(String tip) {
        // Shows the level guide with the server's tip text. The gift-panel link appears only when
        // the user is in this host's room, since openGiftPanel acts on that room.
        rltGuideLevelLess.setVisibility(View.VISIBLE);
        txtLevelLessTips.setText(tip);
        txtOpenGiftPanel.setVisibility(mIsAnchorInCurrentRoom ? View.VISIBLE : View.GONE);
    }

    @Override
    public void goneMessageLoading() {
        if (rltMessageLoading != null) {
            rltMessageLoading.setVisibility(View.GONE);
        }
    }

    /**
     * A null result marks the draft as failed and toasts reason 500; otherwise the server msg_id
     * is written onto the draft.
     */
    private void handleSendAnchor(SendAnchorResult result) {
        if (result == null) {
            handleSendAnchorFail();
            ToastUtil.show(mContext, mContext.getString(R.string.xy_secret_chat_detail_send_anchor_error) + ", reason:500");
        } else {
            handleSendAnchorSuccess(result.msg_id);
        }
    }
}
