/*
 * A slot-machine style draw panel inside a live room, built from three picker columns and three
 * sub-panels (draw, gift purchase, records) of which one is shown at a time. The view inflates its
 * layout and creates a LabaojiPresenter in initView; attachView then links the presenter and
 * starts a data fetch, and the presenter calls back into the show* methods. Sending gifts raises
 * the chance count kept in chanceCount. A batch of draw results is stored in lotteryResults and
 * revealed one item every pollIntervalMs by a self-reposting runnable on handler, which scrolls
 * the three columns. isDrawing and resultIndex are the state shared between that polling chain,
 * showDrawCount and resetLottery.
 */
package com.pridatra.videoliveplatform.room.view.extend.labaoji;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.LayoutRes;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.util.LiveRoomNavigator;
import com.pridatra.videoliveplatform.model.room.EnterRoomState;
import com.pridatra.videoliveplatform.model.room.LabaojiDrawRecordList;
import com.pridatra.videoliveplatform.model.room.LabaojiGrandPrixInfo;
import com.pridatra.videoliveplatform.model.room.LabaojiLotteryResultList;
import com.pridatra.videoliveplatform.model.room.PropInfo;
import com.pridatra.videoliveplatform.model.room.SendPropInfo;
import com.pridatra.videoliveplatform.room.contract.LabaojiContract;
import com.pridatra.videoliveplatform.room.presenter.LabaojiPresenter;
import com.pridatra.videoliveplatform.room.view.LiveRoomLayout;
import tv.panda.videoliveplatform.AppServices;
import tv.panda.videoliveplatform.api.PlayerService;
import tv.panda.uikit.SpeedDotReporter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import tv.panda.account.activity.WebLoginActivity;

public class LabaojiLayout extends FrameLayout implements View.OnClickListener, LabaojiContract.ExtendedView {

    /**
     * The three reel columns; initView gives columns 2 and 3 modes 2 and 3, binds column 3 to
     * luckDrawInfoText and leaves column 1 on its default mode.
     */
    private LabaojiPickerView pickerView1, pickerView2, pickerView3;
    private View luckDrawView, sendGiftView;
    private ImageView bestImage;
    private ImageView coinImage;
    private TextView bestNameText, bestPriceText, luckDrawInfoText, currentChanceText, playTimesText,
            sendGiftInfoText, returnLuckDrawText, goToRecordText, giftPriceInfoText, sendGiftPlayTimesText,
            sendGift1Text, sendGift100Text, winningRateText;
    private View winningRateImage;

    private AppServices appContext;
    private PlayerService accountService;
    private LiveRoomLayout.RoomEventListener eventListener;

    private LabaojiContract.PresenterBase presenter;

    private LabaojiRecordLayout recordLayout;

    /**
     * Replaced by showRoomState; onClick reads the room id and the host rid from it when a draw is
     * requested.
     */
    private EnterRoomState roomState = new EnterRoomState("0");
    /**
     * Last count accepted by showDrawCount while logged in; onClick uses it to choose between a
     * draw and the purchase panel, and to pick the 1/10/100 tier.
     */
    private int chanceCount = 0;
    /**
     * Replaced by showGrandPrix; a coinPrice of -1 means the price is unknown, which blocks gift
     * sending in onClick and drops the number from the price text.
     */
    private LabaojiGrandPrixInfo grandPrixInfo = new LabaojiGrandPrixInfo();

    /**
     * Replaced by showLotteryResults and read by the polling runnable, which locks on whichever
     * list object is current.
     */
    List<LabaojiLotteryResultList.LabaojiLotteryResultItem> lotteryResults = new ArrayList<>();
    /**
     * Created lazily on the first startResultPolling call and reused afterwards; it re-posts
     * itself until the results run out.
     */
    private Runnable pollRunnable = null;
    /**
     * Delay between revealing successive results, so three results take about 6 seconds to show
     * plus one more interval to finish.
     */
    private long pollIntervalMs = 3000;
    private final int resultMessageWhat = 111;
    /**
     * Index of the next result to reveal; reset to 0 by resetLottery and when polling restarts.
     */
    private int resultIndex = 0;
    /**
     * Base picker position; showResultItem adds a random offset of 0 to 5, so each column stops
     * between positions 18 and 23.
     */
    private int basePosition = 18;

