/*
 * Turns PK event-bus messages (start, score change, stop, punish) and host info from
 * PkHostPresenter into updates on the attached AbstractPkView, either the landscape pkPanel or the
 * portrait punishPanel. startSession requests host info; onShow then reads master and slave back,
 * picks the role, starts the PK or punish countdown from the remaining time and binds all held
 * state to the panel. Session id, role, phase, scores and both contribution boards are fields that
 * these paths share. A panel must be attached first with showPkMode or showPunishMode, because
 * these paths use currentView directly. reset returns the view to a hidden, inactive state.
 */
package tv.panda.hudong.xingxiu.liveroom.view.widget.pk;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

import tv.panda.hudong.library.bean.HostInfo;
import tv.panda.hudong.library.bean.PKBillBoard;
import tv.panda.hudong.library.bean.PKPunishEvent;
import tv.panda.hudong.library.bean.PKScoreChangeEvent;
import tv.panda.hudong.library.bean.PKStartEvent;
import tv.panda.hudong.library.bean.PKStopEvent;
import tv.panda.hudong.library.bean.PkHostInfo;
import tv.panda.hudong.library.bean.RoomBaseInfo;
import tv.panda.hudong.library.eventbus.AnchorPKPunishEvent;
import tv.panda.hudong.library.eventbus.AnchorPKScoreChangeEvent;
import tv.panda.hudong.library.eventbus.AnchorPKStartEvent;
import tv.panda.hudong.library.eventbus.AnchorPKStopEvent;
import tv.panda.hudong.library.eventbus.GuideMsgEvent;
import tv.panda.hudong.library.eventbus.GuidePKEvent;
import tv.panda.hudong.library.eventbus.SystemMsgEvent;
import tv.panda.hudong.library.eventbus.XYEventBus;
import tv.panda.hudong.library.model.XYMsg;
import tv.panda.hudong.library.statistic.DotUtil;
import tv.panda.hudong.library.utils.GsonUtil;
import tv.panda.hudong.xingxiu.R;
import tv.panda.hudong.xingxiu.liveroom.presenter.ContributeListLoader;
import tv.panda.hudong.xingxiu.liveroom.presenter.PkHostPresenter;
import tv.panda.hudong.xingxiu.liveroom.state.MarkerState;
import tv.panda.hudong.xingxiu.liveroom.state.PlaceholderState;
import tv.panda.hudong.xingxiu.liveroom.view.PkBillBoardView;
import tv.panda.hudong.xingxiu.liveroom.view.ShowHideView;
import tv.panda.utils.GsonUtils;
import tv.panda.utils.ToastUtil;

public class PkBattleView extends RelativeLayout implements PkBillBoardView, ShowHideView {
    /**
     * These are the result codes from parseResult: WINNER shows the self side winning and BRAND
     * the opposite side. DRAW, or any other value including the initial -1, shows a draw.
     */
    private static final int BRAND = 10004;
    private static final int DRAW = 10005;
    /**
     * This role value means the room's anchor is the PK master; onShow uses 10001 in every other
     * case.
     */
    public static final int STATUS_MAIN_PK = 10002;
    private static final int WINNER = 10003;
    /**
     * The panel that is attached now, either pkPanel or punishPanel. It is null after
     * removeCurrentPanel, so a panel must be attached again before any event or timer path runs.
     */
    private AbstractPkView currentView;
    private PkHostPresenter hostPresenter;
    private XXPKLandscapePanelView pkPanel;
    private PkCountDown pkCountDown;
    private ContributeListLoader scorePresenter;
    private String sessionId;
    private String anchorXid;
    private String anchorRid;
    private String opponentScore;
    private String selfScore;
    /**
     * Holds STATUS_MAIN_PK or 10001 once onShow has found both hosts. It is 0 before that, and
     * then the label and score updates do nothing.
     */
    private int pkRole;
    /**
     * The parsed result code; it stays -1 until a stop event, a punish event or a punish-phase
     * onShow sets it.
     */
    private int result = -1;
    /**
     * A start event sets this, and register, unregister and restart clear it. While it is set,
     * onShow skips fetching contribution lists, and bindViewState copies it into the panel's
     * finished flag.
     */
    private boolean pkRunning = false;
    /**
     * Becomes true on a stop event or a punish countdown and stays true until the next PK
     * countdown starts. Score events are ignored while it is set.
     */
    private boolean inPunish = false;
    /**
     * False until showResult first runs after a clearState. It is passed to the panel so the panel
     * can tell a first result display from a repeat.
     */
    private boolean resultShown = false;
    private boolean pkActive = false;
    /**
     * 1 during the PK and 2 during punishment; bindViewState shows the result only in phase 2.
     */
    private int phase;
    /**
     * The contribution boards of the slave and master hosts, matched through the presenter's
     * slaveRid and masterRid.
     */
    private List<PKBillBoard.ItemsBean> secondaryRank;
    private List<PKBillBoard.ItemsBean> primaryRank;
    private List<PkStatusListener> listeners;
    private PunishCountDown punishCountDown;
    private PortraitPkView punishPanel;
    /**
     * Set once a punish event is handled; from then on refreshAfterPk stops reloading host info.
     */
    private boolean punishShown = false;

