/*
 * Runs one game session inside a live room, from joining the queue to showing a stats dialog at
 * the end. onEnterQueue resets the counters and sends two requests: one for the websocket address
 * and one for the remaining play count. Each response sets its own AtomicBoolean. Whichever
 * response arrives second sees both flags set and calls connectWebSocket. Socket messages move
 * ufoState through setUfoState and update the play and success counts. Each direction or grab from
 * the controls is sent over the current UfoGame, if there is one.
 */
package com.pridatra.videoliveplatform.ufo_zhuazhua.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.ufo.contract.BasicControlLayout2;
import com.pridatra.videoliveplatform.ufo.data.UfoCommand;
import com.pridatra.videoliveplatform.ufo.data.model.HintData;
import com.pridatra.videoliveplatform.ufo.data.model.ProfileResponse;
import com.pridatra.videoliveplatform.ufo.data.model.ReadyData;
import com.pridatra.videoliveplatform.ufo.data.model.RewardExtra;
import com.pridatra.videoliveplatform.ufo.data.model.RoomCardList;
import com.pridatra.videoliveplatform.ufo.data.model.StringResponse;
import com.pridatra.videoliveplatform.ufo.data.model.WsMessage;
import com.pridatra.videoliveplatform.ufo.data.model.WsStatus;
import com.pridatra.videoliveplatform.ufo.data.model.WsUrlResponse;
import com.pridatra.videoliveplatform.ufo.data.net.request.JoinRoomRequest;
import com.pridatra.videoliveplatform.ufo.view.dialog.StatDialogHelper;
import com.pridatra.videoliveplatform.ufo.view.layout.UfoControlLayout;
import com.pridatra.videoliveplatform.ufo.socket.UfoGame;
import com.pridatra.videoliveplatform.ufo.socket.UfoGameDefaults;

import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.Response;

import tv.panda.account.activity.WebLoginActivity;
import tv.panda.core.data.fetcher.FetcherResponse;
import tv.panda.dm.logic.entity.DMMessage;
import tv.panda.uikit.dialog.AlertDialog;
import tv.panda.utils.ToastUtils;

public class ZhuazhuaControlLayout extends com.pridatra.videoliveplatform.ufo.view.layout.UfoControlLayout {
    
    /**
     * Stays -1 until a profile fetch succeeds; only a positive level is passed to onPriceChosen.
     */
    private int prizeLevel = -1;
    /**
     * Cleared at each queue entry and set once a non-empty address arrives. Together with
     * countReady it lets either the URL response or the count response open the socket, whichever
     * comes second.
     */
    private AtomicBoolean wsUrlReady = new AtomicBoolean(false);
    /**
     * Cleared at each queue entry and set only after a remaining count parses as an integer. A
     * non-numeric value such as "" leaves it false, so onUfoUrlFetched will not connect.
     */
    private AtomicBoolean countReady = new AtomicBoolean(false);
    private String wsUrl = "";
    /**
     * Both counters are reset at queue entry. playCount grows with each successful insert response
     * and successCount with each caught Result, and both are snapshotted into HintData for the
     * stats dialog.
     */
    private int playCount = 0;
    private int successCount = 0;
    
    public ZhuazhuaControlLayout(Context context) {
        super(context);
    }

    public ZhuazhuaControlLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ZhuazhuaControlLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initEventListeners() {
        // gameListener is attached to every UfoGame that connectWebSocket builds later.
        gameListener = new ZhuazhuaControlLayout.WsMessageListener();
        setControlEventListener(new ZhuazhuaControlLayout.ControlEventListener());
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        ((BasicControlLayout2.Presenter)getPresenter()).loadRoomInfo(new JoinRoomRequest(ufoType, roomId));
    }

