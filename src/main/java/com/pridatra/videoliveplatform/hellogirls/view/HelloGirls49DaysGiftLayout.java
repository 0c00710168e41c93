/*
 * A three-tab gift panel: a control tab, a shop tab and a gift tab. setGiftData stores the
 * server's GiftData, enables the control and shop buttons to match its tabs, and sorts the shop
 * items into four categories with labels. onCheckedChanged serves both the top tab group and the
 * shopping tab group. The shopping group is inflated from a ViewStub the first time the shop tab
 * is checked. The control list and the shopping list are two HelloGirls49ListView instances;
 * setRoomList and refreshBalance pass updates to whichever of them exist. setEnvironment must be
 * called before the gift tab is checked and before refreshBalance runs, because those paths use
 * activity and pandaApp.
 */
package com.pridatra.videoliveplatform.hellogirls.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.activity.home.LiveRoomHelloGirls49DayActivityImpl;
import com.pridatra.videoliveplatform.hellogirls.model.gift.GiftData;
import com.pridatra.videoliveplatform.hellogirls.model.gift.HelloGirlsGiftItem;

import java.util.ArrayList;
import java.util.List;

import tv.panda.videoliveplatform.VideoLiveApp;

/**
 * 49天女神礼物界面控制（包括：房间控制、购物、礼物）
 */
public class HelloGirls49DaysGiftLayout extends FrameLayout implements RadioGroup.OnCheckedChangeListener {
    /**
     * Found in initView, so it is present from construction onward.
     */
    private HelloGirls49ListView controlGiftList;  // 控制房间的礼物列表
    /**
     * Stays null until the shop tab is first checked and ensureShoppingView inflates the stub.
     */
    private HelloGirls49ListView shoppingGiftList; // 购物列表

    /**
     * Filled by setGiftData from the items of the "shop" tab. They are null when the shop tab is
     * disabled, and may be empty lists when the shop has no items of that type.
     */
    private List<GiftData.GiftItem> eatGifts;
    private List<GiftData.GiftItem> playGifts;
    private List<GiftData.GiftItem> useGifts;
    private List<GiftData.GiftItem> wearGifts;

    /**
     * Each label comes from the first non-empty shop label of its type, or else from a fixed
     * default set in setGiftData.
     */
    private String eatLabel;   // 吃吧
    private String playLabel;  // 玩吧
    private String useLabel;   // 用吧
    private String wearLabel;  // 穿吧

    private Context context;
    /**
     * Null until setGiftData runs; the status queries at the end of the class treat null as a
     * request error.
     */
    private GiftData giftData;

    private RadioGroup tabGroup;
    /**
     * Index 0 is control, 1 is shop and 2 is gift; setGiftData and showControlTab rely on these
     * positions.
     */
    private List<RadioButton> tabButtons;
    private RadioButton shoppingWearButton; // 穿吧按钮
    private RadioButton shoppingUseButton;  // 用吧按钮
    private RadioButton shoppingEatButton;  // 吃吧按钮
    private RadioButton shoppingPlayButton; // 玩吧按钮

    private RadioGroup shoppingTabGroup;
    private View giftTabLayout;
    private ViewStub shoppingStub;
    private View shoppingLayout; // 购物界面

    private VideoLiveApp pandaApp;
    private HelloGirls49ShadowView shadowView;

    private LiveRoomHelloGirls49DayActivityImpl activity;

    public HelloGirls49DaysGiftLayout(Context context) {
        super(context);
        initView(context);
    }

