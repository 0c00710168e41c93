/*
 * Builds the default room overlay for the claw game view. It inflates the control bar and wires
 * its buttons to login checks, a records web page, the share dialog, the text input panel and a
 * close request, and it passes a danmu checkbox on to the room listener. init creates the chat
 * listener before the UfoInputPanel so the panel receives it, and the emoticon list filled there
 * is shared by the panel and by the listener's lookup of incoming emoticon names. Until
 * updateRoomState has supplied room data, the share button only shows a network-error toast.
 */
package com.pridatra.videoliveplatform.ufo.view.layout;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.annotation.StyleRes;
import android.text.Editable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;

import com.pridatra.share.sharedialog.ShareDialog;
import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.api2.ApiUrls2;
import com.pridatra.videoliveplatform.util.LiveRoomNavigator;
import com.pridatra.videoliveplatform.model.room.BadgeInfo;
import com.pridatra.videoliveplatform.model.room.EnterRoomState;
import com.pridatra.videoliveplatform.room.view.extend.chat.ChatRoomEventListener;
import com.pridatra.videoliveplatform.ufo.view.panel.UfoInputPanel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import tv.panda.account.activity.WebLoginActivity;
import tv.panda.uikit.emoticon.EmoticonBean;
import tv.panda.uikit.emoticon.EmoticonTable;
import tv.panda.utils.ToastHelper;
import tv.panda.videoliveplatform.VideoLiveApplication;

public class UfoNormalPerspectiveLayout extends FrameLayout implements View.OnClickListener {
    /**
     * Receives danmu, close and sync requests; every use is null-checked, so events before
     * setLiveRoomEventListener are dropped.
     */
    protected UfoLiveRoomLayout.UfoLiveRoomEventListener liveRoomListener;
    protected UfoControlLayout.ControlEventListener controlListener;

    private View controlsView;
    private CheckBox danmuToggle;

    private UfoInputPanel inputPanel;
    private ChatRoomEventListener chatListener;

    private Activity activity;
    private VideoLiveApplication appContext;

    private EnterRoomState roomInfo;
    /**
     * Filled once by loadEmoticons in init, handed to the input panel, and searched by
     * onMessageReceived.
     */
    private ArrayList<EmoticonBean> emoticonBeans = new ArrayList<>(26);

    public UfoNormalPerspectiveLayout(@NonNull Context context) {
        super(context);
        init();
    }

    public UfoNormalPerspectiveLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public UfoNormalPerspectiveLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public UfoNormalPerspectiveLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr, @StyleRes int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * The context must be an Activity and its application a VideoLiveApplication, or the casts
     * throw ClassCastException. The chat listener is built first because setChatInputListener
     * below needs it; its methods reach inputPanel only when called later.
     */
    private void init() {
        activity = (Activity) getContext();
        appContext = (VideoLiveApplication) getContext().getApplicationContext();
        initChatListener();
        inflate(getContext(), R.layout.layout_ufo_normal_perspective_internal, this);
        controlsView = findViewById(R.id.layout_ufo_controls);
        Map<Integer, ArrayList<String>> faceData = new HashMap<>();
        // Fills emoticonBeans and faceData before the panel is built, so the panel gets the
        // complete lists.
        loadEmoticons(emoticonBeans, faceData);
        inputPanel = new UfoInputPanel(getContext(), faceData, emoticonBeans);
        inputPanel.setChatInputListener(chatListener);

        findViewById(R.id.btn_ufo_my_records).setOnClickListener(this);
        findViewById(R.id.btn_ufo_share).setOnClickListener(this);
        findViewById(R.id.btn_ufo_input).setOnClickListener(this);
        findViewById(R.id.btn_ufo_close).setOnClickListener(this);

        danmuToggle = (CheckBox) findViewById(R.id.btn_ufo_toggle_danmu);
        danmuToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (liveRoomListener != null) {
                    // A checked box means danmu is hidden, so the listener gets the inverse:
                    // checked true reports visible false.
                    liveRoomListener.onDanmuVisibilityChanged(!isChecked);
                }
            }
        });
    }

    public void setLiveRoomEventListener(UfoLiveRoomLayout.UfoLiveRoomEventListener listener) {
        liveRoomListener = listener;
        // Also passed to the input panel, so both see the same room listener.
        inputPanel.setLiveRoomEventListener(listener);
    }

    public void setControlEventListener(UfoControlLayout.ControlEventListener listener) {
        controlListener = listener;
    }

    /**
     * Only stores the state for showShareDialog; firstLoad and stateOnly are not read here.
     */
    public void updateRoomState(EnterRoomState roomInfo, boolean firstLoad, boolean stateOnly) {
        this.roomInfo = roomInfo;
    }

    private void initChatListener() {
        this.chatListener = new ChatRoomEventListener() {
            @Override
            public void onChatClosed() {
                // Dispatches one DEL key-down to the input's EditText, the same as pressing
                // backspace once.
                KeyEvent evt = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
                inputPanel.getEditText().onKeyDown(KeyEvent.KEYCODE_DEL, evt);
            }

            @Override
            public boolean isChatEnabled() {
                return false;
            }

            @Override
            public void onChatCleared() {

            }

            @Override
            public void onUnreadChanged(int code) {
                // Codes 3 and 16 hide the input panel and code 8 asks for login; every other code,
                // including 1, 2, 4 to 7, 9 and 10, changes nothing.
                if (code != 1
                        && code != 2) {
                    if (code != 3) {
                        if (code == 4
                                || code == 5
                                || code == 6
                                || code == 7) {
                        }
                        else if (code == 8) {
                            WebLoginActivity.launchLoginIfNeeded(appContext.getAccountService(), (Activity) getContext(), false);
                        }
                        else if (code == 9 || code == 10) {
                        }
                        else if (code == 16) {
                            inputPanel.hidePanel();
                        }
                    }
                    else {
                        inputPanel.hidePanel();
                    }
                }

            }

            @Override
            public void onBadgeUpdated(BadgeInfo info, boolean callService) {

            }

            @Override
            public void onMessageReceived(String content) {
                // Finds the first emoticon whose key equals content, ignoring case. Keys carry the
                // "face/" prefix from loadEmoticons, so content must include it to match.
                String strBean = null;
                for (int i = 0; i < emoticonBeans.size(); i++) {
                    EmoticonBean facm = emoticonBeans.get(i);
                    if (facm.getKey()
                            .compareToIgnoreCase(content) == 0) {
                        // 找到了对应的表情
                        strBean = facm.getValue();
                        break;
                    }
                }

                if (!TextUtils.isEmpty(strBean)) {
                    // The value is inserted only if the text stays within 20 characters: with 18
                    // characters typed, a 2-character value fits and a 3-character one is dropped.
                    if (inputPanel.getEditText()
                            .length() + strBean.length() <= 20) {
                        int index = inputPanel.getEditText().getSelectionStart();
                        Editable editable = inputPanel.getEditText().getEditableText();
                        // A negative selection start means there is no cursor position, so the
                        // value goes at the end; otherwise it goes at the cursor.
                        if (index < 0)
                            editable.append(strBean);
                        else {
                            editable.insert(index, strBean);
                        }
                    }

                }
            }
        };
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        switch (id) {
            case R.id.btn_ufo_my_records:
                // The page opens only when launchLoginIfNeeded returns false; the input button uses the
                // same gate.
                if (!WebLoginActivity.launchLoginIfNeeded(appContext.getAccountService(), (Activity) getContext(), false)) {
                    LiveRoomNavigator.openWebDetailWithSwipe((Activity) getContext(), "https://records.example/catch_doll.html", getResources().getString(R.string.title_activity_ufo_my), false);
                }
                break;
            case R.id.btn_ufo_share:
                showShareDialog();
                break;
            case R.id.btn_ufo_input:
                // The argument false opens the text input and focuses it; see setInputVisible.
                if (!WebLoginActivity.launchLoginIfNeeded(appContext.getAccountService(), (Activity) getContext(), false)) {
                    setInputVisible(false);
                }
                break;
            case R.id.btn_ufo_close:
                if (liveRoomListener != null) {
                    // Sends the close request as onMiniVideoRequest(false); nothing happens
                    // without a listener.
                    liveRoomListener.onMiniVideoRequest(false);
                }
                break;
        }
    }

    public void onFullscreenChanged(boolean fullscreen) {
        // The argument true shows the emoticon panel, not the text input.
        setInputVisible(true);
    }

    public void onLoginChanged(boolean login) {
        // Lets the panel redraw for the new login state; the login flag itself is not passed on.
        this.inputPanel.refresh();
    }

    /**
     * true calls showPanel; false calls showInput and then focuses the EditText so typing can
     * start.
     */
    private void setInputVisible(boolean visible) {
        if (visible) {
            this.inputPanel.showPanel();
        }
        else {
            this.inputPanel.showInput();
            this.inputPanel.getEditText()
                    .requestFocus();
        }
    }

    /**
     * Each row of EmoticonTable.FACES gives a name in column 0 and a value in column 1. The name
     * gets the "face/" prefix and goes both into one list and into a bean as its key, with column
     * 1 as the value. The whole list is stored under a single category key, the em_cate_duck
     * drawable id.
     */
    private void loadEmoticons(ArrayList<EmoticonBean> emoticonBeenList, Map<Integer, ArrayList<String>> faceData) {
        String face_root = "face/";
        ArrayList faceNameList = new ArrayList();
        for (int v = 0; v < EmoticonTable.FACES.length; v = v + 1) {
            faceNameList.add(face_root + EmoticonTable.FACES[v][0]);
            EmoticonBean facm = new EmoticonBean(face_root + EmoticonTable.FACES[v][0], EmoticonTable.FACES[v][1]);
            emoticonBeenList.add(facm);
        }
        faceData.put(R.drawable.em_cate_duck, faceNameList);
    }

    private void showShareDialog() {
        // Without room state, or when the room id is empty, the network-error toast is shown
        // instead of a dialog.
        if (roomInfo == null) {
            ToastHelper.showToast(getContext(), R.string.fail_for_network_error);
        }
        else {
            String roomId = roomInfo.mInfoExtend.roomInfo.id;
            if (TextUtils.isEmpty(roomId)) {
                ToastHelper.showToast(getContext(), R.string.fail_for_network_error);
            }
            else {
                ShareDialog shareDialog = new ShareDialog(activity, R.style.simple_bubble_message_dialog, appContext);
                shareDialog.setImageUrl(roomInfo.mInfoExtend.roomInfo.pictures_img);
                shareDialog.setShareText(getContext().getString(R.string.ufo_share_room_text));
                shareDialog.setShareUrl(ApiUrls2.getRoomUrl(roomId));
                // The dialog window is pinned to the top-left and sized to the activity's visible
                // display frame. copyFrom keeps the dialog's other window attributes while width
                // and height are overridden.
                Window win = shareDialog.getWindow();
                win.setGravity(Gravity.LEFT | Gravity.TOP);
                WindowManager.LayoutParams params = new WindowManager.LayoutParams();
                WindowManager.LayoutParams origin_params = win.getAttributes();
                params.copyFrom(origin_params);
                Rect frame = new Rect();

                activity.getWindow()
                        .getDecorView()
                        .getWindowVisibleDisplayFrame(frame);

                params.width = frame.width();
                params.height = frame.height();

                win.setAttributes(params);
                // Zero turns off window animations for the dialog.
                win.setWindowAnimations(0);
                shareDialog.show();
            }
        }
    }

    /**
     * Checks the box when danmu is not visible and unchecks it when danmu is visible or no
     * listener is set. CompoundButton calls the change listener only when the state actually
     * changes, and the listener then reports the same visibility back.
     */
    public void syncDanmuToggle() {
        boolean isChecked = false;
        if (this.liveRoomListener != null) {
            if (!this.liveRoomListener.isDanmuVisible()) {
                isChecked = true;
            }
            else {
                isChecked = false;
            }
        }
        danmuToggle.setChecked(isChecked);
    }
}