    /**
     * The counts are captured now, not when the dialog shows. The 200 ms delay is followed by an
     * isFinishing check, so nothing is shown on an activity that is closing; this assumes the
     * context is an Activity.
     */
    @Override
    protected void requestPopHint(boolean popHint) {
        if(popHint) {
            final HintData stat = new HintData(playCount, successCount);
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(!((Activity)getContext()).isFinishing()) {
                        StatDialogHelper.show(getContext(), stat);
                    }
                }
            }, 200);
        }
    }

    protected void connectWebSocket(String wsurl) {
        // Any earlier game is reset before a new controller is built, so two sockets are never
        // left feeding gameListener at the same time.
        resetGame();
        ufoGameController = new UfoGame.Builder(getContext()).client(UfoGameDefaults.createClient()).reconnect(true).url(wsurl).build();
        ufoGameController.setListener(gameListener);
        ufoGameController.connect();
        // State 1 is the same state the Wait message sets.
        setUfoState(1);
        if(dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    public void onUfoUrlFetched(FetcherResponse<WsUrlResponse> info) {
        // Success needs errno 0, non-null data and a non-empty url. The socket opens here only if
        // the count is already known and positive; otherwise onRemainingCountFetched opens it
        // later.
        if (info != null && info.errno == 0 && info.data != null && !TextUtils.isEmpty(info.data.url)) {
            //获取wsurl成功后开始连接ws
            wsUrl = info.data.url;
            wsUrlReady.set(true);
            if(countReady.get() && remainingCount > 0 && !TextUtils.isEmpty(wsUrl)) {
                connectWebSocket(wsUrl);
            }
        } else {
            onCloseGame(ufoType, roomId, false);
            if(dialog != null) {
                dialog.stopLoading();
            }
        }
    }

    @Override
    public void onRemainingCountFetched(FetcherResponse<StringResponse> info) {
        // The raw value is shown in the footer before parsing. If parsing fails, remainingCount
        // keeps its previous value and countReady stays false.
        if (info.errno == 0) {
            footerLayout.setTimes(info.data.value);

            try{
                remainingCount = Integer.parseInt(info.data.value);
                countReady.set(true);
            } catch (NumberFormatException e){}

            // For example, "0" parses to 0 and skips the connection. onPriceChosen then gets
            // prizeLevel if a profile fetch has set it above zero; otherwise a network-error toast
            // is shown.
            if(remainingCount > 0) {
                if(wsUrlReady.get() && !TextUtils.isEmpty(wsUrl)) {
                    connectWebSocket(wsUrl);
                }
            } else {
                if(controlListener != null) {
                    if(prizeLevel > 0) {
                        controlListener.onPriceChosen(prizeLevel);
                    } else {
                        ToastUtils.show(getContext(), R.string.fail_for_network_error);
                    }
                }
            }
        } else {
            if (!TextUtils.isEmpty(info.errmsg)) {
                ToastUtils.show(getContext(), info.errmsg);
            } else {
                ToastUtils.show(getContext(), R.string.fail_for_network_error);
            }
            onCloseGame(ufoType, roomId, false);
        }
        // The loading spinner is stopped on every path through this callback.
        if(dialog != null) {
            dialog.stopLoading();
        }
    }

    @Override
    public void onQueueStateResponse(FetcherResponse<ProfileResponse> info) {
        if (info.errno == 0) {
            // The price from the profile becomes prizeLevel, which onRemainingCountFetched offers
            // when no plays remain.
            prizeLevel = info.data.price;
        }
    }

    @Override
    public void onPlayResponse(FetcherResponse<StringResponse> info) {
        // errno 0 takes the new count, closes the price dialog and connects if the address is
        // ready. 2000 shows the balance alert. Any other code shows the server message or a
        // generic toast.
        switch (info.errno) {
            case 0:
                roomManager.refreshUserInfo();
                try {
                    remainingCount = Integer.parseInt(info.data.value);
                    countReady.set(true);
                } catch (NumberFormatException e){}
                if(priceDialog != null) {
                    priceDialog.dismiss();
                }
                if(wsUrlReady.get() && !TextUtils.isEmpty(wsUrl)) {
                    connectWebSocket(wsUrl);
                } else {
                    ToastUtils.show(getContext(), R.string.fail_for_network_error);
                }
                break;
            case 2000:
                // The alert is built once and reused, and the isShowing check keeps a second
                // response from stacking it.
                if(alertDialog == null) {
                    alertDialog = new AlertDialog(getContext(), getContext().getString(R.string.ufo_balance_not_enough),
                            getContext().getString(R.string.ufo_dialog_ok), getContext().getString(R.string.ufo_dialog_cancel),
                            AlertDialog.DEFAULT_BTN.DEFAULT_YES);
                }
                if(!alertDialog.isShowing()) {
                    alertDialog.show();
                }
                break;
            default:
                if (!TextUtils.isEmpty(info.errmsg)) {
                    ToastUtils.show(getContext(), info.errmsg);
                } else {
                    ToastUtils.show(getContext(), R.string.fail_for_network_error);
                }
                break;
        }
        if(priceDialog != null) {
            priceDialog.stopLoading();
        }
    }
    
    @Override
    public void onInsertResponse(FetcherResponse<StringResponse> response) {
        super.onInsertResponse(response);
        // On success the server's count is used. If it can't be parsed, including when data is
        // null, the local count drops by one but not below zero: 3 becomes 2, and 0 stays 0.
        if(response.errno == 0) {
            playCount ++;
            try {
                remainingCount = Integer.parseInt(response.data.value);
            } catch (Exception e) {
                if(remainingCount > 0) {
                    remainingCount --;
                }
            }
        }
    }

    @Override
    public void onQueueListLoaded(RoomCardList response) {
        if(response != null && response.code == 0) {
            queueList = response;
            if(queueList.cards.size() > 0) {
                // The first card's status is forced to "3" before the queue UI is redrawn.
                queueList.cards.get(0).status = "3";
            }
            refreshQueueUi();
        }
    }

    @Override
    public void onChatEvent(DMMessage message) {
        super.onChatEvent(message);
        // Only messages not consumed as system messages, with basicType 10, type 3501 and a
        // RewardExtra of type "updateUserList", trigger a queue-state refresh.
        if(!consumeSystemMessage(message) && message.basicType == 10 && message.type == 3501) {
            if("updateUserList".equals(((RewardExtra)message.data.content).type)) {
                requestQueueState();
            }
        }
    }

    /**
     * Handles Ready, Result, Time, State and Wait itself and passes any other type to the base
     * listener. waitCount resets on each open, so the enqueue toast appears once per connection.
     */
    public class WsMessageListener extends UfoControlLayout.UfoWebSocketListener {
        private int waitCount = 0;
        @Override
        public void onOpen(Response response) {
            super.onOpen(response);
            waitCount = 0;
        }

        @Override
        public void onWsMessage(WsMessage message) {
            boolean bprocessed = false;
            switch (message.type) {
                case "Ready":
                    // Stores the ReadyData, moves to state 2 and hides the hint dialog.
                    readyData = (ReadyData) message.data;
                    setUfoState(2);
                    showHintDialog(false);
                    bprocessed = true;
                    break;

                case "Result":
                    final boolean caught = (Boolean) message.data;
                    ToastUtils.show(getContext(), caught ? R.string.ufo_result_toast_success : R.string.ufo_result_toast_failed);
                    if(caught) {
                        successCount ++;
                    }
                    // The session ends only when no plays remain after a result. State 0 is what
                    // onEnterQueue requires before it allows a new entry.
                    if (remainingCount < 1) {
                        resetGame();
                        requestPopHint(true);
                        setUfoState(0);
                    }
                    bprocessed = true;
                    break;

                case "Time": //抓取倒计时
                    final Integer time = (Integer) message.data;
                    // The countdown reaches the footer only in state 4, and is posted 10 ms later
                    // through the view's handler.
                    if (time != null && 4 == ufoState) {
                        postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                footerLayout.setPlayerTime(time);
                            }
                        }, 10);
                    }
                    bprocessed = true;
                    break;

                case "State": //状态描述
                    WsStatus status = (WsStatus) message.data;
                    String state = status != null ? status.state : null;
                    if (!TextUtils.isEmpty(state)) {
                        // A WAIT state with at least one play left moves to state 2 and shows the
                        // hint dialog.
                        if ("WAIT".equals(state) && remainingCount >= 1) {
                            setUfoState(2);
                            showHintDialog(true);
                        }
                    }
                    bprocessed = true;
                    break;
                case "Wait":
                    // The pre-increment means the toast appears only on the first Wait after an
                    // open.
                    if(++waitCount == 1) {
                        ToastUtils.show(getContext(), R.string.ufo_enqueue_success);
                    }
                    setUfoState(1);
                    if (priceDialog != null) {
                        priceDialog.dismiss();
                    }
                    bprocessed = true;
                    break;
            }

            if (!bprocessed) {
                super.onWsMessage(message);
            }
        }

        @Override
        public void onClosed(int code, String reason) {
            super.onClosed(code, reason);
            switch (code) {
                case 4345:
                    ToastUtils.show(getContext(), R.string.ufo_queue_full);
                    break;
                default:
                    break;
            }
            onCloseGame(ufoType, roomId, false);
        }

    }

    /**
     * Commands sent before connectWebSocket has built a controller are dropped.
     */
    public class ControlEventListener extends UfoControlLayout.ControlListenerImpl {

        @Override
        public void onDirectionControl(String direction) {
            String d = UfoCommand.createDirection(direction);
            if (ufoGameController != null) {
                ufoGameController.send(d);
            }
        }

        @Override
        public void onPressGrab() {
            // A grab is sent as the direction command "b".
            String d = UfoCommand.createDirection("b");
            if (ufoGameController != null) {
                ufoGameController.send(d);
            }
        }

        @Override
        public void onEnterQueue(String ty, String ri) {
            // Entry proceeds only when no login screen is launched and the state is 0. Each ready
            // flag is cleared just before its own request, so only this round's responses can open
            // the socket. Otherwise the dialog's loading indicator is stopped after 300 ms.
            if(!WebLoginActivity.launchLoginIfNeeded(appContext.getAccountService(), (Activity)getContext(), false) && ufoState == 0) {
                playCount = 0;
                successCount = 0;
                wsUrlReady.set(false);
                ((BasicControlLayout2.Presenter)getPresenter()).fetchGameUrl(new JoinRoomRequest(ufoType, roomId));
                countReady.set(false);
                ((BasicControlLayout2.Presenter)getPresenter()).requestRemainingCount(new JoinRoomRequest(ufoType, roomId));
            } else {
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(dialog != null) {
                            dialog.stopLoading();
                        }
                    }
                }, 300);
            }
        }

        @Override
        public void onShowBuyDialog() {
            super.onShowBuyDialog();
        }
    }
}
