/*
 * Hosts the live-room vote widget: it inflates a container layout and, only when a two-option vote
 * arrives, inflates a RoomVoteLayout from a ViewStub. Vote data comes from Volley GsonRequest
 * polls, which handleVoteInfo routes by refreshType. Ticket choices are cast through a
 * GsonBodyRequest. Two one-second countdowns run on SpeedDotReporter's main handler: voteCountdown
 * while voting is open, then showCountdown while the result stays on screen. When voteCountdown
 * expires it starts a type-2 poll, and when showCountdown expires resetState hides the widget.
 * voteId, selectedSide, currentResult, the remaining-time counters and the requesting flag are
 * shared by the callbacks, runnables and public methods.
 */
package com.pridatra.videoliveplatform.room.view.player.internal;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.RelativeLayout;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.config.ConfigManager;
import com.pridatra.videoliveplatform.model.room.EnterRoomState;
import com.pridatra.videoliveplatform.model.vote.BaseInfo;
import com.pridatra.videoliveplatform.model.vote.ResultBean;
import com.pridatra.videoliveplatform.model.vote.VoteCastInfo;
import com.pridatra.videoliveplatform.api2.MessageUrls;
import com.pridatra.videoliveplatform.room.view.player.BasicControlLayout;

import tv.panda.account.activity.WebLoginActivity;
import tv.panda.network.http.HttpClient;
import tv.panda.network.request.GsonBodyRequest;
import tv.panda.network.request.GsonRequest;
import tv.panda.uikit.SpeedDotReporter;
import tv.panda.uikit.views.vote.RoomVoteLayout;
import tv.panda.uikit.views.vote.RoomVoteTicketLayout;
import tv.panda.utils.ToastUtil;
import tv.panda.videoliveplatform.AppServices;

public class VoteLayout extends RelativeLayout {


    public VoteLayout(@NonNull Context context) {
        super(context);
        this.initView();
    }

