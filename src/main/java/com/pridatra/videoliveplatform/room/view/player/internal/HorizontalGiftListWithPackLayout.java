/*
 * Implements a horizontal gift panel: a vertical LinearLayout with three tabs (0 gifts, 1 owned
 * package goods, 2 stickers) that share one RecyclerView. selectTab switches between three
 * adapters, each built on first use. Data arrives through the GiftPanel methods setupGift,
 * setPackageData and showStickProp, which copy or store it and rebuild the current tab by calling
 * selectTab again. Sends go out through the RoomEventListener stored by setupGift. All tabs share
 * tabType, the single selectedPos index, the selected prop or package whose isSelect flag is set,
 * and one GiftPackSheet popup whose listener and data source are rebound on every opening;
 * showSendResult and showSendProp patch counts in place and refresh one row.
 */
package com.pridatra.videoliveplatform.room.view.player.internal;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.adapter.MultiTypeRecyclerAdapter;
import com.pridatra.videoliveplatform.config.ConfigManager;
import com.pridatra.videoliveplatform.config2.FirstPayConfig;
import com.pridatra.videoliveplatform.dialog.ChoicePopup;
import com.pridatra.videoliveplatform.gift.GiftPackSheet;
import com.pridatra.videoliveplatform.model.room.PropInfo;
import com.pridatra.videoliveplatform.model.room.SendPropInfo;
import com.pridatra.videoliveplatform.model.room.StickPropInfo;
import com.pridatra.videoliveplatform.model.userpackage.PackageGoodsInfo;
import com.pridatra.videoliveplatform.model.userpackage.PackageGoodsSendResponse;
import com.pridatra.videoliveplatform.room.view.LiveRoomLayout;
import com.pridatra.videoliveplatform.util.LiveRoomNavigator;
import com.pridatra.videoliveplatform.util.PayLauncher;
import com.pridatra.videoliveplatform.util.StringFormatter;

import java.util.ArrayList;
import java.util.List;

import tv.panda.uikit.views.decoration.SpaceItemDecoration2;
import tv.panda.network.http.HttpClient;
import tv.panda.utils.DisplayUtils;
import tv.panda.utils.ToastUtil;
import tv.panda.videoliveplatform.AppServices;
import tv.panda.videoliveplatform.api.PlayerService;

/**
 * 横屏送礼物
 */

public class HorizontalGiftListWithPackLayout extends LinearLayout implements GiftPanel {

    /**
     * Stays null until setupGift or showSendResult stores one; every send path checks it before
     * use.
     */
    private LiveRoomLayout.RoomEventListener roomEventListener;
    /**
     * Taken from the application in init; supplies login state and the user counts written when
     * the panel becomes visible.
     */
    private PlayerService accountService;
    /**
     * The application context cast to AppServices in init, so construction throws
     * ClassCastException if the Application does not implement it.
     */
    private AppServices appServices;

    private TextView bambooNumView;
    private TextView maobiNumView;
    private RecyclerView recyclerView;
    private View emptyView;
    /**
     * Created the first time a pack builder runs and reused afterwards; null until then, which is
     * why dismissPackSheet and the click area check it.
     */
    private GiftPackSheet packSheet; //礼物包
    /**
     * True while the popup is meant to be open; flipped by the pack click area and set back to
     * false by dismissPackSheet.
     */
    private boolean packSelected;
    private CheckBox packCheckBox; //礼物包下拉按钮
    private View chargeMsgArea, packClickArea; //充值区域和礼物包点击区域
    private TextView chargeFullView, curPackNumView, sendButton; //当前选中的礼物包名和送礼物按钮

    private TextView giftTab;
    private TextView packageTab;

    private TextView stickerTab;
    private View paddingView1;
    private View paddingView2;
    private View paddingView3;
    private View paddingView4;
    private View paddingView5;


    /**
     * Adapter position of the highlighted row, -1 for none. One index serves all three tabs, so a
     * tab change goes through resetSelection before the next list is used.
     */
    private int selectedPos = -1;

    /**
     * Owned by this view: setGiftData copies into it rather than keeping the caller's list, and
     * showSendProp edits its entries in place.
     */
    private List<PropInfo.PropData> propList = new ArrayList<>(16);
    /**
     * Shared by the gift and sticker tabs; this object is the one handed to sendProp and whose
     * androidCount the pack popup writes.
     */
    private PropInfo.PropData selectedProp;
    private MultiTypeRecyclerAdapter propAdapter;

