package tv.panda.live.panda.giftPk;

import android.content.Context;
import android.os.Handler;
import android.support.v7.util.DiffUtil;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import tv.panda.live.biz.bean.rtc.ConnState;
import tv.panda.live.biz.bean.rtc.RtcUser;
import tv.panda.live.log.Logger;
import tv.panda.live.panda.R;
import tv.panda.live.panda.giftPk.adapter.PkRequestAdapter;
import tv.panda.live.panda.giftPk.base.GiftPkBaseView;
import tv.panda.live.panda.giftPk.callback.GiftPkAdapterListener;
import tv.panda.live.panda.giftPk.callback.GiftPkViewCallback;
import tv.panda.live.panda.giftPk.callback.RtcUserListener;
import tv.panda.live.panda.giftPk.manager.GiftPkManager;
import tv.panda.live.panda.pk.adapter.PkResponseAdapter;
import tv.panda.live.panda.pk.callback.PkAdapterListener;
import tv.panda.live.panda.pk.callback.PkDiffCallback;
import tv.panda.live.util.LiveNumberUtil;
import tv.panda.live.util.SettingPrefs;
import tv.panda.live.util.ToastUtil;
import tv.panda.xingyan.xingyan_glue.view.LinearLayoutManagerWrapper;

/**
 * 礼物PK - 好友PK: the gift-PK friend page. The switch opens this room to invitations; the list
 * holds the requests it sent (cancel) and the applications it received (accept within three
 * minutes, or refuse); the search finds rooms to invite. GiftPkManager answers through
 * GiftPkViewCallback, and the stream (GiftPkLogic) hears of added, removed, accepted and expired
 * users through RtcUserListener.
 */
