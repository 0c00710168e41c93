/*
 * Shows a voice room's gifts as a paged grid, lets the user pick a gift, a pack count and a
 * recipient, and passes the resulting GiftRequest to a GiftPanelListener. showPropList refills
 * propList and calls buildPages, which splits it into pages of eight. Each page is a four-column
 * RecyclerView inside giftViewPager, with one indicator dot per page. Grid clicks come back to
 * onItemClick, which either sends a type 3 prop at once or records it as selectedProp.
 * selectedProp, selectedPosition and selectedPagerIndex change together and are cleared when the
 * panel stops being visible. setRoomInfo must be called first, or createSendRequest returns null.
 */
package com.pridatra.videoliveplatform.voice.view;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.adapter.MultiTypeRecyclerAdapter;
import com.pridatra.videoliveplatform.config.ConfigManager;
import com.pridatra.videoliveplatform.config2.FirstPayConfig;
import com.pridatra.videoliveplatform.gift.GiftPackSheet;
import com.pridatra.videoliveplatform.model.room.PropInfo;
import com.pridatra.videoliveplatform.model.room.RoomExpPowerInfo;
import com.pridatra.videoliveplatform.model.room.SendPropInfo;
import com.pridatra.videoliveplatform.model.room.StickPropInfo;
import com.pridatra.videoliveplatform.model.userpackage.PackageGoodsInfo;
import com.pridatra.videoliveplatform.model.userpackage.PackageGoodsSendResponse;
import com.pridatra.videoliveplatform.room.view.LiveRoomLayout;
import com.pridatra.videoliveplatform.room.view.extend.chat.ChatPanelView;
import com.pridatra.videoliveplatform.room.view.extend.chat.ChatRoomEventListener;
import com.pridatra.videoliveplatform.room.view.extend.chat.VerticalGiftListBuffLayout;
import com.pridatra.videoliveplatform.util.LiveRoomNavigator;
import com.pridatra.videoliveplatform.util.PayLauncher;
import com.pridatra.videoliveplatform.util.StringFormatter;
import com.pridatra.videoliveplatform.voice.data.entity.bean.GiftRequest;
import com.pridatra.videoliveplatform.voice.data.entity.bean.VoiceRoomInfo;
import com.pridatra.videoliveplatform.voice.data.entity.bean.VoiceRoomInfo.MicPosition;

import java.util.ArrayList;
import java.util.List;

import tv.panda.account.activity.WebLoginActivity;
import tv.panda.network.http.HttpClient;
import tv.panda.utils.DisplayUtils;
import tv.panda.videoliveplatform.AppServices;
import tv.panda.videoliveplatform.api.PlayerService;

/**
 * 语音房间礼物面板
 */
public class VoiceGiftPanelLayout extends ScrollView implements MultiTypeRecyclerAdapter.OnItemClickListener2, ChatPanelView {
    /**
     * Stored by every constructor; used for popups, resources and the pay flow, where
     * onChargeClick casts it to Activity.
     */
    private Context context;
    /**
     * Fetched in init; read for the coin and bamboo balances and for the sender rid in
     * createSendRequest.
     */
    private PlayerService accountService;
    private AppServices appContext;

    /**
     * Hosts one RecyclerView page per group of pageSize props; buildPages gives it a new adapter
     * on each rebuild.
     */
    private ViewPager giftViewPager;
    /**
     * Holds one dot per page; buildPages empties it when there is only one page.
     */
    private LinearLayout pageIndicatorLayout;

    private TextView myMaobiNum;  // 我的猫币
    private TextView myBambooNum;  // 我的竹子
    private TextView chargeMaobiButton;
    private TextView sendGiftButton;  // 发送按钮
    private TextView currentPackNum;  // 当前礼物赠送数量
    private CheckBox packSelectCheckBox;
    private ImageView avatarView;
    private TextView nicknameView;
    private TextView identityView;
    private ImageView labelExpImage;
    private View dateEmptyLayout;
    private View packClickArea;
    private View userInfoLayout;
    private View goodsDetailLayout;
    private TextView goodsDetailDesc;
    private TextView goodsDetailExpire;  // 有效期
    private ImageView goodsDetailIcon;

    private VoiceLiveRoomLayout.VoiceLiveRoomListener liveRoomListener;
    private GiftPanelListener panelListener;  // 礼物面板监听器

    /**
     * Created lazily by showPackSheet and then reused; dismissPackSheet only acts once it exists.
     */
    private VoiceGiftPackSheet giftPackSheet;  // 每个礼物的包数选择浮窗
    /**
     * The highlighted prop: its isSelect flag is true while it is held here and is cleared when it
     * is replaced or reset. Its androidCount is the quantity put into the request.
     */
    private PropInfo.PropData selectedProp;
    /**
     * Mirrors packSelectCheckBox; the pack click area toggles it and dismissPackSheet clears it.
     */
    private boolean packSheetShown;  // 礼物包数选择浮窗是否显示

