/*
 * Shows a room's gift ranking panel with weekly, total, daily and hero tabs, plus a week-star tab
 * when the room's star_rank is positive. Each tab has a list and a load panel, inflated on demand,
 * that shows error and empty states. Tab clicks and lifecycle calls ask the outer extend listener
 * to fetch data, and results come back through the RankContract.ExtendedView methods, which fill
 * adapters or show the error or empty panel. Room state from showRoomState must arrive before the
 * star, hero and daily requests can be built, and the week-star header views are created only on
 * the first week-star result. A weakly held Handler delays star and hero refreshes, and a
 * CountDownTimer shows the week-star time left while that tab is visible.
 */
package com.pridatra.videoliveplatform.room.view.extend.rank;

import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.config.RankIconRes;
import com.pridatra.videoliveplatform.dialog.UserInfoDialog;
import com.pridatra.videoliveplatform.gift.RoomHeroRankAdapter;
import com.pridatra.videoliveplatform.gift.RoomNewGiftRankAdapter;
import com.pridatra.videoliveplatform.gift.WeekStarRankAdapter;
import com.pridatra.videoliveplatform.util.LiveRoomNavigator;
import com.pridatra.videoliveplatform.util.TimeFormatter;
import com.pridatra.videoliveplatform.model.room.EnterRoomState;
import com.pridatra.videoliveplatform.model.room.GiftRankInfo;
import com.pridatra.videoliveplatform.model.room.GiftRankItem;
import com.pridatra.videoliveplatform.model.room.HeroRankInfo;
import com.pridatra.videoliveplatform.model.room.HeroRankItem;
import com.pridatra.videoliveplatform.model.room.WeekStarRankInfo;
import com.pridatra.videoliveplatform.room.contract.RankContract;
import com.pridatra.videoliveplatform.room.data.http.request.CateDetailRequest;
import com.pridatra.videoliveplatform.room.data.http.request.AnchorRequest;
import com.pridatra.videoliveplatform.room.data.http.request.RoomRequest;
import com.pridatra.videoliveplatform.room.presenter.EnterRoomPresenter;
import com.pridatra.videoliveplatform.room.view.LiveRoomLayout;
import com.pridatra.videoliveplatform.room.view.extend.RoomExtendLayout2;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import tv.panda.uikit.SpeedDotReporter;
import tv.panda.utils.DisplayUtils;
import tv.panda.utils.ToastUtil;
import tv.panda.videoliveplatform.AppServices;

/**
 * Every data request leaves this view through extendEventListener; the presenter created in
 * initView only receives attach and detach calls here.
 */
public class GiftRankLayout extends LinearLayout implements RankContract.ExtendedView {

    /**
     * Queried only for isPlaybackMode when the tabs are set up.
     */
    private LiveRoomLayout.RoomEventListener liveRoomEventListener;
    /**
     * Receives every fetch request; while it is null, all load and request methods return without
     * doing anything.
     */
    private RoomExtendLayout2.ExtendEventListener extendEventListener;
    private FrameLayout weekRankButton;
    private FrameLayout totalRankButton;
    private FrameLayout starRankButton;
    private FrameLayout heroRankButton;
    private FrameLayout dayRankButton;
    private View weekRankLayout;
    private View totalRankLayout;
    private View starRankLayout;
    private View heroRankLayout;
    private View dayRankLayout;
    private View weekLoadView;
    private View weekLoadingView;
    private View weekLoadErrorView;
    private TextView weekLoadErrorText;
    private TextView weekLoadErrorSubText;
    private View totalLoadView;
    private View totalLoadingView;
    private View totalLoadErrorView;
    private TextView totalLoadErrorText;
    private TextView totalLoadErrorSubText;
    private View starLoadView;
    private View starLoadingView;
    private View starLoadErrorView;
    private TextView starLoadErrorText;
    private TextView starLoadErrorSubText;
    private View heroLoadView;
    private View heroLoadingView;
    private View heroLoadErrorView;
    private TextView heroLoadErrorText;
    private TextView heroLoadErrorSubText;
    private View dayLoadView;
    private View dayLoadingView;
    private View dayLoadErrorView;
    private TextView dayLoadErrorText;
    private TextView dayLoadErrorSubText;
    private boolean showErrorOnInflate = false;
    private AppServices app;
    private RankContract.PresenterBase presenter;
    /**
     * Copied from the room info in showRoomState; a value above zero enables week-star requests.
     */
    private int starRank = 0;
    /**
     * Last value given to setRankVisible; the countdown only starts while this is true and the
     * star tab is visible.
     */
    private boolean pageSelected = false;
    /**
     * Set once initWeekStarViews has created the star tab, list and header views, which stay null
     * until then.
     */
    private boolean weekStarViewsReady = false;
    /**
     * Non-null only while a countdown runs; cancelCountDown cancels it and clears the field.
     */
    private CountDownTimer countDownTimer;
    private TextView countdownText;
    private FrameLayout avatarLayout;
    private TextView giftCountText;
    private TextView rankCateText;
    /**
     * Set by showRoomState; the star, hero and daily requests, the user dialog and the week-star
     * header all read it.
     */
    private EnterRoomState roomState;
    private LinearLayout hostInfoLayout;
    protected TextView weekTitleText;
    protected TextView totalTitleText;
    protected ListView weekRankList;
    protected ListView totalRankList;
    protected ListView starRankList;
    protected RecyclerView heroRankList;
    protected ListView dayRankList;
    protected RoomNewGiftRankAdapter weekRankAdapter;
    protected RoomNewGiftRankAdapter totalRankAdapter;
    protected WeekStarRankAdapter weekStarRankAdapter;
    protected RoomHeroRankAdapter heroRankAdapter;
    protected RoomNewGiftRankAdapter dayRankAdapter;
    protected TextView dayTitleText;
    private FrameLayout becomeHeroLayout;
    private Button becomeHeroButton;
    /**
     * Delivers delayed refreshes: message 1 re-requests the week-star rank, message 2 the hero
     * rank.
     */
    private RefreshHandler refreshHandler;

    /**
     * Each constructor inflates the whole layout at once, so the views found in initView exist
     * before any other method runs.
     */
    public GiftRankLayout(Context context) {
        super(context);
        initView(getLayoutResId());
    }

