/*
 * Runs the player's side of a remote grab game inside a live room: it keeps the room's queue list,
 * reacts to room chat events, drives the game socket and forwards the results to the presenter. A
 * chat "startGame" or "gameContinue" event for the current user calls fetchGameUrl,
 * onUfoUrlFetched then opens a UfoGame socket, and UfoWebSocketListener handles the socket's
 * Ready, Coin and Result messages. The coin is only inserted once both the insert response and the
 * socket's Ready message have arrived. State is shared through ufoState (written only in
 * onAttachedToWindow and updateState), dollState, remainingCount, readyData, coinData and the
 * current ufoGameController. setLiveRoomEventListener should be called before the view is
 * attached, because attaching reads the room id and game type from that listener.
 */
package com.pridatra.videoliveplatform.ufo.view.layout;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.LayoutRes;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.util.LiveRoomNavigator;
import com.pridatra.videoliveplatform.model.room.EnterRoomState;
import com.pridatra.videoliveplatform.ufo.contract.BasicControlLayout2;
import com.pridatra.videoliveplatform.ufo.contract.BasicControlLayout2.Presenter;
import com.pridatra.videoliveplatform.ufo.data.UfoCommand;
import com.pridatra.videoliveplatform.ufo.data.net.request.JoinRoomRequest;
import com.pridatra.videoliveplatform.ufo.data.net.request.ReportRequest;
import com.pridatra.videoliveplatform.ufo.data.net.request.SelectNumberRequest;
import com.pridatra.videoliveplatform.ufo.data.net.request.SettleRequest;
import com.pridatra.videoliveplatform.ufo.data.model.CoinData;
import com.pridatra.videoliveplatform.ufo.data.model.HintData;
import com.pridatra.videoliveplatform.ufo.data.model.ProfileResponse;
import com.pridatra.videoliveplatform.ufo.data.model.ReadyData;
import com.pridatra.videoliveplatform.ufo.data.model.ReportEvent;
import com.pridatra.videoliveplatform.ufo.data.model.RewardExtra;
import com.pridatra.videoliveplatform.ufo.data.model.RoomCardList;
import com.pridatra.videoliveplatform.ufo.data.model.StringResponse;
import com.pridatra.videoliveplatform.ufo.data.model.WsMessage;
import com.pridatra.videoliveplatform.ufo.data.model.WsStatus;
import com.pridatra.videoliveplatform.ufo.data.model.WsUrlResponse;
import com.pridatra.videoliveplatform.ufo.presenter.UfoPresenter;
import com.pridatra.videoliveplatform.ufo.socket.UfoGame;
import com.pridatra.videoliveplatform.ufo.socket.UfoGameDefaults;
import com.pridatra.videoliveplatform.ufo.socket.UfoGameListener;
import com.pridatra.videoliveplatform.ufo.view.dialog.BuyDialog;
import com.pridatra.videoliveplatform.ufo.view.dialog.HintDialog;
import com.pridatra.videoliveplatform.ufo.view.dialog.PriceDialog;
import com.pridatra.videoliveplatform.ufo.view.dialog.StatDialogHelper;

import okhttp3.Response;
import okio.ByteString;

import tv.panda.account.activity.WebLoginActivity;
import tv.panda.core.data.fetcher.FetcherResponse;
import tv.panda.core.mvp.presenter.MvpPresenter;
import tv.panda.core.mvp.view.layout.MvpFrameLayout;
import tv.panda.dm.logic.entity.DMMessage;
import tv.panda.uikit.dialog.AlertDialog;
import tv.panda.utils.ToastUtil;
import tv.panda.videoliveplatform.VideoLiveApplication;
import tv.panda.videoliveplatform.api.PlayerService;

