/*
 * Builds a gift panel with three top tabs (control, shop, gift) and a sub-panel with four shop
 * categories that is only inflated when first needed. setGiftData enables the control and shop
 * tabs only for the groups present in the data. It also pre-filters the shop gifts into four
 * category lists with labels, and calls show() again if the panel is visible. Every tab check goes
 * through onCheckedChanged: control fills controlList from the control and lock groups, shop opens
 * the sub-panel through initSubLayout and updateSubTabs, and gift hands off to the activity passed
 * to setup(). setGiftResponse and refreshMaobi push later updates into whichever lists already
 * exist.
 */
package com.pridatra.videoliveplatform.hello_girls.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.pridatra.videoliveplatform.MyApplication;
import com.pridatra.videoliveplatform.activity.LiveRoomHelloGirls49DayActivity;
import com.pridatra.videoliveplatform.hello_girls.model.HelloGirlsGift;
import com.pridatra.videoliveplatform.hello_girls.model.HelloGirlsGiftData;
import com.pridatra.videoliveplatform.hello_girls.model.HelloGirlsGiftGroup;
import com.pridatra.videoliveplatform.hello_girls.model.HelloGirlsGiftResponse;
import com.pridatra.videoliveplatform.hello_girls.model.HelloGirlsTitleHolder;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class HelloGirls49DaysGiftLayout extends FrameLayout implements RadioGroup.OnCheckedChangeListener {
    private Context context;
    private ViewStub subStub;
    private RadioGroup subTabGroup;
    private View subLayout;
    private HelloGirls49ListView subList;
    private RadioGroup tabGroup;
    private HelloGirlsGiftData giftData;
    private HelloGirls49ShadowView shadowView;

    /**
     * Top tab buttons in the fixed order control, shop, gift; show and setGiftData reach the
     * control and shop buttons by index 0 and 1.
     */
    private List<RadioButton> tabButtons;
    private View listContainer;
    private HelloGirls49ListView controlList;
    /**
     * Category labels and gift lists are filled by setGiftData; the lists are null while the shop
     * tab is disabled, and updateSubTabs hides any category whose list is null or empty.
     */
    private String eatText;
    private String clothesText;
    private String useText;
    private String playText;
    private List<HelloGirlsGift> eatGifts;
    private List<HelloGirlsGift> useGifts;
    private List<HelloGirlsGift> clothesGifts;
    private List<HelloGirlsGift> playGifts;
    /**
     * The sub-tab buttons exist only after initSubLayout has inflated the stub; until then they
     * are null and updateSubTabs skips them.
     */
    private RadioButton useButton;
    private RadioButton playButton;
    private RadioButton eatButton;
    private RadioButton clothesButton;

    /**
     * Set by setup(); it has to be set before the gift tab is checked, because onCheckedChanged
     * calls it without a null check.
     */
    private LiveRoomHelloGirls49DayActivity activity;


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

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public HelloGirls49DaysGiftLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    /**
     * Returns the gift list of the first group whose type equals key, and tags each of its gifts
     * with groupType = key on the way. It returns null for an empty key, missing data, no groups
     * or no matching group. The do-while loop returns null as soon as the iterator runs out before
     * a match.
     */
    private List<HelloGirlsGift> findShopGifts(String key) {
        if (!TextUtils.isEmpty(key) && this.giftData != null && this.giftData.groups.size() > 0) {
            Iterator iterator = this.giftData.groups.iterator();

            HelloGirlsGiftGroup group;
            do {
                if (!iterator.hasNext()) {
                    return null;
                }

                group = (HelloGirlsGiftGroup) iterator.next();
            } while (!key.equals(group.type));

            if (group.gifts != null && group.gifts.size() > 0) {
                Iterator giftIterator = group.gifts.iterator();

                while (giftIterator.hasNext()) {
                    HelloGirlsGift gift = (HelloGirlsGift) giftIterator.next();
                    gift.groupType = key;
                }
            }

            return group.gifts;
        } else {
            return null;
        }
    }


    // Collects the shop gifts of the given category; the first category title found goes into the holder.
    private List<HelloGirlsGift> filterShopGifts(String key, HelloGirlsTitleHolder titleHolder) {
        // The holder is cleared first, so a title from an earlier call does not carry over;
        // setGiftData reuses one holder for all four categories.
        if (titleHolder != null) {
            titleHolder.title = null;
        }

        if (TextUtils.isEmpty(key)) {
            return null;
        } else {
            // Only the group typed "shop" is searched, and its gifts are matched on category.type,
            // so every shop gift needs a non-null category.
            List<HelloGirlsGift> shopGifts = this.findShopGifts("shop");
            if (shopGifts != null && shopGifts.size() > 0) {
                ArrayList ret = new ArrayList();
                Iterator giftIterator = shopGifts.iterator();

                while (giftIterator.hasNext()) {
                    HelloGirlsGift gift = (HelloGirlsGift) giftIterator.next();
                    if (key.equals(gift.category.type)) {
                        ret.add(gift);
                        if (titleHolder != null && TextUtils.isEmpty(titleHolder.title)) {
                            titleHolder.title = gift.category.title;
                        }
                    }
                }

                // An empty list, not null, is returned when the shop group has gifts but none of
                // this category; updateSubTabs treats both the same way.
                return ret;

            } else {
                return null;
            }
        }
    }

    /**
     * Inflates the layout into this frame and wires up the views. The top tab group reports to
     * this object, and the three buttons are tagged and stored in the order that tabButtons relies
     * on. The stub is only looked up here; it is inflated on the first shop-tab check.
     */
    private void initView(Context context) {
        this.context = context;
        inflate(getContext(), 2130903198, this);
        this.controlList = (HelloGirls49ListView) this.findViewById(2131493449);
        this.shadowView = (HelloGirls49ShadowView) this.findViewById(2131493450);
        listContainer = this.findViewById(2131493448);
        this.tabGroup = (RadioGroup) this.findViewById(2131493451);
        this.tabGroup.setOnCheckedChangeListener(this);
        this.tabButtons = new ArrayList(3);
        RadioButton controlButton = (RadioButton) this.tabGroup.findViewById(2131493452);
        RadioButton shopButton = (RadioButton) this.tabGroup.findViewById(2131493453);
        RadioButton giftButton = (RadioButton) this.tabGroup.findViewById(2131493454);
        controlButton.setTag("control");
        shopButton.setTag("shop");
        giftButton.setTag("gift");
        this.tabButtons.add(controlButton);
        this.tabButtons.add(shopButton);
        this.tabButtons.add(giftButton);
        this.subStub = (ViewStub) this.findViewById(2131493455);
    }

    /**
     * Builds a new list with the control group's gifts followed by the lock group's gifts. Missing
     * groups add nothing, so the result is empty rather than null; for example, 3 control and 2
     * lock gifts give 5 items, control first.
     */
    private List<HelloGirlsGift> getPeriodControlGiftItems() {
        ArrayList controlGifts = new ArrayList();
        List controlList = this.findShopGifts("control");
        if (controlList != null && controlList.size() > 0) {
            controlGifts.addAll(controlList);
        }

        List lockList = this.findShopGifts("lock");
        if (lockList != null && lockList.size() > 0) {
            controlGifts.addAll(lockList);
        }

        return controlGifts;
    }

    /**
     * Runs on every shop-tab check, after initSubLayout. The use, eat and play buttons are only
     * shown or hidden and relabelled here; their gifts reach subList only when the user checks
     * them. If clothes has no gifts, no category gets selected and subList keeps its previous
     * content.
     */
    private void updateSubTabs() {

        if (this.clothesButton != null) {
            if (this.clothesGifts != null && this.clothesGifts.size() > 0) {
                this.clothesButton.setVisibility(View.VISIBLE);
                // Only clothes is checked here; when this changes the checked button,
                // subTabGroup's listener loads the clothes gifts into subList, otherwise
                // they are loaded directly.
                if (this.clothesButton.isChecked()) {
                    this.subList.setGifts(this.clothesGifts);
                } else {
                    this.clothesButton.setChecked(true);
                }
                this.clothesButton.setText(clothesText);
            } else {
                this.clothesButton.setVisibility(View.GONE);
            }
        }

        if (this.useButton != null) {
            if (this.useGifts != null && this.useGifts.size() > 0) {
                this.useButton.setVisibility(View.VISIBLE);
                this.useButton.setText(this.useText);
            } else {
                this.useButton.setVisibility(View.GONE);
            }
        }

        if (this.eatButton != null) {
            if (this.eatGifts != null && this.eatGifts.size() > 0) {
                this.eatButton.setVisibility(View.VISIBLE);
                this.eatButton.setText(this.eatText);
            } else {
                this.eatButton.setVisibility(View.GONE);
            }
        }

        if (this.playButton != null) {
            if (this.playGifts != null && this.playGifts.size() > 0) {
                this.playButton.setVisibility(View.VISIBLE);
                this.playButton.setText(this.playText);
            } else {
                this.playButton.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Resets the panel: sub-panel hidden, list area visible, no top tab checked. The listener is
     * detached around clearCheck so that clearing does not fire onCheckedChanged. Reattaching it
     * before checking the control tab lets that check load controlList; if the control tab is
     * disabled, nothing ends up checked.
     */
    public void show() {
        setVisibility(View.VISIBLE);
        if (subLayout != null) {
            subLayout.setVisibility(View.INVISIBLE);
        }
        this.tabGroup.setOnCheckedChangeListener(null);
        listContainer.setVisibility(View.VISIBLE);
        this.tabGroup.clearCheck();
        this.tabGroup.setOnCheckedChangeListener(this);
        RadioButton controlButton = this.tabButtons.get(0);
        if (controlButton.isEnabled()) {
            controlButton.setChecked(true);
        }
    }

    /**
     * Forwards the latest gift state to both lists; subList stays null until the shop tab has been
     * opened once.
     */
    public void setGiftResponse(HelloGirlsGiftResponse giftResponse) {
        if (this.controlList != null) {
            this.controlList.updateGifts(giftResponse);
        }

        if (this.subList != null) {
            this.subList.updateGifts(giftResponse);
        }

    }

    /**
     * Requires giftData and its groups list to be non-null, since both are read without checks.
     */
    public void setGiftData(HelloGirlsGiftData giftData) {
        this.giftData = giftData;

        int i;
        // Only the control and shop buttons are reset to disabled here; the gift button keeps its
        // enabled state.
        for (i = 0; i < 2; ++i) {
            ((RadioButton) this.tabButtons.get(i)).setEnabled(false);
        }

        // A group typed control or shop enables the matching button and relabels it when its title
        // is non-empty; other group types are ignored in this loop.
        for (i = 0; i < giftData.groups.size(); ++i) {
            String key = ((HelloGirlsGiftGroup) giftData.groups.get(i)).type;
            String title = ((HelloGirlsGiftGroup) giftData.groups.get(i)).title;
            if ("control".equals(key)) {
                RadioButton controlButton = this.tabButtons.get(0);
                controlButton.setEnabled(true);
                if (!TextUtils.isEmpty(title)) {
                    controlButton.setText(title);
                }
            } else if ("shop".equals(key)) {
                RadioButton shopButton = this.tabButtons.get(1);
                shopButton.setEnabled(true);
                if (!TextUtils.isEmpty(title)) {
                    shopButton.setText(title);
                }
            }
        }

        // With no control group, controlList is emptied so that old gifts are not left on screen.
        if (!this.tabButtons.get(0).isEnabled()) {
            this.controlList.setGifts((List) null);
        }

        if (this.tabButtons.get(1).isEnabled()) {
            // One holder serves all four calls. filterShopGifts clears it each time, so each label
            // is either that category's first title or the fixed fallback.
            HelloGirlsTitleHolder titleHolder = new HelloGirlsTitleHolder();
            this.clothesGifts = this.filterShopGifts("clothes", titleHolder);
            this.clothesText = titleHolder.title;
            if (TextUtils.isEmpty(this.clothesText)) {
                this.clothesText = "穿吧";
            }

            this.useGifts = this.filterShopGifts("use", titleHolder);
            this.useText = titleHolder.title;
            if (TextUtils.isEmpty(this.useText)) {
                this.useText = "用吧";
            }

            this.eatGifts = this.filterShopGifts("eat", titleHolder);
            this.eatText = titleHolder.title;
            if (TextUtils.isEmpty(this.eatText)) {
                this.eatText = "吃吧";
            }

            this.playGifts = this.filterShopGifts("play", titleHolder);
            this.playText = titleHolder.title;
            if (TextUtils.isEmpty(this.playText)) {
                this.playText = "玩吧";
            }
        } else {
            // Without a shop group, the category lists are dropped, the labels go back to their
            // fallbacks, and an existing subList is emptied.
            this.clothesGifts = null;
            this.useGifts = null;
            this.eatGifts = null;
            this.playGifts = null;
            this.clothesText = "穿吧";
            this.useText = "用吧";
            this.eatText = "吃吧";
            this.playText = "玩吧";
            if (this.subList != null) {
                this.subList.setGifts((List) null);
            }
        }

        // If the panel is already on screen, show() resets the tabs so the new data loads into
        // controlList straight away.
        if (this.getVisibility() == View.VISIBLE) {
            this.show();
        }

    }

    /**
     * Inflates the stub only once, because later calls see subLayout set and do nothing. The sub
     * tab group also reports to this object, so onCheckedChanged tells the two groups apart by
     * reference.
     */
    protected void initSubLayout() {
        if (subLayout == null) {
            subLayout = this.subStub.inflate();
            subTabGroup = (RadioGroup) this.subLayout.findViewById(2131493457);
            subTabGroup.setOnCheckedChangeListener(this);
            eatButton = (RadioButton) this.subTabGroup.findViewById(2131493460);
            useButton = (RadioButton) this.subTabGroup.findViewById(2131493459);
            clothesButton = (RadioButton) this.subTabGroup.findViewById(2131493458);
            playButton = (RadioButton) this.subTabGroup.findViewById(2131493461);
            subList = (HelloGirls49ListView) this.subLayout.findViewById(2131493456);
        }

    }

    /**
     * Writes the account's current maobi value into the title of each list that exists; the user
     * info is read afresh for each list.
     */
    public void refreshMaobi() {
        if (this.controlList != null) {
            this.controlList.setTitle(MyApplication.getInstance().getAccount().getUserInfo().maobi);
        }

        if (this.subList != null) {
            this.subList.setTitle(MyApplication.getInstance().getAccount().getUserInfo().maobi);
        }

    }

    public boolean hasGifts() {
        // True only when data is present with at least one group, whatever its code.
        return this.giftData != null && this.giftData.groups.size() > 0;
    }

    public boolean isStatusError() {
        // Missing data counts as an error, just like any non-zero code.
        return this.giftData == null || this.giftData.code != 0;
    }

    public boolean isEmptyResult() {
        // Empty means code 0 with no groups; null data is reported as an error, not as empty.
        return this.giftData != null && this.giftData.code == 0 && !this.hasGifts();
    }

    public boolean needsBomb() {
        boolean needBomb = false;
        if (this.controlList != null) {
            needBomb = this.controlList.getNeedBomb();
        }

        // True if either list saw a gift move into status 2 during its last updateGifts; subList
        // counts only once it exists.
        return this.subList != null ? needBomb | this.subList.getNeedBomb() : needBomb;
    }

    public String getErrorCode() {
        // Returns the code as text only for non-zero codes other than -1; null data, 0 and -1 all
        // give an empty string.
        return this.giftData != null && this.giftData.code != 0 && this.giftData.code != -1 ? String.valueOf(this.giftData.code) : "";
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        // Both tab groups share this listener and are told apart by reference.
        if (radioGroup == this.tabGroup) {
            switch (checkedId) {
                case 2131493452:
                    // Control tab: rebuilds controlList from the control and lock groups and hides
                    // the shadow view.
                    this.controlList.setGifts(this.getPeriodControlGiftItems());
                    this.shadowView.setVisibility(View.GONE);
                    this.controlList.setVisibility(View.VISIBLE);
                    break;
                case 2131493453:
                    // Shop tab: the sub-panel takes the place of the list area, then updateSubTabs
                    // refreshes its buttons.
                    this.initSubLayout();

                    listContainer.setVisibility(View.INVISIBLE);
                    this.subLayout.setVisibility(View.VISIBLE);
                    this.updateSubTabs();
                    break;
                case 2131493454:
                    // The gift tab only opens the bottom gift view, so it is unchecked again without notifying.
                    tabGroup.setOnCheckedChangeListener(null);
                    tabGroup.clearCheck();
                    tabGroup.setOnCheckedChangeListener(this);
                    // The panel hides itself only when the activity reports true.
                    if (activity.showHelloGirl49BottomGiftView()) {
                        setVisibility(View.INVISIBLE);
                    }
                    break;
            }
        } else if (radioGroup == this.subTabGroup) {
            // Each category button loads its pre-filtered list into subList; a null list is passed
            // on as it is.
            switch (checkedId) {
                case 2131493460:
                    if (this.subList != null) {
                        this.subList.setGifts(this.eatGifts);
                    }
                    break;
                case 2131493458:
                    if (this.subList != null) {
                        this.subList.setGifts(this.clothesGifts);
                    }
                    break;
                case 2131493461:
                    if (this.subList != null) {
                        this.subList.setGifts(this.playGifts);
                    }
                    break;
                case 2131493459:
                    if (this.subList != null) {
                        this.subList.setGifts(this.useGifts);
                    }
                    break;
            }

        }

    }

    /**
     * Must be called before the gift tab can be used.
     */
    public void setup(LiveRoomHelloGirls49DayActivity activity) {
        this.activity = activity;
    }
}
