package tv.panda.live.panda.gamepk.view;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.util.DiffUtil;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import tv.panda.live.biz2.model.gamepk.GamePKUserInfo;
import tv.panda.live.biz2.model.gamepk.GamePKUserInfo.ConnState;
import tv.panda.live.log.Logger;
import tv.panda.live.panda.R;
import tv.panda.live.panda.gamepk.adapter.PkUserAdapter;
import tv.panda.live.panda.gamepk.base.GamePkBaseView;
import tv.panda.live.panda.gamepk.callback.GamePkConnectListener;
import tv.panda.live.panda.gamepk.callback.GamePkDiffCallback;
import tv.panda.live.panda.gamepk.callback.GamePkUserActionCallback;
import tv.panda.live.panda.gamepk.callback.GamePkUserListListener;
import tv.panda.live.panda.gamepk.callback.GamePkViewBackListener;
import tv.panda.live.panda.gamepk.manager.GamePKRequestManager;
import tv.panda.live.util.DigitUtils;
import tv.panda.live.util.ToastUtil;
import tv.panda.xingyan.xingyan_glue.view.LinearLayoutManagerWrapper;

/**
 * PK双人 - 好友PK: the game-PK friend page. Its list holds the requests this room sent (send true:
 * cancel) and the applications it received (accept within three minutes, or refuse); the search
 * page (GamePKSearch) finds rooms to send a request to. Row actions of both lists arrive here:
 * onStartPk cancels a sent request, onCancelPk accepts an application, onRefusePk refuses one, and
 * onRequestReceived sends a request to a found room.
 */
