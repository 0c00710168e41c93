/*
 * Drives the portrait chat area of a live room: the text input with its send modes, the emotion
 * picker, the fans-team entry, the gift and play buttons, and the overlays stacked above them
 * (combo views, marquees, luck packs, tips). It is built in onCreateView and then fed from outside
 * through setters such as setRoomInfo, setGiftTemplateController, setPkMode and
 * onRoomTempStatusChanged. Each setter stores its value first so that onCreateView can replay it
 * once the views exist. While attached it also takes event-bus events and posts its own. The send
 * mode, the text limits and the keyboard/emotion-panel flags are kept in fields shared by the
 * input listeners, sendMessage and onKeyboardVisibilityChange.
 */
package tv.panda.hudong.xingxiu.liveroom.view.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.io.InputStream;

import javax.inject.Inject;

import tv.panda.hudong.library.bean.BlessingBagData;
import tv.panda.hudong.library.bean.FansBadge;
import tv.panda.hudong.library.bean.HostInfo;
import tv.panda.hudong.library.bean.MyInfo;
import tv.panda.hudong.library.bean.PkHostInfo;
import tv.panda.hudong.library.bean.RoomBaseInfo;
import tv.panda.hudong.library.bean.RoomInfo;
import tv.panda.hudong.library.bean.RoomTempStatusInfo;
import tv.panda.hudong.library.biz.card.CardHelper;
import tv.panda.hudong.library.biz.controller.GiftTemplateController;
import tv.panda.hudong.library.biz.enterani.LevelUserMarqueeLayout;
import tv.panda.hudong.library.biz.enterani.RoomType;
import tv.panda.hudong.library.biz.enterani.SpecialUserMarqueeLayout;
import tv.panda.hudong.library.biz.helper.RoomInfoHelper;
import tv.panda.hudong.library.biz.hero.HeroMessageBoardLayout;
import tv.panda.hudong.library.biz.luckpack.NewLuckPackLayout;
import tv.panda.hudong.library.biz.openbox.OpenBoxDialog;
import tv.panda.hudong.library.biz.openbox.OpenBoxEntranceTipPopWindow;
import tv.panda.hudong.library.biz.quickgift.QuickGiftClickEvent;
import tv.panda.hudong.library.biz.quickgift.QuickGiftLayout;
import tv.panda.hudong.library.biz.quickgift.QuickGiftModel;
import tv.panda.hudong.library.biz.redpacket.RedPacketSendDialog;
import tv.panda.hudong.library.danmu.DanmuSettingsApi;
import tv.panda.hudong.library.danmu.Remain;
import tv.panda.hudong.library.danmu.WorldDanmuResult;
import tv.panda.hudong.library.eventbus.BindPhoneDialogShowEvent;
import tv.panda.hudong.library.eventbus.BlessingBagGetGiftEvent;
import tv.panda.hudong.library.eventbus.FollowHostEvent;
import tv.panda.hudong.library.eventbus.GuideFansEvent;
import tv.panda.hudong.library.eventbus.GuideMsgEvent;
import tv.panda.hudong.library.eventbus.GuideOpenBoxEvent;
import tv.panda.hudong.library.eventbus.KeyBoardEvent;
import tv.panda.hudong.library.eventbus.LuckPackReceiveEvent;
import tv.panda.hudong.library.eventbus.OpenLotBoxEvent;
import tv.panda.hudong.library.eventbus.OpenLotteryEvent;
import tv.panda.hudong.library.eventbus.RefreshTokenEvent;
import tv.panda.hudong.library.eventbus.XYEventBus;
import tv.panda.hudong.library.logger.HDLogger;
import tv.panda.hudong.library.model.XYMsg;
import tv.panda.hudong.library.net.api.Api;
import tv.panda.hudong.library.net.rxjava.observer.XYObserver;
import tv.panda.hudong.library.statistic.DotUtil;
import tv.panda.hudong.library.ui.HeadlineLuckPackLayout;
import tv.panda.hudong.library.ui.KeyboardLayout;
import tv.panda.hudong.library.ui.dialog.FansTeamLiveRoomDialog;
import tv.panda.hudong.library.ui.recycler.adapter.EmotionPagerAdapter;
import tv.panda.hudong.library.utils.DataPreferences;
import tv.panda.hudong.library.utils.PxUtil;
import tv.panda.hudong.library.utils.Utils;
import tv.panda.hudong.library.view.BaseFragment;
import tv.panda.hudong.xingxiu.R;
import tv.panda.hudong.xingxiu.liveroom.combo.ComboBitmaps;
import tv.panda.hudong.xingxiu.liveroom.combo.ComboView;
import tv.panda.hudong.xingxiu.liveroom.combo.GiftComboBitmaps;
import tv.panda.hudong.xingxiu.liveroom.combo.PKComboLayout;
import tv.panda.hudong.xingxiu.liveroom.danmusetting.DanmuMode;
import tv.panda.hudong.xingxiu.liveroom.danmusetting.DanmuSettingPanel;
import tv.panda.hudong.xingxiu.liveroom.danmusetting.ModeSelection;
import tv.panda.hudong.xingxiu.liveroom.danmusetting.ModeSelectionHolder;
import tv.panda.hudong.xingxiu.liveroom.danmusetting.ModeSelectionWrapper;
import tv.panda.hudong.xingxiu.liveroom.di.DaggerChatFragmentComponent;
import tv.panda.hudong.xingxiu.liveroom.di.module.ChatModule;
import tv.panda.hudong.xingxiu.liveroom.state.SelectionState;
import tv.panda.hudong.xingxiu.liveroom.state.VisibilityState;
import tv.panda.hudong.xingxiu.liveroom.highenergy.PortraitHighEnergyView;
import tv.panda.hudong.xingxiu.liveroom.presenter.ChatPresenter;
import tv.panda.hudong.xingxiu.liveroom.view.BlessingBagView;
import tv.panda.hudong.xingxiu.liveroom.view.PlayFunctionView;
import tv.panda.hudong.xingxiu.liveroom.view.adapter.EmotionDotAdapter;
import tv.panda.hudong.xingxiu.liveroom.view.dialog.HeroInfoDialog;
import tv.panda.hudong.xingxiu.liveroom.view.emoticon.BaselineImageSpan;
import tv.panda.hudong.xingxiu.liveroom.view.fragment.callback.FragmentCallback;
import tv.panda.hudong.xingxiu.liveroom.view.widget.ChatMsgLayout;
import tv.panda.hudong.xingxiu.liveroom.view.widget.LiveRoomLayout;
import tv.panda.hudong.xingxiu.liveroom.view.widget.LuckPackLayout;
import tv.panda.utils.GsonUtils;
import tv.panda.utils.ToastUtil;
import tv.panda.videoliveplatform.AppServices;
import tv.panda.videoliveplatform.api.PlayerService;
import tv.panda.videoliveplatform.model.RoomTokenInfo;

/**
 * 直播间聊天界面
 */

