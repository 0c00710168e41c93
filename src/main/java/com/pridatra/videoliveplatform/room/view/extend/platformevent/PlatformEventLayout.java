/*
 * A live-room overlay panel that shows a host's event standing (stage, rank, score, distance to
 * the rank ahead, a countdown) and the viewer's two prop counts, and lets the viewer use either
 * prop by tapping its icon. Taps push requests into one of three publish subjects. Each subject is
 * switch-mapped onto a service call run on the IO scheduler, and results come back on the main
 * thread to handlers that rebind views or show an in-panel toast. The pipelines exist only while
 * the view is attached, so a request pushed while detached reaches no subscriber and is dropped.
 * The cardInfo field is the shared model: bindCardInfo replaces it, while updateCardChange and the
 * send handlers patch its fields in place.
 */
package com.pridatra.videoliveplatform.room.view.extend.platformevent;

import android.content.Context;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.model.room.CjCardChangeInfo;
import com.pridatra.videoliveplatform.model.room.CjCardInfo;
import com.pridatra.videoliveplatform.model.room.CjCardSendPropInfo;
import com.pridatra.videoliveplatform.model.room.EnterRoomState;
import com.pridatra.videoliveplatform.room.view.LiveRoomLayout;
import com.pridatra.videoliveplatform.room.view.extend.platformevent.network.request.CjCardInfoRequest;
import com.pridatra.videoliveplatform.room.view.extend.platformevent.network.request.CjPropUseRequest;
import com.pridatra.videoliveplatform.room.view.extend.platformevent.network.fetcher.CjCardService;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;

import rx.functions.Func1;
import rx.Subscriber;

import tv.panda.core.data.fetcher.FetcherResponse;
import tv.panda.utils.ToastUtil;
import tv.panda.videoliveplatform.AppServices;
import tv.panda.videoliveplatform.api.PlayerService;

/**
 * Implements OnClickListener itself, so the close, card and prestige views share one onClick that
 * dispatches by view id.
 */
public class PlatformEventLayout extends FrameLayout implements View.OnClickListener {

    /**
     * The application context is cast to AppServices, so initViews throws ClassCastException if
     * the application does not implement that type.
     */
    private AppServices app;
    private CjCardService platformEventModel;

    private PlayerService accountService;
    private EnterRoomState roomState = new EnterRoomState("0");

    private View rootView;
    private View toastView;
    private ImageView closeButton;
    private ImageView mileageIcon;
    private TextView campText;
    private TextView stageText;
    private TextView remainingTimeTitle;
    private TextView remainingTimeText;
    private TextView statusText;
    private TextView hostRankTitle;
    private TextView hostRankText;
    private TextView mileageText;
    private TextView frontMileageText;
    private TextView cardText;
    private ImageView cardIcon;
    private TextView prestigeText;
    private ImageView prestigeIcon;
    private TextView toastTitleText;
    private TextView toastInfoText;

    private LiveRoomLayout.RoomEventListener eventListener;

    /**
     * Holds the three pipelines built in subscribe(). clear() on detach unsubscribes them but
     * leaves the composite usable, so a later attach can add fresh ones.
     */
    private rx.subscriptions.CompositeSubscription subscriptions = new rx.subscriptions.CompositeSubscription();
    /**
     * A PublishSubject forwards only to current subscribers, so a request sent before subscribe()
     * runs is lost.
     */
    private final rx.subjects.PublishSubject<CjCardInfoRequest> cardInfoSubject = rx.subjects.PublishSubject.create();
    /**
     * Card and prestige requests use separate subjects, so a tap on one never makes switchMap drop
     * a pending reply for the other.
     */
    private final rx.subjects.PublishSubject<CjPropUseRequest> cardSendSubject = rx.subjects.PublishSubject.create();
    private final rx.subjects.PublishSubject<CjPropUseRequest> prestigeSendSubject = rx.subjects.PublishSubject.create();