    public HelloGirls49DaysGiftLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public HelloGirls49DaysGiftLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @TargetApi(21)
    public HelloGirls49DaysGiftLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    /**
     * 根据标志位找到对应的gift列表
     *
     * @param tag {@code GiftData.GiftTab.tag}字段
     * @return 该类别下的{@link com.pridatra.videoliveplatform.hellogirls.model.gift.GiftData.GiftItem}列表
     */
    private List<GiftData.GiftItem> findGiftsByTag(String tag) {
        // Returns null for an empty tag, missing data, no tabs, or no tab with this tag. When
        // several tabs share a tag, only the first one is used.
        if (TextUtils.isEmpty(tag) || giftData == null || giftData.tabs.size() <= 0) {
            return null;
        }

        for (GiftData.GiftTab tab : giftData.tabs) {
            if (tag.equals(tab.tag)) {
                if (tab.items != null && tab.items.size() > 0) {
                    for (GiftData.GiftItem item : tab.items) {
                        // Writes the tag into the items in place; these are the same objects held
                        // in giftData.tabs, because the list is returned without copying.
                        item.tag = tag;
                    }
                }

                return tab.items;
            }
        }

        return null;
    }

    /**
     * 购物界面内部过滤各类别的item
     *
     * @param type 类别，包括：clothes(穿吧)、use(用吧)、eat(吃吧)、play(玩吧)
     */
    private List<GiftData.GiftItem> filterShopGifts(String type, GiftData.GiftShopInfo shopInfo) {
        // shopInfo works as an output parameter, and its label is reset first. setGiftData reuses
        // one shopInfo for all four categories; without the reset, a category with no label would
        // inherit the label of the category before it.
        if (shopInfo != null) {
            shopInfo.label = null;
        }

        if (TextUtils.isEmpty(type)) {
            return null;
        }

        List<GiftData.GiftItem> shopGifts = findGiftsByTag("shop");

        if (shopGifts == null || shopGifts.size() <= 0) {
            return null;
        }

        List<GiftData.GiftItem> targetGifts = new ArrayList<>();

        for (GiftData.GiftItem gift : shopGifts) {
            // Keeps the items of the requested type. The label becomes the first non-empty label
            // among them; for example, a clothes item with label "" followed by one with "Wear"
            // gives "Wear".
            if (type.equals(gift.shopInfo.type)) {
                targetGifts.add(gift);

                if (shopInfo != null && TextUtils.isEmpty(shopInfo.label)) {
                    shopInfo.label = gift.shopInfo.label;
                }
            }
        }

        // Returns an empty list, not null, when the shop has items but none of this type;
        // updateShoppingTabs hides the button in both cases.
        return targetGifts;
    }

    /**
     * Inflates the panel, wires the top tab group to this listener and tags its three buttons. The
     * shopping part is left as an uninflated stub.
     */
    private void initView(Context context) {
        this.context = context;
        inflate(getContext(), R.layout.layout_49days_gift_internal, this);
        controlGiftList = (HelloGirls49ListView) findViewById(R.id.coinView_main_control);
        shadowView = (HelloGirls49ShadowView)findViewById(R.id.shadow_view);

        giftTabLayout = findViewById(R.id.layout_main_gift_tab);
        tabGroup = (RadioGroup) findViewById(R.id.radioGroup_gift);
        tabGroup.setOnCheckedChangeListener(this);

        tabButtons = new ArrayList<>(3);

        RadioButton tabBtn0 = (RadioButton) tabGroup.findViewById(R.id.radioBtn0);
        RadioButton tabBtn1 = (RadioButton) tabGroup.findViewById(R.id.radioBtn1);
        RadioButton tabBtn2 = (RadioButton) tabGroup.findViewById(R.id.radioBtn2);
        tabBtn0.setTag("control");
        tabBtn1.setTag("shop");
        tabBtn2.setTag("gift");
        tabButtons.add(tabBtn0);
        tabButtons.add(tabBtn1);
        tabButtons.add(tabBtn2);

        shoppingStub = (ViewStub) findViewById(R.id.layout_49days_shopping);
    }

