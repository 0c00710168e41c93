/*
 * Lets the user search the members of one fleet by text and act on the results. The fleet ID and
 * the viewer's role arrive as intent extras. Each search URL-encodes the typed text and asks the
 * presenter for a page of 20 members, and pageIndex is shared by new searches, load-more and
 * refresh. The presenter answers through showMemberList, which either fills an empty list or
 * appends a page, and through the operation callbacks. After a successful operation those
 * callbacks clear the list, search again and post a refresh event on the EventBus. Black-list
 * changes are patched into the shown list in place.
 */
package com.pridatra.videoliveplatform.fleet.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.KeyboardUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.activity.BaseStatusBarMvpActivity;
import com.pridatra.videoliveplatform.dialog.UserInfoDialog;
import com.pridatra.videoliveplatform.fleet.common.FleetBaseConfig;
import com.pridatra.videoliveplatform.fleet.data.model.member.MemberListResponse;
import com.pridatra.videoliveplatform.fleet.data.model.member.MemberUser;
import com.pridatra.videoliveplatform.fleet.data.model.member.OperationResult;
import com.pridatra.videoliveplatform.fleet.data.request.MemberSearchParams;
import com.pridatra.videoliveplatform.fleet.mvp.FleetMemberContract;
import com.pridatra.videoliveplatform.fleet.presenter.FleetMemberPresenter;
import com.pridatra.videoliveplatform.fleet.view.adapter.FleetMemberSearchAdapter;
import com.pridatra.videoliveplatform.fleet.view.layout.FleetLoadMoreView;
import com.pridatra.videoliveplatform.fleet.view.member.FleetMemberActions;
import com.pridatra.videoliveplatform.fleet.view.member.FleetRoleUtils;
import com.pridatra.videoliveplatform.util.LiveRoomNavigator;
import com.pridatra.videoliveplatform.mainpage.search.view.SearchEditTextView;

import de.greenrobot.event.EventBus;

import java.net.URLEncoder;
import java.util.List;

import tv.panda.core.mvp.model.ListModel;
import tv.panda.core.mvp.presenter.MvpPresenter;
import tv.panda.utils.ToastUtil;
import tv.panda.videoliveplatform.AppServices;

/**
 * @desc: 车队成员搜索
 */
public class FleetMemberSearchActivity extends BaseStatusBarMvpActivity implements View.OnClickListener, BaseQuickAdapter.RequestLoadMoreListener, FleetMemberContract.FleetMemberView {

    /**
     * Main-thread handler used for the delayed keyboard popup. onDestroy removes its pending
     * callbacks.
     */
    private Handler handler = new Handler();

    private FleetMemberSearchAdapter adapter;
    /**
     * The 1-based page of the current search. clearResults resets it to 1, load-more raises it,
     * and a failed load-more lowers it again.
     */
    private int pageIndex = 1;
    private View clearBar;
    private RelativeLayout clearLayout;
    private ImageView searchIcon;
    private SearchEditTextView searchEditText;
    private String groupId;
    private String role;
    /**
     * Created in showMemberList once a reply arrives. Used by the member menu click and by the
     * operation result callbacks.
     */
    private FleetMemberActions tipHelper;

    @Override
    public MvpPresenter createPresenter() {
        return newPresenter();
    }

    @Override
    public void setListData(MemberListResponse listModel, boolean isPullToRefresh) {
        setMemberData(listModel, isPullToRefresh);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Extras are read first so that groupId is already set whenever newPresenter runs and
        // passes it to the presenter.
        readIntentExtras();
        setSwipeBackEnabled(true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fleet_member_search_activity);

        initBarViews();
        initStatusBar2();
        initViews();
        setListeners();
        showKeyboardDelayed();
    }

