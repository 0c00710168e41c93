/*
 * Runs a draggable overlay window for screen recording with three parts: a one-line preview of the
 * latest message, a menu layout, and a top panel whose ViewPager holds a chat list (FloatMsgView)
 * and a gift list (FloatGiftView). init inflates the views, wires the listeners and the pager,
 * adds itself to the WindowManager hidden, and seeds the chat with a green header tip. Messages
 * then arrive through the add methods or the EnterRoomInfo event, and each one updates its list,
 * the preview and the new-message badge. Touches move the window with the finger and snap it to
 * the left or right edge on release, while clicks toggle the menu, switch tabs or report home,
 * exit and privacy actions to a FloatLayoutListener. dismiss cancels the privacy timer and removes
 * the window, which detaches the view and unregisters it from EventBus.
 */
package tv.panda.live.panda.screenrecord.view;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.panda.live.panda.R;
import tv.panda.live.panda.data.PushMessage;
import tv.panda.live.emoji.adapter.FacePagerAdapter;
import tv.panda.live.panda.utils.ChatMessageUtils;
import tv.panda.live.util.SettingPrefs;
import tv.panda.live.wukong.entities.EnterRoomInfo;
import tv.panda.toast.CustomToast;

public class FloatLayoutView extends FrameLayout implements View.OnClickListener, View.OnTouchListener, FloatGiftView.GiftListener, FloatMsgView.UserClickListener {
    private static final String TAG = FloatLayoutView.class.getSimpleName();

    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    Context context;

    private int screenWidth;
    private int screenHeight;
    private boolean isDockedRight;
    /**
     * Press position in view-local coordinates (getX/getY). It measures the drag threshold from
     * the press and offsets the raw finger position while dragging, and it is reset to 0 on
     * release.
     */
    private float touchDownX;
    private float touchDownY;
    /**
     * Platform minimum distance in pixels before a move counts as a drag rather than a tap.
     */
    private int touchSlop;

    /**
     * When true, starting a drag also hides the menu and the top panel.
     */
    private boolean hideOnDrag = false;
    /**
     * Set in ACTION_MOVE once the slop is exceeded and cleared on ACTION_DOWN; onRootViewClick
     * reads it to ignore the click that ends a drag.
     */
    boolean isDragging;

    /**
     * Main-looper handler, so the privacy reset and toasts run on the UI thread whichever thread
     * triggers them.
     */
    Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Unchecking the box fires onPrivacyCheckedChanged again, which reports privacy off to the
     * callback and shows the exit tip.
     */
    Runnable resetPrivacyRunnable = new Runnable() {
        @Override
        public void run() {
            privacyCheckBox.setChecked(false);
        }
    };

    public FloatLayoutView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        inflater = (LayoutInflater) context.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // Registration lasts from construction until the view is detached from the window, where
        // onDetachedFromWindow unregisters it.
        EventBus.getDefault().register(this);
        windowManager = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        // Screen size is read once here; screenWidth later decides which edge the window snaps to
        // in onTouch.
        windowManager.getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        layoutParams = new WindowManager.LayoutParams();
        // Overlay window type is chosen by API level: one value for 26 and up, another for 24 and
        // 25, and a third for 23 and below.
        if (Build.VERSION.SDK_INT >= 26) {
            layoutParams.type = 2038;
        } else if (Build.VERSION.SDK_INT > 23 && Build.VERSION.SDK_INT < 26) {
            layoutParams.type = 2002;
        } else {
            layoutParams.type = 2005;
        }
        layoutParams.format = PixelFormat.RGBA_8888;
        // Not focusable, so key input stays with the app underneath while the overlay still
        // receives its own touches.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        // With START|TOP gravity, x and y are offsets from the top-left corner, which the drag and
        // snap math in onTouch relies on.
        layoutParams.gravity = Gravity.START | Gravity.TOP;
        screenHeight = windowManager.getDefaultDisplay().getHeight();
        layoutParams.x = 0;
        // Initial vertical position is the full screen height when the horizontal preference is
        // set and the middle otherwise; a 1920 px screen gives y=1920 or y=960.
        layoutParams.y = SettingPrefs.getScreenRecordHorizontal() ?
                screenHeight : (int) (screenHeight * 1.0f / 2);