    /**
     * 获取房间控制礼物列表，包括control和lock两个标志位
     */
    private List<GiftData.GiftItem> getPeriodControlGiftItems() {
        // Control items come before lock items, and the result is an empty list rather than null
        // when neither tab exists.
        List<GiftData.GiftItem> retList = new ArrayList<>();

        List<GiftData.GiftItem> controlList = findGiftsByTag("control");

        if (controlList != null && controlList.size() > 0) {
            retList.addAll(controlList);
        }

        List<GiftData.GiftItem> lockList = findGiftsByTag("lock");

        if (lockList != null && lockList.size() > 0) {
            retList.addAll(lockList);
        }

        return retList;
    }

    /**
     * Does nothing until ensureShoppingView has created the buttons. Only the wear button is
     * checked here, and wearGifts are loaded directly since an already checked button fires no
     * callback. If wear has no
     * gifts, no shopping tab is checked by this method.
     */
    private void updateShoppingTabs() {
        if (shoppingWearButton != null) {
            if (wearGifts != null && wearGifts.size() > 0) {
                shoppingWearButton.setVisibility(VISIBLE);
                shoppingWearButton.setChecked(true);
                shoppingGiftList.setGifts(wearGifts);
                shoppingWearButton.setText(wearLabel);
            } else {
                shoppingWearButton.setVisibility(GONE);
            }
        }
        if (shoppingUseButton != null) {
            // Visibility follows the list size, so an empty list from filterShopGifts hides the
            // button just as null does.
            if (useGifts != null && useGifts.size() > 0) {
                shoppingUseButton.setVisibility(VISIBLE);
                shoppingUseButton.setText(useLabel);
            } else {
                shoppingUseButton.setVisibility(GONE);
            }
        }
        if (shoppingEatButton != null) {
            if (eatGifts != null && eatGifts.size() > 0) {
                shoppingEatButton.setVisibility(VISIBLE);
                shoppingEatButton.setText(eatLabel);
            } else {
                shoppingEatButton.setVisibility(GONE);
            }
        }
        if (shoppingPlayButton != null) {
            if (playGifts != null && playGifts.size() > 0) {
                shoppingPlayButton.setVisibility(VISIBLE);
                shoppingPlayButton.setText(playLabel);
            } else {
                shoppingPlayButton.setVisibility(GONE);
            }
        }
    }

    /**
     * Makes the panel visible and switches back from the shopping view to the top tab row.
     */
    public void showControlTab(){
        setVisibility(VISIBLE);

        if(shoppingLayout != null){
            shoppingLayout.setVisibility(INVISIBLE);
        }

        tabGroup.setOnCheckedChangeListener(null);
        giftTabLayout.setVisibility(VISIBLE);
        // The check is cleared with the listener detached so that the setChecked below fires
        // onCheckedChanged even if control was already checked, which reloads the control list.
        tabGroup.clearCheck();
        tabGroup.setOnCheckedChangeListener(this);

        RadioButton radioButton = tabButtons.get(0);

        // If the control tab is disabled, nothing is checked and the control list keeps whatever
        // it last showed.
        if(radioButton.isEnabled()){
            radioButton.setChecked(true);
        }
    }

    /**
     * Must be called before the gift tab is checked and before refreshBalance, which read activity
     * and pandaApp.
     */
    public void setEnvironment(LiveRoomHelloGirls49DayActivityImpl activity, VideoLiveApp app) {
        this.activity = activity;
        this.pandaApp = app;
    }

    /**
     * The shopping list receives updates only once it has been inflated; until then, only the
     * control list is updated.
     */
    public void setRoomList(HelloGirlsGiftItem gifts) {
        if (controlGiftList != null) {
            controlGiftList.updateGiftsFromRooms(gifts);
        }

        if (shoppingGiftList != null) {
            shoppingGiftList.updateGiftsFromRooms(gifts);
        }
    }

