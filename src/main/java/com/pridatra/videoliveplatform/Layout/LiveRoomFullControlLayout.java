/*
 * Drives the touch controls laid over a full-screen live room. Views are looked up and wired to
 * listener objects only when setEventListener runs bindViews and bindRoomContainer, so that call
 * must come before anything that touches a view. The main panel hosts mutually exclusive
 * sub-panels: video source, the sub panel, hot words, emoticons and the room container. The
 * hot-word and emoticon panels are inflated from ViewStubs on first use, and the gift panel is
 * inflated when refreshPropsAndCounts runs. Chat text, gift lists and colour choices go through
 * the OnFullScreenControlListener callbacks. An off-screen timer is kept in static fields across
 * instances, and a hot-word list is fetched through NetRequester and parsed in onResponse.
 */
package com.pridatra.videoliveplatform.Layout;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.JsonReader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import com.a.a.i_2;
import com.pridatra.videolivecore.data.EnterRoomState;
import com.pridatra.videolivecore.net.CountFormatter;
import com.pridatra.videolivecore.net.NetRequester;
import com.pridatra.videolivecore.net.http.HttpResponseListener;
import com.pridatra.videolivecore.net.http.HttpUtil;
import com.pridatra.videolivecore.net.info.BaseResponse;
import com.pridatra.videolivecore.net.info.GiftInfo;
import com.pridatra.videolivecore.net.info.ShareInfo;
import com.pridatra.videolivecore.net.info.VideoSource;
import com.pridatra.videolivecore.settings.PushSwitch;
import com.pridatra.videolivecore.util.DensityUtil;
import com.pridatra.videolivecore.util.KeyboardUtil;
import com.pridatra.videolivecore.util.ScreenUtil;
import com.pridatra.videolivecore.util.ToastUtil;
import com.pridatra.videoliveplatform.MyApplication;
import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.chat.Emoticon;
import com.pridatra.videoliveplatform.chat.EmoticonLoader;
import com.pridatra.videoliveplatform.chat.EmoticonTable;
import com.pridatra.videoliveplatform.chat.EmoticonsEditText;
import com.pridatra.videoliveplatform.gift.GiftPopupWindow;
import com.pridatra.videoliveplatform.hello_girls.otherroom.RoomContainer;
import com.pridatra.videoliveplatform.view.DanmuColorPopup;
import com.pridatra.videoliveplatform.view.OnVideoSourceSelectListener;
import com.pridatra.videoliveplatform.view.SelectVideoSourceView;

import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Almost every view field stays null until setEventListener binds them, and most methods
 * dereference those fields without a check. onResponse, onError, onSuccess and
 * onVideoStreamChanged are the overrides of the implemented interfaces.
 */
public class LiveRoomFullControlLayout extends RelativeLayout implements HttpResponseListener, RoomContainer.Room49Callback, OnVideoSourceSelectListener {
    LinearLayout topBar;
    FrameLayout contentFrame;
    ImageView flashImage;
    LinearLayout centerLayout;
    ImageButton backButton;
    /**
     * Root of the gift panel inflated from viewstub_gift. It is null until ensureGiftPanel runs.
     * Its visibility is swapped against infoLayout and gates the two refreshGiftList wrappers.
     */
    View placeholderView;
    private TextView maobiText;
    private TextView bambooText;
    private TextView followStateText;
    EmoticonsEditText chatInput;
    TextView moreText;
    private SelectVideoSourceView videoSourcePanel;
    Switch danmuSwitch;
    SeekBar offScreenSeekBar;
    private View mainPanel;
    /**
     * Host callback. setEventListener assigns it before binding, because bindViews reads the
     * screen brightness from it.
     */
    OnFullScreenControlListener roomEventListener;
    TextView danmuLabel;
    /**
     * Mirrors the last value passed to setDanmuEnabled.
     */
    boolean isDanmuOn=false;
    String adjustSourceLabel;
    private Button videoSourceButton;
    String currentSourceKey;
    private ImageButton followButton,unfollowButton;
    private Button reloadButton;
    private TextView roomTitleText,onlineCountText;
    private ImageButton danmuToggleButton;
    private ImageButton volumeButton;
    private ImageView avatarView;
    private LinearLayout infoLayout;
    private LinearLayout giftContainer;
    private HorizontalScrollView giftScroll;
    private View secondaryPanel;

    /**
     * Written only by setInputState.
     */
    boolean inputEnabled = false;
    Animation flashAnimation;
    /**
     * Returned by isFullscreen.
     */
    boolean fullscreenFlag = false;
    private ArrayAdapter hotWordAdapter;
    /**
     * Running item index used by refreshGiftList. It is reset to 0 at the start of each rebuild.
     */
    private int itemCount=0;
    GiftPopupWindow popupDialog=null;
    /**
     * Cleared by onSendFailed.
     */
    boolean inputPending=false;
    private DanmuColorPopup danmuColorPicker;
    private EnterRoomState enterRoomState;
    /**
     * Starts at SD with stream index 0, while resetVideoSource switches to LD with index 0.
     * getAdjustLocalVideoSource and refreshVideoSourceLabel both read this key.
     */
    private String videoSourceKey= VideoSource.SD;
    private int videoStreamIndex=0;
    /**
     * Stamped by bindViews and on each scheduleInputIdleCheck call.
     */
    long lastActivityTime =0;
    /**
     * Created with the no-arg Handler constructor, so it posts to the looper of the thread that
     * built the layout. onDetachedFromWindow clears everything queued on it.
     */
    Handler uiHandler =new Handler();
    Runnable hideRunnable =null;
    Runnable offScreenRunnable =null;
    /**
     * Static, so every instance shares it and it outlives a recreated layout. A value of -1 means
     * no off-screen progress is saved, and bindViews restores the seek bar from it.
     */
    static int savedOffScreenProgress=-1;
    /**
     * Wall-clock deadline in milliseconds for the off-screen timer. A value of 0 means no deadline
     * has been computed yet, which lets setOffScreenTimer compute one.
     */
    static long offScreenEndTime =0;
    boolean keyboardVisible = false;
    private LinearLayout faceContainer;
    /**
     * The ArrayAdapter built in ensureHotWordsPanel wraps this same list instance. That is why
     * onResponse clears and refills it in place and then only notifies the adapter.
     */
    List<String> hotWords=new ArrayList<>();
    private ListView hotWordList;
    private boolean bambooAvailable=false;
    /**
     * Tag passed to requestHotWords and matched against the request argument in onResponse.
     */
    private final String hotWordsRequestName="GetHotWords";
    /**
     * Registered with this layout as its HttpResponseListener, so its results arrive in
     * onResponse.
     */
    private NetRequester requestHelper=new NetRequester(this);