    /**
     * The 500 ms delay is posted on handler so that onDestroy can cancel it if the screen closes
     * first.
     */
    private void showKeyboardDelayed() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                KeyboardUtils.showSoftInput(searchEditText);
            }
        }, 500);
    }

    private void readIntentExtras() {
        // Any failure while reading extras is only logged, which leaves groupId and role null.
        try {
            Intent intent = getIntent();
            groupId = intent.getStringExtra("groupId");
            role = intent.getStringExtra("fleet_page_login_user_role");
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private void initViews() {
        setToolbarNavigationIcon(R.drawable.toolbar_back_icon_white);
        initStubViews(getWindow().getDecorView().findViewById(android.R.id.content));
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView_fleet_member_search);
        searchEditText = (SearchEditTextView) findViewById(R.id.ed_fleet_member_search);
        clearLayout = (RelativeLayout) findViewById(R.id.rl_clear_text_layout);
        clearBar = findViewById(R.id.view);
        searchIcon = (ImageView) findViewById(R.id.search);
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        // The adapter starts with no data. The viewer's role is handed to it later, together with
        // each first page.
        adapter = new FleetMemberSearchAdapter(R.layout.fleet_member_search_item_layout, null, imageService, this);
        adapter.setLoadMoreView(new FleetLoadMoreView());
        recyclerView.setAdapter(adapter);
        // Load-more is wired to this activity, whose onLoadMoreRequested advances pageIndex and
        // searches again.
        adapter.loadMoreComplete();
        adapter.setOnLoadMoreListener(this, recyclerView);
    }

    private void initStatusBar2() {
        statusBar.statusBarDarkFont(true).fitsSystemWindows(true).init();
    }

    /**
     * Sends one page request for the current text: page pageIndex, 20 rows, this fleet, the
     * viewer's rid, and the text URL-encoded as UTF-8. For example, "a b" is sent as "a+b". Empty
     * text only shows a toast. If encoding throws, an empty string is sent instead.
     */
    private void requestSearch() {
        int rid = pandaApp.getAccountService().getUserInfo().rid;
        if (searchEditText != null) {
            String content = searchEditText.getText().toString();
            if (TextUtils.isEmpty(content)) {
                ToastUtil.showTop(this, rootView, getString(R.string.fleet_search_content_empty_tip), 3);
            } else {
                String url = "";
                try {
                    url = URLEncoder.encode(content, "UTF-8");
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                ((FleetMemberContract.FleetMemberPresenter) getPresenter()).loadMembers(new MemberSearchParams(pageIndex, 20, groupId, rid, url));
            }
        }
    }

    /**
     * Logs a search event for this fleet under event code 40030. It runs before each new search
     * and on refresh, but not for load-more pages.
     */
    private void reportSearch() {
        statisticService.reportEvent(pandaApp, "-1" + "&groupid=" + groupId, "40030");
    }

    private void setListeners() {
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View itemView, int position) {
                // position indexes the adapter's current data, so the clicked row's member is read
                // from that list.
                List<MemberUser> members = adapter.getData();
                MemberUser member = members.get(position);
                switch (itemView.getId()) {
                    // Tapping the avatar or the name opens the user info dialog. On the viewer's
                    // own row, where rid matches, only a toast is shown.
                    case R.id.iv_head_fleet_member_item_layout_member_search:
                        if (String.valueOf(accountService.getUserInfo().rid).equals(member.rid)) {
                            ToastUtil.showTop(getApplicationContext(), rootView, getString(R.string.user_self_tips), 3);
                        } else {
                            UserInfoDialog.createDialog(pandaApp, itemView, FleetMemberSearchActivity.this, member.rid);
                        }
                        break;
                    case R.id.tv_title_member_item_layout_member_search:
                        if (String.valueOf(accountService.getUserInfo().rid).equals(member.rid)) {
                            ToastUtil.showTop(getApplicationContext(), rootView, getString(R.string.user_self_tips), 3);
                        } else {
                            UserInfoDialog.createDialog(pandaApp, itemView, FleetMemberSearchActivity.this, member.rid);
                        }
                        break;
                    case R.id.tv_car_member_menu_car_member_search:
                        // The action menu opens for managers, members and black-listed members.
                        // For any other role the tap does nothing.
                        if (FleetRoleUtils.isManager(member.role)) {
                            tipHelper.showMemberActions(member);
                        } else if (FleetRoleUtils.isMember(member.role) || FleetRoleUtils.isBlacklist(member.role)) {
                            tipHelper.showMemberActions(member);
                        }
                        break;
                }
            }
        });
        clearLayout.setOnClickListener(FleetMemberSearchActivity.this);
        searchIcon.setOnClickListener(FleetMemberSearchActivity.this);
        searchEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The cursor is turned on at the first touch. Returning false lets the field
                // handle the touch as usual.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    searchEditText.setEditTextCursorVisible(true);
                }
                return false;
            }
        });
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action counts, and a repeat within 800 ms is ignored.
                // A new search clears old results first, so showMemberList treats the reply as a
                // first page.
                if (actionId == EditorInfo.IME_ACTION_SEARCH && !LiveRoomNavigator.isDoubleClickWithin(800) && v != null) {
                    CharSequence contentSequence = v.getText();
                    if (contentSequence != null) {
                        String content = contentSequence.toString();
                        if (TextUtils.isEmpty(content)) {
                            ToastUtil.showTop(FleetMemberSearchActivity.this, rootView, getString(R.string.fleet_search_content_empty_tip), 3);
                        } else {
                            clearResults();
                            reportSearch();
                            requestSearch();
                        }
                        // Returns true once the search action is handled, even for empty text,
                        // which shows a toast instead of searching.
                        return true;
                    }
                }
                return false;
            }
        });
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear button and its divider show only while there is text. Erasing all the
                // text also empties any shown results.
                if (s != null && s.length() > 0) {
                    clearLayout.setVisibility(View.VISIBLE);
                    clearBar.setVisibility(View.VISIBLE);
                } else {
                    clearLayout.setVisibility(View.INVISIBLE);
                    clearBar.setVisibility(View.INVISIBLE);
                    if (adapter != null && adapter.getData() != null && adapter.getData().size() != 0) {
                        clearResults();
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Empties the list and resets pageIndex to 1, so the next reply fills the list instead of
     * being appended.
     */
    private void clearResults() {
        if (adapter != null) {
            adapter.setNewData(null);
            pageIndex = 1;
        }
    }

    public FleetMemberContract.FleetMemberPresenter newPresenter() {
        // groupId must be set before this runs. The application object is cast to AppServices.
        return new FleetMemberPresenter(((AppServices) getApplicationContext()), groupId);
    }

    @Override
    protected boolean shouldSetStatusBarColor() {
        return false;
    }

    public static void launch(Context context, String groupId, String role) {
        // Repeated taps are dropped by the double-click check. The extra keys must match the keys
        // read in readIntentExtras.
        if (!LiveRoomNavigator.isDoubleClick()) {
            Intent intent = new Intent(context, FleetMemberSearchActivity.class);
            intent.putExtra("groupId", groupId);
            intent.putExtra("fleet_page_login_user_role", role);
            context.startActivity(intent);
        }
    }

    @Override
    public void showLoadError(Throwable throwable, boolean isPullToRefresh) {
        // A failed load replaces the content with the error view and hides the keyboard.
        hideAllStateViews();
        showErrorView();
        KeyboardUtils.hideSoftInput(searchEditText);
    }

    /**
     * Refresh hides the keyboard and repeats the search with the current text and pageIndex. The
     * list is not cleared here, so while rows are shown, the reply is handled as a load-more page.
     */
    @Override
    protected void onRefresh() {
        super.onRefresh();
        KeyboardUtils.hideSoftInput(searchEditText);
        reportSearch();
        requestSearch();
    }

    @Override
    public void showContent() {

    }

    @Override
    public void showLoading(boolean isPullToRefresh) {

    }

    @Override
    public void onLoadMoreRequested() {
        // Moves to the next page before asking for it. If that page fails, showMemberList steps
        // pageIndex back.
        pageIndex++;
        requestSearch();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search:
                if (!LiveRoomNavigator.isDoubleClickWithin(800)) {
                    String content = searchEditText.getText().toString();
                    if (TextUtils.isEmpty(content)) {
                        ToastUtil.showTop(this, rootView, getString(R.string.fleet_search_content_empty_tip), 3);
                    } else {
                        clearResults();
                        reportSearch();
                        requestSearch();
                    }
                }
                break;
            case R.id.rl_clear_text_layout:
                // Clearing the field also fires onTextChanged, whose empty branch hides the clear
                // button.
                searchEditText.setText("");
                setCursorVisible(true);
                clearResults();
                break;
        }
    }

    private void setCursorVisible(boolean flag) {
        if (searchEditText != null) {
            searchEditText.setEditTextCursorVisible(flag);
        }
    }

    public void setMemberData(MemberListResponse data, boolean isPullToRefresh) {

    }

    /**
     * Handles every search reply in one of two modes, chosen by whether the list is empty. On an
     * empty list, a null reply shows the error view, a reply with no members shows the empty view,
     * and otherwise the members and the viewer's role fill the list. On a filled list the reply is
     * a load-more page: null undoes the pageIndex step and marks the load as failed, members are
     * appended, and an empty page ends load-more. For example, after a failed page 2, pageIndex
     * goes back from 2 to 1.
     */
    @Override
    public void showMemberList(MemberListResponse memberListResponse) {
        hideAllStateViews();
        KeyboardUtils.hideSoftInput(searchEditText);
        List<MemberUser> dataList = adapter.getData();
        if (dataList == null || dataList.size() == 0) {
            if (memberListResponse == null) {
                showErrorView();
            } else {
                List<MemberUser> members = memberListResponse.allMembers;
                if (members != null && members.size() != 0) {
                    adapter.setMembers(memberListResponse.allMembers, role);
                } else {
                    showEmptyView();
                }
            }
        } else {
            if (memberListResponse == null) {
                if (pageIndex > 1) {
                    pageIndex--;
                }
                adapter.loadMoreFail();
            } else {
                List<MemberUser> members = memberListResponse.allMembers;
                if (members != null && members.size() > 0) {
                    adapter.addData(members);
                    adapter.loadMoreComplete();
                } else {
                    adapter.loadMoreEnd();
                }
            }
        }
        // tipHelper is rebuilt after each reply with the current role, fleet and presenter.
        tipHelper = new FleetMemberActions(this, role, groupId, (FleetMemberPresenter) getPresenter());
    }

    @Override
    protected void showEmptyView() {
        super.showEmptyView();
        try {
            // The empty view's text is replaced with the search-specific message. A failure to
            // find the text view is only logged.
            TextView emptyTextView = (TextView) emptyView.findViewById(R.id.tv_empty);
            emptyTextView.setText(R.string.fleet_search_content_empty_desc);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * tipHelper shows the result message in every case. Errno 0 means success: the list is then
     * reloaded from page 1, and a refresh event is posted.
     */
    @Override
    public void showMemberLoadError(int errno, String errmsg, OperationResult loadMoreError) {
        tipHelper.showOperateResult(this, errno, errmsg);
        if (errno == 0) {
            clearResults();
            requestSearch();
            postRefreshEvent();
        }
    }

    /**
     * Follows the same flow as showMemberLoadError, for adding a member.
     */
    @Override
    public void showMemberAddError(int errno, String errmsg, OperationResult memberAddError) {
        tipHelper.showOperateResult(this, errno, errmsg);
        if (errno == 0) {
            clearResults();
            requestSearch();
            postRefreshEvent();
        }
    }

    /**
     * Follows the same flow again, for removing a member.
     */
    @Override
    public void showMemberRemoveError(int errno, String errmsg, OperationResult memberRemoveError) {
        tipHelper.showOperateResult(this, errno, errmsg);
        if (errno == 0) {
            clearResults();
            requestSearch();
            postRefreshEvent();
        }
    }

    private void postRefreshEvent() {
        // Posts a FleetBaseConfig event on the default EventBus, which any registered subscribers
        // receive.
        EventBus.getDefault().post(new FleetBaseConfig());
    }

    @Override
    public void showMemberOn(boolean isSuccess, String key, String errMsg) {
        // On success, only the first row whose rid equals key is switched to the "blacklist" role
        // locally, and the list is redrawn instead of reloading the search.
        if (isSuccess) {
            tipHelper.showToast(this, getString(R.string.toast_addblacklist_success), 1);
            List<MemberUser> memberUsers = adapter.getData();
            int size = memberUsers.size();
            for (int i = 0; i < size; i++) {
                if (key.equals(memberUsers.get(i).rid)) {
                    memberUsers.get(i).role = "blacklist";
                    break;
                }
            }
            adapter.notifyDataSetChanged();
            postRefreshEvent();
        } else {
            tipHelper.showToast(this, TextUtils.isEmpty(errMsg) ? getString(R.string.network_error_desc) : errMsg, 2);
        }
    }

    @Override
    public void showMemberOff(boolean isSuccess, String key, String errMsg) {
        // Reverses showMemberOn: the matching row goes back to the "member" role. On failure, the
        // server's message is shown, or the network error text if that message is empty.
        if (isSuccess) {
            tipHelper.showToast(this, getString(R.string.toast_delblacklist_success), 1);
            List<MemberUser> memberUsers = adapter.getData();
            int size = memberUsers.size();
            for (int i = 0; i < size; i++) {
                if (key.equals(memberUsers.get(i).rid)) {
                    memberUsers.get(i).role = "member";
                    break;
                }
            }
            adapter.notifyDataSetChanged();
            postRefreshEvent();
        } else {
            tipHelper.showToast(this, TextUtils.isEmpty(errMsg) ? getString(R.string.network_error_desc) : errMsg, 2);
        }
    }

    @Override
    protected void onDestroy() {
        // The keyboard is hidden before the base teardown. Afterwards the fields are reset and
        // pending posts are dropped, so the delayed keyboard popup cannot run after destroy.
        KeyboardUtils.hideSoftInput(searchEditText);
        super.onDestroy();
        role = "";
        groupId = "";
        pageIndex = 1;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }
}
