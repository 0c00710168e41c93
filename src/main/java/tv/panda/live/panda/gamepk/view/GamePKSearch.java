/*
 * Shows a search panel that finds PK users by room number or keyword and lists each match with the
 * state of any request already open with them. A search starts from the keyboard's search action
 * and goes to GamePKRequestManager. Results come back through searchCallback, which fills the
 * result list. The same callback also reports whether apply and cancel actions succeeded, so the
 * panel can move a user's state forward or roll it back. Request state is shared with the host
 * through GamePKSearchListener: the host supplies its request list, the current PK user and that
 * user's previous state, and it is told when lists must be redrawn or the panel closes.
 */
package tv.panda.live.panda.gamepk.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.util.DiffUtil;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import tv.panda.live.biz2.model.gamepk.GamePKSearchUserInfoModel;
import tv.panda.live.biz2.model.gamepk.GamePKUserInfo;
import tv.panda.live.log.Logger;
import tv.panda.live.panda.R;
import tv.panda.live.panda.gamepk.adapter.GamePkRequestAdapter;
import tv.panda.live.panda.gamepk.base.GamePkBaseView;
import tv.panda.live.panda.gamepk.callback.GamePkDiffCallback;
import tv.panda.live.panda.gamepk.callback.GamePkSearchListener;
import tv.panda.live.panda.gamepk.callback.GamePkUserActionListener;
import tv.panda.live.panda.gamepk.manager.GamePKRequestManager;
import tv.panda.xingyan.xingyan_glue.view.LinearLayoutManagerWrapper;
import tv.panda.live.util.LiveNumberUtil;
import tv.panda.live.util.ToastUtil;

/**
 * PK双人 - PK搜索View
 *
 */