@SuppressWarnings("ConstantConditions")
public class ChatFragment extends BaseFragment
        implements View.OnClickListener, BlessingBagView{

    /**
     * Only newInstance runs the injection. An instance built any other way keeps this null, which
     * is why every use checks it first.
     */
    @Inject
    ChatPresenter chatService;

    /**
     * Inflated once and cached. Later onCreateView calls reuse it and skip the view setup block.
     */
    private View rootView;
    private KeyboardLayout keyboardLayout;
    private View sendPanelLayout;
    private ImageButton sendButton;
    /**
     * Opens the send-mode popup. Its selected state also marks that popup as open, and the click
     * handler uses that state to ignore further taps.
     */
    private ImageButton highEnergyCheckBox;
    private TextView unloginText;
    private EditText contentEdit;
    /**
     * Kept even before the views exist, so that onCreateView can apply it later. The getXid,
     * getRoomId, getHostId and getHostNickname helpers all read through it.
     */
    private RoomBaseInfo roomBaseInfo;
    /**
     * The last status pushed in through onRoomTempStatusChanged. It may be null.
     */
    private RoomTempStatusInfo roomTempStatus;
    private View bottomLayout, bottomHandleBar;
    private ImageButton emotionFansTeamButton;
    private ImageButton playButton;
    /**
     * Public so that callers outside can check whether the emotion panel is showing. Its
     * visibility is the state that onClick and the touch handlers branch on.
     */
    public View emotionContainer;
    private ViewPager emotionPager;
    /**
     * The PK pair is cached here so that onCreateView can replay setPkHostInfo once the combo and
     * message views exist.
     */
    private PkHostInfo pkHostInfo;
    private PkHostInfo pkGuestInfo;
    /**
     * Stored so that setPkMode only toggles the quick-gift strip once a model has been given.
     */
    private QuickGiftModel quickGiftModel;
    //ui begin
    private QuickGiftLayout quickGiftLayout;
    /**
     * May arrive before or after the views are built. Both setGiftTemplateController and
     * onCreateView hand it to the child views.
     */
    private GiftTemplateController giftTemplateController;

    private RecyclerView emotionDotRecycler;
    private EmotionPagerAdapter emotionPagerAdapter;
    private LevelUserMarqueeLayout levelUserMarquee;
    /**
     * Created lazily by ensureOpenBoxDialog from setRoomInfo. Until then, the play button, the
     * gift-pack and turntable updates and OpenLotteryEvent all do nothing.
     */
    private HeroInfoDialog giftEntryDialog;
    /**
     * Created on the first setRoomInfo call made while the views exist. After that it only gets
     * the host id updated.
     */
    private RedPacketSendDialog redPacketDialog;
    private SpecialUserMarqueeLayout specialMarquee;
    private ComboView comboView;
    private View comboContainer;
    private PKComboLayout pkComboLayout;
    private PortraitHighEnergyView highEnergyView;
    /**
     * Replaced with a new window each time showOpenBoxTip runs. onPlayButtonClick dismisses
     * whichever is current.
     */
    private OpenBoxEntranceTipPopWindow openBoxTipWindow;
    private TextView moreNewText;
    private FrameLayout playContainer;
    private ImageButton giftButton;
    private HeroMessageBoardLayout heroMessageBoard;
    /**
     * Public, like the three NewLuckPackLayout fields below, so that code outside can reach the
     * luck-pack views directly.
     */
    public LuckPackLayout luckPackLayout;
    public NewLuckPackLayout bambooLuckPack;
    public NewLuckPackLayout propLuckPack;
    public NewLuckPackLayout yylLuckPack;
    //ui end

    //status begin
    private String blessingStep;
    /**
     * Cached so that onCreateView can apply it through setPkMode once the combo views exist.
     */
    private boolean isPkMode;
    /**
     * Character limit in WORLD and HIGH_ENERGY modes. The text watcher, the mode-change handler
     * and emotion insertion all enforce it.
     */
    private int worldMaxLength = 20;
    /**
     * Limit in NORMAL mode. Only emotion insertion checks it; the text watcher does not cap NORMAL
     * input.
     */
    private int normalMaxLength = 50;
    /**
     * True while the emotion panel has hidden the overlays. While set, keyboard show/hide signals
     * in onKeyboardVisibilityChange are ignored.
     */
    private boolean keyboardHidden = false;
    /**
     * Makes the open-box guide message fire at most once per fragment instance.
     */
    private boolean shouldShowOpenBoxGuide = true;
    /**
     * Current send mode. It selects the length limit, the hint and the branch taken in
     * sendMessage, and it is shared with the popup and with ModeSelectionWrapper events.
     */
    private DanmuMode sendMode = DanmuMode.NORMAL;
    /**
     * The last openbox entry from the room status. GuideOpenBoxEvent opens a dialog with it.
     */
    private RoomTempStatusInfo.OpenBox openBox;
    /**
     * Set only when the host context implements FragmentCallback, and cleared on detach.
     */
    private FragmentCallback liveRoomCallback;
    /**
     * Countdown supplied with the last mode change. showTimer updates it only when it is non-null.
     */
    @Nullable
    private Remain remain;
    //status end

    private ChatMsgLayout chatMsgLayout;
    /**
     * The send-mode popup currently built by the high-energy button. A new one is created on each
     * accepted click.
     */
    private tv.panda.hudong.xingxiu.liveroom.danmusetting.PortraitDanmuSettingPanel highEnergyPopup;


    /**
     * The factory runs injection right after construction, so chatService is only set on instances
     * made through here.
     */
    public static ChatFragment newInstance() {
        ChatFragment fragment = new ChatFragment();
        fragment.injectDependencies();
        return fragment;
    }

    /**
     * Builds the component with a ChatModule bound to this fragment and injects chatService.
     */
    private void injectDependencies() {
        DaggerChatFragmentComponent.builder()
                .chatModule(new ChatModule(this))
                .build()
                .inject(this);
    }

    /**
     * Logs the lifecycle step before calling the superclass.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        HDLogger.t("ChatFragment").d("onCreate");
        super.onCreate(savedInstanceState);
        PxUtil.dip2px(getContext(), 46.0F);
    }


    /**
     * Returns the cached rootView on later calls. The room info, the gift template controller and
     * the play/gift/quick-gift button bindings are still applied on every call.
     */
    @NonNull
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Everything inside this block runs only on the first inflation.
        if (rootView == null) {
            // Registers a touch listener on the activity's live room layout so that taps above the
            // chat bottom bar close the keyboard and the emotion panel.
            if (getActivity() != null) {
                LiveRoomLayout liveRoomLayout = (LiveRoomLayout) getActivity().findViewById(R.id.live_room_layout);
                liveRoomLayout.addTouchListener(event -> handleTouchOutside(liveRoomLayout, event));
            }

            rootView = inflater.inflate(R.layout.xx_fragment_chat, container, false);

            keyboardLayout = (KeyboardLayout) rootView.findViewById(R.id.chat_container);

            // Keyboard show/hide notifications from the container are routed to
            // onKeyboardStateChanged.
            keyboardLayout.setOnKeyBoardStateListener(state -> onKeyboardStateChanged(state));

            //粉丝团ic
            emotionFansTeamButton = (ImageButton) rootView.findViewById(R.id.chat_emotion_fans_team_btn);
            emotionFansTeamButton.setImageResource(R.drawable.xx_fans_team_liveroom_entrance);
            emotionFansTeamButton.setOnClickListener(this);

            bottomLayout = rootView.findViewById(R.id.chat_bottom_layout);
            bottomHandleBar = rootView.findViewById(R.id.chat_bottom_handle_bar);
            sendButton = (ImageButton) rootView.findViewById(R.id.chat_send_btn);

            sendButton.setOnClickListener(this);
            rootView.findViewById(R.id.emotion_send_btn).setOnClickListener(this);

            sendPanelLayout = rootView.findViewById(R.id.chat_send_panel_layout);
            highEnergyCheckBox = (ImageButton) rootView.findViewById(R.id.chat_high_energy_cb);

            // Tapping the high-energy button opens the send-mode popup after checking that the
            // user is logged in. Taps are ignored while the button is still selected.
            highEnergyCheckBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The button stays selected while the popup is open and for 300 ms after it
                    // closes, so this early return drops repeat taps in that time.
                    if (getContext() == null || getActivity() == null || highEnergyCheckBox.isSelected()) {
                        return;
                    }

                    PlayerService accountService = getAccountService4();
                    if (accountService == null) {
                        return;
                    }
                    // A user who is not logged in has the stale login cleared and is sent to
                    // login; no popup is opened.
                    if (!accountService.isLoggedIn()) {
                        accountService.clearLogin();
                        if (getActivity() != null) {
                            accountService.login(getActivity());
                        }
                        return;
                    }
                    setSendPanelActive(true);
                    highEnergyCheckBox.setSelected(true);
                    // Built with the current mode so the popup starts with that mode selected.
                    highEnergyPopup = new tv.panda.hudong.xingxiu.liveroom.danmusetting.PortraitDanmuSettingPanel(getContext(), sendMode, getXid(), getHostId());
                    highEnergyPopup.setModeListener(new DanmuSettingPanel.ModeChangeListener() {
                        @Override
                        public void onModeChanged(DanmuMode mode, Remain remain) {
                            // Ignores callbacks when the popup reference has been cleared.
                            if (highEnergyPopup == null) return;
                            sendMode = mode;
                            ChatFragment.this.remain = remain;
                            updateSendHint();
                            // Entering a capped mode may leave text longer than worldMaxLength, so
                            // the surplus is cut here. NORMAL keeps the text unchanged.
                            switch (sendMode) {
                                case NORMAL:
                                    break;
                                case WORLD:
                                case HIGH_ENERGY:
                                    Editable oldEditable = contentEdit.getText();
                                    int oldEditLength = oldEditable.length();
                                    // Example: with a 25-character text and no emotion crossing
                                    // position 20, characters 20 to 24 are removed.
                                    if (oldEditLength > worldMaxLength) {
                                        try {
                                            int start = worldMaxLength;
                                            //容错处理，截断时如果表情跨越字数上限，需要把整个表情移除
                                            BaselineImageSpan[] spans = oldEditable.getSpans(0, oldEditable.length(), BaselineImageSpan.class);
                                            // Any emotion span that starts before the limit and
                                            // ends at or after it moves the cut back to its start.
                                            // For a span at 18 to 21, the cut begins at 18 and the
                                            // whole image goes.
                                            for (BaselineImageSpan span : spans) {
                                                int spanStart = oldEditable.getSpanStart(span);
                                                int spanEnd = oldEditable.getSpanEnd(span);
                                                //当表情跨越当前字数的左边光标时，需要获取表情的头游标，替换表情
                                                if (spanStart < worldMaxLength && spanEnd >= worldMaxLength) {
                                                    start = spanStart;
                                                    break;
                                                }
                                            }
                                            oldEditable.replace(start, oldEditLength, "");
                                            // Keeps the cursor where it was, clamped to the new
                                            // end, because setText would otherwise reset it.
                                            int editStart = contentEdit.getSelectionStart();
                                            if (editStart > oldEditable.length()) {
                                                editStart = oldEditable.length();
                                            }
                                            contentEdit.setText(oldEditable);
                                            contentEdit.setSelection(editStart);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    break;
                                default:
                                    break;
                            }
                            // Broadcasts the chosen mode together with the current text so that
                            // other listeners can mirror the input.
                            XYEventBus.getEventBus().post(new ModeSelectionHolder(new ModeSelection(mode, contentEdit.getText().toString())));
                        }
                    });
                    highEnergyPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            // The reset is delayed 300 ms, so during that time the selected-state
                            // guard above still ignores taps on the button.
                            highEnergyCheckBox.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    setSendPanelActive(false);
                                    highEnergyCheckBox.setSelected(false);
                                }
                            }, 300L);
                        }
                    });
                    highEnergyPopup.show(rootView);
                    // Hides the soft keyboard while the popup is shown.
                    onReset();
                }
            });

            unloginText = (TextView) rootView.findViewById(R.id.chat_unlogin_tv);
            // Builds the prompt for logged-out users, with its first word tinted #1CD39B. Tapping
            // it starts login.
            SpannableStringBuilder ssb = new SpannableStringBuilder();
            SpannableStringBuilder colorSsb = new SpannableStringBuilder("登录");
            colorSsb.setSpan(new ForegroundColorSpan(Color.parseColor("#1CD39B")), 0, colorSsb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssb.append(colorSsb);
            ssb.append("发个弹幕呗~");
            unloginText.setText(ssb);
            unloginText.setOnClickListener(v -> onUnloginTextClick(v));

            // Shows or hides that prompt according to the current login state.
            updateLoginState();

            contentEdit = (EditText) rootView.findViewById(R.id.chat_content_et);
            // The listener returns false, so the EditText still handles the touch; on finger-up it
            // also closes the emotion panel.
            contentEdit.setOnTouchListener((v, event) -> onEmotionAreaTouch(v, event));

            contentEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // In WORLD and HIGH_ENERGY modes, any insertion that pushes the text past
                    // worldMaxLength is trimmed back to the limit. NORMAL input is not capped
                    // here.
                    switch (sendMode) {
                        case NORMAL:
                            break;
                        case WORLD:
                        case HIGH_ENERGY:
                            // Only insertions are checked. Deletions (count 0) can never exceed
                            // the limit.
                            if (count > 0) {
                                int newEditLength = s.length();
                                if (newEditLength > worldMaxLength) {
                                    try {
                                        Editable oldEditable = contentEdit.getText();
                                        int overLength = newEditLength - worldMaxLength;
                                        // Example: 18 characters plus 5 pasted at 18 gives 23, so
                                        // overLength is 3. Since 5 > 3, the range 20 to 23 is
                                        // removed and 2 of the new characters stay. If the text
                                        // was already over the limit, the whole insertion is
                                        // dropped instead.
                                        if (count > overLength) {
                                            //移除新输入字符中超出的部分
                                            oldEditable.replace(start + count - overLength, start + count, "");
                                        } else {
                                            //移除新输入部分
                                            oldEditable.replace(start, start + count, "");
                                        }
                                        int selectStart = contentEdit.getSelectionStart();
                                        if (selectStart > oldEditable.length()) {
                                            selectStart = oldEditable.length();
                                        }
                                        // setText runs this watcher again, but the text is now at
                                        // the limit, so the nested call changes nothing.
                                        contentEdit.setText(oldEditable);
                                        contentEdit.setSelection(selectStart);
                                        ToastUtil.show(getContext(), "您输入过长");
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                            break;
                        default:
                            break;
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Walks backwards so that removing a newline does not shift the characters
                    // still to be checked. Editing here fires the watcher again, and that pass
                    // finds no newlines.
                    try {
                        String enter = "\n";
                        for (int i = s.length(); i > 0; i--) {
                            if (s.subSequence(i - 1, i).toString().equals(enter)) {
                                s.replace(i - 1, i, "");
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // The send button's selected state shows whether there is any text to send.
                    sendButton.setSelected(!TextUtils.isEmpty(s.toString()));
                    XYEventBus.getEventBus().post(new ModeSelectionHolder(new ModeSelection(sendMode, contentEdit.getText().toString())));
                }
            });

            // Enter key-up events from the input go to onEditorAction, which sends the message.
            contentEdit.setOnEditorActionListener((v, actionId, event) -> onEditorAction(v, actionId, event));
            contentEdit.requestFocus();

            //表情 Group 开始
            emotionContainer = rootView.findViewById(R.id.emotion_container);

            // A horizontal row of page-indicator dots for the emotion pager.
            emotionDotRecycler = (RecyclerView) rootView.findViewById(R.id.emotion_dot_rv);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            emotionDotRecycler.setLayoutManager(layoutManager);

            final EmotionDotAdapter dotAdapter = new EmotionDotAdapter(getContext());
            emotionDotRecycler.setAdapter(dotAdapter);

            emotionPager = (ViewPager) rootView.findViewById(R.id.emotion_pager);

            emotionPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // Moves the highlighted dot to the page that was just selected.
                    dotAdapter.setSelectedIndex(position);
                    dotAdapter.notifyDataSetChanged();
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });

            emotionPagerAdapter = new EmotionPagerAdapter(new EmotionPagerAdapter.OnBackClickListener() {
                @Override
                public void onBackClick() {
                    // Backspace in the panel sends a synthetic DEL down/up pair, so the EditText
                    // deletes exactly as a keyboard backspace would, including whole emotion
                    // spans.
                    KeyEvent keyEventDown = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
                    KeyEvent keyEventUp = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL);
                    contentEdit.onKeyDown(KeyEvent.KEYCODE_DEL, keyEventDown);
                    contentEdit.onKeyUp(KeyEvent.KEYCODE_DEL, keyEventUp);
                }

                @Override
                public void onEmotionClick(String[] emo) {
                    Editable oldEditable = contentEdit.getText();
                    // At most five emotion image spans are allowed in the text; further picks are
                    // ignored.
                    if (oldEditable.length() > 0) {
                        //目前最多发五个表情
                        BaselineImageSpan[] spans = oldEditable.getSpans(0, oldEditable.length(), BaselineImageSpan.class);
                        if (spans != null && spans.length >= 5) return;
                    }
                    int oldEditLength = oldEditable.length();
                    // emo[1] is the text put into the input, followed by a space; emo[0] names the
                    // image file under the face/ assets folder.
                    String key = emo[1] + " ";
                    int start = contentEdit.getSelectionStart();
                    int end = contentEdit.getSelectionEnd();

                    int maxlenth = normalMaxLength;
                    switch (sendMode) {
                        case NORMAL:
                            maxlenth = normalMaxLength;
                            break;
                        case WORLD:
                        case HIGH_ENERGY:
                            maxlenth = worldMaxLength;
                            break;
                        default:
                            break;
                    }
                    // The new length is the old length plus the inserted text minus the replaced
                    // selection. Example: in NORMAL mode, 46 characters plus a 6-character key
                    // with no selection gives 52 > 50, so nothing is inserted.
                    if (oldEditLength + key.length() - end + start > maxlenth) {
                        return;
                    }
                    // The text goes in first, so that the image span below can be laid over its
                    // characters.
                    oldEditable.replace(start, end, key);
                    if (oldEditable instanceof SpannableStringBuilder) {
                        try {
                            SpannableStringBuilder editable = (SpannableStringBuilder) oldEditable;
                            InputStream inputStream = getContext().getAssets().open("face/" + emo[0]);
                            Drawable emoDrawable = new BitmapDrawable(contentEdit.getResources(), BitmapFactory.decodeStream(inputStream));
                            inputStream.close();
                            int emoSize = contentEdit.getResources().getDimensionPixelSize(R.dimen.xx_input_emotion_eight);
                            // Scales the image to the fixed height while keeping its aspect ratio.
                            // Example: a 64x48 image with a height of 24 px becomes 32x24.
                            emoDrawable.setBounds(0, 0, emoDrawable.getIntrinsicWidth() * emoSize / emoDrawable.getIntrinsicHeight(), emoSize);
                            BaselineImageSpan span = new BaselineImageSpan(emoDrawable);
                            // The span covers only the emo[1] text, not the trailing space, so the
                            // space stays as a visible gap after the image.
                            editable.setSpan(span, start, start + emo[1].length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
            });

            emotionPager.setAdapter(emotionPagerAdapter);
            //表情 Group 结束

            highEnergyView = (PortraitHighEnergyView) rootView.findViewById(R.id.chat_high_energy_view);

            comboView = (ComboView) rootView.findViewById(R.id.chat_combo_view);
            comboContainer = rootView.findViewById(R.id.combo_container);
            pkComboLayout = (PKComboLayout) rootView.findViewById(R.id.chat_pk_combo_view);
            heroMessageBoard = (HeroMessageBoardLayout) rootView.findViewById(R.id.layout_hero_message_board);
            // Replays PK state that may have been set before the views existed.
            setPkMode(isPkMode);
            setPkHostInfo(pkHostInfo,pkGuestInfo);

            chatMsgLayout = (ChatMsgLayout) rootView.findViewById(R.id.chat_msg_layout);

            luckPackLayout = (LuckPackLayout) rootView.findViewById(R.id.luck_pack_view);
            // Gives the luck-pack layout a way to check whether the headline luck pack is
            // currently not showing.
            luckPackLayout.setIsShowFunc(() -> isHeadlineLuckPackHidden());

            bambooLuckPack = (NewLuckPackLayout) rootView.findViewById(R.id.layout_bamboo_luck_pack);
            bambooLuckPack.setPackImageResource(R.drawable.hd_new_luck_pack_entry_pack_bamboo);
            bambooLuckPack.setCloseImageResource(R.drawable.hd_new_luck_pack_entry_close_xx);

            propLuckPack = (NewLuckPackLayout) rootView.findViewById(R.id.layout_prop_luck_pack);
            propLuckPack.setPackImageResource(R.drawable.hd_new_luck_pack_entry_pack);
            propLuckPack.setCloseImageResource(R.drawable.hd_new_luck_pack_entry_close_xx);

            yylLuckPack = (NewLuckPackLayout) rootView.findViewById(R.id.layout_yyl_luck_pack);
            yylLuckPack.setPackImageResource(R.drawable.hd_new_luck_pack_entry_pack_yyl);
            yylLuckPack.setCloseImageResource(R.drawable.hd_new_luck_pack_entry_close_xx);

            specialMarquee = (SpecialUserMarqueeLayout) rootView.findViewById(R.id.special_marquee_layout);
            specialMarquee.setRoomType(RoomType.XINGXIU_LIVE_ROOM);
            // Taps on a special-user marquee animation open that user's card.
            specialMarquee.setOnAnimationClickListener((view, userId, roomId) -> showUserCardDialog(view, userId, roomId));

            levelUserMarquee = (LevelUserMarqueeLayout) rootView.findViewById(R.id.level_user_marquee_layout);
            // Taps on a level-user marquee open a card, passing the marquee text in the user id
            // position.
            levelUserMarquee.setOnAnimationClickListener((view, text, roomId) -> showUserCardDialogLegacy(view, text, roomId));
        }
        // Applies room info that arrived before the view was created, and reapplies it on later
        // calls.
        if (roomBaseInfo != null) {
            setRoomInfo(roomBaseInfo);
        }
        // Hands a controller that arrived earlier to the views it could not reach at that time.
        if (giftTemplateController != null) {
            chatMsgLayout.setGiftTemplateController(giftTemplateController);
            comboView.setGiftTemplateController(giftTemplateController);
            pkComboLayout.setGiftTemplateController(giftTemplateController);
        }
        //play button
        playButton = (ImageButton) rootView.findViewById(R.id.chat_play_btn);
        playButton.setOnClickListener(this);
        moreNewText = (TextView)rootView.findViewById(R.id.txt_more_new);

        quickGiftLayout = (QuickGiftLayout) rootView.findViewById(R.id.quick_gift_layout);
        quickGiftLayout.setOnClickListener(this);
        giftButton = (ImageButton) rootView.findViewById(R.id.img_gift);
        giftButton.setOnClickListener(this);
        playContainer = (FrameLayout) rootView.findViewById(R.id.fl_chat_play);
        return rootView;
    }

    /**
     * Acts only on a finger-down in portrait orientation above the chat bottom bar: it closes a
     * visible emotion panel and hides the soft keyboard.
     */
    private void handleTouchOutside(LiveRoomLayout layout, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN
                && getActivity() != null
                && getActivity().getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                && event.getY() < layout.getHeight() - bottomLayout.getHeight()
                ) {
            if (emotionContainer.getVisibility() != View.GONE) {
                setEmotionPanelVisible(false);
            }
            onReset();
        }
    }

    /**
     * Ignored unless the fragment is resumed and visible to the user. Otherwise the event is
     * forwarded on the bus and used to toggle the overlays.
     */
    private void onKeyboardStateChanged(byte newState) {
        if (isResumed() && getUserVisibleHint()) {
            XYEventBus.getEventBus().post(new KeyBoardEvent(newState));
            onKeyboardVisibilityChange(newState);
            //-2: 软键盘收起，-3: 软键盘弹出
            if (newState == -2) {
                // The fans-team icon comes back only if the emotion panel is not what took the
                // keyboard's place.
                if (emotionContainer.getVisibility() == View.GONE) {
                    //切换为粉丝团ic
                    emotionFansTeamButton.setImageResource(R.drawable.xx_fans_team_liveroom_entrance);
                }
            } else if (newState == -3) {
                emotionFansTeamButton.setImageResource(R.drawable.xx_chat_tab_emotion_ic);
            }
        }
    }

    /**
     * Only acts when the user is logged out: it records a statistics dot, clears the stale login
     * and opens login.
     */
    private void onUnloginTextClick(View v) {
        PlayerService accountService = getAccountService4();
        if (accountService != null && !accountService.isLoggedIn()) {
            //登录跟踪统计
            DotUtil.dot(getContext(), "xxzbj0001", 1);
            accountService.clearLogin();
            if (getActivity() != null) {
                accountService.login(getActivity());
            }
        }
    }

    /**
     * Closing the emotion panel on finger-up hands the input back to the soft keyboard.
     */
    @SuppressLint("ClickableViewAccessibility")
    private boolean onEmotionAreaTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            setEmotionPanelVisible(false);
        }
        return false;
    }

    /**
     * Returns false for a null event, as some editor actions deliver no key event, so the default
     * handling runs. Any real key event is consumed, and only the key-up of Enter sends.
     */
    final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean handled = true;
        if (event == null) {
            handled = false;
        } else if (KeyEvent.ACTION_UP == event.getAction()) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_ENTER:
                    sendMessage();
                    break;
            }
        }
        return handled;
    }

    /**
     * Defaults to true when detached, so the luck pack treats the headline pack as not showing.
     */
    final boolean isHeadlineLuckPackHidden() {
        if (getActivity() != null) {
            return ((HeadlineLuckPackLayout) getActivity().findViewById(R.id.hlp_headline_luck_pack)).isNotShow();
        }
        return true;
    }

    /**
     * Opens a user card for the given user id and room.
     */
    static void showUserCardDialog(final View view, final String userId, final String roomId) {
        CardHelper.get().startUserCardDialog(view.getContext(), userId, roomId, false, "1");
    }


    /**
     * Forwards the marquee text as the user-id argument of the same card call.
     */
    static void showUserCardDialogLegacy(final View view, final String text, final String roomId) {
        CardHelper.get().startUserCardDialog(view.getContext(), text, roomId, false, "1");
    }


    /**
     * Switches the send button icon and the panel highlight between high-energy and normal styles,
     * and records a statistics dot for each switch.
     */
    private void setSendPanelActive(boolean active) {
        if (active) {
            DotUtil.dot(getContext(), "xxzbj0013", 0);
            sendButton.setImageResource(R.drawable.xx_selector_chat_tab_send_high_energy_ic);
            sendPanelLayout.setSelected(true);
            Editable editable = contentEdit.getText();
            // When activating, the send button's selected state is recomputed from the current
            // text, matching what the text watcher keeps up.
            sendButton.setSelected(!TextUtils.isEmpty(editable.toString()));
        } else {
            DotUtil.dot(getContext(), "xxzbj0013", 1);
            sendButton.setImageResource(R.drawable.xx_selector_chat_tab_send_ic);
            sendPanelLayout.setSelected(false);
        }
    }

    /**
     * Refreshes the login prompt each time the fragment resumes, and reloads the user's own info
     * only when the fragment is the visible page.
     */
    @Override
    public void onResume() {
        super.onResume();
        updateLoginState();
        if (getUserVisibleHint()) {
            if (chatService != null) {
                chatService.loadMyInfo(getContext(), getXid(), getHostId(), "1", getRoomId());
            }
        }
    }

    /**
     * Hides the keyboard and the emotion panel so that neither is left open when the user comes
     * back.
     */
    @Override
    public void onPause() {
        super.onPause();
        onReset();
        setEmotionPanelVisible(false);
    }

    /**
     * Requires login first, then a bound phone, and only then dispatches on the send mode. The
     * input is cleared after any dispatch attempt, without waiting for the request result.
     */
    private void sendMessage() {
        PlayerService accountService = getAccountService4();
        if (accountService != null) {
            if (!accountService.isLoggedIn()) {
                accountService.login(getContext());
            } else if (RoomInfoHelper.isUnBindPhone()) {
                XYEventBus.getEventBus().post(new BindPhoneDialogShowEvent(R.string.dialog_bind_phone_comment_dialog));
            } else {
                String content = contentEdit.getText().toString();
                if (chatService != null) {
                    switch (sendMode) {
                        case NORMAL:
                            chatService.sendChatMessage(getContext(), content, getXid());
                            // Only NORMAL mode also closes the keyboard and the emotion panel
                            // after sending; the other modes leave the input open.
                            onReset();
                            setEmotionPanelVisible(false);
                            break;
                        case WORLD:
                            sendWorldMessage2(content);
                            break;
                        case HIGH_ENERGY:
                            chatService.sendConMessage(getContext(), getXid(), content, getHostId());
                            break;
                        default:
                            break;
                    }
                }
                contentEdit.setText(null);
            }
        }
    }
    /**
     * Rejects null or whitespace-only content with a toast. Otherwise it posts the world message
     * directly through the danmu API with the account token, or an empty token when none is
     * stored.
     */
    private void sendWorldMessage2(String content) {
        if (content == null) {
            ToastUtil.show(getContext(), "消息不能为空");
        } else if (TextUtils.isEmpty(content.trim())) {
            ToastUtil.show(getContext(), "消息不能为空");
        } else {
            final PlayerService accountService = getAccountService4();
            if (accountService != null) {
                RoomTokenInfo tokenInfo = accountService.getTokenInfo();
                String token = tokenInfo != null ? tokenInfo.strToken : "";
                Api.getService(DanmuSettingsApi.class).sendWorldMessage(getXid(), getHostId(), content, token, "2").startSub(new XYObserver<WorldDanmuResult>() {
                    @Override
                    public void onSuccess(WorldDanmuResult result) {

                    }

                    @Override
                    public void onApiError(int code, String apiError, String errMsg) {
                        super.onApiError(code, apiError, errMsg);
                        // Code 200 forces a fresh login, and code 801 asks for a token refresh
                        // over the bus. Any other code shows the server message, or the default
                        // failure text when the server sent none.
                        if (code == 200) {
                            if (accountService != null) {
                                accountService.clearLogin();
                                accountService.login(ChatFragment.this.getContext());
                            }
                            ToastUtil.show(ChatFragment.this.getContext(), "请重新登录");
                        } else if (code == 801) {
                            XYEventBus.getEventBus().post(new RefreshTokenEvent());
                        } else {
                            if (TextUtils.isEmpty(apiError)) {
                                apiError = ChatFragment.this.getContext().getString(R.string.xx_sendmsg_send_world_msg_fail);
                            }
                            ToastUtil.show(ChatFragment.this.getContext(), apiError);
                        }
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        super.onFailure(e);
                        // Network or other failures always show the default world-message failure
                        // text.
                        ToastUtil.show(ChatFragment.this.getContext(), ChatFragment.this.getContext().getString(R.string.xx_sendmsg_send_world_msg_fail));
                    }
                });
            }
        }
    }


    /**
     * Registers for bus events as soon as the fragment is attached, so onEventMainThread handlers
     * may run before the view exists.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if(context instanceof FragmentCallback){
            liveRoomCallback = (FragmentCallback) context;
        }
        XYEventBus.getEventBus().register(this);
    }

    /**
     * Frees the shared combo bitmap caches and stops bus delivery. It also drops the callback so
     * the activity is not held after detach.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        GiftComboBitmaps.getInstance().clear();
        ComboBitmaps.getInstance().clear();
        XYEventBus.getEventBus().unregister(this);
        if (giftEntryDialog != null) {
            giftEntryDialog.refresh();
        }
        liveRoomCallback = null;
    }

    /**
     * One handler serves the gift, fans-team/emotion, both send buttons and the play button, keyed
     * by view id.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.img_gift) {
            DotUtil.dot(getContext(), "xxzbj0003", 0);
            // Opens gift selection over the bus and closes the emotion panel so the two do not
            // overlap.
            XYEventBus.getEventBus().post(new SelectionState(true));
            if(emotionContainer.getVisibility() == View.VISIBLE) {
                setEmotionPanelVisible(false);
            }
        } else if (id == R.id.chat_emotion_fans_team_btn) {
            // This button has three roles depending on state: it opens emotions while the keyboard
            // is up, opens the fans-team dialog when neither is showing, and closes the emotion
            // panel when it is open.
            PlayerService accountService = getAccountService4();
            int visibility = emotionContainer.getVisibility();
            boolean isVisibleSoftKeyboard = keyboardLayout.isShowKeyboard();

            if (visibility == View.GONE && isVisibleSoftKeyboard) {
                if (accountService != null && !accountService.isLoggedIn()) {
                    accountService.login(getContext().getApplicationContext());
                } else {
                    onReset();
                    setEmotionPanelVisible(true);
                }
            } else if (visibility == View.GONE && !isVisibleSoftKeyboard) {
                DotUtil.dot(getContext(), "fstxx0001", 0);
                showFansTeamDialog();
                if (fansTeamPanel != null && fansTeamPanel.isShowing()) {
                    fansTeamPanel.dismissIfShowing();
                }
            } else {
                if (accountService != null && !accountService.isLoggedIn()) {
                    accountService.login(getContext().getApplicationContext());
                } else {
                    setEmotionPanelVisible(false);
                }
            }
        } else if (id == R.id.chat_send_btn || id == R.id.emotion_send_btn) {
            sendMessage();
        } else if(id == R.id.chat_play_btn) {
            DotUtil.dot(getContext(), "gbxx1003", 0);
            onPlayButtonClick();
        }
    }

    private tv.panda.hudong.xingxiu.liveroom.view.popup.FansTeamPanel fansTeamPanel;

    /**
     * Opens the fans-team dialog for the current host, built from the host id, nickname and xid.
     */
    private void showFansTeamDialog() {
        FansTeamLiveRoomDialog dialog = new FansTeamLiveRoomDialog(getContext());
        dialog.show(getHostId(), getHostNickname(), "1", getXid());
    }

    /**
     * Besides toggling the panel, this posts the same KeyBoardEvent codes and runs the overlay
     * update used for the real keyboard, so listeners treat the panel like a keyboard state.
     */
    public void setEmotionPanelVisible(boolean visible) {
        emotionContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
        //-4: 表情面板显示，-5: 表情面板隐藏
        XYEventBus.getEventBus().post(new KeyBoardEvent(visible ? -4 : -5));
        if (visible) {
            //切换为软键盘ic
            this.emotionFansTeamButton.setImageResource(R.drawable.xx_chat_tab_emotion_ic);
        } else {
            //切换为粉丝团ic
            emotionFansTeamButton.setImageResource(R.drawable.xx_fans_team_liveroom_entrance);
        }
        onKeyboardVisibilityChange(visible ? -4 : -5);
    }

    /**
     * Always stores the info. Only once the views exist does it push the xid to every child,
     * update the shared RoomInfoHelper ids, and create or refresh the red-packet and play dialogs.
     */
    public void setRoomInfo(RoomBaseInfo roomBaseInfo) {
        this.roomBaseInfo = roomBaseInfo;
        if (rootView != null) {
            highEnergyView.setXid(getXid());
            comboView.setXid(getXid());
            pkComboLayout.setXid(getXid());
            if (heroMessageBoard != null) {
                heroMessageBoard.setXid(getXid());
            }
            chatMsgLayout.setLiveRoomInfo(roomBaseInfo);
            RoomInfoHelper.getInstance().setCurrentHostId(getHostId());
            RoomInfoHelper.getInstance().setCurrentXid(getXid());
            RoomInfoHelper.getInstance().setCurrentRoomid(getRoomId());
            if (redPacketDialog == null) {
                redPacketDialog = new RedPacketSendDialog(getContext(), "1", false);
            }
            redPacketDialog.setHostId(getHostId());
            luckPackLayout.setXid(getXid());
            if (bambooLuckPack != null) {
                bambooLuckPack.setXid(getXid());
            }
            if (propLuckPack != null) {
                propLuckPack.setXid(getXid());
            }
            if (yylLuckPack != null) {
                yylLuckPack.setXid(getXid());
            }
            specialMarquee.setXid(getXid());
            levelUserMarquee.setXid(getXid());
            // Creates the play dialog if it is missing; onPlayButtonClick and the gift-pack and
            // turntable updates depend on it.
            ensureOpenBoxDialog();
            if (giftEntryDialog != null) {
                giftEntryDialog.requestContribute(getXid(), getHostId());
            }
        }
    }


    /**
     * Can be called before the views exist, so each view is null-checked. Becoming visible
     * restarts the luck-pack animations.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        updateLoginState();
        if (isVisibleToUser) {
            if (luckPackLayout != null) {
                luckPackLayout.resumeWaggle();
            }
            if (bambooLuckPack != null) {
                bambooLuckPack.start();
            }
            if (propLuckPack != null) {
                propLuckPack.start();
            }
            if (yylLuckPack != null) {
                yylLuckPack.start();
            }
        }
    }

    /**
     * Does nothing while detached or before the prompt view exists.
     */
    private void updateLoginState() {
        PlayerService accountService = getAccountService4();
        if (accountService != null && unloginText != null) {
            if (accountService.isLoggedIn()) {
                unloginText.setVisibility(View.GONE);
            } else {
                unloginText.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Returns null when detached. Otherwise it casts the application context to AppServices to get
     * the account service.
     */
    private PlayerService getAccountService4() {
        Context context = getContext();
        return context != null ? ((AppServices) context.getApplicationContext()).getAccountService() : null;
    }

    /**
     * Returns null when room info or its host info is missing.
     */
    private String getHostNickname(){
        String hostNickname = null;
        if(roomBaseInfo != null){
            HostInfo hostinfo = roomBaseInfo.getHostinfo();
            if(hostinfo != null){
                hostNickname = hostinfo.getNickName();
            }
        }
        return hostNickname;
    }
    /**
     * Each of these id getters returns null when room info or its roominfo part is missing, so
     * callers may pass null ids on.
     */
    private String getXid() {
        String xid = null;
        if (roomBaseInfo != null) {
            RoomInfo roominfo = roomBaseInfo.getRoominfo();
            if (roominfo != null) {
                xid = roominfo.getXid();
            }
        }
        return xid;
    }

    private String getRoomId() {
        String roomId = null;
        if (roomBaseInfo != null) {
            RoomInfo roominfo = roomBaseInfo.getRoominfo();
            if (roominfo != null) {
                roomId = roominfo.getRoomid();
            }
        }
        return roomId;
    }

    /**
     * The host id is read from the roominfo rid field.
     */
    private String getHostId() {
        String hostId = null;
        if (roomBaseInfo != null) {
            RoomInfo roominfo = roomBaseInfo.getRoominfo();
            if (roominfo != null) {
                hostId = roominfo.getRid();
            }
        }
        return hostId;
    }

    /**
     * Stores the model even before the view exists, since setPkMode reads it. The strip is only
     * filled once the quick-gift layout has been found.
     */
    public void setQuickGiftModel(QuickGiftModel model) {
        this.quickGiftModel = model;
        if (quickGiftLayout != null) {
            quickGiftLayout.setData(getHostId(), "1", getXid(), giftTemplateController);
            quickGiftLayout.showQuickGift(model);
        }
    }

    /**
     * Stores the controller for onCreateView and passes it to whichever child views already exist.
     */
    public void setGiftTemplateController(GiftTemplateController controller) {
        HDLogger.t("ChatFragment").d("setGiftTemplateController");
        giftTemplateController = controller;
        if (specialMarquee != null) {
            specialMarquee.setGiftTemplateController(controller);
        }
        if (levelUserMarquee != null) {
            levelUserMarquee.setGiftTemplateController(controller);
        }
        if (chatMsgLayout != null) {
            chatMsgLayout.setGiftTemplateController(controller);
        }
        if (comboView != null) {
            comboView.setGiftTemplateController(controller);
        }
        if (pkComboLayout != null) {
            pkComboLayout.setGiftTemplateController(controller);
        }
    }

    /**
     * A null status is stored and then ignored. Otherwise each part is routed to its view: luck
     * packs first, then the gift pack and turntable, and the open-box entrance last.
     */
    public void onRoomTempStatusChanged(RoomTempStatusInfo roomTempStatus) {
        this.roomTempStatus = roomTempStatus;
        if (this.roomTempStatus == null) return;

        if (roomTempStatus.luckpack != null && luckPackLayout != null) {
            luckPackLayout.setData(roomTempStatus.luckpack);
            luckPackLayout.onStepChanged(roomTempStatus.luckpack.status);
        }
        // These pack fields are passed on even when null; the layouts' setData receives them as
        // they are.
        updateBambooLuckPack(roomTempStatus.bamboopack);
        updatePropLuckPack(roomTempStatus.proppack);
        updateYylLuckPack(roomTempStatus.ndsdpack);
        updateGiftPack(roomTempStatus.giftpack);
        updateTurntable(roomTempStatus.systemlottery);
        updateOpenBoxEntrance(roomTempStatus);
    }

    /**
     * Acts only for the room this fragment shows, and only once room info is set. It remembers the
     * step and asks the presenter for the gift.
     */
    public void onEventMainThread(BlessingBagGetGiftEvent event) {
        if (roomBaseInfo != null) {
            if (!event.isCurrentRoom(getXid())) {
                return;
            }
            blessingStep = event.getStep();
            String gift_id = event.gift_id;
            int queue = event.getQueue();
            if (chatService != null) {
                chatService.getBlessingBagGift(getContext(), getXid(), blessingStep, gift_id, queue);
            }
        }
    }

    /**
     * Adopts a mode and text chosen elsewhere. setText then runs the text watcher, which enforces
     * the limit for the new mode and posts the updated selection.
     */
    public void onEventMainThread(ModeSelectionWrapper selectionWrapper) {
        ModeSelection selection = selectionWrapper.getSelection();
        if (selection != null) {
            sendMode = selection.getMode();
            updateSendHint();
            contentEdit.setText(selection.getLabel());
        }
    }

    /**
     * A count of zero switches the gift button to its first-payment icon.
     */
    @Override
    public void showCount(int count) {
        if (giftButton != null) {
            giftButton.setImageResource(count == 0 ? R.drawable.xx_chat_tab_gift_ic_pay_first : R.drawable.xx_chat_tab_gift_ic);
        }
    }

    /**
     * Reports the received bag for this room's xid on the bus, then shows the first item as a
     * success, or a failure dialog when there are no items.
     */
    @Override
    public void showBlessingBag(BlessingBagData result, int queue) {
        if (roomBaseInfo != null) {
            XYEventBus.getEventBus().post(new LuckPackReceiveEvent(getXid(), queue));
        }
        if (result != null && result.items != null && result.items.size() > 0) {
            BlessingBagData.BlessingBagItem bagItem = result.items.get(0);
            new tv.panda.hudong.xingxiu.liveroom.view.dialog.BlessingBagDialog(getContext()).showSuccess(bagItem.total, bagItem.name);
        } else {
            new tv.panda.hudong.xingxiu.liveroom.view.dialog.BlessingBagDialog(getContext()).showFailure();
        }
    }

    /**
     * Only hides the soft keyboard; the emotion panel is left as it is.
     */
    @Override
    public void onReset() {
        if (contentEdit != null) {
            //隐藏软键盘
            Utils.hideSoftInput(contentEdit);
        }
    }

    /**
     * Updates the countdown and the hint only when the last mode change supplied a Remain.
     */
    @Override
    public void showTimer(int start) {
        if (remain != null) {
            remain.setRemain(start);
            updateSendHint();
        }
    }

    /**
     * INVISIBLE rather than GONE, so the combo area keeps its space in the layout while hidden.
     */
    public void onEventMainThread(VisibilityState visibilityState) {
        if (visibilityState.isVisible()) {
            comboContainer.setVisibility(View.VISIBLE);
        } else {
            comboContainer.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Always stores the pair. Combos and the message filter are applied only when both hosts are
     * present and the views exist.
     */
    public void setPkHostInfo(PkHostInfo pkHostInfo, PkHostInfo pkGuestInfo) {
        HDLogger.t("ChatFragment").d("setPKHostInfo");
        this.pkHostInfo = pkHostInfo;
        this.pkGuestInfo = pkGuestInfo;
        if (pkHostInfo != null && pkGuestInfo != null) {
            if (pkComboLayout != null && chatMsgLayout != null) {
                pkComboLayout.showCombo(pkHostInfo.getXid(), pkGuestInfo.getXid());
                chatMsgLayout.setTargetFilter(pkHostInfo.getXid(), pkGuestInfo.getXid());
            }
        }
    }

    /**
     * In PK mode the PK combo view replaces the normal combo and the quick-gift strip is hidden.
     * The strip is only toggled once a quick-gift model exists.
     */
    public void setPkMode(boolean isPkMode) {
        this.isPkMode = isPkMode;

        if (pkComboLayout != null) {
            pkComboLayout.setVisibility(isPkMode ? View.VISIBLE : View.GONE);
        }

        if (comboView != null) {
            comboView.setVisibility(isPkMode ? View.GONE : View.VISIBLE);
        }

        if (quickGiftLayout != null && quickGiftModel != null) {
            quickGiftLayout.setVisibility(isPkMode ? View.GONE : View.VISIBLE);
        }

        if (heroMessageBoard != null) {
            heroMessageBoard.setPk(isPkMode);
        }
    }

    /**
     * Does nothing until ensureOpenBoxDialog has created the dialog. Opening it also clears the
     * first-show flag, so the open-box tip and "new" label do not come back.
     */
    private void onPlayButtonClick(){
        if (giftEntryDialog != null) {
            if(RoomInfoHelper.getInstance().getMineInfo()!=null) {
                giftEntryDialog.setHeroInfo(RoomInfoHelper.getInstance().getMineInfo().getHero());
            }
            DataPreferences.saveBooleanValue(getActivity(), "is_first_show_open_box_with_live_room_more_xx", false);
            if(openBoxTipWindow != null && openBoxTipWindow.isShowing()){
                openBoxTipWindow.dismiss(true);
            }
            if(moreNewText != null){
                moreNewText.setVisibility(View.GONE);
            }
            giftEntryDialog.show();
        }
    }


    /**
     * Each of these three helpers forwards a status entry, which may be null, to its pack view if
     * that view exists.
     */
    private void updateBambooLuckPack(final RoomTempStatusInfo.Luckpack pack) {
        if (bambooLuckPack != null) {
            bambooLuckPack.setData(pack);
        }
    }

    private void updatePropLuckPack(final RoomTempStatusInfo.Luckpack pack) {
        if (propLuckPack != null) {
            propLuckPack.setData(pack);
        }
    }

    private void updateYylLuckPack(final RoomTempStatusInfo.Luckpack pack) {
        if (yylLuckPack != null) {
            yylLuckPack.setData(pack);
        }
    }

    /**
     * The play container is shown only while the dialog reports it has content ready.
     */
    private void updateGiftPack(RoomTempStatusInfo.GiftPack pack) {
        if (giftEntryDialog != null) {
            giftEntryDialog.setGiftPack(pack);
            if (giftEntryDialog.isReady()) {
                playContainer.setVisibility(View.VISIBLE);
            } else {
                playContainer.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Same readiness rule as the gift pack, applied after the turntable data changes.
     */
    private void updateTurntable(RoomTempStatusInfo.Turntable turntable) {
        if (giftEntryDialog != null) {
            giftEntryDialog.setTurntable(turntable);
            if (giftEntryDialog.isReady()) {
                playContainer.setVisibility(View.VISIBLE);
            } else {
                playContainer.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Creates the play dialog only once, and only while a context is available, then points it
     * back at this fragment.
     */
    private void ensureOpenBoxDialog() {
        if (getContext() != null && giftEntryDialog == null) {
            giftEntryDialog = new tv.panda.hudong.xingxiu.liveroom.view.dialog.HeroInfoDialog(getContext());
        }
        giftEntryDialog.setFragment(this);
    }

    /**
     * Opens the play view's web dialog, if the dialog and its view exist.
     */
    public final void onEventMainThread(OpenLotteryEvent event) {
        if (event == null || giftEntryDialog == null) {
            return;
        }
        PlayFunctionView functionView = giftEntryDialog.getView();
        if (functionView == null) {
            return;
        }
        functionView.showWebDialog();
    }

    /**
     * Takes -2/-3 for keyboard hide/show and -4/-5 for emotion panel show/hide, and sets the
     * overlays to one target visibility. The send button is always the opposite. Example: -4 hides
     * overlays and sets keyboardHidden; a following -2 is then ignored, so overlays stay hidden
     * until -5 restores them.
     */
    public void onKeyboardVisibilityChange(int visibility){
        // -100 is a sentinel meaning no change; it is not a real View visibility.
        int targetVisibility = -100;//用于判断是否需要设置
        if(!keyboardHidden && visibility == -3){
            keyboardHidden = false;
            targetVisibility = View.GONE;
        }else if(!keyboardHidden && visibility == -2){
            targetVisibility = View.VISIBLE;
        }else if(visibility == -4){
            keyboardHidden = true;
            targetVisibility = View.GONE;
        }else if(visibility == -5){
            keyboardHidden = false;
            targetVisibility = View.VISIBLE;
        }
        if(targetVisibility != -100){
            playContainer.setVisibility(targetVisibility);
            specialMarquee.setVisibility(targetVisibility);
            levelUserMarquee.setVisibility(targetVisibility);
            sendButton.setVisibility(targetVisibility != View.VISIBLE ? View.VISIBLE : View.GONE);
            // The basic luck pack is only touched when it is already showing. When hidden it
            // becomes INVISIBLE, so show() can bring it back.
            if (luckPackLayout != null && luckPackLayout.isShowing()) {
                if (targetVisibility == View.VISIBLE) {
                    luckPackLayout.show();
                } else {
                    luckPackLayout.setVisibility(View.INVISIBLE);
                }
            }
            // The newer packs are told whether an input area is up, rather than having their
            // visibility set directly.
            if (bambooLuckPack != null) {
                bambooLuckPack.setKeyboardVisible(targetVisibility != View.VISIBLE);
            }
            if (propLuckPack != null) {
                propLuckPack.setKeyboardVisible(targetVisibility != View.VISIBLE);
            }
            if (yylLuckPack != null) {
                yylLuckPack.setKeyboardVisible(targetVisibility != View.VISIBLE);
            }
        }
    }

    /**
     * Tapping a quick gift closes both the keyboard and the emotion panel.
     */
    public final void onEventMainThread(QuickGiftClickEvent event) {
        if (event == null) {
            return;
        }
        onReset();
        setEmotionPanelVisible(false);
    }

    /**
     * Returns whether the panel was open, so a caller can treat the action as handled, for example
     * for a back press.
     */
    public boolean hideEmotionPanelIfShown(){
        boolean isShown = this.emotionContainer.getVisibility() == View.VISIBLE;
        if(isShown){
            setEmotionPanelVisible(false);
        }
        return isShown;
    }

    /**
     * After a follow, sends the fans-team guide unless the user already has an active badge
     * (status 1) for this host. Missing user info or a missing badge also triggers the guide.
     */
    public void onEventMainThread(FollowHostEvent event){
        boolean isFollowed = event.getFollow() == 1;
        if(isFollowed && getContext() != null){
            MyInfo myInfo = RoomInfoHelper.getInstance().getMineInfo();
            if(myInfo != null && myInfo.getFansBadge()!= null) {
                FansBadge fansBadge = myInfo.getFansBadge();
                if(fansBadge != null){
                    if(fansBadge.getStatus() == 0
                            || (fansBadge.getStatus() == 1 && !fansBadge.getHostid().equals(getHostId()))){
                        sendGuideMessage(getContext().getString(R.string.hd_guide_fans_text), "open_guide_fans");
                    }
                }
            }else{
                sendGuideMessage(getContext().getString(R.string.hd_guide_fans_text), "open_guide_fans");
            }
        }
    }

    /**
     * Opens the open-box dialog using the last openbox status. Nothing happens until a status
     * carrying one has arrived.
     */
    public final void onEventMainThread(GuideOpenBoxEvent event) {
        if (event == null || getContext() == null || openBox == null) {
            return;
        }
        new OpenBoxDialog(getContext(), openBox, getXid(), "1", getHostId()).show();
    }

    /**
     * Opens the fans-team dialog and records a statistics dot of type 4.
     */
    public void onEventMainThread(GuideFansEvent event) {
        if(event != null){
            showFansTeamDialog();
            DotUtil.dotAndType(getContext(), "gbxx1011", "4");
        }
    }

    /**
     * Posts the open-box guide message the first time only, per fragment instance.
     */
    public final void onEventMainThread(OpenLotBoxEvent event) {
        if (event != null && getContext() != null) {
            if (shouldShowOpenBoxGuide) {
                shouldShowOpenBoxGuide = false;
                sendGuideMessage(getContext().getResources().getString(R.string.hd_guide_open_box), "open_guide_open_box");
            }
        }
    }

    /**
     * Builds a guide-type message with white text and an action id, serializes it to JSON and
     * posts it on the bus for the current room's xid. Null text or a null id sends nothing.
     */
    private void sendGuideMessage(String msgText, String id){
        if(msgText != null && id != null){
            XYMsg<XYMsg.GuideMsg> guideMsg = new XYMsg<>();
            guideMsg.type = "guide";
            XYMsg.GuideMsg data = new XYMsg.GuideMsg();
            data.text = msgText;
            data.color = "#FFFFFF";
            XYMsg.MsgAction action = new XYMsg.MsgAction();
            action.id = id;
            data.action = action;
            guideMsg.data = data;
            String msg = GsonUtils.toJson(guideMsg);
            XYEventBus.getEventBus().post(new GuideMsgEvent(getXid(), msg));
        }
    }

    /**
     * Sets the input hint for the current send mode.
     */
    private void updateSendHint(){
        switch (sendMode){
            case NORMAL:
                contentEdit.setHint(R.string.xx_live_room_send_hint);
                break;
            case WORLD:
                contentEdit.setHint(R.string.xx_live_room_send_world_hint);
                break;
            case HIGH_ENERGY:
                contentEdit.setHint(R.string.xx_live_room_send_high_energy_hint);
                break;
            default:
                break;
        }
    }

    /**
     * Always records the openbox state and passes it to the play dialog. When the box has status 1
     * and the first-show flag (default true) is still set, it also shows the entrance tip and the
     * "new" label.
     */
    private void updateOpenBoxEntrance(RoomTempStatusInfo roomTempStatus){
        openBox = roomTempStatus.openbox;
        if (giftEntryDialog != null) {
            giftEntryDialog.setXtype("1");
            giftEntryDialog.setOpenBox(roomTempStatus.openbox);
        }
        if(openBox != null && DataPreferences.getBooleanValue(getActivity(), "is_first_show_open_box_with_live_room_more_xx", true) && openBox.status == 1){
            if( playContainer != null){
                showOpenBoxTip(playContainer);
            }
            if(moreNewText != null){
                moreNewText.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Shows a new tip window anchored to the given view and keeps it so that onPlayButtonClick can
     * dismiss it.
     */
    private void showOpenBoxTip(final View target){
        openBoxTipWindow = new OpenBoxEntranceTipPopWindow(getActivity(), "1");
        openBoxTipWindow.show(target, "1");
    }
}
