/*
 * Drives a recharge screen. On creation it loads a pay configuration, a bamboo coupon and a cat
 * coupon through PayConfigLoader, whose replies return to onResponse tagged by context strings. It
 * also asks the presenter for gift, share and prop configuration, and implements
 * PayContract.PayView methods such as showGiftConfig and showWinnerList that feed the gift and
 * share panels. The user picks an amount in the grid or types one in maobiEdit; each such change
 * reruns refreshPayInfo and refreshGiftView, which derive the money through getSelectedMaobi and
 * calculateMoney and redraw the coupon, share and gift panels. onPayClick checks the amount
 * against the configured bounds and starts PayConfirmActivity for a result, whose outcome is
 * handled in onActivityResult. Order results pushed over the WK message service open a share
 * dialog, and shareChannel records which channel a share went to so its outcome is reported to
 * statistics once.
 */
package tv.panda.pay.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.pridatra.share.sharedialog.ShareDialog;
import com.tencent.tauth.Tencent;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import de.greenrobot.event.EventBus;
import tv.panda.core.mvp.presenter.MvpPresenter;
import tv.panda.core.mvp.view.MvpActivity;
import tv.panda.imagelib.ImageHelper;
import tv.panda.network.http.HttpResponseListener;
import tv.panda.network.model.ResultMsgInfo;
import tv.panda.pay.PayAmountAdapter;
import tv.panda.pay.PayConfigLoader;
import tv.panda.pay.R;
import tv.panda.pay.contract.PayContract;
import tv.panda.pay.model.GiftBagList;
import tv.panda.pay.model.PayConfig;
import tv.panda.pay.model.PrizeRankList;
import tv.panda.pay.model.RedBagConfig;
import tv.panda.pay.dialog.GiftIntroDialog;
import tv.panda.pay.dialog.PayShareDialog;
import tv.panda.pay.info.AchieveInfo;
import tv.panda.pay.info.CouponList;
import tv.panda.pay.info.RechargeOptions;
import tv.panda.pay.info.order.OrderResult;
import tv.panda.pay.presenter.GiftPresenter;
import tv.panda.uikit.SpeedDotReporter;
import tv.panda.uikit.views.ScrollView2;
import tv.panda.uikit.views.VerticalTextview;
import tv.panda.utils.ClickThrottle;
import tv.panda.utils.ColorSpanUtils;
import tv.panda.utils.DisplayUtils;
import tv.panda.utils.IntentUtils;
import tv.panda.utils.ToastUtil;
import tv.panda.utils.event.ThirdPartyShareEvent;
import tv.panda.videoliveplatform.callback.RequestCallback;
import tv.panda.videoliveplatform.callback.WkMessageListener;
import tv.panda.videoliveplatform.event.MessageEvent2;
import tv.panda.videoliveplatform.model.ErrorInfo;
import tv.panda.videoliveplatform.model.UserInfo2;
import tv.panda.videoliveplatform.model.wk.WKNoticeData;
import tv.panda.videoliveplatform.model.wk.WKNoticeMessagePacket;
import tv.panda.videoliveplatform.model.wk.WKPacketHandler;
import tv.panda.videoliveplatform.model.wk.WukongMessage;

public class PayActivity extends MvpActivity implements HttpResponseListener, PayContract.PayView, WkMessageListener {
    private View catCouponView;
    /**
     * Amount captured at the last pay click from getSelectedMaobi and sent to PayConfirmActivity
     * as charge_maobi.
     */
    private String selectedMaobi = "";
    /**
     * Money captured at the last pay click from calculateMoney, e.g. "10" or "0.5", sent as
     * charge_money.
     */
    private String chargeMoney = "";
    /**
     * Filled in place by PayConfigLoader.parseResult when the pay-config reply arrives;
     * onPayClick, calculateMoney and updatePayDescText do nothing useful while its ratio is empty.
     */
    private RechargeOptions payConfig = new RechargeOptions();
    private TextView myMaobiNumText;
    private ImageView giftImageView;
    private TextView giftTitleText;
    private GridView gridView;
    private PayAmountAdapter adapter;
    private EditText maobiEdit;
    private Button payButton;
    private View rootView;
    /**
     * Context tag sent with the pay-config request; onResponse compares the returned context with
     * this field by reference, so the loader must hand back the same String instance.
     */
    private final String payConfigKey = "GetPayConfig";
    /**
     * Stops loadPayConfig from starting a second batch of requests; set there and cleared by
     * whichever tagged reply reaches onResponse.
     */
    private boolean isRequesting = false;
    private final String bambooCouponKey = "getBambooCoupon";
    private View bambooCouponView;
    private TextView bambooCouponNumText;
    private TextView bambooCouponTimeText;
    private TextView bambooCouponInfoText;
    /**
     * Coupon chosen from the bamboo coupon reply; refreshBambooCoupon uses its value both as the
     * displayed amount and as the cap on the computed bamboo count.
     */
    private CouponList.CouponItem selectedBambooCoupon;
    /**
     * Timer counting down the chosen coupon's remainTime; replaced on each accepted reply and
     * cancelled in onDestroy.
     */
    private CouponCountDownTimer bambooCountDown;
    /**
     * The reply's times value kept as a string; refreshBambooCoupon multiplies the selected amount
     * by it after Integer.valueOf.
     */
    private String bambooCouponRate;
    /**
     * Set by CouponCountDownTimer.onFinish; once true, refreshBambooCoupon only restores the
     * coupon value and leaves the expiry texts alone. Reset when a new coupon timer starts.
     */
    private boolean bambooCouponExpired = false;
    /**
     * Last keyboard state seen by the layout listener, so the scroll happens once when the
     * keyboard appears rather than on every layout pass.
     */
    private boolean isKeyboardShown = false;
    private final String catCouponKey = "getCatbooCoupon";
    /**
     * Filled in place by the cat-coupon reply; showCatCoupon stays hidden while its achieve or
     * denomination is not positive.
     */
    private AchieveInfo catCouponData = new AchieveInfo();
    private TextView catCouponNumText;
    private TextView catCouponInfoText;
    private TextView catCouponNameText;
    private String firstChargeImageUrl;
    /**
     * Request code for PayConfirmActivity; onActivityResult acts only on this request code with
     * one of the two result codes below.
     */
    private static final int REQUEST_PAY_PARTNER_CODE = 0x100;
    private static final int RESULT_PAY_OK = 0x101;
    private static final int RESULT_PAY_ERROR = 0x102;
    /**
     * Gift level configuration from showGiftConfig; while null the gift panel stays hidden and
     * tapping the gift intro does nothing.
     */
    private PayConfig giftConfig;
    private View giftRootView;
    private TextView coinIntroText;
    private TextView giftIntroText;
    private VerticalTextview winnerScrollView;
    /**
     * Latest winners from showWinnerList; the vertical scroller's bindView reads it by position.
     */
    private GiftBagList winList;
    /**
     * Amount from the extra_maobi intent extra; once the pay config loads it is typed into
     * maobiEdit and the grid selection cleared.
     */
    private String presetMaobi;
    private TextView winnerDefaultText;
    private ScrollView2 scrollView;
    /**
     * Set when the first share item has type 1; onPayClick then uses 10 as the minimum amount
     * instead of payConfig.minNumber.
     */
    private boolean fansShareMode = false;
    //分享获得猫券
    private RedBagConfig shareConfig;
    /**
     * Share dialog opened by an order result; while it is non-null onMessage opens no further
     * dialog, and its dismiss listener sets it back to null.
     */
    private PayShareDialog catCouponShareDialog;
    /**
     * Channel the user picked in the share dialog; shareListener and the third-party share handler
     * act only when it matches their channels and then reset it to INVALIDATE, so one share is
     * reported once.
     */
    public ShareDialog.SHARE_CHANNEL shareChannel = ShareDialog.SHARE_CHANNEL.INVALIDATE;
    /**
     * Order id from the order result that opened the share dialog; appended to every share
     * statistic and used for the gift lookup in payOrder.
     */
    private String orderId = "";
    private View shareCatCouponView;
    private TextView shareCatCouponNumText;
    private TextView shareCatCouponInfoText;
    private TextView shareEndTimeText;
    private View shareFansView;
    private TextView shareFansInfoText;
    private TextView fansEndTimeText;
    private TextView fansNameText;
    private ImageView fansImageView;
    /**
     * Share prize list from showPayShareList; refreshPayInfo reads its first item to redraw the
     * share cat coupon text as the amount changes.
     */
    private PrizeRankList payShareList;
    /**
     * Share callback handed to the dialog; it responds only to the QQ_FRIEND and QQ_ZONE channels,
     * while the WEICHAT channels are reported through onEventMainThread(ThirdPartyShareEvent).
     */
    private RequestCallback shareListener = new RequestCallback() {
        @Override
        public void onComplete(Object data) {
            if (shareChannel == ShareDialog.SHARE_CHANNEL.QQ_FRIEND || shareChannel == ShareDialog.SHARE_CHANNEL.QQ_ZONE) {
                ToastUtil.show(PayActivity.this, R.string.pay_share_success);
                //只做统计
                pandaApp.getStatisticService().reportEvent(pandaApp, "-1&orderid=" + orderId, "10184");
                shareChannel = ShareDialog.SHARE_CHANNEL.INVALIDATE;
            }
        }

        // Error and cancel report the same event id as each other and reset the channel, without a
        // toast.
        @Override
        public void onError(ErrorInfo error) {
            if (shareChannel == ShareDialog.SHARE_CHANNEL.QQ_FRIEND || shareChannel == ShareDialog.SHARE_CHANNEL.QQ_ZONE) {
                shareChannel = ShareDialog.SHARE_CHANNEL.INVALIDATE;
                pandaApp.getStatisticService().reportEvent(pandaApp, "-1&orderid=" + orderId, "10185");
            }
        }

        @Override
        public void onCancel() {
            if (shareChannel == ShareDialog.SHARE_CHANNEL.QQ_FRIEND || shareChannel == ShareDialog.SHARE_CHANNEL.QQ_ZONE) {
                shareChannel = ShareDialog.SHARE_CHANNEL.INVALIDATE;
                pandaApp.getStatisticService().reportEvent(pandaApp, "-1&orderid=" + orderId, "10185");
            }
        }
    };

