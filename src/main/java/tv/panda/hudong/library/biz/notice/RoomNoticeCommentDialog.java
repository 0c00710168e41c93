/*
 * A bottom-sheet dialog lets a user set or delete a room's notice text, with emoticons and a
 * 20-char limit. The constructor picks a portrait or landscape layout and wires the edit box,
 * emoticon panel and delete button to this object, which acts as input filter, text watcher, click
 * listener and emoticon callback. Sending and deleting both call the same notice-edit API,
 * deletion passing an empty string, and each outcome updates isEmptyNotice, which gates the delete
 * button. show() registers with EventBus and every dismissal path unregisters it.
 */
package tv.panda.hudong.library.biz.notice;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.EventBusException;

import tv.panda.hudong.library.R;
import tv.panda.hudong.library.eventbus.RefreshTokenEvent;
import tv.panda.hudong.library.eventbus.XYEventBus;
import tv.panda.hudong.library.logger.HDLogger;
import tv.panda.hudong.library.net.api.Api;
import tv.panda.hudong.library.net.api.XingYanApi;
import tv.panda.hudong.library.net.rxjava.observer.XYObserver;
import tv.panda.hudong.library.ui.dialog.DialogView;
import tv.panda.hudong.library.ui.recycler.adapter.EmotionPagerAdapter;
import tv.panda.hudong.library.ui.span.XYEmotionImageSpan;
import tv.panda.hudong.library.utils.TokenDataPreferences;
import tv.panda.utils.ToastUtil;
import tv.panda.videoliveplatform.AppServices;
import tv.panda.videoliveplatform.api.PlayerService;

/**
 * RoomNoticeCommentDialog
 * 1.禁止输入换行符
 * 2.删除房间公告不管之前房间公告是否存在，都做删除后的回调
 */
public class RoomNoticeCommentDialog implements InputFilter, TextWatcher, View.OnClickListener, EmotionPagerAdapter.OnBackClickListener {

    private static final String TAG = "PlaybackCommentDialog";

    /**
     * Counted in UTF-16 chars and shared by the portrait filter, the text watcher and the emoticon
     * length check, so a surrogate-pair emoji uses two of the 20.
     */
    private static final int mMax = 20;//最多输入字符个数

    private EditText mContentEdit;
    private DialogView mDialogView;
    private Context mContext;
    /**
     * Its icon flips between an emoticon icon and a keyboard icon to show which input panel will
     * open next.
     */
    private ImageView emotion_btn;
    private View emotion_container;
    private Button mBtnDropNotify;
    /**
     * Assigned only by the portrait layout, so it stays null in landscape.
     */
    private ViewPager mEmotion_pager;
    /** 软键盘管理类 */
    private InputMethodManager mInputManager;
    /**
     * Cleared before every edit in beforeTextChanged and read in onTextChanged.
     */
    private CharSequence sub;
    private String xid;
    /**
     * Starts from the constructor argument; a successful send sets it false and any delete
     * response sets it true.
     */
    private boolean isEmptyNotice;//控制删除按钮是否可用

    private PlayerService mAccountService;

    /** 横屏表情列表 */
    private RecyclerView mRecyclerView;
    private boolean isLandscape;//true:横屏,false:竖屏

    /**
     * @param context
     * @param xid           房间id
     * @param isEmptyNotice 当前是否没有房间公告
     * @param isLandscape   当前播放器横竖屏状态
     */
    public RoomNoticeCommentDialog(Context context, String xid, boolean isEmptyNotice, boolean isLandscape) {
        super();

        this.mContext = context;
        this.xid= xid;
        this.isEmptyNotice = isEmptyNotice;
        this.isLandscape = isLandscape;
        // Casts the application context, so it throws ClassCastException if the application is not
        // an AppServices.
        mAccountService = ((AppServices)context.getApplicationContext()).getAccountService();
        // Must run after the fields above are set, because the layout choice reads isLandscape and
        // setDropEnable reads isEmptyNotice.
        init();
    }

    private void init() {
        if (isLandscape) {//横屏
            initLandscapeView();
        } else {
            initView();
        }
    }

