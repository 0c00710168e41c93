/*
 * Panel for a live room's guessing feature. It loads the guess list and the gift used to place
 * guesses through a PkGiftParser, shows the list in a ListView through GuessAdapter, and opens
 * GuessDialog to send a guess. Network results come back to onResponse, which dispatches on a
 * string tag. setGuessListener must be called before a successful list response arrives, because
 * it builds the views and the adapter, and bindRoomState must come before any request, because
 * requests read roomState.mRoomId. Pushed updates arrive through onGuessListUpdated and
 * onGuessSent, and the presenter is released when the view detaches.
 */
package com.pridatra.videoliveplatform.pgc.eatking.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.model.room.EnterRoomState;
import com.pridatra.videoliveplatform.pgc.eatking.adapter.GuessAdapter;
import com.pridatra.videoliveplatform.pgc.eatking.model.GiftSendResult;
import com.pridatra.videoliveplatform.pgc.eatking.model.GuessItem;
import com.pridatra.videoliveplatform.pgc.eatking.model.GuessListData;
import com.pridatra.videoliveplatform.pgc.eatking.model.GuessListResponse;
import com.pridatra.videoliveplatform.pgc.eatking.model.GuessSendResult;
import com.pridatra.videoliveplatform.pgc.eatking.model.PkGiftInfo;
import com.pridatra.videoliveplatform.pgc.eatking.presenter.PkGiftParser;

import tv.panda.network.listener.ResponseListener;
import tv.panda.network.model.ResultMsgInfo;
import tv.panda.utils.ToastUtils;
import tv.panda.videoliveplatform.VideoLiveApplication;
import tv.panda.videoliveplatform.account.UserManager;