    View hotWordsPanelView =null;
    View emoticonPanelView=null;
    private RoomContainer roomContainer;

    Context context;
    /**
     * All three constructors only keep the context; no view lookup happens here.
     */
    public LiveRoomFullControlLayout(Context context) {
        super(context);
        this.context = context;
    }


    public LiveRoomFullControlLayout(Context context, AttributeSet attrs){
        super(context,attrs);
        this.context = context;

    }

    public LiveRoomFullControlLayout(Context context, AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    /**
     * A ViewStub can be inflated only once, and afterwards it leaves the hierarchy, so the null
     * check on placeholderView keeps a second call from looking up a missing stub. giftScroll,
     * giftContainer and the action button are found through the whole layout rather than through
     * the inflated view.
     */
    private void ensureGiftPanel() {
        // Both counters are filled from the account's user info at inflate time. Later changes
        // need refreshMaobiCount, refreshBambooCount or refreshPropsAndCounts.
        if (placeholderView == null) {
            placeholderView = ((ViewStub) findViewById(R.id.viewstub_gift)).inflate();
            maobiText = (TextView) placeholderView.findViewById(R.id.maobi_count);
            maobiText.setText(MyApplication.getInstance().getAccount().getUserInfo().maobi);
            bambooText = (TextView) placeholderView.findViewById(R.id.bamboo_count);
            bambooText.setText(MyApplication.getInstance().getAccount().getUserInfo().bamboos);
            giftScroll = (HorizontalScrollView) findViewById(R.id.gift_props_container_scroll);
            giftContainer = (LinearLayout) findViewById(R.id.gift_props_container);
            giftScroll.setOnTouchListener(new GiftScrollTouchListener(this));
            findViewById(R.id.gift_panel_action_btn).setOnClickListener(new GiftPanelActionClickListener(this));
        }
    }

    /**
     * Each show method makes mainPanel visible and leaves exactly one of its children showing. The
     * others are set to GONE, so only the chosen sub-panel appears.
     */
    final void showVideoSourcePanel() {
        mainPanel.setVisibility(VISIBLE);
        secondaryPanel.setVisibility(GONE);
        videoSourcePanel.setVisibility(VISIBLE);
        hideHotWordsPanel();
        hideEmoticonPanel();
        roomContainer.setVisibility(GONE);
    }

    /**
     * Requires both mainPanel and the source panel to be visible. A source panel that is visible
     * inside a hidden mainPanel reports false.
     */
    final boolean isVideoSourceVisible() {
        return mainPanel.getVisibility() == VISIBLE && videoSourcePanel.getVisibility() == VISIBLE;
    }

    final void showGiftPanel() {
        mainPanel.setVisibility(VISIBLE);
        secondaryPanel.setVisibility(VISIBLE);
        videoSourcePanel.setVisibility(GONE);
        hideHotWordsPanel();
        hideEmoticonPanel();
        roomContainer.setVisibility(GONE);
    }

    final boolean isGiftPanelVisible() {
        return mainPanel.getVisibility() == VISIBLE && secondaryPanel.getVisibility() == VISIBLE;
    }

    final void showRoomPanel() {
        mainPanel.setVisibility(VISIBLE);
        secondaryPanel.setVisibility(GONE);
        videoSourcePanel.setVisibility(GONE);
        hideHotWordsPanel();
        hideEmoticonPanel();
        roomContainer.setVisibility(VISIBLE);
    }

    /**
     * Does nothing until ensureHotWordsPanel has inflated the stub, so callers run that method
     * first.
     */
    final void showHotWordsPanel() {
        if (hotWordsPanelView != null) {
            mainPanel.setVisibility(VISIBLE);
            secondaryPanel.setVisibility(GONE);
            videoSourcePanel.setVisibility(GONE);
            hotWordsPanelView.setVisibility(VISIBLE);
            hideEmoticonPanel();
            roomContainer.setVisibility(GONE);
        }
    }

    private void hideHotWordsPanel() {
        if (hotWordsPanelView != null) {
            hotWordsPanelView.setVisibility(GONE);
        }
    }

    /**
     * Builds the adapter over the shared hotWords list, so entries added before inflation show up
     * right away. The panel starts GONE until showHotWordsPanel runs.
     */
    final void ensureHotWordsPanel() {
        if (hotWordsPanelView == null) {
            hotWordsPanelView = ((ViewStub) findViewById(R.id.viewstub_hot_words)).inflate();
            hotWordList = (ListView) hotWordsPanelView.findViewById(R.id.hot_words_list);
            hotWordAdapter = new ArrayAdapter<>(context, R.layout.row_hot_words_simple_item, R.id.hot_word, hotWords);
            hotWordList.setAdapter(hotWordAdapter);
            hotWordList.setOnItemClickListener(new HotWordItemClickListener(this));
            hotWordsPanelView.setVisibility(GONE);
        }
    }


    final void showEmoticonPanel() {
        if (emoticonPanelView != null) {
            mainPanel.setVisibility(VISIBLE);
            secondaryPanel.setVisibility(GONE);
            videoSourcePanel.setVisibility(GONE);
            emoticonPanelView.setVisibility(VISIBLE);
            hideHotWordsPanel();
            roomContainer.setVisibility(GONE);
        }
    }

    private void hideEmoticonPanel() {
        if (emoticonPanelView != null) {
            emoticonPanelView.setVisibility(GONE);
        }
    }

    /**
     * Builds one ImageView per row of EmoticonTable.FACES. Column 0 of a row becomes a
     * "face/"-prefixed asset path and column 1 is passed to Emoticon. Each click listener gets the
     * row index i. The finished list is handed to chatInput.setEmoticons.
     */
    final void ensureEmoticonPanel() {
        if (emoticonPanelView == null) {
            emoticonPanelView = ((ViewStub) findViewById(R.id.viewstub_emoticons)).inflate();
            HorizontalScrollView emoticonScroll = (HorizontalScrollView) emoticonPanelView.findViewById(R.id.emoticon_container_scroll);
            emoticonScroll.setOnTouchListener(new EmoticonScrollTouchListener(this));
            faceContainer = (LinearLayout) emoticonPanelView.findViewById(R.id.face_container);
            emoticonPanelView.setVisibility(GONE);
            ArrayList<Emoticon> faces = new ArrayList<>(EmoticonTable.FACES.length);
            for (int i = 0; i < EmoticonTable.FACES.length; i++) {
                faces.add(new Emoticon("face/" + EmoticonTable.FACES[i][0], EmoticonTable.FACES[i][1]));
                ImageView image = new ImageView(context);
                image.setImageBitmap(EmoticonLoader.loadBitmap(context, "face/" + EmoticonTable.FACES[i][0]));
                // Each face is 42 dp square with 9 dp of margin on both sides.
                int imageSize = DensityUtil.dp2px(context, 42.0F);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.width = imageSize;
                layoutParams.height = imageSize;
                layoutParams.leftMargin = layoutParams.rightMargin = DensityUtil.dp2px(context, 9.0F);
                faceContainer.addView(image, layoutParams);
                image.setOnClickListener(new EmoticonClickListener(this, i));
                // Separators go only between faces, so n faces produce n-1 separators. For
                // example, 3 faces are laid out as face, line, face, line, face.
                if (i < EmoticonTable.FACES.length - 1) {
                    addEmoticonSeparator();
                }
            }
            chatInput.setEmoticons(faces);
        }
    }

    /**
     * Vertical divider 1 px wide and 36 dp tall, in the Line_Color colour.
     */
    private void addEmoticonSeparator() {
        LinearLayout separator = new LinearLayout(context);
        separator.setBackgroundColor(getResources().getColor(R.color.Line_Color));
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.height = DensityUtil.dp2px(context, 36.0F);
        layoutParams.width = 1;
        faceContainer.addView(separator, layoutParams);
    }

    /**
     * Trims the text before the empty check, so input made only of spaces is rejected with the
     * danmu_empty toast. A logged-out user gets the not_login toast.
     */
    final void sendChatMessage() {
        if ("".equals(chatInput.getText().toString().trim())) {
            ToastUtil.show(context, R.string.danmu_empty);
        } else if (!MyApplication.getInstance().getAccount().isLoggedIn()) {
            ToastUtil.show(context, R.string.not_login);
        } else {
            String message = chatInput.getText().toString().trim();
            // The input is cleared, the keyboard and colour picker are closed and the idle check
            // is restarted only when the listener returns true. With no listener, or a false
            // return, the text stays in the box.
            if (roomEventListener != null && roomEventListener.onSendMessage(message)) {
                chatInput.setText("");
                KeyboardUtil.hideKeyboard(context);
                dismissDanmuColorPicker();
                scheduleInputIdleCheck();
            }

        }
    }

    /**
     * Does nothing until ensureGiftPanel has inflated the gift panel. Each call removes every
     * child and rebuilds the row from the listener's prop and bamboo lists.
     */
    private void refreshGiftList() {

        if (placeholderView != null) {
            List<GiftInfo> propList = null;
            if (roomEventListener != null) {
                propList = roomEventListener.onGetPropList();
            }
            List<String> bambooList = null;
            if (roomEventListener != null) {
                bambooList = roomEventListener.onGetBambooList();
            }

            int totalCount = 0;
            if (propList != null) {
                totalCount += propList.size();
            }
            if(bambooList != null){
                totalCount += bambooList.size();
            }

            giftContainer.removeAllViews();

            // Each item takes one sixth of the screen width; on a 1080 px wide screen that is 180
            // px. The cast requires the layout's context to be an Activity.
            int itemWidth = ScreenUtil.getScreenRect((Activity) context).width() / 6;
            itemCount=0;


            int margin = DensityUtil.dp2px(getContext(), 15f);
            LayoutInflater inflater = LayoutInflater.from(context);
            if (propList != null) {
                for (final GiftInfo propInfo : propList) {
                    View propItemView = inflater.inflate(R.layout.row_gift_item, giftContainer, false);
                    propItemView.setOnClickListener(new PropItemClickListener(this, propInfo));
                    ImageView imgView = (ImageView) propItemView.findViewById(R.id.gift_iv);

                    // An empty built URL shows the loadfailed drawable directly instead of going
                    // through the chained call below.
                    String imageUrl = HttpUtil.buildImageUrl(propInfo.image.url);
                    if (!TextUtils.isEmpty(imageUrl)) {
                        i_2.b(MyApplication.getInstance()).a(imageUrl).a(R.drawable.loadfailed).b(R.drawable.loadfailed).a(imgView);
                    } else {
                        imgView.setImageResource(R.drawable.loadfailed);
                    }
                    TextView valueView = (TextView) propItemView.findViewById(R.id.gift_name);
                    valueView.setText(propInfo.name);
                    TextView priceLabel = (TextView) propItemView.findViewById(R.id.gift_price);
                    priceLabel.setText(propInfo.price);
                    priceLabel.setTextColor(context.getResources().getColor(R.color.QuickGiftPriceColor));
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(itemWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
                    giftContainer.addView(propItemView, layoutParams);
                    // While props are added, itemCount equals the current prop's index, so a
                    // divider follows every prop except the last. For example, 3 props give P,
                    // line, P, line, P.
                    if (itemCount < propList.size() - 1) {
                        View separator = new View(getContext());
                        LinearLayout.LayoutParams separatorParams = new LinearLayout.LayoutParams(1, LinearLayout.LayoutParams.MATCH_PARENT);
                        separatorParams.bottomMargin = margin;
                        separatorParams.topMargin = margin;
                        separator.setBackgroundColor(getResources().getColor(R.color.Text_Color_Normal));
                        giftContainer.addView(separator, separatorParams);
                    }
                    itemCount++;
                }
            }
            // Every bamboo item is preceded by a divider, which also separates it from the last
            // prop. With 2 props and 1 bamboo entry the row reads P, line, P, line, B. Each label
            // is the entry text followed by the room_send_bamboo_text string.
            if (bambooList != null) {
                for (String item : bambooList) {
                    View separator = new View(getContext());
                    LinearLayout.LayoutParams separatorParams = new LinearLayout.LayoutParams(1, LinearLayout.LayoutParams.MATCH_PARENT);
                    separatorParams.bottomMargin = margin;
                    separatorParams.topMargin = margin;
                    separator.setBackgroundColor(getResources().getColor(R.color.Text_Color_Normal));
                    giftContainer.addView(separator, separatorParams);

                    View propItemView = inflater.inflate(R.layout.row_gift_item, giftContainer, false);
                    propItemView.setOnClickListener(new BambooItemClickListener(this, item));
                    ImageView propImageView = (ImageView) propItemView.findViewById(R.id.gift_iv);
                    propImageView.setImageResource(R.drawable.zhu);
                    TextView priceValueView = (TextView) propItemView.findViewById(R.id.gift_price);
                    priceValueView.setText(item + context.getString(R.string.room_send_bamboo_text));

                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(itemWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
                    giftContainer.addView(propItemView, layoutParams);
                    itemCount++;
                }

            }
        }
    }

    /**
     * The popup is created once and reused, with an offset of 15.
     */
    private void ensureDanmuColorPicker() {
        if (danmuColorPicker == null) {
            danmuColorPicker = new DanmuColorPopup(context);
            danmuColorPicker.setOffset(15);
        }
    }

    /**
     * Shows the picker anchored to this layout, with the colour index the listener reports
     * preselected.
     */
    final void showDanmuColorPicker() {
        ensureDanmuColorPicker();
        if (danmuColorPicker != null) {
            danmuColorPicker.show(this, roomEventListener.onGetDanmuColorIndex());
        }
    }

    /**
     * Static entry point that forwards to the private applyOffScreenProgress on the given
     * instance.
     */
    static void access$4500(LiveRoomFullControlLayout self, int progressValue) {
        self.applyOffScreenProgress(progressValue);
    }

    /**
     * Saves the progress in the shared static field and zeroes the deadline. The next
     * setOffScreenTimer call therefore computes a fresh end time instead of keeping the old one.
     */
    private void applyOffScreenProgress(int progress) {
        savedOffScreenProgress = progress;
        offScreenEndTime = 0L;
        offScreenSeekBar.setProgress(progress);
    }

    /**
     * Computes a deadline only when none is running. While a timer is active, a new index leaves
     * its end time unchanged. An index outside 1 to 3 falls back to 15 minutes.
     */
    final void setOffScreenTimer(int index) {
        if (offScreenRunnable == null) {
            offScreenRunnable = new OffScreenRunnable(this);
        }
        long currentTime;
        // Index 0..3 selects 15, 30, 60 or 90 minutes
        if (offScreenEndTime == 0L) {
            int minutes = 15;
            if (index == 1) {
                minutes = 30;
            } else if (index == 2) {
                minutes = 60;
            } else if (index == 3) {
                minutes = 90;
            }
            currentTime = System.currentTimeMillis();
            // For example, index 2 gives 60 × 60,000 = 3,600,000 ms added to the current time.
            // Even 90 minutes, at 5,400,000 ms, fits in an int.
            int durationMillis = minutes * 1000 * 60;
            offScreenEndTime = currentTime + durationMillis;
        }

        // Removing before posting keeps at most one copy of the runnable queued. Posting runs it
        // on the next loop pass rather than after a delay.
        uiHandler.removeCallbacks(offScreenRunnable);
        uiHandler.post(offScreenRunnable);
    }

    /**
     * Looks up every control and gives each listener object this layout. It then restores the
     * danmu, bitrate, brightness and off-screen settings from PushSwitch and from the listener.
     * Because each listener is attached before setProgress is called, restoring a SeekBar value
     * can notify that listener with fromUser set to false.
     */
    private void bindViews() {
        topBar = (LinearLayout) findViewById(R.id.top_bar_layout);
        contentFrame = (FrameLayout) findViewById(R.id.content_frame_layout);
        infoLayout = (LinearLayout) findViewById(R.id.info_layout);
        centerLayout = (LinearLayout) findViewById(R.id.center_layout);
        onlineCountText = (TextView) findViewById(R.id.top_room_info_count_text);
        backButton = (ImageButton) findViewById(R.id.top_back_btn);
        backButton.setOnClickListener(new BackClickListener(this));
        followButton = (ImageButton) findViewById(R.id.top_room_info_follow_btn);
        unfollowButton = (ImageButton) findViewById(R.id.top_room_info_unfollow_btn);
        roomTitleText = (TextView) findViewById(R.id.top_room_info_title_text);


        mainPanel = findViewById(R.id.main_panel_layout);
        videoSourcePanel = (SelectVideoSourceView) findViewById(R.id.select_source_view);
        secondaryPanel = findViewById(R.id.sub_panel_layout);
        followStateText = (TextView) findViewById(R.id.top_room_info_follow_state);
        followStateText.setOnClickListener(new FollowStateClickListener(this));
        followButton.setOnClickListener(new FollowClickListener(this));
        unfollowButton.setOnClickListener(new UnfollowClickListener(this));
        ((ImageButton)findViewById(R.id.room_share_btn)).setOnClickListener(new ShareClickListener(this));
        avatarView = (ImageView) findViewById(R.id.top_room_info_avatar_img);
        avatarView.setOnClickListener(new AvatarClickListener(this));
        chatInput = (EmoticonsEditText) findViewById(R.id.room_danmu_et);
        chatInput.setOnEditorActionListener(new ChatEditorActionListener(this));
        chatInput.addTextChangedListener(new ChatTextWatcher(this));
        chatInput.setOnTouchListener(new ChatInputTouchListener(this));
        moreText = (TextView) findViewById(R.id.tv_more);
        moreText.setOnClickListener(new MoreClickListener(this));
        ((ImageView)findViewById(R.id.tv_gift)).setOnClickListener(new GiftClickListener(this));
        ImageView pushSwitchImg =   (ImageView) findViewById(R.id.room_push_switch_btn);
        // When push is disabled, the button starts with the play image instead of its layout
        // default.
        if(!PushSwitch.isPushEnabled()){
            pushSwitchImg.setImageResource(R.drawable.play_btn_selector);
        }
        pushSwitchImg.setOnClickListener(new PushSwitchClickListener(this, pushSwitchImg));
        flashImage=(ImageView) findViewById(R.id.flash_image);
        flashImage .setOnClickListener(new FlashClickListener(this));
        videoSourceButton = (Button) findViewById(R.id.source_select_btn);
        videoSourceButton.setOnClickListener(new VideoSourceClickListener(this));
        refreshVideoSourceLabel();
        ((ImageButton) findViewById(R.id.fullscreen_btn)).setOnClickListener(new FullscreenClickListener(this));
        ImageButton bitrate1ImageBtn = (ImageButton) findViewById(R.id.room_bitrate_btn_1);
        ImageButton bitrate2ImageBtn = (ImageButton) findViewById(R.id.room_bitrate_btn_2);
        ImageButton bitrate3ImageBtn = (ImageButton) findViewById(R.id.room_bitrate_btn_3);
        bitrate1ImageBtn.setOnClickListener(new FirstBitrateClickListener(this, bitrate1ImageBtn, bitrate2ImageBtn, bitrate3ImageBtn));
        bitrate2ImageBtn.setOnClickListener(new SecondBitrateClickListener(this, bitrate1ImageBtn, bitrate2ImageBtn, bitrate3ImageBtn));
        bitrate3ImageBtn.setOnClickListener(new ThirdBitrateClickListener(this, bitrate1ImageBtn, bitrate2ImageBtn, bitrate3ImageBtn));
        // Stored level 0 activates the third button, 1 the first and 2 the second. Any other level
        // leaves all three buttons unactivated.
        int bitrateLevel = PushSwitch.getBitrateLevel();
        if (bitrateLevel == 0) {
            bitrate3ImageBtn.setActivated(true);
        } else if (bitrateLevel == 1) {
            bitrate1ImageBtn.setActivated(true);
        } else if (bitrateLevel == 2) {
            bitrate2ImageBtn.setActivated(true);
        }
        SeekBar transparencySeekBar = (SeekBar) findViewById(R.id.sb_danmu_transparency);
        transparencySeekBar.setOnSeekBarChangeListener(new DanmuAlphaSeekListener(this));
        transparencySeekBar.setProgress(PushSwitch.getDanmuAlpha());
        // The stored alpha is also pushed to the host, in addition to being shown on the seek bar.
        if (roomEventListener != null) {
            roomEventListener.onSetDanmuAlpha(PushSwitch.getDanmuAlpha());
        }
        SeekBar textSizeSeekBar = (SeekBar) findViewById(R.id.sb_text_size);
        textSizeSeekBar.setOnSeekBarChangeListener(new TextSizeSeekListener(this));
        textSizeSeekBar.setProgress(PushSwitch.getDanmuTextSize());
        SeekBar speedSeekBar = (SeekBar) findViewById(R.id.sb_speed);
        speedSeekBar.setOnSeekBarChangeListener(new SpeedSeekListener(this));
        speedSeekBar.setProgress(PushSwitch.getDanmuSpeed());
        SeekBar brightnessSeekBar = (SeekBar) findViewById(R.id.sb_liangdu);
        brightnessSeekBar.setOnSeekBarChangeListener(new BrightnessSeekListener(this));
        brightnessSeekBar.setProgress(roomEventListener.onGetCurrentScreenLight());
        danmuToggleButton = (ImageButton) findViewById(R.id.danmu_switch_btn);
        danmuToggleButton.setOnClickListener(new DanmuToggleClickListener(this));
        volumeButton = (ImageButton) findViewById(R.id.room_volume_btn);
        volumeButton.setOnClickListener(new VolumeClickListener(this));
        ScrollView danmuScrollView = (ScrollView) findViewById(R.id.danmu_control_layout_scroll);
        danmuScrollView.setOnTouchListener(new DanmuScrollTouchListener(this));
        View danmuControlsPanel = findViewById(R.id.danmu_control_layout);
        // The sub-panel's layout-change listener receives both the danmu controls panel and its
        // scroll view.
        secondaryPanel.addOnLayoutChangeListener(new SubPanelLayoutChangeListener(this, danmuControlsPanel, danmuScrollView));
        danmuLabel = (TextView) findViewById(R.id.danmu_off_screen_tv);
        TextView offScreen15TextView = (TextView) findViewById(R.id.offscreen_15_btn);
        TextView offScreen30TextView = (TextView) findViewById(R.id.offscreen_30_btn);
        TextView offScreen60TextView = (TextView) findViewById(R.id.offscreen_60_btn);
        TextView offScreen90TextView = (TextView) findViewById(R.id.offscreen_90_btn);
        offScreenSeekBar = (SeekBar) findViewById(R.id.sb_off_screen);
        offScreenSeekBar.setOnSeekBarChangeListener(new OffScreenSeekListener(this, offScreen30TextView, offScreen60TextView, offScreen90TextView));
        danmuSwitch = (Switch) findViewById(R.id.danmu_off_screen_switch);
        danmuSwitch.setOnCheckedChangeListener(new OffScreenSwitchListener(this, danmuControlsPanel));
        // Drop an off-screen timer that has already run out
        long currentTime = System.currentTimeMillis();
        // The remaining time is in whole seconds, so under 1 s counts as expired; for example, 800
        // ms left gives 0. An unset deadline of 0 gives a large negative value and is cleared as
        // well.
        long remainingTime = (offScreenEndTime - currentTime) / 1000L;
        if (remainingTime <= 0L) {
            savedOffScreenProgress = -1;
            offScreenEndTime = 0L;
        }
        // Restores the saved position and turns the switch on. setChecked runs
        // OffScreenSwitchListener when the checked state changes.
        if (savedOffScreenProgress >= 0) {
            offScreenSeekBar.setProgress(savedOffScreenProgress);
            danmuSwitch.setChecked(true);
        }
        offScreen15TextView.setOnClickListener(new OffScreen15ClickListener(this));
        offScreen30TextView.setOnClickListener(new OffScreen30ClickListener(this));
        offScreen60TextView.setOnClickListener(new OffScreen60ClickListener(this));
        offScreen90TextView.setOnClickListener(new OffScreen90ClickListener(this));
        lastActivityTime = System.currentTimeMillis();
        // Placeholder entry shown until onResponse replaces the list with the server's words.
        hotWords.add("66666666");
    }

    /**
     * Registers this layout as the room container's callback. onError and onSuccess then toggle
     * the reload button.
     */
    private void bindRoomContainer() {
        roomContainer =(RoomContainer) findViewById(R.id.room_49);
        roomContainer.setRoom49Callback(this);
        reloadButton = (Button) findViewById(R.id.room_reload_btn);
        reloadButton.setOnClickListener(new ReloadClickListener(this));
    }

    /**
     * LD and SD are matched without regard to case. Any other key, HD included, shows the HD
     * label.
     */
    private void refreshVideoSourceLabel() {
        if (videoSourceKey.equalsIgnoreCase(VideoSource.LD)) {
            videoSourceButton.setText(R.string.room_video_source_ld);
        } else if (videoSourceKey.equalsIgnoreCase(VideoSource.SD)) {
            videoSourceButton.setText(R.string.room_video_source_sd);
        } else {
            videoSourceButton.setText(R.string.room_video_source_hd);
        }

    }

    /**
     * Before the gift panel is inflated, bambooText is null and this call does nothing.
     */
    public void refreshBambooCount() {
        if (bambooText != null) {
            bambooText .setText( MyApplication.getInstance().getAccount().getUserInfo().bamboos);
        }
    }

    /**
     * Affects only a picker that has already been created. Before the first showDanmuColorPicker
     * call the index is not stored here.
     */
    public void setDanmuColorIndex(int colorIndex) {
        if (danmuColorPicker != null) {
            danmuColorPicker.setSelectedColor(colorIndex);
        }

    }

    /**
     * Called by the source selector. It stores the new index and key, updates the button label and
     * the panel, asks the host to switch streams and restarts the idle check.
     */
    @Override
    public void onVideoStreamChanged(int index, String sourceKey) {
        videoStreamIndex =index;
        videoSourceKey =sourceKey;
        refreshVideoSourceLabel();
        videoSourcePanel.updateSource(videoStreamIndex, videoSourceKey);
        if (roomEventListener != null) {
            roomEventListener.onSwitchVideoStream();
        }
        scheduleInputIdleCheck();
    }

    /**
     * Expects a state with mInfoExtend.roomInfo filled in. The hot-word request is tagged with
     * hotWordsRequestName and the room id, and its reply arrives in onResponse.
     */
    public void onEnterRoom(EnterRoomState state) {
        enterRoomState = state;
        videoSourcePanel.setup(state, this, videoStreamIndex, videoSourceKey);
        roomTitleText .setText(enterRoomState.mInfoExtend.roomInfo.name);
        refreshOnlineCount();
        requestHelper.requestHotWords(hotWordsRequestName, enterRoomState.mRoomId);
    }

    /**
     * The listener is assigned before binding because bindViews calls it. Each call looks up the
     * views again and attaches new listener objects.
     */
    public void setEventListener(OnFullScreenControlListener listener) {
        this.roomEventListener =listener;
        bindViews();
        bindRoomContainer();
    }

    public void requestRoomLoad(String url) {
        roomContainer.loadRoom(url);
    }

    /**
     * Always clears inputPending; the failure toast appears only when toast is true.
     */
    public void onSendFailed(boolean toast) {
        inputPending=false;
        if (toast) {
            ToastUtil.show(R.string.chat_send_failed);
        }
    }

    /**
     * Sets the label text and shows it only when show is true.
     */
    public void setFollowLabel(boolean show, String label) {
        followStateText .setText(label);
        followStateText .setVisibility(show? VISIBLE : GONE);
    }

    /**
     * Does nothing until the gift panel exists.
     */
    public void refreshMaobiCount() {
        if (maobiText != null) {
            maobiText .setText(MyApplication.getInstance().getAccount().getUserInfo().maobi );
        }
    }

    /**
     * Stores the flag that getBambooAvailable returns and switches the image of volumeButton
     * between its active and inactive selectors.
     */
    public void setBambooAvailable(boolean available) {
        bambooAvailable =available;
        if (available) {
            volumeButton.setImageResource(R.drawable.zhu_btn_selector);
        } else {
            volumeButton.setImageResource(R.drawable.zhu_btn_noacitved);
        }

    }

    /**
     * Does nothing before onEnterRoom has supplied a state. The person count is formatted by
     * CountFormatter before display.
     */
    public void refreshOnlineCount() {
        if (enterRoomState != null && onlineCountText !=null) {
            String count = CountFormatter.format(enterRoomState.mInfoExtend.roomInfo.getPersonNum());
             onlineCountText.setText(count);
        }

    }

    public void setDanmuEnabled(boolean enabled) {
        isDanmuOn=enabled;
        // On and off map to two different drawables for the toggle button.
        danmuToggleButton.setImageResource(enabled? R.drawable.danmu_switch_on_btn_selector : R.drawable.danmu_switch_on_btn);
    }

    /**
     * Detaches the dismiss listener first, then releases the popup and drops the reference. Later
     * calls do nothing until popupDialog is assigned again.
     */
    public void dismissPopup() {
        if (popupDialog != null) {
            popupDialog.setOnDismissListener( null);
            popupDialog.release();
            popupDialog = null;
        }

    }

    /**
     * Inflates the gift panel first, because hideInfoPanel can only reveal placeholderView once it
     * exists. It then rebuilds the row, lets the host refresh, and finally writes both counters
     * from the account.
     */
    public void refreshPropsAndCounts() {
        ensureGiftPanel();
        hideInfoPanel();
        refreshGiftList();
        if (roomEventListener != null) {
            roomEventListener.onRefreshMaobiAndBambooFull();
        }

        maobiText .setText( MyApplication.getInstance().getAccount().getUserInfo().maobi);
        bambooText .setText( MyApplication.getInstance().getAccount().getUserInfo().bamboos);
    }

    /**
     * Hides the follow button and shows the unfollow button; setFollowState(true) takes this path.
     */
    public void showFollowButton() {
        followButton.setVisibility( GONE);
         unfollowButton.setVisibility(VISIBLE);
    }

    /**
     * The reverse state: the follow button is visible and the unfollow button is hidden.
     */
    public void showUnfollowButton() {
        followButton.setVisibility( VISIBLE);
        unfollowButton.setVisibility(GONE);
    }

    // Keeps the current source if the room offers it, otherwise falls back to another available one
    public String getAdjustLocalVideoSource() {
        // The fallback order depends on the current key: LD tries LD, SD, HD; SD tries SD, HD, LD;
        // HD tries HD, SD, LD. For example, with SD current and a room offering only LD and HD,
        // the result is HD. The result is an empty string when none is offered or the key matches
        // none of the three constants. enterRoomState must already be set.
        String targetSource = "";
        if (VideoSource.LD == videoSourceKey) {
            if (!enterRoomState.mInfoExtend.videoInfo.hasStream(ShareInfo.LD)) {
                if (!enterRoomState.mInfoExtend.videoInfo.hasStream(ShareInfo.SD)) {
                    if (!enterRoomState.mInfoExtend.videoInfo.hasStream(ShareInfo.HD)) {
                        targetSource = "";
                    } else {
                        targetSource = VideoSource.HD;
                    }
                } else {
                    targetSource = VideoSource.SD;
                }
            } else {
                targetSource = VideoSource.LD;
            }
        } else if (VideoSource.SD == videoSourceKey) {
            if (!enterRoomState.mInfoExtend.videoInfo.hasStream(ShareInfo.SD)) {
                if (!enterRoomState.mInfoExtend.videoInfo.hasStream(ShareInfo.HD)) {
                    if (!enterRoomState.mInfoExtend.videoInfo.hasStream(ShareInfo.LD)) {
                        targetSource = "";
                    } else {
                        targetSource = VideoSource.LD;
                    }
                } else {
                    targetSource = VideoSource.HD;
                }
            } else {
                targetSource = VideoSource.SD;
            }
        } else if (VideoSource.HD == videoSourceKey) {
            if (!enterRoomState.mInfoExtend.videoInfo.hasStream(ShareInfo.HD)) {
                if (!enterRoomState.mInfoExtend.videoInfo.hasStream(ShareInfo.SD)) {
                    if (!enterRoomState.mInfoExtend.videoInfo.hasStream(ShareInfo.LD)) {
                        targetSource = "";
                    } else {
                        targetSource = VideoSource.LD;
                    }
                } else {
                    targetSource = VideoSource.SD;
                }
            } else {
                targetSource = VideoSource.HD;
            }
        }
        return targetSource;
    }


    public boolean getBambooAvailable() {
        return bambooAvailable;
    }

    /**
     * Stamps the activity time and keeps a single InputIdleRunnable queued, rescheduled to run 1 s
     * after the latest call.
     */
    public void scheduleInputIdleCheck() {
        if (hideRunnable == null) {
            hideRunnable = new InputIdleRunnable(this);
        }
        long now = System.currentTimeMillis();
        lastActivityTime = now;
        uiHandler.removeCallbacks(hideRunnable);
        uiHandler.postDelayed(hideRunnable, 1000L);
    }

    /**
     * Rebuilds the gift row only when the gift panel exists and is visible.
     */
    public void refreshGiftListIfVisible() {
        if (placeholderView != null && placeholderView.getVisibility() ==VISIBLE) {
            refreshGiftList();
        }
    }

    /**
     * Uses the same guard and rebuild as refreshGiftListIfVisible.
     */
    public void refreshGiftListOnRedraw() {
        if (placeholderView != null && placeholderView.getVisibility() ==VISIBLE) {
            refreshGiftList();
        }

    }

    /**
     * Hides every panel and also closes the danmu colour picker.
     */
    public void hideAllPanels() {
        mainPanel.setVisibility(GONE);
        videoSourcePanel.setVisibility(GONE);
        secondaryPanel.setVisibility(GONE);
        hideHotWordsPanel();
        hideEmoticonPanel();
        dismissDanmuColorPicker();
        roomContainer.setVisibility(GONE);
    }

    /**
     * Returns true when the main, source, sub, hot-word or room-container view is visible.
     */
    public boolean isAnyPanelVisible() {
        boolean isVisible = mainPanel.getVisibility() ==VISIBLE || videoSourcePanel.getVisibility() ==VISIBLE || secondaryPanel.getVisibility() ==VISIBLE || (hotWordsPanelView != null && hotWordsPanelView.getVisibility() ==VISIBLE) || roomContainer.getVisibility() ==VISIBLE;
        return isVisible;
    }

    public boolean isRoomPanelVisible() {
        return mainPanel.getVisibility() ==VISIBLE && roomContainer.getVisibility() ==VISIBLE;
    }


    public int getVideoStreamIndex() {
        return videoStreamIndex;
    }

    /**
     * Falls back to LD at index 0 and refreshes the button label.
     */
    public void resetVideoSource() {
        videoSourceKey = VideoSource.LD;
        videoStreamIndex =0;
        refreshVideoSourceLabel();
    }

    /**
     * Clears every queued callback, including the idle and off-screen runnables, so none of them
     * runs on a detached view. The static deadline is kept, and bindViews checks it on the next
     * layout.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (uiHandler != null) {
            uiHandler.removeCallbacksAndMessages(null);
        }
        stopFlashAnimation();
    }

    /**
     * The reload button is hidden on error and shown again in onSuccess.
     */
    @Override
    public void onError() {
        reloadButton.setVisibility(GONE);
    }

    /**
     * Acts only on a successful hot-words reply and always returns false. A reply that is not a
     * JSON array fails at beginArray before the clear, so the old list stays. A failure partway
     * through the array leaves the words read so far.
     */
    @Override
    public boolean onResponse(boolean success, String response, String request) {
        if (hotWordsRequestName == request && success) {
            String validResponse = new BaseResponse().getData(response);
            // The data is a JSON array of hot word strings
            try {
                // The data string is turned into bytes and read back through JsonReader using the
                // same HttpUtil.CHARSET.
                ByteArrayInputStream inputStream = new ByteArrayInputStream(validResponse.getBytes(HttpUtil.CHARSET));
                JsonReader jsonReader = new JsonReader(new InputStreamReader(inputStream, HttpUtil.CHARSET));
                jsonReader.beginArray();
                hotWords.clear();
                while (jsonReader.hasNext()) {
                    hotWords.add(jsonReader.nextString());
                }
                jsonReader.endArray();
                // The adapter exists only once ensureHotWordsPanel has run. Before that, the
                // refilled list is picked up when the adapter is built.
                if (hotWordList != null) {
                    hotWordAdapter.notifyDataSetChanged();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    @Override
    public void onSuccess() {
        reloadButton.setVisibility(VISIBLE);
    }

    /**
     * Shows the info row and hides the gift panel if it has been inflated.
     */
    public void showInfoPanel() {
        infoLayout.setVisibility(VISIBLE);
        if (placeholderView != null) {
            placeholderView.setVisibility(GONE);
        }
    }

    /**
     * The reverse of showInfoPanel: hides the info row and reveals the gift panel if it exists.
     */
    public void hideInfoPanel()
    {
        infoLayout.setVisibility(GONE);
        if (placeholderView != null) {
            placeholderView.setVisibility(VISIBLE);
        }

    }

    public boolean isFullscreen() {
        return fullscreenFlag;
    }

    /**
     * Loads the animation once but reattaches the listener on each call, because
     * stopFlashAnimation sets it to null. Clearing the view first restarts the animation from the
     * beginning.
     */
    public void startFlashAnimation() {
        if (flashAnimation == null) {
            flashAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.rotate_anim);
        }
        flashAnimation.setAnimationListener(new FlashAnimationListener(this));
        flashImage.clearAnimation();
        flashImage.startAnimation(flashAnimation);
    }


    /**
     * Switches the buttons, then shows room_follow_success or room_follow_cancelled through
     * ToastUtil with a null first argument.
     */
    public void setFollowState(boolean followed) {
        if (followed) {
            showFollowButton();
        } else {
            showUnfollowButton();
        }

        int messageResId = R.string.room_follow_cancelled;
        if (followed) {
            messageResId = R.string.room_follow_success;
        }

        ToastUtil.show( null, context.getString(messageResId));
    }

    public void setInputState(boolean enabled) {
        inputEnabled =enabled;
    }

    /**
     * Detaches the listener and cancels the animation if it was ever loaded. startFlashAnimation
     * attaches a new listener.
     */
    public void stopFlashAnimation() {
         if(flashAnimation!=null){
             flashAnimation.setAnimationListener(null);
             flashAnimation.cancel();
         }
        flashImage.clearAnimation();
    }


    /**
     * Does nothing if the picker has never been created.
     */
    public void dismissDanmuColorPicker() {
        if (danmuColorPicker != null) {
            danmuColorPicker.dismiss();
        }

    }


}