    /**
     * Position inside one page's adapter, not inside propList; paired with selectedPagerIndex so
     * the old cell can be redrawn.
     */
    private int selectedPosition = -1;  // 默认未选中任何礼物
    /**
     * Page that was current in giftViewPager when the selection was made.
     */
    private int selectedPagerIndex = -1;

    /**
     * GiftPagerAdapter keeps this same list object, so clearing and refilling it changes what the
     * adapter reads.
     */
    private List<View> pageViews;
    /**
     * Same order as pageViews; onPageSelected highlights the dot whose index equals the selected
     * page.
     */
    private List<ImageView> pageIndicatorImages;

    /**
     * With the four-column grid used in buildPages, eight props fill two rows per page.
     */
    private final int pageSize = 8;  // 每页展示数量

    /**
     * Refilled in place by showPropList, so the reference never changes; each page holds its own
     * copy of its slice.
     */
    private List<PropInfo.PropData> propList = new ArrayList<>();
    /**
     * Inflated from its ViewStub on the first showBuff call; stays null until then.
     */
    private VerticalGiftListBuffLayout buffLayout;

    private VoiceRoomInfo roomInfo;
    /**
     * Rebuilt every time showReceiverPopup opens it.
     */
    private VoiceReceiveSelectWindow receiverPopup;
    /**
     * Recipient whose rid goes into requests; setRoomInfo sets it to the room owner, and a pick in
     * the receiver popup replaces it.
     */
    private MicPosition targetUser;  // 当前选择的送礼对象
    /**
     * Built from roomInfo by getHostPosition and cached.
     */
    private MicPosition hostUser;

    /**
     * Every constructor stores the context and calls init; child views are only bound later, in
     * onFinishInflate.
     */
    public VoiceGiftPanelLayout(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public VoiceGiftPanelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public VoiceGiftPanelLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    /**
     * Only usable on API 21 and higher, where the four-argument ScrollView constructor exists.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public VoiceGiftPanelLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
        init();
    }

    /**
     * Casts the application context to AppServices, so the application class must implement it or
     * construction throws ClassCastException.
     */
    private void init() {
        appContext = (AppServices) getContext().getApplicationContext();
        accountService = appContext.getAccountService();
    }

    /**
     * Dereferences giftViewPager, so it must not be called before onFinishInflate has bound the
     * views.
     */
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // The listener callback and the first-gift statistic run only when the panel becomes
        // VISIBLE and a listener is set.
        if (visibility == View.VISIBLE && panelListener != null) {
            panelListener.onPanelShown();
            reportFirstGiftStat();
        }
        giftViewPager.setVisibility(visibility);

        // Reports true only for VISIBLE; INVISIBLE and GONE both report false.
        if (panelListener != null) {
            panelListener.onPanelVisibilityChanged(visibility == VISIBLE);
        }
    }

    /**
     * Does nothing while the panel is not visible. Otherwise info.type chooses the action: 0 hides
     * the buff, 1 shows or inflates it, -1 updates its gain text, and any other value is ignored.
     */
    @Override
    public void showExpPower(RoomExpPowerInfo info) {
        if (getVisibility() == VISIBLE) {
            if (info.type == 0) {
                hideBuff();
            } else if (info.type == 1) {
                showBuff(info);
            } else if (info.type == -1) {
                updateBuff(info);
            }
        }
    }

    private void updateBuff(RoomExpPowerInfo info) {
        // Updates only a buff layout that is already showing, and only with a non-empty pdcRes.
        if (buffLayout != null && buffLayout.getVisibility() == VISIBLE && !TextUtils.isEmpty(info.pdcRes)) {
            buffLayout.updateGain(info.pdcRes);
        }
    }

    private void hideBuff() {
        if (buffLayout != null) {
            buffLayout.setVisibility(View.GONE);
        }
        labelExpImage.setVisibility(View.GONE);
    }

    private void showBuff(RoomExpPowerInfo info) {
        if (buffLayout == null) {
            // Inflating replaces the stub in the hierarchy, so its id can only be found once;
            // caching the result in buffLayout stops a second lookup.
            buffLayout = (VerticalGiftListBuffLayout) ((ViewStub) findViewById(R.id.vs_gift_buff)).inflate();
        }
        if (buffLayout.getVisibility() == View.GONE) {
            buffLayout.setVisibility(VISIBLE);
        }
        buffLayout.setData(info);
        labelExpImage.setVisibility(View.VISIBLE);
    }