    /**
     * Created on the first loadPayConfig and kept so onActivityResult can request the bamboo
     * coupon again.
     */
    private PayConfigLoader payConfigLoader;

    /**
     * Delegates to createPayPresenter; every presenter call in this class casts getPresenter() to
     * PayContract.BasePresenter.
     */
    @NonNull
    @Override
    public MvpPresenter createPresenter() {
        return createPayPresenter();
    }

    /**
     * The steps run in a fixed order: extras are read before loadPayConfig so presetMaobi is set
     * when the pay-config reply applies it, and initViews runs before setupKeyboardListener, which
     * reads rootView, and before any reply touches the views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate runs, so the setting is already in place while the base class
        // initialises.
        setSwipeBackEnabled(true);
        super.onCreate(savedInstanceState);
        // Registered here and removed in onDestroy; while registered, this activity supplies
        // createPacketHandler and receives onMessage.
        pandaApp.getWKMessageService().addListener(this);
        setContentView(R.layout.activity_pay);
        setToolbarNavigationIcon(R.drawable.btn_title_back);
        registerEventBus();
        readIntentExtras();
        initViews();
        setupKeyboardListener();
        loadPayConfig();
    }

    /**
     * Reads the optional extras; with no intent nothing is read and presetMaobi stays null.
     */
    private void readIntentExtras() {
        Intent intent = getIntent();
        if (intent != null) {
            firstChargeImageUrl = intent.getStringExtra("extra_first_charge_img");
            // The source defaults to 5 when the caller omits extra_from; it is used only in the
            // statistics report.
            int from = intent.getIntExtra("extra_from", 5);
            presetMaobi = intent.getStringExtra("extra_maobi");
            pandaApp.getStatisticService().reportAction(pandaApp, "10108", "&source=" + from);
        }
    }

