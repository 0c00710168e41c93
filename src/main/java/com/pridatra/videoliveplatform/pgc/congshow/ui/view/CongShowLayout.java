/*
 * An Android layout that shows a PK bar, a guess entry icon, and topic and guess panels for one
 * room, and sends its network requests through a controller whose replies all arrive in
 * onResponse. Each request carries one of the tag constants, and onResponse picks its branch by
 * comparing the returned tag with ==, so a reply matches only if it carries the same String
 * object. Every constructor runs init, which registers with EventBus and inflates the layout;
 * bindRoom then supplies the room id that every request method reads. pendingDanmu links sendDanmu
 * or voteGuess to its reply and is emptied once that reply is handled.
 */
package com.pridatra.videoliveplatform.pgc.congshow.ui.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.model.event.PandaEventBusObject;
import com.pridatra.videoliveplatform.pgc.congshow.CongShowView;
import com.pridatra.videoliveplatform.pgc.congshow.GiftListener;
import com.pridatra.videoliveplatform.pgc.congshow.panel.TopicView;
import com.pridatra.videoliveplatform.pgc.congshow.panel.GuessView;
import com.pridatra.videoliveplatform.pgc.congshow.controller.CongShowController;
import com.pridatra.videoliveplatform.pgc.congshow.model.GuessInfo;
import com.pridatra.videoliveplatform.pgc.congshow.model.GuessStatusInfo;
import com.pridatra.videoliveplatform.pgc.congshow.model.PaidDanmuInfo;
import com.pridatra.videoliveplatform.pgc.congshow.model.PkInfo;
import com.pridatra.videoliveplatform.pgc.congshow.model.PkMessage;
import com.pridatra.videoliveplatform.pgc.congshow.model.TopicInfo;
import com.pridatra.videoliveplatform.pgc.congshow.model.VoteTopicInfo;
import com.pridatra.videoliveplatform.pgc.congshow.ui.dialog.GuessDialog;

import de.greenrobot.event.EventBus;

import tv.panda.network.http.NetworkResponseListener;
import tv.panda.network.http.ResultParser;
import tv.panda.network.model.ResultMsgInfo;
import tv.panda.utils.ColorUtil;
import tv.panda.utils.DimenUtil;
import tv.panda.utils.ToastUtil;
import tv.panda.videoliveplatform.AppContext;
import tv.panda.videoliveplatform.account.LoginChecker;

