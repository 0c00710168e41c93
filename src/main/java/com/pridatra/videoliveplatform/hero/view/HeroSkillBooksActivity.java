/*
 * Shows hero skill books as pager tabs, one page per level, and prices the occupation picked on
 * the current page. The presenter loads the book list into showSkillBooks; then either
 * fetchOwnedInfo (signed in) or a posted selection of page 0 leads to selectSkillBook, which asks
 * the page's fragment for its occupation and passes it to onOccupationSelected. ownedInfo,
 * selectedLevel, selectedOccupation and isRenewal are shared state: onOccupationSelected fills the
 * price views and sets isRenewal, and the pay button reads them to go to requestPay directly or
 * through a switch dialog. requestPay asks the presenter for a cost list, and showCostList opens
 * the pay screen; EventBus hero result events refetch the owned info.
 */
package com.pridatra.videoliveplatform.hero.view;

import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gyf.barlibrary.ImmersionBar;
import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.hero.contract.HeroSkillContract;
import com.pridatra.videoliveplatform.hero.data.model.HeroCostListData;
import com.pridatra.videoliveplatform.hero.data.model.HeroProfile;
import com.pridatra.videoliveplatform.hero.data.model.HeroSkillInfo;
import com.pridatra.videoliveplatform.hero.data.model.OccupationInfoItem;
import com.pridatra.videoliveplatform.hero.data.model.OccupationLevelInfo;
import com.pridatra.videoliveplatform.hero.data.params.HeroCostListParams;
import com.pridatra.videoliveplatform.hero.data.params.HeroSkillParams;
import com.pridatra.videoliveplatform.hero.presenter.HeroSkillPresenterImpl;
import com.pridatra.videoliveplatform.hero.result.HeroResult;
import com.pridatra.videoliveplatform.hero.result.HeroResultPlaceholder;
import com.pridatra.videoliveplatform.hero.view.adapter.HeroSkillBooksAdapter;
import com.pridatra.videoliveplatform.api.url.UrlUtils;
import com.pridatra.videoliveplatform.util.SpanTextBuilder;
import com.pridatra.videoliveplatform.util.TimeFormatter;
import com.pridatra.videoliveplatform.util.LiveRoomNavigator;

import de.greenrobot.event.EventBus;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.List;

import tv.panda.account.activity.WebLoginActivity;
import tv.panda.core.mvp.presenter.MvpPresenter;
import tv.panda.core.mvp.view.MvpActivity;
import tv.panda.uikit.dialog.AlertDialog;
import tv.panda.uikit.views.CommonStatusView;
import tv.panda.uikit.views.smarttab.SmartTabLayout;
import tv.panda.utils.DisplayUtils;
import tv.panda.utils.Md5Utils;
import tv.panda.utils.ToastUtil;

/**
 * skill books activity
 */
public class HeroSkillBooksActivity extends MvpActivity implements View.OnClickListener, HeroSkillContract.HeroSkillView {

    private TextView priceText;
    private TextView priceDescText;
    private TextView oldPriceText;
    private FrameLayout expireLayout;
    private TextView expireText;
    private Button payButton;
    private TextView rightToolbarText;
    private ViewPager viewPager;
    private ProgressBar progressBar;
    private CommonStatusView statusView;
    private SmartTabLayout tabLayout;
    /**
     * Level pages from the last showSkillBooks call; null until then, and selectSkillBook and
     * onOccupationSelected do nothing while it is null.
     */
    private List<OccupationLevelInfo> skillBooks;
    private HeroSkillBooksAdapter adapter;
    /**
     * Occupation last passed to onOccupationSelected; requestPay, showSwitchDialog and the pay
     * statistics skip their work while it is null.
     */
    private OccupationInfoItem selectedOccupation;
    /**
     * The user's current hero book, set only by showSkillInfo when its level is above 0; null
     * means nothing is owned, which makes every pay click a first purchase.
     */
    private HeroSkillInfo.OccupationDetail ownedInfo;
    /**
     * The level field of the selected page's book, not the page index, so it matches
     * ownedInfo.level and the server's level numbers.
     */
    private int selectedLevel;
    /**
     * Set by onOccupationSelected: true only when the selected level and category equal the owned
     * ones; read by onPayClick and forwarded to the pay screen.
     */
    private boolean isRenewal;
    private Resources resources;
    /**
     * Passed through unchanged to LiveRoomNavigator.openHeroPay together with hostId and roomType.
     */
    private String roomId = "";
    private String hostId = "";
    /**
     * Defaults to "1" both here and in onCreate when the intent carries no or an empty ROOM_TYPE.
     */
    private String roomType = "1";
    /**
     * True until the first onOccupationSelected call, which uses it to hold back the page
     * statistic for a non-owned occupation picked at startup.
     */
    boolean isFirstSelect = true;