    /**
     * Each listener is notified from onShow with the session id, both hosts and the computed role.
     */
    public interface PkStatusListener {
        void onPkStatus(String sessionId, PkHostInfo master, PkHostInfo slave, int role);
    }

    public boolean isActive() {
        return this.pkActive;
    }

    public PkBattleView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        // Every constructor chains into this one, so init runs once per instance.
        init();
    }

    /**
     * Takes the rid and xid from the room's host info; each becomes an empty string when the room
     * or its host info is null.
     */
    public void setRoomBaseInfo(RoomBaseInfo roomBaseInfo) {
        this.anchorRid = extractRid(roomBaseInfo);
        this.anchorXid = extractXid(roomBaseInfo);
    }

    public PkBattleView(Context context) {
        this(context, null);
    }

    public PkBattleView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    /**
     * Connects both presenters to this view and starts the view hidden (GONE). clearState later
     * empties the three lists created here.
     */
    private void init() {
        this.hostPresenter = new PkHostPresenter();
        this.hostPresenter.setView(this);
        this.scorePresenter = new ContributeListLoader();
        this.scorePresenter.setContributeView(this);
        this.listeners = new ArrayList();
        this.primaryRank = new ArrayList();
        this.secondaryRank = new ArrayList();
        setVisibility(8);
    }

    /**
     * Listeners are kept in the order they were added and are never removed. A listener added
     * twice is notified twice.
     */
    public void addStatusListener(PkStatusListener listener) {
        this.listeners.add(listener);
    }

    /**
     * Clears pkRunning so the next onShow fetches the contribution lists, then subscribes this
     * view to XYEventBus.
     */
    public void register() {
        this.pkRunning = false;
        XYEventBus.getEventBus().register(this);
    }

    /**
     * Returns null when the presenter or its master host is missing.
     */
    public PkHostInfo getPrimaryHostInfo() {
        if (this.hostPresenter == null || this.hostPresenter.getMaster() == null) {
            return null;
        }
        return this.hostPresenter.getMaster();
    }

    public PkHostInfo getSecondaryHostInfo() {
        if (this.hostPresenter == null || this.hostPresenter.getSlave() == null) {
            return null;
        }
        return this.hostPresenter.getSlave();
    }

    /**
     * Besides unsubscribing, this cancels both countdowns so their pending ticks are dropped.
     */
    public void unregister() {
        this.pkRunning = false;
        XYEventBus.getEventBus().unregister(this);
        stopAllCountDowns();
    }

    /**
     * Detaches the current panel before adding the new one, so only one panel added here is
     * attached at a time; the new panel then receives all held state.
     */
    private void switchToPunishMode() {
        removeCurrentPanel();
        addPunishPanel();
    }

    private void switchToPkMode() {
        removeCurrentPanel();
        addPkPanel();
    }

    private String extractRid(RoomBaseInfo roomBaseInfo) {
        if (roomBaseInfo == null) {
            return "";
        }
        HostInfo hostinfo = roomBaseInfo.getHostinfo();
        return hostinfo == null ? "" : hostinfo.getRid();
    }

    private String extractXid(RoomBaseInfo roomBaseInfo) {
        if (roomBaseInfo == null) {
            return "";
        }
        HostInfo hostinfo = roomBaseInfo.getHostinfo();
        return hostinfo == null ? "" : hostinfo.getXid();
    }

    /**
     * An empty sid or an inactive session clears all state and posts PlaceholderState. Otherwise
     * the view is marked active and host info for sid is requested from the presenter.
     */
    public void startSession(boolean active, String sid) {
        this.sessionId = sid;
        if (TextUtils.isEmpty(sid)) {
            clearState();
            XYEventBus.getEventBus().post(new PlaceholderState());
        } else if (!active) {
            clearState();
            XYEventBus.getEventBus().post(new PlaceholderState());
        } else {
            this.pkActive = true;
            this.hostPresenter.loadHostInfo(sid);
        }
    }

    /**
     * Only the PK countdown is stopped here. A punish countdown that is running keeps going, and
     * its own finish calls reset again. The panel's, the local and the presenter's contribution
     * and host data are all emptied.
     */
    private void clearState() {
        this.pkActive = false;
        this.resultShown = false;
        this.punishShown = false;
        stopPkCountDown();
        setVisibility(8);
        this.currentView.resetContribution();
        this.secondaryRank.clear();
        this.primaryRank.clear();
        this.hostPresenter.clear();
    }

    /**
     * The empty sid takes startSession's clearing branch, which also sets sessionId to the empty
     * string.
     */
    public void reset() {
        startSession(false, "");
    }

    /**
     * Hides every panel element first so that only one outcome shows. For example, code 10003
     * calls showSelfWin(false) the first time and showSelfWin(true) on later calls until
     * clearState resets resultShown; -1 falls through to showDraw.
     */
    protected void showResult(int resultCode) {
        this.currentView.hideAll();
        if (resultCode == WINNER) {
            this.currentView.showSelfWin(this.resultShown);
        } else if (resultCode == BRAND) {
            this.currentView.showOppositeWin(this.resultShown);
        } else {
            this.currentView.showDraw();
        }
        this.resultShown = true;
    }

    /**
     * Maps one host's result text to a display code according to the role. For any role other than
     * STATUS_MAIN_PK, "win" gives WINNER and "lose" gives BRAND. For STATUS_MAIN_PK, "win" gives
     * BRAND and "lose" gives WINNER. "draw", null or any other text gives DRAW.
     */
    protected int parseResult(String resultText) {
        return "win".equals(resultText) ? this.pkRole != STATUS_MAIN_PK ? 10003 : BRAND : "lose".equals(resultText) ? this.pkRole == STATUS_MAIN_PK ? 10003 : BRAND : "draw".equals(resultText) ? DRAW : DRAW;
    }

    /**
     * The landscape panel is created once and then reused. addView with -1, -1 makes it fill this
     * layout in both directions before bindViewState copies the held state into it.
     */
    private void addPkPanel() {
        if (this.pkPanel == null) {
            this.pkPanel = new XXPKLandscapePanelView(getContext());
        }
        this.currentView = this.pkPanel;
        addView(this.currentView, -1, -1);
        this.pkPanel.userRid = this.anchorRid;
        bindViewState();
    }

    /**
     * Works like addPkPanel but with the portrait panel, which gets its userRid only through
     * bindViewState.
     */
    private void addPunishPanel() {
        if (this.punishPanel == null) {
            this.punishPanel = new PortraitPkView(getContext());
        }
        this.currentView = this.punishPanel;
        addView(this.currentView, -1, -1);
        bindViewState();
    }

    public void showPunishMode() {
        switchToPunishMode();
    }

    public void showPkMode() {
        switchToPkMode();
    }

    /**
     * Hides the panel's five-second overlay before detaching it, then clears currentView.
     */
    private void removeCurrentPanel() {
        if (this.currentView != null) {
            this.currentView.hideFiveSecCountDown();
            removeView(this.currentView);
            this.currentView = null;
        }
    }

    /**
     * Takes effect only while a panel is attached. Clearing pkRunning makes the next onShow load
     * the contribution lists again.
     */
    public void restart(boolean active, String sid) {
        if (this.currentView != null) {
            this.sessionId = sid;
            this.pkRunning = false;
            startSession(active, sid);
        }
    }

    /**
     * For role 10001 the left label is the opposite host's progress; for STATUS_MAIN_PK it is the
     * self host's. Any other role leaves the panel unchanged.
     */
    private void setLeftLabel(String score) {
        if (this.pkRole == 10001) {
            this.currentView.setOppositeProgress(score);
        } else if (this.pkRole == STATUS_MAIN_PK) {
            this.currentView.setSelfProgress(score);
        }
    }

    /**
     * The mirror of setLeftLabel, with the sides swapped for each role.
     */
    private void setRightLabel(String score) {
        if (this.pkRole == 10001) {
            this.currentView.setSelfProgress(score);
        } else if (this.pkRole == STATUS_MAIN_PK) {
            this.currentView.setOppositeProgress(score);
        }
    }

    /**
     * Both values are parsed together, so one bad string zeroes both: score "120" with incr "x"
     * gives 0.0 and 0.0. For role 10001 the raw score goes to selfScore and the panel's opposite
     * side; for STATUS_MAIN_PK it goes to opponentScore and the self side.
     */
    private void updateScores(String score, String incrScore) {
        float scoreValue;
        float incrValue;
        try {
            scoreValue = Float.parseFloat(score);
            incrValue = Float.parseFloat(incrScore);
        } catch (NumberFormatException e) {
            incrValue = 0.0f;
            scoreValue = 0.0f;
        }
        if (this.pkRole == 10001) {
            this.selfScore = score;
            this.currentView.setOppositeScores(scoreValue, incrValue);
        } else if (this.pkRole == STATUS_MAIN_PK) {
            this.opponentScore = score;
            this.currentView.setSelfScores(scoreValue, incrValue);
        }
    }

    /**
     * The counterpart of updateScores with the sides swapped. Role 10001 updates opponentScore and
     * the self side, and STATUS_MAIN_PK updates selfScore and the opposite side. A parse failure
     * again zeroes both numbers.
     */
    private void updateScoresSwapped(String score, String incrScore) {
        float scoreValue;
        float incrValue;
        try {
            scoreValue = Float.parseFloat(score);
            incrValue = Float.parseFloat(incrScore);
        } catch (NumberFormatException e) {
            incrValue = 0.0f;
            scoreValue = 0.0f;
        }
        if (this.pkRole == 10001) {
            this.opponentScore = score;
            this.currentView.setSelfScores(scoreValue, incrValue);
        } else if (this.pkRole == STATUS_MAIN_PK) {
            this.selfScore = score;
            this.currentView.setOppositeScores(scoreValue, incrValue);
        }
    }

    /**
     * Keeps the raw strings for the panel's progress labels; bindViewState passes them on.
     */
    private void setScoreValues(String selfScore, String opponentScore) {
        this.opponentScore = opponentScore;
        this.selfScore = selfScore;
    }

    /**
     * Dropped while punishing, or when the body lacks the host, the user or the host id. A change
     * for the anchor's own host goes through updateScoresSwapped and the left label; any other
     * host goes through updateScores and the right label. The label gets the raw score string, not
     * the parsed float. The contributing user is then merged into the board of the host that
     * scored.
     */
    public void onEventMainThread(AnchorPKScoreChangeEvent anchorPKScoreChangeEvent) {
        if (anchorPKScoreChangeEvent != null && !isPunishing()) {
            PKScoreChangeEvent pKScoreChangeEvent = (PKScoreChangeEvent) GsonUtil.fromJson(anchorPKScoreChangeEvent.msgBody, PKScoreChangeEvent.class);
            if (pKScoreChangeEvent != null && pKScoreChangeEvent.data != null && pKScoreChangeEvent.data.host != null && pKScoreChangeEvent.data.user != null && !TextUtils.isEmpty(pKScoreChangeEvent.data.host.hostid)) {
                String hostId = pKScoreChangeEvent.data.host.hostid;
                if (hostId.equals(this.anchorRid)) {
                    updateScoresSwapped(pKScoreChangeEvent.data.host.score, pKScoreChangeEvent.data.user.incr_score);
                    setLeftLabel(pKScoreChangeEvent.data.host.score);
                } else {
                    updateScores(pKScoreChangeEvent.data.host.score, pKScoreChangeEvent.data.user.incr_score);
                    setRightLabel(pKScoreChangeEvent.data.host.score);
                }
                addBoardItem(toRankItem(pKScoreChangeEvent), hostId);
            }
        }
    }

    /**
     * Copies only the contributing user's rid, score and avatar into the new item; its other
     * fields are left unset.
     */
    private PKBillBoard.ItemsBean toRankItem(PKScoreChangeEvent pKScoreChangeEvent) {
        PKBillBoard.ItemsBean itemsBean = new PKBillBoard.ItemsBean();
        itemsBean.setRid(pKScoreChangeEvent.data.user.rid);
        itemsBean.setScore(pKScoreChangeEvent.data.user.score);
        itemsBean.setAvatar(pKScoreChangeEvent.data.user.avatar);
        return itemsBean;
    }

    /**
     * Handled only for the current session, and only when at least two hosts are present. The
     * result text comes from the host whose id equals the anchor's rid, or else from the second
     * host. Any exception while parsing or reading the body is printed and the event is dropped.
     */
    public final void onEventMainThread(AnchorPKStopEvent anchorPKStopEvent) {
        if (anchorPKStopEvent != null && !TextUtils.isEmpty(anchorPKStopEvent.msgBody)) {
            try {
                PKStopEvent pKStopEvent = (PKStopEvent) GsonUtil.fromJson(anchorPKStopEvent.msgBody, PKStopEvent.class);
                if (pKStopEvent != null && pKStopEvent.data != null && !TextUtils.isEmpty(this.sessionId) && this.sessionId.equals(pKStopEvent.data.pk.sid) && pKStopEvent.data.host != null && pKStopEvent.data.host.size() >= 2) {
                    this.result = parseResult(this.anchorRid.equals(pKStopEvent.data.host.get(0).hostid) ? pKStopEvent.data.host.get(0).result : pKStopEvent.data.host.get(1).result);
                    // Setting inPunish first makes the panel's started flag true on the next line.
                    // reset then hides this view, clears the session including sessionId, and
                    // posts PlaceholderState.
                    this.inPunish = true;
                    this.currentView.started = isPunishing();
                    showResult(this.result);
                    reset();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Applies the same session and two-host checks as the stop event, plus a non-null pk. The
     * result is shown and the phase set to 2. A draw starts no punish countdown; any other result
     * counts down punish_duration seconds, and unparsable text counts as 0.
     */
    public void onEventMainThread(AnchorPKPunishEvent anchorPKPunishEvent) {
        if (anchorPKPunishEvent != null && anchorPKPunishEvent.msgBody != null) {
            PKPunishEvent pKPunishEvent = (PKPunishEvent) GsonUtil.fromJson(anchorPKPunishEvent.msgBody, PKPunishEvent.class);
            if (pKPunishEvent != null && pKPunishEvent.data != null && pKPunishEvent.data.pk != null && !TextUtils.isEmpty(this.sessionId) && this.sessionId.equals(pKPunishEvent.data.pk.sid) && pKPunishEvent.data.host != null && pKPunishEvent.data.host.size() >= 2) {
                this.result = parseResult(this.anchorRid.equals(pKPunishEvent.data.host.get(0).hostid) ? pKPunishEvent.data.host.get(0).result : pKPunishEvent.data.host.get(1).result);
                showResult(this.result);
                this.phase = 2;
                if (this.result != DRAW) {
                    setPunishStart(pKPunishEvent.data.pk.punish_duration);
                }
                // From this point refreshAfterPk no longer reloads host info.
                this.punishShown = true;
            }
        }
    }

    /**
     * Any start event with a non-empty sid begins that session and replaces the current sid. Phase
     * 1 and pkRunning are set before startSession so that the later onShow and bindViewState see
     * them.
     */
    public void onEventMainThread(AnchorPKStartEvent anchorPKStartEvent) {
        if (anchorPKStartEvent != null && anchorPKStartEvent.msgBody != null) {
            PKStartEvent pKStartEvent = (PKStartEvent) GsonUtil.fromJson(anchorPKStartEvent.msgBody, PKStartEvent.class);
            if (pKStartEvent != null && pKStartEvent.data != null && pKStartEvent.data.pk != null && !TextUtils.isEmpty(pKStartEvent.data.pk.sid)) {
                String sid = pKStartEvent.data.pk.sid;
                this.phase = 1;
                this.pkRunning = true;
                startSession(true, sid);
            }
        }
    }

    /**
     * Cancels voting on the panel and records a statistic; the event's contents are not read.
     */
    public void onEventMainThread(GuidePKEvent guidePKEvent) {
        if (guidePKEvent != null) {
            this.currentView.cancelVote();
            DotUtil.dotAndType(getContext(), "gbxx1011", "5");
        }
    }

    /**
     * Any MarkerState ends the battle display.
     */
    public void onEventMainThread(MarkerState markerState) {
        reset();
    }

    /**
     * Text that is not a whole number starts a 0-second countdown, which still runs for 987 ms.
     */
    public void setPKStart(String secondsText) {
        long seconds;
        try {
            seconds = Long.parseLong(secondsText);
        } catch (NumberFormatException e) {
            seconds = 0;
        }
        setPKStart(seconds);
    }

    /**
     * Stops both timers first so that at most one countdown drives the panel. Clearing inPunish
     * lets score events through again.
     */
    public void setPKStart(long seconds) {
        stopAllCountDowns();
        this.inPunish = false;
        this.pkCountDown = new PkCountDown(this, seconds);
        this.pkCountDown.start();
        this.currentView.setCountDownSeconds(R.string.xx_live_pk_count_down_status_pk_tip);
        this.currentView.playStartAnim();
    }

    /**
     * Uses the same parsing rule as setPKStart(String).
     */
    public void setPunishStart(String secondsText) {
        long seconds;
        try {
            seconds = Long.parseLong(secondsText);
        } catch (NumberFormatException e) {
            seconds = 0;
        }
        setPunishStart(seconds);
    }

    /**
     * Setting inPunish makes score events ignored until a PK countdown starts again.
     */
    public void setPunishStart(long seconds) {
        stopAllCountDowns();
        this.inPunish = true;
        this.punishCountDown = new PunishCountDown(this, seconds);
        this.punishCountDown.start();
        this.currentView.setCountDownSeconds(R.string.xx_live_pk_count_down_status_punish_tip);
        this.currentView.hideCountDownAndFrame();
    }

    public void stopAllCountDowns() {
        stopPkCountDown();
        stopPunishCountDown();
    }

    /**
     * Cancelling and then nulling the field makes repeated calls no-ops.
     */
    public void stopPkCountDown() {
        if (this.pkCountDown != null) {
            this.pkCountDown.cancel();
            this.pkCountDown = null;
        }
    }

    public void stopPunishCountDown() {
        if (this.punishCountDown != null) {
            this.punishCountDown.cancel();
            this.punishCountDown = null;
        }
    }

    /**
     * Treated as a failure: the session is reset and a data-error toast is shown.
     */
    @Override // tv.panda.hudong.xingxiu.liveroom.view.ShowHideView
    public void onHide() {
        reset();
        ToastUtil.show(getContext(), R.string.xx_live_pk_data_error);
    }

    public boolean isPunishing() {
        return this.inPunish;
    }

    /**
     * A board replaces the stored one (rather than merging into it) when rid matches that host; if
     * masterRid and slaveRid are equal, both boards are set. A null board changes nothing, and rid
     * must be non-null.
     */
    @Override // tv.panda.hudong.xingxiu.liveroom.view.PkBillBoardView
    public void showPkBoard(PKBillBoard board, String rid) {
        if (rid.equals(this.hostPresenter.masterRid) && board != null) {
            this.primaryRank = board.getItems();
            this.currentView.setSelfContribution(this.primaryRank);
        }
        if (rid.equals(this.hostPresenter.slaveRid) && board != null) {
            this.secondaryRank = board.getItems();
            this.currentView.setOppositeContribution(this.secondaryRank);
        }
    }

    /**
     * The master is checked first, so a rid equal to both hosts goes only to the self board. An
     * unknown rid or a null item is ignored.
     */
    private void addBoardItem(PKBillBoard.ItemsBean itemsBean, String rid) {
        if (rid.equals(this.hostPresenter.masterRid)) {
            if (itemsBean != null) {
                this.primaryRank = mergeItem(itemsBean, this.primaryRank);
                this.currentView.setSelfContribution(this.primaryRank);
            }
        } else if (rid.equals(this.hostPresenter.slaveRid) && itemsBean != null) {
            this.secondaryRank = mergeItem(itemsBean, this.secondaryRank);
            this.currentView.setOppositeContribution(this.secondaryRank);
        }
    }

    /**
     * Appends the item, sorts by ItemsBean's natural order, then removes duplicates through a
     * HashSet. The HashSet loses the order, so the result is sorted again. A null list yields a
     * new one-item list, and an empty list skips sorting. ItemsBean's equals and hashCode decide
     * what counts as a duplicate.
     */
    private List<PKBillBoard.ItemsBean> mergeItem(PKBillBoard.ItemsBean itemsBean, List<PKBillBoard.ItemsBean> list) {
        if (itemsBean != null) {
            if (list == null) {
                ArrayList arrayList = new ArrayList();
                arrayList.add(itemsBean);
                return arrayList;
            } else if (list.isEmpty()) {
                list.add(itemsBean);
                return list;
            } else {
                list.add(itemsBean);
                Collections.sort(list);
                List<PKBillBoard.ItemsBean> dedupe = dedupe(list);
                if (dedupe.size() > 1) {
                    Collections.sort(dedupe);
                    return dedupe;
                }
                return dedupe;
            }
        }
        return list;
    }

    /**
     * Returns a new list whose order is unspecified.
     */
    private List<PKBillBoard.ItemsBean> dedupe(List<PKBillBoard.ItemsBean> list) {
        HashSet hashSet = new HashSet(list);
        return new ArrayList(hashSet);
    }

    public void onPkPrepare() {
    }

    public void onPkPause() {
    }

    public void onPkResume() {
    }

    /**
     * Cancel and dismiss end the display; the other lifecycle callbacks here are empty.
     */
    public void onPkCancel() {
        reset();
    }

    public void onPkIdle() {
    }

    public void onPkFinish() {
    }

    public void onPkDismiss() {
        reset();
    }

    /**
     * Visibility changes only while the battle is active, so an inactive battle stays GONE (8);
     * VISIBLE is 0.
     */
    public void hideIfActive() {
        if (this.pkActive) {
            setVisibility(8);
        }
    }

    public void showIfActive() {
        if (this.pkActive) {
            setVisibility(0);
        }
    }

    /**
     * Runs when the PK countdown ends. Host info is reloaded only if no punish event has arrived
     * yet.
     */
    private void refreshAfterPk() {
        if (!this.punishShown) {
            this.hostPresenter.loadHostInfo(this.sessionId);
        }
        this.currentView.hideCountDownViews();
    }

    private void onPunishDone() {
        this.currentView.hideFrameAnim();
    }

    /**
     * Holds the view through a SoftReference so the timer does not keep it reachable. If the view
     * has been collected, ticks and finish do nothing.
     */
    private static class PkCountDown extends PkCountDownTimer {
        SoftReference<PkBattleView> roomRef;

        PkCountDown(PkBattleView pkBattleView, long seconds) {
            // The extra 987 ms keeps the whole-second count full on the first tick. For example,
            // 60 s becomes 60987 ms, so a tick a few ms later still shows 01:00 rather than 00:59.
            // Ticks then step down each second to about 987 ms, which shows as 00:00.
            super(seconds * 1000L + 987L, 1000L);
            this.roomRef = new SoftReference<>(pkBattleView);
        }

        @Override // tv.panda.hudong.xingxiu.liveroom.view.widget.pk.PkCountDownTimer
        public void onTick(long millisLeft) {
            PkBattleView pkBattleView = this.roomRef.get();
            if (pkBattleView != null) {
                pkBattleView.updateCountDown(millisLeft, 1);
            }
        }

        /**
         * Shows 00:00 along with a 0 in the five-second overlay, marks the panel started, and then
         * refreshes.
         */
        @Override // tv.panda.hudong.xingxiu.liveroom.view.widget.pk.PkCountDownTimer
        public void onFinish() {
            PkBattleView pkBattleView = this.roomRef.get();
            if (pkBattleView != null) {
                pkBattleView.updateCountDown(0L, 1);
                pkBattleView.currentView.started = true;
                pkBattleView.refreshAfterPk();
            }
        }
    }

    /**
     * Uses the same timing as PkCountDown, but its ticks use the punish label. When it finishes it
     * hides the frame animation and resets the session.
     */
    private static class PunishCountDown extends PkCountDownTimer {
        SoftReference<PkBattleView> roomRef;

        PunishCountDown(PkBattleView pkBattleView, long seconds) {
            super(seconds * 1000L + 987L, 1000L);
            this.roomRef = new SoftReference<>(pkBattleView);
        }

        @Override // tv.panda.hudong.xingxiu.liveroom.view.widget.pk.PkCountDownTimer
        public void onTick(long millisLeft) {
            PkBattleView pkBattleView = this.roomRef.get();
            if (pkBattleView != null) {
                pkBattleView.updateCountDown(millisLeft, 2);
            }
        }

        @Override // tv.panda.hudong.xingxiu.liveroom.view.widget.pk.PkCountDownTimer
        public void onFinish() {
            PkBattleView pkBattleView = this.roomRef.get();
            if (pkBattleView != null) {
                pkBattleView.updateCountDown(0L, 2);
                pkBattleView.onPunishDone();
                pkBattleView.reset();
            }
        }
    }

    /**
     * Formats whole seconds as mm:ss with zero padding: 65400 ms gives 65 s, which shows as
     * "01:05". More than 99 minutes prints three digits. For the PK type, the last six seconds (5
     * down to 0) also show a one-digit overlay; the punish type only updates the label.
     */
    private void updateCountDown(long millisLeft, int type) {
        long seconds = millisLeft / 1000;
        int minutes = (int) (seconds / 60);
        int secs = (int) (seconds % 60);
        String minuteText = minutes < 10 ? "0".concat(String.valueOf(minutes)) : String.valueOf(minutes);
        String secondText = secs < 10 ? "0".concat(String.valueOf(secs)) : String.valueOf(secs);
        this.currentView.setCountDownText(String.format(Locale.getDefault(), "%s:%s", minuteText, secondText));
        if (type == 1) {
            this.currentView.setCountDownSeconds(R.string.xx_live_pk_count_down_status_pk_tip);
            if (minutes == 0 && secs <= 5) {
                this.currentView.showFiveSecCountDown(String.format(Locale.getDefault(), "%d", Integer.valueOf(secs)));
            }
        } else if (type == 2) {
            this.currentView.setCountDownSeconds(R.string.xx_live_pk_count_down_status_punish_tip);
        }
    }

    /**
     * Needs both hosts from the presenter; otherwise the session resets. The role is
     * STATUS_MAIN_PK when the anchor's rid equals the master's and 10001 otherwise; it stays
     * unchanged if either rid is null.
     */
    @Override // tv.panda.hudong.xingxiu.liveroom.view.ShowHideView
    public void onShow() {
        if (this.hostPresenter.getMaster() != null && this.hostPresenter.getSlave() != null) {
            setVisibility(0);
            if (this.hostPresenter.masterRid != null && this.anchorRid != null) {
                if (isSelfRid(this.hostPresenter.masterRid)) {
                    this.pkRole = STATUS_MAIN_PK;
                } else {
                    this.pkRole = 10001;
                }
            }
            PkHostInfo master = this.hostPresenter.getMaster();
            PkHostInfo slave = this.hostPresenter.getSlave();
            // Contribution lists are fetched for both hosts only when no start event has set
            // pkRunning. After a start event, score events fill the boards through addBoardItem.
            if (!this.pkRunning) {
                DotUtil.dot(getContext(), "pkgz0002");
                this.scorePresenter.loadContributeList(this.sessionId, master.getRid());
            }
            if (!this.pkRunning) {
                DotUtil.dot(getContext(), "pkgz0002");
                this.scorePresenter.loadContributeList(this.sessionId, slave.getRid());
            }
            // The master's score goes to selfScore and the slave's to opponentScore, whatever the
            // role.
            setScoreValues(master.getPk_score(), slave.getPk_score());
            // The remaining time is the full duration minus the time already elapsed: duration
            // 300, server_time 1000 and start_time 900 give 200. A negative result makes the
            // countdown total zero or less (-1 gives -13 ms), so the countdown finishes at once.
            int duration = master.getDuration() - ((int) (master.getServer_time() - master.getStart_time()));
            String pk_phase = master.getPk_phase();
            // Phase "ing" starts the PK countdown and posts the guide message. "punish" starts the
            // punish countdown and reads the result of the anchor's host. Any other phase starts
            // no timer and keeps the previous phase.
            if ("ing".equals(pk_phase)) {
                this.phase = 1;
                setPKStart(duration);
                sendGuideMessage();
            } else if ("punish".equals(pk_phase)) {
                this.phase = 2;
                setPunishStart(duration);
                this.result = parseResult(isSelfRid(master.getRid()) ? master.getResult() : slave.getResult());
            }
            // Binding after the phase is set lets phase 2 display the result that was just parsed.
            bindViewState();
            if (this.listeners != null && !this.listeners.isEmpty()) {
                for (PkStatusListener next : this.listeners) {
                    if (next != null) {
                        next.onPkStatus(this.sessionId, master, slave, this.pkRole);
                    }
                }
            }
            // The fixed tip is posted as a system message for the anchor's xid on every onShow
            // that finds both hosts.
            sendPkTipMessage(this.anchorXid);
        } else {
            reset();
        }
    }

    /**
     * Returns false when either rid is null, so an unknown anchor is never matched to a host.
     */
    private boolean isSelfRid(String rid) {
        return this.anchorRid != null && rid != null && this.anchorRid.equals(rid);
    }

    /**
     * Copies all held state into currentView; this runs whenever a panel is attached and after
     * each onShow. The panel's opponentRid gets the master's rid and selfRid gets the slave's,
     * whatever the role, while side carries pkRole.
     */
    private void bindViewState() {
        this.currentView.userRid = this.anchorRid;
        this.currentView.pkTag = this.sessionId;
        this.currentView.finished = this.pkRunning;
        this.currentView.opponentRid = this.hostPresenter.masterRid;
        this.currentView.selfRid = this.hostPresenter.slaveRid;
        this.currentView.side = this.pkRole;
        this.currentView.setCurrentColor(this.pkRole);
        this.currentView.setProgressLabels(this.selfScore, this.opponentScore);
        this.currentView.setHostInfo(this.hostPresenter.getMaster(), this.hostPresenter.getSlave());
        this.currentView.setOppositeContribution(this.secondaryRank);
        this.currentView.setSelfContribution(this.primaryRank);
        if (this.phase == 2) {
            showResult(this.result);
        } else {
            this.currentView.showVoting();
        }
    }

    /**
     * Builds a one-text system message using the same red for the message and its text, serializes
     * it with GsonUtils, and posts it with the value 2011 and the given xid.
     */
    private void sendPkTipMessage(String xid) {
        XYMsg.SystemMsg systemMsg = new XYMsg.SystemMsg();
        systemMsg.color = "#FF535B";
        systemMsg.style = "lv2";
        systemMsg.texts = new XYMsg.SystemText[1];
        systemMsg.texts[0] = new XYMsg.SystemText();
        systemMsg.texts[0].color = "#FF535B";
        systemMsg.texts[0].text = "请双方主播自行约定PK主题以及PK结束后的惩罚方式";
        String json = GsonUtils.toJson(systemMsg);
        XYEventBus.getEventBus().post(new SystemMsgEvent(2011, xid, json));
    }

    /**
     * Builds a guide-type message with localized white text and the action id open_guide_pk, then
     * posts it for the anchor's xid.
     */
    private void sendGuideMessage() {
        XYMsg msg = new XYMsg();
        msg.type = "guide";
        XYMsg.GuideMsg guideMsg = new XYMsg.GuideMsg();
        guideMsg.text = getContext().getString(R.string.hd_guide_pk_text);
        guideMsg.color = "#FFFFFF";
        XYMsg.MsgAction msgAction = new XYMsg.MsgAction();
        msgAction.id = "open_guide_pk";
        guideMsg.action = msgAction;
        msg.data = guideMsg;
        String json = GsonUtils.toJson(msg);
        XYEventBus.getEventBus().post(new GuideMsgEvent(this.anchorXid, json));
    }
}