    private void initView() {
        View view = LayoutInflater.from(mContext).inflate(
                R.layout.hd_layout_notice_sendmsg, null);
        emotion_btn = (ImageButton) view.findViewById(R.id.emotion_btn);
        emotion_container = view.findViewById(R.id.emotion_container);
        mContentEdit = (EditText) view.findViewById(R.id.commentcontent);
        TextView mTVDropNotify = ((TextView) view.findViewById(R.id.btn_drop_notify_title));
        // The tip string resource holds HTML markup, rendered here as styled text.
        mTVDropNotify.setText(Html.fromHtml(mContext.getString(R.string.hd_notify_text_tip)));
        mEmotion_pager = (ViewPager) view.findViewById(R.id.emotion_pager);
        mInputManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        mContentEdit.addTextChangedListener(this);
        // Returns true for every editor action, so the keyboard's own handling is consumed; only
        // the send action posts the notice.
        mContentEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                switch (actionId) {
                    case EditorInfo.IME_ACTION_SEND:
                        sendMessage(mContentEdit.getText().toString());
                        break;
                }
                return true;
            }
        });
        // Replaces any filters from the layout with this class's filter, so filter() below is the
        // only length limit in portrait.
        mContentEdit.setFilters(new InputFilter[]{this});
        view.findViewById(R.id.emotion_send_btn).setOnClickListener(this);
        mContentEdit.setOnClickListener(this);
        emotion_btn.setOnClickListener(this);
        mBtnDropNotify = (Button) view.findViewById(R.id.btn_drop_notify);
        mBtnDropNotify.setOnClickListener(this);
        // Runs after the button lookup, so the button starts disabled when no notice exists.
        setDropEnable();
        mDialogView = new DialogView(mContext, view);
        mDialogView.setGravity(Gravity.BOTTOM);
        mDialogView.setCanceledOnTouchOutside(true);
        mDialogView.setFullWidth(true);
        mDialogView.setCancelable(true);
        // Adjust-resize keeps the dialog above the keyboard, and always-visible opens the keyboard
        // as soon as the dialog shows.
        mDialogView.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        // Both the dismiss listener and the back key go through onDissMissDialog, so the panel
        // reset and EventBus unregistration happen on every exit path.
        mDialogView.setOnDialogDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                onDissMissDialog();
            }
        });
        mDialogView.setOnKeyBackClickListener(new Runnable() {
            @Override
            public void run() {
                onDissMissDialog();
            }
        });
        // The adapter calls back into onEmotionClick and onBackClick on this object.
        EmotionPagerAdapter mAdapter = new EmotionPagerAdapter(this);
        mEmotion_pager.setAdapter(mAdapter);
    }

    private void initLandscapeView() {
        View view = LayoutInflater.from(mContext).inflate(
                R.layout.hd_layout_notice_landscape_sendmsg, null);
        emotion_btn = (ImageButton) view.findViewById(R.id.emotion_btn);
        emotion_container = view.findViewById(R.id.emotion_container);
        mContentEdit = (EditText) view.findViewById(R.id.commentcontent);
        TextView mTVDropNotify = ((TextView) view.findViewById(R.id.btn_drop_notify_title));
        mTVDropNotify.setText(Html.fromHtml(mContext.getString(R.string.hd_notify_text_tip)));
        mRecyclerView = (RecyclerView) view.findViewById(R.id.live_panel_emotion_rv);
        // The horizontal emoticon list plays the role of the portrait pager and calls the same two
        // callbacks.
        RoomNoticeEmotionHorizontalAdapter adapter = new RoomNoticeEmotionHorizontalAdapter(this);
        mRecyclerView.setAdapter(adapter);
        mInputManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        mContentEdit.addTextChangedListener(this);
        mContentEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                switch (actionId) {
                    case EditorInfo.IME_ACTION_SEND:
                        sendMessage(mContentEdit.getText().toString());
                        break;
                }
                return true;
            }
        });
        // Landscape uses the platform length filter instead of filter() below, so overflow here
        // shows no filter toast.
        mContentEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(mMax)});
        mContentEdit.setOnClickListener(this);
        emotion_btn.setOnClickListener(this);
        mBtnDropNotify = (Button) view.findViewById(R.id.btn_drop_notify);
        mBtnDropNotify.setOnClickListener(this);
        setDropEnable();
        mDialogView = new DialogView(mContext, view);
        mDialogView.setGravity(Gravity.BOTTOM);
        mDialogView.setCanceledOnTouchOutside(true);
        mDialogView.setCancelable(true);
        mDialogView.setFullWidth(true);
        mDialogView.setOnKeyBackClickListener(new Runnable() {
            @Override
            public void run() {
                onDissMissDialog();
            }
        });
        mDialogView.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        mDialogView.setOnDialogDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                onDissMissDialog();
            }
        });
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Tapping the edit box always returns to keyboard mode: panel hidden, emoticon icon
        // restored, keyboard requested.
        if (id == R.id.emotion_send_btn) {
            sendMessage(mContentEdit.getText().toString());
        } else if (id == R.id.commentcontent) {
            emotion_btn.setImageResource(R.drawable.xy_sl_send_msg_btn_bg);
            emotion_container.setVisibility(View.GONE);
            if (mInputManager != null) {
                mInputManager.showSoftInput(mContentEdit, 0);
            }
        } else if (id == R.id.emotion_btn) {
            openEmojiPanel(view);
        } else if (id == R.id.btn_drop_notify) {
            dropNotify();
        }
    }

    private void openEmojiPanel(View view) {
        // Toggles between the two panels; the emoticon panel is shown 100 ms after the keyboard is
        // asked to hide, so the two are not requested at the same moment.
        if (View.GONE == emotion_container.getVisibility()) {
            emotion_btn.setImageResource(R.drawable.xy_input_icon_keybord);
            if (mInputManager != null) {
                mInputManager.hideSoftInputFromWindow(mContentEdit.getWindowToken(), 0);
            }
            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    emotion_container.setVisibility(View.VISIBLE);
                }
            }, 100);
        } else {
            emotion_btn.setImageResource(R.drawable.xy_sl_send_msg_btn_bg);
            emotion_container.setVisibility(View.GONE);
            if (mInputManager != null) {
                mInputManager.showSoftInput(mContentEdit, 0);
            }
        }
    }

    public DialogView show() {
        // The isRegistered check keeps a second show() from registering twice; a registration
        // exception is printed and the dialog still shows.
        if (!EventBus.getDefault().isRegistered(this)) {
            try {
                EventBus.getDefault().register(this);
            } catch (EventBusException e) {
                e.printStackTrace();
            }
        }
        mDialogView.showDialog();
        return mDialogView;
    }
    
    private void sendMessage(String msg) {
        if (!checkMessage(msg)) {
            ToastUtil.show(mContext, "公告内容不可为空");
        } else {
            sendNormalMessage(msg);
        }
    }

    private boolean checkMessage(String msg) {
        // Rejects null, empty and whitespace-only input; for example "   " trims to "" and gets
        // the empty-notice toast.
        return !TextUtils.isEmpty(msg) && !TextUtils.isEmpty(msg.trim());
    }

    /**
     * 发送普通消息命令
     */
    private void sendNormalMessage(String msg) {
        requestSendNotify(msg);
    }

    /**
     * 发送新公告
     */
    private void requestSendNotify(String msg) {
        String token = TokenDataPreferences.getInstance().getXy_token();
        String time = TokenDataPreferences.getInstance().getXy_time();
        // Uses the stored token and time as credentials; the same endpoint with an empty message
        // is used by dropNotify.
        Api.getService(XingYanApi.class).roomEditNotice(token, time, msg).startSub(new XYObserver<String>() {
            @Override
            public void onSuccess(String data) {
                // Success means a body equal to "true" ignoring case; only then is the box cleared
                // and the notice marked as existing.
                if (!TextUtils.isEmpty(data) && data.toLowerCase().equals("true")) {
                    mContentEdit.setText(null);
                    ToastUtil.show(mContext, "发送成功");
                    isEmptyNotice = false;
                } else {
                    ToastUtil.show(mContext, "发送失败");
                }
                // Runs for both outcomes so the delete button always reflects isEmptyNotice after
                // a response.
                setDropEnable();
            }

            @Override
            public void onApiError(int code, String msg, String data) {
                super.onApiError(code, msg, data);
                // Code 801 posts a RefreshTokenEvent on the app's own bus without a toast; every
                // other code, 200 included, shows the server message.
                switch (code){
                    case 200:
                        ToastUtil.show(mContext, msg);
                        break;
                    case 801:
                        XYEventBus.getEventBus().post(new RefreshTokenEvent());
                        break;
                    default:
                        ToastUtil.show(mContext, msg);
                        break;
                }
            }

            @Override
            public void onFailure(Throwable e) {
                super.onFailure(e);
                ToastUtil.show(mContext, "网络已断开，请稍后提示");
            }
        });
    }

    /** 删除公告 */
    private void dropNotify() {
        String token = TokenDataPreferences.getInstance().getXy_token();
        String time = TokenDataPreferences.getInstance().getXy_time();
        // Deleting sends an empty notice text through the edit endpoint.
        Api.getService(XingYanApi.class).roomEditNotice(token, time, "").startSub(new XYObserver<String>() {
            @Override
            public void onSuccess(String data) {
                String result = data;
                ToastUtil.show(mContext, (!TextUtils.isEmpty(result) && result.toLowerCase().equals("true")) ? "删除成功" : "删除失败");
                // Set for any success response, even when the body is not "true", so the delete
                // button is disabled after every delete response that reaches onSuccess.
                isEmptyNotice = true;
                setDropEnable();
            }

            @Override
            public void onApiError(int code, String msg, String data) {
                super.onApiError(code, msg, data);
                switch (code){
                    case 200:
                        ToastUtil.show(mContext, msg);
                        break;
                    case 801:
                        XYEventBus.getEventBus().post(new RefreshTokenEvent());
                        break;
                    default:
                        ToastUtil.show(mContext, msg);
                        break;
                }
            }
        });
    }

    /** 设置删除按钮可用状态 */
    public void setDropEnable() {
        // Enabled exactly while a notice exists; the null check lets it be called before a layout
        // has assigned the button.
        if (mBtnDropNotify != null) mBtnDropNotify.setEnabled(!isEmptyNotice);
    }

    private void onDissMissDialog() {
        // Resets the emoticon panel so the next show starts in keyboard mode.
        emotion_btn.setImageResource(R.drawable.xy_sl_send_msg_btn_bg);
        emotion_container.setVisibility(View.GONE);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // Pairs with the registration in show().
        dismiss();
    }

    public void dismiss() {
        if (mDialogView != null) {
            mDialogView.dismissDialog();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
        // Cleared on every edit, so onTextChanged only restores text recorded for this same
        // change.
        sub = null;
        if (count > 0) {
            CharSequence subschar = s.subSequence(start, start + count);
            HDLogger.t(TAG).e("beforeTextChanged subString: " + subschar, new Object[0]);
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (sub != null) {
            mContentEdit.setText(sub);
            HDLogger.t(TAG).e("setText sub: " + sub, new Object[0]);
        }

        // Only insertions (count > 0) can push the text past mMax; when they do, part of the
        // inserted range is removed, the text is written back and a too-long toast shows; any
        // exception from the replace is caught and printed.
        if (count > 0) {
            int len = s.length();
            if (len > mMax) {
                try {
                    Editable mEditable = mContentEdit.getText();
                    len -= 30;
                    if (count > len) {
                        mEditable.replace(start + count - len, start + count, "");
                    } else {
                        mEditable.replace(start, start + count, "");
                    }
                    // setText on the watched EditText runs these watcher callbacks again for the
                    // new text.
                    mContentEdit.setText(mEditable);
                    HDLogger.t(TAG).e("setText mEditable: " + mEditable, new Object[0]);
                    ToastUtil.show(mContext, "您输入过长");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        //禁止输入换行符
        try {
            // Scans from the end toward the start so that removing a newline never shifts the
            // indices still to be checked; for example "a\nb" checks 'b', removes '\n' to give
            // "ab", then checks 'a'.
            int newLen = s.length();
            while(newLen>0){
                CharSequence sss = s.subSequence(newLen - 1, newLen);
                if(sss.toString().equals("\n")){
                    // Changing the Editable here runs the watcher callbacks again for the shorter
                    // text.
                    s.replace(newLen - 1, newLen, "");
                }
                newLen--;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackClick() {
        // Sends a synthetic delete key press and release so the EditText removes the char before
        // the cursor or the selection exactly as the hardware backspace would.
        KeyEvent downEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
        KeyEvent upEvent = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL);
        mContentEdit.onKeyDown(KeyEvent.KEYCODE_DEL, downEvent);
        mContentEdit.onKeyUp(KeyEvent.KEYCODE_DEL, upEvent);
    }

    @Override
    public void onEmotionClick(String[] emotion) {
        Editable text = mContentEdit.getText();
        int length = text.length();
        String addStr = emotion[1];
        int selectionStart = mContentEdit.getSelectionStart();
        int selectionEnd = mContentEdit.getSelectionEnd();
        // Projected length is current length plus the inserted text minus the selection it
        // replaces; for example 18 chars, no selection and a 4-char code gives 22, above 20, so
        // only the toast shows.
        int newLen = length + addStr.length() - selectionEnd + selectionStart;
        if(newLen > mMax){
            ToastUtil.show(mContext, "最多可输入20个字符");
        } else {
            text.replace(selectionStart, selectionEnd, emotion[1]);
            // The image span is added only when the Editable is a SpannableStringBuilder;
            // otherwise the code text stays as plain characters.
            if (text instanceof SpannableStringBuilder) {
                try {
                    SpannableStringBuilder stringBuilder = (SpannableStringBuilder) text;
                    String imageName = "face/" + emotion[0];
                    // emotion[0] names an image under the assets "face/" folder, and emotion[1] is
                    // the text inserted into the box.
                    final Bitmap bitmap = BitmapFactory.decodeStream(mContext.getAssets().open(
                            imageName));
                    final Drawable drawable = new BitmapDrawable(mContentEdit.getResources(), bitmap);
                    int dimensionPixelSize = mContentEdit.getResources().getDimensionPixelSize(R.dimen.input_emotion_eight);
                    // Scales the width to keep the image's aspect ratio at the dimension's height;
                    // a 64x64 image at height 40 gives 40x40. Negative results are clamped to
                    // zero.
                    int width = drawable.getIntrinsicWidth() * dimensionPixelSize / drawable.getIntrinsicHeight();
                    width = width > 0 ? width : 0;
                    dimensionPixelSize = dimensionPixelSize > 0 ? dimensionPixelSize : 0;
                    drawable.setBounds(0, 0, width, dimensionPixelSize);
                    // The span covers exactly the inserted code text, and exclusive-exclusive
                    // keeps text typed at either edge outside the image.
                    stringBuilder.setSpan(new XYEmotionImageSpan(drawable), selectionStart, selectionStart + emotion[1].length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        //dest是原来的字符串，source是要添加的字符串，dstart、dend是被替换部分在dest中的位置
        String oldStr = dest.toString();
        //还可以输入的字符个数
        int keep = mMax - (oldStr.length() - (dend - dstart));
        // No room left, e.g. 20 chars with nothing being replaced: the insertion is rejected with
        // a toast.
        if (keep <= 0) {
            ToastUtil.show(mContext, "最多可输入20个字符");
            return "";
        } else if (keep >= end - start) {
            return null;//不截取直接返回
        } else {
            //截取时不拆开由两个char组成的字符（代理对）
            int end2 = keep + start;
            // keep counts chars, so a cut can land inside a surrogate pair; for example 18 chars
            // in the box plus a 4-char source gives keep 2 and end2 = start + 2, and if char start
            // + 1 is a high surrogate the cut moves back to keep one char.
            if (Character.isHighSurrogate(source.charAt(end2 - 1))) {
                --end2;
                if (end2 == start) {
                    // If stepping back leaves nothing, the insertion is rejected silently rather
                    // than inserting half a pair.
                    return "";
                }
            }
            return  source.subSequence(start, end2);
        }
    }
}