public class GamePKFriend extends GamePkBaseView implements GamePKSearch.GamePKSearchListener,
        GamePkUserActionCallback, GamePkConnectListener {

    /** Which lists a state change redraws. */
    public enum UpdateOption {
        BOTH, RESPONSE
    }

    private static final long APPLY_TIMEOUT = 180000L;

    private final String logTag = "GamePKFriend";

    private View defaultPanel;
    private RecyclerView responseList;
    private View emptyTips;
    private GamePKSearch searchView;
    private PkUserAdapter responseAdapter;

    private GamePKUserInfo currentUser;
    private ConnState oldState = ConnState.P_INIT;
    private ConnState connState = ConnState.P_INIT;
    private GamePkUserListListener taskListener;

    private final Handler handler = new Handler();
    private boolean tickerStarted = false;
    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            tick();
        }
    };

    public GamePKFriend(Context context) {
        super(context);
        init(context);
    }

    public GamePKFriend(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public GamePKFriend(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        View view = LayoutInflater.from(context).inflate(R.layout.pl_libpanda_layout_game_pk_friend, this, true);
        defaultPanel = view.findViewById(R.id.fl_pk_friend_default);
        responseList = (RecyclerView) view.findViewById(R.id.rv_pk_default_recycler);
        emptyTips = view.findViewById(R.id.ll_default_tips);
        searchView = (GamePKSearch) view.findViewById(R.id.view_game_pk_friend_search);
        searchView.setOnSearchEventCallBack(this);

        responseAdapter = new PkUserAdapter(this.context, new ArrayList<GamePKUserInfo>(), R.layout.pl_libpanda_item_pk_response);
        responseAdapter.setListener(this);
        responseList.setLayoutManager(new LinearLayoutManagerWrapper(this.context, RecyclerView.VERTICAL, false));
        responseList.setItemAnimator(null);
        responseList.setAdapter(responseAdapter);

        view.findViewById(R.id.iv_pk_back).setOnClickListener(this);
        view.findViewById(R.id.iv_pk_search).setOnClickListener(this);
        view.findViewById(R.id.iv_game_pk_friend_setting).setOnClickListener(this);
        GamePKRequestManager.getInstance().setApplyListener(this);
    }

    @Override
    public void setOnViewBackListener(GamePkViewBackListener viewBackListener) {
        super.setOnViewBackListener(viewBackListener);
        // The search page tells the same listener when it opens and closes.
        searchView.setOnViewBackListener(viewBackListener);
    }

    public void setTaskListener(GamePkUserListListener taskListener) {
        this.taskListener = taskListener;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == null) {
            return;
        }
        int id = v.getId();
        if (id == R.id.iv_pk_back) {
            if (viewBackListener != null) {
                viewBackListener.onViewBack();
            }
        } else if (id == R.id.iv_pk_search) {
            defaultPanel.setVisibility(GONE);
            searchView.showSearch();
        } else if (id == R.id.iv_game_pk_friend_setting) {
            PkSettingWindow.create(activity, ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT).showAsDropDown(v);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        GamePKRequestManager.getInstance().setApplyListener(null);
        handler.removeCallbacks(ticker);
        tickerStarted = false;
    }

    /** Shows the friend page: its list, or the search page when that was left open. */
    public void showDefaultPanel() {
        setVisibility(VISIBLE);
        if (!isSearchVisible()) {
            defaultPanel.setVisibility(VISIBLE);
            refreshTips();
        }
    }

    public boolean isSearchVisible() {
        return searchView.getVisibility() == VISIBLE;
    }

    /** Back while the search page shows: it closes, and the list shows again. */
    public void showSearchIfVisible() {
        if (isSearchVisible()) {
            searchView.closeSearch();
        }
    }

    /** The panel hides: an open search page stays as it is for the next time, without the keyboard. */
    public void showSearchView() {
        if (isSearchVisible()) {
            searchView.hideSoftInput();
        }
    }

    private void refreshTips() {
        boolean empty = responseAdapter.getDataList().isEmpty();
        emptyTips.setVisibility(empty ? VISIBLE : GONE);
        responseList.setVisibility(empty ? INVISIBLE : VISIBLE);
    }

    public GamePKUserInfo findUser(String fromRid, String toRid) {
        return responseAdapter.findUser(fromRid, toRid);
    }

    /** An application this room received (not a request it sent). */
    public GamePKUserInfo findResponseUser(String fromRid, String toRid) {
        GamePKUserInfo user = findUser(fromRid, toRid);
        return user != null && !user.send ? user : null;
    }

    /** The last application received, else the last entry, null for an empty list. */
    public GamePKUserInfo getLastApply() {
        List<GamePKUserInfo> data = responseAdapter.getDataList();
        for (int i = data.size() - 1; i >= 0; i--) {
            if (!data.get(i).send) {
                return data.get(i);
            }
        }
        return data.isEmpty() ? null : data.get(data.size() - 1);
    }

    /** An application arrived: listed with a three-minute countdown. */
    public void addApplyUser(GamePKUserInfo user) {
        Logger.log(logTag, "addApplyUser, " + user);
        currentUser = user;
        user.send = false;
        user.createTime = System.currentTimeMillis();
        user.newRemainderTimeStr = formatRemainder(0);
        user.newConnState = ConnState.P_RECEIVED_APPLY;
        List<GamePKUserInfo> newList = new ArrayList<>(responseAdapter.getDataList());
        newList.add(user);
        updateList(newList);
        searchView.updateSearchState(user, ConnState.P_RECEIVED_APPLY);
        if (defaultPanel.getVisibility() == VISIBLE) {
            refreshTips();
        }
        if (!tickerStarted) {
            tickerStarted = true;
            handler.post(ticker);
        }
    }

    /** The other side answered: agreed (the PK connects, the others are dropped) or refused. */
    public void replyConnect(GamePKUserInfo user, boolean agree) {
        Logger.log(logTag, "replyConnect, agree:" + agree + ", " + user);
        if (agree) {
            user.newConnState = ConnState.CONNECTING;
            updateList(new ArrayList<>(responseAdapter.getDataList()));
            searchView.updateSearchState(user, ConnState.CONNECTING);
            cleanOthers(user);
        } else {
            removeUser(user, ConnState.P_REFUSED);
        }
    }

    /**
     * Drops every entry but the given one (null drops all); pending applications are refused with
     * the server. Sent requests are only dropped here: a cancel's answer goes to the search page,
     * which applies it to the user being handled.
     */
    public void cleanOthers(GamePKUserInfo keep) {
        Logger.log(logTag, "cleanOthers, " + keep);
        List<GamePKUserInfo> others = new ArrayList<>(responseAdapter.getDataList());
        List<GamePKUserInfo> newList = new ArrayList<>();
        if (keep != null && others.remove(keep)) {
            newList.add(keep);
        }
        updateList(newList);
        for (GamePKUserInfo user : others) {
            if (!user.send && user.newConnState == ConnState.P_RECEIVED_APPLY) {
                GamePKRequestManager.getInstance().refusePk(activity, user.fromRid, user);
            }
            searchView.updateSearchState(user, user.send ? ConnState.P_CANCELED : ConnState.P_REFUSED);
        }
        if (newList.isEmpty()) {
            stopTicker();
        }
        refreshTips();
    }

    /** The PK ended: the page starts over. */
    public void resetPkState() {
        connState = ConnState.P_INIT;
        clearAll();
    }

    /** The screen stops: the lists are emptied and the countdown stops. */
    public void onPkEnd() {
        connState = ConnState.P_INIT;
        currentUser = null;
        clearAll();
    }

    private void clearAll() {
        updateList(new ArrayList<GamePKUserInfo>());
        searchView.clearSearch();
        stopTicker();
        refreshTips();
        if (taskListener != null) {
            taskListener.onListCleared();
        }
    }

    private void stopTicker() {
        tickerStarted = false;
        handler.removeCallbacks(ticker);
    }

    /** The applicant cancelled its application. */
    public void onCancelSuccess(GamePKUserInfo user) {
        removeUser(user, ConnState.P_CANCELED);
    }

    private void removeUser(GamePKUserInfo user, ConnState state) {
        Logger.log(logTag, "removeUser, " + user);
        if (user == null) {
            return;
        }
        user.newConnState = state;
        List<GamePKUserInfo> newList = new ArrayList<>(responseAdapter.getDataList());
        newList.remove(user);
        updateList(newList);
        searchView.updateSearchState(user, state);
        if (defaultPanel.getVisibility() == VISIBLE) {
            refreshTips();
        }
    }

    private void updateResponse() {
        updateList(new ArrayList<>(responseAdapter.getDataList()));
    }

    private void updateList(List<GamePKUserInfo> newList) {
        List<GamePKUserInfo> oldList = responseAdapter.getDataList();
        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new GamePkDiffCallback(oldList, newList), true);
        responseAdapter.setDataList(newList);
        diffResult.dispatchUpdatesTo(responseAdapter);
        // The diff compares each entry's old state with its new one; what is shown now is the old.
        for (GamePKUserInfo user : newList) {
            user.oldConnState = user.newConnState;
            user.oldRemainderTimeStr = user.newRemainderTimeStr;
        }
    }

    /** Counts the applications down each second; one older than three minutes is refused. */
    private void tick() {
        if (!tickerStarted) {
            return;
        }
        long now = System.currentTimeMillis();
        List<GamePKUserInfo> newList = new ArrayList<>(responseAdapter.getDataList());
        List<GamePKUserInfo> removed = new ArrayList<>();
        for (int i = 0; i < newList.size(); i++) {
            GamePKUserInfo user = newList.get(i);
            if (!user.send && user.newConnState == ConnState.P_RECEIVED_APPLY) {
                long passed = now - user.createTime;
                if (passed <= APPLY_TIMEOUT) {
                    user.newRemainderTimeStr = formatRemainder(passed);
                } else {
                    newList.remove(i--);
                    removed.add(user);
                    GamePKRequestManager.getInstance().refusePk(activity, user.fromRid, user);
                }
            }
        }
        updateList(newList);
        if (!removed.isEmpty()) {
            for (GamePKUserInfo user : removed) {
                searchView.updateSearchState(user, ConnState.P_REFUSED);
            }
            if (defaultPanel.getVisibility() == VISIBLE) {
                refreshTips();
            }
            if (taskListener != null) {
                taskListener.onListChanged(removed);
            }
        }
        handler.postDelayed(ticker, 1000);
    }

    private String formatRemainder(long passed) {
        int left = (int) ((APPLY_TIMEOUT - passed) / 1000);
        int minutes = left / 60;
        int seconds = left % 60;
        return (minutes < 10 ? "0" : "") + minutes + ":" + (seconds < 10 ? "0" : "") + seconds;
    }

    /** For a row of the search page, the matching entry of this page's list. */
    private GamePKUserInfo findListed(GamePKUserInfo user) {
        return user.isSearch ? findUser(user.fromRid, user.toRid) : null;
    }

    // ---- row actions (this page's list and the search page) ----

    /** Cancels a request this room sent. The answer reaches the search page's callback. */
    @Override
    public void onStartPk(GamePKUserInfo user) {
        if (user == null || user.newConnState == ConnState.P_CANCELING) {
            return;
        }
        GamePKUserInfo listed = findListed(user);
        if (user.isSearch && listed == null) {
            return;
        }
        currentUser = user;
        oldState = user.newConnState;
        user.newConnState = ConnState.P_CANCELING;
        if (listed != null) {
            listed.newConnState = ConnState.P_CANCELING;
        }
        onUpdateRequired(UpdateOption.BOTH);
        GamePKRequestManager.getInstance().requestPk(activity, user.toRid, listed);
    }

    /** Accepts an application (a row of either list). */
    @Override
    public void onCancelPk(GamePKUserInfo user) {
        GamePKUserInfo target = user != null && user.isSearch ? findListed(user) : user;
        if (target == null || target.newConnState == ConnState.P_AGREEING) {
            return;
        }
        currentUser = target;
        oldState = target.newConnState;
        setState(user, target, ConnState.P_AGREEING);
        GamePKRequestManager.getInstance().acceptPk(activity, target.fromRid, target);
    }

    /** Refuses an application (a row of either list, or one the stream turns away). */
    @Override
    public void onRefusePk(GamePKUserInfo user) {
        GamePKUserInfo target = user != null && user.isSearch ? findListed(user) : user;
        if (target == null || target.newConnState == ConnState.P_REFUSING) {
            return;
        }
        currentUser = target;
        oldState = target.newConnState;
        setState(user, target, ConnState.P_REFUSING);
        GamePKRequestManager.getInstance().refusePk(activity, target.fromRid, target);
    }

    private void setState(GamePKUserInfo row, GamePKUserInfo target, ConnState state) {
        row.newConnState = state;
        target.newConnState = state;
        searchView.updateSearchState(target, state);
        updateResponse();
    }

    // ---- answers of accept (onConnectResult) and refuse (onApplyResult) for the user they name ----

    @Override
    public void onConnectResult(GamePKUserInfo user, boolean success, String msg) {
        if (user == null) {
            return;
        }
        if (success) {
            user.newConnState = ConnState.P_AGREED;
            searchView.updateSearchState(user, ConnState.P_AGREED);
            updateResponse();
            cleanOthers(user);
            searchView.hideSoftInput();
        } else {
            user.newConnState = oldState;
            searchView.updateSearchState(user, oldState);
            updateResponse();
            ToastUtil.showToast(getContext(), TextUtils.isEmpty(msg) ? "同意失败, 请重试" : msg);
        }
    }

    @Override
    public void onApplyResult(GamePKUserInfo user, boolean success, String msg) {
        if (user == null) {
            return;
        }
        if (success) {
            removeUser(user, ConnState.P_REFUSED);
        } else if (user.newConnState == ConnState.P_REFUSING) {
            user.newConnState = oldState;
            searchView.updateSearchState(user, oldState);
            updateResponse();
            ToastUtil.showToast(getContext(), TextUtils.isEmpty(msg) ? "拒绝失败, 请重试" : msg);
        }
    }

    // ---- GamePKSearch.GamePKSearchListener ----

    @Override
    public void onSearchClosed() {
        defaultPanel.setVisibility(VISIBLE);
        refreshTips();
    }

    @Override
    public void onRequestStateChanged(GamePKUserInfo user, ConnState state) {
        removeUser(user, state);
    }

    @Override
    public void onUpdateRequired(UpdateOption option) {
        if (option == UpdateOption.BOTH) {
            searchView.refreshRequestList();
        }
        updateResponse();
    }

    /** A request to a found room went out: it is listed as sent. */
    @Override
    public void onRequestSent(GamePKUserInfo user) {
        if (findUser(user.fromRid, user.toRid) != null) {
            return;
        }
        GamePKUserInfo sent = new GamePKUserInfo();
        sent.fromRid = user.fromRid;
        sent.toRid = user.toRid;
        sent.userinfo = user.userinfo;
        sent.classification = user.classification;
        sent.host_level = user.host_level;
        sent.fans = user.fans;
        sent.gmpk_stat = user.gmpk_stat;
        sent.isSearch = false;
        sent.send = true;
        sent.createTime = System.currentTimeMillis();
        sent.newConnState = ConnState.P_APPLIED;
        List<GamePKUserInfo> newList = new ArrayList<>(responseAdapter.getDataList());
        newList.add(sent);
        updateList(newList);
    }

    /** Sends a PK request to a found room, unless one already runs between the two rooms. */
    @Override
    public void onRequestReceived(GamePKUserInfo user) {
        if (user == null || user.newConnState == ConnState.P_APPLYING
                || findUser(user.fromRid, user.toRid) != null || findUser(user.toRid, user.fromRid) != null) {
            return;
        }
        currentUser = user;
        oldState = user.newConnState;
        user.newConnState = ConnState.P_APPLYING;
        searchView.refreshRequestList();
        GamePKRequestManager.getInstance().requestCommandById(activity, DigitUtils.parseInt(user.toRid));
    }

    @Override
    public List<GamePKUserInfo> getDataList() {
        return responseAdapter.getDataList();
    }

    @Override
    public GamePKUserInfo getPkUser() {
        return currentUser;
    }

    @Override
    public ConnState getOldState() {
        return oldState;
    }

    @Override
    public void setConnectState(ConnState connState) {
        this.connState = connState;
    }
}