    public VoteLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.initView();
    }

    public VoteLayout(
        @NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.initView();
    }

    @TargetApi(21)
    public VoteLayout(@NonNull Context context, @Nullable AttributeSet attrs,
        @AttrRes int defStyleAttr, @StyleRes int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.initView();
    }

    /**
     * Called from every constructor. It casts the context to Activity, so the layout must be
     * inflated with an Activity context. The application context must implement AppServices, or a
     * ClassCastException is thrown here.
     */
    private void initView() {
        this.activity = (Activity) getContext();
        this.appContext = (AppServices) getContext().getApplicationContext();
        inflate(getContext(), R.layout.room_layout_vote, this);
    }

    private Activity activity;
    private AppServices appContext;
    private boolean fullscreen;
    private EnterRoomState roomInfo;

    /**
     * Id of the vote currently shown. It is null before any vote and becomes an empty string after
     * resetState. Most update paths act only when an incoming result's vote_id equals it.
     */
    String voteId;
    /**
     * Null until showVoteView inflates the stub the first time; every method that touches it
     * outside the countdown branches checks for null.
     */
    RoomVoteLayout voteView;
    /**
     * Rid of the logged-in user, captured when a side is tapped and sent as the rid in submitVote.
     */
    private int userRid;
    private ResultBean currentResult;
    /**
     * leftKey and rightKey are the only non-null values ever stored in selectedSide.
     */
    private String leftKey = "Left";
    private String rightKey = "Right";
    int initialTickets = 1;
    int leftTickets = 0;
    int rightTickets = 0;
    /**
     * Seconds left for voting; voteCountdown subtracts one per tick and ends voting when it goes
     * below zero.
     */
    long voteRemainTime = 0;
    /**
     * Seconds the finished result stays visible; showCountdown subtracts one per tick and resets
     * the widget when it goes below zero.
     */
    long showRemainTime = 0;
    String leftOrder;
    String rightOrder;
    /**
     * Vote whose final result is on screen. showCountdown resets only while voteId still equals
     * it, so a newer vote shown in the meantime is not cleared when the old result's timer runs
     * out.
     */
    String lastVoteId;

    public void setBasicControlEventListener(
        BasicControlLayout.BasicControlEventListener mControlListener) {
        this.controlListener = mControlListener;
    }

    /**
     * Notified with action event 3 each time showVoteView schedules a hidden vote widget to
     * appear.
     */
    BasicControlLayout.BasicControlEventListener controlListener;

    /**
     * The flag also drives the login check in the side click handlers and the progress-bar style.
     * The widget is re-pinned to the parent bottom at full width whenever it exists.
     */
    public void setFullscreen(boolean fs) {
        fullscreen = fs;
        if (voteView != null) {
            voteView.refreshProgressBar(fullscreen);
            RelativeLayout.LayoutParams lp =
                new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            voteView.setLayoutParams(lp);
        }
    }

    /**
     * Starts the initial (type 0) load, but only when votes are enabled in ConfigManager and the
     * host rid is positive. roomInfo is stored before the null check, so reload reuses whatever
     * was passed here. It reads mInfoExtend.hostInfo without null checks.
     */
    public void setup(EnterRoomState info) {

        if (ConfigManager.isVoteEnabled()) {
            this.roomInfo = info;
            if (roomInfo != null) {
                int rid = roomInfo.mInfoExtend.hostInfo.rid;
                if (rid > 0) {
                    requestVoteInfo(buildInfoUrl(0, roomInfo.mRoomId + ""), 0);
                }
            }
        }
    }

    /**
     * Removing all three callbacks first means no pending tick or delayed show can bring the
     * widget back after it is hidden. voteId becomes an empty string rather than null, so
     * clearVote's null check still passes, while no later result id can match it.
     */
    private void resetState() {
        SpeedDotReporter.getMainHandler().removeCallbacks(voteCountdown);
        SpeedDotReporter.getMainHandler().removeCallbacks(showCountdown);
        SpeedDotReporter.getMainHandler().removeCallbacks(showVoteRunnable);
        if (voteView != null) {
            voteView.setTimeProgressBarText("结束");
            voteView.setVisibility(GONE);
            voteView.setLeftSupportVisible(true);
            voteView.setRightSupportVisible(true);
            voteView.setLeftYesVisible(false);
            voteView.setRightYesVisible(false);
            voteView.setLeftSelected(false);
            voteView.setRightSelected(false);
            voteView.setLeftSupportSelectedVisible(false);
            voteView.setRightSupportSelectedVisible(false);
            voteView.setLeftTyrant(false, null, null);
            voteView.setRightTyrant(false, null, null);
            voteView.setVisibilityRoomVoteTicketLayout(GONE);
            voteView.setDragEnabled(true);
        }
        voteId = "";
        selectedSide = null;
    }

    /**
     * Repeats setup with the room info from the last setup or showVoteView call.
     */
    public void reload() {
        setup(roomInfo);
    }

    /**
     * Resets only when the widget has been inflated and a vote id, even an empty one, is set.
     */
    public void clearVote() {
        if (voteView != null && this.voteId != null) {
            resetState();
        }
    }

    public void onPause() {
    }

    /**
     * Set when an info request is sent. It is cleared by handleVoteInfo and finishRequest, so it
     * is false again after any response or error.
     */
    protected boolean requesting;

    /**
     * Posted with a 2000 ms delay by showVoteView. resetState and the parse-failure paths remove
     * it so a vote hidden in that window does not reappear.
     */
    Runnable showVoteRunnable = new Runnable() {
        @Override
        public void run() {
            if (voteView != null) {
                voteView.setVisibility(VISIBLE);
                voteView.refreshProgressBar(fullscreen);
            }
        }
    };

    /**
     * Sends only when openVote is true and either the URL is non-empty or no request is in flight.
     * A non-empty URL therefore goes out even while another request is pending. refreshType is
     * carried unchanged into handleVoteInfo or handleVoteError.
     */
    protected void requestVoteInfo(String url, final int refreshType) {
        if (openVote && (!TextUtils.isEmpty(url) || !requesting)) {
            requesting = true;
            GsonRequest<BaseInfo> voteInfoReq =
                new GsonRequest<BaseInfo>(url, new TypeToken<BaseInfo>() {}.getType(), null,
                    new Response.Listener<BaseInfo>() {
                        @Override
                        public void onResponse(BaseInfo json) {
                            handleVoteInfo(json, refreshType);
                            finishRequest();
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError arg0) {
                    handleVoteError(arg0, refreshType);
                    finishRequest();
                }
            },
                    ((tv.panda.videoliveplatform.AppServices) getContext().getApplicationContext())
                .getAccountService());
            // Caching is turned off so every poll fetches current counts and remaining times.
            voteInfoReq.setShouldCache(false);
            addRequest(voteInfoReq);
        }
    }

    /**
     * Unlike requestVoteInfo, it is not gated by openVote or requesting. Its callbacks still call
     * finishRequest, which clears requesting.
     */
    protected void postVote(String url, String postBody, final int refreshType) {
        GsonBodyRequest<VoteCastInfo> voteCastReq =
            new GsonBodyRequest<VoteCastInfo>(Request.Method.DEPRECATED_GET_OR_POST, url, postBody,
                new TypeToken<VoteCastInfo>() {}.getType(), null,
                new Response.Listener<VoteCastInfo>() {
                    @Override
                    public void onResponse(VoteCastInfo json) {
                        handleVoteCastResult(json, refreshType);
                        finishRequest();
                    }
                }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError arg0) {
                    handleVoteError(arg0, refreshType);
                    finishRequest();
                }
            }, ((AppServices) getContext().getApplicationContext()).getAccountService());
        voteCastReq.setShouldCache(false);
        addRequest(voteCastReq);
    }

    /**
     * Only a successful cast with refreshType 1, a vote id and an inflated widget shows the
     * success toast. A non-zero errno shows the server's errmsg if present. A null response does
     * nothing, and counts are not refreshed here.
     */
    private void handleVoteCastResult(VoteCastInfo json, int refreshType) {
        if (json != null && json.errno == 0) {
            if (refreshType == 1) {
                if (voteId != null) {
                    if (voteView != null) {
                        ToastUtil.show(getContext(), R.string.vote_success);
                    }
                }
            }
        } else if (json != null && json.errno != 0) {
            if (json != null && !TextUtils.isEmpty(json.errmsg)) {
                ToastUtil.show(activity, json.errmsg);
            }
        }
    }

    /**
     * Passes this view along with each request to the app's network service.
     */
    public void addRequest(Request<?> req) {
        ((AppServices) getContext().getApplicationContext()).getNetService().addRequest(req, this);
    }

    /**
     * Only cast failures (refreshType 1) produce a toast; failed info loads are silent.
     */
    private void handleVoteError(VolleyError arg0, int refreshType) {
        if (refreshType == 1) {
            ToastUtil.show(getContext(), "投票失败");
        }
    }

    // refreshType: 0 = initial load, 1 = vote cast, 2 = refresh after the voting time ran out
    private void handleVoteInfo(BaseInfo json, final int refreshType) {
        // Only a complete response (errno 0 with data and result) changes the widget. A successful
        // type-1 response is ignored here. For type 2, a vote_remain_time of "5" updates the
        // counts. "0" with a show_remain_time of "10" records lastVoteId and shows the result.
        // Both "0" resets. A non-numeric value throws, which the catch turns into a reset.
        if (json != null && json.errno == 0 && json.data != null && json.data.result != null) {
            if (refreshType == 0) {
                showVoteView(json.data.result, roomInfo);
            } else if (refreshType == 2) {
                try {
                    if (json.data.result.show_remain_time != null && Long.valueOf(
                        json.data.result.vote_remain_time) > 0) {
                        updateVoteDetails(json.data.result, roomInfo);
                    } else if (json.data.result.show_remain_time != null && Long.valueOf(
                        json.data.result.show_remain_time) > 0) {
                        lastVoteId = json.data.result.vote_id;
                        showVoteResult(json.data.result, roomInfo);
                    } else {
                        resetState();
                    }
                } catch (Exception e) {
                    resetState();
                }
            }
        } else if (json != null && json.errno != 0) {
            // Server error messages are toasted for polls and casts but not for the initial load.
            if (json != null && !TextUtils.isEmpty(json.errmsg)) {
                if (refreshType != 0) {
                    ToastUtil.show(activity, json.errmsg);
                }
            }
        }
        // requesting is cleared here and again by finishRequest, which every response callback
        // runs right after.
        requesting = false;
    }

    protected void finishRequest() {
        requesting = false;
    }

    /**
     * The refreshType argument is ignored; the URL depends only on the room id.
     */
    public String buildInfoUrl(int refreshType, String rid) {
        return MessageUrls.getVoteGetUrl(appContext, rid);
    }

    public String buildVoteUrl(AppServices app, String vid, String rid, String count,
        String order) {
        return MessageUrls.getVoteCastUrl(app, vid, rid, count, order);
    }

    public void updateVote(ResultBean result, EnterRoomState info) {
        showVoteView(result, info);
    }

    /**
     * currentResult is replaced even when the id does not match. Counts, option texts, orders and
     * both remaining times are copied only when the result belongs to the vote on screen. A parse
     * failure hides the widget and cancels its pending show.
     */
    public void updateVoteDetails(ResultBean result, EnterRoomState info) {
        currentResult = result;
        try {
            if (voteId != null && voteId.equals(result.vote_id) && voteView != null) {
                voteView.setLeftItemTickets(Integer.valueOf(result.options.options1.option_count));
                leftTickets = Integer.valueOf(result.options.options1.option_count);
                voteView.setLeftItemContent(result.options.options1.option);
                leftOrder = result.options.options1.order;
                voteView.setRightItemTickets(
                    Integer.valueOf(result.options.options2.option_count));
                rightTickets = Integer.valueOf(result.options.options2.option_count);
                voteView.setRightItemContent(result.options.options2.option);
                rightOrder = result.options.options2.order;
                voteRemainTime = Long.valueOf(result.vote_remain_time);
                showRemainTime = Long.valueOf(result.show_remain_time);
            }
        } catch (Exception e) {
            if (voteView != null) {
                SpeedDotReporter.getMainHandler().removeCallbacks(showVoteRunnable);
                voteView.setVisibility(GONE);
            }
        }
    }

    /**
     * Uses the stored roomInfo rather than info for the poll, so setup or showVoteView must have
     * stored a room first. The passed result is shown at once, without waiting for the poll to
     * return.
     */
    public void onVoteEnd(ResultBean result, EnterRoomState info) {
        requestVoteInfo(buildInfoUrl(2, roomInfo.mRoomId + ""), 2);
        showVoteResult(result, info);
    }

    /**
     * updateVoteDetails runs first so showRemainTime holds the new value before showCountdown is
     * posted. win_order "1" marks the left option as winner, "2" the right, and any other value
     * shows both result marks. The countdown is restarted and runs its first tick immediately.
     */
    public void showVoteResult(ResultBean result, EnterRoomState info) {
        updateVoteDetails(result, info);

        currentResult = result;
        if (voteId != null && voteId.equals(result.vote_id)) {
            if (voteView != null) {
                voteView.setVisibilityRoomVoteTicketLayout(GONE);

                RelativeLayout.LayoutParams lp =
                    new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                voteView.setLayoutParams(lp);

                voteView.setTimeProgressBarText("结束");
                voteView.setLeftSupportSelectedVisible(false);
                voteView.setRightSupportSelectedVisible(false);
                voteView.setLeftSelected(false);
                voteView.setRightSelected(false);
                voteView.setLeftSupportVisible(false);
                voteView.setRightSupportVisible(false);

                voteView.setDragEnabled(false);
                if ("1".equals(result.win_order)) {
                    voteView.setLeftYesVisible(true);
                } else if ("2".equals(result.win_order)) {
                    voteView.setRightYesVisible(true);
                } else {
                    voteView.setLeftResultVisible(true);
                    voteView.setRightResultVisible(true);
                }

                voteView.setItemClick(false);
                if (currentResult.options != null) {
                    if (currentResult.options.options1 != null) {
                        voteView.setLeftTyrant(true,
                            currentResult.options.options1.max_count_num,
                            currentResult.options.options1.max_count_nick);
                    }
                    if (currentResult.options.options2 != null) {
                        voteView.setRightTyrant(true,
                            currentResult.options.options2.max_count_num,
                            currentResult.options.options2.max_count_nick);
                    }
                }
                SpeedDotReporter.getMainHandler().removeCallbacks(voteCountdown);
                SpeedDotReporter.getMainHandler().removeCallbacks(showCountdown);
                SpeedDotReporter.getMainHandler().post(showCountdown);
            }
        }
    }

    /**
     * Main entry for a new or updated vote. It acts only when votes are enabled, the vote has
     * exactly two options ("2"), the room and a positive host rid are known, and vote_id is
     * non-empty. Everything inside runs under one catch, so any parse or null failure hides the
     * widget.
     */
    public void showVoteView(ResultBean result, EnterRoomState info) {
        currentResult = result;
        if (ConfigManager.isVoteEnabled()) {
            if ("2".equals(result.option_total)) {
                this.roomInfo = info;
                if (roomInfo != null) {
                    int rid = info.mInfoExtend.hostInfo.rid;
                    if (rid > 0) {
                        if (!TextUtils.isEmpty(result.vote_id)) {
                            try {
                                if (voteView == null) {
                                    // The stub is inflated and the listeners wired only once.
                                    // Later calls reuse voteView, because the inflated stub no
                                    // longer resolves by id.
                                    voteView = (RoomVoteLayout) ((ViewStub)findViewById(R.id.stub_voteview)).inflate();
                                    voteView.setTyrantFullscreen(fullscreen);
                                    voteView.setVotecleanListener(
                                        new OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                resetState();
                                            }
                                        });
                                    voteView.setLeftSupportClickListener(
                                        new OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                // In fullscreen a logged-out user only gets a toast.
                                                // Otherwise the selection logic runs only when
                                                // launchLoginIfNeeded returns false. Tapping left
                                                // with nothing selected selects it and opens the
                                                // ticket picker. Tapping left again deselects it and
                                                // hides the picker. Tapping left while right is
                                                // selected switches to left.
                                                if (fullscreen && !appContext.getAccountService()
                                                    .isLogin()) {
                                                    ToastUtil.show(getContext(),
                                                        R.string.login_first);
                                                } else if (!WebLoginActivity
                                                    .launchLoginIfNeeded(
                                                        appContext.getAccountService(),
                                                        activity, false)) {
                                                    userRid = appContext.getAccountService()
                                                        .getLoginUser().rid;
                                                    if (selectedSide == null) {
                                                        voteView
                                                            .setVisibilityRoomVoteTicketLayout(
                                                                VISIBLE);
                                                        voteView.setLeftSelected(true);
                                                        selectedSide = leftKey;
                                                    } else if (leftKey.equals(selectedSide)) {
                                                        voteView.setLeftSelected(false);
                                                        voteView
                                                            .setVisibilityRoomVoteTicketLayout(
                                                                GONE);
                                                        selectedSide = null;
                                                    } else {
                                                        voteView
                                                            .setVisibilityRoomVoteTicketLayout(
                                                                VISIBLE);
                                                        voteView.setLeftSelected(true);
                                                        voteView.setRightSelected(false);
                                                        selectedSide = leftKey;
                                                    }
                                                }
                                            }
                                        });

                                    voteView.setRightSupportClickListener(
                                        new OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                // Mirror of the left handler with the sides swapped:
                                                // the same login gating, with the toggle and switch
                                                // logic applied to rightKey.
                                                if (fullscreen && !appContext.getAccountService()
                                                    .isLogin()) {
                                                    ToastUtil.show(getContext(),
                                                        R.string.login_first);
                                                } else if (!WebLoginActivity
                                                    .launchLoginIfNeeded(
                                                        appContext.getAccountService(),
                                                        activity, false)) {
                                                    userRid = appContext.getAccountService()
                                                        .getLoginUser().rid;
                                                    if (selectedSide == null) {
                                                        voteView
                                                            .setVisibilityRoomVoteTicketLayout(
                                                                VISIBLE);
                                                        voteView.setRightSelected(true);
                                                        selectedSide = rightKey;
                                                    } else if (rightKey.equals(selectedSide)) {
                                                        voteView.setRightSelected(false);
                                                        voteView
                                                            .setVisibilityRoomVoteTicketLayout(
                                                                GONE);
                                                        selectedSide = null;
                                                    } else {
                                                        voteView
                                                            .setVisibilityRoomVoteTicketLayout(
                                                                VISIBLE);
                                                        voteView.setRightSelected(true);
                                                        voteView.setLeftSelected(false);
                                                        selectedSide = rightKey;
                                                    }
                                                }
                                            }
                                        });

                                    // A vote is cast only while a side is selected. It uses
                                    // currentResult as it stands at selection time, which later
                                    // polls may have replaced.
                                    voteView.setOnTicketSelectListener(
                                        new RoomVoteTicketLayout.OnTicketSelectListener() {
                                            @Override
                                            public void onTicketSelected(
                                                RoomVoteTicketLayout v, int ticketSelected) {
                                                if (selectedSide != null) {
                                                    submitVote(currentResult, ticketSelected);
                                                }
                                            }
                                        });
                                }
                                // A hidden widget is shown after a 2000 ms delay rather than at
                                // once. Any earlier pending show is dropped first so only one is
                                // queued.
                                if (voteView.getVisibility() != VISIBLE) {
                                    SpeedDotReporter.getMainHandler()
                                        .removeCallbacks(showVoteRunnable);
                                    SpeedDotReporter.getMainHandler()
                                        .postDelayed(showVoteRunnable, 2000);
                                    if (controlListener != null) {
                                        controlListener.onActionEvent(3);
                                    }
                                }
                                // Each new or refreshed vote starts with no side selected.
                                voteView.reset();
                                voteView.setLeftSelected(false);
                                voteView.setRightSelected(false);
                                selectedSide = null;

                                // Only the ticket and option-text block is guarded. The title,
                                // orders and times below read options directly, and any exception
                                // there lands in the catch, which hides the widget.
                                if (result.options != null) {
                                    // These locals shadow the leftTickets and rightTickets fields,
                                    // which are set to the same parsed values just below.
                                    Integer leftTickets =
                                        Integer.valueOf(result.options.options1.option_count);
                                    Integer rightTickets =
                                        Integer.valueOf(result.options.options2.option_count);
                                    voteView.setTickets(leftTickets, rightTickets);
                                    this.leftTickets =
                                        Integer.valueOf(result.options.options1.option_count);
                                    this.rightTickets =
                                        Integer.valueOf(result.options.options2.option_count);
                                    voteView.setLeftItemContent(result.options.options1.option);
                                    voteView.setRightItemContent(
                                        result.options.options2.option);
                                }
                                voteView.setTitle(result.theme);
                                leftOrder = result.options.options1.order;
                                rightOrder = result.options.options2.order;
                                // Integer forms of the option orders. A non-numeric order throws
                                // and hides the widget.
                                leftOrderIndex =
                                    Integer.valueOf(result.options.options1.order);
                                rightOrderIndex =
                                    Integer.valueOf(result.options.options2.order);
                                // Set only after all earlier parsing succeeded, so a failure above
                                // leaves the previous voteId in place.
                                voteId = result.vote_id;
                                voteRemainTime = Long.valueOf(result.vote_remain_time);
                                showRemainTime = Long.valueOf(result.show_remain_time);
                                RelativeLayout.LayoutParams lp =
                                    new RelativeLayout.LayoutParams(
                                        ViewGroup.LayoutParams.MATCH_PARENT,
                                        ViewGroup.LayoutParams.WRAP_CONTENT);
                                lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                                voteView.setLayoutParams(lp);
                                // Parsed as Integer here, although the times were stored as Long
                                // above. Zero or less means voting is over, so the widget goes
                                // straight to the result state. The top-voter marks are first
                                // cleared, then shown for each option that is present. For
                                // example, "0" shows the result, while "30" starts the voting
                                // countdown.
                                if (Integer.valueOf(result.vote_remain_time) <= 0) {
                                    voteView.setDragEnabled(false);
                                    voteView.setLeftSupportVisible(false);
                                    voteView.setRightSupportVisible(false);
                                    voteView.setLeftSupportSelectedVisible(false);
                                    voteView.setRightSupportSelectedVisible(false);
                                    voteView.setLeftTyrant(false,
                                        currentResult.options.options1.max_count_num,
                                        currentResult.options.options1.max_count_nick);
                                    voteView.setRightTyrant(false,
                                        currentResult.options.options2.max_count_num,
                                        currentResult.options.options2.max_count_nick);
                                    if ("1".equals(result.win_order)) {
                                        voteView.setLeftYesVisible(true);
                                    } else if ("2".equals(result.win_order)) {
                                        voteView.setRightYesVisible(true);
                                    } else {
                                        voteView.setRightResultVisible(true);
                                        voteView.setLeftResultVisible(true);
                                    }
                                    voteView.setItemClick(false);
                                    if (currentResult.options != null) {
                                        if (currentResult.options.options1 != null) {
                                            voteView.setLeftTyrant(true,
                                                currentResult.options.options1.max_count_num,
                                                currentResult.options.options1.max_count_nick);
                                        }
                                        if (currentResult.options.options2 != null) {
                                            voteView.setRightTyrant(true,
                                                currentResult.options.options2.max_count_num,
                                                currentResult.options.options2.max_count_nick);
                                        }
                                    }
                                    // Recording this id is what lets showCountdown reset the
                                    // widget once its result time runs out.
                                    lastVoteId = result.vote_id;
                                    SpeedDotReporter.getMainHandler()
                                        .removeCallbacks(voteCountdown);
                                    SpeedDotReporter.getMainHandler()
                                        .removeCallbacks(showCountdown);
                                    SpeedDotReporter.getMainHandler().post(showCountdown);
                                } else {
                                    // Replaces any running countdown with one that starts ticking
                                    // immediately.
                                    if (voteRemainTime != 0) {
                                        SpeedDotReporter.getMainHandler()
                                            .removeCallbacks(showCountdown);
                                        SpeedDotReporter.getMainHandler()
                                            .removeCallbacks(voteCountdown);
                                        SpeedDotReporter.getMainHandler().post(voteCountdown);
                                    }
                                    voteView.setItemClick(true);
                                    voteView.setDragEnabled(true);
                                }
                            } catch (Exception e) {
                                if (voteView != null) {
                                    SpeedDotReporter.getMainHandler()
                                        .removeCallbacks(showVoteRunnable);
                                    voteView.setVisibility(GONE);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * The order is taken from the option matching selectedSide; anything other than leftKey uses
     * option 2. With the left side selected, vote_id "v", userRid 7, 3 tickets and order "1", the
     * body parameters are "vote_id=v&rid=7&count=3&order=1". The URL is built from the same
     * values.
     */
    public void submitVote(ResultBean currentResult, int ticket) {
        String url = buildVoteUrl(appContext, currentResult.vote_id, userRid + "", ticket + "",
            leftKey.equals(selectedSide) ? currentResult.options.options1.order : currentResult.options.options2.order);
        String param;
        if (leftKey.equals(selectedSide)) {
            param = "vote_id=" + currentResult.vote_id + "&rid=" + userRid + "&count=" + ticket
                + "&order=" + currentResult.options.options1.order;
        } else {
            param = "vote_id=" + currentResult.vote_id + "&rid=" + userRid + "&count=" + ticket
                + "&order=" + currentResult.options.options2.order;
        }
        String postBody = HttpClient.buildPostBody(appContext, param, false);
        // refreshType 1 makes the cast handlers show the success or failure toast.
        postVote(url, postBody, 1);
    }

    /**
     * Each tick subtracts first and then displays. Starting from 3, it shows 2, 1 and 0 one second
     * apart. On the next tick the value reaches -1, the end text appears and a type-2 poll asks
     * the server for the final state. Re-posting itself every 1000 ms keeps the tick going until
     * then.
     */
    Runnable voteCountdown = new Runnable() {
        @Override
        public void run() {
            voteRemainTime -= 1;
            if (voteRemainTime >= 0 && voteView != null) {
                SpeedDotReporter.getMainHandler().postDelayed(voteCountdown, 1000);
                voteView.setTimeProgressBarText(String.valueOf(voteRemainTime));
            } else {
                // This branch also runs when voteView is null, not only when the time has run out.
                voteView.setTimeProgressBarText("结束");
                requestVoteInfo(buildInfoUrl(2, roomInfo.mRoomId + ""), 2);
                SpeedDotReporter.getMainHandler().removeCallbacks(voteCountdown);
            }
        }
    };
    /**
     * While showRemainTime stays at zero or above, it keeps the end text and re-posts itself each
     * second. Once the value drops below zero, it resets the widget only if the shown vote is
     * still lastVoteId, then cancels both countdowns.
     */
    Runnable showCountdown = new Runnable() {
        @Override
        public void run() {
            showRemainTime -= 1;
            if (showRemainTime >= 0 && voteView != null) {
                SpeedDotReporter.getMainHandler().postDelayed(showCountdown, 1000);
                voteView.setTimeProgressBarText("结束");
            } else {
                if (voteId != null && voteId.equals(lastVoteId)) {
                    if (voteView != null) {
                        resetState();
                    }
                }
                SpeedDotReporter.getMainHandler().removeCallbacks(voteCountdown);
                SpeedDotReporter.getMainHandler().removeCallbacks(showCountdown);
            }
        }
    };
    int leftOrderIndex;
    int rightOrderIndex;
    /**
     * Null, leftKey or rightKey; it is cleared by resetState and by each showVoteView call.
     */
    String selectedSide = null;

    public void setOpenVote(boolean openVote) {
        this.openVote = openVote;
    }

    /**
     * Gates only requestVoteInfo; vote casts are sent regardless. Defaults to true.
     */
    private boolean openVote = true;

}