public class CongShowLayout extends RelativeLayout
        implements CongShowView, GuessDialog.GuessDialogListener, NetworkResponseListener {
    /**
     * Set by bindRoom; before that it is null, and any request would send a null room id.
     */
    private String roomId;
    private CongShowController requestManager;
    /**
     * Tags handed to the controller with each request; onResponse matches replies against these
     * exact objects.
     */
    private final String pkInfoTag = "PKInfo";
    private final String guessStatusTag = "GuessStatus";
    private final String paidDanmuTag = "SendPaidDanmuInfo";
    private final String topicRefreshTag = "refreshTopicInfo";
    private final String guessRefreshTag = "refreshGuessInfo";
    private final String voteTopicTag = "voteTopic";
    private final String voteGuessTag = "voteGuess";
    private GuessDialog guessDialog;
    private ImageView guessEntry;
    /**
     * Reward info from the last parsed guess status reply; the guess dialog shows its bamboo and
     * money values.
     */
    private GuessStatusInfo.RewardInfo rewardInfo;
    private CongShowPKLayout pkLayout;
    private GiftListener giftListener;
    private LoginChecker userInfo;
    private AppContext appContext;
    /**
     * Text of the paid danmu or guess vote awaiting a reply; it is given to giftListener on
     * success and reset to empty afterwards.
     */
    private String pendingDanmu;
    public TopicView topicView;
    public GuessView guessView;

    public CongShowLayout(Context context) {
        super(context);
        init();

    }

    public CongShowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CongShowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CongShowLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * Registers with the default EventBus, which unregisterEventBus undoes and
     * onDetachedFromWindow does not. It builds the controller with this view as its reply
     * listener, inflates layout_congshow into this view and wires the guess entry.
     */
    private void init() {
        EventBus.getDefault().register(this);
        appContext = (AppContext) getContext().getApplicationContext();
        userInfo = appContext.getLoginChecker();
        requestManager = new CongShowController(appContext, this);
        // Top padding of 24dp, converted for screen density, for example 72px at a density of 3.
        setPadding(0, DimenUtil.dpToPx(getContext(), 24.0F), 0, 0);
        View view = inflate(getContext(), R.layout.layout_congshow, this);

        pkLayout = (CongShowPKLayout) findViewById(R.id.layout_congshow_pk);
        guessEntry = (ImageView) findViewById(R.id.iv_guess_entry);
        guessEntry.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only logged-in users get the dialog; it is created on the first click and reused
                // on later clicks.
                if (userInfo.isLoggedIn()) {
                    if (guessDialog == null) {
                        guessDialog = new GuessDialog(v, getContext(), CongShowLayout.this);
                    }
                    String bamboo = "";
                    String money = "";
                    // Until a guess status reply has been parsed, the dialog shows empty reward
                    // values.
                    if (rewardInfo != null) {
                        bamboo = rewardInfo.bamboo;
                        money = rewardInfo.money;
                    }
                    guessDialog.show(bamboo, money);
                } else {
                    ToastUtil.show(getContext().getApplicationContext(), R.string.login_first);
                }
            }
        });

        // Both panels are built over the inflated view and receive this layout as their callback
        // target.
        topicView = new TopicView(getContext(), view, this);
        guessView = new GuessView(getContext(), view, this);
    }

    /**
     * 绑定房间
     *
     * @param roomid
     */
    public void bindRoom(String roomid, GiftListener giftListener) {
        // Stores the gift listener and room, then spreads out the first loads: guess status and PK
        // info after 100 ms, guess and topic info after 500 ms. The posted runnables run on the UI
        // thread after this method returns and read roomId at that moment.
        this.giftListener = giftListener;
        roomId = roomid;
        pkLayout.setup(roomid, giftListener);
        postDelayed(new Runnable() {
            @Override
            public void run() {
                requestManager.requestGuessStatus(appContext, guessStatusTag, roomId, "");
                requestPkInfo("");
            }
        }, 100);

        postDelayed(new Runnable() {
            @Override
            public void run() {
                requestGuessInfo("");
                requestTopicInfo("");
            }
        }, 500);

    }

    /**
     * Refreshes the PK panel and requests topic and guess info again with an empty timestamp;
     * guess status is not requested again.
     */
    public void reset() {
        pkLayout.refresh();
        requestTopicInfo("");
        requestGuessInfo("");
    }

    public void requestPkInfo(String time) {
        requestManager.requestPkInfo(appContext, pkInfoTag, this.roomId, "", time);
    }

    public void setGuessEntryVisible(boolean visible) {
        guessEntry.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Status "0" hides the entry and closes an open dialog, and "1" shows the entry; any other
     * value leaves visibility as it was. The reward info is stored in every case, even when it is
     * null.
     */
    public void handleGuessStatus(GuessStatusInfo info) {
        if ("0".equals(info.status)) {
            setGuessEntryVisible(false);
            dismissGuessDialog();
        } else if ("1".equals(info.status)) {
            setGuessEntryVisible(true);
        }
        rewardInfo = info.rewardInfo;
    }

    private void dismissGuessDialog() {
        if (guessDialog != null && guessDialog.isShowing()) {
            guessDialog.dismiss();
        }
    }

    public void showPkData(PkMessage.PkData data) {
        pkLayout.updatePkValue(data);
    }

    public void updatePkInfo(PkInfo info, boolean firstUpdate) {
        pkLayout.updatePk(info, firstUpdate, false);
    }

    @Override
    public void sendDanmu(String content) {
        // The trimmed text is kept for the success callback, but the untrimmed content is sent;
        // for example " hi " is sent as " hi " and reported as "hi".
        pendingDanmu = content.trim();
        requestManager.sendDanmu(appContext, paidDanmuTag, roomId, content);
    }

    public void requestTopicInfo(String ts) {
        requestManager.requestTopicInfo(appContext, topicRefreshTag, this.roomId, ts);
    }

    public void requestGuessInfo(String ts) {
        requestManager.requestGuessInfo(appContext, guessRefreshTag, this.roomId, ts);
    }

    @Override
    public boolean onResponse(boolean flag, String response, String eventTag) {
        // A tag that matches no branch falls through, so the reply is ignored.
        if (guessStatusTag == eventTag) {
            if (flag) {
                ResultMsgInfo resultMsgInfo = new ResultMsgInfo(userInfo);
                GuessStatusInfo guessStatusInfo = new GuessStatusInfo();
                // Guess status is applied only when the request succeeded and parsing succeeded;
                // otherwise the entry keeps its current state.
                if (ResultParser.parse(response, resultMsgInfo, guessStatusInfo)) {
                    handleGuessStatus(guessStatusInfo);
                }
            }
        } else if (pkInfoTag == eventTag) {
            if (flag) {
                ResultMsgInfo resultMsgInfo = new ResultMsgInfo(userInfo);
                PkInfo pkInfo = new PkInfo();
                if (ResultParser.parse(response, resultMsgInfo, pkInfo)) {
                    // PK replies fetched here are always passed as a first update.
                    updatePkInfo(pkInfo, true);
                }
            }
        } else if (paidDanmuTag == eventTag) {
            if (flag) {
                ResultMsgInfo resultMsgInfo = new ResultMsgInfo(userInfo);
                PaidDanmuInfo paidDanmuInfo = new PaidDanmuInfo();
                if (ResultParser.parse(response, resultMsgInfo, paidDanmuInfo)) {
                    // On success the user sees a toast, the money and bamboo balances are
                    // refreshed, the dialog input is cleared, and the trimmed text and parsed
                    // color go to the gift listener.
                    ToastUtil.show(getContext().getApplicationContext(), R.string.cong_send_ok);
                    userInfo.refreshMoney();
                    userInfo.refreshBamboo();
                    if (guessDialog != null) {
                        guessDialog.clearInput();
                    }
                    if (giftListener != null) {
                        giftListener.onPaidDanmuSent(pendingDanmu, ColorUtil
                                .parseColor(paidDanmuInfo.color));
                    }
                } else {
                    // The server's error message is preferred; if it is empty, or the request
                    // failed, a generic network failure toast is shown instead.
                    if (!TextUtils.isEmpty(resultMsgInfo.errmsg)) {
                        ToastUtil.show(getContext().getApplicationContext(),
                                resultMsgInfo.errmsg);
                    } else {
                        ToastUtil.show(getContext().getApplicationContext(),
                                R.string.fail_for_network_error);
                    }
                }
            } else {
                ToastUtil.show(getContext().getApplicationContext(),
                        R.string.fail_for_network_error);
            }
            // Cleared whatever the outcome, so a later reply cannot report stale text.
            pendingDanmu = "";
        } else if (topicRefreshTag == eventTag) {
            if (flag) {
                ResultMsgInfo resultMsgInfo = new ResultMsgInfo(userInfo);
                TopicInfo topicInfo = new TopicInfo();
                if (ResultParser.parse(response, resultMsgInfo, topicInfo)) {
                    topicView.updateTopic(topicInfo);
                }
            }
        } else if (guessRefreshTag == eventTag) {
            if (flag) {
                ResultMsgInfo resultMsgInfo = new ResultMsgInfo(userInfo);
                GuessInfo guessInfo = new GuessInfo();
                if (ResultParser.parse(response, resultMsgInfo, guessInfo)) {
                    guessView.updateGuess(guessInfo);
                }
            }
        } else if (voteGuessTag == eventTag) {
            if (flag) {
                ResultMsgInfo resultMsgInfo = new ResultMsgInfo(userInfo);
                PaidDanmuInfo paidDanmuInfo = new PaidDanmuInfo();
                // Guess info is requested again before parsing, so the panel reloads even when the
                // vote fails.
                requestGuessInfo("");
                if (ResultParser.parse(response, resultMsgInfo, paidDanmuInfo)) {
                    userInfo.refreshMoney();
                    userInfo.refreshBamboo();
                    if (giftListener != null) {
                        // A successful guess vote reports the untrimmed vote text, together with
                        // the returned color, as a paid danmu.
                        giftListener.onPaidDanmuSent(pendingDanmu, ColorUtil
                                .parseColor(paidDanmuInfo.color));
                    }
                } else {
                    if (!TextUtils.isEmpty(resultMsgInfo.errmsg)) {
                        ToastUtil.show(getContext().getApplicationContext(), resultMsgInfo.errmsg);
                    } else {
                        ToastUtil.show(getContext().getApplicationContext(),
                                R.string.fail_for_network_error);
                    }
                }
            } else {
                ToastUtil.show(getContext().getApplicationContext(),
                        R.string.fail_for_network_error);
            }
            pendingDanmu = "";
        } else if (voteTopicTag == eventTag) {
            if (flag) {
                ResultMsgInfo resultMsgInfo = new ResultMsgInfo(userInfo);
                VoteTopicInfo voteTopicInfo = new VoteTopicInfo();
                // Topic info is reloaded for every delivered reply; a successful vote shows
                // nothing, and only failures show a toast.
                requestTopicInfo("");
                if (!ResultParser.parse(response, resultMsgInfo, voteTopicInfo)) {
                    if (!TextUtils.isEmpty(resultMsgInfo.errmsg)) {
                        ToastUtil.show(getContext().getApplicationContext(), resultMsgInfo.errmsg);
                    } else {
                        ToastUtil.show(getContext().getApplicationContext(),
                                R.string.fail_for_network_error);
                    }
                }
            } else {
                ToastUtil.show(getContext().getApplicationContext(),
                        R.string.fail_for_network_error);
            }
        }
        // Every branch ends here, so the result is false for all tags.
        return false;
    }

    /**
     * Called by EventBus on the main thread; it shows or hides the bottom gap on both panels
     * together and ignores other event types.
     */
    public void onEventMainThread(PandaEventBusObject event) {
        if (event.getType().equals(PandaEventBusObject.SHOW_CONGSHOW_TOPIC_VIEW_BOTTOM_GAP)) {
            topicView.showBottomGap();
            guessView.showBottomGap();
        } else if (event.getType().equals(PandaEventBusObject.HIDE_CONGSHOW_TOPIC_VIEW_BOTTOM_GAP)) {
            topicView.hideBottomGap();
            guessView.hideBottomGap();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Releases only the controller; the EventBus registration stays in place.
        if (requestManager != null) {
            requestManager.release();
        }
        super.onDetachedFromWindow();
    }

    public void unregisterEventBus() {
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void voteTopic(String postid, String name) {
        // Topic votes leave pendingDanmu unchanged, so a topic vote reply never reaches
        // giftListener.
        requestManager.voteTopic(appContext, voteTopicTag, roomId, postid, name);
    }

    @Override
    public void voteGuess(String id, String text) {
        // Stored untrimmed, unlike in sendDanmu, and handed to giftListener when the vote
        // succeeds.
        pendingDanmu = text;
        requestManager.voteGuess(appContext, voteGuessTag, roomId, id, text);
    }
}