    /**
     * Drives the remaining-time text. At most one runs at a time, because every place that creates
     * one cancels the previous one first.
     */
    private TextCountDownTimer remainingTimer;
    /**
     * Hides the in-panel toast view when it finishes, and is replaced on each new toast.
     */
    private ViewHideTimer toastTimer;
    private CjCardInfo cardInfo = new CjCardInfo();
    /**
     * Seconds the in-panel toast stays up; startToastTimer turns this into 2000 ms.
     */
    private int toastSeconds = 2;

    public PlatformEventLayout(@NonNull Context context) {
        super(context);
        initViews();
    }

    public PlatformEventLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public PlatformEventLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Shared by all three constructors: inflates the layout into this FrameLayout, caches each
     * child view and wires the three clickable ones. Inflation must come before the findViewById
     * calls, or every lookup would return null.
     */
    private void initViews() {
        app = (AppServices) getContext().getApplicationContext();
        accountService = app.getAccountService();
        inflate(getContext(), R.layout.room_layout_platform_layout, this);
        closeButton = (ImageView) findViewById(R.id.iv_chinajoy_close);
        closeButton.setOnClickListener(this);
        rootView = findViewById(R.id.view_chinajoy_root);
        toastView = findViewById(R.id.view_common_toast);
        mileageIcon = (ImageView) findViewById(R.id.iv_double_mileage);
        campText = (TextView) findViewById(R.id.txt_chinajoy_camp);
        stageText = (TextView) findViewById(R.id.txt_chinajoy_stage);
        remainingTimeTitle = (TextView) findViewById(R.id.txt_chinajoy_remaining_time_title);
        remainingTimeText = (TextView) findViewById(R.id.txt_chinajoy_remaining_time);
        statusText = (TextView) findViewById(R.id.txt_chinajoy_status_describe);
        hostRankTitle = (TextView) findViewById(R.id.txt_chinajoy_host_rank_title);
        hostRankText = (TextView) findViewById(R.id.txt_chinajoy_host_rank);
        mileageText = (TextView) findViewById(R.id.txt_chinajoy_mileage_value);
        frontMileageText = (TextView) findViewById(R.id.txt_chinajoy_distance_front_mileage);
        cardText = (TextView) findViewById(R.id.txt_card);
        cardIcon = (ImageView) findViewById(R.id.iv_card);
        cardIcon.setOnClickListener(this);
        prestigeText = (TextView) findViewById(R.id.txt_prestige);
        prestigeIcon = (ImageView) findViewById(R.id.iv_prestige);
        prestigeIcon.setOnClickListener(this);
        toastTitleText = (TextView) findViewById(R.id.view_common_toast_title);
        toastInfoText = (TextView) findViewById(R.id.view_common_toast_info);

        // The service is built from the same application object that supplies the account service.
        platformEventModel = new CjCardService(app);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Pipelines are rebuilt on every attach, which pairs with the clear() in
        // onDetachedFromWindow.
        subscribe();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unsubscribing first stops any in-flight reply from touching views after detach. The
        // timers are cancelled next because a CountDownTimer keeps posting to its handler whatever
        // the view's window state.
        unsubscribe();
        if(remainingTimer != null) {
            remainingTimer.cancel();
            remainingTimer = null;
        }
        if(toastTimer != null) {
            toastTimer.cancel();
            toastTimer = null;
        }
        super.onDetachedFromWindow();
    }

    /**
     * The listener is read only by handleCardClick, when the tapped count is zero or less.
     */
    public void setLiveRoomEventListener(LiveRoomLayout.RoomEventListener listener) {
        this.eventListener = listener;
    }

    /**
     * Returns true only when the panel was visible and is now hidden, so a caller can tell whether
     * the call changed anything; a second call returns false. Both timers are stopped and nulled,
     * so the next bindCardInfo starts the countdown fresh.
     */
    public boolean hideLayout() {
        boolean isHide = false;
        if(rootView.getVisibility() == VISIBLE) {
            rootView.setVisibility(GONE);
            if(remainingTimer != null) {
                remainingTimer.cancel();
                remainingTimer = null;
            }
            if(toastTimer != null) {
                toastTimer.cancel();
                toastTimer = null;
            }
            isHide = true;
        }
        return isHide;
    }