    public GiftRankLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(getLayoutResId());
    }

    public GiftRankLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(getLayoutResId());
    }

    @Override
    public void setRoomExtendLayoutEventListener(RoomExtendLayout2.ExtendEventListener listener) {
        this.extendEventListener = listener;
    }

    @Override
    public void setLiveRoomEventListener(LiveRoomLayout.RoomEventListener listener) {
        this.liveRoomEventListener = listener;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Runs only when this view is inflated from XML; request methods that need a listener or
        // room state skip silently while those are still null.
        requestAllRanks();
        if (showErrorOnInflate) {
            showErrorOnInflate = false;
            SpeedDotReporter.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    dismissRank();
                    showLoading();
                    hideLoading();
                    if (starRank > 0) {
                        refreshRank();
                    }
                }
            });
        }
    }

    @Override
    public RankContract.PresenterBase getPresenter() {
        return this.presenter;
    }

    /**
     * Fills the weekly list. The adapter is built once with the current user's rid; a null result
     * shows the weekly error panel, and an empty top10 shows the empty panel instead of the list.
     */
    @Override
    public void addGiftRank(GiftRankInfo weeklyRankData) {
        if (weeklyRankData != null) {
            if (this.weekRankAdapter == null) {
                this.weekRankAdapter = new RoomNewGiftRankAdapter(getContext(), RoomNewGiftRankAdapter.GiftRankType.WEEK,
                        app.getAccountService().getUserInfo().rid);
            }
            // top10 must be non-null here; a size of zero leads to the empty panel, which also
            // hides the list.
            if (weeklyRankData.top10.size() > 0) {
                hideWeekLoadView();
                this.weekRankAdapter.setRankData(weeklyRankData);
                weekRankList.setAdapter(this.weekRankAdapter);
                setRankItemClickListener(weekRankList, this.weekRankAdapter);
                weekRankList.setVisibility(VISIBLE);
            } else {
                showWeekEmpty();
            }
        } else {
            showWeekError();
        }
    }

    /**
     * Compares the ids as decimal strings, so the int uid and the account rid match by their text;
     * tapping one's own row gives a toast instead of the dialog. roomState must be non-null, which
     * both callers check first.
     */
    private void showUserInfo(View view, int uid) {
        if (!String.valueOf(app.getAccountService().getUserInfo().rid).equals(String.valueOf(uid))) {
            UserInfoDialog.createLiveRoomDialog(app, view, getContext(), String.valueOf(uid), roomState.mRoomId, "", "0");
        } else {
            ToastUtil.show(getContext(), R.string.user_self_tips);
        }
    }

    /**
     * Ignores its argument and re-sends every rank request, including the week-star one when
     * starRank is positive.
     */
    @Override
    public void setLoadingVisible(boolean login) {
        requestAllRanks();
    }

    /**
     * Same flow as addGiftRank for the total list, with its own adapter of type TOTAL and its own
     * load panel.
     */
    @Override
    public void updateGiftRank(GiftRankInfo totalRankData) {
        if (totalRankData != null) {
            if (this.totalRankAdapter == null) {
                this.totalRankAdapter = new RoomNewGiftRankAdapter(getContext(), RoomNewGiftRankAdapter.GiftRankType.TOTAL,
                        app.getAccountService().getUserInfo().rid);
            }
            if (totalRankData.top10.size() > 0) {
                hideTotalLoadView();
                this.totalRankAdapter.setRankData(totalRankData);
                totalRankList.setAdapter(this.totalRankAdapter);
                totalRankList.setVisibility(VISIBLE);
                setRankItemClickListener(totalRankList, this.totalRankAdapter);
            } else {
                showTotalEmpty();
            }
        } else {
            showTotalError();
        }
    }

    /**
     * The star tab views are created on the first non-null result, before anything else, because
     * the list and header come from initWeekStarViews. Only is_detail equal to 1 updates the list
     * and header; any other value leaves them as they were. A null result shows the star error
     * panel.
     */
    @Override
    public void showWeekStarRank(WeekStarRankInfo weekStarRankData) {
        if (weekStarRankData != null) {
            if (!weekStarViewsReady) {
                initWeekStarViews();
            }
            if (this.weekStarRankAdapter == null) {
                this.weekStarRankAdapter = new WeekStarRankAdapter(getContext(), app.getImageService());
            }
            if (weekStarRankData.is_detail == 1) {
                if (weekStarRankData.weekStarRankItems.size() > 0) {
                    hideStarLoadView();
                    this.weekStarRankAdapter.setRankInfo(weekStarRankData);
                    starRankList.setAdapter(this.weekStarRankAdapter);
                    starRankList.setVisibility(VISIBLE);
                } else {
                    showStarEmpty();
                }
                // Runs even when the star list is empty, so the host header still shows rank, gift
                // count and countdown.
                showWeekStarHostInfo(weekStarRankData);
            }
        } else {
            showStarError();
        }
    }

    /**
     * Builds the header line as a prefix plus the rank, colours the part after the full-width
     * colon, sets the gift count, picks the avatar frame and restarts the countdown. Returns
     * without change when hostInfo is null or the star views do not exist yet.
     */
    private void showWeekStarHostInfo(WeekStarRankInfo weekStarRankInfo) {
        if (weekStarRankInfo.hostInfo != null && this.weekStarViewsReady) {
            StringBuffer stringBuffer = new StringBuffer();
            int giftCount;
            // rank_type 0 ranks the host within the room's classification and uses cate_count; any
            // other value uses the overall text and count.
            if (weekStarRankInfo.hostInfo.rank_type == 0) {
                stringBuffer.append(roomState.mInfoExtend.roomInfo.classification);
                stringBuffer.append(getResources().getString(R.string.rank_star_cate_branch));
                giftCount = weekStarRankInfo.hostInfo.cate_count;
            } else {
                stringBuffer.append(getResources().getString(R.string.rank_star_cate_total));
                giftCount = weekStarRankInfo.hostInfo.count;
            }

            // Large ranks collapse to a fixed text: a rank of 1500 shows as 999+, while 999 shows
            // as is.
            if (weekStarRankInfo.hostInfo.rank > 999) {
                stringBuffer.append("999+");
            } else {
                stringBuffer.append(weekStarRankInfo.hostInfo.rank);
            }

            // Only first place gets the extra description, set off by two tab characters.
            if (weekStarRankInfo.hostInfo.rank == 1) {
                stringBuffer.append("\t\t" + getResources().getString(R.string.rank_star_topone_desc));
            }

            String rankingStr = stringBuffer.toString();
            SpannableString spannableString = new SpannableString(stringBuffer.toString());
            // The colour starts one past the colon's index and runs to the end; if the text holds
            // no full-width colon, indexOf gives -1, so the span starts at 0 and covers the whole
            // line.
            spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_fee54d)), rankingStr.indexOf("：") + 1, rankingStr.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            this.rankCateText.setText(spannableString);

            // formatGiftCount turns, for example, 25000 into 2 followed by its ten-thousand unit
            // character, and 800 into 800.
            giftCountText.setText(getResources().getString(R.string.rank_star_gift_count) + formatGiftCount(giftCount));
            FrameLayout.LayoutParams layoutParams2 = (FrameLayout.LayoutParams) hostInfoLayout.getLayoutParams();
            // The icon lookup takes a zero-based index, so rank 1 asks for index 0. A positive
            // resource id gives a ranked frame with the info block at the bottom; otherwise the
            // plain avatar shape is used and the block is centred vertically.
            int res = RankIconRes.getWeekStarAvatarIcon(weekStarRankInfo.hostInfo.rank - 1);
            if (res > 0) {
                layoutParams2.gravity = Gravity.BOTTOM;
            } else {
                res = R.drawable.shape_weekstarrank_header_avatar;
                layoutParams2.gravity = Gravity.CENTER_VERTICAL;
            }
            avatarLayout.setBackgroundResource(res);
            hostInfoLayout.setLayoutParams(layoutParams2);
            // duration is in seconds; startCountDown does nothing unless it is positive and the
            // star tab is showing on a selected page.
            startCountDown(weekStarRankInfo.duration);
        }
    }

    /**
     * Fills the daily list with the DAY adapter; null shows the daily error panel and an empty
     * top10 the empty panel.
     */
    @Override
    public void showGiftRank(GiftRankInfo dayRankData) {
        if (dayRankData != null) {
            if (this.dayRankAdapter == null) {
                this.dayRankAdapter = new RoomNewGiftRankAdapter(getContext(), RoomNewGiftRankAdapter.GiftRankType.DAY,
                        app.getAccountService().getUserInfo().rid);
            }
            if (dayRankData.top10.size() > 0) {
                hideDayLoadView();
                this.dayRankAdapter.setRankData(dayRankData);
                dayRankList.setAdapter(this.dayRankAdapter);
                setRankItemClickListener(dayRankList, this.dayRankAdapter);
                dayRankList.setVisibility(VISIBLE);
            } else {
                showDayEmpty();
            }
        } else {
            showDayError();
        }
    }

    /**
     * Attaches a row click handler that reads the adapter's current rank list at click time, so
     * later setRankData calls take effect without registering again. Positions at or beyond the
     * list size are ignored.
     */
    private void setRankItemClickListener(ListView mGiftRankDayList, RoomNewGiftRankAdapter adapter) {
        mGiftRankDayList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                List<GiftRankItem> data = adapter.getRankList();
                if (data != null && data.size() > 0) {
                    if (position < data.size()) {
                        int uid = data.get(position).uid;
                        // Rows flagged spec 1 only show a toast; other rows open the user dialog
                        // when room state exists and the uid is not 0.
                        if (getContext() != null && data.get(position).spec == 1) {
                            ToastUtil.show(getContext(), getResources().getString(R.string.toast_special_person));
                        } else if (getContext() != null && roomState != null && uid != 0) {
                            showUserInfo(view, uid);
                        }
                    }
                }
            }
        });
    }

    /**
     * Delegates to showWeekError, which inflates the weekly load panel if needed, shows its error
     * view and hides the weekly list.
     */
    @Override
    public void showLoading() {
        showWeekError();
    }

    /**
     * Delegates to showTotalError, which shows the total tab's error panel and hides its list.
     */
    @Override
    public void hideLoading() {
        showTotalError();
    }

    /**
     * Delegates to showStarError; it shows the star error panel and sends no request.
     */
    @Override
    public void refreshRank() {
        showStarError();
    }

    /**
     * Delegates to showDayError, which shows the daily error panel and hides the daily list.
     */
    @Override
    public void dismissRank() {
        showDayError();
    }

    /**
     * Shows the star load panel's error view with the generic error text and hides the star list.
     * The list check is needed because starRankList stays null until the first week-star result.
     */
    private void showStarError() {
        initStarLoadView();
        starLoadErrorText.setText(R.string.panda_error);
        starLoadView.setVisibility(VISIBLE);
        starLoadErrorView.setVisibility(VISIBLE);
        if (starRankList != null) {
            starRankList.setVisibility(GONE);
        }
    }

    /**
     * Inflates the ViewStub only once; after inflation the stub leaves the view tree, so a second
     * findViewById for it would return null, which is why the null check on starLoadView guards
     * the whole block. The loading spinner is hidden here, and only the error part is used.
     */
    private void initStarLoadView() {
        if (starLoadView == null) {
            starLoadView = ((ViewStub) findViewById(R.id.loadview_star)).inflate();
            starLoadView.setVisibility(GONE);
            starLoadingView = starLoadView.findViewById(R.id.loading);
            starLoadingView.setVisibility(GONE);
            starLoadErrorText = (TextView) starLoadView.findViewById(R.id.load_error_txt1);
            starLoadErrorSubText = (TextView) starLoadView.findViewById(R.id.load_error_txt2);
            starLoadErrorView = starLoadView.findViewById(R.id.loaderror);
            starLoadErrorView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The retry acts only while the panel is visible; it hides the panel first,
                    // then asks for fresh week-star data.
                    if (starLoadView.getVisibility() == VISIBLE) {
                        hideStarLoadView();
                        requestWeekStarRank();
                    }
                }
            });

            // Gives the error image 20 dp above and below, converted to pixels for the screen
            // density, and centres it horizontally.
            ImageView ivLoadErr = starLoadView.findViewById(R.id.load_error_img);
            int margin = DisplayUtils.dp2px(getContext(), 20);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.setMargins(0, margin, 0, margin);
            lp.gravity = Gravity.CENTER_HORIZONTAL;
            ivLoadErr.setLayoutParams(lp);
        }
    }

    /**
     * Does nothing before the panel has been inflated; afterwards hides both the panel and its
     * error view.
     */
    protected void hideStarLoadView() {
        if (starLoadView != null) {
            starLoadView.setVisibility(GONE);
            starLoadErrorView.setVisibility(GONE);
        }
    }

    /**
     * Same lazy inflation as the star panel, for the weekly tab; its retry sends
     * loadWeekRank(true).
     */
    private void initWeekLoadView() {
        if (weekLoadView == null) {
            weekLoadView = ((ViewStub) findViewById(R.id.loadview_week)).inflate();
            weekLoadView.setVisibility(GONE);
            weekLoadingView = weekLoadView.findViewById(R.id.loading);
            weekLoadingView.setVisibility(GONE);
            weekLoadErrorText = (TextView) weekLoadView.findViewById(R.id.load_error_txt1);
            weekLoadErrorSubText = (TextView) weekLoadView.findViewById(R.id.load_error_txt2);
            weekLoadErrorView = weekLoadView.findViewById(R.id.loaderror);
            weekLoadErrorView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (weekLoadView.getVisibility() == VISIBLE) {
                        hideWeekLoadView();
                        loadWeekRank(true);
                    }
                }
            });
            ImageView loaderror_img = weekLoadView.findViewById(R.id.load_error_img);
            int margin = DisplayUtils.dp2px(getContext(), 20);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.setMargins(0, margin, 0, margin);
            lp.gravity = Gravity.CENTER_HORIZONTAL;
            loaderror_img.setLayoutParams(lp);
        }
    }

    /**
     * Lazy inflation of the daily panel; its retry re-sends the daily request for the current
     * host.
     */
    protected void initDayLoadView() {
        if (dayLoadView == null) {
            dayLoadView = ((ViewStub) findViewById(R.id.loadview_day)).inflate();
            dayLoadView.setVisibility(GONE);
            dayLoadingView = dayLoadView.findViewById(R.id.loading);
            dayLoadingView.setVisibility(GONE);
            dayLoadErrorText = (TextView) dayLoadView.findViewById(R.id.load_error_txt1);
            dayLoadErrorSubText = (TextView) dayLoadView.findViewById(R.id.load_error_txt2);
            dayLoadErrorView = dayLoadView.findViewById(R.id.loaderror);
            dayLoadErrorView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (dayLoadView.getVisibility() == VISIBLE) {
                        hideDayLoadView();
                        requestDayRank();
                    }
                }
            });

            ImageView ivLoadErr = dayLoadView.findViewById(R.id.load_error_img);
            int margin = DisplayUtils.dp2px(getContext(), 20);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.setMargins(0, margin, 0, margin);
            lp.gravity = Gravity.CENTER_HORIZONTAL;
            ivLoadErr.setLayoutParams(lp);
        }
    }

    /**
     * Reuses the error panel and then swaps in the empty text and hides the sub line; the order
     * matters because showStarError sets the main text to the error message.
     */
    protected void showStarEmpty() {
        showStarError();
        starLoadErrorText.setText(R.string.load_empty);
        starLoadErrorSubText.setVisibility(GONE);
    }

    /**
     * weekRankList is found in initView, so unlike the star variant this hides the list without a
     * null check.
     */
    protected void showWeekError() {
        initWeekLoadView();
        weekLoadErrorText.setText(R.string.panda_error);
        weekLoadView.setVisibility(VISIBLE);
        weekLoadErrorView.setVisibility(VISIBLE);
        weekRankList.setVisibility(GONE);
    }

    /**
     * Besides hiding the hero list, also hides the become-hero block, which showHeroRank otherwise
     * shows or hides by VIP level.
     */
    protected void showHeroError() {
        initHeroLoadView();
        heroLoadErrorText.setText(R.string.panda_error);
        heroLoadView.setVisibility(VISIBLE);
        heroLoadErrorView.setVisibility(VISIBLE);
        heroRankList.setVisibility(GONE);
        becomeHeroLayout.setVisibility(GONE);
    }

    protected void showDayError() {
        initDayLoadView();
        dayLoadErrorText.setText(R.string.panda_error);
        dayLoadView.setVisibility(VISIBLE);
        dayLoadErrorView.setVisibility(VISIBLE);
        dayRankList.setVisibility(GONE);
    }

    /**
     * Lazy inflation of the hero panel; its retry re-sends the hero request for the current room.
     */
    private void initHeroLoadView() {
        if (heroLoadView == null) {
            heroLoadView = ((ViewStub) findViewById(R.id.loadview_hero)).inflate();
            heroLoadView.setVisibility(GONE);
            heroLoadingView = heroLoadView.findViewById(R.id.loading);
            heroLoadingView.setVisibility(GONE);
            heroLoadErrorText = (TextView) heroLoadView.findViewById(R.id.load_error_txt1);
            heroLoadErrorSubText = (TextView) heroLoadView.findViewById(R.id.load_error_txt2);
            heroLoadErrorView = heroLoadView.findViewById(R.id.loaderror);
            heroLoadErrorView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (heroLoadView.getVisibility() == VISIBLE) {
                        hideHeroLoadView();
                        requestHeroRank();
                    }
                }
            });

            ImageView ivLoadErr = heroLoadView.findViewById(R.id.load_error_img);
            int margin = DisplayUtils.dp2px(getContext(), 20);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.setMargins(0, margin, 0, margin);
            lp.gravity = Gravity.CENTER_HORIZONTAL;
            ivLoadErr.setLayoutParams(lp);
        }
    }

    protected void hideWeekLoadView() {
        if (weekLoadView != null) {
            weekLoadView.setVisibility(GONE);
            weekLoadErrorView.setVisibility(GONE);
        }
    }

    protected void hideHeroLoadView() {
        if (heroLoadView != null) {
            heroLoadView.setVisibility(GONE);
            heroLoadErrorView.setVisibility(GONE);
        }
    }

    protected void hideDayLoadView() {
        if (dayLoadView != null) {
            dayLoadView.setVisibility(GONE);
            dayLoadErrorView.setVisibility(GONE);
        }
    }

    /**
     * Error panel first, then the empty text and a hidden sub line, as in the other empty
     * variants.
     */
    protected void showWeekEmpty() {
        showWeekError();
        weekLoadErrorText.setText(R.string.load_empty);
        weekLoadErrorSubText.setVisibility(GONE);
    }

    /**
     * Fills the hero list with ten placeholder rows carrying the empty-rank text, so the tab keeps
     * its usual shape when no one is ranked. The adapter is created on demand and its data
     * replaced on each call.
     */
    protected void showHeroDummyList() {
        List<HeroRankItem> items = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            HeroRankItem item = new HeroRankItem();
            item.isDummy = true;
            item.nickName = getResources().getString(R.string.rank_empty);
            items.add(item);
        }
        if (heroRankAdapter == null) {
            heroRankAdapter = new RoomHeroRankAdapter(app);
        }
        heroRankAdapter.setNewData(items);
        this.heroRankList.setAdapter(heroRankAdapter);
        this.heroRankList.setVisibility(VISIBLE);
    }

    protected void showDayEmpty() {
        showDayError();
        dayLoadErrorText.setText(R.string.load_empty);
        dayLoadErrorSubText.setVisibility(GONE);
    }

    /**
     * Lazy inflation of the total panel; its retry calls loadTotalRank(true).
     */
    protected void initTotalLoadView() {
        if (totalLoadView == null) {
            totalLoadView = ((ViewStub) findViewById(R.id.loadview_total)).inflate();
            totalLoadView.setVisibility(GONE);
            totalLoadingView = totalLoadView.findViewById(R.id.loading);
            totalLoadingView.setVisibility(GONE);
            totalLoadErrorText = (TextView) totalLoadView.findViewById(R.id.load_error_txt1);
            totalLoadErrorSubText = (TextView) totalLoadView.findViewById(R.id.load_error_txt2);
            totalLoadErrorView = totalLoadView.findViewById(R.id.loaderror);
            totalLoadErrorView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (totalLoadView.getVisibility() == View.VISIBLE) {
                        hideTotalLoadView();
                        loadTotalRank(true);
                    }
                }
            });
            ImageView loaderror_img = totalLoadView.findViewById(R.id.load_error_img);
            int margin = DisplayUtils.dp2px(getContext(), 20);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.setMargins(0, margin, 0, margin);
            lp.gravity = Gravity.CENTER_HORIZONTAL;
            loaderror_img.setLayoutParams(lp);
        }
    }

    /**
     * Sends all rank requests in a fixed order. The star request goes only when starRank is
     * positive, and the hero, daily and star requests also need room state and the listener,
     * skipping quietly without them.
     */
    private void requestAllRanks() {
        loadWeekRank(true);
        loadTotalRank(true);
        requestHeroRank();
        requestDayRank();
        if (starRank > 0) {
            requestWeekStarRank();
        }
    }

    /**
     * Passes the flag straight to the listener's onFetchRequested; retries and requestAllRanks
     * pass true, the weekly tab click passes false.
     */
    private void loadWeekRank(Boolean fetch) {
        if (extendEventListener != null) {
            extendEventListener.onFetchRequested(fetch);
        }
    }

    /**
     * The total rank goes through the listener's onCancelFetch with the same flag use: true from
     * retries and requestAllRanks, false from the tab click.
     */
    private void loadTotalRank(Boolean fetch) {
        if (extendEventListener != null) {
            extendEventListener.onCancelFetch(fetch);
        }
    }

    /**
     * Builds the request from the host rid, the room cate and a fixed 1. Also run from the star
     * tab click, setWeekStarRankLayoutVisible and delayed message 1.
     */
    private void requestWeekStarRank() {
        if (roomState != null && extendEventListener != null) {
            CateDetailRequest rankRequest = new CateDetailRequest(roomState.mInfoExtend.hostInfo.rid, roomState.mInfoExtend.roomInfo.cate, 1);
            extendEventListener.onRequestUpdated(rankRequest);
        }
    }

    /**
     * Keyed by the room id; also run from the hero tab click, showRoomState and delayed message 2.
     */
    private void requestHeroRank() {
        if (extendEventListener != null && roomState != null) {
            extendEventListener.onPlayRequested(new RoomRequest(roomState.mRoomId));
        }
    }

    /**
     * Keyed by the host rid in decimal text form.
     */
    private void requestDayRank() {
        if (roomState != null && extendEventListener != null) {
            AnchorRequest rankRequest = new AnchorRequest(String.valueOf(roomState.mInfoExtend.hostInfo.rid));
            extendEventListener.onSettingsRequested(rankRequest);
        }
    }

    /**
     * Shows the total error panel with the generic error text and hides the total list.
     */
    protected void showTotalError() {
        initTotalLoadView();
        totalLoadErrorText.setText(R.string.panda_error);
        totalLoadView.setVisibility(VISIBLE);
        totalLoadErrorView.setVisibility(VISIBLE);
        totalRankList.setVisibility(GONE);
    }

    protected void hideTotalLoadView() {
        if (totalLoadView != null) {
            totalLoadView.setVisibility(GONE);
            totalLoadErrorView.setVisibility(GONE);
        }
    }

    /**
     * Error panel first, then the empty text and a hidden sub line.
     */
    protected void showTotalEmpty() {
        showTotalError();
        totalLoadErrorText.setText(R.string.load_empty);
        totalLoadErrorSubText.setVisibility(GONE);
    }


    /**
     * Called from every constructor, before subclass field initialisers run, so an override must
     * not depend on instance fields.
     */
    public int getLayoutResId() {
        return R.layout.room_layout_gift_rank;
    }

    /**
     * Inflates the layout as children of this vertical LinearLayout, finds the fixed tab views and
     * wires the four tabs that always exist. The star tab is wired later in initWeekStarViews. The
     * hero tab starts selected, and the presenter and refresh handler are created last.
     */
    public void initView(@LayoutRes int res) {
        // The cast needs the app's Application object to be an AppServices; the account, image and
        // statistics services all come from it.
        app = (AppServices) getContext().getApplicationContext();
        setOrientation(VERTICAL);
        inflate(getContext(), res, this);
        weekRankButton = (FrameLayout) findViewById(R.id.gift_rank_btn_week);
        totalRankButton = (FrameLayout) findViewById(R.id.gift_rank_btn_total);
        heroRankButton = (FrameLayout) findViewById(R.id.gift_rank_btn_hero);
        dayRankButton = (FrameLayout) findViewById(R.id.gift_rank_btn_day);
        weekRankLayout = findViewById(R.id.gift_rank_week_layout);
        totalRankLayout = findViewById(R.id.gift_rank_total_layout);
        heroRankLayout = findViewById(R.id.gift_rank_hero_layout);
        dayRankLayout = findViewById(R.id.gift_rank_day_layout);
        weekTitleText = (TextView) findViewById(R.id.gift_rank_text_week);
        totalTitleText = (TextView) findViewById(R.id.gift_rank_text_total);
        dayTitleText = (TextView) findViewById(R.id.gift_rank_text_day);
        weekRankList = (ListView) findViewById(R.id.gift_rank_week_list);
        totalRankList = (ListView) findViewById(R.id.gift_rank_total_list);
        dayRankList = (ListView) findViewById(R.id.gift_rank_day_list);
        heroRankList = (RecyclerView) findViewById(R.id.gift_rank_hero_list);
        // The hero list is a RecyclerView and needs a layout manager before it can show rows; the
        // other lists are ListViews.
        heroRankList.setLayoutManager(new LinearLayoutManager(getContext()));
        heroRankList.setOverScrollMode(View.OVER_SCROLL_NEVER);
        becomeHeroLayout = (FrameLayout) findViewById(R.id.fl_become_hero);
        becomeHeroButton = (Button) findViewById(R.id.btn_become_hero);
        becomeHeroButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without room state the ids passed to the navigator stay empty.
                String hostId = "", roomId = "";
                if (roomState != null) {
                    roomId = roomState.mRoomId;
                    hostId = String.valueOf(roomState.mInfoExtend.hostInfo.rid);
                }
                LiveRoomNavigator.openHeroSkillBooks(getContext(), roomId, hostId);
                app.getStatisticService().reportEvent(app, "", "40040", "", "3_1");
            }
        });
        // Each tab click shows its own layout and hides the other three fixed ones, updates the
        // selected states, requests that tab's data, hides the star layout and deselects the star
        // button if they exist, and stops the countdown, which only belongs to the star tab.
        heroRankButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                heroRankLayout.setVisibility(VISIBLE);
                weekRankLayout.setVisibility(GONE);
                totalRankLayout.setVisibility(GONE);
                dayRankLayout.setVisibility(GONE);
                heroRankButton.setSelected(true);
                weekRankButton.setSelected(false);
                totalRankButton.setSelected(false);
                dayRankButton.setSelected(false);

                requestHeroRank();
                // starRankLayout and starRankButton stay null until the first week-star result,
                // hence the checks.
                if (starRankLayout != null && starRankLayout.getVisibility() == VISIBLE) {
                    starRankLayout.setVisibility(GONE);
                }

                if (starRankButton != null) {
                    starRankButton.setSelected(false);
                }
                cancelCountDown();
            }
        });

        dayRankButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dayRankLayout.setVisibility(VISIBLE);
                weekRankLayout.setVisibility(GONE);
                totalRankLayout.setVisibility(GONE);
                heroRankLayout.setVisibility(GONE);
                dayRankButton.setSelected(true);
                weekRankButton.setSelected(false);
                totalRankButton.setSelected(false);
                heroRankButton.setSelected(false);

                requestDayRank();
                if (starRankLayout != null && starRankLayout.getVisibility() == VISIBLE) {
                    starRankLayout.setVisibility(GONE);
                }

                if (starRankButton != null) {
                    starRankButton.setSelected(false);
                }
                cancelCountDown();
            }
        });
        weekRankButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                weekRankLayout.setVisibility(VISIBLE);
                totalRankLayout.setVisibility(GONE);
                heroRankLayout.setVisibility(GONE);
                dayRankLayout.setVisibility(GONE);
                weekRankButton.setSelected(true);
                totalRankButton.setSelected(false);
                heroRankButton.setSelected(false);
                dayRankButton.setSelected(false);

                // The weekly tab click passes false here, unlike retries and requestAllRanks.
                loadWeekRank(false);
                if (starRankLayout != null && starRankLayout.getVisibility() == VISIBLE) {
                    starRankLayout.setVisibility(GONE);
                }

                if (starRankButton != null) {
                    starRankButton.setSelected(false);
                }
                cancelCountDown();
            }
        });
        totalRankButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                totalRankLayout.setVisibility(VISIBLE);
                weekRankLayout.setVisibility(GONE);
                heroRankLayout.setVisibility(GONE);
                dayRankLayout.setVisibility(GONE);
                totalRankButton.setSelected(true);
                weekRankButton.setSelected(false);
                heroRankButton.setSelected(false);
                dayRankButton.setSelected(false);

                loadTotalRank(false);
                if (starRankLayout != null && starRankLayout.getVisibility() == VISIBLE) {
                    starRankLayout.setVisibility(GONE);
                }

                if (starRankButton != null) {
                    starRankButton.setSelected(false);
                }
                cancelCountDown();
            }
        });
        // The initial selection marks the hero tab; which layout is visible at first comes from
        // the inflated XML.
        heroRankButton.setSelected(true);
        weekRankButton.setSelected(false);
        totalRankButton.setSelected(false);
        dayRankButton.setSelected(false);
        this.presenter = new EnterRoomPresenter();
        refreshHandler = new RefreshHandler(this);
    }


    /**
     * Sets the weekly tab title to the given text, when the title view exists.
     */
    @Override
    public void showToast(String title) {
        if (weekTitleText != null) {
            weekTitleText.setText(title);
        }
    }

    public void setTotalRankTitle(String title) {
        if (totalTitleText != null) {
            totalTitleText.setText(title);
        }
    }

    /**
     * Stores the room state first, because the request methods read it. roomInfo and its
     * mInfoExtend.roomInfo must be non-null. Only the star and hero ranks are requested here;
     * firstLoad and stateOnly are not read.
     */
    @Override
    public void showRoomState(EnterRoomState roomInfo, boolean firstLoad, boolean stateOnly) {
        roomState = roomInfo;
        starRank = roomInfo.mInfoExtend.roomInfo.star_rank;
        if (starRank > 0) {
            requestWeekStarRank();
        }
        requestHeroRank();
    }

    /**
     * Needs roomState set, because it reads the host avatar and name. Makes the star tab button
     * visible and wires it, inflates the header against the star list without attaching it, and
     * adds it to the list once.
     */
    private void initWeekStarViews() {
        starRankLayout = GiftRankLayout.this.findViewById(R.id.gift_rank_star_layout);
        starRankLayout.setVisibility(GONE);
        starRankButton = (FrameLayout) GiftRankLayout.this.findViewById(R.id.gift_rank_btn_star);
        starRankButton.setVisibility(VISIBLE);
        starRankButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                starRankLayout.setVisibility(VISIBLE);
                totalRankLayout.setVisibility(GONE);
                weekRankLayout.setVisibility(GONE);
                heroRankLayout.setVisibility(GONE);
                dayRankLayout.setVisibility(GONE);
                starRankButton.setSelected(true);
                weekRankButton.setSelected(false);
                totalRankButton.setSelected(false);
                heroRankButton.setSelected(false);
                dayRankButton.setSelected(false);

                requestWeekStarRank();
            }
        });
        starRankList = (ListView) findViewById(R.id.gift_rank_star_list);
        View weekStarRankHeaderView = LayoutInflater.from(getContext()).inflate(R.layout.layout_weekstar_rank_header, starRankList, false);
        hostInfoLayout = weekStarRankHeaderView.findViewById(R.id.ll_host_info);
        countdownText = (TextView) weekStarRankHeaderView.findViewById(R.id.tv_countdown);
        // Example: with a parent 1080 px wide at density 3, 60 dp is 180 px, so tempWidth is 900
        // and the left margin 225 px. When the parent is not laid out yet its width is 0 and the
        // XML margins stay.
        ViewGroup parent = (ViewGroup) starRankLayout.getParent();
        if (parent != null && parent.getWidth() > 0) {
            int tempWidth = parent.getWidth() - DisplayUtils.dp2px(getContext(), 60);
            FrameLayout.LayoutParams layoutParams2 = (FrameLayout.LayoutParams) hostInfoLayout.getLayoutParams();
            layoutParams2.setMargins((int) (tempWidth / 4.0f), 0, DisplayUtils.dp2px(getContext(), 10), 0);
            hostInfoLayout.setLayoutParams(layoutParams2);
        }

        ImageView iv_avatar = (ImageView) weekStarRankHeaderView.findViewById(R.id.iv_avatar);
        TextView tv_nickname = (TextView) weekStarRankHeaderView.findViewById(R.id.tv_nickname);

        app.getImageService().loadImage(iv_avatar, R.drawable.ic_avatar_default, roomState.mInfoExtend.hostInfo.avatar, true);
        tv_nickname.setText(roomState.mInfoExtend.hostInfo.name);
        avatarLayout = weekStarRankHeaderView.findViewById(R.id.fl_avatar);
        rankCateText = (TextView) weekStarRankHeaderView.findViewById(R.id.tv_rank_cate);
        giftCountText = (TextView) weekStarRankHeaderView.findViewById(R.id.tv_gift_num);

        // Adds the header only once; if addHeaderView throws, the stack trace is printed and the
        // views are still marked ready.
        if (starRankList.getHeaderViewsCount() == 0) {
            try {
                starRankList.addHeaderView(weekStarRankHeaderView);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        weekStarViewsReady = true;
    }

    /**
     * Has no effect here; the panel keeps its layout in both modes.
     */
    @Override
    public void setFullscreen(boolean fullscreen) {

    }

    /**
     * Attaches the given view to the presenter, then sets the tab titles or hides the daily tab
     * for playback.
     */
    @Override
    public void attachView(RankContract.ExtendedView view) {
        getPresenter().attachView(view);
        setupRankTabs();
    }

    /**
     * Detaches from the presenter, stops the countdown and drops pending refresh messages, so no
     * delayed request fires after this.
     */
    @Override
    public void hideRankList() {
        getPresenter().detachView(false);
        this.cancelCountDown();
        if (refreshHandler != null) {
            refreshHandler.removeMessages(2);
            refreshHandler.removeMessages(1);
        }
    }

    /**
     * On selection, schedules one delayed refresh for whichever of the star or hero tab is
     * showing, checking the star tab first; weekly, total and daily tabs get none. Leaving the
     * page stops the countdown but leaves queued messages in place.
     */
    @Override
    public void setRankVisible(boolean isCurrentPageSelected) {
        this.pageSelected = isCurrentPageSelected;
        if (isCurrentPageSelected) {
            if (starRankLayout != null && starRankLayout.getVisibility() == VISIBLE) {
                scheduleStarRankRefresh();
            } else if (heroRankLayout.getVisibility() == VISIBLE) {
                scheduleHeroRankRefresh();
            }
        } else {
            cancelCountDown();
        }
    }

    /**
     * In playback mode the daily tab button is hidden and the titles are left as they are;
     * otherwise the weekly and total titles are set from string resources.
     */
    private void setupRankTabs() {
        if (liveRoomEventListener != null && liveRoomEventListener.isPlaybackMode()) {
            if (dayRankButton != null) {
                dayRankButton.setVisibility(GONE);
            }
        } else {
            showToast(getResources().getString(R.string.gift_new_rank_week));
            setTotalRankTitle(getResources().getString(R.string.gift_new_rank_total));
        }
    }

    /**
     * Removing a pending message 1 before posting means repeated calls within 500 ms lead to a
     * single request.
     */
    private void scheduleStarRankRefresh() {
        if (refreshHandler != null) {
            refreshHandler.removeMessages(1);
            refreshHandler.sendEmptyMessageDelayed(1, 500L);
        }
    }

    /**
     * Same coalescing for the hero refresh through message 2.
     */
    private void scheduleHeroRankRefresh() {
        if (refreshHandler != null) {
            refreshHandler.removeMessages(2);
            refreshHandler.sendEmptyMessageDelayed(2, 500L);
        }
    }

    /**
     * Switches to the star tab and requests its data only when star views exist and the star tab
     * is not already showing on a selected page; on an unselected page it switches even if the
     * star layout is visible.
     */
    @Override
    public void setWeekStarRankLayoutVisible() {
        if (!isStarRankShowing() && starRankLayout != null && starRankButton != null) {
            starRankLayout.setVisibility(VISIBLE);
            starRankButton.setSelected(true);
            totalRankLayout.setVisibility(GONE);
            weekRankLayout.setVisibility(GONE);
            heroRankLayout.setVisibility(GONE);
            dayRankLayout.setVisibility(GONE);
            totalRankButton.setSelected(false);
            weekRankButton.setSelected(false);
            heroRankButton.setSelected(false);
            dayRankButton.setSelected(false);
            requestWeekStarRank();
        }
    }

    /**
     * A null result shows the hero error panel. The footer is removed first so repeated results do
     * not stack footers. A non-empty list is padded, capped and shown with a click handler; an
     * empty one shows ten placeholder rows.
     */
    @Override
    public void showHeroRank(HeroRankInfo info) {
        if (info != null) {
            if (heroRankAdapter == null) {
                heroRankAdapter = new RoomHeroRankAdapter(this.app);
            }

            heroRankAdapter.removeAllFooterView();
            hideHeroLoadView();
            if (info.items.size() > 0) {
                int size = info.items.size();
                // pad the list with placeholder rows up to 10 entries
                if (size < 10) {
                    // With 3 real rows the loop runs 7 times, giving 10 rows in all; lists of 10
                    // or more are left as they are.
                    for (int i = 0; i < 10 - size; i++) {
                        HeroRankItem item = new HeroRankItem();
                        item.isDummy = true;
                        item.nickName = getResources().getString(R.string.rank_empty);
                        info.items.add(item);
                    }
                }

                // A list of 100 or more rows gets a centred 20 dp footer line; exactly 100 rows
                // get the footer without trimming.
                if (info.items.size() >= 100) {
                    if (info.items.size() > 100) {
                        // subList returns a view backed by the original list, keeping its first
                        // 100 rows.
                        info.items = info.items.subList(0, 100);
                    }
                    TextView textView = new TextView(getContext());
                    RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dp2px(getContext(), 20));
                    textView.setLayoutParams(layoutParams);
                    textView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                    textView.setTextSize(12);
                    textView.setText(getResources().getString(R.string.hero_rank_top100));
                    heroRankAdapter.addFooterView(textView);
                }
                heroRankAdapter.setNewData(info.items);
                this.heroRankList.setAdapter(heroRankAdapter);
                this.heroRankList.setVisibility(VISIBLE);
                heroRankAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                        // Reads from info.items, the list given to the adapter, so positions
                        // match; the uid check skips any row whose uid is 0.
                        int uid = info.items.get(position).uid;
                        if (getContext() != null && roomState != null && uid != 0) {
                            showUserInfo(view, uid);
                        }
                    }
                });
            } else {
                // Clears a handler left from an earlier non-empty result, so placeholder rows do
                // not react to taps.
                heroRankAdapter.setOnItemClickListener(null);
                showHeroDummyList();
            }

            // The become-hero block shows only when the user's vip_level is 0 or lower.
            int level = app.getAccountService().getUserInfo().vip_level;
            if (level > 0) {
                becomeHeroLayout.setVisibility(GONE);
            } else {
                becomeHeroLayout.setVisibility(VISIBLE);
            }
        } else {
            showHeroError();
        }
    }

    /**
     * Delegates to showHeroError, which shows the hero error panel and hides the list and the
     * become-hero block.
     */
    @Override
    public void showRankLoading() {
        showHeroError();
    }

    /**
     * True only while the page is selected, the star views exist and the star layout is visible.
     */
    private boolean isStarRankShowing() {
        return pageSelected && starRankLayout != null && starRankLayout.getVisibility() == VISIBLE;
    }

    /**
     * Example: during 90 gives a 90000 ms timer ticking each second, and each tick writes the
     * prefix plus the formatted time left; onFinish writes the prefix with zero. Any earlier timer
     * is cancelled first so two timers never write the same text.
     */
    private void startCountDown(long during) {
        if (during > 0 && countdownText != null) {
            if (isStarRankShowing()) {
                cancelCountDown();
                final String countDownStr = getResources().getString(R.string.rank_star_countdown_desc);
                countDownTimer = new CountDownTimer(during * 1000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        countdownText.setText(countDownStr + TimeFormatter.formatDuration(millisUntilFinished));
                    }

                    @Override
                    public void onFinish() {
                        countdownText.setText(countDownStr + TimeFormatter.formatDuration(0));
                    }
                };
                countDownTimer.start();
            }
        }
    }

    private void cancelCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * Below 10000 the number is printed as is, so 9999 gives 9999; from 10000 up, integer division
     * drops the remainder, so 19999 gives 1 followed by the unit character.
     */
    private String formatGiftCount(long score) {
        String strRes;
        if (score < 10000) {
            strRes = "" + score;
        } else {
            long wRes = score / 10000;
            strRes = wRes + "万";
        }
        return strRes;
    }

    /**
     * Holds the layout through a WeakReference so queued messages do not keep a discarded view
     * alive; messages for a collected layout are dropped. The no-argument Handler constructor
     * binds it to the looper of the thread that built the view.
     */
    private static class RefreshHandler extends Handler {

        private WeakReference<GiftRankLayout> owner;

        public RefreshHandler(GiftRankLayout giftRankLayout) {
            this.owner = new WeakReference<>(giftRankLayout);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Other message codes fall through and are ignored.
            switch (msg.what) {
                case 1:
                    if (owner.get() != null) {
                        owner.get().requestWeekStarRank();
                    }
                    break;
                case 2:
                    if (owner.get() != null) {
                        owner.get().requestHeroRank();
                    }
                    break;
            }
        }
    }
}