    /**
     * Binds the view fields and wires the three ways the amount can change, grid click, text edit
     * and touch on the edit field, each of which reruns refreshPayInfo and refreshGiftView.
     */
    private void initViews() {
        rootView = findViewById(R.id.activity_root_view);
        initStubViews(getWindow().getDecorView().findViewById(android.R.id.content));
        myMaobiNumText = (TextView) findViewById(R.id.my_maobi_num);
        scrollView = (ScrollView2) findViewById(R.id.scrollview2_layout);
        payButton = (Button) findViewById(R.id.pay_btn);
        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onPayClick();
            }
        });
        gridView = (GridView) findViewById(R.id.grid_view);
        adapter = new PayAmountAdapter(this);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                // Choosing a grid item makes it the source that getSelectedMaobi reads, ahead of
                // any typed text.
                adapter.setSelectedPosition(position);
                adapter.notifyDataSetChanged();
                refreshPayInfo();
                refreshGiftView();
            }
        });
        bambooCouponView = findViewById(R.id.view_bamboocoupon);
        bambooCouponNumText = (TextView) findViewById(R.id.txt_bamboocoupon_num);
        bambooCouponTimeText = (TextView) findViewById(R.id.txt_bamboocoupon_time);
        bambooCouponInfoText = (TextView) findViewById(R.id.txt_bamboocoupon_info);
        catCouponView = findViewById(R.id.view_catcoupon);
        catCouponNumText = (TextView) findViewById(R.id.txt_catcoupon_num);
        catCouponInfoText = (TextView) findViewById(R.id.txt_catcoupon_info);
        shareCatCouponView = findViewById(R.id.view_share_catcoupon);
        shareCatCouponNumText = (TextView) findViewById(R.id.txt_share_catcoupon_num);
        shareCatCouponInfoText = (TextView) findViewById(R.id.txt_share_catcoupon_info);
        shareEndTimeText = (TextView) findViewById(R.id.tv_share_time);
        catCouponNameText = (TextView) findViewById(R.id.tv_catcoupon_name);
        shareFansView = findViewById(R.id.view_share_fans);
        shareFansInfoText = (TextView) findViewById(R.id.txt_share_fans_info);
        fansEndTimeText = (TextView) findViewById(R.id.tv_fans_time);
        fansNameText = (TextView) findViewById(R.id.tv_fans_name);
        fansImageView = (ImageView) findViewById(R.id.iv_fans);
        maobiEdit = (EditText) findViewById(R.id.edit_other_num);
        maobiEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                refreshPayInfo();
                refreshGiftView();
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            @Override
            public void afterTextChanged(Editable arg0) {

            }
        });
        //鼠标点击输入框时，选择自己输入
        maobiEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // On finger-up the grid selection drops to -1, which makes getSelectedMaobi read
                // the edit text; returning false lets the edit field still handle the touch and
                // take focus.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    adapter.setSelectedPosition(-1);
                    refreshPayInfo();
                    refreshGiftView();
                }
                return false;
            }
        });
        // Shows the balance from the cached user info; it is shown again whenever an
        // UPDATE_MAOBI_NUM event arrives.
        refreshMaobiNum();
        giftImageView = (ImageView) findViewById(R.id.iv_charge_first_rcmd);
        giftRootView = findViewById(R.id.layout_gift_root);
        giftTitleText = (TextView) findViewById(R.id.tv_gift_title);
        coinIntroText = (TextView) findViewById(R.id.tv_coin_intro);
        giftIntroText = (TextView) findViewById(R.id.tv_gift_intro);
        giftIntroText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (giftConfig != null) {
                    GiftIntroDialog dlg = new GiftIntroDialog(PayActivity.this, giftConfig.levelIntro);
                    dlg.show();
                }
            }
        });
        winnerScrollView = (VerticalTextview) findViewById(R.id.layout_winner_scroll);
        // Items are inflated by createView and filled by bindView with the winner at pos; bindView
        // leaves the item untouched when pos is past the end of winList or the list is unset.
        winnerScrollView.setAdapter(new VerticalTextview.ItemAdapter() {
            @Override
            public View createView() {
                return LayoutInflater.from(getApplication()).inflate(R.layout.layout_pay_winner_flag, null);
            }

            @Override
            public void bindView(View itemView, int pos) {
                if (winList != null && winList.list.size() > pos) {
                    GiftBagList.GiftBagItem item = winList.list.get(pos);
                    SpannableStringBuilder header = new SpannableStringBuilder();
                    SpannableStringBuilder tail = new SpannableStringBuilder();
                    // Plain text matching the tail spans, built only to measure the tail's width.
                    String tailStr = getApplication().getString(R.string.charge_gift_winner_middle) + item.giftBagName + " " + item.name + "x" + item.cardNum;
                    ColorSpanUtils.appendColoredText(header, getApplication().getString(R.string.charge_gift_winner_header),
                            Color.parseColor("#FF8200"));
                    ColorSpanUtils.appendColoredText(header, " " + item.nickname + " ",
                            Color.parseColor("#4C351E"));
                    ColorSpanUtils.appendColoredText(tail, getApplication().getString(R.string.charge_gift_winner_middle),
                            Color.parseColor("#FF8200"));
                    ColorSpanUtils.appendColoredText(tail, item.giftBagName,
                            Color.parseColor("#FF8200"));
                    ColorSpanUtils.appendColoredText(tail, " " + item.name + "x" + item.cardNum,
                            Color.parseColor("#FF1E1E"));
                    TextView headerTextView = (TextView) itemView.findViewById(R.id.tv_header);
                    TextView tailTextView = (TextView) itemView.findViewById(R.id.tv_tail);
                    // The header may use the screen width minus 64dp and minus the tail's measured
                    // width, so the nickname side is the one that gets cut on a long row. For
                    // example, on a 1080px screen where 64dp comes to 192px and the tail measures
                    // 400px, the header is capped at 488px.
                    int maxWidth = DisplayUtils.getScreenWidth(getApplication()) - DisplayUtils.dip2px(getApplication(), 64f);
                    // The tail is measured with the header's Paint, so the width is right only
                    // while both texts share the same text size and typeface.
                    Paint tailPaint = headerTextView.getPaint();
                    int tailLen = (int) tailPaint.measureText(tailStr, 0, tailStr.length());
                    int headerMaxWidth = maxWidth - tailLen;
                    headerTextView.setMaxWidth(headerMaxWidth);
                    headerTextView.setText(header);
                    tailTextView.setText(tail);
                }
            }
        });
        // Each winner stays 2000 ms and the switch animation takes 300 ms; auto scroll is started
        // in onResume and stopped in onPause.
        winnerScrollView.setTextStillTime(2000);
        winnerScrollView.setAnimTime(300);
        winnerDefaultText = (TextView) findViewById(R.id.layout_winner_default);
    }

    /**
     * Requests the gift and share configuration only while gifts are not disabled in the pay
     * state; otherwise the gift and share panels get no data.
     */
    private void requestUserData() {
        if (!pandaApp.getAccountService().getPayState().isGiftDisabled()) {
            ((PayContract.BasePresenter) getPresenter()).requestGiftConf();
            ((PayContract.BasePresenter) getPresenter()).requestShareConf();
        }
    }

    /**
     * Does nothing when the account service, the text view or the user info is missing, leaving
     * the previous balance on screen.
     */
    private void refreshMaobiNum() {
        if (accountService != null && myMaobiNumText != null) {
            UserInfo2 ui = accountService.getUserInfo();
            if (ui != null) {
                myMaobiNumText.setText(ui.maobi);
            }
        }
    }

    /**
     * Returns the grid item's amount, or, when the selection is -1, the typed text normalised
     * through Integer.parseInt, so "007" becomes "7". Text that does not parse comes back
     * unchanged, so an empty field returns "" and callers treat "" as no amount.
     */
    private String getSelectedMaobi() {
        String maobi = null;
        if (adapter.getSelectedPosition() == -1) {
            maobi = maobiEdit.getText().toString();
            try {
                maobi = String.valueOf(Integer.parseInt(maobi));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            maobi = adapter.getSelectedMaobi();
        }
        return maobi;
    }

    /**
     * Divides the selected amount by payConfig.ratio and drops a trailing ".0": 100 at ratio 10
     * gives "10", 5 at ratio 10 gives "0.5". Returns "" when the ratio or amount is empty, the
     * ratio parses to 0, or either fails to parse.
     */
    private String calculateMoney() {
        float ratioFloat = 0;
        String money = "";
        String maobiString = getSelectedMaobi();
        if (TextUtils.isEmpty(payConfig.ratio)
                || TextUtils.isEmpty(maobiString)) {
            return money;
        }
        try {
            ratioFloat = Float.parseFloat(payConfig.ratio);
            if (ratioFloat == 0) {
                return money;
            }
            double maobiDouble = Double.parseDouble(maobiString);
            money = String.valueOf(maobiDouble / ratioFloat);
            if (money.endsWith(".0")) {
                money = money.substring(0, money.length() - 2);
            }
        } catch (Exception e) {
        }
        return money;
    }

    private void onPayClick() {
        // Nothing happens until the pay config has supplied a ratio; any parse failure of the
        // bounds later ends the click silently through the catch.
        if (adapter == null || TextUtils.isEmpty(payConfig.ratio)) {
            return;
        }
        selectedMaobi = getSelectedMaobi();
        chargeMoney = calculateMoney();
        if (TextUtils.isEmpty(selectedMaobi)) {
            ToastUtil.show(this, getString(R.string.charge_maobi_no_num_tips));
            return;
        }
        try {
            int min = Integer.parseInt(payConfig.minNumber);
            int max = Integer.parseInt(payConfig.maxNumber);
            double selectedMaobiValue = Double.parseDouble(selectedMaobi);
            // min and minnumber hold the same value: min is compared, minnumber is the number
            // appended to the toast.
            int minnumber = Integer.valueOf(payConfig.minNumber);
            // In fans share mode the lower bound becomes 10 whatever minNumber says, while the
            // upper bound still comes from maxNumber; e.g. with maxNumber 50000, typing 5 shows
            // the charge_maobi_less toast followed by 10.
            if (fansShareMode) {
                min = 10;
                minnumber = 10;
            }
            if (selectedMaobiValue < min) {
                ToastUtil.show(this, getString(R.string.charge_maobi_less) + String.valueOf(minnumber));
            } else if (selectedMaobiValue > max) {
                ToastUtil.show(this, getString(R.string.charge_maobi_more) + payConfig.maxNumber);
            } else {
                // Only an amount inside both bounds reaches here; the confirm screen's result
                // comes back to onActivityResult under REQUEST_PAY_PARTNER_CODE.
                Intent intent = new Intent();
                intent.setClass(this, PayConfirmActivity.class);
                intent.putExtra("charge_maobi", selectedMaobi);
                intent.putExtra("charge_money", chargeMoney);

                pandaApp.getStatisticService().reportAction(pandaApp, "10109", "&number=" + selectedMaobi + "&type=1");

                startActivityForResult(intent, REQUEST_PAY_PARTNER_CODE);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Sends the three tagged loader requests plus the presenter requests together; isRequesting
     * stops a second batch, e.g. from onRefresh, until a tagged reply clears it.
     */
    private void loadPayConfig() {
        if (!isRequesting) {
            isRequesting = true;
            if (payConfigLoader == null) {
                payConfigLoader = new PayConfigLoader(pandaApp, this);
            }
            payConfigLoader.requestPayConfig(pandaApp, payConfigKey);
            payConfigLoader.requestBambooCoupon(pandaApp, bambooCouponKey);
            payConfigLoader.requestCatCoupon(pandaApp, catCouponKey);
            requestUserData();
            // The prop configuration is requested only when runtime flag 3 is true; the same flag
            // also decides finishing after payment, the banner request in onResume and the
            // order-result share dialog.
            if (pandaApp.getRuntimeConfigService().getBoolean(3, false)) {
                ((PayContract.BasePresenter) getPresenter()).requestPropConf();
            }
        }
    }


    /**
     * Dispatches loader replies by comparing the context with the three key fields by reference.
     * Each branch clears isRequesting, parses into its own model with PayConfigLoader.parseResult
     * and updates only its own panel.
     */
    @Override
    public boolean onResponse(boolean success, String response, String context) {
        if (payConfigKey == context) {
            isRequesting = false;
            if (success) {
                ResultMsgInfo info = new ResultMsgInfo(accountService);
                if (PayConfigLoader.parseResult(response, info, payConfig)) {
                    // A good pay config swaps the error state for content, fills the grid options
                    // and ratio, applies any presetMaobi, then redraws the description, the pay
                    // button and the gift panel.
                    showContent();
                    showFirstChargeBanner();
                    adapter.setOptions(payConfig.options);
                    adapter.setRatio(payConfig.ratio, 100);
                    // setText fires the TextWatcher before the selection moves to -1, so
                    // refreshPayInfo and refreshGiftView run again below with the final selection.
                    if (!TextUtils.isEmpty(presetMaobi)) {
                        maobiEdit.setText(String.valueOf(presetMaobi));
                        adapter.setSelectedPosition(-1);
                    }
                    updatePayDescText();
                    refreshPayInfo();
                    refreshGiftView();
                } else {
                    showLoadError();
                }
            } else {
                showLoadError();
            }
        } else if (bambooCouponKey == context) {
            isRequesting = false;
            if (success) {
                try {
                    CouponList bambooCouponData = new CouponList();
                    ResultMsgInfo info = new ResultMsgInfo(accountService);
                    if (PayConfigLoader.parseResult(response, info, bambooCouponData)) {
                        // Starts from the first coupon and moves to a later one whose value is
                        // larger, as long as the current pick has more than 5 seconds left; values
                        // 10, 30, 20 with ample time end on 30. A non-numeric value throws and is
                        // swallowed, leaving the panel unchanged.
                        if (bambooCouponData.couponList.size() > 0) {
                            selectedBambooCoupon = bambooCouponData.couponList.get(0);
                            for (int i = 1; i < bambooCouponData.couponList.size(); i++) {
                                if (Integer.valueOf(bambooCouponData.couponList.get(i).value) > Integer.valueOf(selectedBambooCoupon.value) &&
                                        selectedBambooCoupon.remainTime > 5) {
                                    selectedBambooCoupon = bambooCouponData.couponList.get(i);
                                }
                            }
                            // The panel is shown only for a positive value with more than 5
                            // seconds remaining; otherwise it keeps its previous visibility.
                            if (selectedBambooCoupon != null && bambooCouponView != null &&
                                    Integer.valueOf(selectedBambooCoupon.value) > 0 &&
                                    selectedBambooCoupon.remainTime > 5) {
                                bambooCouponRate = bambooCouponData.times;
                                bambooCouponView.setVisibility(View.VISIBLE);
                                // The earlier timer is cancelled first so it stops writing to the
                                // same three views.
                                if (bambooCountDown != null) {
                                    bambooCountDown.cancel();
                                    bambooCountDown = null;
                                }
                                if (bambooCouponNumText != null) {
                                    bambooCouponNumText.setText(selectedBambooCoupon.value);
                                }
                                // The expired flag is cleared before the new timer starts;
                                // remainTime is in seconds and the timer ticks once a second.
                                bambooCouponExpired = false;
                                bambooCountDown = new CouponCountDownTimer(bambooCouponTimeText, bambooCouponNumText, bambooCouponInfoText, selectedBambooCoupon.remainTime * 1000L, 1000);
                                bambooCountDown.start();
                            }
                        }
                    }
                } catch (Exception e) {
                }
            }
        } else if (catCouponKey == context) {
            isRequesting = false;
            if (success) {
                ResultMsgInfo info = new ResultMsgInfo(accountService);
                if (PayConfigLoader.parseResult(response, info, catCouponData)) {
                    // Drawn for an amount of "0" first; refreshPayInfo redraws it with the real
                    // selection whenever the amount changes.
                    showCatCoupon("0");
                }
            }
        }
        return false; // 不截断消息继续向下传递
    }

    /**
     * Hands every result to the Tencent SDK first, swallowing anything it throws, and then handles
     * only PayConfirmActivity's result.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            Tencent.onActivityResultData(requestCode, resultCode, data, null);
        } catch (Exception e) {
        }
        // On success a PAY_RESULT_EVENT is posted and the screen closes unless runtime flag 3 is
        // on; onMessage handles order results only under that same flag.
        if (requestCode == REQUEST_PAY_PARTNER_CODE && resultCode == RESULT_PAY_OK) {
            EventBus.getDefault().post(new MessageEvent2("PAY_RESULT_EVENT", "", true));
            if (!pandaApp.getRuntimeConfigService().getBoolean(3, false)) {
                finish();
            }
        } else if (requestCode == REQUEST_PAY_PARTNER_CODE && resultCode == RESULT_PAY_ERROR) {
            EventBus.getDefault().post(new MessageEvent2("PAY_ORDER_RESULT_EVENT", "", true));
            if (bambooCouponView != null) {
                bambooCouponView.setVisibility(View.GONE);
            }
            if (payConfigLoader != null) {
                payConfigLoader.requestBambooCoupon(pandaApp, bambooCouponKey);
            }
        }
    }

    /**
     * With ratio "10" the text reads 10, the maobi string, "=1元 " and the description; nothing is
     * written while the ratio is empty.
     */
    private void updatePayDescText() {
        if (!TextUtils.isEmpty(payConfig.ratio)) {
            ((TextView) findViewById(R.id.desc_text)).setText(payConfig.ratio + getString(R.string.maobi) + "=1元 " + payConfig.description);
        }
    }

    /**
     * Redraws everything that depends on the amount except the gift panel: the bamboo coupon, the
     * pay button money, the cat coupon and, when the first share item has type 2, the share cat
     * coupon text. An exception, such as a non-numeric amount reaching Integer.valueOf, abandons
     * the rest of the refresh silently.
     */
    private void refreshPayInfo() {
        try {
            refreshBambooCoupon();
            String money_text = "";
            String strMoney = calculateMoney();
            // The money is appended only when it parses above 0, e.g. "  10元"; with no amount the
            // button shows just the charge_pay_now text.
            if (!TextUtils.isEmpty(strMoney) && Float.parseFloat(strMoney) > 0) {
                money_text = "  " + strMoney + "元";
            }
            payButton.setText(getString(R.string.charge_pay_now) + money_text);
            showCatCoupon(getSelectedMaobi());
            if (payShareList == null || payShareList.list == null || payShareList.list.size() == 0) {
                return;
            }
            PrizeRankList.PrizeRankItem payShareUser = payShareList.list.get(0);
            if (payShareUser.type == 2) {
                updateShareCatCoupon(payShareUser);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Builds the share coupon hint from one share item: at or above plow it shows the start text
     * with pextra and unit, below it the middle text, plow and unit, the end text, then pextra and
     * unit. With plow 100, an amount of 50 takes the longer form. An empty amount throws at
     * Integer.valueOf; both callers wrap the call in a catch.
     */
    private void updateShareCatCoupon(PrizeRankList.PrizeRankItem payShareUser) {
        int maobi = Integer.valueOf(getSelectedMaobi());
        SpannableStringBuilder catCouponBuilder = new SpannableStringBuilder();
        if (maobi >= payShareUser.plow) {
            ColorSpanUtils.appendColoredText(catCouponBuilder, getString(R.string.pay_share_catcoupan_start),
                    Color.parseColor("#333333"));
            ColorSpanUtils.appendColoredText(catCouponBuilder, String.valueOf(payShareUser.pextra) + payShareUser.unit,
                    Color.parseColor("#FFAD00"));
            shareCatCouponInfoText.setText(catCouponBuilder);
        } else {
            ColorSpanUtils.appendColoredText(catCouponBuilder, getString(R.string.pay_share_catcoupan_middle),
                    Color.parseColor("#333333"));
            ColorSpanUtils.appendColoredText(catCouponBuilder, String.valueOf(payShareUser.plow) + payShareUser.unit,
                    Color.parseColor("#FFAD00"));
            ColorSpanUtils.appendColoredText(catCouponBuilder, getString(R.string.pay_share_catcoupan_end),
                    Color.parseColor("#333333"));
            ColorSpanUtils.appendColoredText(catCouponBuilder, String.valueOf(payShareUser.pextra) + payShareUser.unit,
                    Color.parseColor("#FFAD00"));
            shareCatCouponInfoText.setText(catCouponBuilder);
        }
    }

    /**
     * Uses only the first banner; the image view stays hidden when that banner is null or its
     * image string equals "", and is otherwise loaded and opens bannerItem.url on a click that
     * ClickThrottle allows.
     */
    private void showFirstChargeBanner() {
        if (payConfig.banners.size() > 0) {
            final ImageView iv_zhuxian_activity_album = (ImageView) findViewById(R.id.iv_zhuxian_activity_album);
            if (iv_zhuxian_activity_album != null && pandaApp != null) {
                final RechargeOptions.BannerItem bannerItem = payConfig.banners.get(0);
                iv_zhuxian_activity_album.setVisibility(View.GONE);
                if (bannerItem != null && !("").equals(bannerItem.image)) {
                    iv_zhuxian_activity_album.setVisibility(View.VISIBLE);
                    pandaApp.getImageService().loadImage(this, iv_zhuxian_activity_album, 0, bannerItem.image, false);
                    iv_zhuxian_activity_album.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (ClickThrottle.isClickAllowed()) {
                                IntentUtils.openWebDetail(PayActivity.this, bannerItem.url);
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Reloads through loadPayConfig, so it does nothing while isRequesting is still set.
     */
    @Override
    protected void onRefresh() {
        loadPayConfig();
    }

    /**
     * Undoes the registrations made in onCreate and cancels the bamboo timer so it stops ticking
     * once the activity is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        pandaApp.getWKMessageService().removeListener(this);
        unregisterEventBus();
        if (bambooCountDown != null) {
            bambooCountDown.cancel();
            bambooCountDown = null;
        }
    }

    /**
     * Stops the winner ticker while the screen is not in front; onResume restarts it.
     */
    @Override
    protected void onPause() {
        super.onPause();
        winnerScrollView.stopAutoScroll();
    }

    /**
     * Asks the account service to refresh the user info on every resume; the banner config is
     * requested only with runtime flag 3 on and a logged-in account.
     */
    @Override
    protected void onResume() {
        super.onResume();
        refreshAccount();
        winnerScrollView.startAutoScroll();
        if (pandaApp.getRuntimeConfigService().getBoolean(3, false)
                && pandaApp.getAccountService() != null && pandaApp.getAccountService().isLogin()) {
            ((PayContract.BasePresenter) getPresenter()).requestBannerConf();
        }
    }

    /**
     * Returns a GiftPresenter built on pandaApp; it is the object behind every
     * PayContract.BasePresenter cast in this class.
     */
    @NonNull
    public PayContract.BasePresenter createPayPresenter() {
        return new GiftPresenter(pandaApp);
    }

    /**
     * Receives EventBus events on the main thread after registerEventBus; only UPDATE_MAOBI_NUM
     * and UPDATE_CHARGE_STATE act, so the PAY_* events this class posts itself are ignored here.
     */
    public void onEventMainThread(MessageEvent2 event) {
        final String msg = event.getMessage();
        if (msg.equals("UPDATE_MAOBI_NUM")) {
            refreshMaobiNum();
        } else if (msg.equals("UPDATE_CHARGE_STATE")) {
            refreshGiftView();
        }
    }


    /**
     * Handles the WEICHAT channels the way shareListener handles QQ: success toasts and reports
     * 10184, failure reports 10185, and both reset shareChannel so a later event is not reported
     * again.
     */
    public void onEventMainThread(ThirdPartyShareEvent event) {
        final String msg = event.getMessage();
        if (msg.equals("THIRD_SENDMESSAGE_WECHAT_OK")) {
            if (shareChannel == ShareDialog.SHARE_CHANNEL.WEICHAT_FRIEND || shareChannel == ShareDialog.SHARE_CHANNEL.WEICHAT_ZONE) {
                ToastUtil.show(this, R.string.pay_share_success);
                shareChannel = ShareDialog.SHARE_CHANNEL.INVALIDATE;
                //只做统计
                pandaApp.getStatisticService().reportEvent(pandaApp, "-1&orderid=" + orderId, "10184");
            }
        } else if (msg.equals("THIRD_SENDMESSAGE_WECHAT_FAILED")) {
            if (shareChannel == ShareDialog.SHARE_CHANNEL.WEICHAT_FRIEND || shareChannel == ShareDialog.SHARE_CHANNEL.WEICHAT_ZONE) {
                shareChannel = ShareDialog.SHARE_CHANNEL.INVALIDATE;
                pandaApp.getStatisticService().reportEvent(pandaApp, "-1&orderid=" + orderId, "10185");
            }
        }
    }

    /**
     * Switches from any state view to content_layout; showLoadError goes the other way through
     * showErrorView.
     */
    protected void showContent() {
        hideAllStateViews();
        findViewById(R.id.content_layout).setVisibility(View.VISIBLE);
    }

    protected void showLoadError() {
        hideAllStateViews();
        showErrorView();
    }

    /**
     * Only asks for a refresh; the balance text changes when an UPDATE_MAOBI_NUM event later calls
     * refreshMaobiNum.
     */
    private void refreshAccount() {
        if (accountService != null) {
            accountService.refreshUserInfo();
        }
    }

    /**
     * Returns without touching visibility when a view is missing or achieve or denomination is not
     * positive. Otherwise: if achieve exceeds the max (maxNumber, or 5000000 when unset) only the
     * charge_maobi_more text is shown; an amount at or above achieve shows the achieved text with
     * the denomination; a smaller one shows how much to charge. With achieve 1000 and denomination
     * 50, amount 1200 shows the achieved text and 50猫币, amount 0 shows the head text, 1000, the
     * middle text and 50猫币.
     */
    private void showCatCoupon(String selectmaobi) {
        if (catCouponView == null || catCouponData == null ||
                catCouponData.achieve <= 0 || catCouponData.denomination <= 0 ||
                catCouponNumText == null || catCouponInfoText == null) {
            return;
        }
        try {
            catCouponView.setVisibility(View.VISIBLE);
            catCouponNumText.setText(String.valueOf(catCouponData.denomination) + "猫币");
            SpannableStringBuilder catCouponBuilder = new SpannableStringBuilder();
            int max = 5000000;
            if (payConfig != null && payConfig.maxNumber != null) {
                max = Integer.parseInt(payConfig.maxNumber);
            }
            if (catCouponData.achieve > max) {
                String first = getString(R.string.cat_coupon_charge_maobi_more);
                SpannableString spanFirst = new SpannableString(first);
                spanFirst.setSpan(new ForegroundColorSpan(Color.parseColor("#333333")),
                        0, first.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                catCouponBuilder.append(spanFirst);
            } else {
                // An empty selection counts as 0; a non-numeric one throws into the catch below,
                // leaving the previous info text.
                int nSelectMaobi = Integer.valueOf("".equals(selectmaobi) ? "0" : selectmaobi);
                if (nSelectMaobi >= catCouponData.achieve) {
                    String first = getString(R.string.cat_coupon_achieve);
                    SpannableString spanFirst = new SpannableString(first);
                    spanFirst.setSpan(new ForegroundColorSpan(Color.parseColor("#333333")),
                            0, first.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    catCouponBuilder.append(spanFirst);

                    String denomination = String.valueOf(catCouponData.denomination);
                    SpannableString denominationFirst = new SpannableString(denomination);
                    denominationFirst.setSpan(new ForegroundColorSpan(Color.parseColor("#1CD39B")),
                            0, denomination.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    catCouponBuilder.append(denominationFirst);

                    String denomination2 = "猫币";
                    SpannableString denominationSecond = new SpannableString(denomination2);
                    denominationSecond.setSpan(new ForegroundColorSpan(Color.parseColor("#333333")),
                            0, denomination2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    catCouponBuilder.append(denominationSecond);
                } else {
                    String first = getString(R.string.cat_coupon_not_achieve_head_info);
                    SpannableString spanFirst = new SpannableString(first);
                    spanFirst.setSpan(new ForegroundColorSpan(Color.parseColor("#333333")),
                            0, first.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    catCouponBuilder.append(spanFirst);

                    String achieve = String.valueOf(catCouponData.achieve);
                    SpannableString secondFirst = new SpannableString(achieve);
                    secondFirst.setSpan(new ForegroundColorSpan(Color.parseColor("#1CD39B")),
                            0, achieve.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    catCouponBuilder.append(secondFirst);

                    String middle = getString(R.string.cat_coupon_not_achieve_middle_info);
                    SpannableString secondMiddle = new SpannableString(middle);
                    secondMiddle.setSpan(new ForegroundColorSpan(Color.parseColor("#333333")),
                            0, middle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    catCouponBuilder.append(secondMiddle);

                    String denomination = String.valueOf(catCouponData.denomination);
                    SpannableString secondFirst2 = new SpannableString(denomination);
                    secondFirst2.setSpan(new ForegroundColorSpan(Color.parseColor("#1CD39B")),
                            0, denomination.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    catCouponBuilder.append(secondFirst2);

                    String denomination2 = "猫币";
                    SpannableString secondSecond = new SpannableString(denomination2);
                    secondSecond.setSpan(new ForegroundColorSpan(Color.parseColor("#333333")),
                            0, denomination2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    catCouponBuilder.append(secondSecond);
                }
            }
            catCouponInfoText.setText(catCouponBuilder);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Works only while the coupon panel is visible. After expiry it just restores the coupon
     * value; with no amount it shows the value and a generic line; otherwise the bamboo count is
     * amount × bambooCouponRate, capped at the coupon value. With rate 2 and value 500, amount 100
     * gives 200 and amount 300 gives 600, capped to 500.
     */
    private void refreshBambooCoupon() {
        if (selectedBambooCoupon == null ||
                bambooCouponView == null ||
                bambooCouponView.getVisibility() != View.VISIBLE ||
                bambooCouponNumText == null ||
                bambooCouponInfoText == null) {
            return;
        }
        if (bambooCouponExpired == true) {
            if (bambooCouponNumText != null && selectedBambooCoupon != null) {
                bambooCouponNumText.setText(selectedBambooCoupon.value);
            }
            return;
        }
        String strMaobi = getSelectedMaobi();
        if ("".equals(strMaobi)) {
            if (bambooCouponNumText != null && selectedBambooCoupon != null) {
                bambooCouponNumText.setText(selectedBambooCoupon.value);
            }
            if (bambooCouponInfoText != null) {
                bambooCouponInfoText.setText("在有效期内，完成本次充值获得额外竹子");
            }
            return;
        }
        int nNumber = Integer.valueOf(strMaobi) *
                Integer.valueOf(bambooCouponRate);
        if (nNumber > Integer.valueOf(selectedBambooCoupon.value)) {
            nNumber = Integer.valueOf(selectedBambooCoupon.value);
        }
        bambooCouponNumText.setText(String.valueOf(nNumber));

        SpannableStringBuilder bambooCouponBuilder = new SpannableStringBuilder();
        String first = "在有效期内，完成本次充值获得";
        SpannableString spanFirst = new SpannableString(first);
        spanFirst.setSpan(new ForegroundColorSpan(Color.parseColor("#333333")),
                0, first.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        bambooCouponBuilder.append(spanFirst);

        String number = String.valueOf(nNumber);
        SpannableString spanNumber = new SpannableString(number);
        spanNumber.setSpan(new ForegroundColorSpan(Color.parseColor("#1CD39B")),
                0, number.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        bambooCouponBuilder.append(spanNumber);

        String end = "竹子";
        SpannableString spanEnd = new SpannableString(end);
        spanEnd.setSpan(new ForegroundColorSpan(Color.parseColor("#333333")),
                0, end.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        bambooCouponBuilder.append(spanEnd);

        bambooCouponInfoText.setText(bambooCouponBuilder);
    }

    /**
     * Treats the keyboard as shown when the window's root view is more than 100px taller than
     * rootView, and on the first pass of each showing scrolls the scroll view by that difference:
     * root 1920px and rootView 1100px scroll to 820. The check is posted to the main handler, so
     * it runs after the layout listener returns.
     */
    private void setupKeyboardListener() {
        rootView.getViewTreeObserver()
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        SpeedDotReporter.getMainHandler().post(new Runnable() {
                            public void run() {
                                if (rootView != null && scrollView != null) {
                                    int heightDiff = rootView.getRootView().getHeight() - rootView.getHeight();
                                    boolean isShown = heightDiff > 100;
                                    if (isShown) {
                                        if (!isKeyboardShown) {
                                            scrollView.scrollTo(0, heightDiff);
                                        }
                                        isKeyboardShown = true;
                                    } else {
                                        isKeyboardShown = false;
                                    }
                                }
                            }
                        });
                    }
                });
    }

    /**
     * Paired with unregisterEventBus in onDestroy; the onEventMainThread methods receive events
     * only between the two calls.
     */
    private void registerEventBus() {
        EventBus.getDefault().register(this);
    }

    private void unregisterEventBus() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * Counts down one bamboo coupon, writing to its three views through weak references so a
     * pending timer does not hold them; as an inner class it also sets the activity's
     * bambooCouponExpired when it finishes.
     */
    public class CouponCountDownTimer extends CountDownTimer {
        public WeakReference<TextView> timeText;
        public WeakReference<TextView> numText;
        public WeakReference<TextView> infoText;

        public CouponCountDownTimer(TextView textViewTime, TextView textViewNum, TextView textViewInfo, long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            timeText = new WeakReference<TextView>(textViewTime);
            numText = new WeakReference<TextView>(textViewNum);
            infoText = new WeakReference<TextView>(textViewInfo);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            if (timeText != null && timeText.get() != null) {
                timeText.get().setText(formatCountdown(millisUntilFinished));
            }
        }

        @Override
        public void onFinish() {
            if (numText != null && numText.get() != null) {
                numText.get().setBackgroundResource(R.drawable.bamboocoupon_ivalid_bg);
            }
            if (timeText != null && timeText.get() != null) {
                timeText.get().setText("已过期");
                timeText.get().setTextColor(Color.parseColor("#7A7676"));
            }
            if (infoText != null && infoText.get() != null) {
                infoText.get().setText("竹子福利券已经过期了");
            }
            bambooCouponExpired = true;
        }

        /**
         * Splits milliseconds into hours, minutes and seconds; only seconds are zero-padded and
         * hours appear only when nonzero. 3,725,000 ms gives "1:2:05" and 65,000 ms gives "1:05".
         */
        public String formatCountdown(long time) {
            final int ss = 1000;
            final int mi = ss * 60;
            final int hh = mi * 60;

            long hour = time / hh;
            long minute = (time - hour * hh) / mi;
            long second = (time - hour * hh - minute * mi) / ss;

            String strHour = "";
            strHour += hour;
            String strMinute = "";
            strMinute += minute;
            String strSecond = "";
            if (second < 10) {
                strSecond += "0" + second;
            } else {
                strSecond += second;
            }
            return hour > 0 ? strHour + ":" + strMinute + ":" + strSecond : strMinute + ":" + strSecond;
        }
    }

    /**
     * Keeps the gift config and redraws the gift panel for the current amount.
     */
    @Override
    public void showGiftConfig(PayConfig giftConf) {
        giftConfig = giftConf;
        refreshGiftView();
    }

    /**
     * The gift panel appears only with a config that has levels, more than one grid option, and
     * gifts not disabled. The level is giftConfig.findLevel for the current calculateMoney string;
     * with no matching level a default image and a fixed title are shown.
     */
    public void refreshGiftView() {
        if (giftConfig != null && giftConfig.hasLevels() && payConfig.options.size() > 1) {
            if (pandaApp.getAccountService().getPayState().isGiftDisabled()) {
                giftRootView.setVisibility(View.GONE);
                coinIntroText.setVisibility(View.GONE);
            } else {
                giftRootView.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(giftConfig.levelCoinIntro)) {
                    coinIntroText.setVisibility(View.VISIBLE);
                    coinIntroText.setText(giftConfig.levelCoinIntro);
                }
                if (!TextUtils.isEmpty(giftConfig.levelIntro)) {
                    giftIntroText.setVisibility(View.VISIBLE);
                }
                PayConfig.PayLevel payLevel = giftConfig.findLevel(calculateMoney());
                if (payLevel != null) {
                    giftTitleText.setText(payLevel.name);
                    pandaApp.getImageService().loadImage(this, giftImageView, R.drawable.pay_gift_default_bg, payLevel.image, false);
                } else {
                    giftImageView.setImageResource(R.drawable.pay_gift_default_bg);
                    giftTitleText.setText("充值礼包");
                }
            }
        } else {
            coinIntroText.setVisibility(View.GONE);
            giftRootView.setVisibility(View.GONE);
        }
    }

    /**
     * Keeps the list for bindView, then shows the scroller with the winners, the default text when
     * the list is empty, or hides the scroller when gifts are disabled.
     */
    @Override
    public void showWinnerList(GiftBagList winList) {
        this.winList = winList;
        if (pandaApp.getAccountService().getPayState().isGiftDisabled()) {
            winnerScrollView.setVisibility(View.GONE);
        } else if (winList.list.size() > 0) {
            winnerScrollView.setVisibility(View.VISIBLE);
            winnerScrollView.setData(winList.list);
            winnerDefaultText.setVisibility(View.GONE);
        } else {
            winnerScrollView.setVisibility(View.GONE);
            winnerDefaultText.setText(R.string.charge_gift_winner_default);
            winnerDefaultText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Kept for onMessage, which opens no share dialog while this is null.
     */
    @Override
    public void setShareConfig(RedBagConfig shareConf) {
        shareConfig = shareConf;
    }

    /**
     * Only the first item is used: type 2 shows the share cat coupon panel with its end date, type
     * 1 turns on fansShareMode and shows the fans panel, and other types change neither panel.
     * endTime is in seconds and is turned into milliseconds before formatting as yyyy.MM.dd. A
     * null or empty list hides both panels.
     */
    @Override
    public void showPayShareList(PrizeRankList payGiftShareList) {
        payShareList = payGiftShareList;
        if (payGiftShareList != null && payGiftShareList.list != null && payGiftShareList.list.size() != 0) {
            try {
                PrizeRankList.PrizeRankItem payShareUser = payGiftShareList.list.get(0);
                if (payShareUser.type == 2) {
                    shareCatCouponView.setVisibility(View.VISIBLE);
                    catCouponNameText.setText(payShareUser.name);
                    // The icon loads asynchronously and becomes the number text's background when
                    // ready; the text itself is set right away below.
                    Glide.with(PayActivity.this).load(payShareUser.icon).asBitmap().into(new SimpleTarget<Bitmap>() {

                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            if (resource != null && shareCatCouponNumText != null) {
                                shareCatCouponNumText.setBackgroundDrawable(new BitmapDrawable(resource));
                            }
                        }
                    });
                    shareCatCouponNumText.setText(String.valueOf(payShareUser.pextra) + payShareUser.unit);
                    String endTime = getString(R.string.pay_share_end_time, formatDate(payShareUser.endTime * 1000L, "yyyy.MM.dd"));
                    shareEndTimeText.setText(endTime);
                    updateShareCatCoupon(payShareUser);
                } else if (payShareUser.type == 1) {
                    fansShareMode = true;
                    shareFansView.setVisibility(View.VISIBLE);
                    SpannableStringBuilder fansInfoBuilder = new SpannableStringBuilder();
                    ColorSpanUtils.appendColoredText(fansInfoBuilder, getString(R.string.pay_share_pay),
                            Color.parseColor("#333333"));
                    ColorSpanUtils.appendColoredText(fansInfoBuilder, String.valueOf(payShareUser.plow) + payShareUser.unit,
                            Color.parseColor("#FFAD00"));
                    ColorSpanUtils.appendColoredText(fansInfoBuilder, getString(R.string.pay_share_give_fans),
                            Color.parseColor("#333333"));
                    shareFansInfoText.setText(fansInfoBuilder);
                    ImageHelper.loadPlainImage(fansImageView,
                            R.drawable.icon_default_fans,
                            R.drawable.icon_default_fans, payShareUser.icon);
                    fansNameText.setText(payShareUser.name);
                    String endTime = getString(R.string.pay_share_end_time, formatDate(payShareUser.endTime * 1000L, "yyyy.MM.dd"));
                    fansEndTimeText.setText(endTime);
                }
            } catch (Exception e) {
            }
        } else {
            shareCatCouponView.setVisibility(View.GONE);
            shareFansView.setVisibility(View.GONE);
        }
    }

    /**
     * Formats an epoch-millisecond time with SimpleDateFormat in the device's default time zone
     * and locale.
     */
    public static String formatDate(long millionSeconds, String dateFormat) {
        SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millionSeconds);
        Date d = c.getTime();
        return sdf.format(d);
    }

    /**
     * Asks the presenter's searchGift about the order; called from the share dialog's click
     * listener when an order id is known.
     */
    public void payOrder(String orderId) {
        ((PayContract.BasePresenter) getPresenter()).searchGift(orderId);
    }

    /**
     * Packet handler for the WK message service: accept passes only type 1003 packets and parse
     * turns those into OrderResult objects; onMessage acts only on data that is an OrderResult.
     */
    @Override
    public WKPacketHandler createPacketHandler() {
        return new WKPacketHandler() {
            @Override
            public boolean accept(WKNoticeMessagePacket packet) {
                return packet.type == 1003;
            }

            @Override
            public WKNoticeData parse(WKNoticeMessagePacket packet) {
                WKNoticeData noticeData = null;
                // Only type 1003 builds data; any other type returns null, though accept already
                // filters those out.
                switch (packet.type) {
                    case 1003:
                        noticeData = new OrderResult();
                        noticeData.parseData(packet.data);
                        break;
                    default:
                        break;
                }
                return noticeData;
            }
        };
    }

    /**
     * Opens the share dialog for an order result only when runtime flag 3 is on, a share config
     * has arrived and no share dialog is open. The share text comes from replacing replaceNum in
     * levelIntro with the order's bambooNum. prepareRecharge runs for each such order result while
     * the flag is on and the config is set, even when a dialog is already showing.
     */
    @Override
    public void onMessage(WukongMessage message) {
        if (message.data instanceof OrderResult) {
            if (pandaApp.getRuntimeConfigService().getBoolean(3, false)) {
                final OrderResult noticeMessage = (OrderResult) message.data;
                if (shareConfig == null) {
                    return;
                }
                String orderId = noticeMessage.orderId;
                final String url = noticeMessage.h5Url;
                if (catCouponShareDialog == null) {
                    this.orderId = orderId;
                    shareChannel = ShareDialog.SHARE_CHANNEL.INVALIDATE;
                    // Writes extraText into the kept shareConfig object before the dialog is built
                    // from it, so each new dialog uses the latest order's bambooNum.
                    shareConfig.main.extraText = shareConfig.main.levelIntro.replace(shareConfig.main.replaceNum, noticeMessage.bambooNum);
                    catCouponShareDialog = new PayShareDialog(this, shareConfig, orderId, url);
                    catCouponShareDialog.setShareCallback(shareListener);
                    catCouponShareDialog.show();
                    // Dismissal clears the channel and the dialog field, so the next order result
                    // can open a new dialog.
                    catCouponShareDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            shareChannel = ShareDialog.SHARE_CHANNEL.INVALIDATE;
                            catCouponShareDialog = null;
                        }
                    });
                    //点击分享上报
                    catCouponShareDialog.setClickListener(new PayShareDialog.ShareClickListener() {
                        @Override
                        public void onClick(int channel) {
                            // The dialog's own shareChannel is copied so the QQ callback or the
                            // third-party share event can tell which channel the share used; the
                            // gift lookup runs only when an order id is known.
                            shareChannel = catCouponShareDialog.shareChannel;
                            if (!TextUtils.isEmpty(PayActivity.this.orderId)) {
                                payOrder(PayActivity.this.orderId);
                            }
                            pandaApp.getStatisticService().reportEventWithType(pandaApp, "-1&orderid=" + PayActivity.this.orderId, "10186", "", String.valueOf(channel));
                        }
                    });
                    pandaApp.getStatisticService().reportEvent(pandaApp, "-1&orderid=" + this.orderId, "10183");
                }
                pandaApp.getAccountService().prepareRecharge();
            }
        }
    }

    /**
     * Connection changes of the message service need no action on this screen.
     */
    @Override
    public void onConnected() {

    }

    @Override
    public void onDisconnected() {

    }
}