    /**
     * Clears the previous prop's flag, redraws its old cell so it appears unselected, resets the
     * count label to "0" and greys the send button.
     */
    private void resetSelection() {
        if (selectedProp != null) {
            selectedProp.isSelect = false;
            selectedProp = null;
        }
        // The bounds check covers pages rebuilt with fewer pages since the selection was made; the
        // indices are cleared only inside this branch.
        if (selectedPagerIndex != -1 && selectedPosition != -1 && pageViews != null && selectedPagerIndex < pageViews.size()) {
            RecyclerView curRecyclerView = (RecyclerView) pageViews.get(selectedPagerIndex);
            curRecyclerView.getAdapter().notifyItemChanged(selectedPosition);

            selectedPagerIndex = -1;
            selectedPosition = -1;
        }
        if (currentPackNum != null) {
            currentPackNum.setText("0");
        }
        setSendButtonState(false);
    }

    /**
     * Only the background changes; the button stays clickable, and its click handler checks
     * selectedProp itself.
     */
    private void setSendButtonState(boolean isVisible) {
        if (sendGiftButton != null) {
            if (isVisible) {
                sendGiftButton.setBackgroundResource(R.drawable.bg_corner_color_primary_14);
            } else {
                sendGiftButton.setBackgroundResource(R.drawable.bg_corner14_bbbbbb);
            }
        }
    }