public class GiftPKFriend extends GiftPkBaseView implements CompoundButton.OnCheckedChangeListener,
        TextView.OnEditorActionListener, GiftPkAdapterListener, PkAdapterListener, GiftPkViewCallback {

    private static final long APPLY_TIMEOUT = 180000L;

    private final String logTag = "GiftPKFriend";
    private View defaultLayout;
    private View searchLayout;
    private View defaultTipsLayout;
    private View emptyLayout;
    private AppCompatEditText searchEdit;
    private RecyclerView defaultRecycler;
    private RecyclerView searchResultRecycler;
    private TextView searchTips;
    private TextView switchTips;
    private Switch pkSwitch;
    private PkRequestAdapter requestAdapter;
    private PkResponseAdapter responseAdapter;
    private final List<RtcUser> searchResults = new ArrayList<>();
    private RtcUser currentUser;
    private ConnState preConnState = ConnState.P_INIT;
    private boolean searching = false;
    private RtcUserListener pkStateListener;

    private final Handler handler = new Handler();
    private boolean tickerStarted = false;
    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            tick();
        }
    };

    public GiftPKFriend(Context context) {
        super(context);
        init(context);
    }

    public GiftPKFriend(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public GiftPKFriend(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        View view = LayoutInflater.from(context).inflate(R.layout.pl_libpanda_layout_pk_friend, this, true);
        defaultLayout = view.findViewById(R.id.fl_pk_friend_default);
        searchLayout = view.findViewById(R.id.ll_pk_friend_search);
        searchEdit = (AppCompatEditText) view.findViewById(R.id.et_pk_edittext);
        pkSwitch = (Switch) view.findViewById(R.id.switch_pk_switch);
        switchTips = (TextView) view.findViewById(R.id.tv_pk_switch_tips);
        searchResultRecycler = (RecyclerView) view.findViewById(R.id.pk_search_result);
        defaultRecycler = (RecyclerView) view.findViewById(R.id.rv_pk_default_recycler);
        searchTips = (TextView) view.findViewById(R.id.tv_pk_search_tips);
        emptyLayout = view.findViewById(R.id.ll_pk_empty_layout);
        defaultTipsLayout = view.findViewById(R.id.ll_default_tips);

        requestAdapter = new PkRequestAdapter(appContext, searchResults, R.layout.pl_libpanda_item_pk_request);
        requestAdapter.setFriendListener(this);
        responseAdapter = new PkResponseAdapter(appContext, new ArrayList<RtcUser>(), R.layout.pl_libpanda_item_pk_response);
        responseAdapter.setListener(this);
        searchResultRecycler.setLayoutManager(new LinearLayoutManagerWrapper(appContext, LinearLayoutManager.VERTICAL, false));
        defaultRecycler.setLayoutManager(new LinearLayoutManagerWrapper(appContext, LinearLayoutManager.VERTICAL, false));
        searchResultRecycler.setAdapter(requestAdapter);
        defaultRecycler.setAdapter(responseAdapter);

        view.findViewById(R.id.iv_pk_back).setOnClickListener(this);
        view.findViewById(R.id.iv_pk_search).setOnClickListener(this);
        view.findViewById(R.id.iv_pk_clear_edit).setOnClickListener(this);
        view.findViewById(R.id.tv_pk_cancel).setOnClickListener(this);
        searchEdit.setOnEditorActionListener(this);
        pkSwitch.setChecked(SettingPrefs.getGiftPkSwitch());
        switchTips.setText(pkSwitch.isChecked() ? "接收邀请" : "关闭邀请");
        pkSwitch.setOnCheckedChangeListener(this);
        GiftPkManager.getInstance().setPkListener(this);
    }

    public void setPkStateListener(RtcUserListener pkStateListener) {
        this.pkStateListener = pkStateListener;
    }

    @Override
    public void onClick(View v) {
        if (v == null) {
            return;
        }
        int id = v.getId();
        if (id == R.id.iv_pk_back) {
            if (viewBackListener != null) {
                viewBackListener.onRetry();
            }
        } else if (id == R.id.iv_pk_search) {
            showSearchView();
        } else if (id == R.id.iv_pk_clear_edit) {
            searchEdit.setText("");
        } else if (id == R.id.tv_pk_cancel) {
            resetView();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        GiftPkManager.getInstance().setPkListener(null);
        stopTicker();
    }

    /** Shows the page with its list (the search closed). */
    public void resetView() {
        hideSoftInput();
        setVisibility(VISIBLE);
        clearSearch();
        searchLayout.setVisibility(GONE);
        defaultLayout.setVisibility(VISIBLE);
        refreshTips();
    }

    private void showSearchView() {
        defaultLayout.setVisibility(GONE);
        searchLayout.setVisibility(VISIBLE);
        clearSearch();
        searchEdit.setText("");
        searchEdit.requestFocus();
        if (getWindowToken() != null) {
            ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
                    .showSoftInput(searchEdit, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    private void hideSoftInput() {
        if (getWindowToken() != null) {
            ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    private void refreshTips() {
        boolean empty = responseAdapter.getDataList().isEmpty();
        defaultTipsLayout.setVisibility(empty ? VISIBLE : GONE);
        defaultRecycler.setVisibility(empty ? INVISIBLE : VISIBLE);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId != EditorInfo.IME_ACTION_SEARCH && actionId != EditorInfo.IME_ACTION_UNSPECIFIED) {
            return false;
        }
        hideSoftInput();
        String key = searchEdit.getText().toString().trim();
        if (TextUtils.isEmpty(key)) {
            ToastUtil.showToast(appContext, "输入框内容为空。");
        } else if (!searching) {
            searching = true;
            clearSearch();
            if (LiveNumberUtil.isAllDigits(key)) {
                GiftPkManager.getInstance().searchPkByRoomId(appContext, key);
            } else {
                GiftPkManager.getInstance().searchPkByKeyword(appContext, key);
            }
        }
        return true;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switchTips.setText(isChecked ? "接收邀请" : "关闭邀请");
        buttonView.setEnabled(false);
        buttonView.setOnCheckedChangeListener(null);
        if (isChecked) {
            GiftPkManager.getInstance().requestApplyPk(activity, false);
        } else {
            GiftPkManager.getInstance().requestPkEnd(activity);
        }
    }

    private void restoreSwitch(boolean checked) {
        pkSwitch.setOnCheckedChangeListener(null);
        pkSwitch.setChecked(checked);
        pkSwitch.setEnabled(true);
        pkSwitch.setOnCheckedChangeListener(this);
        switchTips.setText(checked ? "接收邀请" : "关闭邀请");
        SettingPrefs.setGiftPkSwitch(checked);
    }

    // ---- lookups for the stream ----

    public RtcUser findUser(String fromRid, String toRid) {
        RtcUser probe = new RtcUser();
        probe.fromRid = fromRid;
        probe.toRid = toRid;
        List<RtcUser> data = responseAdapter.getDataList();
        int index = data.indexOf(probe);
        return index == -1 ? null : data.get(index);
    }

    public RtcUser findRequest(String fromRid, String toRid) {
        return responseAdapter.findUser(fromRid, toRid);
    }

    /** An application this room received. */
    public RtcUser findApplyUser(String fromRid, String toRid) {
        RtcUser user = findUser(fromRid, toRid);
        return user != null && !user.send ? user : null;
    }

    /** The last application received, else the last entry, null for an empty list. */
    public RtcUser getLastApply() {
        List<RtcUser> data = responseAdapter.getDataList();
        for (int i = data.size() - 1; i >= 0; i--) {
            if (!data.get(i).send) {
                return data.get(i);
            }
        }
        return data.isEmpty() ? null : data.get(data.size() - 1);
    }

    // ---- changes from the stream ----

    /** An application arrived: listed with a three-minute countdown. */
    public void addApply(RtcUser user) {
        Logger.log(logTag, "addApply, " + user);
        user.send = false;
        user.createTime = System.currentTimeMillis();
        user.oldRemainderTimeStr = "";
        user.newRemainderTimeStr = "03:00";
        user.newConnState = ConnState.P_RECEIVED_APPLY;
        List<RtcUser> newList = new ArrayList<>(responseAdapter.getDataList());
        newList.add(user);
        updateList(newList);
        updateSearchState(user, ConnState.P_RECEIVED_APPLY);
        if (searchLayout.getVisibility() != VISIBLE) {
            refreshTips();
        }
        if (!tickerStarted) {
            tickerStarted = true;
            handler.post(ticker);
        }
    }

    /** The invited room answered: agreed (the others are dropped) or refused. */
    public void setApplyState(RtcUser user, boolean agree) {
        if (agree) {
            user.newConnState = ConnState.CONNECTING;
            updateResponse();
            updateSearchState(user, ConnState.CONNECTING);
            clearRecords(user);
        } else {
            removeUser(user, ConnState.P_REFUSED);
        }
    }

    /** The applicant cancelled its application. */
    public void cancelApply(RtcUser user) {
        removeUser(user, ConnState.P_CANCELED);
    }

    /** The stream's panel refused an application. */
    public void rejectUser(RtcUser user) {
        onRefuse(user);
    }

    /** A random PK started: every entry is dropped. */
    public void clearUsers() {
        clearRecords(null);
        clearSearch();
        stopTicker();
    }

    /** The PK ended. */
    public void reset() {
        clearUsers();
        currentUser = null;
        refreshTips();
    }

    /** The stream screen is released. */
    public void onStop() {
        reset();
    }

    private void stopTicker() {
        tickerStarted = false;
        handler.removeCallbacks(ticker);
    }

    // ---- row buttons: search results (GiftPkAdapterListener) and the list (PkAdapterListener) ----

    /** Invites a found room; with invitations closed, they are opened first. */
    @Override
    public void onApply(RtcUser user) {
        if (user == null || findUser(user.fromRid, user.toRid) != null || findUser(user.toRid, user.fromRid) != null
                || user.newConnState == ConnState.P_APPLYING) {
            return;
        }
        currentUser = user;
        preConnState = user.newConnState;
        user.newConnState = ConnState.P_APPLYING;
        updateRequest();
        if (pkSwitch.isChecked()) {
            GiftPkManager.getInstance().requestPkApply(activity, user.toRid);
        } else {
            pkSwitch.setEnabled(false);
            pkSwitch.setOnCheckedChangeListener(null);
            GiftPkManager.getInstance().requestApplyPkWithUser(activity, true, user);
        }
    }

    /** Cancels a request this room sent. */
    @Override
    public void onCancel(RtcUser user) {
        RtcUser listed = startAction(user, ConnState.P_CANCELING);
        if (listed != null) {
            GiftPkManager.getInstance().requestPkInvite(activity, user.toRid, listed);
        }
    }

    @Override
    public void onAgree(RtcUser user) {
        RtcUser listed = startAction(user, ConnState.P_AGREEING);
        if (listed != null) {
            GiftPkManager.getInstance().acceptPkInvite(activity, user.fromRid, listed);
        }
    }

    @Override
    public void onRefuse(RtcUser user) {
        RtcUser listed = startAction(user, ConnState.P_REFUSING);
        if (listed != null) {
            GiftPkManager.getInstance().refusePkInvite(activity, user.fromRid, listed);
        }
    }

    /** Marks the row (and its entry in the list) as busy; returns the list entry, null to skip. */
    private RtcUser startAction(RtcUser user, ConnState busyState) {
        if (user == null) {
            return null;
        }
        RtcUser listed = user.isSearch ? findUser(user.fromRid, user.toRid) : user;
        if (listed == null || listed.newConnState == busyState) {
            return null;
        }
        currentUser = listed;
        preConnState = listed.newConnState;
        user.newConnState = busyState;
        listed.newConnState = busyState;
        updateSearchState(listed, busyState);
        updateResponse();
        return listed;
    }

    @Override
    public void onPkApply(RtcUser pkUser) {
        onApply(pkUser);
    }

    @Override
    public void cancelPk(RtcUser pkUser) {
        onCancel(pkUser);
    }

    @Override
    public void agreePk(RtcUser pkUser) {
        onAgree(pkUser);
    }

    @Override
    public void refusePk(RtcUser pkUser) {
        onRefuse(pkUser);
    }

    // ---- GiftPkManager's answers ----

    /** Invitations opened (or not); an invite waiting on it goes out now. */
    @Override
    public void onFlagResult(boolean success, String errMsg, boolean isApplyPk) {
        restoreSwitch(success);
        if (success) {
            if (isApplyPk && currentUser != null) {
                GiftPkManager.getInstance().requestPkApply(activity, currentUser.toRid);
            }
        } else {
            ToastUtil.showToast(appContext, errMsg);
        }
    }

    @Override
    public void onFlagUserResult(boolean success, String errMsg, boolean isApplyPK, RtcUser rtcUser) {
        currentUser = rtcUser;
        onFlagResult(success, errMsg, isApplyPK);
        if (!success && rtcUser != null) {
            rtcUser.newConnState = preConnState;
            updateRequest();
        }
    }

    /** Invitations closed: pending entries are dropped. */
    @Override
    public void onError(boolean success, String errMsg) {
        restoreSwitch(!success);
        if (success) {
            clearUsers();
            refreshTips();
        } else {
            ToastUtil.showToast(appContext, errMsg);
        }
    }

    /** The invite to currentUser went out (or not). */
    @Override
    public void onCancelResult(boolean success, String errMsg) {
        onUserUpdate(success, errMsg, currentUser);
    }

    /** An invite went out (or not): a sent one is listed and the stream told. */
    @Override
    public void onUserUpdate(boolean success, String errMsg, RtcUser pkUser) {
        if (pkUser == null) {
            return;
        }
        currentUser = pkUser;
        if (success) {
            pkUser.newConnState = ConnState.P_APPLIED;
            pkUser.send = true;
            updateRequest();
            addToRecordList(pkUser);
            if (pkStateListener != null) {
                pkStateListener.onUserAdded(pkUser);
            }
        } else {
            pkUser.newConnState = preConnState;
            updateRequest();
            ToastUtil.showToast(appContext, TextUtils.isEmpty(errMsg) ? "申请PK失败, 请重试" : errMsg);
        }
    }

    /** A cancel of a sent invite was answered. */
    @Override
    public void onUserResult(RtcUser requestUser, boolean success, String errMsg) {
        if (requestUser == null) {
            return;
        }
        if (success) {
            removeUser(requestUser, ConnState.P_CANCELED);
            if (pkStateListener != null) {
                pkStateListener.onUserRemoved(requestUser);
            }
        } else {
            rollBack(requestUser, TextUtils.isEmpty(errMsg) ? "取消PK失败, 请重试" : errMsg);
        }
    }

    /** An accept was answered: the others are dropped and the stream told. */
    @Override
    public void onUserCancel(RtcUser requestUser, boolean success, String errMsg) {
        if (requestUser == null) {
            return;
        }
        if (success) {
            requestUser.newConnState = ConnState.P_AGREED;
            updateSearchState(requestUser, ConnState.P_AGREED);
            updateResponse();
            clearRecords(requestUser);
            hideSoftInput();
            if (pkStateListener != null) {
                pkStateListener.onUserUpdated(requestUser);
            }
        } else {
            rollBack(requestUser, TextUtils.isEmpty(errMsg) ? "同意失败, 请重试" : errMsg);
        }
    }

    /** A refusal was answered. */
    @Override
    public void onUserClose(RtcUser requestUser, boolean success, String errMsg) {
        if (requestUser == null) {
            return;
        }
        if (success) {
            removeUser(requestUser, ConnState.P_REFUSED);
            if (pkStateListener != null) {
                pkStateListener.onUserRemoved(requestUser);
            }
        } else if (requestUser.newConnState == ConnState.P_REFUSING) {
            rollBack(requestUser, TextUtils.isEmpty(errMsg) ? "拒绝失败, 请重试" : errMsg);
        }
    }

    private void rollBack(RtcUser user, String message) {
        user.newConnState = preConnState;
        updateSearchState(user, preConnState);
        updateResponse();
        ToastUtil.showToast(appContext, message);
    }

    @Override
    public void onListResult(boolean success, List<RtcUser> searchResult, String msg) {
        searching = false;
        if (!success) {
            ToastUtil.showToast(appContext, TextUtils.isEmpty(msg) ? "未搜索到PK用户" : msg);
            return;
        }
        boolean empty = searchResult == null || searchResult.isEmpty();
        if (!empty) {
            searchResults.addAll(searchResult);
            // Rooms already in the list show their request's state.
            for (RtcUser listed : responseAdapter.getDataList()) {
                updateSearchRows(listed, listed.newConnState);
            }
        }
        requestAdapter.setRtcUsers(searchResults);
        requestAdapter.notifyDataSetChanged();
        emptyLayout.setVisibility(empty ? VISIBLE : GONE);
        searchResultRecycler.setVisibility(empty ? GONE : VISIBLE);
        searchTips.setVisibility(GONE);
    }

    // ---- lists ----

    private void addToRecordList(RtcUser pkUser) {
        if (findUser(pkUser.fromRid, pkUser.toRid) != null) {
            return;
        }
        RtcUser sent = new RtcUser();
        sent.fromRid = pkUser.fromRid;
        sent.toRid = pkUser.toRid;
        sent.nickName = pkUser.nickName;
        sent.avatar = pkUser.avatar;
        sent.level = pkUser.level;
        sent.personNumber = pkUser.personNumber;
        sent.classify = pkUser.classify;
        sent.rtcState = pkUser.rtcState;
        sent.searchRid = pkUser.searchRid;
        sent.isSearch = false;
        sent.send = true;
        sent.createTime = pkUser.createTime;
        sent.newConnState = pkUser.newConnState;
        List<RtcUser> newList = new ArrayList<>(responseAdapter.getDataList());
        newList.add(sent);
        updateList(newList);
        refreshTips();
    }

    private void removeUser(RtcUser user, ConnState state) {
        user.newConnState = state;
        List<RtcUser> newList = new ArrayList<>(responseAdapter.getDataList());
        newList.remove(user);
        updateList(newList);
        updateSearchState(user, state);
        if (searchLayout.getVisibility() != VISIBLE) {
            refreshTips();
        }
    }

    /** Drops every entry but one (null drops all); pending applications are refused. */
    private void clearRecords(RtcUser keep) {
        List<RtcUser> others = new ArrayList<>(responseAdapter.getDataList());
        List<RtcUser> newList = new ArrayList<>();
        if (keep != null && others.remove(keep)) {
            newList.add(keep);
        }
        updateList(newList);
        for (RtcUser user : others) {
            if (!user.send && user.newConnState == ConnState.P_RECEIVED_APPLY) {
                GiftPkManager.getInstance().refusePkInvite(activity, user.fromRid, user);
            }
            updateSearchState(user, user.send ? ConnState.P_CANCELED : ConnState.P_REFUSED);
        }
    }

    private void clearSearch() {
        searchResults.clear();
        requestAdapter.setRtcUsers(searchResults);
        requestAdapter.notifyDataSetChanged();
        searchTips.setVisibility(VISIBLE);
        emptyLayout.setVisibility(GONE);
    }

    /** Search rows of the user's room take the state of its request. */
    private void updateSearchState(RtcUser user, ConnState state) {
        if (updateSearchRows(user, state)) {
            updateRequest();
        }
    }

    private boolean updateSearchRows(RtcUser user, ConnState state) {
        boolean changed = false;
        String rid = user.send ? user.toRid : user.fromRid;
        for (RtcUser row : searchResults) {
            if (rid != null && rid.equals(row.searchRid)) {
                row.send = user.send;
                row.newConnState = state;
                row.fromRid = user.fromRid;
                row.toRid = user.toRid;
                changed = true;
            }
        }
        return changed;
    }

    private void updateRequest() {
        requestAdapter.notifyDataSetChanged();
    }

    /** Entries changed in place: every row is bound again. */
    private void updateResponse() {
        responseAdapter.notifyDataSetChanged();
    }

    private void updateList(List<RtcUser> newList) {
        List<RtcUser> oldList = responseAdapter.getDataList();
        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new PkDiffCallback(oldList, newList), true);
        responseAdapter.setDataList(newList);
        diffResult.dispatchUpdatesTo(responseAdapter);
    }

    /** Counts the applications down each second; one older than three minutes is refused. */
    private void tick() {
        if (!tickerStarted) {
            return;
        }
        long now = System.currentTimeMillis();
        List<RtcUser> newList = new ArrayList<>();
        List<RtcUser> removed = new ArrayList<>();
        for (RtcUser user : responseAdapter.getDataList()) {
            if (!user.send && user.newConnState == ConnState.P_RECEIVED_APPLY) {
                long passed = now - user.createTime;
                if (passed > APPLY_TIMEOUT) {
                    removed.add(user);
                    GiftPkManager.getInstance().refusePkInvite(activity, user.fromRid, user);
                    continue;
                }
                int left = (int) ((APPLY_TIMEOUT - passed) / 1000);
                user.newRemainderTimeStr = (left / 60 < 10 ? "0" : "") + left / 60 + ":" + (left % 60 < 10 ? "0" : "") + left % 60;
            }
            newList.add(user);
        }
        responseAdapter.setDataList(newList);
        responseAdapter.notifyDataSetChanged();
        if (!removed.isEmpty()) {
            for (RtcUser user : removed) {
                updateSearchState(user, ConnState.P_REFUSED);
            }
            if (searchLayout.getVisibility() != VISIBLE) {
                refreshTips();
            }
            if (pkStateListener != null) {
                pkStateListener.onUsersChanged(removed);
            }
        }
        handler.postDelayed(ticker, 1000);
    }
}