    /**
     * data must not be null, because its tabs are read directly. Only buttons 0 and 1 are reset,
     * so the gift button keeps its state. For example, tabs [control, shop] enable both buttons,
     * while tabs [gift, lock] enable neither.
     */
    public void setGiftData(GiftData data) {
        giftData = data;

        for (int i = 0; i < 2; ++i) {
            tabButtons.get(i).setEnabled(false);
        }

        for (int i = 0; i < data.tabs.size(); ++i) {
            String tag = data.tabs.get(i).tag;
            String tabTitle = data.tabs.get(i).title;
            RadioButton radioBtn = null;

            if ("control".equals(tag)) { // 控制
                radioBtn = tabButtons.get(0);
            } else if ("shop".equals(tag)) { // 购物
                radioBtn = tabButtons.get(1);
            }

            if (radioBtn != null) {
                radioBtn.setEnabled(true);

                // An empty title keeps the button's current text; when tags repeat, the later
                // tab's title wins.
                if (!TextUtils.isEmpty(tabTitle)) {
                    radioBtn.setText(tabTitle);
                }
            }
        }

        // With control disabled, the control list is emptied, which also hides its balance row.
        if (!tabButtons.get(0).isEnabled()) { // 未开启“房间控制”功能
            controlGiftList.setGifts((List<GiftData.GiftItem>) null);
        }

        // One shopInfo serves all four categories; filterShopGifts resets its label on each call.
        if (tabButtons.get(1).isEnabled()) {
            GiftData.GiftShopInfo shopInfo = new GiftData.GiftShopInfo();

            wearGifts = filterShopGifts("clothes", shopInfo);
            wearLabel = shopInfo.label;

            if (TextUtils.isEmpty(wearLabel)) {
                wearLabel = "穿吧";
            }

            useGifts = filterShopGifts("use", shopInfo);
            useLabel = shopInfo.label;
            if (TextUtils.isEmpty(useLabel)) {
                useLabel = "用吧";
            }

            eatGifts = filterShopGifts("eat", shopInfo);
            eatLabel = shopInfo.label;
            if (TextUtils.isEmpty(eatLabel)) {
                eatLabel = "吃吧";
            }

            playGifts = filterShopGifts("play", shopInfo);
            playLabel = shopInfo.label;
            if (TextUtils.isEmpty(playLabel)) {
                playLabel = "玩吧";
            }
        } else {
            // With the shop disabled, the categories are cleared and the labels return to their
            // defaults. An already inflated shopping list is also emptied.
            wearGifts = null;
            useGifts = null;
            eatGifts = null;
            playGifts = null;
            wearLabel = "穿吧";
            useLabel = "用吧";
            eatLabel = "吃吧";
            playLabel = "玩吧";

            if (shoppingGiftList != null) {
                shoppingGiftList.setGifts((List<GiftData.GiftItem>) null);
            }
        }

        // A hidden panel is not refreshed here; it picks up the new data the next time
        // showControlTab runs.
        if (getVisibility() == VISIBLE) {
            showControlTab();
        }
    }

    /**
     * A ViewStub can be inflated only once, so the null check on shoppingLayout makes repeated
     * calls return without doing anything. This listener is added to the shopping group as well,
     * and onCheckedChanged tells the two groups apart.
     */
    protected void ensureShoppingView() {
        if (shoppingLayout == null) {
            shoppingLayout = shoppingStub.inflate();

            shoppingTabGroup = (RadioGroup) shoppingLayout.findViewById(R.id.radioGroup_shopping);
            shoppingTabGroup.setOnCheckedChangeListener(this);

            shoppingWearButton = (RadioButton) shoppingTabGroup.findViewById(R.id.radioBtnShopping0);
            shoppingUseButton = (RadioButton) shoppingTabGroup.findViewById(R.id.radioBtnShopping1);
            shoppingEatButton = (RadioButton) shoppingTabGroup.findViewById(R.id.radioBtnShopping2);
            shoppingPlayButton = (RadioButton) shoppingTabGroup.findViewById(R.id.radioBtnShopping3);

            shoppingGiftList = (HelloGirls49ListView) shoppingLayout.findViewById(R.id.coinView_shopping);
        }
    }