public class GamePKSearch extends GamePkBaseView implements View.OnClickListener,
        View.OnTouchListener, TextView.OnEditorActionListener, GamePkUserActionListener {
    private final String logTag = "PKFriendSearch";

    /**
     * Callback that GamePKRequestManager calls with search results and with the outcome of apply
     * and cancel actions; bindListeners registers it and onDetachedFromWindow clears it.
     */
    private GamePkSearchListener searchCallback;

    // 搜索输入框
    private AppCompatEditText searchEditText;

    // 输入框文本的清空按钮
    private ImageView clearButton;

    // 搜索关闭按钮
    private TextView cancelButton;

    // 搜索提示
    private TextView tipsView;

    // 搜索结果列表
    private RecyclerView resultList;

    // 未搜索到用户时的空布局
    private LinearLayout emptyLayout;

    // 搜索结果列表适配器
    private GamePkRequestAdapter searchAdapter;

    // 搜索结果用户
    private List<GamePKUserInfo> searchUsers = new ArrayList<>();

    /**
     * Host-side listener set through setOnSearchEventCallBack; most callbacks return early while
     * it is null, and setSearchResult then merges with an empty request list.
     */
    private GamePKSearchListener searchListener;

    // 是否正在搜索
    private boolean searching = false;

    public GamePKSearch(Context context) {
        super(context);
        // searchCallback must be assigned before init runs, because init calls bindListeners,
        // which hands this field to the manager; the other way round would register null.
        searchCallback = new GamePkSearchListener() {
            @Override
            public void onSearchResult(boolean success, GamePKSearchUserInfoModel searchResult, String msg) {
                // Cleared for both outcomes so the next search can start; no other shown code
                // resets searching, so until this callback arrives onEditorAction ignores further
                // searches.
                searching = false;
                if (success && searchResult != null) {
                    // data.items may be null or empty; setSearchResult then shows the empty layout
                    // instead of the list.
                    setSearchResult(searchResult.data.items);
                } else {
                    // A failed search or a null result leaves the current list and layouts
                    // unchanged and only shows a toast, using the server message when one is
                    // given.
                    if (TextUtils.isEmpty(msg)) {
                        ToastUtil.showToast(getContext(), "未搜索到PK用户");
                    } else {
                        ToastUtil.showToast(getContext(), msg);
                    }
                }
            }

            // Reports the outcome of sending a PK application for the host's current PK user;
            // success true means the request went out.
            @Override
            public void onSearchError(boolean success, String errMsg) {
                // Without a listener or a current PK user there is no state to update, so the
                // result is dropped with no UI change.
                if (searchListener == null || searchListener.getPkUser() == null) {
                    return;
                }
                GamePKUserInfo mPkUser = searchListener.getPkUser();
                if (success) {
                    // State is set before refreshRequestList so rebound rows already show
                    // P_APPLIED with send true, and the host is told of the sent request only
                    // after the list reflects it.
                    searchListener.setConnectState(GamePKUserInfo.ConnState.P_PREPARE);
                    mPkUser.newConnState = GamePKUserInfo.ConnState.P_APPLIED;
                    mPkUser.send = true;
                    refreshRequestList();
                    searchListener.onRequestSent(mPkUser);
                } else {
                    // On failure the user is put back to the state the host held before the
                    // attempt, and the list is redrawn so the row no longer shows the pending
                    // state.
                    mPkUser.newConnState = searchListener.getOldState();
                    refreshRequestList();
                    if (TextUtils.isEmpty(errMsg)) {
                        ToastUtil.showToast(getContext(), "申请PK失败, 请重试");
                    } else {
                        ToastUtil.showToast(getContext(), errMsg);
                    }
                }
            }

            // Reports the outcome of cancelling a PK; on success the current PK user becomes
            // P_CANCELED, and on failure it returns to getOldState.
            @Override
            public void onInviteResult(GamePKUserInfo requestUser, boolean success, String errMsg) {
                if (searchListener == null || searchListener.getPkUser() == null) {
                    return;
                }
                GamePKUserInfo mPkUser = searchListener.getPkUser();
                if (success) {
                    mPkUser.newConnState = GamePKUserInfo.ConnState.P_CANCELED;
                    // A user found through search also exists as requestUser in the host's list,
                    // so both copies are updated and both host lists are redrawn; otherwise only
                    // the response list is redrawn and the match in the search results is updated
                    // here.
                    if (mPkUser.isSearch) {
                        requestUser.newConnState = GamePKUserInfo.ConnState.P_CANCELED;
                        searchListener.onUpdateRequired(GamePKFriend.UpdateOption.BOTH);
                    } else {
                        searchListener.onUpdateRequired(GamePKFriend.UpdateOption.RESPONSE);
                        updateSearchState(mPkUser, GamePKUserInfo.ConnState.P_CANCELED);
                    }
                    // Runs only on success, so the host learns of the P_CANCELED state after both
                    // lists have been updated.
                    notifyRequestRefused(mPkUser);
                } else {
                    // Rollback mirrors the success branch: the same objects and lists are touched,
                    // but with the host's previous state instead of P_CANCELED.
                    mPkUser.newConnState = searchListener.getOldState();
                    if (mPkUser.isSearch) {
                        requestUser.newConnState = searchListener.getOldState();
                        searchListener.onUpdateRequired(GamePKFriend.UpdateOption.BOTH);
                    } else {
                        searchListener.onUpdateRequired(GamePKFriend.UpdateOption.RESPONSE);
                        updateSearchState(mPkUser, searchListener.getOldState());
                    }
                    // The toast is shown after the rollback, so the list already shows the
                    // restored state when the message appears.
                    if (TextUtils.isEmpty(errMsg)) {
                        ToastUtil.showToast(getContext(), "取消PK失败, 请重试");
                    } else {
                        ToastUtil.showToast(getContext(), errMsg);
                    }
                }
            }
        };
        init(context);
    }

    /**
     * Builds the same searchCallback as the single-argument constructor before init registers it.
     */
    public GamePKSearch(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        searchCallback = new GamePkSearchListener() {
            @Override
            public void onSearchResult(boolean success, GamePKSearchUserInfoModel searchResult, String msg) {
                searching = false;
                if (success && searchResult != null) {
                    setSearchResult(searchResult.data.items);
                } else {
                    if (TextUtils.isEmpty(msg)) {
                        ToastUtil.showToast(getContext(), "未搜索到PK用户");
                    } else {
                        ToastUtil.showToast(getContext(), msg);
                    }
                }
            }

            @Override
            public void onSearchError(boolean success, String errMsg) {
                if (searchListener == null || searchListener.getPkUser() == null) {
                    return;
                }
                GamePKUserInfo mPkUser = searchListener.getPkUser();
                if (success) {
                    searchListener.setConnectState(GamePKUserInfo.ConnState.P_PREPARE);
                    mPkUser.newConnState = GamePKUserInfo.ConnState.P_APPLIED;
                    mPkUser.send = true;
                    refreshRequestList();
                    searchListener.onRequestSent(mPkUser);
                } else {
                    mPkUser.newConnState = searchListener.getOldState();
                    refreshRequestList();
                    if (TextUtils.isEmpty(errMsg)) {
                        ToastUtil.showToast(getContext(), "申请PK失败, 请重试");
                    } else {
                        ToastUtil.showToast(getContext(), errMsg);
                    }
                }
            }

            @Override
            public void onInviteResult(GamePKUserInfo requestUser, boolean success, String errMsg) {
                if (searchListener == null || searchListener.getPkUser() == null) {
                    return;
                }
                GamePKUserInfo mPkUser = searchListener.getPkUser();
                if (success) {
                    mPkUser.newConnState = GamePKUserInfo.ConnState.P_CANCELED;
                    if (mPkUser.isSearch) {
                        requestUser.newConnState = GamePKUserInfo.ConnState.P_CANCELED;
                        searchListener.onUpdateRequired(GamePKFriend.UpdateOption.BOTH);
                    } else {
                        searchListener.onUpdateRequired(GamePKFriend.UpdateOption.RESPONSE);
                        updateSearchState(mPkUser, GamePKUserInfo.ConnState.P_CANCELED);
                    }
                    notifyRequestRefused(mPkUser);
                } else {
                    mPkUser.newConnState = searchListener.getOldState();
                    if (mPkUser.isSearch) {
                        requestUser.newConnState = searchListener.getOldState();
                        searchListener.onUpdateRequired(GamePKFriend.UpdateOption.BOTH);
                    } else {
                        searchListener.onUpdateRequired(GamePKFriend.UpdateOption.RESPONSE);
                        updateSearchState(mPkUser, searchListener.getOldState());
                    }
                    if (TextUtils.isEmpty(errMsg)) {
                        ToastUtil.showToast(getContext(), "取消PK失败, 请重试");
                    } else {
                        ToastUtil.showToast(getContext(), errMsg);
                    }
                }
            }
        };
        init(context);
    }

    /**
     * Builds the same searchCallback as the other constructors before init registers it.
     */
    public GamePKSearch(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        searchCallback = new GamePkSearchListener() {
            @Override
            public void onSearchResult(boolean success, GamePKSearchUserInfoModel searchResult, String msg) {
                searching = false;
                if (success && searchResult != null) {
                    setSearchResult(searchResult.data.items);
                } else {
                    if (TextUtils.isEmpty(msg)) {
                        ToastUtil.showToast(getContext(), "未搜索到PK用户");
                    } else {
                        ToastUtil.showToast(getContext(), msg);
                    }
                }
            }

            @Override
            public void onSearchError(boolean success, String errMsg) {
                if (searchListener == null || searchListener.getPkUser() == null) {
                    return;
                }
                GamePKUserInfo mPkUser = searchListener.getPkUser();
                if (success) {
                    searchListener.setConnectState(GamePKUserInfo.ConnState.P_PREPARE);
                    mPkUser.newConnState = GamePKUserInfo.ConnState.P_APPLIED;
                    mPkUser.send = true;
                    refreshRequestList();
                    searchListener.onRequestSent(mPkUser);
                } else {
                    mPkUser.newConnState = searchListener.getOldState();
                    refreshRequestList();
                    if (TextUtils.isEmpty(errMsg)) {
                        ToastUtil.showToast(getContext(), "申请PK失败, 请重试");
                    } else {
                        ToastUtil.showToast(getContext(), errMsg);
                    }
                }
            }

            @Override
            public void onInviteResult(GamePKUserInfo requestUser, boolean success, String errMsg) {
                if (searchListener == null || searchListener.getPkUser() == null) {
                    return;
                }
                GamePKUserInfo mPkUser = searchListener.getPkUser();
                if (success) {
                    mPkUser.newConnState = GamePKUserInfo.ConnState.P_CANCELED;
                    if (mPkUser.isSearch) {
                        requestUser.newConnState = GamePKUserInfo.ConnState.P_CANCELED;
                        searchListener.onUpdateRequired(GamePKFriend.UpdateOption.BOTH);
                    } else {
                        searchListener.onUpdateRequired(GamePKFriend.UpdateOption.RESPONSE);
                        updateSearchState(mPkUser, GamePKUserInfo.ConnState.P_CANCELED);
                    }
                    notifyRequestRefused(mPkUser);
                } else {
                    mPkUser.newConnState = searchListener.getOldState();
                    if (mPkUser.isSearch) {
                        requestUser.newConnState = searchListener.getOldState();
                        searchListener.onUpdateRequired(GamePKFriend.UpdateOption.BOTH);
                    } else {
                        searchListener.onUpdateRequired(GamePKFriend.UpdateOption.RESPONSE);
                        updateSearchState(mPkUser, searchListener.getOldState());
                    }
                    if (TextUtils.isEmpty(errMsg)) {
                        ToastUtil.showToast(getContext(), "取消PK失败, 请重试");
                    } else {
                        ToastUtil.showToast(getContext(), errMsg);
                    }
                }
            }
        };
        init(context);
    }

    /**
     * 初始化操作
     */
    private void init(Context context) {
        // The layout is inflated into this view with attachToRoot set to true, so the findViewById
        // calls below search this view's own children.
        View view = LayoutInflater.from(context).inflate(R.layout.pl_libpanda_layout_game_pk_friend_search, this, true);
        searchEditText = (AppCompatEditText) view.findViewById(R.id.et_pk_edittext);
        clearButton = (ImageView) view.findViewById(R.id.iv_pk_clear_edit);
        cancelButton = (TextView) view.findViewById(R.id.tv_pk_cancel);
        resultList = (RecyclerView) view.findViewById(R.id.pk_search_result);
        emptyLayout = (LinearLayout) view.findViewById(R.id.ll_pk_empty_layout);
        tipsView = (TextView) view.findViewById(R.id.tv_pk_search_tips);
        // This first adapter is never attached to resultList; it only backs clearSearch and
        // refreshRequestList until setSearchResult replaces it with the adapter that is shown.
        searchAdapter = new GamePkRequestAdapter(this.context, searchUsers, R.layout.pl_libpanda_item_game_pk_request);
        // With no item animator, the change notifications from DiffUtil redraw rows at once
        // instead of running RecyclerView's default change animations.
        resultList.setItemAnimator(null);
        bindListeners();
    }

    @Override
    public void setVisibility(int visibility) {
        // Every visibility change, including those made by showSearch and closeSearch, is passed
        // on to viewBackListener when one is set.
        super.setVisibility(visibility);
        if (viewBackListener != null) {
            viewBackListener.setBigViewVisibility(visibility);
        }
    }

    public void setOnSearchEventCallBack(GamePKSearchListener iGamePKSearchListener) {
        this.searchListener = iGamePKSearchListener;
    }


    /**
     * 绑定事件监听
     */
    private void bindListeners() {
        resultList.setLayoutManager(new LinearLayoutManagerWrapper(context, RecyclerView.VERTICAL, false));
        searchEditText.setOnEditorActionListener(this);
        searchEditText.setOnTouchListener(this);
        clearButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        // Registration happens once, during construction; onDetachedFromWindow sets the manager's
        // listener to null, and no shown code registers it again.
        GamePKRequestManager.getInstance().setSearchListener(searchCallback);
    }

    /**
     * 输入框回车事件监听
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean handled = false;
        // IME_NULL is included so a hardware Enter key, which arrives with that action id, also
        // starts a search.
        if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_NULL) {
            // The keyboard is hidden before the input is checked, so it closes even when the input
            // is rejected as empty.
            hideSoftInput();
            //检验输入框
            String searchContent = searchEditText.getText().toString().trim();
            if (TextUtils.isEmpty(searchContent)) {
                ToastUtil.showToastDuration(context, "输入框内容为空。", Toast.LENGTH_SHORT);
                handled = true;
            } else {
                // While a search is in flight the method returns false, so the editor action is
                // not consumed and the search is not sent twice.
                if (searching) {
                    return handled;
                }
                //开始搜索
                searching = true;
                // Previous results are dropped before the request goes out, because
                // setSearchResult appends to searchUsers instead of replacing it.
                searchUsers.clear();
                // Input made only of digits is treated as a room number, for example "10086";
                // anything else, such as "abc1", is searched as a keyword.
                if (LiveNumberUtil.isAllDigits(searchContent)) {
                    GamePKRequestManager.getInstance().searchUserByRoom(activity, searchContent);
                } else {
                    GamePKRequestManager.getInstance().searchUserByKeyword(activity, searchContent);
                }
                handled = true;
            }
        }
        return handled;
    }

    /**
     * 隐藏软键盘
     */
    public void hideSoftInput() {
        // Without a window token the view is not attached and there is no window to close the
        // keyboard for, so nothing is done.
        if (getWindowToken() != null) {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 弹出软键盘
     */
    private void showSoftInput() {
        // toggleSoftInput switches the keyboard's current state, so calling it while the keyboard
        // is already open would close it.
        if (getWindowToken() != null) {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 触摸事件监听，触摸输入框时清空搜索结果并显示搜索提示
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only ACTION_DOWN is handled: touching the box returns the panel to the tips view and
        // drops earlier results.
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                tipsView.setVisibility(View.VISIBLE);
                resultList.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.GONE);
                clearSearch();
                break;

            default:
                break;
        }
        // Returning false lets the EditText still handle the touch, so it gains focus and places
        // the cursor as usual.
        return false;
    }

    /**
     * 清空搜索结果
     */
    public void clearSearch() {
        // The adapter's current list is compared against a new empty list, and DiffUtil dispatches
        // a removal for every row.
        Logger.log(logTag, "emptySearch");
        if (searchUsers != null && !searchUsers.isEmpty()) {
            searchUsers.clear();
        }
        List<GamePKUserInfo> oldList = searchAdapter.getDataList();
        List<GamePKUserInfo> newList = new ArrayList<>();
        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new GamePkDiffCallback(oldList, newList), true);
        // The adapter gets the new list before the updates are dispatched, so its item count
        // already matches when RecyclerView reacts to the removals.
        searchAdapter.setDataList(newList);
        diffResult.dispatchUpdatesTo(searchAdapter);
    }

    /**
     * 点击事件监听
     */
    @Override
    public void onClick(View v) {
        if (v != null) {
            int id = v.getId();
            // The clear button only empties the text; results stay on screen until the box is
            // touched or the panel closes.
            if (id == R.id.iv_pk_clear_edit) {
                //清空输入框内容
                searchEditText.setText("");
            } else if (id == R.id.tv_pk_cancel) {
                //清空搜索内容，关闭搜索界面
                closeSearch();
            }
        }
    }

    /**
     * 关闭搜索
     */
    public void closeSearch() {
        // The panel is reset to its starting layout (tips visible, empty layout hidden) so the
        // next showSearch opens clean; the host is told last, after the view is gone.
        hideSoftInput();
        clearSearch();
        setVisibility(GONE);
        tipsView.setVisibility(VISIBLE);
        emptyLayout.setVisibility(GONE);
        if (searchListener != null) {
            searchListener.onSearchClosed();
        }
    }

    /**
     * 显示搜索界面
     */
    public void showSearch() {
        // The text is emptied and focus is requested before the keyboard is toggled, so the
        // keyboard opens on an empty, focused box.
        setVisibility(VISIBLE);
        searchEditText.setText("");
        searchEditText.setFocusable(true);
        searchEditText.requestFocus();
        showSoftInput();
    }

    public GamePkRequestAdapter getSearchAdapter() {
        return searchAdapter;
    }

    /**
     * 解析搜索结果
     */
    private void setSearchResult(ArrayList<GamePKUserInfo> searchResult) {
        // A null or empty result shows only the empty layout and leaves searchUsers as it was.
        if (searchResult == null || searchResult != null && searchResult.isEmpty()) {
            emptyLayout.setVisibility(VISIBLE);
            resultList.setVisibility(GONE);
            tipsView.setVisibility(GONE);
        } else {
            // searchUsers was cleared when the search started, so appending here leaves it holding
            // only this result.
            searchUsers.addAll(searchResult);
            // userList copies references, not users, so the changes made in the loop below affect
            // the same objects held in searchUsers.
            List<GamePKUserInfo> userList = new ArrayList<>();
            userList.addAll(searchUsers);
            List<GamePKUserInfo> dataList = new ArrayList<>();
            if (searchListener != null) {
                dataList = searchListener.getDataList();
            }
            // Each result is matched against the host's open requests. A request this side sent is
            // matched by toRid, and a request it received is matched by fromRid. For example, a
            // sent request with toRid "123" marks the result whose rid is "123" with send true and
            // that request's state.
            for (GamePKUserInfo rtcUser : dataList) {
                for (GamePKUserInfo searchUser : userList) {
                    if (rtcUser.send) {
                        if (rtcUser.toRid.equals(searchUser.userinfo.rid)) {
                            searchUser.send = true;
                            searchUser.newConnState = rtcUser.newConnState;
                            searchUser.fromRid = rtcUser.fromRid;
                            searchUser.toRid = rtcUser.toRid;
                        }
                    } else {
                        if (rtcUser.fromRid.equals(searchUser.userinfo.rid)) {
                            searchUser.send = false;
                            searchUser.newConnState = rtcUser.newConnState;
                            searchUser.fromRid = rtcUser.fromRid;
                            searchUser.toRid = rtcUser.toRid;
                        }
                    }
                }
            }
            emptyLayout.setVisibility(GONE);
            tipsView.setVisibility(GONE);
            resultList.setVisibility(VISIBLE);
            // A new adapter is built over searchUsers for each result, and the field is repointed
            // so later refreshes act on the adapter that is shown.
            searchAdapter = new GamePkRequestAdapter(getContext(), searchUsers,
                    R.layout.pl_libpanda_item_game_pk_request);
            resultList.setAdapter(searchAdapter);
            // From here on, actions in the result rows reach onStartPk, onCancelPk and onRefusePk
            // below.
            searchAdapter.setFriendViewListener(this);
        }
    }

    /**
     * The three adapter actions below each pass the user straight to a method of searchListener.
     */
    @Override
    public void onStartPk(GamePKUserInfo pkUser) {
        searchListener.onRequestReceived(pkUser);
    }

    @Override
    public void onCancelPk(GamePKUserInfo pkUser) {
        searchListener.onStartPk(pkUser);
    }

    @Override
    public void onRefusePk(GamePKUserInfo pkUser) {
        searchListener.onCancelPk(pkUser);
    }

    /**
     * 更新pk请求列表
     */
    public void refreshRequestList() {
        Logger.log(logTag, "updateRequest");
        // The adapter's list is copied so the diff runs over the same user objects; it is used
        // after send or newConnState has been changed in place on those users.
        List<GamePKUserInfo> oldList = new ArrayList<>();
        if (searchAdapter != null) {
            oldList = searchAdapter.getDataList();
        }
        List<GamePKUserInfo> newList = new ArrayList<>();
        newList.addAll(oldList);
        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new GamePkDiffCallback(oldList, newList), true);
        // The adapter gets the copy before the updates are dispatched, matching the order used in
        // clearSearch.
        searchAdapter.setDataList(newList);
        diffResult.dispatchUpdatesTo(searchAdapter);
    }

    /**
     * 拒绝成功后通知监听者
     */
    public void notifyRequestRefused(GamePKUserInfo pkUser) {
        Logger.log(logTag, "refuseSuccess, " + pkUser);
        if (searchListener != null) {
            // The state reported is always P_CANCELED, whatever state the user held before.
            searchListener.onRequestStateChanged(pkUser, GamePKUserInfo.ConnState.P_CANCELED);
        }
    }

    /**
     * 更新搜索状态
     */
    public void updateSearchState(GamePKUserInfo user, GamePKUserInfo.ConnState connState) {
        // Runs only while results are on screen; the same match rule as setSearchResult is used,
        // by toRid when the given user sent the request and by fromRid otherwise, and the list is
        // redrawn afterwards.
        if (searchAdapter != null && resultList.getVisibility() == VISIBLE) {
            for (GamePKUserInfo searchUser : searchAdapter.getDataList()) {
                if (user.send) {
                    if (user.toRid.equals(searchUser.userinfo.rid)) {
                        searchUser.send = true;
                        searchUser.newConnState = connState;
                        searchUser.fromRid = user.fromRid;
                        searchUser.toRid = user.toRid;
                    }
                } else {
                    if (user.fromRid.equals(searchUser.userinfo.rid)) {
                        searchUser.send = false;
                        searchUser.newConnState = connState;
                        searchUser.fromRid = user.fromRid;
                        searchUser.toRid = user.toRid;
                    }
                }
            }
            refreshRequestList();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clearing the manager's search listener stops search results and action outcomes from
        // reaching this view once it has left the window.
        GamePKRequestManager.getInstance().setSearchListener(null);
    }

    /**
     * Implemented by the host that owns the PK request lists; the panel reads the request list,
     * the current PK user and that user's previous state from it and reports state changes back to
     * it.
     */
    public interface GamePKSearchListener {
        void onSearchClosed();

        void onStartPk(GamePKUserInfo pkUser);

        void onRequestStateChanged(GamePKUserInfo user, GamePKUserInfo.ConnState connState);

        void onUpdateRequired(GamePKFriend.UpdateOption option);

        void onCancelPk(GamePKUserInfo user);

        void onRequestSent(GamePKUserInfo user);

        void onRequestReceived(GamePKUserInfo user);

        /**
         * Open requests held by the host; setSearchResult copies their state onto matching search
         * results.
         */
        List<GamePKUserInfo> getDataList();

        /**
         * The user that the pending apply or cancel outcome belongs to; the callbacks ignore an
         * outcome while this returns null.
         */
        GamePKUserInfo getPkUser();

        /**
         * State to restore on a user when an apply or cancel action fails.
         */
        GamePKUserInfo.ConnState getOldState();

        void setConnectState(GamePKUserInfo.ConnState connState);
    }
}
