/*
 * Panel for timed task offers with four sections, chosen by the task's act value: hero, firstpay,
 * god1 to god3, and levelup. After inflation, initViews finds every child, shrinks the panel to
 * 92% and sets up two grid lists. bindTask stores the data in taskData, which onClick and the
 * gold-gift rows read later, and fills the matching section, mostly switching buttons on the
 * status field. Close and give clicks go to a TaskEventListener, and pay clicks go to PayLauncher
 * only for a logged-in account. The first-pay gift list arrives separately through
 * setTimeGiftList, which is also what makes that section visible.
 */
package com.pridatra.videoliveplatform.room.view.extend.chat;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.hpplay.common.utils.DensityUtil;
import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.model.room.UserTimeTaskData;
import com.pridatra.videoliveplatform.model.room.UserTimeTaskFirstPayData;
import com.pridatra.videoliveplatform.room.view.LiveRoomLayout;
import com.pridatra.videoliveplatform.util.PayLauncher;
import tv.panda.videoliveplatform.AppServices;
import tv.panda.videoliveplatform.api.PlayerService;

import java.util.List;

/**
 * 实时任务
 */

public class RealTimeTaskLayout extends FrameLayout implements View.OnClickListener {

    private PlayerService accountService;

    protected AppServices app;
    private RelativeLayout heroCollegeLayout;
    private TextView heroGiftText;
    private TextView heroTaskText;
    private ImageView heroPayButton;
    private ImageView heroGiveButton;
    private ImageView heroSelect1;
    private ImageView heroSelect2;
    private TextView heroFinishText;
    private RelativeLayout timeGiftLayout;
    private TextView timeGiftTimeText;
    private ImageView timeGiftPayButton;
    private TimeGiftAdapter timeGiftAdapter;
    private RelativeLayout goldGiftLayout;
    private RelativeLayout upgradeGiftLayout;
    private TextView goldGiftTimeText;
    private GoldGiftAdapter goldGiftAdapter;
    private ImageView upgradePayButton;
    private LinearLayout upgradeDescLayout;
    private TextView upgradeTimeText;
    private TextView upgradeDiscountText;
    private TextView upgradeDescText;
    private TextView upgradeShowText;
    private LinearLayout upgradeBackground;
    private TextView upgradeFinishText;

    /**
     * Last data passed to bindTask; it is null until then, and close clicks are ignored while it
     * is null.
     */
    private UserTimeTaskData taskData;

    /**
     * Host callbacks for close, first-pay-loaded and give events; when null, close and hero-give
     * clicks do nothing.
     */
    private TaskEventListener layoutListener;
    private LiveRoomLayout.RoomEventListener liveRoomListener;

    public void setLiveRoomEventListener(LiveRoomLayout.RoomEventListener liveRoomListener) {
        this.liveRoomListener = liveRoomListener;
    }

    /**
     * Callbacks to the host: a close button was pressed, first-pay data was bound, or a give was
     * requested with the task act, a gift id and a gift name.
     */
    public interface TaskEventListener {
        void onCloseClicked();

        void onTimeGiftLoaded();

        void onGiveHero(String act, int giftId, String giftName);
    }

    /**
     * Kept from the constructor because initViews needs it to reach the application services.
     */
    protected Context context;

    public RealTimeTaskLayout(Context context) {
        super(context);
        this.context = context;
    }