    /**
     * Each list that exists shows the maobi value from the account service's current user info;
     * pandaApp must already be set.
     */
    public void refreshBalance() {
        if (controlGiftList != null) {
            controlGiftList.setMaobiCount(pandaApp.getAccountService().getUserInfo().maobi);
        }

        if (shoppingGiftList != null) {
            shoppingGiftList.setMaobiCount(pandaApp.getAccountService().getUserInfo().maobi);
        }
    }

    /**
     * True only when data has been loaded and contains at least one tab.
     */
    public boolean hasGiftTabs() {
        return giftData != null && giftData.tabs.size() > 0;
    }

    public boolean hasRequestError() { // null: 请求异常
        // hasRequestError and isEmptyGiftList never hold together: null data or a nonzero errno is
        // an error, and errno 0 with no tabs is an empty list.
        return giftData == null || giftData.errno != 0;
    }

    public boolean isEmptyGiftList() { // 空礼物列表
        return giftData != null && giftData.errno == 0 && !hasGiftTabs();
    }

    /**
     * The result is true if either list saw a gift change to price type 2 during its latest room
     * update.
     */
    public boolean needBombAnimation() {
        boolean flag = false;

        if (controlGiftList != null) {
            flag = controlGiftList.getNeedBomb();
        }

        if (shoppingGiftList != null) {
            flag |= shoppingGiftList.getNeedBomb();
        }

        return flag;
    }

    /**
     * Gives "" for missing data, errno 0 or errno -1; any other errno becomes its decimal text,
     * for example 5 gives "5".
     */
    public String getErrorCode() {
        return giftData != null && giftData.errno != 0 && giftData.errno != -1 ? String.valueOf(giftData.errno) : "";
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (group == tabGroup) { // 房间控制、购物、礼物切换
            switch (checkedId) {
                case R.id.radioBtn0:
                    // Rebuilds the combined control and lock list each time the control tab is
                    // checked.
                    controlGiftList.setGifts(getPeriodControlGiftItems());
                    shadowView.setVisibility(View.GONE);
                    controlGiftList.setVisibility(View.VISIBLE);
                    break;
                case R.id.radioBtn1:
                    // Swaps the top tab row for the shopping layout; showControlTab swaps them
                    // back.
                    ensureShoppingView();
                    giftTabLayout.setVisibility(INVISIBLE);
                    shoppingLayout.setVisibility(VISIBLE);
                    updateShoppingTabs();
                    break;
                case R.id.radioBtn2: // 礼物
                    // The gift tab never stays checked, so tapping it again fires this case again.
                    // The panel hides only if the activity reports that it showed its bottom gift
                    // view.
                    tabGroup.setOnCheckedChangeListener(null);
                    tabGroup.clearCheck();
                    tabGroup.setOnCheckedChangeListener(this);

                    if (activity.showHelloGirl49BottomGiftView()) {
                        setVisibility(INVISIBLE);
                    }

                    break;
            }
        } else if (group == shoppingTabGroup) {
            switch (checkedId) {
                // Each shopping button loads its own category list, which setGiftData prepared.
                case R.id.radioBtnShopping0:
                    if (shoppingGiftList != null) {
                        shoppingGiftList.setGifts(wearGifts);
                    }
                    break;
                case R.id.radioBtnShopping1:
                    if (shoppingGiftList != null) {
                        shoppingGiftList.setGifts(useGifts);
                    }
                    break;
                case R.id.radioBtnShopping2:
                    if (shoppingGiftList != null) {
                        shoppingGiftList.setGifts(eatGifts);
                    }
                    break;
                case R.id.radioBtnShopping3:
                    if (shoppingGiftList != null) {
                        shoppingGiftList.setGifts(playGifts);
                    }
                    break;
            }
        }
    }
}