    /**
     * When hidden, clears the selection and closes the pack sheet, receiver popup and details.
     * When visible again, resetPanel rebuilds the pages from the current propList.
     */
    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility != View.VISIBLE) {
            resetSelection();

            dismissPackSheet();
            dismissReceiverPopup();
            hideGoodsDetailViews();
            hideDateEmpty();
        } else {
            resetPanel();
        }
    }

    @Override
    public void onPanelShown() {
        // Reads the coin balance from the account's user info each time the panel is shown.
        myMaobiNum.setText(StringFormatter.formatCount(accountService.getUserInfo().maobi));
    }

    @Override
    public void onPanelHidden() {
        // Refreshes the charge button text, which depends on login state.
        updateChargeButton(chargeMaobiButton);
    }

    @Override
    public boolean isPanelEmpty() {
        // Always reports that the panel has content.
        return false;
    }

    @Override
    public void hidePanel() {
        // Only returns the pager to the first page; visibility is not changed.
        if (giftViewPager != null) {
            giftViewPager.setCurrentItem(0);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // initViews looks up child views, so it has to wait until inflation is finished.
        initViews();
    }

    private void initViews() {
        this.chargeMaobiButton = (TextView) findViewById(R.id.charge_maobi_btn);
        updateChargeButton(this.chargeMaobiButton);
        this.chargeMaobiButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onChargeClick();
            }
        });

        // A down event that reaches the panel's own listener hides the whole panel; returning true
        // consumes every event delivered to this listener.
        this.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    setVisibility(View.GONE);
                }
                return true;
            }
        });
        this.giftViewPager = (ViewPager) findViewById(R.id.giftViewPager);
        this.pageIndicatorLayout = (LinearLayout) findViewById(R.id.pagePointLayout);
        this.myMaobiNum = (TextView) findViewById(R.id.my_maobi_num);
        this.myMaobiNum.setText(StringFormatter.formatCount(accountService.getUserInfo().maobi));
        this.myBambooNum = (TextView) findViewById(R.id.my_bamboo_num);
        this.myBambooNum.setText(StringFormatter.formatCount(accountService.getUserInfo().bamboos));

        this.currentPackNum = (TextView) findViewById(R.id.tv_gift_cur_pack_num);
        this.sendGiftButton = (TextView) findViewById(R.id.tv_send_gift);
        this.packSelectCheckBox = (CheckBox) findViewById(R.id.gift_pack_select);
        this.packClickArea = findViewById(R.id.ll_gift_pack_click_area);
        this.userInfoLayout = findViewById(R.id.ll_user_info);
        this.goodsDetailLayout = findViewById(R.id.rl_package_goods_detail);
        this.goodsDetailDesc = (TextView) findViewById(R.id.tv_package_goods_detail_desc);
        this.goodsDetailExpire = (TextView) findViewById(R.id.tv_package_goods_detail_expire);
        this.goodsDetailIcon = (ImageView) findViewById(R.id.iv_package_goods_detail_icon);
        this.labelExpImage = (ImageView) findViewById(R.id.iv_label_exp);
        this.dateEmptyLayout = findViewById(R.id.ll_date_empty);
        // Logged-out users get the first-charge image, loaded from the configured URL when it
        // resolves to a non-empty string and otherwise taken from the bundled drawable. All other
        // cases show the package-empty drawable. The view must be an ImageView for these casts to
        // succeed.
        if (this.dateEmptyLayout != null && appContext != null && appContext.getAccountService() != null && appContext.getAccountService().getLoginState() != null && !appContext.getAccountService().getLoginState().isLoggedIn()) {
            String url = HttpClient.resolveUrl(FirstPayConfig.getIbagVertical());
            if (!TextUtils.isEmpty(url)) {
                appContext.getImageService().loadImage((ImageView) this.dateEmptyLayout, R.drawable.icon_store_first_charge_vertical, url, false);
            } else {
                ((ImageView) this.dateEmptyLayout).setImageResource(R.drawable.icon_store_first_charge_vertical);
            }
        } else {
            ((ImageView) this.dateEmptyLayout).setImageResource(R.drawable.package_tab_empty_verl);
        }
        // Acts only when the context is an Activity. Logged-out users go to the pay flow with
        // source value 2; logged-in users open the store page in a swipeable web view.
        this.dateEmptyLayout.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                if (getContext() instanceof Activity) {
                    if (appContext != null && appContext.getAccountService() != null && appContext.getAccountService().getLoginState() != null && !appContext.getAccountService().getLoginState().isLoggedIn()) {
                        PayLauncher.startPayFrom(context, 2);
                    } else {
                        LiveRoomNavigator.openWebDetailWithSwipe((Activity) getContext(), "https://store.example/shop.html", "", true);
                    }
                }
            }
        });

        // These must exist before resetPanel below, because buildPages clears and fills them.
        this.pageViews = new ArrayList<View>();
        this.pageIndicatorImages = new ArrayList<ImageView>();

        // Acts only when a prop is selected; each tap flips packSheetShown, and the check box
        // follows it.
        packClickArea.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (selectedProp != null) {
                    packSheetShown = !packSheetShown;
                    packSelectCheckBox.setChecked(packSheetShown);
                    if (packSheetShown) {
                        giftPackSheet = showPackSheet();
                        if (giftPackSheet != null) {
                            giftPackSheet.show(packSelectCheckBox);
                        }
                    } else {
                        dismissPackSheet();
                    }
                }
            }
        });

        // createSendRequest returns null when targetUser or roomInfo is missing, and that null is
        // passed to onSendGift unchanged. Both popups are closed whether or not a request was
        // sent.
        sendGiftButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (panelListener != null && selectedProp != null) {
                    panelListener.onSendGift(createSendRequest(selectedProp));
                }
                dismissPackSheet();
                dismissReceiverPopup();
            }
        });

        // propList is still empty here, so buildPages returns without building pages; the grid
        // first appears after showPropList.
        resetPanel();

        // Stores ConfigManager.isPayShareEnabled under runtime boolean key 3 each time the panel
        // is inflated.
        appContext.getRuntimeConfigService().setBoolean(3, ConfigManager.isPayShareEnabled());

        avatarView = (ImageView) findViewById(R.id.iv_avatar);
        nicknameView = (TextView) findViewById(R.id.tv_nickname);
        identityView = (TextView) findViewById(R.id.tv_identity);

        // Tapping the receiver area closes the popup if it is showing, and otherwise opens a newly
        // built one.
        final View receiveSeleltArea = findViewById(R.id.ll_receive_select);
        receiveSeleltArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (receiverPopup != null) {
                    if (receiverPopup.isShowing()) {
                        dismissReceiverPopup();
                    } else {
                        showReceiverPopup(receiveSeleltArea);
                    }
                } else {
                    showReceiverPopup(receiveSeleltArea);
                }
            }
        });
    }

    /**
     * Puts the host first, when roomInfo is known, then every user with status 2 in list order.
     * Example: list [A status 2, B status 1, C status 2] gives [host, A, C]. A null or empty list
     * gives just the host, or nothing without room info.
     */
    private List<MicPosition> filterReceivers(List<MicPosition> userList) {
        ArrayList<MicPosition> filterList = new ArrayList<>();
        MicPosition hostPosition = getHostPosition();
        if (hostPosition != null) {
            filterList.add(hostPosition);
        }
        if (userList != null && !userList.isEmpty()) {
            for (int i = 0; i < userList.size(); i++) {
                MicPosition user = userList.get(i);
                if (user.status == 2) {
                    filterList.add(user);
                }
            }
        }
        return filterList;
    }

    /**
     * Does nothing without liveRoomListener, because the user list comes from it; the popup is
     * 238dp wide, converted to pixels.
     */
    private void showReceiverPopup(View receiveSeleltArea) {
        if (liveRoomListener != null) {
            int width = DisplayUtils.dpToPx(getContext(), 238.0F);
            receiverPopup = new VoiceReceiveSelectWindow(getContext(), width, WindowManager.LayoutParams.WRAP_CONTENT);
            receiverPopup.setOnUserSelectListener(new VoiceReceiveSelectWindow.OnUserSelectListener() {
                @Override
                public void onUserSelect(MicPosition item) {
                    // A pick becomes the send target and closes the popup.
                    showTargetUser(item);
                    dismissReceiverPopup();
                }
            });
            List<MicPosition> userList = filterReceivers(liveRoomListener.getUserList());
            receiverPopup.setUserList(userList);
            receiverPopup.showAtAnchor(receiveSeleltArea);
        }
    }

    /**
     * Sets the recipient that createSendRequest uses and updates the avatar, the name line and the
     * identity tag. An empty label hides the tag; otherwise the host gets one colour pair and
     * everyone else another. getIdentityLabel must return a non-null string, because isEmpty is
     * called on it.
     */
    public void showTargetUser(MicPosition item) {
        targetUser = item;
        appContext.getImageService().loadAvatar(avatarView, R.drawable.ic_avatar_default, item.image, true);
        nicknameView.setText("送给  " + item.nickName);
        if (item.getIdentityLabel().isEmpty()) {
            identityView.setVisibility(View.GONE);
        } else {
            identityView.setVisibility(View.VISIBLE);
            identityView.setText(item.getIdentityLabel());
            if (item.isHost()) {
                identityView.setTextColor(context.getResources().getColor(R.color.color_5B66FF));
                identityView.setBackgroundResource(R.drawable.bg_corner10_stroke_5b65ff);
            } else {
                identityView.setTextColor(context.getResources().getColor(R.color.color_7c7d90));
                identityView.setBackgroundResource(R.drawable.bg_corner10_stroke_7c7d90);
            }
        }
    }

    private void dismissReceiverPopup() {
        if (receiverPopup != null) {
            receiverPopup.dismiss();
        }
    }

    /**
     * Logged-in users see R.string.charge and everyone else R.string.charge_rcmd; a null button is
     * skipped.
     */
    private void updateChargeButton(TextView charge_maobi_btn) {
        if(charge_maobi_btn != null) {
            String chargeText;
            if (appContext.getAccountService().getLoginState().isLoggedIn()) {
                chargeText = getContext().getString(R.string.charge);
            } else {
                chargeText = getContext().getString(R.string.charge_rcmd);
            }
            charge_maobi_btn.setText(chargeText);
        }
    }

    /**
     * The pay flow starts only when launchLoginIfNeeded returns false. context is cast to
     * Activity, so the panel needs an Activity context.
     */
    private void onChargeClick() {
        if (!WebLoginActivity.launchLoginIfNeeded(appContext.getAccountService(), (Activity) context, false)) {
            PayLauncher.startPayFrom(context, 2);
        }
    }

    private void hideGoodsDetail() {
        this.userInfoLayout.setVisibility(View.GONE);
        this.goodsDetailLayout.setVisibility(View.GONE);
        hideGoodsDetailViews();
    }

    /**
     * The order matters: details are hidden first, then the user row is shown, the pages are
     * rebuilt, and the selection is reset against the new pageViews.
     */
    private void resetPanel() {
        hideGoodsDetail();
        this.userInfoLayout.setVisibility(View.VISIBLE);
        loadPropList();
        setSendText();
        dismissPackSheet();
        resetSelection();
    }

    private void loadPropList() {
        // Row type 17 is passed to each page's adapter, the same value showPropList uses.
        buildPages(this.propList, 17);
    }

    private void hideDateEmpty() {
        // INVISIBLE, not GONE, so the view keeps its layout space.
        this.dateEmptyLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * Also resets the flag and the check box, so the next tap on the pack area opens the sheet
     * again.
     */
    private void dismissPackSheet() {
        if (this.giftPackSheet != null) {
            this.giftPackSheet.dismiss();
            this.packSheetShown = false;
            this.packSelectCheckBox.setChecked(false);
        }
    }

    /**
     * With no selection or an empty pack list, returns the existing sheet (possibly null)
     * unchanged. Otherwise it creates the sheet once and rebinds the listener and data source on
     * every call. The data source reads selectedProp when queried, so it follows the current
     * selection.
     */
    private VoiceGiftPackSheet showPackSheet() {
        if (this.selectedProp != null && this.selectedProp.getPackList().size() > 0) {
            if (this.giftPackSheet == null) {
                this.giftPackSheet = new VoiceGiftPackSheet(context, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            this.giftPackSheet.setClickListener(new GiftPackSheet.PackClickListener() {
                @Override
                public void onCustomClick(View view) {
                }

                @Override
                public void onPackClick(View view, int pos) {
                    try {
                        // The pack name is parsed as the count: "10" sets androidCount to 10 and
                        // the label to "10". A non-numeric name throws; the exception is caught,
                        // and the count, label and sheet stay as they were.
                        selectedProp.androidCount = Integer.parseInt(selectedProp.getPackList().get(pos).name);
                        updatePackCount(pos);
                        dismissPackSheet();
                    } catch (Throwable e) {

                    }
                }
            });
            this.giftPackSheet.setDataSource(new GiftPackSheet.PackDataSource() {
                @Override
                public GiftPackSheet.PackItem getItem(final int position) {
                    return new GiftPackSheet.PackItem() {
                        @Override
                        public String getName() {
                            return selectedProp.getPackList().get(position).name;
                        }

                        @Override
                        public String getSummary() {
                            return selectedProp.getPackList().get(position).message;
                        }
                    };
                }

                @Override
                public int getCount() {
                    // Zero rows when nothing is selected.
                    return selectedProp == null ? 0 : selectedProp.getPackList().size();
                }

                @Override
                public GiftPackSheet.Type getType() {
                    return GiftPackSheet.Type.GIFT;
                }
            });
        }
        return this.giftPackSheet;
    }

    /**
     * 更新礼物展示的礼包数量
     *
     * @param pos
     */
    private void updatePackCount(int pos) {
        String text = getPackCountText(pos, this.selectedProp);
        this.currentPackNum.setText(text);
    }

    /**
     * Returns the pack name at index, or "0" when the prop or its pack list is null or empty, or
     * the index is out of range. Example: packs ["1","10"] with index 2 give "0".
     */
    private String getPackCountText(int index, PropInfo.PropData propData) {
        if (propData != null) {
            List<PropInfo.PropPack> propPacks = propData.getPackList();
            if (propPacks != null && !propPacks.isEmpty() && propPacks.size() > index) {
                return propPacks.get(index).name;
            }
        }
        return "0";
    }

    /**
     * Builds ceil(n/8) pages, each with a copy of its slice, plus one 6dp square dot per page with
     * a 5dp gap before every dot after the first. The first dot starts selected. An empty or null
     * list leaves the old pages in place.
     */
    private void buildPages(List dataList, int rowType) {
        if (dataList != null && !dataList.isEmpty()) {
            int giftnum = dataList.size();
            hideDateEmpty();
            this.pageIndicatorLayout.removeAllViews();
            this.pageViews.clear();
            this.pageIndicatorImages.clear();
            int pageIndex = 0;

            // Ceiling division: 17 props give 17/8 = 2 with remainder 1, so 3 pages holding 0–7,
            // 8–15 and 16.
            for (pageIndex = 0; pageIndex < (giftnum % this.pageSize == 0 ? giftnum / this.pageSize : giftnum / this.pageSize + 1); pageIndex++) {
                RecyclerView view = new RecyclerView(context);
                GridLayoutManager gridLayoutManager = new GridLayoutManager(this.getContext(), 4);
                view.setOverScrollMode(OVER_SCROLL_NEVER);
                view.setLayoutManager(gridLayoutManager);
                view.setItemAnimator(null);
                List<PropInfo.PropData> tempList;
                // The loop bound makes this branch always taken; the end index is clamped to the
                // list size for the last, partial page.
                if (dataList.size() > pageIndex * this.pageSize) {
                    tempList = dataList.subList(pageIndex * this.pageSize, (pageIndex + 1) * this.pageSize > dataList.size() ? dataList.size() : (pageIndex + 1) * this.pageSize);
                } else {
                    tempList = new ArrayList<>();
                }
                // The copy keeps the adapter's items apart from propList, which showPropList
                // clears and refills.
                List<PropInfo.PropData> sub_prop_data = new ArrayList(tempList);
                MultiTypeRecyclerAdapter propAdapter = new MultiTypeRecyclerAdapter(this.getContext(), appContext, rowType);
                // Clicks on every page go to onItemClick, with the position counted within that
                // page.
                propAdapter.setOnItemClickListener(this);
                view.setAdapter(propAdapter);
                propAdapter.setItems(sub_prop_data);
                view.setBackgroundColor(Color.TRANSPARENT);
                view.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                this.pageViews.add(view);
                ImageView imageView = new ImageView(context);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                imageView.setBackgroundResource(pageIndex == 0 ? R.drawable.gift_vertical_point_indicate_select : R.drawable.gift_vertical_point_indicate_normal);
                if (pageIndex > 0) {
                    layoutParams.leftMargin = DisplayUtils.dpToPx(this.context, 5.0F);
                }

                layoutParams.width = DisplayUtils.dpToPx(this.context, 6.0F);
                layoutParams.height = layoutParams.width;
                this.pageIndicatorLayout.addView(imageView, layoutParams);
                this.pageIndicatorImages.add(imageView);
            }

            // After the loop pageIndex equals the page count. With one page the dot is removed
            // from the layout, but pageIndicatorImages still holds it.
            if (pageIndex == 1) {
                this.pageIndicatorLayout.removeAllViews();
            }

            // A new adapter on each build resets the pager; setOnPageChangeListener replaces any
            // previous listener.
            PagerAdapter adapter = new VoiceGiftPanelLayout.GiftPagerAdapter(this.pageViews);
            this.giftViewPager.setAdapter(adapter);
            this.giftViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                public void onPageScrolled(int i, float v, int i2) {
                }

                // Changing page closes the pack sheet and moves the highlight to the dot whose
                // index matches.
                public void onPageSelected(int index) {
                    dismissPackSheet();
                    for (int i = 0; i < pageIndicatorImages.size(); i++) {
                        if (index == i) {
                            pageIndicatorImages.get(i).setBackgroundResource(R.drawable.gift_vertical_point_indicate_select);
                        } else {
                            pageIndicatorImages.get(i).setBackgroundResource(R.drawable.gift_vertical_point_indicate_normal);
                        }
                    }
                }

                public void onPageScrollStateChanged(int status) {
                }
            });
        }
    }

    @Override
    public void setLiveRoomEventListener(LiveRoomLayout.RoomEventListener listener) {
        // The listener must be a VoiceLiveRoomListener, or this cast throws ClassCastException.
        this.liveRoomListener = (VoiceLiveRoomLayout.VoiceLiveRoomListener) listener;
    }

    @Override
    public void setChatRoomEventListener(ChatRoomEventListener listener) {

    }

    @Override
    public void onItemClick(View view, int position, Object item) {
        if (item instanceof PropInfo.PropData) {
            PropInfo.PropData prop_item = (PropInfo.PropData) item;
            if (prop_item.type == 3) {
                if (panelListener != null) {
                    panelListener.onSendGift(createSendRequest(prop_item));
                }
            } else {
                selectProp(position, prop_item);
                setSendButtonState(true);
            }
        }

        dismissPackSheet();
        dismissReceiverPopup();

        // For a type 3 click these two calls act on the earlier selection, if there is one,
        // because selectedProp was not changed.
        resetSelectedCount();
        this.updatePackCount(0);
    }

    private void setSendText() {
        String strMsg = "赠送";
        this.sendGiftButton.setText(strMsg);
    }

    private void hideGoodsDetailViews() {
        if (goodsDetailDesc != null && goodsDetailExpire != null && goodsDetailIcon != null) {
            goodsDetailDesc.setVisibility(View.GONE);
            goodsDetailExpire.setVisibility(View.GONE);
            goodsDetailIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Sets the count from the first pack's name, falling back to 1 when the list is empty or the
     * name is not numeric. Examples: "5" gives 5, "abc" gives 1.
     */
    private void resetSelectedCount() {
        if (this.selectedProp != null) {
            try {
                selectedProp.androidCount = Integer.parseInt(selectedProp.getPackList().get(0).name);
            } catch (Throwable e) {
                selectedProp.androidCount = 1;
            }
        }
    }

    /**
     * Moves isSelect from the old prop to the new one, then redraws both cells.
     */
    private void selectProp(int position, PropInfo.PropData item) {
        PropInfo.PropData lastPropData = selectedProp;
        this.selectedProp = item;
        if (lastPropData != null) {
            lastPropData.isSelect = false;
        }

        if (selectedProp != null) {
            selectedProp.isSelect = true;
        }

        updateSelectionIndicator(position);
    }

    /**
     * Treats the current page as the page of the click, since clicks come from the visible grid.
     * It redraws the new cell and, if there was a previous selection, the old one. Any exception,
     * such as an index outside pageViews, is swallowed so the selection itself still stands.
     */
    private void updateSelectionIndicator(int position) {
        int lastPos = selectedPosition;
        selectedPosition = position;

        int lastItem = selectedPagerIndex;
        selectedPagerIndex = giftViewPager.getCurrentItem();

        try {  // 刷新当前及上一次选中的item
            RecyclerView curRecyclerView = (RecyclerView) pageViews.get(selectedPagerIndex);
            curRecyclerView.getAdapter().notifyItemChanged(selectedPosition);

            if (lastPos != -1 && lastItem != -1) {
                RecyclerView lastRecyclerView = (RecyclerView) pageViews.get(lastItem);
                lastRecyclerView.getAdapter().notifyItemChanged(lastPos);
            }
        } catch (Exception ignore) {

        }
    }

    @Override
    public void clearPanel() {
        // Only refreshes the bamboo balance text.
        myBambooNum.setText(StringFormatter.formatCount(accountService.getUserInfo().bamboos));
    }

    @Override
    public void showPropList(List<PropInfo.PropData> propList) {
        if (propList != null) {
            if (this.propList != null && !propList.isEmpty()) {
                this.propList.clear();
                this.propList.addAll(propList);

                syncSelectedProp();
                buildPages(this.propList, 17);
            }
        }
    }

    @Override
    public void showPackageGoods(List<PackageGoodsInfo.PackageGoods> list) {
    }

    @Override
    public void showStickProp(StickPropInfo stickPropInfo) {

    }

    @Override
    public boolean isPanelShowing() {
        boolean bRet = false;
        // Reports whether props are loaded, not whether the panel is visible.
        if (propList != null && !propList.isEmpty()) {
            bRet = true;
        }
        return bRet;
    }

    @Override
    public void showSendProp(SendPropInfo sendPropInfo) {
    }

    /**
     * 同步选中的礼物
     */
    private void syncSelectedProp() {
        // Matches on gid and name, so new items need a non-null gid. The match inherits the old
        // androidCount and is marked selected; if several match, the last one wins. If none match,
        // selectedProp keeps the old object. selectedPosition is not recalculated.
        if (selectedProp != null) {
            for (PropInfo.PropData prop : propList) {
                if (prop.gid.equals(selectedProp.gid) && prop.name.equals(selectedProp.name)) {
                    prop.androidCount = selectedProp.androidCount;
                    selectedProp = prop;
                    selectedProp.isSelect = true;
                }
            }
        }
    }

    private void reportFirstGiftStat() {  // 首个礼物类型为3时上报统计事件
        // Sends the event only when the first prop's type is 3; the event arguments are fixed
        // literals.
        if (propList != null && propList.size() > 0 && propList.get(0).type == 3) {
            appContext.getStatisticService().sendEvent(appContext, "-1", "10193", "", "");
        }
    }

    @Override
    public void showPackageSendResult(PackageGoodsSendResponse goods) {
    }

    /**
     * A null argument is ignored. Otherwise the room is stored and the recipient reset to the room
     * owner, built from the room's id, image and nickname.
     */
    public void setRoomInfo(VoiceRoomInfo voiceRoomInfo) {
        if (voiceRoomInfo != null) {
            roomInfo = voiceRoomInfo;
            targetUser = new MicPosition(voiceRoomInfo.roomId, voiceRoomInfo.image, voiceRoomInfo.nickName, -1, 0, 0);
            showTargetUser(targetUser);
        }
    }

    /**
     * hostUser is built only on the first call that has roomInfo; later setRoomInfo calls do not
     * replace it.
     */
    protected MicPosition getHostPosition() {
        if (hostUser == null && roomInfo != null) {
            hostUser = new MicPosition(roomInfo.roomId, roomInfo.image, roomInfo.nickName, -1, 0, 0);
        }
        return hostUser;
    }

    /**
     * Returns null unless both targetUser and roomInfo are set. The request carries sender rid,
     * target rid, room id text, numeric room id, count and gid, all as strings; for example
     * androidCount 10 becomes "10".
     */
    public GiftRequest createSendRequest(PropInfo.PropData propData) {
        GiftRequest request = null;
        if (targetUser != null && roomInfo != null) {
            String fromRid = String.valueOf(accountService.getUserInfo().rid);
            request = new GiftRequest(fromRid,
                    String.valueOf(targetUser.rid),
                    roomInfo.roomIdText,
                    String.valueOf(roomInfo.roomId),
                    String.valueOf(propData.androidCount),
                    propData.gid);
        }
        return request;
    }

    /**
     * Holds a single listener; each call replaces the previous one.
     */
    public void setListener(GiftPanelListener listener) {
        this.panelListener = listener;
    }

    public interface GiftPanelListener {
        /**
         * 当面板展示时
         */
        void onPanelShown();

        void onPanelVisibilityChanged(boolean show);

        /**
         * 点击礼物赠送
         */
        void onSendGift(GiftRequest giftRequest);
    }

    @SuppressWarnings("unchecked")
    public static class GiftPagerAdapter extends PagerAdapter {
        private List<View> pages;

        public GiftPagerAdapter(List<View> gridViewList) {
            pages = gridViewList;
        }

        @Override
        public int getCount() {
            // A null list yields no pages.
            return pages != null ? pages.size() : 0;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page view is its own key, matching what instantiateItem returns.
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            // The default result keeps existing pages in place on notifyDataSetChanged; buildPages
            // installs a new adapter instead.
            return super.getItemPosition(object);
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            // The size check skips removal when the list has shrunk below the position.
            if (pages != null && pages.size() > position) {
                ((ViewPager) container).removeView(pages.get(position));
            }
        }

        /**
         * 初始化position位置的界面
         */
        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(pages.get(position));
            // Returns the page itself as the key, so isViewFromObject can match it by identity.
            return pages.get(position);
        }
    }
}
