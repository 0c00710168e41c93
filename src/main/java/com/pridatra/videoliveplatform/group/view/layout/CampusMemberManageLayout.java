/*
 * Shows the members of one campus group in a paged RecyclerView and runs per-member actions from a
 * bottom sheet. Every load goes to the MemberContract presenter as a PageRequest built from
 * groupId and pageNum. Loads start from attach, swipe refresh, reloadGroup or the adapter's
 * load-more, and showMembers, showEmpty or showError end each one by clearing loading and stopping
 * the spinner. Page 1 replaces the adapter's data, while higher pages are appended to it. The
 * actions offered for a member come from the signed-in user's campus role measured against the
 * member's role; each must be confirmed in a dialog, and a successful one refreshes the list.
 */
package com.pridatra.videoliveplatform.group.view.layout;

import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.adapter.CampusMemberAdapter;
import com.pridatra.videoliveplatform.dialog.UserInfoDialog;
import com.pridatra.videoliveplatform.group.contract.MemberContract;
import com.pridatra.videoliveplatform.group.data.http.request.PageRequest;
import com.pridatra.videoliveplatform.group.data.model.CampusMemberInfo;
import com.pridatra.videoliveplatform.group.presenter.CampusMemberPresenter;
import com.pridatra.videoliveplatform.group.view.widget.BottomSheetDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import tv.panda.core.mvp.presenter.MvpPresenter;
import tv.panda.core.mvp.view.layout.MvpLinearLayout;
import tv.panda.uikit.adapter.BaseRecyclerAdapter;
import tv.panda.uikit.dialog.AlertDialog;
import tv.panda.uikit.views.decoration.DrawableDivider;
import tv.panda.uikit.views.header.HeaderDecoration;
import tv.panda.utils.DisplayUtils;
import tv.panda.utils.ToastUtil;
import tv.panda.videoliveplatform.AppServices;
import tv.panda.videoliveplatform.model.campus.BaseCampusRole;
import tv.panda.videoliveplatform.model.campus.CampusActionCallback;
import tv.panda.videoliveplatform.model.campus.CampusActionParam;
import tv.panda.videoliveplatform.model.campus.CampusActionResult;
import tv.panda.videoliveplatform.model.campus.CampusMemberAction;

/**
 * Paged member list of one campus group with swipe-to-refresh, load-more and per-member actions.
 * Presenter results arrive through the View2 methods and are passed on to the optional
 * Callback.
 */
public class CampusMemberManageLayout extends MvpLinearLayout implements SwipeRefreshLayout.OnRefreshListener, CampusMemberAdapter.MemberActionListener, MemberContract.View2, BaseRecyclerAdapter.OnLoadMoreListener {
    /**
     * Application context cast to AppServices; it supplies the account service and is handed to
     * both the adapter and the presenter.
     */
    private AppServices pandaApp;
    private RecyclerView recyclerView;
    private CampusMemberAdapter memberAdapter;
    private String groupId;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Page of the request in flight, or of the last result. A value above 1 makes showMembers
     * append instead of replace.
     */
    private AtomicInteger pageNum = new AtomicInteger(1);
    /**
     * member_total of the last result. It is 0 until the first result arrives, so a load-more
     * request before then ends load-more at once.
     */
    private int totalCount;
    /**
     * Keeps refresh and load-more from overlapping. It is set by attach, onRefresh and loadMore and
     * cleared by every presenter outcome: members, empty or error.
     */
    private AtomicBoolean loading = new AtomicBoolean(false);
    private Callback callback;

    @Override
    @NonNull
    public MvpPresenter createPresenter() {
        return newPresenter();
    }

    public CampusMemberManageLayout(Context context) {
        super(context);
        initView();
    }