    /**
     * While true, showDrawCount leaves the play button text alone so the in-progress label stays
     * visible.
     */
    private boolean isDrawing = false;

    /**
     * Each constructor builds the whole view at once through initView with the layout from
     * getLayoutResId.
     */
    public LabaojiLayout(Context context) {
        super(context);
        initView(getLayoutResId());
    }

    public LabaojiLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(getLayoutResId());
    }

    public LabaojiLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(getLayoutResId());
    }

    /**
     * Set in initView, so it is non-null once construction has finished.
     */
    public LabaojiContract.PresenterBase getPresenter() {
        return presenter;
    }

    public int getLayoutResId() {
        return R.layout.room_layout_labaoji;
    }

    @Override
    public void setLiveRoomEventListener(LiveRoomLayout.RoomEventListener eventListener) {
        this.eventListener = eventListener;
    }

    /**
     * 初始化view
     */
    public void initView(@LayoutRes int layoutId) {
        // The application context must be an AppServices; it supplies the account service used for
        // login checks and the image service used in showGrandPrix.
        appContext = (AppServices) getContext().getApplicationContext();
        accountService = appContext.getAccountService();
        // Inflates into this layout, which must happen before the findViewById calls below can
        // find the children.
        inflate(getContext(), layoutId, this);

        luckDrawView = findViewById(R.id.view_luck_draw);
        sendGiftView = findViewById(R.id.view_send_gift);

        bestImage = (ImageView) findViewById(R.id.iv_bestImg);
        coinImage = (ImageView) findViewById(R.id.iv_coin_img);

        bestNameText = (TextView) findViewById(R.id.txt_bestname);
        bestPriceText = (TextView) findViewById(R.id.txt_bestname_price);

        luckDrawInfoText = (TextView) findViewById(R.id.txt_luck_draw_info);
        currentChanceText = (TextView) findViewById(R.id.txt_current_chance);
        playTimesText = (TextView) findViewById(R.id.txt_play_times);
        // Each clickable child routes to onClick, which dispatches on the view id.
        playTimesText.setOnClickListener(this);

        sendGiftInfoText = (TextView) findViewById(R.id.txt_send_gift_info);
        returnLuckDrawText = (TextView) findViewById(R.id.txt_return_luck_draw);
        returnLuckDrawText.setOnClickListener(this);
        goToRecordText = (TextView) findViewById(R.id.txt_go_to_record_view);
        goToRecordText.setOnClickListener(this);

        giftPriceInfoText = (TextView) findViewById(R.id.txt_gift_price_info);
        sendGiftPlayTimesText = (TextView) findViewById(R.id.txt_send_gift_play_times_info);
        sendGift1Text = (TextView) findViewById(R.id.txt_send_gift_1);
        sendGift1Text.setOnClickListener(this);
        sendGift100Text = (TextView) findViewById(R.id.txt_send_gift_100);
        sendGift100Text.setOnClickListener(this);

        winningRateImage = (ImageView) findViewById(R.id.iv_winning_rate);
        winningRateText = (TextView) findViewById(R.id.txt_winning_rate);

        pickerView1 = (LabaojiPickerView) findViewById(R.id.view_luck_draw_1);
        pickerView2 = (LabaojiPickerView) findViewById(R.id.view_luck_draw_2);
        pickerView2.mode = 2;
        pickerView3 = (LabaojiPickerView) findViewById(R.id.view_luck_draw_3);
        pickerView3.mode = 3;
        pickerView3.bindInfoText(luckDrawInfoText);

        recordLayout = (LabaojiRecordLayout) findViewById(R.id.view_labaoji_record);
        // Gives the record panel a reference back to this layout.
        recordLayout.setInfo(this);

        // Creating the presenter does not connect it; attachView must be called to link it to a
        // view and fetch the first data.
        presenter = new LabaojiPresenter(getContext().getApplicationContext(), appContext);

        // The loading view starts hidden; the error view comes from a stub inflated only when
        // first needed by initErrorView.
        loadingView = findViewById(R.id.layout_loading);
        loadingView.setVisibility(View.GONE);
        errorStub = (ViewStub) findViewById(R.id.layout_error);
    }

    /**
     * 重置抽奖状态
     */
    private void resetLottery() {
        // Clears the drawing state before anything else so the showDrawCount call below is allowed
        // to rewrite the button text.
        resultIndex = 0;
        isDrawing = false;

        if (handler != null) {
            handler.removeCallbacks(pollRunnable);
            // Passing null also drops pending result messages, so no reel scrolls after a reset.
            handler.removeCallbacksAndMessages(null);
        }

        if (playTimesText != null) {
            // Re-renders the button and chance text from the stored count, then makes the button
            // clickable and unselected again.
            showDrawCount(Integer.valueOf(chanceCount));
            playTimesText.setClickable(true);
            playTimesText.setSelected(false);
        }

        if (pickerView1 != null) {
            pickerView1.reset();
        }
        if (pickerView2 != null) {
            pickerView2.reset();
        }
        if (pickerView3 != null) {
            pickerView3.reset();
        }
    }

    @Override
    public void setDrawCount(int visibility) {
        if (visibility == View.VISIBLE) {
            if (getPresenter() != null) {
                presenter.cancelLottery();
            }
        } else {
            hideLoadingView();
            resetLottery();
        }
    }

    /**
     * layout
     */
    protected ViewStub errorStub;
    protected View loadingView;
    protected View errorView;

    /**
     * Needs errorStub from initView and inflates it once, caching the result because a ViewStub
     * cannot be inflated twice. Tapping the error view hides it, shows loading, refetches the data
     * and calls cancelLottery.
     */
    private void initErrorView() {
        if (errorStub == null) {
            throw new IllegalArgumentException("initStubViews first.");
        }

        if (errorView == null) {
            errorView = errorStub.inflate();
            errorView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    errorView.setVisibility(View.GONE);
                    if (loadingView != null) {
                        loadingView.setVisibility(View.VISIBLE);
                    }

                    if (getPresenter() != null) {
                        presenter.fetchLabaojiData();
                        presenter.cancelLottery();
                    }
                }
            });
        }
    }

    @Override
    public void showDrawLoading() {
        initErrorView();
        hideLoadingView();
        errorView.setVisibility(View.VISIBLE);
    }

    private void hideLoadingView() {
        // Changes visibility only when the view exists and is currently shown.
        if (loadingView != null && loadingView.getVisibility() == View.VISIBLE) {
            loadingView.setVisibility(View.GONE);
        }
    }

    private void hideErrorView() {
        if (errorView != null && errorView.getVisibility() == View.VISIBLE) {
            errorView.setVisibility(View.GONE);
        }
    }

    private void hideStateViews() {
        hideErrorView();
        hideLoadingView();
    }

    @Override
    public void setFullscreen(boolean enable) {
    }

    @Override
    public void showRoomState(EnterRoomState info, boolean iSfinalLoad, boolean overTagChange) {
        roomState = info;
    }

    @Override
    public void attachView(LabaojiContract.ExtendedView view) {
        getPresenter().attachView(view);

        if (getPresenter() != null) {
            presenter.fetchLabaojiData();
        }
    }

    @Override
    public void hideLotteryPanel() {
        handler.removeCallbacks(pollRunnable);
        handler.removeCallbacksAndMessages(null);

        getPresenter().cancelLottery();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.txt_play_times:
                // A draw requires login; otherwise the login screen is launched and nothing is
                // sent.
                if (!accountService.isLoggedIn()) {
                    WebLoginActivity.launchLoginIfNeeded(accountService, (Activity) getContext(), false);
                    return;
                }
                // The tier matches the button label from showDrawCount: 3 chances send "1", 57
                // send "10", 150 send "100".
                if (chanceCount > 0) {
                    String giftCount = "1";
                    if (chanceCount >= 100) {
                        giftCount = "100";
                    } else if (chanceCount >= 10) {
                        giftCount = "10";
                    }

                    getPresenter().sendLabaojiGift(giftCount, String.valueOf(roomState.mInfoExtend.hostInfo.rid), roomState.mRoomId);
                } else {
                    //购买
                    resetLottery();

                    showSendGiftView();
                }
                break;
            case R.id.txt_go_to_record_view:
                if (!accountService.isLoggedIn()) {
                    WebLoginActivity.launchLoginIfNeeded(accountService, (Activity) getContext(), false);
                    return;
                }
                // 第一页最新的10条
                resetLottery();
                // Clears any running draw first, then asks for page 1 with 10 items before
                // switching to the record panel.
                presenter.drawLottery(1, 10);

                showRecordView(); // 显示界面
                break;
            case R.id.txt_send_gift_1:
            case R.id.txt_send_gift_100:
                // Sends only when no double click is detected, a listener is set and the coin
                // price is known; the count is 1 or 100 depending on which button was tapped, and
                // the prop data is built from the coin fields of grandPrixInfo.
                if (!LiveRoomNavigator.isDoubleClick() && eventListener != null && -1 != grandPrixInfo.coinPrice) {
                    int count = 1;
                    if (id == R.id.txt_send_gift_100) {
                        count = 100;
                    }
                    PropInfo.PropData propDataCurrent = new PropInfo.PropData();
                    propDataCurrent.androidCount = count;
                    propDataCurrent.gid = grandPrixInfo.coinGiftId;
                    propDataCurrent.name = grandPrixInfo.coinName;
                    propDataCurrent.price = String.valueOf(grandPrixInfo.coinPrice);
                    eventListener.sendSpecialProp(propDataCurrent, false);
                }
                break;
            case R.id.txt_return_luck_draw:
                showLuckDrawView();
                break;
        }
    }

    @Override
    public void showLotteryResult(boolean b, SendPropInfo sendPropInfo) {
        // Ignores failed sends and missing data.
        if (!b || sendPropInfo == null || grandPrixInfo == null) {
            return;
        }

        // 送礼成功，更新抽奖次数
        try {
            // Adds whole chances bought by the money spent, using integer division: money "300"
            // with coinPrice 100 adds 3, and "250" adds 2. A non-numeric amount or a zero price
            // throws, and the exception is swallowed, leaving the count unchanged.
            showDrawCount(Integer.valueOf(chanceCount + (int) (Integer.valueOf(sendPropInfo.money) / grandPrixInfo.coinPrice)));
        } catch (Exception e) {
        }
    }

    @Override
    public void showGrandPrix(LabaojiGrandPrixInfo grandPrixInfo) {
        // Stored for later use by onClick, showDrawCount and showLotteryResult.
        this.grandPrixInfo = grandPrixInfo;
        // 最贵的设置
        bestNameText.setText(grandPrixInfo.ultimateName);
        // A -1 price leaves the previous price text in place.
        if (-1 != grandPrixInfo.ultimatePrice) {
            bestPriceText.setText(String.valueOf(grandPrixInfo.ultimatePrice));
        }
        if (!TextUtils.isEmpty(grandPrixInfo.ultimateImg_mb)) {
            appContext.getImageService().loadImage(bestImage, R.drawable.gift_show_default, grandPrixInfo.ultimateImg_mb, false);
        }

        // 送礼物页面
        sendGiftInfoText.setText(String.format(getResources().getString(R.string.labaoji_send_gift_info), grandPrixInfo.coinName));
        if (!TextUtils.isEmpty(grandPrixInfo.coinImg_mb)) {
            appContext.getImageService().loadImage(coinImage, R.drawable.gift_show_default, grandPrixInfo.coinImg_mb, false);
        }

        // 礼物价格
        String priceInfo;
        // With coinName "X" and coinPrice 100 the text is "X,  100" followed by the suffix string;
        // with price -1 the number is left out.
        if (-1 != grandPrixInfo.coinPrice) {
            priceInfo = grandPrixInfo.coinName + ",  " + String.valueOf(grandPrixInfo.coinPrice) +
                    getResources().getString(R.string.labaoji_send_gift_price_info);
        } else {
            priceInfo = grandPrixInfo.coinName + ",  " + getResources().getString(R.string.labaoji_send_gift_price_info);
        }
        giftPriceInfoText.setText(priceInfo);
        // Receiving prize data counts as a successful load, so both state views are cleared.
        hideStateViews();
    }

    @Override
    public void showDrawCount(Integer count) {
        // The winning-rate views start hidden and are shown again below only for 10 or more
        // chances.
        winningRateText.setVisibility(View.GONE);
        winningRateImage.setVisibility(View.GONE);

        // When logged out the count is ignored and chanceCount is unchanged; the button asks the
        // user to log in.
        if (accountService.isLoggedIn()) {
            // A null count changes nothing.
            if (count != null) {
                chanceCount = count;

                sendGiftPlayTimesText.setText(String.format(getResources().getString(R.string.labaoji_send_gift_play_times_info), String.valueOf(count)));

                // 抽奖次数
                if (count > 0) {
                    // 文字次数
                    currentChanceText.setText(String.format(getResources().getString(R.string.labaoji_chance_info), String.valueOf(count)));
                    if (count >= 10) {
                        // 显示中奖率
                        winningRateText.setVisibility(View.VISIBLE);
                        winningRateImage.setVisibility(View.VISIBLE);
                    }

                    // Tiers: 1 to 9 chances label the button "1" with no rate; 10 to 99 label it
                    // "10" with rate "10"; 100 or more label it "100" with rate "20". For example,
                    // 42 chances give "10".
                    String playTimes = "1";
                    if (count >= 100) {
                        playTimes = "100";
                        winningRateText.setText(grandPrixInfo.ultimateName + String.format(getResources().getString(R.string.labaoji_winning_rate_info), "20") + "%");
                    } else if (count >= 10) {
                        playTimes = "10";
                        winningRateText.setText(grandPrixInfo.ultimateName + String.format(getResources().getString(R.string.labaoji_winning_rate_info), "10") + "%");
                    }
                    if (!isDrawing) {
                        playTimesText.setText(String.format(getResources().getString(R.string.labaoji_bt_play_times), playTimes));
                    }
                } else {
                    if (!isDrawing) {
                        playTimesText.setText(getResources().getString(R.string.labaoji_bt_play_times_no_chance));
                    }
                    // Zero or negative counts show the no-chance texts.
                    currentChanceText.setText(getResources().getString(R.string.labaoji_drwa_times_0));
                }
            }
        } else {
            currentChanceText.setText(getResources().getString(R.string.labaoji_drwa_times_0));
            playTimesText.setText(getResources().getString(R.string.login_first));
        }
    }

    @Override
    public void showDrawRecords(LabaojiDrawRecordList recordList) {
        // Record data goes straight to the record panel.
        if (recordLayout != null) {
            recordLayout.showRecords(recordList);
        }
    }

    @Override
    public void showLotteryResults(LabaojiLotteryResultList resultList) {
        // Marks a draw in progress first, so that showDrawCount leaves the button's "shaking" text
        // alone until polling finishes and clears the flag.
        isDrawing = true;
        // The button is disabled and selected so no new draw can start until polling finishes or
        // the panel is reset.
        lotteryResults = resultList.items;
        playTimesText.setSelected(true);
        playTimesText.setText(getResources().getString(R.string.labaoji_shaking_the_prize_bt_play_times));
        playTimesText.setClickable(false);

        // Restarts polling from the first item of the new list.
        startResultPolling();

        // The cancelLottery call is delayed 500 ms on the main handler, and any exception it
        // throws is ignored.
        SpeedDotReporter.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    if (getPresenter() != null) {
                        getPresenter().cancelLottery();
                    }
                } catch (Exception e) {
                }
            }
        }, 500);

    }

    // 首页
    public void showLuckDrawView() {
        // Each of the three show methods makes exactly one panel visible and hides the other two.
        luckDrawView.setVisibility(View.VISIBLE);
        sendGiftView.setVisibility(View.GONE);
        recordLayout.setVisibility(View.GONE);
    }

    // 充值
    public void showSendGiftView() {
        luckDrawView.setVisibility(View.GONE);
        sendGiftView.setVisibility(View.VISIBLE);
        recordLayout.setVisibility(View.GONE);
    }

    // 抽奖纪录
    public void showRecordView() {
        luckDrawView.setVisibility(View.GONE);
        sendGiftView.setVisibility(View.GONE);
        recordLayout.setVisibility(View.VISIBLE);
    }

    /**
     *
     * 抽奖动画相关
     *
     */

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case resultMessageWhat:
                    showResultItem((LabaojiLotteryResultList.LabaojiLotteryResultItem) msg.obj);
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    private void showResultItem(LabaojiLotteryResultList.LabaojiLotteryResultItem item) {
        // A null item is ignored.
        if (item != null) {
            // 第一列包含该奖品时，三列停在同一奖品上
            if (pickerView1.containsGiftId(item.id)) {
                // When column 1 holds the result's gift id, all three columns stop on the same
                // prize.
                pickerView1.scrollToItem(item);
                pickerView2.scrollToItem(item);
                pickerView3.scrollToItem(item);
            } else {
                // 三列随机错开
                int[] randomPos = randomPositions();
                // Falls back to fixed offsets if randomPositions does not return exactly three
                // values.
                if (3 != randomPos.length) {
                    randomPos = new int[]{1, 2, 4};
                }
                int nPos1 = randomPos[0];
                int nPos2 = randomPos[1];
                int nPos3 = randomPos[2];

                // 以 basePosition 为基准，三列停在不同位置
                pickerView1.scrollToItemPosition(item, basePosition + nPos1);
                pickerView2.scrollToItemPosition(item, basePosition + nPos2);
                pickerView3.scrollToItemPosition(item, basePosition + nPos3);
            }
        }
    }

    /**
     * 轮询获取转盘的结果，这里默认必然有结果.
     */
    private void startResultPolling() {
        // The first call creates the runnable and posts it at once; later calls cancel the pending
        // run, post again and reset the index so the new list is revealed from its first item.
        if (null == pollRunnable) {
            pollRunnable = new Runnable() {
                @Override
                public void run() {
                    try {
                        synchronized (lotteryResults) {
                            // Each run reveals the item at resultIndex and schedules the next run
                            // after pollIntervalMs; with 3 results reveals happen at 0, 3 and 6
                            // seconds, and the run at 9 seconds finds nothing left.
                            if (lotteryResults.size() > resultIndex) {
                                LabaojiLotteryResultList.LabaojiLotteryResultItem item = lotteryResults.get(resultIndex);
                                if (null != item) {
                                    handler.obtainMessage(resultMessageWhat, item).sendToTarget();
                                    handler.postDelayed(pollRunnable, pollIntervalMs);
                                    resultIndex++;
                                }
                            } else {
                                // After the last result the drawing flag is cleared before
                                // showDrawCount so the button text is restored.
                                isDrawing = false;
                                // 最后一个结果出来了
                                if (null != playTimesText) {
                                    playTimesText.setClickable(true);
                                    playTimesText.setSelected(false);
                                    showDrawCount(Integer.valueOf(chanceCount));
                                }
                            }
                        }
                    } catch (Exception e) {
                        // Any exception ends the draw the same way as running out of results.
                        isDrawing = false;
                        if (null != playTimesText) {
                            playTimesText.setClickable(true);
                            playTimesText.setSelected(false);
                            showDrawCount(Integer.valueOf(chanceCount));
                        }
                    }
                }
            };
            handler.post(pollRunnable);
        } else {
            handler.removeCallbacks(pollRunnable);
            handler.post(pollRunnable);
            resultIndex = 0; // 指定重新开始的位置
        }
    }

    /**
     * 产生三个不同的随机数
     */
    public int[] randomPositions() {
        // Shuffles 0 to 5 and takes the first three, giving three distinct offsets, for example
        // {4, 1, 2}.
        int[] ranArr = new int[3];
        List<Integer> list = new ArrayList<>();
        for (int i = 0; i < 6; i++) {
            list.add(new Integer(i));
        }

        //打乱队列，然后取前三个即可
        Collections.shuffle(list);

        for (int i = 0; i < 3; i++) {
            ranArr[i] = list.get(i).intValue();
        }
        return ranArr;
    }
}