public class UfoControlLayout extends MvpFrameLayout
        implements
        BasicControlLayout2.BasicControlView {

    @Override
    public MvpPresenter createPresenter() {
        // appContext is assigned only in initView, so the presenter receives whatever that field
        // holds when this is called.
        return buildPresenter();


    }

    /**
     * Stays empty until onAttachedToWindow reads it from the live-room listener; every request and
     * the room filter in consumeSystemMessage use it.
     */
    protected String roomId = "";

    protected String ufoType = "";
    /**
     * A value of 0 counts as idle in the close and exit paths, which skip cleanup and reporting
     * when it is 0.
     */
    protected int ufoState;

    /**
     * -1 when idle or queued, 0 after a game starts, 1 after the insert request succeeds and 2
     * after the socket reports Coin; sendInsertCommand acts only on 1.
     */
    protected int dollState = -1;


    public UfoControlLayout(Context context) {
        super(context);
        // getLayoutResId is virtual, so a subclass override runs here before that subclass's own
        // field initializers.
        initView(getLayoutResId());
    }

    public UfoControlLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(getLayoutResId());
    }

    public UfoControlLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(getLayoutResId());
    }


    /**
     * Needs headerLayout and footerLayout to be found already, which is why initEventListeners
     * runs at the end of initView.
     */
    public void setControlEventListener(ControlEventListener listener) {
        controlListener = listener;
        headerLayout.setControlEventListener(listener);
        footerLayout.setControlEventListener(listener);
    }

    protected ControlEventListener controlListener;

    /**
     * The returned object is cast to Presenter at every call site, so an override must still
     * return a BasicControlLayout2.Presenter.
     */
    public BasicControlLayout2.Presenter buildPresenter() {
        return new UfoPresenter(appContext);
    }

    protected ReadyData readyData;

    protected UfoLiveRoomLayout.UfoLiveRoomEventListener liveRoomListener;


    protected BuyDialog dialog;
    protected PriceDialog priceDialog;
    protected HintDialog hintDialog;


    protected AlertDialog alertDialog;

    protected UfoHeaderLayout headerLayout;
    protected UfoFooterLayout footerLayout;

    public int getLayoutResId() {
        return R.layout.room_layout_control_ufo;
    }

    public void initView(@LayoutRes int resId) {
        // Created before anything else so refreshQueueUi and onShowBuyDialog always have a list;
        // onQueueListLoaded only ever replaces it with a non-null one.
        queueList = new RoomCardList();
        appContext = (VideoLiveApplication) getContext().getApplicationContext();
        roomManager = appContext.getAccountManager();
        inflate(getContext(), resId, this);
        footerLayout = (UfoFooterLayout) findViewById(R.id.layout_ufo_footer);
        headerLayout = (UfoHeaderLayout) findViewById(R.id.layout_ufo_header);

        // The click handler casts the context to Activity, so the layout must be inflated with an
        // Activity context.
        findViewById(R.id.btn_ufo_help).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LiveRoomNavigator.openWebDetailWithSwipe((Activity) getContext(), "https://docs.example/catch_doll_help.html",null,false);
            }
        });
        initEventListeners();
    }

    protected VideoLiveApplication appContext;
    protected PlayerService roomManager;

    protected UfoGame ufoGameController;

    /**
     * The socket listener is only created here, and it is attached later to each new UfoGame built
     * in onUfoUrlFetched.
     */
    protected void initEventListeners() {

        gameListener = new UfoWebSocketListener();

        setControlEventListener(new ControlListenerImpl());
    }

    protected UfoGameListener gameListener;


    protected CoinData coinData;
    protected EnterRoomState enterRoomState;

    /**
     * Logs socket traffic and converts socket events into state changes. Close, failure and wait
     * events end the game through onCloseGame and are reported with type "ws".
     */
    public class UfoWebSocketListener extends UfoGameListener {
        @Override
        public void onOpen(Response response) {
            super.onOpen(response);
            Log.d("wss", "onOpen: " + response.toString());
        }

        @Override
        public void onWsMessage(WsMessage message) {

            // A switch on a String throws when message.type is null; any type not listed here is
            // ignored.
            switch (message.type) {
                case "Ready":
                    // Stored so sendInsertCommand can proceed and so updateState(4) can pass
                    // readyData.time to the footer.
                    readyData = (ReadyData) message.data;
                    // If the insert response has not arrived yet this does nothing;
                    // onInsertResponse calls sendInsertCommand again later.
                    sendInsertCommand();
                    break;
                case "Wait":
                    onCloseGame(ufoType, roomId, false);
                    if (liveRoomListener != null) {
                        ReportEvent.ReportParams params = new ReportEvent.ReportParams("ws", "", "Wait");
                        liveRoomListener.applyUfoParams(params);
                    }
                    break;
                case "Error":
                    onCloseGame(ufoType, roomId, false);
                    if (liveRoomListener != null) {
                        ReportEvent.ReportParams params = new ReportEvent.ReportParams("ws", "", "Error");
                        liveRoomListener.applyUfoParams(params);
                    }
                    break;
                case "Coin":
                    // Kept until the result is settled, because its playId is needed by
                    // reportCoinResult and onReportEvent.
                    coinData = (CoinData) message.data;
                    setUfoState(4);
                    break;
                case "Result":
                    // Closes the socket before the result is handled; coinData survives the reset,
                    // so the settle below still has its playId.
                    resetGame();
                    // Unboxing requires a non-null Boolean payload.
                    final boolean caught = (Boolean) message.data;
                    ToastUtil.show(getContext(), caught ? R.string.ufo_result_toast_success : R.string.ufo_result_toast_failed);
                    // Clears coinData after settling, so a repeated Result message does not settle
                    // the same play twice.
                    reportCoinResult();
                    // remainingCount comes from the last startGame or gameContinue event. With
                    // remaining 1 this was the last try, so the quit-with-hint request goes out
                    // and the state returns to 0; with remaining 3 the state is left as is.
                    if (remainingCount <= 1) {
                        requestPopHint(true);
                        setUfoState(0);
                    }
                    break;
                case "State":
                    WsStatus wsStatus = (WsStatus) message.data;
                    // Only a "Play" state closes the game; any other state is ignored.
                    if (wsStatus != null && "Play".equals(wsStatus.state)) {
                        onCloseGame(ufoType, roomId, false);
                        if (liveRoomListener != null) {
                            ReportEvent.ReportParams params = new ReportEvent.ReportParams("ws", "", "Play");
                            liveRoomListener.applyUfoParams(params);
                        }
                    }
                    break;
            }
        }

        @Override
        public void onTextMessage(String text) {
            super.onTextMessage(text);
            Log.d("wss", "onMessage: " + text);
        }

        @Override
        public void onBytesMessage(ByteString bytes) {
            super.onBytesMessage(bytes);
            Log.d("wss", "onMessage: " + bytes.toString());
        }

        @Override
        public void onReconnect() {
            super.onReconnect();
            Log.d("wss", "onReconnect");


        }

        @Override
        public void onClosing(int code, String reason) {
            super.onClosing(code, reason);
            Log.d("wss", "onClosing: " + code);
            // Close codes on which the running game is abandoned and reported
            switch (code) {
                // Every other close code is only logged.
                case 4243:
                case 4342:
                case 4343:
                case 4344:
                case 4345:
                case 4346:
                case 4347:
                case 4348:
                case 4349:
                case 4350:
                    // Skipped when the game is already idle, so a close after a normal end is not
                    // reported.
                    if (ufoState != 0) {
                        onCloseGame(ufoType, roomId, false);
                        if (liveRoomListener != null) {
                            // The close code and reason are put into the report, unlike the other
                            // socket reports, which use an empty code.
                            ReportEvent.ReportParams params = new ReportEvent.ReportParams("ws", String.valueOf(code), reason);
                            liveRoomListener.applyUfoParams(params);
                        }
                    }
                    break;
            }
        }

        @Override
        public void onClosed(int code, String reason) {
            super.onClosed(code, reason);
            Log.d("wss", "onClosed: " + code);
        }

        @Override
        public void onFailure(Throwable t, Response response, boolean reconnect) {
            super.onFailure(t, response, reconnect);
            Log.d("wss", "onFailure: " + t.toString());
            // When reconnect is true the failure is only logged; the game is abandoned only once
            // no reconnect follows.
            if (!reconnect) {
                if (ufoState != 0) {
                    onCloseGame(ufoType, roomId, false);
                    if (liveRoomListener != null) {
                        ReportEvent.ReportParams params = new ReportEvent.ReportParams("ws", "", "onFailure");
                        liveRoomListener.applyUfoParams(params);
                    }
                }
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Without the listener, roomId and ufoType keep their previous values (empty at first),
        // and the queue request below uses them.
        if (liveRoomListener != null) {
            roomId = liveRoomListener.getRoomId();
            ufoType = liveRoomListener.getUfoType();
            ufoState = liveRoomListener.getState();
        }

        // The reply arrives in onQueueListLoaded.
        requestQueueState();


    }

    /**
     * The dialog is built once and reused; dismissAllDialogs clears it so it is rebuilt next time.
     * It is not shown while the activity is finishing.
     */
    protected void showHintDialog(boolean isContinue) {
        if (hintDialog == null) {
            hintDialog = HintDialog.create(getContext(), liveRoomListener
                    , controlListener);
        }
        if (!((Activity) getContext()).isFinishing()) {
            hintDialog.setContinue(isContinue);
            hintDialog.show();
        }
    }

    private void handleGameStart(RewardExtra ufoDMContent, boolean isContinue) {
        // Read before the state change so the Result handler sees the count for this round.
        remainingCount = ufoDMContent.game.remaining;
        setUfoState(2);

        ((Presenter) getPresenter()).fetchGameUrl(new JoinRoomRequest(ufoType, roomId));
        // isContinue is false for startGame and true for gameContinue.
        showHintDialog(isContinue);
    }

    // Inserts the coin once the insert request succeeded and the machine reported ready
    private void sendInsertCommand() {
        // dollState is 1 only after a successful insert response, and readyData is set only by a
        // Ready message. Both the Ready and the insert paths call here, so whichever arrives
        // second sends the command.
        if (1 == dollState && readyData != null && ufoGameController != null) {
            String coin = UfoCommand.createCommand("Insert");
            ufoGameController.send(coin);
        }
    }

    /**
     * A no-op when no Coin message has arrived since the last settle.
     */
    private void reportCoinResult() {
        if (coinData != null) {
            String playId = coinData.playId;
            ((Presenter) getPresenter()).settle(new SettleRequest(ufoType, roomId, playId));
            coinData = null;
        }
    }

    /**
     * Maps the requested state onto dollState and notifies the live-room listener; it does not
     * write ufoState itself. State 3 has no case, so dollState keeps its current value.
     */
    protected void setUfoState(int state) {
        switch (state) {
            case 0:
                dollState = -1;
                break;
            case 1:
                dollState = -1;
                break;
            case 2:
                dollState = 0;
                break;
            case 4:
                dollState = 2;
                break;
        }
        if (liveRoomListener != null) {
            liveRoomListener.onStateChanged(state);
        }
    }

    /**
     * With popHint true the hint variant of the quit request is sent; otherwise a plain quit is
     * sent.
     */
    protected void requestPopHint(boolean popHint) {
        if (popHint) {
            ((Presenter) getPresenter()).quitWithHint(new JoinRoomRequest(ufoType, roomId));
        } else {
            ((Presenter) getPresenter()).quit(new JoinRoomRequest(ufoType, roomId));
        }
    }


    protected RoomCardList queueList;

    protected void requestQueueState() {
        ((Presenter) getPresenter()).fetchQueueList(new JoinRoomRequest(ufoType, roomId));
    }


    /**
     * Volatile, so a value written by one thread is seen by the others.
     */
    protected volatile int remainingCount = 0;

    @Override
    public void onRoomStateChanged(EnterRoomState roomInfo, boolean firstLoad, boolean stateOnly) {
        this.enterRoomState = roomInfo;
        footerLayout.onRoomStateChanged(roomInfo, firstLoad, stateOnly);
        headerLayout.onRoomStateChanged(roomInfo, firstLoad, stateOnly);
    }

    @Override
    public void onFullscreenChanged(boolean isFullscreen) {

    }

    @Override
    public void setLiveRoomEventListener(UfoLiveRoomLayout.UfoLiveRoomEventListener listener) {
        this.liveRoomListener = listener;

        footerLayout.setLiveRoomEventListener(listener);
        headerLayout.setLiveRoomEventListener(listener);
    }

    /**
     * The buy dialog is refreshed only if it has been created; otherwise it gets the current cards
     * when created.
     */
    protected void refreshQueueUi() {
        headerLayout.setCardList(queueList);
        if (dialog != null) {
            dialog.setCards(queueList.cards);
        }
    }

    @Override
    public void onChatEvent(DMMessage message) {
        // Messages for other rooms are dropped before any parsing.
        if (consumeSystemMessage(message)) {
            return;
        }
        // Only this basic type and type pair carries the queue payload; the content is cast to
        // RewardExtra without a check.
        if (message.basicType == 10 && message.type == 3501) {
            RewardExtra ufoDMContent = (RewardExtra) message.data.content;

            switch (ufoDMContent.type) {
                case "enqueue":
                    queueList.enqueue(ufoDMContent.card);
                    refreshQueueUi();
                    // The card belongs to the current user when its rid equals the account's rid
                    // as a string; the state is set to 1 only if it is not 1 already.
                    if (ufoDMContent.card.rid.equals(String.valueOf(roomManager.getUserInfo().rid))
                            && 1 != ufoState) {

                        setUfoState(1);
                    }

                    break;
                case "outqueue":
                    queueList.dequeue(ufoDMContent.card);
                    refreshQueueUi();

                    // Removing the user's own card ends any running game, unless the state is
                    // already 0.
                    if (ufoDMContent.card.rid.equals(String.valueOf(roomManager.getUserInfo().rid))
                            && ufoState != 0) {
                        resetGame();
                        setUfoState(0);
                    }
                    break;
                case "startGame":
                    queueList.setPlaying(ufoDMContent.card);
                    refreshQueueUi();
                    if (ufoDMContent.card.rid.equals(String.valueOf(roomManager.getUserInfo().rid))) {
                        handleGameStart(ufoDMContent, false);
                    }
                    break;
                case "gameContinue":
                    // With remaining 0 the event is ignored completely, and the queue list is not
                    // updated either.
                    if (ufoDMContent.game.remaining > 0) {
                        queueList.setPlaying(ufoDMContent.card);
                        refreshQueueUi();
                        if (ufoDMContent.card.rid.equals(String.valueOf(roomManager.getUserInfo().rid))) {

                            handleGameStart(ufoDMContent, true);
                        }
                    }
                    break;
                // Accepted but not acted on.
                case "rewardNotice":

                    break;



            }
        }
    }

    // True when the message belongs to another room
    public boolean consumeSystemMessage(DMMessage message) {
        // While roomId is still empty, every message addressed to a non-empty room id is consumed.
        return !message.data.to.roomid.equals(roomId);
    }

    @Override
    public void setFullscreen(boolean isFullscreen) {
        footerLayout.setFullscreen(isFullscreen);

    }

    /**
     * The only writer of ufoState apart from onAttachedToWindow. It pushes the state to both
     * sub-layouts; state 4 also passes the play time from Ready to the footer and closes the buy
     * dialog.
     */
    @Override
    public void updateState(int state) {
        this.ufoState = state;
        headerLayout.updateState(state);
        footerLayout.updateState(state);
        if (4 == state) {
            if (readyData != null) {
                footerLayout.setPlayerTime(readyData.time);

            }
            if (dialog != null) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }

        }
    }

    @Override
    public void onUfoUrlFetched(FetcherResponse<WsUrlResponse> info) {

        // Needs errno 0, a payload and a non-empty url; any other reply closes the game without a
        // hint.
        if (info != null && info.errno == 0 && info.data != null && !TextUtils.isEmpty(info.data.url)) {
            // Closes and drops any earlier controller, so at most one socket is held at a time.
            resetGame();


            ufoGameController = new UfoGame.Builder(getContext())
                    .client(UfoGameDefaults.createClient())
                    .reconnect(true)
                    .url(info.data.url).build();

            // The listener is set before connect so that no early socket event is missed.
            ufoGameController.setListener(gameListener);
            ufoGameController.connect();

        } else {
            onCloseGame(ufoType, roomId, false);
        }
    }

    @Override
    public void onQueueListLoaded(RoomCardList list) {
        // A failed load keeps the previous list and leaves the UI unchanged.
        if (list != null && list.code == 0) {
            queueList = list;
            refreshQueueUi();
        }
    }

    @Override
    public void onPlayResponse(FetcherResponse<StringResponse> info) {

        // errno 0 refreshes the account and starts the queue request; 2000 shows the balance
        // alert, which is built once and not stacked; any other code shows the server message or a
        // network-error toast.
        switch (info.errno) {
            case 0:
                roomManager.refreshUserInfo();

                ((Presenter) getPresenter()).startQueue(new JoinRoomRequest(ufoType, roomId));
                break;
            case 2000:

                if (alertDialog == null) {
                    alertDialog = new AlertDialog(getContext(), getContext().getString(R.string.ufo_balance_not_enough),
                            getContext().getString(R.string.ufo_dialog_ok), getContext().getString(R.string.ufo_dialog_cancel),
                            AlertDialog.DEFAULT_BTN.DEFAULT_YES);
                }
                if (!alertDialog.isShowing()) {
                    alertDialog.show();
                }
                break;
            default:
                if (!TextUtils.isEmpty(info.errmsg)) {
                    ToastUtil.show(getContext(), info.errmsg);
                } else {
                    ToastUtil.show(getContext(), R.string.fail_for_network_error);
                }
                break;

        }
        // On success the price dialog keeps loading until onStartQueueResponse stops it.
        if (info.errno != 0) {
            if (priceDialog != null) {
                priceDialog.stopLoading();
            }
        }

    }

    @Override
    public void onEnqueueResponse(FetcherResponse<ProfileResponse> info) {
        if (info != null) {
            // A null info skips the switch, but the buy dialog's loading indicator is still
            // stopped below.
            switch (info.errno) {
                case 0:
                    ToastUtil.show(getContext(), R.string.ufo_enqueue_success);
                    setUfoState(1);
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    break;
                // This code routes to the price dialog when the reply carries a positive price; a
                // zero or negative price shows the network-error toast.
                case 1094001:
                    if (controlListener != null) {
                        if (info.data.price > 0) {
                            controlListener.onPriceChosen(info.data.price);
                        } else {
                            ToastUtil.show(getContext(), R.string.fail_for_network_error);
                        }
                    }
                    break;

                default:
                    if (!TextUtils.isEmpty(info.errmsg)) {
                        ToastUtil.show(getContext(), info.errmsg);
                    } else {
                        ToastUtil.show(getContext(), R.string.fail_for_network_error);
                    }
                    break;

            }
        }
        if (dialog != null) {
            dialog.stopLoading();
        }

    }

    @Override
    public void onStartQueueResponse(FetcherResponse<ProfileResponse> info) {
        // Loading stops whatever the result is, before success or failure is handled.
        if (priceDialog != null) {
            priceDialog.stopLoading();
        }

        if (info.errno == 0) {
            ToastUtil.show(getContext(), R.string.ufo_enqueue_success);
            setUfoState(1);
            if (priceDialog != null) {
                priceDialog.dismiss();
            }
            if (dialog != null) {
                dialog.dismiss();
            }
        } else {
            if (!TextUtils.isEmpty(info.errmsg)) {
                ToastUtil.show(getContext(), info.errmsg);
            } else {
                ToastUtil.show(getContext(), R.string.fail_for_network_error);
            }
        }


    }

    @Override
    public void onHintLoaded(FetcherResponse<HintData> info, boolean popHint) {
        // The stats dialog appears only when the request asked for a hint and the reply succeeded
        // with data.
        if (popHint && info != null && info.errno == 0 && info.data != null) {

            StatDialogHelper.show(getContext(), info.data);

        }
    }

    @Override
    public void onInsertResponse(FetcherResponse<StringResponse> info) {
        if (info.errno == 0) {
            // Marks the insert as accepted, so a Ready message that is already stored or arrives
            // later triggers the Insert command.
            dollState = 1;
            sendInsertCommand();
            footerLayout.setTimes(info.data.value);
        } else {
            // On failure dollState is reset so a later Ready cannot insert, and the game is closed
            // with a plain quit.
            dollState = -1;
            if (!TextUtils.isEmpty(info.errmsg)) {
                ToastUtil.show(getContext(), info.errmsg);
            } else {
                ToastUtil.show(getContext(), R.string.fail_for_network_error);
            }

            onCloseGame(ufoType, roomId, false);
        }
    }

    @Override
    public void onLeaveResponse(FetcherResponse<StringResponse> info) {

    }

    @Override
    public void onSettleResponse(FetcherResponse<StringResponse> info) {

    }

    @Override
    public void onBuyResponse(FetcherResponse<ProfileResponse> info) {

    }

    @Override
    public void onReportEvent(ReportEvent.ReportParams params) {
        // The play id is taken from the pending coinData, so reports made after a settle carry an
        // empty play id.
        String rid = String.valueOf(roomManager.getUserInfo().rid);
        String playId = "";
        if (coinData != null) {
            playId = coinData.playId;
        }
        ReportEvent.ReportData data = new ReportEvent.ReportData
                (rid, playId, params.code, params.message);
        ReportEvent log = new ReportEvent(params.type, data);
        ReportRequest request = new ReportRequest(ufoType, roomId, log.toJson());
        ((Presenter) getPresenter()).report(request);
    }

    @Override
    public void onCloseGame(String ufoType, String roomId, boolean popHint) {
        if (controlListener != null) {

            controlListener.onCloseGame(ufoType, roomId, popHint);
        }
    }

    @Override
    public void onQueueStateResponse(FetcherResponse<ProfileResponse> info) {

    }

    @Override
    public void onLoginStateChanged(boolean isLogin) {
        footerLayout.setLoginState(isLogin);
    }

    @Override
    public void onResumeView() {

    }

    @Override
    public void onPauseView() {

    }

    @Override
    public void onStopView() {

    }

    @Override
    public void onDestroyView() {

    }

    @Override
    public void onBackPressed() {

        // Dialogs are dropped, not just hidden, so they are rebuilt with the current listeners and
        // cards later.
        dismissAllDialogs();

        // Runs even when idle; the second reset inside onCloseGame is then a no-op because the
        // controller is already null.
        resetGame();
        if (ufoState != 0) {
            onCloseGame(ufoType, roomId, false);
            if (liveRoomListener != null) {
                // Reported with type "userexit" and empty code and message.
                ReportEvent.ReportParams params = new ReportEvent.ReportParams("userexit", "", "");
                liveRoomListener.applyUfoParams(params);
            }
        }
    }

    private void dismissAllDialogs() {
        if (hintDialog != null) {
            hintDialog.dismiss();
            hintDialog = null;
        }
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        if (priceDialog != null) {
            priceDialog.dismiss();
            priceDialog = null;
        }

        if (alertDialog != null) {
            alertDialog.dismiss();
            alertDialog = null;
        }
    }

    /**
     * Sends a Close command before closing, but only over a connected socket. The controller is
     * dropped either way, while coinData is left for the settle step.
     */
    protected void resetGame() {
        readyData = null;
        if (ufoGameController != null) {
            if (ufoGameController.isConnected()) {
                String coin = UfoCommand.createCommand("Close");
                ufoGameController.send(coin);
                ufoGameController.close();
            }
            ufoGameController = null;
        }
    }

    /**
     * Callbacks for user actions from the header, footer and dialogs; ControlListenerImpl is the
     * implementation installed by initEventListeners.
     */
    public interface ControlEventListener {

        void onPressGrab();

        void onPriceChosen(int type);

        void onDirectionControl(String type);

        void onEnterQueue(String ufoType, String roomId);

        void onNumberSelected(String ufoType, String roomId, int number);

        void onCloseGame(String ufoType, String roomId, boolean popHint);


        void onShowBuyDialog();

        void onStartQueue(String ufoType, String roomId);
    }

    /**
     * Turns user actions into socket commands or presenter requests. Commands are dropped while no
     * game socket exists.
     */
    public class ControlListenerImpl implements ControlEventListener {
        @Override
        public void onDirectionControl(String type) {
            String command = UfoCommand.createDirection(type);
            if (ufoGameController != null) {
                ufoGameController.send(command);
            }
        }


        @Override
        public void onPressGrab() {
            // The grab is sent as a direction command with the value "b".
            String command = UfoCommand.createDirection("b");
            if (ufoGameController != null) {
                ufoGameController.send(command);
            }
        }

        @Override
        public void onEnterQueue(String ufoType, String roomId) {

            // When this returns false the enqueue request is sent. When it returns true no request
            // is made and the buy dialog's loading indicator is stopped after 300 ms.
            boolean isLogin = WebLoginActivity
                    .launchLoginIfNeeded(appContext
                            .getAccountManager(), (Activity) getContext(), false);
            if (!isLogin) {
                ((Presenter) getPresenter()).enqueue(new JoinRoomRequest(ufoType, roomId));
            } else {

                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (dialog != null) {
                            dialog.stopLoading();
                        }
                    }

                }, 300);
            }

        }

        @Override
        public void onNumberSelected(String ufoType, String roomId, int number) {

            ((Presenter) getPresenter()).selectNumber(new SelectNumberRequest(ufoType, roomId, number));


        }

        @Override
        public void onStartQueue(String ufoType, String roomId) {
            // State 3 leaves dollState unchanged; the insert result arrives in onInsertResponse.
            setUfoState(3);
            ((Presenter) getPresenter()).insertCoin(new JoinRoomRequest(ufoType, roomId));
        }

        @Override
        public void onCloseGame(String ufoType, String roomId, boolean popHint) {
            // The quit request uses this method's arguments, not the fields; the socket is closed
            // before the state returns to 0.
            requestPopHint(popHint);
            resetGame();
            setUfoState(0);
        }


        @Override
        public void onShowBuyDialog() {
            // Built once with the cards and ufoState current at that time; later card changes
            // reach it through refreshQueueUi.
            if (dialog == null) {
                dialog = BuyDialog.create(getContext(), liveRoomListener
                        , controlListener, queueList.cards, ufoState);
            }
            dialog.show();
        }

        @Override
        public void onPriceChosen(int price) {
            // Built once and reused; each call shows the new price.
            if (priceDialog == null) {
                priceDialog = PriceDialog.create(getContext(), liveRoomListener
                        , controlListener);
            }

            priceDialog.showPrice(price);

        }
    }
}