    public RealTimeTaskLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public RealTimeTaskLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    public void setLayoutListener(TaskEventListener layoutListener) {
        this.layoutListener = layoutListener;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    private void initViews() {
        // The application object must implement AppServices, or this cast throws
        // ClassCastException.
        app = (AppServices) context.getApplicationContext();
        accountService = app.getAccountService();
        // Scales the whole panel, children included, to 92% around its pivot point.
        setScaleX(0.92f);
        setScaleY(0.92f);

        // None of the four section containers is made visible here; each becomes visible only when
        // its data is bound.
        heroCollegeLayout = findViewById(R.id.rl_hero_college);
        findViewById(R.id.iv_hero_college_close).setOnClickListener(this);
        heroGiftText = findViewById(R.id.tv_hero_college_gift);
        heroTaskText = findViewById(R.id.tv_hero_college_task);
        heroPayButton = findViewById(R.id.iv_hero_college_pay);
        heroPayButton.setOnClickListener(this);
        heroGiveButton = findViewById(R.id.iv_hero_college_give);
        heroGiveButton.setOnClickListener(this);
        heroFinishText = findViewById(R.id.tv_hero_college_finish);
        heroSelect1 = findViewById(R.id.iv_hero_college_select1);
        heroSelect2 = findViewById(R.id.iv_hero_college_select2);

        timeGiftLayout = findViewById(R.id.rl_time_gift);
        findViewById(R.id.iv_time_gift_close).setOnClickListener(this);
        timeGiftTimeText = findViewById(R.id.tv_time_gift_time);
        timeGiftPayButton = findViewById(R.id.iv_time_gift_pay);
        timeGiftPayButton.setOnClickListener(this);
        RecyclerView mRvTimeGift = (RecyclerView) findViewById(R.id.rv_time_gift);
        timeGiftAdapter = new TimeGiftAdapter(app);
        // First-pay gifts are laid out four per row.
        mRvTimeGift.setLayoutManager(new GridLayoutManager(getContext(), 4));
        mRvTimeGift.setAdapter(timeGiftAdapter);

        goldGiftLayout = findViewById(R.id.rl_gold_gift);
        findViewById(R.id.iv_gold_gift_close).setOnClickListener(this);
        goldGiftTimeText = findViewById(R.id.tv_gold_gift_time);
        RecyclerView mRvGoldGift = (RecyclerView) findViewById(R.id.rv_gold_gift);
        // Gold gifts use two columns, matching the exactly two items that bindGoldGift accepts.
        mRvGoldGift.setLayoutManager(new GridLayoutManager(getContext(), 2));
        goldGiftAdapter = new GoldGiftAdapter(app);
        mRvGoldGift.setAdapter(goldGiftAdapter);

        upgradeGiftLayout = findViewById(R.id.rl_upgrade_gift);
        upgradeShowText = findViewById(R.id.tv_upgrade_gift_show);
        upgradeTimeText = findViewById(R.id.tv_upgrade_gift_time);
        upgradeDiscountText = findViewById(R.id.tv_upgrade_gift_discount);
        upgradeBackground = findViewById(R.id.ll_upgrade_gift);
        findViewById(R.id.iv_upgrade_gift_close).setOnClickListener(this);
        upgradePayButton = findViewById(R.id.iv_upgrade_gift_pay);
        upgradePayButton.setOnClickListener(this);
        upgradeDescText = findViewById(R.id.tv_upgrade_gift_desc);
        upgradeDescLayout = findViewById(R.id.ll_upgrade_gift_desc);
        upgradeFinishText = findViewById(R.id.tv_upgrade_gift_finish);
    }

    @Override
    public void onClick(View v) {
        // The four close buttons share one branch, which calls onCloseClicked only when a listener
        // is set and a task has been bound.
        switch (v.getId()) {
            case R.id.iv_hero_college_close:
            case R.id.iv_time_gift_close:
            case R.id.iv_gold_gift_close:
            case R.id.iv_upgrade_gift_close:
                if (layoutListener != null) {
                    if (taskData != null) {
                        layoutListener.onCloseClicked();
                    }
                }
                break;
            case R.id.iv_hero_college_pay:
                // Pay buttons do nothing for a logged-out account.
                if (accountService.isLogin()) {
                    PayLauncher.startPayFrom(getContext(), 5);
                }
                break;
            case R.id.iv_hero_college_give:
                if (layoutListener != null) {
                    if (taskData != null && taskData.userTimeTaskHero != null) {
                        // Give sends the hero's id and name with the stored act; nothing happens
                        // without hero data.
                        layoutListener.onGiveHero(taskData.act, taskData.userTimeTaskHero.id, taskData.userTimeTaskHero.name);
                    }
                }
                break;
            case R.id.iv_time_gift_pay:
                if (accountService.isLogin()) {
                    PayLauncher.startPayFrom(getContext(), 5);
                }
                break;
            case R.id.iv_upgrade_gift_pay:
                if (accountService.isLogin()) {
                    // When is_max_level is 0, payment opens with the level's money amount; any
                    // other value uses the plain pay entry. taskData must already be bound here.
                    if (taskData.userTimeTaskLevelInfo != null) {
                        if (taskData.userTimeTaskLevelInfo.is_max_level == 0){
                            PayLauncher.startPayWithCoins(getContext(), 5, taskData.userTimeTaskLevelInfo.money);
                        }
                        else {
                            PayLauncher.startPayFrom(getContext(), 5);
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * act must be non-null, since switching on a null String throws NullPointerException. Unknown
     * values still store the data but change no view.
     */
    public void bindTask(UserTimeTaskData data) {
        this.taskData = data;
        switch (data.act) {
            case "hero":
                bindHeroCollege(data);
                break;
            case "firstpay":
                bindTimeGift(data);
                break;
            case "god1":
            case "god2":
            case "god3":
                bindGoldGift(data);
                break;
            case "levelup":
                bindUpgradeGift(data);
                break;
            default:
                break;
        }
    }

    private void bindTimeGift(UserTimeTaskData data) {
        if (null != layoutListener)
            layoutListener.onTimeGiftLoaded();
        // Status 200 shows the pay button and the days remaining in the time string; any other
        // value hides the button and shows the finished text. The section itself stays hidden
        // until setTimeGiftList runs.
        if (data.status == 200) {
            timeGiftPayButton.setVisibility(View.VISIBLE);
            String show = String.format(getResources().getString(R.string.realtime_task_time), data.days);
            timeGiftTimeText.setText(show);
        } else {
            timeGiftPayButton.setVisibility(View.GONE);
            timeGiftTimeText.setText(R.string.realtime_task_time_gift_finish);
        }
    }

    private void bindGoldGift(UserTimeTaskData data) {
        // Only a list of exactly two gifts is shown; null or any other size leaves the section as
        // it was.
        if (data.timeTaskGiftInfos != null && data.timeTaskGiftInfos.size() == 2) {
            goldGiftLayout.setVisibility(View.VISIBLE);
            String time = String.format(getResources().getString(R.string.realtime_task_time), data.days);
            goldGiftTimeText.setText(time);
            // The status handed to the adapter decides, for each row, whether its price button is
            // active.
            goldGiftAdapter.setNewData(data.timeTaskGiftInfos);
            goldGiftAdapter.setStatus(data.status);
        }
    }

    private void bindUpgradeGift(UserTimeTaskData data) {
        // Without level info the section is left untouched.
        if (data.userTimeTaskLevelInfo != null) {
            upgradeGiftLayout.setVisibility(View.VISIBLE);
            String priceShow = String.format(getResources().getString(R.string.realtime_task_upgrade_gift_price_exp),
                    data.userTimeTaskLevelInfo.price, data.userTimeTaskLevelInfo.exp);
            upgradeShowText.setText(priceShow);
            String timeShow = String.format(getResources().getString(R.string.realtime_task_time), data.days);
            upgradeTimeText.setText(timeShow);
            // Three cases. Status 200 with is_max_level 0 shows the discount, the money and pay.
            // Another status with is_max_level 0 shows the extra-exp text and hides pay. Any other
            // is_max_level sets a different background and a top margin on the price text, and
            // shows pay only for status 200.
            if (data.status == 200 && data.userTimeTaskLevelInfo.is_max_level == 0) {
                upgradeDiscountText.setVisibility(View.VISIBLE);
                upgradeDescLayout.setVisibility(View.VISIBLE);
                upgradeFinishText.setVisibility(View.GONE);
                String stringShow = String.format(getResources().getString(R.string.realtime_task_upgrade_gift_discount),
                        data.userTimeTaskLevelInfo.discount);
                upgradeDiscountText.setText(stringShow);
                String stringShow2 = String.format(getResources().getString(R.string.realtime_task_upgrade_gift_money),
                        data.userTimeTaskLevelInfo.money);
                upgradeDescText.setText(stringShow2);
                upgradePayButton.setVisibility(View.VISIBLE);
            } else if (data.userTimeTaskLevelInfo.is_max_level == 0) {
                upgradeDiscountText.setVisibility(View.GONE);
                upgradeDescLayout.setVisibility(View.GONE);
                upgradeFinishText.setVisibility(View.VISIBLE);
                String finish = String.format(getResources().getString(R.string.realtime_task_upgrade_gift_extra_exp),
                        data.userTimeTaskLevelInfo.extra_exp);
                upgradeFinishText.setText(finish);
                upgradePayButton.setVisibility(View.GONE);
            } else {
                upgradeBackground.setBackgroundResource(R.drawable.bg_upgrade_gift2);
                // Copies width and height into new LinearLayout params and sets a 120dp top
                // margin, converted to pixels for the screen density, e.g. 360px at density 3.
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(upgradeShowText.getLayoutParams());
                lp.setMargins(0, DensityUtil.dp2px(getContext(), 120), 0, 0);
                upgradeShowText.setLayoutParams(lp);
                if (data.status == 200) {
                    upgradePayButton.setVisibility(View.VISIBLE);
                } else {
                    upgradePayButton.setVisibility(View.GONE);
                }
                upgradeDescLayout.setVisibility(View.GONE);
                upgradeDiscountText.setVisibility(View.GONE);
                upgradeFinishText.setVisibility(View.GONE);
            }
        }
    }

    private void bindHeroCollege(UserTimeTaskData data) {
        // Without hero data the section stays as it was.
        if (data.userTimeTaskHero != null) {
            heroCollegeLayout.setVisibility(View.VISIBLE);
            heroTaskText.setText(data.userTimeTaskHero.task);
            heroGiftText.setText(data.userTimeTaskHero.name);
            // Status 200 shows pay only; 300 shows the first select mark and give; 400 shows both
            // marks and the finished text. Any other status leaves the views as the previous bind
            // set them.
            if (data.status == 200) {
                heroSelect1.setVisibility(View.GONE);
                heroSelect2.setVisibility(View.GONE);
                heroPayButton.setVisibility(View.VISIBLE);
                heroGiveButton.setVisibility(View.GONE);
                heroFinishText.setVisibility(View.GONE);
            } else if (data.status == 300) {
                heroSelect1.setVisibility(View.VISIBLE);
                heroSelect2.setVisibility(View.GONE);
                heroPayButton.setVisibility(View.GONE);
                heroGiveButton.setVisibility(View.VISIBLE);
                heroFinishText.setVisibility(View.GONE);
            } else if (data.status == 400) {
                heroSelect1.setVisibility(View.VISIBLE);
                heroSelect2.setVisibility(View.VISIBLE);
                heroPayButton.setVisibility(View.GONE);
                heroGiveButton.setVisibility(View.GONE);
                heroFinishText.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Makes the first-pay section visible and replaces the grid's items with the given list.
     */
    public void setTimeGiftList(List<UserTimeTaskFirstPayData.UserTimeTaskFirstPayInfo> list) {
        timeGiftLayout.setVisibility(View.VISIBLE);
        timeGiftAdapter.setNewData(list);
    }

    /**
     * Grid rows for first-pay gifts; each shows the gift name and a rounded image loaded from
     * item.pc, with icon_gold_gift_default passed as the default drawable.
     */
    class TimeGiftAdapter extends BaseQuickAdapter<UserTimeTaskFirstPayData.UserTimeTaskFirstPayInfo, BaseViewHolder> {
        private AppServices app;

        TimeGiftAdapter(AppServices app) {
            super(R.layout.room_layout_time_gift_item, null);
            this.app = app;
        }

        @Override
        protected void convert(BaseViewHolder helper, UserTimeTaskFirstPayData.UserTimeTaskFirstPayInfo item) {
            if (item != null) {
                TextView name = helper.getView(R.id.tv_name);
                ImageView picture = helper.getView(R.id.iv_time_gift);
                app.getImageService().loadRoundedImage(picture, R.drawable.icon_gold_gift_default, item.pc, 0);
                name.setText(item.name);
            }
        }
    }

    class GoldGiftAdapter extends BaseQuickAdapter<UserTimeTaskData.UserTimeTaskGiftInfo, BaseViewHolder> {
        private AppServices app;
        /**
         * Task status copied from bindGoldGift and read by every row when it is bound.
         */
        private int status;

        GoldGiftAdapter(AppServices app) {
            super(R.layout.room_layout_gold_gift_item, null);
            this.app = app;
        }

        @Override
        protected void convert(BaseViewHolder helper, final UserTimeTaskData.UserTimeTaskGiftInfo item) {
            if (item != null) {
                TextView nameText = helper.getView(R.id.tv_name);
                TextView contentText = helper.getView(R.id.tv_desc);
                final TextView priceText = helper.getView(R.id.tv_price);
                nameText.setText(item.name);
                // Joins the intro lines with newlines and adds none after the last, so a, b and c
                // become three lines; an empty list gives an empty string.
                StringBuilder builder = new StringBuilder();
                List<String> list = item.intro;
                int i = 0;
                for (String string : list) {
                    ++i;
                    builder.append(string);
                    if (i != list.size()) {
                        builder.append("\n");
                    }
                }
                String price = String.format(getResources().getString(R.string.realtime_task_gold_gift_price), String.valueOf(item.price));
                priceText.setText(price);
                // With status 200 the first row gets the give1 background and later rows give2,
                // both in white text and enabled; any other status greys every row and disables
                // its button.
                if (helper.getAdapterPosition() == 0 && status == 200) {
                    priceText.setBackgroundResource(R.drawable.bg_gold_gift_give1);
                    priceText.setTextColor(getResources().getColor(R.color.white));
                    priceText.setEnabled(true);
                } else if (status == 200) {
                    priceText.setBackgroundResource(R.drawable.bg_gold_gift_give2);
                    priceText.setTextColor(getResources().getColor(R.color.white));
                    priceText.setEnabled(true);
                } else {
                    priceText.setBackgroundResource(R.drawable.bg_gold_gift_give3);
                    priceText.setTextColor(getResources().getColor(R.color.color_cccccc));
                    priceText.setEnabled(false);
                }
                contentText.setText(builder.toString());
                ImageView picture = helper.getView(R.id.iv_gold_gift);
                app.getImageService().loadRoundedImage(picture, R.drawable.icon_gold_gift_default, item.https, 0);
                // A click sends the stored act and this gift's id, with an empty name, to
                // onGiveHero; a disabled button receives no clicks.
                priceText.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        layoutListener.onGiveHero(taskData.act, item.id, "");
                    }
                });
            }
        }

        void setStatus(int status) {
            // Only stores the value; rows pick it up the next time they are bound.
            this.status = status;
        }
    }
}