    public CampusMemberManageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public CampusMemberManageLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Shared by all three constructors. The layout is inflated first so that the findViewById
     * calls below find its views.
     */
    private void initView() {
        pandaApp = (AppServices) getContext().getApplicationContext();
        inflate(getContext(), R.layout.campus_layout_member_manage, this);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_layout);
        refreshLayout.setColorSchemeResources(R.color.colorPrimary, R.color.colorPrimaryDark);
        refreshLayout.setOnRefreshListener(this);
        recyclerView = (RecyclerView) findViewById(R.id.list);
        memberAdapter = new CampusMemberAdapter(pandaApp);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        final HeaderDecoration decor = new HeaderDecoration(memberAdapter);
        // Only onChanged is overridden, so cached headers are rebuilt on whole-data changes such
        // as setNewData, not on range notifications.
        memberAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                decor.invalidateHeaders();
            }
        });
        memberAdapter.setListener(this);
        memberAdapter.setOnLoadMoreListener(this);
        recyclerView.addItemDecoration(decor);
        // 15dp is converted to pixels and passed as both padding arguments of the divider.
        int padding = DisplayUtils.dip2px(getContext(), 15f);
        recyclerView.addItemDecoration(new DrawableDivider(getContext(), R.drawable.line_divider_dark, padding, padding));
        recyclerView.setAdapter(memberAdapter);
    }


    @Override
    protected void onAttachedToWindow() {
        // Requests page 1 on every attach, so groupId must be set first. A load still running at
        // detach was dropped with the presenter's subscriptions, so this one always goes out.
        super.onAttachedToWindow();
        loading.set(true);
        pageNum.set(1);
        ((MemberContract.Presenter) getPresenter()).loadMembers(new PageRequest(groupId, String.valueOf(pageNum.get())));
    }

    @NonNull
    public MemberContract.Presenter newPresenter() {
        return new CampusMemberPresenter(pandaApp);
    }

    public void setGroupID(String groupID) {
        this.groupId = groupID;
    }

    /**
     * Hands the result to the callback before the list changes. member_total goes through
     * Integer.parseInt, so a null or non-numeric total throws NumberFormatException after loading
     * is cleared and the spinner is stopped, and the list is then not updated.
     */
    @Override
    public void showMembers(CampusMemberInfo memberInfo) {
        if (callback != null) {
            callback.onMembersLoaded(memberInfo);
        }
        loading.set(false);
        refreshLayout.setRefreshing(false);
        totalCount = Integer.parseInt(memberInfo.member_total);
        // With pageNum 1 the merged list replaces the data; with pageNum 3 it is appended after
        // pages 1 and 2.
        if (pageNum.get() > 1) {
            memberAdapter.addData(mergeMembers(memberInfo));
        } else {
            memberAdapter.setNewData(mergeMembers(memberInfo));
        }
        // Resets the adapter's load-more state so it can ask for the next page.
        memberAdapter.loadMoreComplete();
    }

    /**
     * Starts again from page 1, so the new group's result replaces the list.
     */
    public void reloadGroup(final String groupID) {
        // loading is neither checked nor set here, so this request goes out even while another
        // load is running.
        this.groupId = groupID;
        pageNum.set(1);
        ((MemberContract.Presenter) getPresenter()).loadMembers(new PageRequest(groupId, String.valueOf(pageNum.get())));
    }


    /**
     * Leaders come before ordinary members within each page. Both lists must be non-null, because
     * addAll throws NullPointerException on null.
     */
    private List<CampusMemberInfo.CampusMemberData> mergeMembers(CampusMemberInfo memberInfo) {
        List<CampusMemberInfo.CampusMemberData> allList = new ArrayList<>();
        allList.addAll(memberInfo.leaderList);
        allList.addAll(memberInfo.memberList);
        return allList;
    }

    /**
     * The adapter's data is kept, so the last list shown stays visible.
     */
    @Override
    public void showEmpty() {
        loading.set(false);
        refreshLayout.setRefreshing(false);
        memberAdapter.loadMoreComplete();
        if (callback != null) {
            callback.onEmpty();
        }
    }

    @Override
    public void showError(String errorMSg) {
        loading.set(false);
        refreshLayout.setRefreshing(false);
        // A failed page 3 drops pageNum to 2, so the next load-more asks for page 3 again; page 1
        // stays 1.
        if (pageNum.get() > 1) {
            pageNum.decrementAndGet();
        }
        memberAdapter.loadMoreComplete();
        if (callback != null) {
            callback.onLoadError(errorMSg);
        }
    }

    @Override
    public String getGroupID() {
        return groupId;
    }

    public void setCallBack(Callback callBack) {
        callback = callBack;
    }

    /**
     * The signed-in user must have campus info with a role. Each action that role allows on the
     * target becomes a sheet item; with no actions, no sheet is shown.
     */
    @Override
    public void onMoreClick(View v, final CampusMemberInfo.CampusMemberData memberData) {
        final BaseCampusRole userRole = pandaApp.getAccountService().getUserInfo().campusInfo.campusRole;
        BaseCampusRole targetRole = memberData.role;
        List<BottomSheetDialog.ActionItem> itemList = new ArrayList<>();
        final List<CampusMemberAction> actionList = userRole.getActionList(pandaApp, targetRole);
        for (final CampusMemberAction action : actionList) {
            itemList.add(new BottomSheetDialog.ActionItem(action.getActionNameRes(), new OnClickListener() {
                @Override
                public void onClick(View v) {
                    final AlertDialog dialog = new AlertDialog(getContext(), getContext().getString(action.getConfirmContentRes()), getContext().getString(action.getConfirmPositiveTextRes()), getContext().getString(action.getConfirmNegativeTextRes()), AlertDialog.DEFAULT_BTN.DEFAULT_YES);
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface d) {
                            // Only the continue button runs the action; any other dismissal does
                            // nothing.
                            if (dialog.getClickedButtonId() == R.id.button_continue) {
                                CampusActionParam param = new CampusActionParam(groupId, memberData.rid);
                                action.doAction(param, new CampusActionCallback() {
                                    @Override
                                    public void onSuccess(CampusActionResult param) {
                                        ToastUtil.show(getContext(), getContext().getString(action.getConfrimToastTextRes()));
                                        // Reloads page 1, but only if no load is running at that
                                        // moment.
                                        onRefresh();
                                    }

                                    @Override
                                    public void onError(int errorCode, String errorMsg) {
                                        // A failure only shows the message and leaves the list as
                                        // it is.
                                        ToastUtil.show(getContext(), errorMsg);

                                    }
                                });
                            }
                        }
                    });
                    dialog.show();
                }
            }));
        }
        if (!itemList.isEmpty()) {
            BottomSheetDialog.show(getContext(), itemList);
        }
    }

    @Override
    public void onMemberClick(View v, CampusMemberInfo.CampusMemberData memberData) {
        // The signed-in user's rid is compared as a string with the member's rid; the user's own
        // entry gets a tip instead of the profile dialog.
        if (String.valueOf(pandaApp.getAccountService().getUserInfo().rid).equals(memberData.rid)) {
            ToastUtil.show(getContext(), R.string.user_self_tips);
        } else {
            UserInfoDialog.createDialog(pandaApp, v, getContext(), memberData.rid);
        }
    }

    @Override
    public void onRefresh() {
        // getAndSet lets only one request through. A swipe during a running load sends nothing,
        // and the spinner stops when that load ends, since every outcome clears it.
        if (!loading.getAndSet(true)) {
            // Needed when onRefresh is called from code, such as after a member action, where no
            // swipe started the spinner.
            refreshLayout.setRefreshing(true);
            pageNum.set(1);
            ((MemberContract.Presenter) getPresenter()).loadMembers(new PageRequest(groupId, String.valueOf(pageNum.get())));
        }
    }

    @Override
    public void onLoadMoreRequested() {
        // With totalCount 45, 40 loaded items ask for the next page, while 45 end load-more.
        // Exceptions from loadMoreEnd are printed and otherwise ignored.
        if (memberAdapter.getData().size() >= totalCount) {
            try {
                memberAdapter.loadMoreEnd();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            if (!loading.getAndSet(true)) {
                // pageNum is advanced before the request and is rolled back on error but not on
                // empty, so after an empty result the next loadMore asks for the page after it.
                pageNum.incrementAndGet();
                ((MemberContract.Presenter) getPresenter()).loadMembers(new PageRequest(groupId, String.valueOf(pageNum.get())));
            }
        }
    }

    /**
     * Receives presenter outcomes. onMembersLoaded runs before the list is updated; onEmpty and
     * onLoadError run after loading is cleared.
     */
    public interface Callback {
        void onMembersLoaded(CampusMemberInfo memberInfo);

        void onEmpty();

        void onLoadError(String error);
    }
}