    /**
     * Created once and reused, so onDestroy can remove the very instance that was posted to the
     * pager.
     */
    private Runnable selectRunnable;
    private ImmersionBar immersionBar;

    @NonNull
    @Override
    public MvpPresenter createPresenter() {
        // Every presenter call later casts getPresenter() to HeroSkillPresenter, so this must keep
        // returning that type.
        return newPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getStringExtra returns null when the extra is absent, so roomId and hostId can become
        // null here despite their empty defaults.
        roomId = getIntent().getStringExtra("ROOM_ID");
        hostId = getIntent().getStringExtra("HOST_ID");
        resources = getResources();
        // An empty or missing ROOM_TYPE falls back to "1".
        roomType = TextUtils.isEmpty(getIntent().getStringExtra("ROOM_TYPE")) ? "1"
                : getIntent().getStringExtra("ROOM_TYPE");
        // The layout must be set before initToolbar and initViews, because both look views up with
        // findViewById.
        setContentView(R.layout.activity_hero_skill_books);

        initToolbar(R.drawable.back_gray);
        setupImmersionBar();

        initViews();

        // Registered last; onDestroy unregisters only when isRegistered says so.
        EventBus.getDefault().register(this);
    }

    private void initViews() {
        tabLayout = (SmartTabLayout) findViewById(R.id.tabs);
        viewPager = (ViewPager) findViewById(R.id.pager);

        priceText = (TextView) findViewById(R.id.tv_price);
        priceDescText = (TextView) findViewById(R.id.tv_price_desc);
        oldPriceText = (TextView) findViewById(R.id.tv_old_price);
        payButton = (Button) findViewById(R.id.btn_pay);
        payButton.setOnClickListener(HeroSkillBooksActivity.this);
        expireLayout = (FrameLayout) findViewById(R.id.fl_expire);
        expireText = (TextView) findViewById(R.id.tv_expire);
        progressBar = (ProgressBar) findViewById(R.id.pb_hero_skillbooks);

        statusView = (CommonStatusView) findViewById(R.id.view_status);
        // The retry path reloads with useCache false, unlike the first load in initViews.
        statusView.setOnErrorClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // request skillbooks list
                loadSkillBooks(false);
            }
        });
        adapter = new HeroSkillBooksAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);

        // Swiping or setCurrentItem to another page re-runs selectSkillBook for that page, which
        // reprices the view.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                selectSkillBook(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // The first load may be answered from cache; the result arrives in showSkillBooks or
        // showSkillBooksEmpty.
        loadSkillBooks(true);
    }

    /**
     * Positions at or past the list size are ignored; a fragment not yet created yields null from
     * getFragmentAt, and then only selectedLevel changes.
     */
    private void selectSkillBook(int position) {
        if (skillBooks != null && position < skillBooks.size()) {
            selectedLevel = skillBooks.get(position).level;
            HeroSkillBooksFragment currentFragment = getFragmentAt(position);
            if (currentFragment != null) {
                onOccupationSelected(currentFragment.getCurrentOccupation());
            }
        }
    }

    @NonNull
    public HeroSkillContract.HeroSkillPresenter newPresenter() {
        // pandaApp is handed to the presenter as its application context holder.
        return new HeroSkillPresenterImpl(pandaApp);
    }

    /**
     * Back navigation finishes the activity; the right-hand toolbar text is looked up here and
     * later shown by showSkillInfo for auto-renew users.
     */
    protected Toolbar initToolbar(int navigationIconId) {
        toolbar.setNavigationIcon(navigationIconId);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        rightToolbarText = (TextView) findViewById(R.id.toolbar_right);
        return toolbar;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_pay: // pay btn
                onPayClick();
                break;
        }
    }

    /**
     * Three cases: owning nothing goes straight to payment as "shoukai"; renewing the owned level
     * and category goes straight to payment as "xufei"; owning a different one opens the switch
     * dialog, logged as "shoukai", and payment waits for confirmation.
     */
    private void onPayClick() {
        String type;
        if (isRenewal || ownedInfo == null) {
            requestPay();
            type = ownedInfo == null ? "shoukai" : "xufei";
        } else {
            showSwitchDialog();
            type = "shoukai";
        }

        // The label joins level, category and type with underscores, for example 2_cate_xufei for
        // a level 2 renewal.
        if (selectedOccupation != null) {
            // 级别_职业类别_开通类型(shoukai/xufei)
            pandaApp.getStatisticService().reportEvent(pandaApp, "", "40042", "",
                    selectedLevel + "_" + selectedOccupation.cate + "_" + type);
        }
    }

    /**
     * Only reached from onPayClick when ownedInfo is non-null, which the days and name lines below
     * rely on.
     */
    private void showSwitchDialog() {
        if (selectedOccupation != null) {
            String occupationName = selectedOccupation.occupationName;
            SpanTextBuilder spannableBuilder = SpanTextBuilder.create(this);
            String title = String.format(getString(R.string.hero_will_buy), selectedLevel + occupationName);
            spannableBuilder.append(title, R.dimen.sp_16, R.color.color_333333, false);
            // Remaining whole days until the owned book ends: (expireTime + startTime) seconds
            // converted to milliseconds, minus now, divided by one day; for example an end 3.5
            // days away gives 3, because long division truncates.
            long days = ((ownedInfo.expireTime + ownedInfo.startTime) * 1000L - System.currentTimeMillis())
                    / (24 * 60 * 60 * 1000L);
            String remainingTime = String.format(getString(R.string.hero_remaining_time), ownedInfo.occupationName, days);
            spannableBuilder.append(remainingTime, R.dimen.sp_14, R.color.color_a27a37, false);
            String tip1 = String.format(getString(R.string.hero_switch_tips1), ownedInfo.occupationName);
            spannableBuilder.append(tip1, R.dimen.sp_14, R.color.color_999999, false);
            spannableBuilder.append(getString(R.string.hero_switch_tips2), R.dimen.sp_14, R.color.color_a27a37, true);
            spannableBuilder.append(getString(R.string.hero_switch_tips3), R.dimen.sp_14, R.color.color_999999, false);
            spannableBuilder.append(getString(R.string.hero_switch_tips4), R.dimen.sp_14, R.color.color_a27a37, true);
            final SwitchOccupationDialog dialog = new SwitchOccupationDialog(this, spannableBuilder.build(),
                    getString(R.string.hero_confirm_switch),
                    getString(R.string.dialog_negative),
                    AlertDialog.DEFAULT_BTN.DEFAULT_YES);
            dialog.setStyle(1);
            // Payment starts on dismissal and only when the continue button was the one clicked,
            // so cancelling leaves the selection unpaid.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    if (dialog.getClickedButtonId() == R.id.button_continue) {
                        requestPay();
                    }
                }
            });
            // Touching outside cannot dismiss it, so dismissal always comes from a button or from
            // back.
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering and removing selectRunnable before super.onDestroy stops an event or a
        // posted selection from running on a destroyed activity.
        releaseImmersionBar();
        // unregister event
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (adapter != null) {
            adapter.clearFragments();
        }
        if (selectRunnable != null && viewPager != null) {
            viewPager.removeCallbacks(selectRunnable);
        }
        super.onDestroy();
    }

    // request hero skillbooks list
    public void loadSkillBooks(boolean useCache) {
        ((HeroSkillContract.HeroSkillPresenter) getPresenter()).requestSkillBooks(useCache);
        // The status view shows loading until showSkillBooks or showSkillBooksEmpty replaces it.
        statusView.showLoading();
        statusView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showSkillBooks(HeroProfile skillBooksInfo) {
        // An empty occupationInfo list shows the empty state with a specific message and leaves
        // the pager without data.
        if (skillBooksInfo.occupationInfo.size() > 0) {
            statusView.showContent();
            statusView.setVisibility(View.GONE);
            skillBooks = skillBooksInfo.occupationInfo;
            adapter.setData(skillBooks);

            // Tabs are bound after setData so they are built from the new page count.
            tabLayout.setViewPager(viewPager);

            // current user has signed in, should request current occupation info
            if (pandaApp.getAccountService().isLogin()) {
                // For signed-in users the first page selection comes from showSkillInfo or
                // showSkillInfoEmpty, after the owned book is known.
                fetchOwnedInfo();
            } else {
                if (selectRunnable == null) {
                    selectRunnable = new Runnable() {
                        @Override
                        public void run() {
                            selectSkillBook(0);
                        }
                    };
                }
                // Posted rather than run directly so the pager has laid out and created its
                // fragments before selectSkillBook asks for page 0's fragment.
                viewPager.post(selectRunnable);
            }
        } else {
            // The status view was made visible by loadSkillBooks and stays visible to show this
            // message.
            statusView.showEmpty(resources.getString(R.string.hero_skill_books_empty));
        }
    }

    @Override
    public void showSkillBooksEmpty() {
        // Unlike the branch in showSkillBooks, this uses the status view's own empty text.
        statusView.showEmpty();
        statusView.setVisibility(View.VISIBLE);
    }

    // request current occupation info
    public void fetchOwnedInfo() {
        ((HeroSkillContract.HeroSkillPresenter) getPresenter())
                .requestSkillInfo(new HeroSkillParams(accountService.getLoginUser().rid, null, null, "1", false));
    }

    @Override
    public void showSkillInfo(HeroSkillInfo data) {
        // A level above 0 means a book is owned; otherwise nothing is stored and the first page is
        // selected as for a guest.
        if (data.occupation.level > 0) {
            ownedInfo = data.occupation;
            selectLevelTab();
            if (ownedInfo.autoRenew) {
                // Only set up while hidden, so repeated showSkillInfo calls after events don't
                // rebuild the text and listener.
                if (rightToolbarText.getVisibility() == View.GONE) {
                    rightToolbarText.setText("自动续费管理");
                    rightToolbarText.setVisibility(View.VISIBLE);
                    rightToolbarText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            LiveRoomNavigator.openWebDetail(HeroSkillBooksActivity.this, UrlUtils.renewalFeeUrl(), "", true);
                        }
                    });
                }
            } else {
                rightToolbarText.setVisibility(View.GONE);
            }
        } else {
            // With no owned book, pricing starts from the first level page.
            selectSkillBook(0);
        }
    }

    @Override
    public void showSkillInfoEmpty() {
        // An empty answer is handled like owning nothing.
        selectSkillBook(0);
    }

    // when attr list occupation selected update UI
    public void onOccupationSelected(OccupationInfoItem selectedOccupation) {
        // Calls that arrive before the book list exists or with no occupation are ignored.
        if (selectedOccupation == null || skillBooks == null) {
            return;
        }

        this.selectedOccupation = selectedOccupation;
        // on the first call at startup, only report when it is the owned occupation
        if (!isFirstSelect || ownedInfo == null || ownedInfo.cate.equals(selectedOccupation.cate)) {
            // Reached on every later call, or when nothing is owned, or when the chosen category
            // is the owned one; only the first call with a different owned category skips the
            // statistic.
            pandaApp.getStatisticService().reportPageEvent(pandaApp,
                    selectedLevel + "_" + this.selectedOccupation.cate + "&Tab=skill_book&Ctype=skill_book", "40009");
        }
        isFirstSelect = false;

        // reset expire click & hide old price text
        String price;
        Spannable priceDesc;
        // Each call starts from a neutral state: no expiry click, no strike-through, old price
        // hidden, so a branch below only sets what it needs.
        expireLayout.setOnClickListener(null);
        oldPriceText.getPaint().setFlags(0);
        oldPriceText.setVisibility(View.GONE);

        // 1.当前用户的英雄期权【是】该职业
        if (ownedInfo != null && ownedInfo.cate.equals(selectedOccupation.cate) && ownedInfo.level == selectedLevel) {
            // Renewal pricing applies only when both category and level equal the owned book; the
            // same category at another level is priced as a new purchase.
            StringBuilder expireBuilder = new StringBuilder();
            // The expiry date is the end time (expireTime + startTime, in seconds) formatted as a
            // date.
            expireBuilder.append(String.format(getString(R.string.hero_expire), TimeFormatter.formatWithPattern(
                    (ownedInfo.expireTime + ownedInfo.startTime) * 1000L, "yyyy-MM-dd")));

            // 续费
            if (selectedLevel <= 3) { // 1/2/3级
                // 2.1是否自动续费【是】
                if (ownedInfo.autoRenew) {
                    // With auto-renew on, levels 1 to 3 show the auto-renew next-month price and
                    // make the expiry area open the renewal page.
                    price = String.format(resources.getString(R.string.hero_price_type_blank), selectedOccupation.autoRenewNextMonthMoney);
                    expireBuilder.append(resources.getString(R.string.hero_auto_renew_open));
                    priceDesc = SpanTextBuilder.create(this).append(resources.getString(R.string.hero_auto_renew_open_desc), R.dimen.sp_10, R.color.color_999999, false).build();
                    expireLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            LiveRoomNavigator.openWebDetail(HeroSkillBooksActivity.this, UrlUtils.renewalFeeUrl(), "", true);
                        }
                    });
                } else {
                    // 2.2是否自动续费【否】
                    price = String.format(resources.getString(R.string.hero_price_type_blank), selectedOccupation.nextMonthMoney);
                    expireBuilder.append(resources.getString(R.string.hero_auto_renew_not_open));
                    priceDesc = SpanTextBuilder.create(this).append(resources.getString(R.string.hero_auto_renew_not_open_desc), R.dimen.sp_10, R.color.color_999999, false).
                            append(String.format(resources.getString(R.string.hero_price_type), formatPrice(selectedOccupation.autoRenewNextMonthMoney)), R.dimen.sp_10, R.color.color_a27a37, false).
                            append(resources.getString(R.string.hero_auto_renew_not_open_desc2), R.dimen.sp_10, R.color.color_999999, false).build();
                }
                // 普通续费
            } else { // 4级及以上
                // Levels above 3 show the plain next-month price, plus the same amount again as a
                // struck-through old price.
                price = String.format(resources.getString(R.string.hero_price_type_blank), selectedOccupation.nextMonthMoney);
                priceDesc = SpanTextBuilder.create(this).append(resources.getString(R.string.hero_recharge), R.dimen.sp_10, R.color.color_999999, false).
                        append(String.format(resources.getString(R.string.hero_price_type), formatPrice(selectedOccupation.nextMonthMoney)), R.dimen.sp_10, R.color.color_a27a37, false).
                        append(resources.getString(R.string.hero_recharge_keep), R.dimen.sp_10, R.color.color_999999, false).build();
                // The strike-through flag replaces all paint flags, which the reset above clears
                // again on the next call.
                oldPriceText.getPaint().setAntiAlias(true);
                oldPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                oldPriceText.setText(String.format(resources.getString(R.string.hero_price_type), formatPrice(selectedOccupation.nextMonthMoney)));
                oldPriceText.setVisibility(View.VISIBLE);
            }
            priceText.setText(price);
            payButton.setText(resources.getString(R.string.hero_pay_renew_immediately));
            priceDescText.setText(priceDesc);
            expireText.setText(expireBuilder);
            expireLayout.setVisibility(View.VISIBLE);
            // This flag makes onPayClick skip the switch dialog.
            isRenewal = true;
        } else { //2. 当前用户的英雄期权【不是】该职业
            expireLayout.setVisibility(View.GONE);
            // A new purchase shows the first-month price and hides the expiry area.
            price = String.format(resources.getString(R.string.hero_price_type_blank), selectedOccupation.firstMonthMoney);
            priceText.setText(price);
            payButton.setText(resources.getString(R.string.hero_pay));
            if (selectedLevel <= 3) {
                // Levels 1 to 3 show the next-month price beside it and describe the auto-renew
                // first and next month prices.
                oldPriceText.setText(String.format(resources.getString(R.string.hero_pay_next_month_need), selectedOccupation.nextMonthMoney));
                oldPriceText.setVisibility(View.VISIBLE);
                priceDesc = SpanTextBuilder.create(this).append(resources.getString(R.string.hero_renew_open_desc), R.dimen.sp_10, R.color.color_999999, false)
                        .append(String.format(resources.getString(R.string.hero_price_type), formatPrice(selectedOccupation.autoRenewFirstMonthMoney)), R.dimen.sp_10, R.color.color_a27a37, false)
                        .append(resources.getString(R.string.hero_renew_open_desc2), R.dimen.sp_10, R.color.color_999999, false)
                        .append(String.format(resources.getString(R.string.hero_price_type), formatPrice(selectedOccupation.autoRenewNextMonthMoney)), R.dimen.sp_10, R.color.color_a27a37, false).build();
            } else {
                oldPriceText.setVisibility(View.GONE);
                // Levels above 3 lead the description with the occupation's needUserLevel text
                // before the recharge prices.
                priceDesc = SpanTextBuilder.create(this).append(selectedOccupation.needUserLevel, R.dimen.sp_10, R.color.color_a27a37, false)
                        .append(resources.getString(R.string.hero_recharge), R.dimen.sp_10, R.color.color_999999, false)
                        .append(String.format(resources.getString(R.string.hero_price_type), formatPrice(selectedOccupation.firstMonthMoney)), R.dimen.sp_10, R.color.color_a27a37, false)
                        .append(resources.getString(R.string.hero_recharge_present), R.dimen.sp_10, R.color.color_999999, false)
                        .append(String.format(resources.getString(R.string.hero_price_type), formatPrice(selectedOccupation.nextMonthMoney)), R.dimen.sp_10, R.color.color_a27a37, false).build();
            }
            priceDescText.setText(priceDesc);
            // Any non-renewal selection makes a pay click with an owned book go through the switch
            // dialog.
            isRenewal = false;
        }
    }

    @Override
    public void showCostList(HeroCostListData data) {
        hideProgress();
        // An empty cost list shows the generic pay error instead of opening the pay screen.
        if (data.monthCosts.size() > 0) {
            // isRenewal at the time of the answer, not at the time of the click, is what the pay
            // screen receives.
            LiveRoomNavigator.openHeroPay(this, data, isRenewal, roomId, hostId, roomType);
        } else {
            ToastUtil.show(this, resources.getString(R.string.hero_pay_error));
        }
    }

    @Override
    public void showCostError(Throwable e) {
        hideProgress();
        String msg;
        // The error's own message is preferred; a null error or empty message falls back to the
        // generic pay error text.
        if (e != null && !TextUtils.isEmpty(e.getMessage())) {
            msg = e.getMessage();
        } else {
            msg = resources.getString(R.string.hero_pay_error);
        }
        ToastUtil.show(this, msg);
    }

    // update hero skill
    public void requestPay() {
        // When launchLoginIfNeeded returns true, nothing is requested and the user must pay again
        // after signing in.
        boolean isLogin = WebLoginActivity.launchLoginIfNeeded(accountService, this, false);
        if (isLogin) {
            return;
        }
        // Without a level from a selected page or an occupation there is nothing to price, and the
        // progress bar stays hidden.
        if (selectedLevel > 0 && selectedOccupation != null) {
            int rid = pandaApp.getAccountService().getLoginUser().rid;
            // The sign is Md5Utils.md5 over rid, the category, the level and getSignSecret(),
            // joined in that order, and is sent along with the same three values.
            String sign = Md5Utils.md5(rid + selectedOccupation.cate + selectedLevel + getSignSecret());

            ((HeroSkillContract.HeroSkillPresenter) getPresenter()).requestCostList(new HeroCostListParams(rid, selectedLevel, selectedOccupation.cate, sign));
            // Hidden again in showCostList or showCostError.
            showProgress();
        }
    }

    private String getSignSecret() {
        return "SIGN_SECRET_PLACEHOLDER";
    }

    private void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
    }

    private void hideProgress() {
        progressBar.setVisibility(View.GONE);
    }

    // select current user chosen hero occupation in his own level
    private void selectLevelTab() {
        // Owned levels start at 1 while pages start at 0, so level 3 selects page 2; levels
        // outside the page count change nothing.
        int levelIndex = ownedInfo.level - 1;
        if (levelIndex >= 0 && levelIndex < viewPager.getAdapter().getCount()) {
            viewPager.setCurrentItem(levelIndex, false);

            // Setting the page that is already current fires no onPageSelected, so page 0, the
            // pager's starting page, is selected by hand.
            if (levelIndex == 0) {
                selectSkillBook(levelIndex);
            }

            // select current user chosen hero occupation
            if (!TextUtils.isEmpty(ownedInfo.occupationName)) {
                // The owned occupation is then picked inside that page's fragment by name.
                HeroSkillBooksFragment fragment = getFragmentAt(viewPager.getCurrentItem());
                if (fragment != null) {
                    fragment.selectOccupation(ownedInfo.occupationName);
                }
            }
        }
    }

    public HeroSkillBooksFragment getFragmentAt(int position) {
        HeroSkillBooksFragment fragment = null;
        if (adapter != null) {
            // Any failure from the adapter or the cast is swallowed and gives null, which every
            // caller checks.
            try {
                fragment = (HeroSkillBooksFragment) adapter.getFragment(position);
            } catch (Exception e) {
            }
        }
        return fragment;
    }

    private void setupImmersionBar() {
        immersionBar = ImmersionBar.with(this);
        // From KitKat on, the status bar turns transparent and the header is pushed down by its
        // height; older versions let the system fit the content instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            immersionBar.transparentStatusBar().init();
            adjustHeaderPadding();
        } else {
            // case for old phones that don't support immersive mode
            immersionBar.fitsSystemWindows(true).init();
        }
    }

    private void releaseImmersionBar() {
        if (immersionBar != null) {
            immersionBar.destroy();
        }
    }

    private void adjustHeaderPadding() {
        // Assumes the toolbar sits in a RelativeLayout; its top margin becomes the status bar
        // height.
        RelativeLayout.LayoutParams toolbarLayoutParams = (RelativeLayout.LayoutParams) toolbar.getLayoutParams();
        toolbarLayoutParams.setMargins(0, DisplayUtils.getStatusBarHeight(this), 0, 0);
        toolbar.setLayoutParams(toolbarLayoutParams);

        // The background grows by the status bar height, for example a 200 px dimension plus a 60
        // px bar gives 260 px.
        float bgHeight = resources.getDimension(R.dimen.hero_skillbooks_bg)
                + DisplayUtils.getStatusBarHeight(this);
        RelativeLayout.LayoutParams paramsl = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, (int) bgHeight);
        // Fresh params replace the background's own, so only width, this height and no XML rules
        // are kept.
        findViewById(R.id.bg_hero_skillbooks).setLayoutParams(paramsl);
    }

    /**
     * greenrobot EventBus delivers this on the main thread; refetching owned info re-selects the
     * owned tab and reprices through showSkillInfo.
     */
    public void onEventMainThread(HeroResult event) {
        fetchOwnedInfo();
    }

    public void onEventMainThread(HeroResultPlaceholder event) {
        fetchOwnedInfo();
    }

    /**
     * Shortens a numeric price for display; text that doesn't parse, or null, is returned
     * unchanged because the exception is swallowed.
     */
    private String formatPrice(String price) {
        try {
            double priceValue = Double.valueOf(price);
            String priceStr;
            if (priceValue < 10000) {
                // Below 10000, whole values drop the decimal part: 100.0 gives "100", while 99.5
                // stays "99.5".
                priceStr = priceValue % 1.0 == 0 ? "" + (long) priceValue : "" + priceValue;
            } else {
                priceValue = priceValue / 10000;
                if (priceValue % 1 == 0) {
                    // From 10000 the value is shown in units of 10000 with the 万 suffix: 20000
                    // gives "2万".
                    priceStr = (long) priceValue + "万";
                } else {
                    // Other values keep one decimal, rounded down: 12345 becomes 1.2345 and then
                    // "1.2万", and 19999 gives "1.9万".
                    DecimalFormat df = new DecimalFormat("0.0");
                    df.setRoundingMode(RoundingMode.FLOOR);
                    priceStr = df.format(priceValue) + "万";
                }
            }
            price = priceStr;
        } catch (Exception e) {

        }
        return price;
    }
}