public class LayoutEatKing extends LinearLayout implements GuessAdapter.OnGuessClickListener,
        GuessDialog.OnGuessSendListener, ResponseListener {
    private Context context;
    private VideoLiveApplication app;
    private EnterRoomState roomState;
    private PkGiftParser guessPresenter;
    private GuessAdapter guessAdapter = null;
    private GuessDialog guessDialog = null;
    /**
     * Created on the first gift response and then reused; it stays non-null even when parsing
     * fails, which is why onGuessClick also checks its gift list.
     */
    private PkGiftInfo guessGiftInfo;
    private UserManager userInfo;

    private LinearLayout guessListLayout;
    private ImageView voteHeaderView;
    private ListView guessListView;

    private GuessListListener guessListener;

    public LayoutEatKing(Context context) {
        super(context);
        this.context = context;
        // Each constructor casts the application context to VideoLiveApplication and builds the
        // presenter, which reports back to this view as its ResponseListener.
        initPresenters();
    }

    public LayoutEatKing(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initPresenters();
    }

    public LayoutEatKing(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initPresenters();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Releases the presenter when the view leaves the window; the field still points to it
        // afterwards.
        if (guessPresenter != null) {
            guessPresenter.release();
        }
        super.onDetachedFromWindow();
    }

    /**
     * Looks up child views, so it only works after the layout's children exist. Each call creates
     * a fresh adapter and header listener.
     */
    public void initViews() {
        guessListLayout = (LinearLayout) (findViewById(R.id.layout_guess_list));

        voteHeaderView = (ImageView) findViewById(R.id.image_vote_header);
        voteHeaderView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (guessListLayout != null) {
                    // The list is hidden with INVISIBLE, so it keeps its space in the layout, and
                    // the header icon swaps to match the state.
                    if (guessListLayout.getVisibility() == View.VISIBLE) {
                        guessListLayout.setVisibility(INVISIBLE);
                        voteHeaderView.setImageResource(R.drawable.eatking_pk_layout_heaher_up);
                    } else {
                        guessListLayout.setVisibility(VISIBLE);
                        voteHeaderView.setImageResource(R.drawable.eatking_pk_layout_heaher_normal);
                    }
                }
            }
        });
        guessListView = (ListView) findViewById(R.id.listview_guess);
        guessAdapter = new GuessAdapter(context, app, this);
        guessListView.setAdapter(guessAdapter);
    }

    private void initPresenters() {
        app = (VideoLiveApplication) context.getApplicationContext();
        userInfo = app.getUserManager();
        guessPresenter = new PkGiftParser(app, this);
    }

    public void setGuessListener(GuessListListener listener) {
        this.guessListener = listener;
        initViews();
    }

    /**
     * Stores the room and immediately requests both the guess list and the guess gift for it.
     */
    public void bindRoomState(EnterRoomState state) {
        this.roomState = state;
        requestGuessList("");
        requestGuessGift();
    }

    @Override
    public boolean onResponse(boolean succ, String result, String tag) {
        if ("request_get_guess_list".equals(tag)) {
            // The listener is told the result even on failure, so a failed, rejected or empty load
            // is reported as false.
            boolean hasGuess = false;
            if (succ) {
                ResultMsgInfo msgInfo = new ResultMsgInfo();
                GuessListResponse response = new GuessListResponse();
                if (PkGiftParser.parseResult(result, msgInfo, response)
                        && response.status.equals("1")) {
                    if (response.items.size() > 0) {
                        guessAdapter.setData(response);
                        guessAdapter.notifyDataSetChanged();
                        hasGuess = true;
                    }
                }
            }
            if (guessListener != null) {
                guessListener.onGuessListResult(hasGuess);
            }
        } else if ("request_get_guess_gift".equals(tag)) {
            if (succ) {
                ResultMsgInfo msgInfo = new ResultMsgInfo();
                if (guessGiftInfo == null) {
                    guessGiftInfo = new PkGiftInfo();
                }
                // Parsing fills guessGiftInfo in place, so its contents are available even though
                // the branch body is empty.
                if (PkGiftParser.parseResult(result, msgInfo, guessGiftInfo)) {

                }
            }
        } else if ("request_send_guess_gift".equals(tag)) {
            if (succ) {
                ResultMsgInfo msgInfo = new ResultMsgInfo();
                GiftSendResult response = new GiftSendResult();
                // After a successful send, the user data is refreshed before the success toast is
                // shown.
                if (PkGiftParser.parseResult(result, msgInfo, response)) {
                    if (userInfo != null) {
                        userInfo.refreshUserInfo();
                    }

                    ToastUtils.show(context, R.string.notify_text_send_gift_sucess);
                } else {
                    // Shows the server's error message when there is one, otherwise a generic
                    // failure text; transport failures get a separate network message.
                    if (!TextUtils.isEmpty(msgInfo.errmsg)) {
                        ToastUtils.show(context, msgInfo.errmsg);
                    } else {
                        ToastUtils.show(context, R.string.notify_text_send_gift_failed);
                    }
                }
            } else {
                ToastUtils.show(context, R.string.pgc_network_failed);
            }
        }
        return false;
    }

    /**
     * Repeats the two requests from bindRoomState for the room already bound.
     */
    public void refreshGuess() {
        requestGuessList("");
        requestGuessGift();
    }

    /**
     * authSeq is empty for ordinary loads and carries sendResult.authSeq after a successful send.
     */
    private void requestGuessList(String authSeq) {
        guessPresenter.requestGuessList("request_get_guess_list", roomState.mRoomId, authSeq);
    }

    private void requestGuessGift() {
        guessPresenter.requestGuessGift("request_get_guess_gift", roomState.mRoomId);
    }

    private void showGuessDialog(View parent, PkGiftInfo giftInfo, GuessItem optionItem) {
        // The dialog is built once and reused until onGuessSent dismisses it and drops the
        // reference.
        if (guessDialog == null) {
            guessDialog = new GuessDialog(parent, context, this);
        }
        guessDialog.show(giftInfo, optionItem);
    }

    @Override
    public void onGuessClick(GuessItem item) {
        // Requires login, loaded gift info and a non-empty gift list. With an empty list it
        // re-requests the gift and shows the network failure toast.
        if (userInfo.isLogin()) {
            if (guessGiftInfo != null) {
                if (guessGiftInfo.giftList.size() > 0) {
                    showGuessDialog(this, guessGiftInfo, item);
                } else {
                    requestGuessGift();
                    ToastUtils.show(context, R.string.pgc_network_failed);
                }
            } else {
                ToastUtils.show(context, R.string.pgc_network_failed);
            }
        } else {
            ToastUtils.show(context, R.string.live_notify_please_login);
        }
    }

    @Override
    public void onGuessSend(String optionId, String giftCount) {
        // Ignores the call when either value is empty or gift info is not loaded; otherwise it
        // sends the guess using the loaded gift's id and price.
        if (!TextUtils.isEmpty(optionId) && !TextUtils.isEmpty(giftCount)) {
            if (guessGiftInfo != null) {
                guessPresenter.sendGuessGift("request_send_guess_gift", guessGiftInfo.gift.id,
                        guessGiftInfo.gift.price, giftCount, optionId, roomState.mRoomId);
            }
        }
    }

    /**
     * Applies an incremental update only when the adapter already holds data; otherwise it reloads
     * the whole list.
     */
    public void onGuessListUpdated(GuessListData listData) {

        if (guessAdapter.hasData()) {
            guessAdapter.updateGuess(listData);
        } else {
            requestGuessList("");
        }
    }

    /**
     * Clears the list, closes the dialog and reports no guess to the listener, then reloads only
     * when the send status is "1".
     */
    public void onGuessSent(GuessSendResult sendResult) {
        guessAdapter.clear();
        if (guessDialog != null) {
            guessDialog.dismiss();
            guessDialog = null;
        }
        if (guessListener != null) {
            guessListener.onGuessListResult(false);
        }
        if (sendResult.status.equals("1")) {
            requestGuessList(sendResult.authSeq);
        }
    }

    /**
     * Showing the panel is refused while the adapter has no data; it stays INVISIBLE instead.
     */
    public void setGuessVisible(boolean visible) {
        if (visible) {
            if (guessAdapter.hasData()) {
                setVisibility(View.VISIBLE);
            } else {
                setVisibility(View.INVISIBLE);
            }
        } else {
            setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Callback reporting whether a usable guess list is currently shown.
     */
    public interface GuessListListener {
        public void onGuessListResult(boolean hasGuess);
    }

}