        layoutParams.width = LayoutParams.WRAP_CONTENT;
        layoutParams.height = LayoutParams.WRAP_CONTENT;
        // Order matters: createFloatView assigns every child field that setClickListeners,
        // setupViewPager and setGreenMsg dereference.
        addView(createFloatView(this.context));
        setClickListeners();
        setupViewPager();
        // The view is attached first and then hidden, so later visibility changes need no second
        // addView; dismiss removes it.
        windowManager.addView(this, layoutParams);
        hide();
        // Puts the green header tip in both the preview line and the chat list, which also hides
        // FloatMsgView's placeholder.
        setGreenMsg();
    }

    /**
     * Turns a room-entry event into an MSG_ENTER_ROOM message and ignores events with a null or
     * empty nickname. The badge shows only when collapsed, the message is appended to the chat
     * list, and the preview is rebound through bindChatItem, not setSingleMsg's bindDanmuItem.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EnterRoomInfo enterRoomInfo) {
        if (enterRoomInfo != null && !TextUtils.isEmpty(enterRoomInfo.nickName)) {
            if (!isExpanded) {
                newMsgImage.setVisibility(View.VISIBLE);
            }

            PushMessage pushMessage = new PushMessage();
            pushMessage.level = enterRoomInfo.level;
            pushMessage.nickName = enterRoomInfo.nickName;
            pushMessage.rankText = enterRoomInfo.ranktext;
            pushMessage.content = enterRoomInfo.text;
            pushMessage.receiverType = PushMessage.MsgReceiverType.MSG_ENTER_ROOM;
            pushMessage.time = System.currentTimeMillis();
            msgView.addMessage(pushMessage);

            ChatMessageUtils.bindChatItem(true, pushMessage, singleText, this, context, inflater);
        }
    }

    FloatLayoutListener callback;

    private FrameLayout logoLayout;
    private AppCompatImageView iconImage;
    AppCompatImageView newMsgImage;
    RelativeLayout menuLayout;
    private AppCompatTextView singleText;
    private RelativeLayout expandLayout;

    View topTransparentView;
    View bottomTransparentView;

    /**
     * Set in onRootViewClick. While it is false, each new chat, gift or enter message shows the
     * new-message badge; it starts true, so messages before the first tap show no badge.
     */
    boolean isExpanded = true;

    private View createFloatView(Context context) {
        LayoutInflater inflater;
        inflater = LayoutInflater.from(context);
        final View rootFloatView = inflater.inflate(R.layout.pl_libpanda_widget_float_view, null);

        logoLayout = (FrameLayout) rootFloatView.findViewById(R.id.fl_logo_float_view_layout);
        iconImage = (AppCompatImageView) rootFloatView.findViewById(R.id.iv_float_view_icon_imageView);
        newMsgImage = (AppCompatImageView) rootFloatView.findViewById(R.id.iv_float_view_newmsg);
        menuLayout = (RelativeLayout) rootFloatView.findViewById(R.id.rl_menu_long_layout);
        singleText = (AppCompatTextView) rootFloatView.findViewById(R.id.tv_float_single_text);
        expandLayout = (RelativeLayout) rootFloatView.findViewById(R.id.rl_float_expand_layout);

        topTransparentView = rootFloatView.findViewById(R.id.v_float_top_transparent);
        bottomTransparentView = rootFloatView.findViewById(R.id.v_float_bottom_transparent);

        // onTouch returns false, so the root's click listener still fires after a touch sequence;
        // isDragging is what stops a drag from also toggling the menu.
        rootFloatView.setOnTouchListener(this);
        rootFloatView.setOnClickListener(this::onRootViewClick);

        topLayout = (LinearLayout) rootFloatView.findViewById(R.id.ll_float_top_whole_layout);
        msgTabText = (AppCompatTextView) rootFloatView.findViewById(R.id.tv_float_tab_msg);
        msgTabIndicator = rootFloatView.findViewById(R.id.v_float_tab_msg);
        giftTabText = (AppCompatTextView) rootFloatView.findViewById(R.id.tv_float_tab_gift);
        giftTabIndicator = rootFloatView.findViewById(R.id.v_float_tab_gift);
        packUpLayout = (RelativeLayout) rootFloatView.findViewById(R.id.rl_float_top_pack_up_layout);

        viewPager = (ViewPager) rootFloatView.findViewById(R.id.vp_float_middle_view_pager);

        homeButton = (AppCompatImageView) rootFloatView.findViewById(R.id.iv_float_bottom_home);
        privacyCheckBox = (AppCompatCheckBox) rootFloatView.findViewById(R.id.iv_float_bottom_privacy);
        exitButton = (AppCompatImageView) rootFloatView.findViewById(R.id.iv_float_bottom_exit);
        onlineNumberText = (AppCompatTextView) rootFloatView.findViewById(R.id.tv_float_online_number);


        // The order in pageViews fixes the pager indices: 0 is chat and 1 is gifts, matching
        // onPageSelected and the tab clicks in onClick.
        msgView = new FloatMsgView(context);
        giftView = new FloatGiftView(context);

        pageViews = new ArrayList<>();
        pageViews.add(msgView);
        pageViews.add(giftView);

        msgView.setListener(this);
        giftView.setListener(this);

        rootFloatView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        return rootFloatView;
    }

    // Toggles the menu unless the click ended a drag
    private void onRootViewClick(View v) {
        if (!isDragging) {
            // The menu opens only when both the menu and the top panel are hidden, and opening
            // clears the new-message badge. If either is showing, the tap hides everything and
            // marks the view collapsed.
            if (menuLayout.getVisibility() != VISIBLE && topLayout.getVisibility() != VISIBLE) {
                menuLayout.setVisibility(VISIBLE);
                topTransparentView.setVisibility(VISIBLE);
                bottomTransparentView.setVisibility(VISIBLE);
                topLayout.setVisibility(GONE);
                newMsgImage.setVisibility(GONE);
                isExpanded = true;
            } else {
                menuLayout.setVisibility(GONE);
                topTransparentView.setVisibility(GONE);
                bottomTransparentView.setVisibility(GONE);
                topLayout.setVisibility(GONE);
                isExpanded = false;
            }
        }
    }

    private ViewPager viewPager;
    private List<View> pageViews;
    private FloatMsgView msgView;
    private FloatGiftView giftView;

    private void setupViewPager() {
        PagerAdapter facePagerAdapter = new FacePagerAdapter(pageViews);
        viewPager.setAdapter(facePagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Keeps the tab colours in step with the page, whether it changed by swipe or by
                // setCurrentItem from a tab click; other positions are ignored.
                switch (position) {
                    case 0:
                        selectMsgTab();
                        break;
                    case 1:
                        selectGiftTab();
                        break;
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
    }

    private LayoutInflater inflater;
    private AppCompatImageView homeButton;
    private AppCompatCheckBox privacyCheckBox;
    private AppCompatImageView exitButton;
    LinearLayout topLayout;
    private AppCompatTextView msgTabText;
    private View msgTabIndicator;
    private AppCompatTextView giftTabText;
    private View giftTabIndicator;
    private RelativeLayout packUpLayout;
    private AppCompatTextView onlineNumberText;

    private void selectMsgTab() {
        msgTabText.setTextColor(ContextCompat.getColor(context, R.color.pl_libpanda_float_tab_text_selected));
        msgTabIndicator.setBackgroundColor(ContextCompat.getColor(context, R.color.pl_libpanda_float_tab_text_selected));

        giftTabText.setTextColor(ContextCompat.getColor(context, R.color.pl_libpanda_float_tab_text_unselected));
        giftTabIndicator.setBackgroundColor(ContextCompat.getColor(context, R.color.pl_libpanda_float_tab_view_unselected));
    }

    private void selectGiftTab() {
        msgTabText.setTextColor(ContextCompat.getColor(context, R.color.pl_libpanda_float_tab_text_unselected));
        msgTabIndicator.setBackgroundColor(ContextCompat.getColor(context, R.color.pl_libpanda_float_tab_view_unselected));

        giftTabText.setTextColor(ContextCompat.getColor(context, R.color.pl_libpanda_float_tab_text_selected));
        giftTabIndicator.setBackgroundColor(ContextCompat.getColor(context, R.color.pl_libpanda_float_tab_text_selected));
    }

    private void setClickListeners() {
        msgTabText.setOnClickListener(this);
        giftTabText.setOnClickListener(this);

        homeButton.setOnClickListener(this);
        privacyCheckBox.setOnClickListener(this);
        exitButton.setOnClickListener(this);
        packUpLayout.setOnClickListener(this);
        expandLayout.setOnClickListener(this);

        privacyCheckBox.setOnCheckedChangeListener(this::onPrivacyCheckedChanged);
    }

    // Privacy mode switches itself off again after one minute
    private void onPrivacyCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // With no callback set, a toggle does nothing: no tip, no report and no reset timer.
        if (callback != null) {
            showTipMessage(isChecked
                    ? "\u9690\u79c1\u6a21\u5f0f\u5f00\u542f\uff0c1\u5206\u949f\u5185\u89c2\u4f17\u65e0\u6cd5\u770b\u5230\u4f60\u7684\u624b\u673a\u64cd\u4f5c"
                    : "\u5df2\u9000\u51fa\u9690\u79c1\u6a21\u5f0f");
            callback.onPrivacyChanged(isChecked);
            // Any pending reset is cancelled first, so repeated toggles never leave more than one
            // timer; a new timer starts only when switching on.
            handler.removeCallbacks(resetPrivacyRunnable);
            if (isChecked) {
                handler.postDelayed(resetPrivacyRunnable, 60000L);
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Raw screen coordinates drive the window position, while getX/getY give view-local values
        // for the slop check and the grab offset.
        final int x = (int) event.getRawX();
        final int y = (int) event.getRawY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDownX = event.getX();
                touchDownY = event.getY();
                iconImage.setImageResource(R.drawable.pl_libpanda_float_panda_img);
                layoutParams.alpha = 1.f;
                windowManager.updateViewLayout(this, layoutParams);
                isDragging = false;
                break;

            case MotionEvent.ACTION_MOVE:
                float mMoveStartX = event.getX();
                float mMoveStartY = event.getY();
                // Below the slop the gesture still counts as a tap. Past it, the window's top-left
                // is set to the raw finger point minus the press offset, which keeps the grabbed
                // point under the finger; a raw x of 500 with a press at local x 30 places the
                // window at x 470.
                if (Math.abs(touchDownX - mMoveStartX) > touchSlop
                        || Math.abs(touchDownY - mMoveStartY) > touchSlop) {
                    isDragging = true;
                    layoutParams.x = (int) (x - touchDownX);
                    layoutParams.y = (int) (y - touchDownY);
                    windowManager.updateViewLayout(this, layoutParams);
                    if (hideOnDrag) {
                        menuLayout.setVisibility(GONE);
                        topLayout.setVisibility(GONE);
                    }
                }
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Snaps to the nearer half. With screenWidth 1080 the threshold is 540, so a
                // release at x=600 docks at x=1080 and one at x=400 docks at x=0; y stays where
                // the drag left it.
                if (layoutParams.x >= screenWidth / 2) {
                    layoutParams.x = screenWidth;
                    isDockedRight = true;
                } else if (layoutParams.x < screenWidth / 2) {
                    isDockedRight = false;
                    layoutParams.x = 0;
                }
                iconImage.setImageResource(R.drawable.pl_libpanda_float_panda_img);
                windowManager.updateViewLayout(this, layoutParams);
                // Cleared so the next gesture starts from a fresh press.
                touchDownX = touchDownY = 0;
                break;
        }
        // Returning false leaves the event unconsumed, so the click listener can still run.
        return false;
    }

    private void removeFromWindow() {
        try {
            windowManager.removeView(FloatLayoutView.this);
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
    }

    public void hide() {
        setVisibility(GONE);
    }

    public void setOnLinePersonNumber(String number) {
        // A null or empty count shows as 0.
        onlineNumberText.setText(TextUtils.isEmpty(number) ? "0" : number);
    }

    public void dismiss() {
        // Cancels the pending privacy reset so it cannot run after removal; removal then detaches
        // the view, and onDetachedFromWindow unregisters it from EventBus.
        handler.removeCallbacks(resetPrivacyRunnable);
        hide();
        removeFromWindow();
    }

    @Override
    public void onUserClick(String rid, String username, boolean isNormalUser, String level) {
        DanmuActionHelper.showDanmuActionDialog(getContext(),
                rid, username, isNormalUser, level);
    }

    @Override
    public void onUserClick2(String rid, String username, boolean isNormalUser, String level) {
        DanmuActionHelper.showDanmuActionDialog(getContext(),
                rid, username, isNormalUser, level);
    }

    public void setIFloatViewClickCallback(FloatLayoutListener clickCallback) {
        callback = clickCallback;
    }

    /**
     * Pack-up returns from the top panel to the menu and refreshes the preview with the newer of
     * the last chat and the last gift. Expand does the reverse and leaves the preview unchanged.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_float_bottom_home) {
            if (callback != null) {
                callback.onHomeClick();
            }
        } else if (id == R.id.iv_float_bottom_exit) {
            if (callback != null) {
                callback.onExitClick();
            }
        } else if (id == R.id.tv_float_tab_msg) {
            viewPager.setCurrentItem(0);
        } else if (id == R.id.tv_float_tab_gift) {
            viewPager.setCurrentItem(1);
        } else if (id == R.id.rl_float_top_pack_up_layout) {
            topLayout.setVisibility(GONE);
            menuLayout.setVisibility(VISIBLE);
            final PushMessage pushMessage = getLastMessageFromChatAndGift();
            ChatMessageUtils.bindChatItem(true, pushMessage, singleText, this, context, inflater);
        } else if (id == R.id.rl_float_expand_layout) {
            topLayout.setVisibility(VISIBLE);
            menuLayout.setVisibility(GONE);
        }
    }

    private void showTipMessage(String message) {
        if (!TextUtils.isEmpty(message)) {
            // Posted to the main looper so a toast can be requested from any thread; null or empty
            // messages are skipped.
            handler.post(() -> showToast(message));
        }
    }

    private void showToast(String message) {
        CustomToast.makeToast(context, message, 0, 2).setPosition(Gravity.CENTER, 0, 0).show();
    }

    /**
     * Each add method shows the badge only while collapsed, sends the message to its list and
     * rebinds the preview, so the preview shows whichever message was added last, from either
     * list.
     */
    public void addChatMessage(PushMessage pushMessage) {
        if (!isExpanded) {
            newMsgImage.setVisibility(View.VISIBLE);
        }
        msgView.addMessage(pushMessage);
        setSingleMsg(pushMessage);
    }

    public void addChatMessageToTop(PushMessage pushMessage) {
        if (!isExpanded) {
            newMsgImage.setVisibility(View.VISIBLE);
        }
        msgView.addMessageToTop(pushMessage);
        setSingleMsg(pushMessage);
    }

    public void addGiftMessage(PushMessage pushMessage) {
        if (!isExpanded) {
            newMsgImage.setVisibility(View.VISIBLE);
        }
        giftView.addGift(pushMessage);
        setSingleMsg(pushMessage);
    }

    /**
     * Builds a header message with a fixed green colour and the green tip string, shows it in the
     * preview and appends it to the chat list.
     */
    public void setGreenMsg() {
        final PushMessage pushMessage = new PushMessage();
        pushMessage.time = System.currentTimeMillis();
        pushMessage.receiverType = PushMessage.MsgReceiverType.MSG_HEADER;
        pushMessage.color = "#1cd39b";
        pushMessage.content = context.getString(R.string.pl_libres_dan_mu_green_tip);
        setSingleMsg(pushMessage);

        msgView.addMessage(pushMessage);
    }

    /**
     * Renders the message into the single-line preview through bindDanmuItem.
     */
    public void setSingleMsg(PushMessage pushMessage) {
        ChatMessageUtils.bindDanmuItem(true, false, pushMessage, singleText, this, context, inflater);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Pairs with register in init; without it the bus would keep a reference to this view
        // after it leaves the window.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Returns whichever of the last chat and the last gift has the larger time (set from
     * currentTimeMillis). Ties go to chat. Example: chat time=1000 and gift time=2000 returns the gift.
     * With neither present, it returns a fresh green header tip, so the result is never null.
     */
    private PushMessage getLastMessageFromChatAndGift() {
        PushMessage msgMsg = msgView.getMsgLastMessage();
        PushMessage msgGift = giftView.getGiftLastMessage();
        if (msgMsg != null && msgGift != null) {
            return msgMsg.time < msgGift.time ? msgGift : msgMsg;
        } else if (msgMsg == null) {
            if (msgGift != null) {
                return msgGift;
            } else {
                final PushMessage pushMessage = new PushMessage();
                pushMessage.receiverType = PushMessage.MsgReceiverType.MSG_HEADER;
                pushMessage.time = System.currentTimeMillis();
                pushMessage.color = "#1cd39b";
                pushMessage.content = context.getString(R.string.pl_libres_dan_mu_green_tip);

                return pushMessage;
            }
        }
        return msgMsg;
    }

    /**
     * Receives the overlay's user actions; each call is skipped while no listener is set.
     */
    public interface FloatLayoutListener {
        void onPrivacyChanged(boolean isPrivacy);

        void onHomeClick();

        void onExitClick();
    }
}