    /**
     * Last value passed to showStickProp; its allData list goes straight into stickerAdapter
     * without a copy.
     */
    private StickPropInfo stickProp;
    private MultiTypeRecyclerAdapter stickerAdapter;

    /**
     * Copy of the owned goods, plus one trailing store entry that addStoreItem appends when the
     * incoming list is not empty.
     */
    private List<PackageGoodsInfo.PackageGoods> packageList = new ArrayList<>(16);
    private PackageGoodsInfo.PackageGoods selectedPackage;
    private MultiTypeRecyclerAdapter packageAdapter;

    /**
     * Active tab: 0 gifts, 1 package goods, 2 stickers. Every tab-dependent branch in the class
     * tests these three values.
     */
    private int tabType = 0;

    /**
     * Every constructor ends in init, so each inflation path builds the same children and
     * listeners.
     */
    public HorizontalGiftListWithPackLayout(Context context) {
        super(context);
        init();
    }

    public HorizontalGiftListWithPackLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HorizontalGiftListWithPackLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * This form calls the four-argument LinearLayout constructor, which exists only from Lollipop,
     * hence the annotation.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public HorizontalGiftListWithPackLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * Inflates the layout into this view, finds the children and wires every click listener.
     * appServices must be set first, because updateChargeText and the empty-view branch read the
     * account through it.
     */
    private void init() {
        appServices = (AppServices) getContext().getApplicationContext();
        accountService = appServices.getAccountService();


        setOrientation(LinearLayout.VERTICAL);
        // Passing this as root attaches the children directly, so the findViewById calls below
        // search this view.
        inflate(getContext(), R.layout.room_layout_horizontal_gift_list_with_pack, this);

        recyclerView = (RecyclerView) findViewById(R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        recyclerView.addItemDecoration(new SpaceItemDecoration2(getResources().getDimensionPixelSize(R.dimen.fullscreen_gift_list_divider_3dp)));
        recyclerView.setHasFixedSize(true);
        // A zero change duration makes the notifyItemChanged calls from selection redraw rows
        // without a crossfade.
        recyclerView.getItemAnimator().setChangeDuration(0);
        emptyView = findViewById(R.id.ll_date_empty);
        // The empty view's image depends on charge state. An account with charge info that has not
        // charged gets the first-charge image, loaded remotely when the configured path builds a
        // non-empty URL and taken from the bundled drawable otherwise. Every other case gets the
        // empty-package drawable.
        if (emptyView != null && appServices != null && appServices.getAccountService() != null && appServices.getAccountService().getChargeInfo() != null && !appServices.getAccountService().getChargeInfo().hasCharged()) {
            String path = FirstPayConfig.getIbagHorizontal();
            String url = HttpClient.buildUrl(path);
            if (!TextUtils.isEmpty(url)) {
                appServices.getImageService().loadImage(((ImageView) emptyView), R.drawable.icon_store_first_charge_horz, url, false);
            } else {
                ((ImageView) emptyView).setImageResource(R.drawable.icon_store_first_charge_horz);
            }
        } else {
            ((ImageView) emptyView).setImageResource(R.drawable.package_tab_empty_horz);
        }
        // Tapping the empty view sends users who have not charged to payment and everyone else to
        // the shop web page. Both actions run only when the context is an Activity, because the
        // shop call casts it.
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getContext() instanceof Activity) {
                    if (appServices != null && appServices.getAccountService() != null && appServices.getAccountService().getChargeInfo() != null && !appServices.getAccountService().getChargeInfo().hasCharged()) {
                        PayLauncher.startPayFrom(getContext(), 2);
                    } else {
                        LiveRoomNavigator.openWebDetailWithSwipe(((Activity) getContext()), "https://shop.example/shop.html", "", true);
                    }

                }
            }
        });

        bambooNumView = (TextView) findViewById(R.id.textview_full_control_bamboo_num);
        maobiNumView = (TextView) findViewById(R.id.textview_full_control_maobi_num);

        packCheckBox = (CheckBox) findViewById(R.id.gift_pack_select);
        curPackNumView = (TextView) findViewById(R.id.tv_gift_cur_pack_num);
        packClickArea = findViewById(R.id.ll_gift_pack_click_area);
        sendButton = (TextView) findViewById(R.id.tv_send_gift);

        sendButton.setBackgroundResource(R.drawable.gift_select_btn_bg_right_new);
        chargeMsgArea = findViewById(R.id.ll_charge_msg_area);

        chargeFullView = (TextView) findViewById(R.id.tv_charge_full);
        updateChargeText();
        chargeFullView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onChargeClick();
            }
        });

        // Toggles the count popup. On opening, the current selection is rebound into the sheet
        // first: tabs 0 and 2 use showPropPacks because stickers are PropData too, and tab 1 uses
        // showPackagePacks. The sheet is then anchored to the checkbox. A second tap closes it
        // through dismissPackSheet.
        packClickArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                packSelected = !packSelected;
                packCheckBox.setChecked(packSelected);
                if (packSelected) {
                    if (tabType == 0) {
                        showPropPacks();
                    } else if (tabType == 1) {
                        showPackagePacks();
                    } else if (tabType == 2) {
                        showPropPacks();
                    }

                    if (packSheet != null) {
                        packSheet.show(packCheckBox);
                    }
                } else {
                    dismissPackSheet();
                }
            }
        });
        // Sends according to the tab. Gifts and stickers pass selectedProp to sendProp. Package
        // goods go to onPackageGoodsSend, skipping the store entry (isFunction), and ask through a
        // choice dialog first when the item's confirm flag is set. The popup is closed afterwards
        // in every case.
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tabType == 0) {
                    if (roomEventListener != null && selectedProp != null) {
                        roomEventListener.sendProp(selectedProp, true);
                    }
                } else if (tabType == 1) {
                    if (roomEventListener != null && selectedPackage != null && !selectedPackage.isFunction) {
                        if (selectedPackage.confirm) {
                            final ChoicePopup choiceDialog = new ChoicePopup((Activity) getContext());
                            // The left choice only dismisses; the right choice sends the package,
                            // then dismisses.
                            choiceDialog.showChoiceDefault(selectedPackage.confirm_msg, new ChoicePopup.ChoiceListener() {
                                @Override
                                public void onChoiceLeft() {
                                    choiceDialog.dismiss();
                                }

                                @Override
                                public void onChoiceRight() {
                                    roomEventListener.onPackageGoodsSend(selectedPackage);
                                    choiceDialog.dismiss();
                                }
                            });
                        } else {
                            roomEventListener.onPackageGoodsSend(selectedPackage);
                        }
                    }
                } else if (tabType == 2) {
                    if (roomEventListener != null && selectedProp != null) {
                        roomEventListener.sendProp(selectedProp, true);
                    }
                }
                dismissPackSheet();
            }
        });

        // Each tab button calls selectTab with its index, which restyles the tabs, rebinds the
        // list and clears the selection.
        giftTab = (TextView) findViewById(R.id.tv_gift_tab);
        giftTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(0);
            }
        });
        packageTab = (TextView) findViewById(R.id.tv_package_tab);
        packageTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(1);
            }
        });

        stickerTab = (TextView) findViewById(R.id.tv_sticker_tab);
        stickerTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(2);
            }
        });
        // setStickerTabVisible always sets these spacers to the opposite state of the sticker tab.
        paddingView1 = findViewById(R.id.padding1);
        paddingView2 = findViewById(R.id.padding2);
        paddingView3 = findViewById(R.id.padding3);
        paddingView4 = findViewById(R.id.padding4);
        paddingView5 = findViewById(R.id.padding5);
        // Stores the pay-share flag from ConfigManager under runtime config key 3 each time a
        // panel is built.
        appServices.getRuntimeConfigService().putBoolean(3, ConfigManager.isPayShareEnabled());
    }

    /**
     * showEmpty and showList swap the two views, so after either call exactly one of them is
     * visible.
     */
    private void showEmpty() {
        emptyView.setVisibility(VISIBLE);
        recyclerView.setVisibility(GONE);
    }

    private void showList() {
        emptyView.setVisibility(GONE);
        recyclerView.setVisibility(VISIBLE);
    }


    /**
     * Opens payment only for a logged-in user; otherwise shows a login toast and nothing else
     * happens.
     */
    private void onChargeClick() {
        Context context = getContext();
        if (accountService.isLogin()) {
            PayLauncher.startPayFrom(getContext(), 2);
        } else {
            ToastUtil.show(context, R.string.live_notify_please_login);
        }
    }

    /**
     * Chooses the plain charge label once the account has charged, otherwise the recommendation
     * label; refresh runs it again so the label follows later charge changes.
     */
    private void updateChargeText() {
        if (appServices.getAccountService().getChargeInfo().hasCharged()) {
            chargeFullView.setText(getContext().getString(R.string.charge));
        } else {
            chargeFullView.setText(getContext().getString(R.string.charge_rcmd));
        }
    }


    /**
     * Binds the shared sheet to selectedProp's pack list, and only when an item is selected and
     * has at least one pack. The data source reads selectedProp at call time rather than capturing
     * it, so rows follow whatever is selected when the sheet asks.
     */
    private void showPropPacks() {
        if (this.selectedProp != null && this.selectedProp.getPackList().size() > 0) {
            if (packSheet == null) {
                this.packSheet = new GiftPackSheet(getContext(),
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            packSheet.setClickListener(new GiftPackSheet.PackClickListener() {
                @Override
                public void onCustomClick(View view) {
                    //计数包浮层 点击自定义X
                    packCheckBox.setChecked(false);
                }
                @Override
                public void onPackClick(View view, int pos) {
                    try {
                        // A pack's name is parsed as its count: name "10" sets androidCount to 10
                        // and the label to "10". A non-numeric name throws, the catch returns, and
                        // the count, label and popup stay as they were.
                        selectedProp.androidCount = Integer.parseInt(selectedProp.getPackList().get(pos).name);
                        updatePackCountText(pos);
                        dismissPackSheet();
                    } catch (Throwable e) {
                        return;
                    }
                }
            });
            this.packSheet.setDataSource(new GiftPackSheet.PackDataSource() {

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
                    // Returns 0 rows when no prop is selected, for example after resetSelection
                    // has cleared it.
                    return selectedProp == null ? 0 : selectedProp.getPackList().size();
                }

                @Override
                public GiftPackSheet.Type getType() {
                    return GiftPackSheet.Type.GIFT;
                }
            });
        }
    }


    /**
     * Same binding as showPropPacks, but over selectedPackage's packs and with the PACKAGE sheet
     * type.
     */
    private void showPackagePacks() {
        if (selectedPackage != null && selectedPackage.getPackList().size() > 0) {
            if (packSheet == null) {
                this.packSheet = new GiftPackSheet(getContext(),
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            packSheet.setClickListener(new GiftPackSheet.PackClickListener() {
                @Override
                public void onCustomClick(View view) {
                    //计数包浮层 点击自定义X
                    packCheckBox.setChecked(false);
                }

                @Override
                public void onPackClick(View view, int pos) {
                    try {
                        // Same parse as the gift popup: a numeric name becomes androidCount, and
                        // anything else leaves the state untouched.
                        selectedPackage.androidCount = Integer.parseInt(selectedPackage.getPackList().get(pos).name);
                        updatePackCountText(pos);
                        dismissPackSheet();
                    } catch (Throwable e) {
                        return;
                    }
                }
            });
            this.packSheet.setDataSource(new GiftPackSheet.PackDataSource() {

                @Override
                public GiftPackSheet.PackItem getItem(final int position) {
                    return new GiftPackSheet.PackItem() {

                        @Override
                        public String getName() {
                            return selectedPackage.getPackList().get(position).name;
                        }

                        @Override
                        public String getSummary() {
                            return selectedPackage.getPackList().get(position).message;
                        }
                    };
                }

                @Override
                public int getCount() {
                    return selectedPackage == null ? 0 : selectedPackage.getPackList().size();
                }

                @Override
                public GiftPackSheet.Type getType() {
                    return GiftPackSheet.Type.PACKAGE;
                }
            });
        }
    }

    /**
     * Puts all three tabs in the unselected look and shows the list; selectTab then highlights one
     * tab, and tab 1 may switch back to the empty view.
     */
    private void resetTabs() {
        giftTab.setBackgroundResource(R.drawable.toggle_gift_left_unselect);
        giftTab.setTextColor(getResources().getColor(R.color.bamboo_num_color));


        packageTab.setBackgroundResource(R.drawable.toggle_gift_right_unselect);
        packageTab.setTextColor(getResources().getColor(R.color.bamboo_num_color));

        stickerTab.setBackgroundResource(R.drawable.toggle_gift_center_unselect);
        stickerTab.setTextColor(getResources().getColor(R.color.bamboo_num_color));
        showList();
    }

    /**
     * Sets tabType, styles the chosen tab, binds its adapter and sets the charge area. It then
     * relabels the send button, clears any selection and closes the popup. Calling it with the
     * current tab rebuilds that tab, which is how the data setters refresh what is on screen.
     */
    private void selectTab(int tab_type) {
        resetTabs();

        if (tab_type == 0) {
            tabType = 0;
            giftTab.setBackgroundResource(R.drawable.toggle_gift_left_select);
            giftTab.setTextColor(Color.BLACK);
            initPropAdapter();
            setChargeAreaVisible(true);
        } else if (1 == tab_type) {
            tabType = 1;
            packageTab.setTextColor(Color.BLACK);
            packageTab.setBackgroundResource(R.drawable.toggle_gift_right_select);

            // initPackageAdapter calls showList whenever goods exist, so the empty view shown here
            // only remains when packageList is empty.
            if (selectedPackage == null || packageList.isEmpty()) {
                showEmpty();
            }

            initPackageAdapter();
            setChargeAreaVisible(false);
        } else if (2 == tab_type) {
            // The statistic event fires only when the sticker tab is entered from another tab, not
            // when it is rebuilt.
            if (tabType != 2) {
                appServices.getStatisticService().reportEvent(appServices, "-1", "10104");
            }
            tabType = 2;
            stickerTab.setTextColor(Color.BLACK);
            stickerTab.setBackgroundResource(R.drawable.toggle_gift_center_select);
            initStickerAdapter();
            setChargeAreaVisible(true);
        }
        // These run after every tab change, so each tab starts with no selection, a greyed send
        // button and the pack label set to "0".
        updateSendText();
        resetSelection();
        dismissPackSheet();
    }

    /**
     * INVISIBLE rather than GONE keeps the charge area's layout space while it is hidden on the
     * package tab.
     */
    private void setChargeAreaVisible(boolean isShow) {
        chargeMsgArea.setVisibility(isShow ? VISIBLE : INVISIBLE);
    }

    @Override
    public void setupGift(LiveRoomLayout.RoomEventListener listener, List<PropInfo.PropData> list) {
        roomEventListener = listener;
        setGiftData(list);
        if (tabType == 0) {
            selectTab(0);
        }
    }

    /**
     * A null list leaves the previous gifts in place.
     */
    private void setGiftData(List<PropInfo.PropData> list) {
        if (list != null) {
            propList.clear();
            propList.addAll(list);
        }
    }

    /**
     * Builds the gift adapter once, then on every call re-points selectedProp at its match in
     * propList, hands the list over and refreshes. A tap on an item of type 3 sends it at once
     * without changing the selection; any other tap selects the item and resets its count to the
     * first pack.
     */
    private void initPropAdapter() {
        if (null == propAdapter) {
            propAdapter = new MultiTypeRecyclerAdapter<Object, PropInfo.PropData, Object>(getContext(), appServices, 16);
            propAdapter.setOnItemClickListener(new MultiTypeRecyclerAdapter.OnItemClickListener2() {
                @Override
                public void onItemClick(View view, int position, Object item) {
                    PropInfo.PropData prop_item = (PropInfo.PropData) item;
                    if (prop_item.type == 3) {
                        if (roomEventListener != null) {
                            roomEventListener.sendProp(prop_item, true);
                        }
                    } else {
                        selectProp(position, prop_item);
                        // The label shows the first pack's name, matching the count that
                        // resetPackCount sets two lines below.
                        updatePackCountText(0);
                        setSendButtonEnabled(true);
                        resetPackCount();
                        dismissPackSheet();
                    }
                }
            });
        }
        syncSelectedProp();
        propAdapter.setItems(propList);
        recyclerView.setAdapter(propAdapter);
        propAdapter.notifyDataSetChanged();
    }

    @Override
    public void showSendResult(LiveRoomLayout.RoomEventListener listener, PackageGoodsSendResponse response) {
        if (tabType == 1) {
            int pos = -1;
            roomEventListener = listener;
            if (packageList != null && packageList.size() > 0) {
                for (int i = 0; i < packageList.size(); i++) {
                    PackageGoodsInfo.PackageGoods packageGoods = packageList.get(i);
                    if (packageGoods.goods_id.equals(response.goods_id) && packageGoods.expire.equalsIgnoreCase(response.expire)) {
                        packageGoods.num = Integer.parseInt(response.num);
                        pos = i;
                        break;
                    }
                }
            }
            if (packageAdapter != null) {
                packageAdapter.notifyItemChanged(pos);
            }
        }
    }

    @Override
    public void showSendProp(SendPropInfo sendPropInfo) {
        if (tabType == 0) {
            int pos = -1;
            if (propList != null && propList.size() > 0) {
                for (int i = 0; i < propList.size(); i++) {
                    PropInfo.PropData propData = propList.get(i);
                    if (propData.gid.equals(sendPropInfo.gid)) {
                        propData.count = sendPropInfo.count;
                        pos = i;
                        break;
                    }
                }
            }
            if (propAdapter != null) {
                propAdapter.notifyItemChanged(pos);
            }
        }
    }

    @Override
    public boolean isExpanded() {
        boolean bRet = false;
        if (propList != null) {
            bRet = !propList.isEmpty();
        }
        return bRet;
    }

    @Override
    public boolean isLoading() {
        return tabType == 1;
    }

    @Override
    public void setPackageData(List<PackageGoodsInfo.PackageGoods> list) {
        if (list != null && packageList != null) {
            packageList.clear();
            packageList.addAll(list);
            if (!list.isEmpty()) {
                addStoreItem(packageList);
            }
            if (tabType == 1) {
                selectTab(1);
            }
        }
    }

    @Override
    public void showStickProp(StickPropInfo list) {
        stickProp = list;
        if (stickProp != null && stickProp.allData.size() > 0) {
            setStickerTabVisible(true);
            if (tabType == 2) {
                selectTab(2);
            }
        } else {
            setStickerTabVisible(false);
            if (2 == tabType) {
                selectTab(0);
            }
        }
    }

    private void setStickerTabVisible(boolean show) {
        stickerTab.setVisibility(show ? VISIBLE : GONE);
        paddingView1.setVisibility(show ? GONE : VISIBLE);
        paddingView2.setVisibility(show ? GONE : VISIBLE);
        paddingView3.setVisibility(show ? GONE : VISIBLE);
        paddingView4.setVisibility(show ? GONE : VISIBLE);
        paddingView5.setVisibility(show ? GONE : VISIBLE);
    }

    /**
     * The store entry is a synthetic goods item flagged isFunction and carrying the store icon.
     * The send button and item taps check this flag to route to the shop instead of sending.
     */
    private void addStoreItem(List<PackageGoodsInfo.PackageGoods> list) {
        PackageGoodsInfo.PackageGoods stroe = PackageGoodsInfo.newPackageGoodsInfo().newPackageGoods();
        stroe.isFunction = true;
        stroe.functionRes = R.drawable.icon_store;
        list.add(stroe);
    }

    /**
     * Does nothing for an empty list, which leaves the empty view from selectTab. Otherwise it
     * builds the adapter once, re-points selectedPackage at its match, binds the list and shows
     * it.
     */
    private void initPackageAdapter() {
        if (packageList != null && !packageList.isEmpty()) {
            if (packageAdapter == null) {
                packageAdapter = new MultiTypeRecyclerAdapter<Object, PackageGoodsInfo.PackageGoods, Object>(getContext(), appServices, 18);
                packageAdapter.setOnItemClickListener(new MultiTypeRecyclerAdapter.OnItemClickListener2() {
                    @Override
                    public void onItemClick(View view, int position, Object item) {
                        PackageGoodsInfo.PackageGoods goods = (PackageGoodsInfo.PackageGoods) item;
                        selectPackage(position, goods);
                        resetPackCount();
                        dismissPackSheet();
                        // Tapping the store entry still selects it but greys the send button, and
                        // it opens the shop unless isDoubleClick reports a repeated tap.
                        if (goods.isFunction) {
                            setSendButtonEnabled(false);
                            if (getContext() instanceof Activity && !LiveRoomNavigator.isDoubleClick()) {
                                LiveRoomNavigator.openWebDetailWithSwipe(((Activity) getContext()), "https://shop.example/shop.html", "", true);
                            }
                        } else {
                            setSendButtonEnabled(true);
                            updatePackCountText(0);
                        }
                    }
                });
            }
            syncSelectedPackage();
            packageAdapter.setItems(packageList);
            recyclerView.setAdapter(packageAdapter);
            packageAdapter.notifyDataSetChanged();
            showList();

        }
    }

    /**
     * Binds stickProp.allData directly. Unlike gifts, sticker taps never send immediately; every
     * tap only selects the item and resets its count.
     */
    private void initStickerAdapter() {
        if (stickProp != null && stickProp.allData != null) {
            if (stickerAdapter == null) {
                stickerAdapter = new MultiTypeRecyclerAdapter<Object, PropInfo.PropData, Object>(getContext(), appServices, 30);
                stickerAdapter.setOnItemClickListener(new MultiTypeRecyclerAdapter.OnItemClickListener2() {
                    @Override
                    public void onItemClick(View view, int position, Object item) {
                        PropInfo.PropData prop_item = (PropInfo.PropData) item;
                        selectProp(position, prop_item);
                        updatePackCountText(0);
                        setSendButtonEnabled(true);
                        resetPackCount();
                        dismissPackSheet();
                    }
                });
            }
            syncSelectedProp();
            stickerAdapter.setItems(stickProp.allData);
            recyclerView.setAdapter(stickerAdapter);
            stickerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Labels the button for the package tab and for the other two tabs.
     */
    private void updateSendText() {
        String strMsg = "赠送";
        if (tabType == 1) {
            //使用
            strMsg = "使用";
        }
        sendButton.setText(strMsg);
    }

    @Override
    public void showMessage(String bamboos) {
        bambooNumView.setText(StringFormatter.formatCount(bamboos));
    }

    @Override
    public void setHint(String maobi) {
        maobiNumView.setText(StringFormatter.formatCount(maobi));
    }

    @Override
    public void refresh() {
        updateChargeText();
    }


    /**
     * Sets the selected item's count to its first pack's numeric name; for example, a first pack
     * "1" gives 1. If there are no packs, the list is null or the name is not numeric, the throw
     * is caught and the count falls back to 1.
     */
    private void resetPackCount() {
        if (tabType == 0) {
            if (selectedProp != null) {
                try {
                    selectedProp.androidCount = Integer.parseInt(selectedProp.getPackList().get(0).name);
                } catch (Throwable e) {
                    selectedProp.androidCount = 1;
                }
            }
        } else if (tabType == 1) {
            if (selectedPackage != null) {
                try {
                    selectedPackage.androidCount = Integer.parseInt(selectedPackage.getPackList().get(0).name);
                } catch (Throwable e) {
                    selectedPackage.androidCount = 1;
                }
            }
        } else if (tabType == 2) {
            if (selectedProp != null) {
                try {
                    selectedProp.androidCount = Integer.parseInt(selectedProp.getPackList().get(0).name);
                } catch (Throwable e) {
                    selectedProp.androidCount = 1;
                }
            }
        }
    }


    /**
     * Moves the isSelect flag from the previous item to the new one, then refreshes both rows
     * through notifySelection.
     */
    private void selectProp(int position, PropInfo.PropData item) {
        PropInfo.PropData lastPropData = selectedProp;
        selectedProp = item;
        if (lastPropData != null) {
            lastPropData.isSelect = false;
        }
        if (selectedProp != null) {
            selectedProp.isSelect = true;
        }
        notifySelection(position);
    }

    /**
     * Package counterpart of selectProp; it shares selectedPos, so the previously highlighted row
     * is refreshed on whichever adapter is attached.
     */
    private void selectPackage(int position, PackageGoodsInfo.PackageGoods item) {
        PackageGoodsInfo.PackageGoods lastPackageGoods = selectedPackage;
        selectedPackage = item;
        if (lastPackageGoods != null) {
            lastPackageGoods.isSelect = false;
        }
        if (selectedPackage != null) {
            selectedPackage.isSelect = true;
        }
        notifySelection(position);
    }

    /**
     * Notifies whichever adapter the list currently holds, so it must run after the tab's adapter
     * is set. It refreshes the new row and, when one existed, the previous row.
     */
    private void notifySelection(int position) {
        int lastPos = selectedPos;
        selectedPos = position;
        recyclerView.getAdapter().notifyItemChanged(selectedPos);
        if (lastPos != -1)
            recyclerView.getAdapter().notifyItemChanged(lastPos);
    }

    /**
     * Does nothing when no sheet exists yet. Otherwise it closes the popup and resets both the
     * flag and the checkbox, so the next tap on the click area opens it again.
     */
    private void dismissPackSheet() {
        if (this.packSheet != null) {
            this.packSheet.dismiss();
            packSelected = false;
            packCheckBox.setChecked(false);
        }
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility != VISIBLE) {
            resetSelection();
            dismissPackSheet();
            showList();
        } else {
            maobiNumView.setText(StringFormatter.formatCount(accountService.getUserInfo().maobi));
            bambooNumView.setText(StringFormatter.formatCount(accountService.getUserInfo().bamboos));
            selectTab(0);
        }
    }

    /**
     * Clears both kinds of selection, resets the pack label to "0" and greys the send button.
     */
    private void resetSelection() {
        clearProp();
        clearPackage();
        if (curPackNumView != null) {
            curPackNumView.setText("0");
        }
        setSendButtonEnabled(false);
    }

    /**
     * Removes the flag from the selected prop and, when the gift adapter exists and a row was
     * highlighted, refreshes that row and resets selectedPos.
     */
    private void clearProp() {
        if (selectedProp != null) {
            selectedProp.isSelect = false;
            selectedProp = null;
            if (selectedPos >= 0 && propAdapter != null) {
                propAdapter.notifyItemChanged(selectedPos);
                selectedPos = -1;
            }
        }
    }

    private void clearPackage() {
        if (selectedPackage != null) {
            selectedPackage.isSelect = false;
            selectedPackage = null;
            if (selectedPos >= 0 && packageAdapter != null) {
                packageAdapter.notifyItemChanged(selectedPos);
                selectedPos = -1;
            }
        }
    }

    /**
     * Only the text color changes. The button stays clickable, and its handler skips the send
     * itself when nothing is selected.
     */
    private void setSendButtonEnabled(boolean isVisible) {
        if (sendButton != null) {
            if (isVisible) {
                sendButton.setTextColor(getResources().getColor(R.color.bamboo_num_color));
            } else {
                sendButton.setTextColor(getResources().getColor(R.color.gift_pack_send_btn_enable));
            }
        }
    }

    /**
     * Writes the name of pack pos for the current tab's selection, or an empty string when that
     * pack does not exist.
     */
    private void updatePackCountText(int pos) {
        String text = "";
        if (tabType == 0) {
            text = getPropPackName(pos, selectedProp);
        } else if (tabType == 1) {
            text = getPackName(pos, selectedPackage);
        } else if (tabType == 2) {
            text = getPropPackName(pos, selectedProp);
        }
        curPackNumView.setText(text);
    }

    /**
     * Bounds check: with 2 packs, index 2 fails the size test and returns an empty string.
     */
    private String getPackName(int index, PackageGoodsInfo.PackageGoods mCurrentPackageGoods) {
        if (null != mCurrentPackageGoods) {
            List<PackageGoodsInfo.Pack> propPacks = mCurrentPackageGoods.getPackList();
            if (propPacks != null && !propPacks.isEmpty() && propPacks.size() > index) {
                return propPacks.get(index).name;
            }
        }

        return "";
    }

    private String getPropPackName(int index, PropInfo.PropData propData) {
        if (null != propData) {
            List<PropInfo.PropPack> propPacks = propData.getPackList();
            if (propPacks != null && !propPacks.isEmpty() && propPacks.size() > index) {
                return propPacks.get(index).name;
            }
        }

        return "";
    }

    /**
     * After a list is replaced, selectedProp may point at a stale object. This finds the entry
     * with an equal gid and name and moves the selection and its isSelect flag onto it. With
     * several matches the last one wins, and with none the old object stays selected.
     */
    private void syncSelectedProp() {
        if (selectedProp != null) {
            for (PropInfo.PropData prop : propList) {
                if (prop.gid.equals(selectedProp.gid) && prop.name.equals(selectedProp.name)) {
                    selectedProp = prop;
                    selectedProp.isSelect = true;
                }
            }
        }
    }

    /**
     * Same re-pointing for goods, matched on goods_id and a case-insensitive expire. With several
     * matches the last one wins.
     */
    private void syncSelectedPackage() {
        if (selectedPackage != null) {
            for (PackageGoodsInfo.PackageGoods goods : packageList) {
                if (goods.goods_id.equals(selectedPackage.goods_id) && goods.expire.equalsIgnoreCase(selectedPackage.expire)) {
                    selectedPackage = goods;
                    selectedPackage.isSelect = true;
                }
            }
        }
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility == VISIBLE) {
            trackPropView();
        }
    }

    private void trackPropView() {
        // Reported only when the first gift has type 3, the same type that a tap sends at once.
        if (this.propList != null && this.propList.size() > 0 && this.propList.get(0).type == 3) {
            appServices.getStatisticService().reportEventWithParams(appServices,"-1","10193","","");
        }
    }
}