    private void subscribe() {
        // All three pipelines share one shape: subject, then switchMap to a service call on the IO
        // scheduler wrapped by resumeOnError, then observeOn the main thread, then a subscriber
        // that updates views. switchMap unsubscribes from the previous inner call when a new
        // request arrives, so only the latest request's reply is handled.
        subscriptions.add(cardInfoSubject.switchMap(new Func1() {
            @Override
            public Object call(Object cardInfoRequest) {
                return fetchCardInfo((CjCardInfoRequest) cardInfoRequest);
            }

            rx.Observable<FetcherResponse<CjCardInfo>> fetchCardInfo(CjCardInfoRequest cardInfoRequest) {
                // false makes a failure show a system toast rather than the in-panel toast view.
                return resumeOnError(platformEventModel.fetchCjCardInfo(cardInfoRequest).subscribeOn(rx.schedulers.Schedulers.io()), false);
            }
        })
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Subscriber() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(Object o) {
                        handleCardInfo((FetcherResponse<CjCardInfo>) o);
                    }

                    // Binds only when errno is 0 and data is present. Any other reply shows a
                    // system toast: the server errmsg when canShowErrorTips() returns true and
                    // errmsg is non-empty, otherwise the generic error string.
                    void handleCardInfo(FetcherResponse<CjCardInfo> resData) {
                        if(resData.data != null && resData.errno == 0) {
                            CjCardInfo cardInfo = resData.data;

                            if(cardInfo != null) {
                                bindCardInfo(cardInfo);
                            }
                        } else if(resData.canShowErrorTips()) {
                            if(!TextUtils.isEmpty(resData.errmsg)) {
                                ToastUtil.show(getContext(), resData.errmsg);
                            } else {
                                ToastUtil.show(getContext(), getResources().getString(R.string.chinajoy_common_toast_error));
                            }
                        } else {
                            ToastUtil.show(getContext(), getResources().getString(R.string.chinajoy_common_toast_error));
                        }
                    }
                }));

        subscriptions.add(cardSendSubject.switchMap(new Func1() {
            @Override
            public Object call(Object propUseRequest) {
                return fetchCardSendProp((CjPropUseRequest) propUseRequest);
            }

            rx.Observable<FetcherResponse<CjCardSendPropInfo>> fetchCardSendProp(CjPropUseRequest propUseRequest) {
                // true routes failures to the in-panel toast view, which showErrorToast makes
                // visible.
                return resumeOnError(platformEventModel.useCjProp(propUseRequest).subscribeOn(rx.schedulers.Schedulers.io()), true);
            }
        })
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Subscriber() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        showErrorToast(getResources().getString(R.string.chinajoy_common_toast_error));
                    }

                    @Override
                    public void onNext(Object o) {
                        handleSendPropResult((FetcherResponse<CjCardSendPropInfo>) o);
                    }

                    // Counts are copied from any reply that carries data, even when errno is
                    // nonzero, so the labels and icons follow the server's counts after a failed
                    // use. The model is patched before the labels are redrawn, so the next tap
                    // reads the new counts. The toast is then picked by errno: 0 gives the card
                    // success toast, anything else an error toast with errmsg or the generic
                    // string.
                    void handleSendPropResult(FetcherResponse<CjCardSendPropInfo> propData) {
                        if(propData.data != null) {
                            CjCardSendPropInfo propInfo = propData.data;
                            cardInfo.uinfo.card = propInfo.card;
                            cardInfo.uinfo.prestige = propInfo.prestige;
                            showCardNumber(cardInfo.uinfo.card, getResources().getString(R.string.chinajoy_card), cardText, cardIcon);
                            showCardNumber(cardInfo.uinfo.prestige, getResources().getString(R.string.chinajoy_prestige), prestigeText, prestigeIcon);
                        }
                        if(propData.errno == 0) {
                            showCardToast();
                        } else if(propData.canShowErrorTips()) {
                            if(!TextUtils.isEmpty(propData.errmsg)) {
                                showErrorToast(propData.errmsg);
                            } else {
                                showErrorToast(getResources().getString(R.string.chinajoy_common_toast_error));
                            }
                        } else {
                            showErrorToast(getResources().getString(R.string.chinajoy_common_toast_error));
                        }
                    }
                }));

        subscriptions.add(prestigeSendSubject.switchMap(new Func1() {
            @Override
            public Object call(Object propUseRequest) {
                return fetchPrestigeSendProp((CjPropUseRequest) propUseRequest);
            }

            rx.Observable<FetcherResponse<CjCardSendPropInfo>> fetchPrestigeSendProp(CjPropUseRequest propUseRequest) {
                return resumeOnError(platformEventModel.useCjProp(propUseRequest).subscribeOn(rx.schedulers.Schedulers.io()), true);
            }
        })
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Subscriber() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        showErrorToast(getResources().getString(R.string.chinajoy_common_toast_error));
                    }

                    @Override
                    public void onNext(Object o) {
                        handleSendPropResult((FetcherResponse<CjCardSendPropInfo>) o);
                    }

                    // Same handling as the card reply except that success shows the prestige
                    // toast. Both replies refresh both counts because the response carries both.
                    void handleSendPropResult(FetcherResponse<CjCardSendPropInfo> propData) {
                        if(propData.data != null) {
                            CjCardSendPropInfo propInfo = propData.data;
                            cardInfo.uinfo.card = propInfo.card;
                            cardInfo.uinfo.prestige = propInfo.prestige;
                            showCardNumber(cardInfo.uinfo.card, getResources().getString(R.string.chinajoy_card), cardText, cardIcon);
                            showCardNumber(cardInfo.uinfo.prestige, getResources().getString(R.string.chinajoy_prestige), prestigeText, prestigeIcon);
                        }
                        if(propData.errno == 0) {
                            showPrestigeToast();
                        } else if(propData.canShowErrorTips()) {
                            if(!TextUtils.isEmpty(propData.errmsg)) {
                                showErrorToast(propData.errmsg);
                            } else {
                                showErrorToast(getResources().getString(R.string.chinajoy_common_toast_error));
                            }
                        } else {
                            showErrorToast(getResources().getString(R.string.chinajoy_common_toast_error));
                        }
                    }
                }));
    }

    /**
     * clear() is used rather than unsubscribe() on the composite: in RxJava 1 an unsubscribed
     * composite at once unsubscribes anything added later, which would break the next attach's
     * subscribe().
     */
    private void unsubscribe() {
        subscriptions.clear();
    }

    /**
     * Turns a failed inner call into an empty Observable after showing the generic error, so the
     * error never reaches the outer switchMap. Without this, the first failure would end that
     * pipeline and later taps would go unanswered until the next attach. observeOn comes before
     * onErrorResumeNext so the toast code runs on the main thread. Because empty completes with no
     * items, the outer subscriber's onNext is not called for a failed request.
     */
    private <T> rx.Observable<T> resumeOnError(rx.Observable<T> source, final boolean panelToast) {
        return source.observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .onErrorResumeNext(new Func1<Throwable, rx.Observable<T>>() {
                    @Override
                    public rx.Observable<T> call(Throwable e) {
                        String error = getResources().getString(R.string.chinajoy_common_toast_error);
                        if(panelToast) {
                            showErrorToast(error);
                        } else {
                            ToastUtil.show(getContext(), error);
                        }
                        return rx.Observable.<T>empty();
                    }
                });
    }

    private void getCjCardInfo() {
        cardInfoSubject.onNext(new CjCardInfoRequest(String.valueOf(roomState.mInfoExtend.hostInfo.rid), String.valueOf(accountService.getUserInfo().rid)));
    }

    private void requestCardSend() {
        // The host rid is read through roomState.mInfoExtend.hostInfo, and the type string matches
        // the one handleCardClick tests for this icon.
        cardSendSubject.onNext(new CjPropUseRequest(String.valueOf(roomState.mInfoExtend.hostInfo.rid), "card"));
    }

    private void requestPrestigeSend() {
        prestigeSendSubject.onNext(new CjPropUseRequest(String.valueOf(roomState.mInfoExtend.hostInfo.rid), "prestige"));
    }

    /**
     * Applies a pushed change to the current model without refetching. It copies six host fields,
     * re-picks the background for status 5, and refreshes rank, score and distance. Stage text,
     * status text and prop counts keep their earlier values.
     */
    public void updateCardChange(CjCardChangeInfo changeInfo) {
        cardInfo.hinfo.score = changeInfo.score;
        cardInfo.hinfo.prev_score = changeInfo.prev_score;
        cardInfo.hinfo.rank_s = changeInfo.rank_s;
        cardInfo.hinfo.rank_n = changeInfo.rank_n;
        cardInfo.hinfo.duration = changeInfo.duration;
        cardInfo.hinfo.status = changeInfo.status;

        if(5 == changeInfo.status) {
            mileageIcon.setVisibility(VISIBLE);
            rootView.setBackgroundResource(R.drawable.chinajoy_dlg_mileage_bg);
        } else {
            mileageIcon.setVisibility(GONE);
            rootView.setBackgroundResource(R.drawable.chinajoy_dlg_bg);
        }

        updateRank(cardInfo);
        updateScore(cardInfo);
        updateDistance(cardInfo);

        if(remainingTimer != null) {
            // The countdown restarts only when one is running and has drifted more than 3 s from
            // the pushed duration. Example: duration 60 gives 60000 ms; a timer at 58500 differs
            // by 1500 and keeps running, while one at 56000 differs by 4000 and is replaced by a
            // new 60000 ms timer. With no running timer nothing is started here.
            if(Math.abs(changeInfo.duration * 1000L - remainingTimer.remainingMillis) > 3000) {
                remainingTimer.cancel();
                remainingTimer = null;
                remainingTimer = new TextCountDownTimer(remainingTimeText, changeInfo.duration * 1000L, 1000L);
                remainingTimer.start();
            }
        }
    }

    /**
     * Full rebind from a fetched model: shows the panel, hides any toast left from before, then
     * sets every field. The stage line and the status-or-countdown block each branch on
     * hinfo.status.
     */
    private void bindCardInfo(CjCardInfo info) {
        rootView.setVisibility(VISIBLE);
        cardInfo = info;
        toastView.setVisibility(View.GONE);

        if(5 == info.hinfo.status) {
            mileageIcon.setVisibility(VISIBLE);
            rootView.setBackgroundResource(R.drawable.chinajoy_dlg_mileage_bg);
        } else {
            mileageIcon.setVisibility(GONE);
            rootView.setBackgroundResource(R.drawable.chinajoy_dlg_bg);
        }

        campText.setText(info.hinfo.camp);
        // Statuses 2, 3 and 4 each use fixed resource text, and 3 also appends the next stage. Any
        // other status formats the stage number into the stage template.
        if(2 == info.hinfo.status) {
            stageText.setText(getResources().getString(R.string.chinajoy_host_eliminated));
        } else if (3 == info.hinfo.status) {
            String stageStr = getResources().getString(R.string.chinajoy_host_truce) + " | " + getResources().getString(R.string.chinajoy_host_next_stage) + " " + info.hinfo.stage;
            stageText.setText(stageStr);
        } else if (4 == info.hinfo.status) {
            stageText.setText(getResources().getString(R.string.chinajoy_host_Resurrection));
        } else {
            stageText.setText(String.format(getResources().getString(R.string.chinajoy_stage), info.hinfo.stage));
        }

        // Statuses 2 and 4 swap the countdown for a static status line: the stage for 2, the
        // server desc for 4. Every other status shows the countdown restarted from hinfo.duration
        // seconds, so 3600 runs for an hour and ticks each second.
        if(2 == info.hinfo.status) {
            statusText.setVisibility(VISIBLE);
            remainingTimeTitle.setVisibility(GONE);
            remainingTimeText.setVisibility(GONE);
            statusText.setText(getResources().getString(R.string.chinajoy_current_stage) + " " + info.hinfo.stage);
        } else if(4 == info.hinfo.status) {
            statusText.setVisibility(VISIBLE);
            remainingTimeTitle.setVisibility(GONE);
            remainingTimeText.setVisibility(GONE);
            statusText.setText(info.hinfo.desc);
        } else {
            statusText.setVisibility(GONE);
            remainingTimeTitle.setVisibility(VISIBLE);
            remainingTimeText.setVisibility(VISIBLE);
            if(remainingTimer != null) {
                remainingTimer.cancel();
                remainingTimer = null;
            }
            remainingTimer = new TextCountDownTimer(remainingTimeText, info.hinfo.duration * 1000L, 1000L);
            remainingTimer.start();
        }

        updateRank(info);
        updateScore(info);
        updateDistance(info);

        showCardNumber(info.uinfo.card, getResources().getString(R.string.chinajoy_card), cardText, cardIcon);
        showCardNumber(info.uinfo.prestige, getResources().getString(R.string.chinajoy_prestige), prestigeText, prestigeIcon);
    }

    /**
     * Status 2 uses a different rank title. A rank_n of 0 shows rank_s as given. Otherwise the
     * number gets the rank suffix string, so rank_n 3 shows 3 followed by that suffix.
     */
    private void updateRank(CjCardInfo info) {
        if(2 == info.hinfo.status) {
            hostRankTitle.setText(getResources().getString(R.string.chinajoy_host_best_rank));
        } else {
            hostRankTitle.setText(getResources().getString(R.string.chinajoy_host_current_rank));
        }
        if(0 == info.hinfo.rank_n) {
            hostRankText.setText(info.hinfo.rank_s);
        } else {
            hostRankText.setText(info.hinfo.rank_n + getResources().getString(R.string.chinajoy_host_rank));
        }
    }

    private void updateScore(CjCardInfo info) {
        // Goes through formatNumber, so a score of 123456 shows as 12 plus the suffix character.
        mileageText.setText(formatNumber(info.hinfo.score));
    }

    /**
     * The view is hidden first and shown again only when status is not 2 and rank_n is not 1. A
     * prev_score of 0 shows a fixed text. Otherwise the head text, the formatted prev_score and
     * the tail text are joined, with the number in its own color.
     */
    private void updateDistance(CjCardInfo info) {
        frontMileageText.setVisibility(GONE);
        // The empty branch leaves the view hidden from the line above.
        if(2 == info.hinfo.status || 1 == info.hinfo.rank_n) {

        } else {
            frontMileageText.setVisibility(VISIBLE);
            if(0 == info.hinfo.prev_score) {
                frontMileageText.setText(getResources().getString(R.string.chinajoy_distance_mileage_same));
            } else {
                SpannableStringBuilder builder = new SpannableStringBuilder();
                String strhead = getResources().getString(R.string.chinajoy_distance_front_mileage_head) + " ";
                SpannableString startSpan = new SpannableString(strhead);
                startSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#FFFFFF")),0 , strhead.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.append(startSpan);

                String number = formatNumber(info.hinfo.prev_score);
                SpannableString middleSpan = new SpannableString(String.valueOf(number));
                middleSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#00F7FC")),0 , String.valueOf(number).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.append(middleSpan);

                String strend = " " + getResources().getString(R.string.chinajoy_distance_front_mileage_end);
                SpannableString endSpan = new SpannableString(strend);
                endSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#FFFFFF")),0 , strend.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.append(endSpan);

                frontMileageText.setText(builder);
            }
        }
    }

    /**
     * Builds the count, a number label and the type name, with the count and the type in one color
     * and the label in white. The send drawable is chosen when the count is positive, the other
     * drawable at zero or below. handleCardClick uses the same test, so the icon matches what a
     * tap will do.
     */
    private void showCardNumber(long cardnumber, String type, TextView textView, ImageView imageView) {
        String strnumber = formatNumber(cardnumber);
        SpannableStringBuilder builder = new SpannableStringBuilder();
        strnumber += " ";
        SpannableString startSpan = new SpannableString(strnumber);
        startSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#FFDD00")),0 , strnumber.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append(startSpan);

        String middle = getResources().getString(R.string.chinajoy_number);
        SpannableString middleSpan = new SpannableString(middle);
        middleSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#FFFFFF")),0 , middle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append(middleSpan);

        String endText = " " + type;
        SpannableString endSpan = new SpannableString(endText);
        endSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#FFDD00")),0, endText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append(endSpan);

        textView.setText(builder);
        if(cardnumber > 0) {
            imageView.setImageResource(R.drawable.iv_privilege_card_send);
        } else {
            imageView.setImageResource(R.drawable.iv_privilege_card_btain);
        }
    }

    @Override
    public void onClick(View view) {
        // Only the three views wired in initViews use this listener.
        int btnId = view.getId();
        switch (btnId) {
            case R.id.iv_chinajoy_close:
                hideLayout();
                break;
            case R.id.iv_card:
                handleCardClick("card", cardInfo.uinfo.card);
                break;
            case R.id.iv_prestige:
                handleCardClick("prestige", cardInfo.uinfo.prestige);
                break;
        }
    }

    /**
     * With a positive count, a tap sends a use request through the matching subject; a type other
     * than the two literals does nothing. With zero or fewer, the room listener is asked to select
     * a tab and the panel hides. With no listener set, that tap does nothing at all.
     */
    private void handleCardClick(String type, long cardnumber) {
        if(cardnumber > 0) {
            if(type.equals("card")) {
                requestCardSend();
            } else if(type.equals("prestige")) {
                requestPrestigeSend();
            }
        } else {
            if(eventListener != null) {
                eventListener.onTabSelected("chinajoy");
                hideLayout();
            }
        }
    }

    /**
     * In-panel error toast with a fixed title and the given message, hidden after toastSeconds.
     */
    private void showErrorToast(String error) {
        toastView.setVisibility(View.VISIBLE);
        toastTitleText.setText(getResources().getString(R.string.chinajoy_send_error));
        toastInfoText.setText(error);
        startToastTimer();
    }

    /**
     * Success toast for a card: three resource strings joined, with the middle one in a
     * contrasting color.
     */
    private void showCardToast() {
        toastView.setVisibility(View.VISIBLE);
        toastTitleText.setText(getResources().getString(R.string.chinajoy_common_toast_title_card));
        SpannableStringBuilder builder = new SpannableStringBuilder();
        String strhead = getResources().getString(R.string.chinajoy_common_toast_card_info_head);
        SpannableString startSpan = new SpannableString(strhead);
        startSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#999999")),0 , strhead.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append(startSpan);

        String middle = getResources().getString(R.string.chinajoy_common_toast_card_info_middle);
        SpannableString middleSpan = new SpannableString(middle);
        middleSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#D2800C")),0 , middle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append(middleSpan);

        String strend = getResources().getString(R.string.chinajoy_common_toast_card_info_end);
        SpannableString endSpan = new SpannableString(strend);
        endSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#999999")),0 , strend.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append(endSpan);

        toastInfoText.setText(builder);
        startToastTimer();
    }

    /**
     * Success toast for prestige: resource text followed by a literal " +1" in the accent color.
     */
    private void showPrestigeToast() {
        toastView.setVisibility(View.VISIBLE);
        toastTitleText.setText(getResources().getString(R.string.chinajoy_common_toast_title_prestige));
        SpannableStringBuilder builder = new SpannableStringBuilder();
        String strhead = getResources().getString(R.string.chinajoy_common_toast_prestige_info);
        SpannableString startSpan = new SpannableString(strhead);
        startSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#999999")),0 , strhead.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append(startSpan);

        SpannableString endSpan = new SpannableString(" +1");
        endSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#D2800C")),0 , endSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append(endSpan);

        toastInfoText.setText(builder);
        startToastTimer();
    }

    private void startToastTimer() {
        // Cancelling the old timer first gives each new toast the full 2000 ms. Otherwise an
        // earlier timer could hide a toast that had just appeared.
        if(toastTimer != null) {
            toastTimer.cancel();
            toastTimer = null;
        }
        toastTimer = new ViewHideTimer(toastView, toastSeconds * 1000, 1000L);
        toastTimer.start();
    }

    /**
     * Counts down and shows the remaining time in the given text view.
     */
    public class TextCountDownTimer extends CountDownTimer {

        /**
         * A weak reference keeps the timer from holding the text view. Once the view is collected,
         * ticks keep running but write nothing.
         */
        public WeakReference<TextView> textRef;
        /**
         * Last value from onTick, or 0 after onFinish; updateCardChange compares against it to
         * detect drift. It stays 0 until the first tick arrives.
         */
        public long remainingMillis;

        public TextCountDownTimer(TextView text, long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            this.textRef = new WeakReference<TextView>(text);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            remainingMillis = millisUntilFinished;
            if(textRef != null && textRef.get() != null){
                textRef.get().setText(formatDuration(millisUntilFinished));
            }
        }

        @Override
        public void onFinish() {
            remainingMillis = 0;
            if(textRef != null && textRef.get() != null){
                textRef.get().setText(formatDuration(0));
            }
        }
    }

    /**
     * Waits out its duration and then hides the view. onTick does nothing, so only the finish has
     * an effect.
     */
    public class ViewHideTimer extends CountDownTimer {
        public WeakReference<View> viewRef;

        public ViewHideTimer(View view, long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            this.viewRef = new WeakReference<View>(view);
        }

        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
            if (viewRef != null && viewRef.get() != null){
                try {
                    viewRef.get().setVisibility(View.GONE);
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Splits milliseconds into days, hours, minutes and seconds, pads each part below 10 with a
     * leading zero, and follows each with its unit string. Example: 90061000 ms gives 1 day, 1
     * hour, 1 minute and 1 second, shown as 01, 01, 01 and 01 with their units. At 100 days or
     * more the day part has three digits.
     */
    public String formatDuration(long duration) {
        long days = duration/86400000;
        String strdays = "";
        if(10 > days) {
            strdays = "0" + String.valueOf(days) ;
        }else {
            strdays = String.valueOf(days);
        }

        // Each part takes the remainder below the next larger unit before dividing, so for
        // non-negative input hours stay in 0-23 and minutes and seconds in 0-59.
        long hours = duration% 86400000 / 3600000;
        String strhours = "";
        if(10 > hours) {
            strhours = "0" + String.valueOf(hours) ;
        }else {
            strhours = String.valueOf(hours) ;
        }

        long minutes = duration% 3600000 / 60000;
        String strminutes = "";
        if(10 > minutes) {
            strminutes = "0" + String.valueOf(minutes) ;
        }else {
            strminutes = String.valueOf(minutes) ;
        }

        long seconds = duration% 60000 / 1000;
        String strseconds = "";
        if(10 > seconds) {
            strseconds = "0" + String.valueOf(seconds) ;
        }else {
            strseconds = String.valueOf(seconds) ;
        }
        return strdays + getResources().getString(R.string.time_unit_days) + strhours
                + getResources().getString(R.string.time_unit_hours) + strminutes +
                getResources().getString(R.string.time_unit_minutes)+ strseconds +
                getResources().getString(R.string.time_unit_seconds);
    }

    /**
     * Values below 10000 print as plain digits. From 10000 up, the value is divided by 10000,
     * rounded to a whole number by DecimalFormat's default half-even rounding, and given the
     * suffix character. So 9999 stays 9999, 15000 gives 2, 25000 also gives 2 and 123456 gives 12,
     * each with the suffix.
     */
    private String formatNumber(long mile) {
        String strnumber = "";
        if(mile >= 10000) {
            DecimalFormat format = new DecimalFormat("##0");
            strnumber = format.format(mile / 10000.0) + "万";
        } else {
            strnumber += mile;
        }
        return strnumber;
    }
}
