/*
 * Builds a scrollable gift panel with three tabs: gifts, package goods and stickers. Each tab is
 * shown as ViewPager pages of 4-column RecyclerView grids, with up to eight items per page and a
 * dot indicator. Data arrives through showPropList, showPackageGoods and showStickProp and is
 * cached in fields, but showPagedItems renders it only when its tab is current. Item taps return
 * through onItemClick, which records one selected prop or package item plus its page and position.
 * The pack sheet and send button then act on that selection through the RoomEventListener. Child
 * views are looked up in onFinishInflate, so most methods depend on that step having run.
 */
package com.pridatra.videoliveplatform.room.view.extend.chat;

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
import com.pridatra.videoliveplatform.dialog.ChoicePopup;
import com.pridatra.videoliveplatform.gift.GiftPackSheet;
import com.pridatra.videoliveplatform.util.LiveRoomNavigator;
import com.pridatra.videoliveplatform.util.PayLauncher;
import com.pridatra.videoliveplatform.util.StringFormatter;
import com.pridatra.videoliveplatform.model.room.PropInfo;
import com.pridatra.videoliveplatform.model.room.RoomExpPowerInfo;
import com.pridatra.videoliveplatform.model.room.SendPropInfo;
import com.pridatra.videoliveplatform.model.room.StickPropInfo;
import com.pridatra.videoliveplatform.model.userpackage.PackageGoodsInfo;
import com.pridatra.videoliveplatform.model.userpackage.PackageGoodsSendResponse;
import com.pridatra.videoliveplatform.room.view.LiveRoomLayout;
import tv.panda.videoliveplatform.api.PlayerService;
import tv.panda.videoliveplatform.AppServices;
import tv.panda.network.http.HttpClient;
import tv.panda.utils.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

import tv.panda.account.activity.WebLoginActivity;

public class VerticalGiftListWithPackLayout extends ScrollView implements MultiTypeRecyclerAdapter.OnItemClickListener2, ChatPanelView {
    private TextView curPackNumView;
    private LinearLayout pageIndicatorLayout;
    private ViewPager giftPager;
    /**
     * One RecyclerView per page of the tab now shown. showPagedItems rebuilds it, and
     * selectedPagerIndex indexes into it. The same list object is handed to GiftPagerAdapter, so
     * clearing it also empties the installed adapter's pages.
     */
    private List<View> pageViews;
    //列表
    private List<PropInfo.PropData> propDataList = new ArrayList<>();
    /**
     * Created in initViews, so showPackageGoods returns early if it is called before inflation
     * finishes.
     */
    private List<PackageGoodsInfo.PackageGoods> packageGoodsList;
    private TextView myMaobiNum, myBambooNum;
    private List<ImageView> pageIndicators;
    private Context context;
    /**
     * Items per page. With the 4-column grid this makes two rows, so 17 items fill three pages (8,
     * 8 and 1).
     */
    private final int pageSize = 8;
    private AppServices appService;
    private int selectedItemPos = -1;//当前选中的item在当前页的位置
    private int selectedPagerIndex = -1;//当前选中Item所在的pager位置
    private int currentTab = 0;//当前tab
    /**
     * Shared by the gift tab (0) and the sticker tab (2). Its isSelect flag is set on the model
     * object itself, which the grid adapters read to draw the highlight.
     */
    private PropInfo.PropData selectedPropData;
    /**
     * Selection for the package tab (1), kept separate from selectedPropData. resetSelection
     * clears both.
     */
    private PackageGoodsInfo.PackageGoods selectedPackageGoods;
    /**
     * Created lazily on the first pack-sheet build and reused afterwards. Each build replaces its
     * click listener and data source.
     */
    private GiftPackSheet packSheet;
    private boolean packSelected;//是否已经打开礼物快捷选择框
    private CheckBox packSelectCheck;
    private LiveRoomLayout.RoomEventListener liveRoomListener;
    private TextView sendGiftButton;
    private View packClickArea;

    private TextView chargeButton;////直播间充值
    private PlayerService accountService;
    private ChatRoomEventListener chatRoomListener;
    private VerticalGiftListBuffLayout buffLayout;
    private ImageView expLabel;
    private View userInfoLayout;
    /**
     * Last sticker data passed to showStickProp. It is null until then, so the sticker tab shows
     * nothing until data arrives.
     */
    private StickPropInfo stickPropInfo;
    private TextView packageDetailDesc;
    private TextView packageDetailExpire;
    private ImageView packageDetailIcon;
    private View packageDetailLayout;


    private TextView giftTabHeader;
    private TextView giftTabView;
    private TextView packageTabHeader;
    private TextView packageTabView;
    private TextView stickerTabHeader;
    private TextView stickerTabView;
    private View stickerTabLayout;

    /**
     * Cast to ImageView in initViews, so the layout must provide an ImageView for this id.
     */
    private View emptyDateLayout;

    /**
     * Every constructor stores the context and resolves services only. Child views are not
     * available until onFinishInflate calls initViews.
     */
    public VerticalGiftListWithPackLayout(Context context) {
        super(context);
        this.context = context;
        initServices();
    }

    public VerticalGiftListWithPackLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initServices();
    }

    public VerticalGiftListWithPackLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initServices();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public VerticalGiftListWithPackLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
        initServices();
    }

    /**
     * Casts the application context to AppServices, so the application object must implement that
     * type or construction throws ClassCastException.
     */
    private void initServices() {
        appService = ((AppServices) getContext().getApplicationContext());
        accountService = appService.getAccountService();
    }

    /**
     * When the panel becomes visible, asks the room listener to refresh data and open recharge,
     * then reports the gift statistic. giftPager is dereferenced without a null check, so this
     * relies on initViews having run. The chat listener receives one of two fixed values,
     * depending on whether the panel is now visible.
     */
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility == View.VISIBLE) {//当可见更新礼物列表
            if (liveRoomListener != null) {
                liveRoomListener.onRefreshRequest();
                liveRoomListener.onOpenRecharge();
                reportGiftStatistic();
            }
        }
        giftPager.setVisibility(visibility);

        if (chatRoomListener != null) {
            chatRoomListener.onUnreadChanged(visibility == VISIBLE ? 9 : 10);
        }
    }


    /**
     * Acts only while the panel is visible. Type 0 hides the buff UI, type 1 shows it or refreshes
     * it with the info, and type -1 only updates the gain text. Any other type is ignored.
     */
    @Override
    public void showExpPower(RoomExpPowerInfo info) {
        if (getVisibility() == View.VISIBLE) {
            if (info.type == 0) {
                hideBuffInfo();
            } else if (info.type == 1) {
                showBuffLayout(info);
            } else if (info.type == -1) {
                showBuffInfo(info);
            }
        }
    }

    /**
     * Updates the gain text only if the buff layout was already inflated and is showing and the
     * text is non-empty. Otherwise the call does nothing.
     */
    private void showBuffInfo(RoomExpPowerInfo info) {
        if (buffLayout != null && buffLayout.getVisibility() == View.VISIBLE && !TextUtils.isEmpty(info.pdcRes)) {
            buffLayout.updateGain(info.pdcRes);
        }
    }


    private void hideBuffInfo() {
        if (buffLayout != null) {
            buffLayout.setVisibility(GONE);
        }
        expLabel.setVisibility(GONE);
    }


    /**
     * A ViewStub can be inflated only once and is replaced in the hierarchy afterwards. The
     * inflated layout is therefore cached in buffLayout, and the stub is looked up only while that
     * field is null.
     */
    private void showBuffLayout(RoomExpPowerInfo info) {
        if (buffLayout == null) {
            buffLayout = (VerticalGiftListBuffLayout) ((ViewStub) findViewById(R.id.vs_gift_buff)).inflate();
        }
        if (buffLayout.getVisibility() == View.GONE) {
            buffLayout.setVisibility(View.VISIBLE);
        }
        buffLayout.setData(info);
        expLabel.setVisibility(View.VISIBLE);
    }

    /**
     * Clears the isSelect flags on both selection objects, then asks the stored page's adapter to
     * redraw the stored cell without its highlight. The indices go back to -1 only when that page
     * still exists in pageViews. Finally the count label is reset to "0" and the send button to
     * its unselected color.
     */
    private void resetSelection() {
        if (selectedPropData != null) {
            selectedPropData.isSelect = false;
            selectedPropData = null;
        }
        if (selectedPackageGoods != null) {
            selectedPackageGoods.isSelect = false;
            selectedPackageGoods = null;
        }
        // The redraw must happen before the indices are reset, because notifyItemChanged needs the
        // old position.
        if (selectedPagerIndex != -1 && selectedItemPos != -1) {
            if (pageViews != null && selectedPagerIndex < pageViews.size()) {
                RecyclerView curRecyclerView = (RecyclerView) pageViews.get(selectedPagerIndex);
                curRecyclerView.getAdapter().notifyItemChanged(selectedItemPos);
                selectedPagerIndex = -1;
                selectedItemPos = -1;
            }
        }
        if (curPackNumView != null) {
            curPackNumView.setText("0");
        }

        updateSendButtonColor(false);
    }

    /**
     * true applies the bamboo_num_color color (used after a selection). false applies the
     * gift_pack_send_btn_enable color.
     */
    private void updateSendButtonColor(boolean isSelected) {
        if (sendGiftButton != null) {
            if (isSelected) {
                sendGiftButton.setTextColor(getResources().getColor(R.color.bamboo_num_color));
            } else {
                sendGiftButton.setTextColor(getResources().getColor(R.color.gift_pack_send_btn_enable));
            }

        }
    }

    /**
     * Runs when this view or an ancestor changes visibility. Hiding clears the selection, the pack
     * sheet, the package detail and the empty image. Showing calls selectTab(0), which rebuilds
     * the gift pages.
     */
    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility != VISIBLE) {
            resetSelection();
            dismissPackSheet();
            hidePackageDetail();
            hideEmptyPackage();
        } else {
            selectTab(0);
        }
    }

    @Override
    public void onPanelShown() {
        myMaobiNum.setText(StringFormatter.formatCount(accountService.getUserInfo().maobi));
    }

    @Override
    public void onPanelHidden() {
        updateChargeText(chargeButton);
    }

    /**
     * Returns true whenever the package tab is current, whatever that tab contains.
     */
    @Override
    public boolean isPanelEmpty() {
        return currentTab == 1;
    }

    /**
     * Only scrolls the pager back to its first page; the panel's visibility is not changed.
     */
    @Override
    public void hidePanel() {
        if (giftPager != null) {
            //回到第一页
            giftPager.setCurrentItem(0);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    /**
     * Looks up all child views and seeds the balance labels from the account. It then wires the
     * charge, tab, empty-image, pack-toggle and send listeners. It ends with selectTab(0), so the
     * gift tab is built once inflation finishes.
     */
    private void initViews() {
        chargeButton = (TextView) findViewById(R.id.charge_maobi_btn);
        updateChargeText(chargeButton);
        chargeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openCharge();
            }
        });

        // Returning true consumes every touch that reaches this view itself. Such touches do not
        // pass to views behind the panel, and the ScrollView's own touch handling does not run for
        // them.
        this.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                //将点击事件全部拦截
                return true;
            }
        });

        giftPager = (ViewPager) findViewById(R.id.giftViewPager);
        pageIndicatorLayout = (LinearLayout) findViewById(R.id.pagePointLayout);
        myMaobiNum = (TextView) findViewById(R.id.my_maobi_num);
        myMaobiNum.setText(StringFormatter.formatCount(accountService.getUserInfo().maobi));
        myBambooNum = (TextView) findViewById(R.id.my_bamboo_num);
        myBambooNum.setText(StringFormatter.formatCount(accountService.getUserInfo().bamboos));
        curPackNumView = (TextView) findViewById(R.id.tv_gift_cur_pack_num);
        sendGiftButton = (TextView) findViewById(R.id.tv_send_gift);
        packSelectCheck = (CheckBox) findViewById(R.id.gift_pack_select);
        packClickArea = findViewById(R.id.ll_gift_pack_click_area);
        giftTabHeader = (TextView) findViewById(R.id.tv_tab_header_gift);
        packageTabHeader = (TextView) findViewById(R.id.tv_tab_header_package);
        stickerTabLayout = findViewById(R.id.layout_tv_tab_header_sticker);
        stickerTabHeader = (TextView) findViewById(R.id.tv_tab_header_sticker);
        giftTabView = (TextView) findViewById(R.id.tv_gift_tab);
        giftTabView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(0);
            }
        });
        packageTabView = (TextView) findViewById(R.id.tv_package_tab);
        packageTabView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(1);
            }
        });
        stickerTabView = (TextView) findViewById(R.id.tv_sticker_tab);
        stickerTabView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(2);
            }
        });
        userInfoLayout = findViewById(R.id.ll_user_info);
        packageDetailLayout = findViewById(R.id.rl_package_goods_detail);
        packageDetailDesc = (TextView) findViewById(R.id.tv_package_goods_detail_desc);
        packageDetailExpire = (TextView) findViewById(R.id.tv_package_goods_detail_expire);
        packageDetailIcon = (ImageView) findViewById(R.id.iv_package_goods_detail_icon);
        expLabel = (ImageView) findViewById(R.id.iv_label_exp);
        emptyDateLayout = findViewById(R.id.ll_date_empty);
        // An account whose charge info reports no charge yet gets the first-charge artwork. It is
        // loaded from the configured URL if one resolves, or from the bundled drawable otherwise.
        // Every other case shows the ordinary empty-package drawable.
        if (emptyDateLayout != null && appService != null && appService.getAccountService() != null && appService.getAccountService().getChargeInfo() != null && !appService.getAccountService().getChargeInfo().isCharged()) {
            String url = HttpClient.resolveUrl(FirstPayConfig.getIbagVertical());
            if(!TextUtils.isEmpty(url)){
                appService.getImageService().loadImage((ImageView) emptyDateLayout, R.drawable.icon_store_first_charge_vertical, url, false);
            }else{
                ((ImageView) emptyDateLayout).setImageResource(R.drawable.icon_store_first_charge_vertical);
            }
        } else {
            ((ImageView) emptyDateLayout).setImageResource(R.drawable.package_tab_empty_verl);
        }


        // Does nothing unless the context is an Activity. Accounts that have not charged go to the
        // payment flow; others open the mall web page.
        emptyDateLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!(VerticalGiftListWithPackLayout.this.getContext() instanceof Activity)) {
                    return;
                }

                if (appService != null && appService.getAccountService() != null && appService.getAccountService().getChargeInfo() != null && !appService.getAccountService().getChargeInfo().isCharged()) {
                    PayLauncher.startPayFrom(context, 2);
                } else {
                    LiveRoomNavigator.openWebDetailWithSwipe((Activity) VerticalGiftListWithPackLayout.this.getContext(),
                            "https://mall.example/shop.html",
                            "", true);
                }
            }
        });


        pageViews = new ArrayList<>();
        pageIndicators = new ArrayList<>();
        packageGoodsList = new ArrayList<>();
        // Toggles only when something is selected. The gift and sticker tabs share the gift-sheet
        // builder. A builder returns whatever packSheet already holds when the selection has no
        // packs, and that may be null, hence the null check before show.
        packClickArea.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedPropData != null || selectedPackageGoods != null) {
                    packSelected = !packSelected;
                    packSelectCheck.setChecked(packSelected);
                    if (packSelected) {
                        if (currentTab == 0) {
                            packSheet = buildGiftPackSheet();
                        } else if (currentTab == 1) {
                            packSheet = buildPackagePackSheet();
                        } else if (currentTab == 2) {
                            packSheet = buildGiftPackSheet();
                        }
                        if (packSheet != null) {
                            packSheet.show(packSelectCheck);
                        }
                    } else {
                        dismissPackSheet();
                    }
                }

            }
        });

        // On the gift and sticker tabs the selected prop is sent. On the package tab the selection
        // is sent unless it is the appended store item (isFunction). If the item requires
        // confirmation, a popup shows its confirm_msg first. The pack sheet is dismissed after
        // every tap, even when nothing was sent.
        sendGiftButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentTab == 0) {
                    if (liveRoomListener != null && selectedPropData != null) {
                        liveRoomListener.sendProp(selectedPropData, true);
                    }
                } else if (currentTab == 1) {
                    if (liveRoomListener != null && (selectedPackageGoods != null && !selectedPackageGoods.isFunction)) {
                        if (selectedPackageGoods.confirm) {
                            final ChoicePopup choiceDialog = new ChoicePopup((Activity) getContext());
                            choiceDialog.showChoiceDefault(selectedPackageGoods.confirm_msg, new ChoicePopup.ChoiceListener() {
                                @Override
                                public void onChoiceLeft() {
                                    choiceDialog.dismiss();
                                }

                                @Override
                                public void onChoiceRight() {
                                    // Reads selectedPackageGoods when the user confirms, not when
                                    // the popup opened, so a selection change in between sends the
                                    // newer item.
                                    liveRoomListener.onPackageGoodsSend(selectedPackageGoods);
                                    choiceDialog.dismiss();
                                }

                            });

                        } else {
                            liveRoomListener.onPackageGoodsSend(selectedPackageGoods);
                        }
                    }

                } else if (currentTab == 2) {
                    if (liveRoomListener != null && selectedPropData != null) {
                        liveRoomListener.sendProp(selectedPropData, true);
                    }
                }
                dismissPackSheet();
            }
        });
        selectTab(0);
        // Stores the pay-share setting in the runtime config as a boolean under a fixed numeric
        // key.
        appService.getRuntimeConfigService().putBoolean(3, ConfigManager.isPayShareEnabled());
    }

    /**
     * Chooses the label from the account's charged state. The charge info is dereferenced without
     * a null check, unlike the checks in initViews.
     */
    private void updateChargeText(TextView charge_maobi_btn) {
        if (charge_maobi_btn != null) {
            String chargeText;
            if (appService.getAccountService().getChargeInfo().isCharged()) {
                chargeText = getContext().getString(R.string.charge);
            } else {
                chargeText = getContext().getString(R.string.charge_rcmd);
            }
            charge_maobi_btn.setText(chargeText);
        }

    }

    /**
     * Payment starts only when launchLoginIfNeeded returns false. The stored context is cast to
     * Activity, so it must be one.
     */
    private void openCharge() {
        if (!WebLoginActivity.launchLoginIfNeeded(appService.getAccountService(), (Activity) context, false)) {
            PayLauncher.startPayFrom(context, 2);
        }
    }


    /**
     * Clears the highlight of all three tabs and hides both the user-info row and the package
     * detail. selectTab then re-enables only the parts that belong to the chosen tab.
     */
    private void resetTabs() {
        giftTabHeader.setBackgroundResource(0);
        packageTabHeader.setBackgroundResource(0);
        stickerTabHeader.setBackgroundResource(0);
        giftTabView.setTextColor(getResources().getColor(R.color.gift_package_verl_header_unselect_bg));
        packageTabView.setTextColor(getResources().getColor(R.color.gift_package_verl_header_unselect_bg));
        stickerTabView.setTextColor(getResources().getColor(R.color.gift_package_verl_header_unselect_bg));
        userInfoLayout.setVisibility(View.GONE);
        packageDetailLayout.setVisibility(View.GONE);
        hidePackageDetail();
    }

    /**
     * Tab 0 is gifts, 1 is package goods and 2 is stickers. Every call ends by updating the send
     * label, dismissing the sheet and calling resetSelection, so reselecting even the same tab
     * drops the current selection. On the package tab an empty list shows the empty image and
     * clears the pager instead of building pages.
     */
    private void selectTab(int tab_type) {
        resetTabs();
        if (tab_type == 0) {
            currentTab = 0;
            giftTabHeader.setBackgroundResource(R.drawable.gift_package_tab_verl_select_header);
            giftTabView.setTextColor(getResources().getColor(R.color.gift_package_verl_header_select_bg));
            giftTabView.setBackgroundColor(0);
            userInfoLayout.setVisibility(View.VISIBLE);
            showGiftList();
        } else if (1 == tab_type) {
            currentTab = 1;
            packageTabHeader.setBackgroundResource(R.drawable.gift_package_tab_verl_select_header);
            packageTabView.setTextColor(getResources().getColor(R.color.gift_package_verl_header_select_bg));
            packageTabView.setBackgroundColor(0);
            packageDetailLayout.setVisibility(View.VISIBLE);
            if (packageGoodsList == null || packageGoodsList.isEmpty()) {
                pageIndicatorLayout.removeAllViews();
                showEmptyPackage();
            } else {
                showPackageList();
            }
        } else if (2 == tab_type) {
            // The sticker statistic is reported only when switching into that tab from another
            // one, not when it is reselected.
            if (currentTab != 2) {
                appService.getStatisticService().report(appService, "-1", "10104");
            }
            currentTab = 2;
            stickerTabHeader.setBackgroundResource(R.drawable.gift_package_tab_verl_select_header);
            stickerTabView.setTextColor(getResources().getColor(R.color.gift_package_verl_header_select_bg));
            userInfoLayout.setVisibility(View.VISIBLE);
            showStickerList();
        }
        updateSendButtonText();
        dismissPackSheet();
        resetSelection();
    }

    /**
     * The second argument selects the row type used by MultiTypeRecyclerAdapter for this tab's
     * cells.
     */
    private void showGiftList() {
        showPagedItems(propDataList, 17);
    }

    private void showPackageList() {
        showPagedItems(packageGoodsList, 19);
    }

    /**
     * Builds nothing until showStickProp has supplied data.
     */
    private void showStickerList() {
        if (stickPropInfo != null) {
            showPagedItems(stickPropInfo.allData, 31);
        }
    }

    /**
     * Clears the shared page list and installs a fresh adapter over it, so the pager shows no
     * pages. Callers remove the indicator dots separately.
     */
    private void showEmptyPackage() {
        emptyDateLayout.setVisibility(View.VISIBLE);
        if (pageViews != null) {
            pageViews.clear();
            giftPager.setAdapter(new GiftPagerAdapter(pageViews));
        }
    }

    /**
     * INVISIBLE rather than GONE, so the image keeps its space in the layout.
     */
    private void hideEmptyPackage() {
        emptyDateLayout.setVisibility(View.INVISIBLE);
    }


    /**
     * Does nothing until a sheet has been built once. After dismissing, it resets both the toggle
     * flag and the checkbox so that the next tap on the pack area opens the sheet again.
     */
    private void dismissPackSheet() {
        if (packSheet != null) {
            packSheet.dismiss();
            packSelected = false;
            packSelectCheck.setChecked(false);
        }
    }

    /**
     * Builds the sheet only when the selected prop has packs. The item callbacks read
     * selectedPropData when they are called, not at build time. A pack click parses the pack name
     * as the send count: a pack named "10" sets androidCount to 10 and the label to "10". If the
     * name does not parse, the exception is swallowed and the count, label and sheet stay
     * unchanged.
     */
    private GiftPackSheet buildGiftPackSheet() {
        if (selectedPropData != null && selectedPropData.getPackList().size() > 0) {
            if (packSheet == null) {
                packSheet = new GiftPackSheet(context, ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            packSheet.setClickListener(new GiftPackSheet.PackClickListener() {
                @Override
                public void onPackClick(View view, int pos) {
                    try {
                        selectedPropData.androidCount = Integer.parseInt(selectedPropData.getPackList().get(pos).name);
                        updatePackCountText(pos);
                        dismissPackSheet();
                    } catch (Throwable e) {

                    }
                }

                @Override
                public void onCustomClick(View view) {

                }
            });
            packSheet.setDataSource(new GiftPackSheet.PackDataSource() {
                @Override
                public GiftPackSheet.PackItem getItem(final int position) {
                    return new GiftPackSheet.PackItem() {
                        @Override
                        public String getName() {
                            return selectedPropData.getPackList().get(position).name;
                        }

                        @Override
                        public String getSummary() {
                            return selectedPropData.getPackList().get(position).message;
                        }
                    };
                }

                // Reports zero rows if the selection was cleared after the sheet was built.
                @Override
                public int getCount() {
                    return selectedPropData == null ? 0 : selectedPropData.getPackList().size();
                }

                @Override
                public GiftPackSheet.Type getType() {
                    return GiftPackSheet.Type.GIFT;
                }
            });

        }
        return packSheet;
    }

    /**
     * Same as the gift builder but for package goods, with type PACKAGE. Here a custom click only
     * unchecks the checkbox.
     */
    private GiftPackSheet buildPackagePackSheet() {
        if (selectedPackageGoods != null && selectedPackageGoods.getPackList().size() > 0) {

            if (packSheet == null) {
                packSheet = new GiftPackSheet(getContext(), ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            packSheet.setClickListener(new GiftPackSheet.PackClickListener() {
                @Override
                public void onPackClick(View view, int pos) {
                    try {
                        selectedPackageGoods.androidCount = Integer.parseInt(selectedPackageGoods.getPackList().get(pos).name);
                        updatePackCountText(pos);
                        dismissPackSheet();
                    } catch (Throwable e) {

                    }
                }

                @Override
                public void onCustomClick(View view) {
                    packSelectCheck.setChecked(false);
                }
            });
            packSheet.setDataSource(new GiftPackSheet.PackDataSource() {
                @Override
                public GiftPackSheet.PackItem getItem(final int position) {
                    return new GiftPackSheet.PackItem() {
                        @Override
                        public String getName() {
                            return selectedPackageGoods.getPackList().get(position).name;
                        }

                        @Override
                        public String getSummary() {
                            return selectedPackageGoods.getPackList().get(position).message;
                        }
                    };
                }

                @Override
                public int getCount() {
                    return selectedPackageGoods == null ? 0 : selectedPackageGoods.getPackList().size();
                }

                @Override
                public GiftPackSheet.Type getType() {
                    return GiftPackSheet.Type.PACKAGE;
                }
            });

        }
        return packSheet;
    }

    /**
     * Shows the name of the pack at pos for the current tab's selection, or "0" when there is no
     * pack at that index.
     */
    private void updatePackCountText(int pos) {
        String text = "0";
        if(currentTab == 0) {
            text = getPropPackCount(pos, selectedPropData);
        }else if(currentTab == 1) {
            text = getPackageGoodsCount(pos,selectedPackageGoods);
        }else if(currentTab == 2){
            text = getPropPackCount(pos, selectedPropData);
        }
        curPackNumView.setText(text);
    }


    /**
     * Returns the pack's name string, not a numeric field, with bounds checks. For packs named
     * ["1","10"], index 1 gives "10" and index 2 gives "0". A null prop or null or empty list also
     * gives "0".
     */
    private String getPropPackCount(int index, PropInfo.PropData propData) {
        if (propData != null) {
            List<PropInfo.PropPack> propPacks = propData.getPackList();
            if (propPacks != null && !propPacks.isEmpty() && propPacks.size() > index) {
                return propPacks.get(index).name;
            }
        }
        return "0";
    }

    private String getPackageGoodsCount(int index,PackageGoodsInfo.PackageGoods mCurrentPackageGoods) {
        if (mCurrentPackageGoods != null) {
            List<PackageGoodsInfo.Pack> propPacks = mCurrentPackageGoods.getPackList();
            if (propPacks != null && !propPacks.isEmpty() && propPacks.size() > index) {
                return propPacks.get(index).name;
            }
        }
        return "0";
    }

    /**
     * Rebuilds all pages from dataList. The page count is the ceiling of size over pageSize: 17
     * items give 17/8 + 1 = 3 pages, covering ranges 0–7, 8–15 and 16. A null or empty list
     * returns at once, leaving the pager, dots and empty image as they were. Each adapter receives
     * a subList view of dataList, not a copy.
     */
    private void showPagedItems(List dataList, final int rowType) {
        if (dataList == null || dataList.isEmpty()) {
            return;
        }

        int x = 0;
        int giftnum = dataList.size();
        hideEmptyPackage();
        pageIndicatorLayout.removeAllViews();
        pageViews.clear();
        pageIndicators.clear();
        // 每页一个4列网格，并配一个页码指示点
        for (x = 0; x < (giftnum % pageSize == 0 ? giftnum / pageSize : (giftnum / pageSize + 1)); x++) {
            RecyclerView view = new RecyclerView(context);
            GridLayoutManager linearLayoutManager = new GridLayoutManager(getContext(), 4);
            view.setOverScrollMode(View.OVER_SCROLL_NEVER);
            view.setLayoutManager(linearLayoutManager);
            view.setItemAnimator(null);
            List sub_prop_data;
            if (dataList.size() > x * pageSize) {
                sub_prop_data = dataList.subList(x * pageSize,
                        (x + 1) * pageSize > dataList.size() ? dataList.size() : (x + 1) * pageSize);
            } else {
                sub_prop_data = new ArrayList<>();
            }
            MultiTypeRecyclerAdapter propAdapter = new MultiTypeRecyclerAdapter(getContext(), appService, rowType);
            propAdapter.setOnItemClickListener(this);
            view.setAdapter(propAdapter);
            propAdapter.setItems(sub_prop_data);
            view.setBackgroundColor(Color.TRANSPARENT);
            view.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            pageViews.add(view);
            ImageView imageView = new ImageView(context);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            imageView.setBackgroundResource(
                    x == 0 ? R.drawable.gift_vertical_point_indicate_select : R.drawable.gift_vertical_point_indicate_normal);
            // Dots are 6dp squares with a 5dp left gap on all but the first. The first dot starts
            // as the selected one, matching the pager's first page.
            if (x > 0) {
                layoutParams.leftMargin = DisplayUtils.dip2px(context, 5.0F);
            }
            layoutParams.height = layoutParams.width = DisplayUtils.dip2px(context, 6.0F);
            pageIndicatorLayout.addView(imageView, layoutParams);
            pageIndicators.add(imageView);
        }

        // x equals the page count after the loop. With a single page there is nothing to page
        // through, so the dot is removed from the layout.
        if (x == 1) {
            pageIndicatorLayout.removeAllViews();
        }

        GiftPagerAdapter adapter = new GiftPagerAdapter(pageViews);
        giftPager.setAdapter(adapter);
        // Replaces any earlier listener on every rebuild. A page change dismisses the pack sheet
        // and moves the highlighted dot, but it does not clear the selection.
        giftPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int index) {
                dismissPackSheet();
                for (int i = 0; i < pageIndicators.size(); i++) {
                    if (index == i) {
                        pageIndicators.get(i).setBackgroundResource(R.drawable.gift_vertical_point_indicate_select);
                    } else {
                        pageIndicators.get(i).setBackgroundResource(R.drawable.gift_vertical_point_indicate_normal);
                    }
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

    @Override
    public void setLiveRoomEventListener(LiveRoomLayout.RoomEventListener listener) {
        this.liveRoomListener = listener;
    }

    @Override
    public void setChatRoomEventListener(ChatRoomEventListener listener) {
        this.chatRoomListener = listener;
    }


    /**
     * position is relative to the tapped page's adapter. On the gift tab, a prop whose type is 3
     * is sent immediately without being selected. The store item on the package tab is selected
     * but opens the mall page, with double clicks ignored. After any tap the count is set from the
     * first pack and its name is shown. For example, if the first pack is named "1", androidCount
     * becomes 1 and the label becomes "1".
     */
    @Override
    public void onItemClick(View view, final int position, Object item) {
        if (currentTab == 0) {
            if (item instanceof PropInfo.PropData) {
                PropInfo.PropData prop_item = (PropInfo.PropData) item;
                if (prop_item.type == 3) {
                    if (liveRoomListener != null) {
                        liveRoomListener.sendProp(prop_item, false);
                    }
                } else {
                    selectPropData(position, prop_item);
                    updateSendButtonColor(true);
                }
            }
        } else if (currentTab == 1) {
            if (item instanceof PackageGoodsInfo.PackageGoods) {
                final PackageGoodsInfo.PackageGoods goods = (PackageGoodsInfo.PackageGoods) item;
                selectPackageGoods(position, goods);
                if (goods.isFunction) {
                    updateSendButtonColor(false);
                    hidePackageDetail();
                    if (getContext() instanceof Activity) {
                        if (!LiveRoomNavigator.isDoubleClick()) {
                            LiveRoomNavigator.openWebDetailWithSwipe((Activity) getContext(),
                                    "https://mall.example/shop.html",
                                    "", true);
                        }
                    }
                } else {
                    showPackageDetail();
                    updateSendButtonColor(true);
                }
            }
        } else if (currentTab == 2) {
            if (item instanceof PropInfo.PropData) {
                selectPropData(position, (PropInfo.PropData) item);
                updateSendButtonColor(true);
            }
        }
        dismissPackSheet();
        updateSelectedCount();
        updatePackCountText(0);
    }

    /**
     * The package tab's button reads "use"; the gift and sticker tabs read "send".
     */
    private void updateSendButtonText() {
        String strMsg = "赠送";
        if (currentTab == 1) {
            strMsg = "使用";
        }
        sendGiftButton.setText(strMsg);

    }

    /**
     * Fills the detail views from selectedPackageGoods, so it must only be called after a package
     * item is selected. The context is cast to Activity for the image load.
     */
    private void showPackageDetail() {
        showDetailViews();
        packageDetailDesc.setText(selectedPackageGoods.instroduction);
        packageDetailExpire.setText(StringFormatter.formatExpire(selectedPackageGoods));
        appService.getImageService().loadImage((Activity) context, packageDetailIcon, R.drawable.gift_list_default, selectedPackageGoods.picture, false);

    }

    private void showDetailViews() {
        packageDetailDesc.setVisibility(View.VISIBLE);
        packageDetailExpire.setVisibility(View.VISIBLE);
        packageDetailIcon.setVisibility(View.VISIBLE);
    }

    /**
     * Returns early while the detail views are still null, which lets resetTabs and
     * onVisibilityChanged call it before initViews has found them.
     */
    private void hidePackageDetail() {
        if (packageDetailDesc == null || packageDetailExpire == null || packageDetailIcon == null) {
            return;
        }
        packageDetailDesc.setVisibility(View.GONE);
        packageDetailExpire.setVisibility(View.GONE);
        packageDetailIcon.setVisibility(View.GONE);
    }

    /**
     * Sets the send count from the first pack's name. A missing or empty pack list, or a name that
     * does not parse, throws inside the try and falls back to 1. An empty list gives androidCount
     * 1, while updatePackCountText(0) shows "0".
     */
    private void updateSelectedCount() {
        if (currentTab == 0) {
            if (selectedPropData != null) {
                try {
                    selectedPropData.androidCount = Integer.parseInt(selectedPropData.getPackList().get(0).name);
                } catch (Throwable e) {
                    selectedPropData.androidCount = 1;
                }
            }
        } else if (currentTab == 1) {
            if (selectedPackageGoods != null) {
                try {
                    selectedPackageGoods.androidCount = Integer.parseInt(selectedPackageGoods.getPackList().get(0).name);
                } catch (Throwable e) {
                    selectedPackageGoods.androidCount = 1;
                }
            }
        } else if (currentTab == 2) {
            if (selectedPropData != null) {
                try {
                    selectedPropData.androidCount = Integer.parseInt(selectedPropData.getPackList().get(0).name);
                } catch (Throwable e) {
                    selectedPropData.androidCount = 1;
                }
            }
        }
    }

    /**
     * Moves the selection flag from the previous prop to the new one. Tapping the already selected
     * item clears and then resets the same object's flag, so it stays selected.
     */
    private void selectPropData(int position, PropInfo.PropData item) {
        PropInfo.PropData lastPropData = selectedPropData;
        selectedPropData = item;
        if (lastPropData != null) {
            lastPropData.isSelect = false;
        }
        if (selectedPropData != null) {
            selectedPropData.isSelect = true;
        }
        refreshItemAt(position);
    }

    /**
     * Same as selectPropData, but for package goods, using selectedPackageGoods.
     */
    private void selectPackageGoods(int position, PackageGoodsInfo.PackageGoods item) {
        PackageGoodsInfo.PackageGoods lastPackageGoods = selectedPackageGoods;
        selectedPackageGoods = item;
        if (lastPackageGoods != null) {
            lastPackageGoods.isSelect = false;
        }
        if (selectedPackageGoods != null) {
            selectedPackageGoods.isSelect = true;
        }
        refreshItemAt(position);
    }

    /**
     * Records the tapped cell as the pager's current page and the given position, then redraws it
     * and the previously selected cell, which may be on another page. For example, a move from
     * page 0 item 3 to page 1 item 2 notifies page 1 item 2 and then page 0 item 3. Index errors
     * after a rebuild are swallowed.
     */
    private void refreshItemAt(int position) {
        int lastPos = selectedItemPos;
        selectedItemPos = position;
        int lastItem = selectedPagerIndex;
        selectedPagerIndex = giftPager.getCurrentItem();
        try {
            RecyclerView curRecyclerView = (RecyclerView) pageViews.get(selectedPagerIndex);
            curRecyclerView.getAdapter().notifyItemChanged(selectedItemPos);

            if (lastPos != -1 && lastItem != -1) {
                RecyclerView lastRecyclerView = (RecyclerView) pageViews.get(lastItem);
                lastRecyclerView.getAdapter().notifyItemChanged(lastPos);
            }
        }catch(Exception e){

        }
    }

    /**
     * Only refreshes the bamboo balance from the account.
     */
    @Override
    public void clearPanel() {
        myBambooNum.setText(StringFormatter.formatCount(accountService.getUserInfo().bamboos));
    }

    /**
     * A null or empty input is ignored, keeping the previous list. Otherwise the list is copied
     * into propDataList. It is re-rendered only on the gift tab, after syncSelectedProp points the
     * selection at the matching new object.
     */
    @Override
    public void showPropList(List<PropInfo.PropData> propList) {
        if (propList == null || propDataList == null || propList.isEmpty()) {
            return;
        }
        propDataList.clear();
        propDataList.addAll(propList);
        if (currentTab == 0) {
            syncSelectedProp(propDataList);
            showPagedItems(propDataList, 17);
        }
    }


    /**
     * Null is ignored, but an empty list is accepted and clears the cache. A non-empty list gets
     * the store item appended, so 8 goods become 9 items and two pages, with the store item alone
     * on page 2. An empty list gets no store item and shows the empty image.
     */
    @Override
    public void showPackageGoods(List<PackageGoodsInfo.PackageGoods> list) {
        if (list == null || packageGoodsList == null) {
            return;
        }
        packageGoodsList.clear();
        packageGoodsList.addAll(list);
        if (!list.isEmpty()) {
            appendFunctionItem(packageGoodsList);
        }
        if (currentTab == 1) {
            syncSelectedPackage();
            if (packageGoodsList.isEmpty()) {
                pageIndicatorLayout.removeAllViews();
                showEmptyPackage();
            } else {
                showPagedItems(packageGoodsList, 19);
            }
        }
    }

    /**
     * The sticker tab header and view are shown only when there is sticker data. If the data
     * disappears while the sticker tab is current, the panel falls back to the gift tab.
     */
    @Override
    public void showStickProp(StickPropInfo list) {
        stickPropInfo = list;
        if (stickPropInfo != null && stickPropInfo.allData.size() > 0) {
            stickerTabLayout.setVisibility(View.VISIBLE);
            stickerTabView.setVisibility(View.VISIBLE);
            if (currentTab == 2) {
                syncSelectedProp(stickPropInfo.allData);
                showPagedItems(stickPropInfo.allData, 31);
            }
        } else {
            stickerTabLayout.setVisibility(View.GONE);
            stickerTabView.setVisibility(View.GONE);
            if (2 == currentTab) {
                selectTab(0);
            }
        }
    }

    // 在背包列表末尾追加一个功能项（点击进入商城）
    private void appendFunctionItem(List<PackageGoodsInfo.PackageGoods> list) {
        // A fresh store item is created on every call. isFunction makes the send button skip it
        // and makes a tap open the mall page instead.
        PackageGoodsInfo.PackageGoods stroe = PackageGoodsInfo.newPackageGoodsInfo().newPackageGoods();
        stroe.isFunction = true;
        stroe.functionRes = R.drawable.package_tab_not_empty_verl;
        list.add(stroe);
    }


    /**
     * True whenever the cached gift list is non-empty, independent of the view's actual
     * visibility.
     */
    @Override
    public boolean isPanelShowing() {
        boolean bRet = false;
        if (propDataList != null && !propDataList.isEmpty()) {
            bRet = true;
        }
        return bRet;
    }

    /**
     * Searches the current tab's page adapters for the first prop whose gid matches. It updates
     * that prop's count, redraws that page and stops. Any exception is swallowed, including a
     * ClassCastException when the pages hold package goods.
     */
    @Override
    public void showSendProp(SendPropInfo sendPropInfo) {
        try {
            if (pageViews != null && pageViews.size() > 0) {
                RecyclerView recyclerView;
                MultiTypeRecyclerAdapter adapter;
                List<PropInfo.PropData> propDatas;
                PropInfo.PropData propData;
                for (int x = 0; x < pageViews.size(); x++) {
                    recyclerView = (RecyclerView) pageViews.get(x);
                    adapter = (MultiTypeRecyclerAdapter) recyclerView.getAdapter();
                    if (adapter != null) {
                        propDatas = adapter.getItems();
                        for (int y = 0; y < propDatas.size(); y++) {
                            propData = propDatas.get(y);
                            if (propData.gid.equals(sendPropInfo.gid)) {
                                propData.count = sendPropInfo.count;
                                adapter.notifyDataSetChanged();
                                return;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {

        }
    }


    /**
     * Matches on both goods_id and expire, then stores num parsed from the response string and
     * redraws that page. Only the first match is updated. There is no catch here, so parse or cast
     * errors propagate to the caller.
     */
    @Override
    public void showPackageSendResult(PackageGoodsSendResponse goods) {
        if (pageViews != null && pageViews.size() > 0) {
            RecyclerView recyclerView;
            MultiTypeRecyclerAdapter adapter;
            List<PackageGoodsInfo.PackageGoods> packageGoodsList;
            PackageGoodsInfo.PackageGoods packageGoods;
            for (int x = 0; x < pageViews.size(); x++) {
                recyclerView = (RecyclerView) pageViews.get(x);
                adapter = (MultiTypeRecyclerAdapter) recyclerView.getAdapter();
                if (adapter != null) {
                    packageGoodsList = adapter.getItems();
                    for (int y = 0; y < packageGoodsList.size(); y++) {
                        packageGoods = packageGoodsList.get(y);
                        if (packageGoods.goods_id.equals(goods.goods_id) && packageGoods.expire.equals(goods.expire)) {
                            packageGoods.num = Integer.parseInt(goods.num);
                            adapter.notifyDataSetChanged();
                            return;
                        }
                    }
                }
            }
        }
    }


    /**
     * After a new list arrives, rebinds the selection to the object with the same gid and name.
     * The old androidCount and the highlight carry over to it. If none matches, the old object
     * stays selected. If several match, the last one wins.
     */
    private void syncSelectedProp(List<PropInfo.PropData> list) {
        if (selectedPropData != null) {
            for (PropInfo.PropData prop : list) {
                if (prop.gid.equals(selectedPropData.gid) && prop.name.equals(selectedPropData.name)) {
                    prop.androidCount = selectedPropData.androidCount;
                    selectedPropData = prop;
                    selectedPropData.isSelect = true;
                }
            }
        }
    }

    /**
     * Like syncSelectedProp, but matches goods_id exactly and expire case-insensitively, searching
     * packageGoodsList.
     */
    private void syncSelectedPackage() {
        if (selectedPackageGoods != null) {
            for (PackageGoodsInfo.PackageGoods goods : packageGoodsList) {
                if (goods.goods_id.equals(selectedPackageGoods.goods_id)
                        && goods.expire.equalsIgnoreCase(selectedPackageGoods.expire)) {
                    goods.androidCount = selectedPackageGoods.androidCount;
                    selectedPackageGoods = goods;
                    selectedPackageGoods.isSelect = true;
                }
            }
        }
    }

    /**
     * Reports only when the first cached prop has type 3.
     */
    private void reportGiftStatistic() {
        if (propDataList != null && propDataList.size() > 0 && propDataList.get(0).type == 3) {
            appService.getStatisticService().reportWithExtras(appService, "-1", "10193", "", "");
        }
    }


    /**
     * ViewPager适配器
     */
    public class GiftPagerAdapter extends PagerAdapter {

        /**
         * The page views are held by reference, not copied, so changes made to the caller's list
         * show through here.
         */
        private List<View> pages;

        public GiftPagerAdapter(List<View> gridViewList) {
            this.pages = gridViewList;
        }

        /**
         * 获得页卡数
         */
        @Override
        public int getCount() {
            return pages != null ? pages.size() : 0;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        /**
         * Uses PagerAdapter's default, which reports every page as unchanged. For that reason
         * callers install a new adapter instead of calling notifyDataSetChanged.
         */
        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }

        /**
         * The size check skips removal when the list has already shrunk, for example after
         * showEmptyPackage cleared it.
         */
        @Override
        public void destroyItem(View arg0, int arg1, Object arg2) {
            if (pages != null && pages.size() > arg1) {
                ((ViewPager) arg0).removeView(pages.get(arg1));
            }
        }

        /**
         * Adds the prebuilt page view and returns that same instance as the page key, which is
         * what the identity check in isViewFromObject relies on.
         */
        @Override
        public Object instantiateItem(View arg0, int arg1) {
            ((ViewPager) arg0).addView(pages.get(arg1));
            return pages.get(arg1);
        }

    }
}
