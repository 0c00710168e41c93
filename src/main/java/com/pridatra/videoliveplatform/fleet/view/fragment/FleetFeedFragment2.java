/*
 * Shows one fleet group's feed as a paged pull-to-refresh list and turns taps on its rows into
 * navigation, red-packet claims, likes and topic actions. Loading goes through the presenter:
 * refreshData and onLoadMoreRequested ask for a page by pageIndex, and the answer comes back
 * through setListData or showLoadError, which set the adapter's data and load-more state.
 * Red-packet claims leave through claimRedPacket and come back to showRedPacket and
 * showRedPacketResult, which share the redPacketDialog field and the loading dialog. Topic actions
 * start from a bottom sheet or confirmation dialogs, and their results arrive in the result
 * callbacks, which show a toast and often reload. EventBus events can reload the feed or update
 * one topic row, and registration follows the view lifecycle.
 */
package com.pridatra.videoliveplatform.fleet.view.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.activity.WebDetailActivity;
import com.pridatra.videoliveplatform.dialog.UserInfoDialog;
import com.pridatra.videoliveplatform.discovery.view.fragment.BaseMvpFragmentWithLoadStatus;
import com.pridatra.videoliveplatform.fleet.data.request.ManagerParams;
import com.pridatra.videoliveplatform.fleet.data.model.FleetInfoEntity;
import com.pridatra.videoliveplatform.fleet.data.model.FleetGroupScrollEvent;
import com.pridatra.videoliveplatform.fleet.data.model.FleetRedPacketsEntity;
import com.pridatra.videoliveplatform.fleet.data.model.FleetRedPacketsList;
import com.pridatra.videoliveplatform.fleet.data.model.feed.FleetFeedItemInfo;
import com.pridatra.videoliveplatform.fleet.data.model.feed.FleetFeedList;
import com.pridatra.videoliveplatform.fleet.mvp.FleetRedPacketContract;
import com.pridatra.videoliveplatform.fleet.presenter.FleetRedPacketPresenter;
import com.pridatra.videoliveplatform.fleet.presenter.GroupManagePresenter;
import com.pridatra.videoliveplatform.fleet.view.activity.FleetManageActivity;
import com.pridatra.videoliveplatform.fleet.view.activity.FleetPersonMainActivity;
import com.pridatra.videoliveplatform.fleet.view.activity.FleetTopicDetailActivity;
import com.pridatra.videoliveplatform.fleet.view.adapter.FleetFeedAdapter;
import com.pridatra.videoliveplatform.fleet.view.dialog.RedPacketsDialog;
import com.pridatra.videoliveplatform.fleet.view.member.FleetRoleUtils;
import com.pridatra.videoliveplatform.fleet.view.member.LoadingDialogHelper;
import com.pridatra.videoliveplatform.group.data.http.request.ReportRequest;
import com.pridatra.videoliveplatform.group.data.http.request.TopicOpRequest;
import com.pridatra.videoliveplatform.group.data.http.request.TopicRequest;
import com.pridatra.videoliveplatform.group.data.http.request.TopicStatusRequest;
import com.pridatra.videoliveplatform.group.data.model.Topic;
import com.pridatra.videoliveplatform.group.data.model.UpdateTopicItemEvent;
import com.pridatra.videoliveplatform.group.view.widget.BottomSheetDialog;
import com.pridatra.videoliveplatform.util.LiveRoomNavigator;
import com.pridatra.videoliveplatform.view.refreshlayout.PandaSmartRefreshLayout;
import com.pridatra.videoliveplatform.api2.PageUrls;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import tv.panda.account.activity.WebLoginActivity;
import tv.panda.core.mvp.model.ListModel2;
import tv.panda.core.mvp.presenter.MvpPresenter;
import tv.panda.uikit.dialog.AlertDialog;
import tv.panda.uikit.views.decoration.EdgeDivider;
import tv.panda.utils.NetworkUtil;
import tv.panda.utils.ToastUtil;
import tv.panda.videoliveplatform.api.PlayerService;
import tv.panda.videoliveplatform.model.UserInfo2;

/**
 * Feed of one fleet group, loaded a page at a time through the presenter. It also handles the
 * red-packet and topic-action results. The host activity must be FleetPersonMainActivity, because
 * many paths cast getActivity() to it for rootView, fleetInfo or scrollToPage.
 */
public class FleetFeedFragment2 extends BaseMvpFragmentWithLoadStatus implements BaseQuickAdapter.RequestLoadMoreListener,
        FleetRedPacketContract.FleetRedPacketView, OnRefreshListener {

    private PandaSmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    /**
     * Root view kept across onCreateView calls, so the layout and its listeners are built once and
     * the same view is reattached later.
     */
    private View contentView;
    private FleetFeedAdapter feedAdapter;
    private Animation shakeAnimation;
    /**
     * The red-packet dialog now on screen. Each showRedPacket replaces it, showRedPacketResult
     * reads it to choose between showing the result in the dialog or in a toast, and onDestroyView
     * closes it.
     */
    private RedPacketsDialog redPacketDialog;
    /**
     * Red packet id taken from the arguments. When it is set, onViewCreated submits it, and
     * onDestroyView clears it so a rebuilt view does not submit it again.
     */
    private String redId;
    private RadioGroup feedTabGroup;
    /**
     * Mirrors getUserVisibleHint(). onViewCreated submits redId only when this is true.
     */
    protected boolean userVisible;
    private String groupId = "";
    /**
     * Number of the last page requested, starting at 1. A refresh resets it and load-more
     * increments it before asking. A failed load-more steps it back so a retry asks for the same
     * page: if page 3 fails it drops to 2, and the next request asks for 3 again.
     */
    private int pageIndex = 1;
    /**
     * Handles clicks on a whole row and dispatches on the item's type. Clicks on child views
     * inside a row go to the child-click listener set in initViews instead.
     */
    private OnItemClickListener itemClickListener = new OnItemClickListener() {
        @Override
        public void onSimpleItemClick(BaseQuickAdapter adapter, final View view, int position) {
            final FleetFeedItemInfo item = ((FleetFeedItemInfo) adapter.getItem(position));
            // Types 2, 3 and 5 only shake the row, type 4 switches the host's pager to page 2,
            // types 7 to 10 open the topic detail, type 11 claims a red packet, and any other type
            // does nothing.
            switch (item.getItemType()) {
                case 1:
                    // Needs a room id and is skipped on a rapid second tap, so one tap opens one
                    // live room and sends one statistic event.
                    if (!TextUtils.isEmpty(item.roomid) && !LiveRoomNavigator.isDoubleClick()) {
                        appContext.getStatisticService().sendEvent(appContext, "-1", "10213", "", item.ext.actid);
                        LiveRoomNavigator.startLiveRoom(getContext(), item.roomid, item.ext.style_type, "", null, 0);
                    }
                    break;
                case 2:
                    view.startAnimation(shakeAnimation);
                    break;
                case 3:
                    view.startAnimation(shakeAnimation);
                    break;
                case 4:
                    if (getActivity() != null){
                        ((FleetPersonMainActivity)getActivity()).scrollToPage(2);
                    }
                    break;
                case 5:
                    view.startAnimation(shakeAnimation);
                    break;
                case 6:
                    if (!TextUtils.isEmpty(item.groupid) && !LiveRoomNavigator.isDoubleClick()) {
                        FleetManageActivity.launch(getContext(), item.groupid,  "applyfragment");
                    }
                    break;
                case 7:
                case 8:
                case 9:
                case 10:
                    if (!LiveRoomNavigator.isDoubleClick()) {
                        // Opens the detail page using the row topic's group id and topic id.
                        Topic topic = ((FleetFeedItemInfo) adapter.getItem(position)).topic;
                        FleetTopicDetailActivity.start(getActivity(), topic.groupid, topic.topicid,"1");
                    }
                    break;
                case 11:
                    claimRedPacket(item);
                    break;
                default:
                    break;
            }
        }
    };

    public FleetFeedFragment2() {
        // Required empty public constructor
    }

    @Override
    public MvpPresenter createPresenter() {
        // Delegates to newPresenter, which builds a FleetRedPacketPresenter bound to groupId.
        // Every later cast of getPresenter() to the red-packet contract depends on this type.
        return newPresenter();
    }

    @Override
    public void setListData(FleetFeedList listData, boolean pullToRefresh) {
        // Both refresh pages and load-more pages from the presenter arrive here.
        handleFeedData(listData, pullToRefresh);
    }

    public static FleetFeedFragment2 newInstance() {
        FleetFeedFragment2 fragment = new FleetFeedFragment2();
        Bundle args = new Bundle();
        // The arguments bundle is left empty, so readArguments finds no groupId or red_id key in
        // it.
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before any view exists, so onViewCreated, the presenter and the event handlers see
        // the argument values.
        readArguments();
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (getUserVisibleHint()) {
            userVisible = true;
        } else {
            userVisible = false;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view outlives onCreateView calls. A view can have only one parent, so it is detached
        // from its old container before it is returned again, and initViews runs only on the first
        // inflation.
        if (contentView != null) {
            ViewGroup parent = (ViewGroup) contentView.getParent();
            if (parent != null) {
                parent.removeView(contentView);
            }
        } else {
            contentView = inflater.inflate(R.layout.fragment_fleet_feed, container, false);
            initViews(contentView);
        }

        // The check is needed because onCreateView can run again while the fragment is still
        // registered. onDestroyView unregisters.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        return contentView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Every new view reloads page 1.
        refreshData(true);
        // A red packet passed in the arguments is submitted only while the page is visible. A
        // non-numeric id throws during parsing and is dropped without a message.
        if (!TextUtils.isEmpty(redId) && userVisible){
            try {
                Integer id = Integer.valueOf(redId);
                ((FleetRedPacketContract.FleetRedPacketPresenter) getPresenter()).submitShutUp(new ManagerParams(id));
            }catch (Exception ignored){ }
        }
    }

    protected void initViews(View view) {
        initStubViews(contentView);
        refreshLayout = (PandaSmartRefreshLayout) view.findViewById(R.id.swipe_layout);
        refreshLayout.setOnRefreshListener(this);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        recyclerView.addItemDecoration(new EdgeDivider(getContext(), R.drawable.campus_horizontal_ll_divider, 0, 0, false, true));
        // Row clicks reach itemClickListener through the touch-listener path, while clicks on
        // views inside a row go through the adapter listener below.
        recyclerView.addOnItemTouchListener(itemClickListener);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        feedAdapter = new FleetFeedAdapter(this);
        // The adapter calls onLoadMoreRequested when the list nears its end.
        feedAdapter.setOnLoadMoreListener(this, recyclerView);
        recyclerView.setAdapter(feedAdapter);
        // Loaded once and reused by every row type that only shakes when tapped.
        shakeAnimation = AnimationUtils.loadAnimation(getContext(),R.anim.fleet_item_shake);
        feedAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                FleetFeedItemInfo item = (FleetFeedItemInfo) adapter.getData().get(position);
                Topic topic = item.topic;
                switch (view.getId()) {
                    case R.id.iv_avatar:
                    case R.id.tv_name:
                    case R.id.iv_topic_avatar:
                    case R.id.ll_topic_header_info:
                        // Nothing happens when the author's rid is empty or "0". Tapping your own
                        // avatar shows a toast on the host's rootView, and any other author opens
                        // the user info dialog for this topic.
                        if (TextUtils.isEmpty(topic.userinfo.rid)||"0".equals(topic.userinfo.rid)){

                        }else if (String.valueOf(accountService.getUserInfo().rid).equals(topic.userinfo.rid)) {
                            ToastUtil.showTop(getContext(),((FleetPersonMainActivity)getActivity()).rootView,getString(R.string.user_self_tips),3);

                        }else{
                            UserInfoDialog.createTopicDialog(appContext, view, getContext(), topic.userinfo.rid, groupId, topic.topicid, false);
                        }
                        break;
                    case R.id.tv_action:
                        // What the action button does depends on the row type: type 4 switches the
                        // host pager to page 2, type 11 claims the red packet, and other types
                        // ignore the click.
                        if (item.getItemType() == 4){
                            if (getActivity() != null && !getActivity().isFinishing()){
                                ((FleetPersonMainActivity)getActivity()).scrollToPage(2);
                            }
                        }else if (item.getItemType() == 11){
                            claimRedPacket(item);
                        }
                        break;
                    case R.id.tv_topic_like_num:
                        // Updates the row at once, before the server answers. See toggleLike.
                        toggleLike((TextView) view, topic, accountService, groupId, topic.topicid, topic.userinfo.rid);
                        break;
                    case R.id.iv_op:
                        showTopicActions(topic);
                        break;
                    case R.id.tv_checkroom:
                        // Same live-room jump as a whole-row tap on type 1, with the same
                        // double-tap guard and statistic event.
                        if (item.getItemType() == 1 && !TextUtils.isEmpty(item.roomid)
                                && !LiveRoomNavigator.isDoubleClick()) {
                            appContext.getStatisticService().sendEvent(appContext, "-1", "10213", "", item.ext.actid);
                            LiveRoomNavigator.startLiveRoom(getContext(), item.roomid, item.ext.style_type, "", null, 0);
                        }
                        break;
                    case R.id.btn_time_fleet_top_feed_item_layout:
                        if (!TextUtils.isEmpty(item.groupid) && !LiveRoomNavigator.isDoubleClick()) {
                            FleetManageActivity.launch(getContext(), item.groupid,  "applyfragment");
                        }
                        break;
                    default:
                        break;
                }
            }
        });
        feedTabGroup = (RadioGroup) view.findViewById(R.id.rg_feed_hot_or_new);
        // Both tabs reset the list the same way. They set the presenter's feed type ("hot", or
        // null for the new tab), clear the adapter, show loading, scroll to the top and reload
        // page 1. Then they send statistic event 40032 tagged with the tab.
        feedTabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                FleetRedPacketPresenter presenter = (FleetRedPacketPresenter) getPresenter();
                switch (checkedId) {
                    case R.id.btn_feed_hot:
                        presenter.setFeedType("hot");
                        feedAdapter.setNewData(null);
                        hideAllStatus();
                        showLoading();
                        recyclerView.scrollToPosition(0);
                        refreshData(true);
                        appContext.getStatisticService().sendEvent(appContext, null, "40032", null, "hot");
                        break;
                    case R.id.btn_feed_new:
                        presenter.setFeedType((String) null);
                        feedAdapter.setNewData(null);
                        hideAllStatus();
                        showLoading();
                        recyclerView.scrollToPosition(0);
                        refreshData(true);
                        appContext.getStatisticService().sendEvent(appContext, null, "40032", null, "new");
                        break;
                }
            }
        });
    }

    public FleetRedPacketContract.FleetRedPacketPresenter newPresenter() {
        // The presenter is built with whatever groupId holds at this moment.
        FleetRedPacketContract.FleetRedPacketPresenter presenter = new FleetRedPacketPresenter(appContext, groupId);
        return presenter;
    }

    public void handleFeedData(FleetFeedList data, boolean isPullToRefresh) {
        // Every page result first ends the pull-to-refresh spinner and clears the status overlays,
        // then applies the data.
        refreshLayout.finishRefresh();
        hideAllStatus();
        // A refresh replaces the list, or shows the empty state when it has no items. A load-more
        // appends its items, and a null load-more page ends load-more.
        if (isPullToRefresh) {
            if (data != null && data.items != null && data.items.size() > 0) {
                feedAdapter.setNewData(data.items);
            } else {
                showEmpty();
            }
        } else if (data != null && data.items != null) {
            feedAdapter.addData(data.items);
        } else {
            feedAdapter.loadMoreEnd();
        }
        // When items are present, load-more continues only while the server total exceeds the
        // number of rows the adapter holds. Example: with total 25, a first page of 10 gives 10 <
        // 25, so loading stays on. After pages 2 and 3 add 10 and 5, 25 is not below 25, so
        // load-more ends. An empty load-more page also ends it.
        if (data != null && data.items != null) {
            if (data.getTotal() > feedAdapter.getData().size()) {
                if (!isPullToRefresh && data.items.size() == 0) {
                    feedAdapter.loadMoreEnd();
                } else {
                    feedAdapter.loadMoreComplete();
                }
            } else {
                feedAdapter.loadMoreEnd();
            }
        }

    }

    @Override
    public void onRefresh() {
        refreshData(true);
    }

    public void refreshData(boolean pullToRefresh) {
        // A refresh always restarts at page 1 and turns pull-to-refresh back on, since a failed
        // first load turns it off.
        pageIndex = 1;
        refreshLayout.setEnableRefresh(true);
        ((FleetRedPacketContract.FleetRedPacketPresenter) getPresenter()).refresh(pageIndex);
    }

    @Override
    public void onLoadMoreRequested() {
        // Incremented before the request is made. showLoadError undoes this on failure.
        pageIndex++;
        ((FleetRedPacketContract.FleetRedPacketPresenter)getPresenter()).loadMore(pageIndex);
    }

    private void readArguments() {
        Bundle args = getArguments();
        if (args != null) {
            groupId = args.getString("groupId");
            redId = args.getString("red_id");
        }
    }

    @Override
    public void showLoading(boolean isPullToRefresh) {

    }

    @Override
    public void showContent() {

    }

    @Override
    public void showLoadError(Throwable e, boolean isPullToRefresh) {
        // A load-more failure steps pageIndex back, marks the adapter's load-more as failed and
        // keeps refresh on. A refresh failure shows the error state and turns pull-to-refresh off
        // until refreshData turns it on again.
        refreshLayout.setEnableLoadMore(false);
        hideAllStatus();
        if (!isPullToRefresh) {
            if (pageIndex > 1) {
                pageIndex--;
            }
            feedAdapter.loadMoreFail();
            refreshLayout.setEnableRefresh(true);
        } else {
            showError();
            refreshLayout.setEnableRefresh(false);
        }
    }

    @Override
    public void showRedPacket(FleetRedPacketsList.RedPacketsBean redPacketsBean) {
        // Closes the loading dialog that claimRedPacket opened, even when the result is then
        // ignored because the host is gone.
        hideProgress();
        if (getActivity() == null || getActivity().isFinishing()){
            return;
        }
        // A packet with no id gets the network-error toast.
        if (redPacketsBean == null || TextUtils.isEmpty(redPacketsBean.id)){
            ToastUtil.showTop(getContext(),((FleetPersonMainActivity)getActivity()).rootView,getString(R.string.fail_for_network_error),2);
            return;
        }
        // Only one packet dialog is shown at a time: an open one is closed before the field is
        // replaced.
        if (redPacketDialog != null && redPacketDialog.isShowing()){
            redPacketDialog.dismiss();
        }
        redPacketDialog = new RedPacketsDialog(getActivity(),redPacketsBean);
        redPacketDialog.setListener(new RedPacketsDialog.RedPacketsDialogListener() {
            @Override
            public void onClick() {
                // The dialog's button submits the packet id with groupId through
                // submitShutUpCancel. A non-numeric id fails parsing and only hides the progress.
                try {
                    showProgress();
                    Integer id = Integer.valueOf(redPacketsBean.id);
                    ManagerParams managerParams = new ManagerParams(id,groupId);
                    ((FleetRedPacketContract.FleetRedPacketPresenter) getPresenter()).submitShutUpCancel(managerParams);
                }catch (Exception e){
                    hideProgress();
                }
            }

            @Override
            public void onDismiss() {

            }

            @Override
            public void onShowDetail() {
                // The detail page needs a login. When launchLoginIfNeeded starts the login flow it
                // returns true, and the page is not opened.
                if (!WebLoginActivity.launchLoginIfNeeded(accountService, getActivity(),false)) {
                    WebDetailActivity.launchActivity(getActivity(), PageUrls.getRedPacketDetailUrl(redPacketsBean.id,appContext),
                            getString(R.string.activity_title_red_details),true);
                }
            }
        });
        redPacketDialog.show();
    }

    private void showProgress(){
        LoadingDialogHelper.showLoading(getActivity());
    }

    @Override
    public void showRedPacketResult(FleetRedPacketsEntity entity, int errno, String errmsg) {
        hideProgress();
        // Codes 200 and 801 close the dialog without a message. Codes 0 and 1130104 are shown
        // inside the dialog when it is open. Code 1130101 closes the dialog and shows errmsg as a
        // toast. Any other code shows a tip and closes the dialog if it was open.
        if (errno == 200 || errno == 801){
            dismissRedPacketDialog();
            return;
        }
        if (redPacketDialog != null && redPacketDialog.isShowing() && (errno == 0 || errno == 1130104)){
            redPacketDialog.showResult(entity,errno,errmsg);
        }else if (errno == 1130101){
            dismissRedPacketDialog();
            ToastUtil.showTop(getActivity(),((FleetPersonMainActivity)getActivity()).rootView,errmsg,3);
        }else if (redPacketDialog != null && redPacketDialog.isShowing()){
            if (getActivity() != null){
                showErrorTip(errmsg);
            }
            dismissRedPacketDialog();
        }else if (getActivity() != null){
            showErrorTip(errmsg);
        }
    }

    private void showErrorTip(String errmsg){
        // Uses the generic network message when errmsg is empty.
        ToastUtil.showTop(getActivity(),((FleetPersonMainActivity)getActivity()).rootView,TextUtils.isEmpty(errmsg)?getString(R.string.network_error_desc):errmsg,2);
    }

    private void dismissRedPacketDialog(){
        // Skipped once the host is finishing, and the field keeps its dialog.
        if (redPacketDialog != null && redPacketDialog.isShowing() && getActivity() != null && !getActivity().isFinishing()){
            redPacketDialog.dismiss();
        }
    }

    private void hideProgress(){
        // Uses the same host check, since the loading dialog belongs to the activity.
        if (getActivity() != null && !getActivity().isFinishing()) {
            LoadingDialogHelper.dismissLoading(getActivity());
        }
    }

    @Override
    public void onRefreshResult(boolean success, String errMsg) {
        if (success) {
            refreshData(true);
            ToastUtil.showTop(getContext(),((FleetPersonMainActivity)getActivity()).rootView,getString(R.string.delete_success),1);
        } else {
            ToastUtil.showTop(getContext(),((FleetPersonMainActivity)getActivity()).rootView,TextUtils.isEmpty(errMsg) ? getString(R.string.fail_for_network_error):errMsg,2);
        }
    }

    @Override
    public void onLoadMoreResult(boolean success, String errMsg) {
        if (success) {
            ToastUtil.showTop(getContext(),((FleetPersonMainActivity)getActivity()).rootView,getString(R.string.report_success),1);
        } else {
            ToastUtil.showTop(getContext(),((FleetPersonMainActivity)getActivity()).rootView,TextUtils.isEmpty(errMsg) ? getString(R.string.fail_for_network_error):errMsg,2);
        }
    }

    @Override
    public void onSendResult(boolean success, String errMsg) {
        if (success) {
            ToastUtil.showTop(getContext(),((FleetPersonMainActivity)getActivity()).rootView,getString(R.string.stick_success),1);
            refreshData(true);
            recyclerView.scrollToPosition(0);
        } else {
            ToastUtil.showTop(getContext(),((FleetPersonMainActivity)getActivity()).rootView,TextUtils.isEmpty(errMsg) ? getString(R.string.fail_for_network_error):errMsg,2);
        }
    }

    @Override
    public void onDeleteResult(boolean success, String errMsg) {
        if (success) {
            ToastUtil.showTop(getContext(),((FleetPersonMainActivity)getActivity()).rootView,getString(R.string.unstick_success),1);
            refreshData(true);
        } else {
            ToastUtil.showTop(getContext(),((FleetPersonMainActivity)getActivity()).rootView,TextUtils.isEmpty(errMsg) ? getString(R.string.fail_for_network_error):errMsg,2);
        }
    }

    @Override
    public void onLikeResult(boolean success, String errMsg) {

    }

    @Override
    public void onFollowResult(boolean success, String errMsg) {

    }

    /**
     * Changes the like on screen before the server answers. After the network and login checks, it
     * sends the request for the opposite of the current state, adjusts like_total with a floor of
     * 0, flips liked and redraws the count and icon. Example: a liked topic with 5 likes sends
     * submitShutUpCancel and then shows 4 with the unlike icon.
     */
    private void toggleLike(TextView view, Topic topic, PlayerService mAccountService, String mGroupId, final String topicid, String rid) {
        if (!NetworkUtil.isNetworkAvailable(getContext())) {
            ToastUtil.showTop(getContext(),((FleetPersonMainActivity)getActivity()).rootView,getString(R.string.fail_for_network_error),3);
            return;
        }
        // When a login is needed, the login screen opens and the like is left unchanged.
        if (WebLoginActivity.launchLoginIfNeeded(mAccountService, getActivity(),false)) {
            return;
        }
        final TopicRequest req0 = new TopicRequest(mGroupId, topicid, rid, "eris");
        if (topic.liked) {
            ((FleetRedPacketContract.FleetRedPacketPresenter) getPresenter()).submitShutUpCancel(req0);
            // Keeps the count from going below 0.
            if (topic.like_total > 0){
                topic.like_total--;
                topic.updateLikeTotalStr();
            }
        } else {
            ((FleetRedPacketContract.FleetRedPacketPresenter) getPresenter()).submitShutUp(req0);
            topic.like_total++;
            topic.updateLikeTotalStr();
        }
        topic.liked = !topic.liked;
        view.setText(topic.like_total_str);
        view.setCompoundDrawablesWithIntrinsicBounds(topic.liked ?
                R.drawable.icon_fleet_feed_like : R.drawable.icon_fleet_feed_unlike, 0, 0, 0);
    }

    private void claimRedPacket(FleetFeedItemInfo item){
        // Skipped when the host is gone, on a rapid repeat tap, or when the row's packet id is 0.
        if (getActivity() == null || getActivity().isFinishing() || LiveRoomNavigator.isDoubleClick() || item.ext.id == 0){
            return;
        }
        // The progress stays up until showRedPacket or showRedPacketResult hides it.
        showProgress();
        ((FleetRedPacketContract.FleetRedPacketPresenter)getPresenter()).submitShutUp(new ManagerParams(item.ext.id));
    }

    /**
     * Builds the bottom-sheet menu from the user's rights. Delete is offered to admins, managers
     * or the topic's author, stick or unstick to admins and managers only, and report to everyone.
     * Each entry sends its request through the presenter, and the result arrives in a result
     * callback.
     */
    public void showTopicActions(final Topic topic) {
        List<BottomSheetDialog.ActionItem> list = new ArrayList<>();
        if (canDelete(topic)) {
            list.add(new BottomSheetDialog.ActionItem(R.string.campus_topic_action_del, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getActivity() == null || getActivity().isFinishing()) {
                        return;
                    }
                    FleetFeedFragment2.showDeleteDialog(getActivity(), topic.userinfo.rid, groupId, topic.topicid, "eris",
                            (GroupManagePresenter) getPresenter());
                }
            }));
        }
        if (canStick(topic)) {
            // Stick asks for confirmation only when a loaded topic is already on top; otherwise it
            // sends status "99" at once. Unstick sends status "1" with no dialog.
            if (!topic.isTop()) {
                list.add(new BottomSheetDialog.ActionItem(R.string.campus_topic_action_stick, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (hasTopTopic()) {
                            FleetFeedFragment2.showStickDialog(getActivity(),groupId,topic.topicid,topic.userinfo.rid,"eris",
                                    (GroupManagePresenter) getPresenter());
                        }else {
                            TopicStatusRequest req = new TopicStatusRequest(groupId,topic.topicid,topic.userinfo.rid,"99","eris");
                            ((FleetRedPacketContract.FleetRedPacketPresenter)getPresenter()).submitMemberOp(req);
                        }
                    }
                }));
            } else {
                list.add(new BottomSheetDialog.ActionItem(R.string.campus_topic_action_unstick, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TopicStatusRequest req = new TopicStatusRequest(groupId,topic.topicid,topic.userinfo.rid,"1","eris");
                        ((FleetRedPacketContract.FleetRedPacketPresenter)getPresenter()).submitMemberOpAlt(req);
                    }
                }));
            }
        }
        list.add(new BottomSheetDialog.ActionItem(R.string.campus_topic_action_report, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!WebLoginActivity.launchLoginIfNeeded(accountService, getActivity(),false)) {
                    FleetFeedFragment2.showReportDialog(getActivity(), String.valueOf(accountService.getUserInfo().rid), groupId, topic.topicid, "eris",
                            (GroupManagePresenter) getPresenter());
                }
            }
        }));
        BottomSheetDialog.show(getContext(), list);
    }

    /**
     * Scans only the rows already loaded into the adapter, so a top topic on a page not yet loaded
     * is not found.
     */
    private boolean hasTopTopic(){
        if (feedAdapter == null) return false;
        List<FleetFeedItemInfo> items = feedAdapter.getData();
        if (items == null || items.size() <= 0) return false;
        int len = items.size();
        for (int i = 0; i < len; i++){
            if (items.get(i).topic.isTop()){
                return true;
            }
        }
        return false;
    }

    private boolean canDelete(Topic topic) {
        final UserInfo2 user = accountService.getUserInfo();
        // Reads the host's fleetInfo. While it is null, both checks return false and the menu
        // offers only report.
        FleetInfoEntity mFleetInfoEntity = ((FleetPersonMainActivity) getActivity()).fleetInfo;
        return mFleetInfoEntity != null && (FleetRoleUtils.isAdminOrManager(mFleetInfoEntity.role) || topic.userinfo.rid.equals(String.valueOf(user.rid)));
    }

    private boolean canStick(Topic topic) {
        FleetInfoEntity mFleetInfoEntity = ((FleetPersonMainActivity) getActivity()).fleetInfo;
        return mFleetInfoEntity != null && FleetRoleUtils.isAdminOrManager(mFleetInfoEntity.role);
    }

    /**
     * The three dialogs work alike. They do nothing when the activity is gone, and they send the
     * request from the dismiss listener only when the continue button was clicked, so closing with
     * back or a tap outside sends nothing.
     */
    public static void showReportDialog(Activity act, final String rid, final String groupId, final String topicId,
                                        final String biz, final GroupManagePresenter presenter) {
        if (act == null || act.isFinishing()) {
            return;
        }
        final Resources resources = act.getResources();
        final AlertDialog dlg = new AlertDialog(act, resources.getString(R.string.dialog_campus_report_title),
                resources.getString(R.string.dialog_campus_report_btn_yes), resources.getString(R.string.dialog_campus_report_btn_no),
                AlertDialog.DEFAULT_BTN.DEFAULT_YES);
        dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (dlg.getClickedButtonId() == R.id.button_continue) {
                    // The rid here is the one the caller passes, which showTopicActions sets to
                    // the current user's rid.
                    ReportRequest req = new ReportRequest(groupId, topicId, "", rid, biz);
                    presenter.submitReportTopic(req);
                }
            }
        });
        dlg.show();
    }

    public static void showDeleteDialog(Activity act, final String rid, final String groupId, final String topicId,
                                        final String biz, final GroupManagePresenter presenter) {
        if (act == null || act.isFinishing()) {
            return;
        }
        final Resources resources = act.getResources();
        final AlertDialog dlg = new AlertDialog(act, resources.getString(R.string.dialog_campus_topic_del_title),
                resources.getString(R.string.dialog_campus_topic_del_btn_yes), resources.getString(R.string.dialog_campus_topic_del_btn_no),
                AlertDialog.DEFAULT_BTN.DEFAULT_YES);
        dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (dlg.getClickedButtonId() == R.id.button_continue) {
                    // Delete request with the fixed values "2" and "1" handed to TopicOpRequest.
                    TopicOpRequest req = new TopicOpRequest(groupId, topicId, rid, "2", "1", biz);
                    presenter.submitGroupAction(req);
                }
            }
        });
        dlg.show();
    }

    public static void showStickDialog(Activity act, final String groupId, final String topicId, final String rid, final String biz,
                                       final GroupManagePresenter presenter) {
        if (act == null || act.isFinishing()) {
            return;
        }
        Resources resources = act.getResources();
        AlertDialog dlg = new AlertDialog(act, resources.getString(R.string.dialog_campus_topic_stick_title),
                resources.getString(R.string.dialog_campus_topic_stick_btn_yes),
                resources.getString(R.string.dialog_campus_topic_stick_btn_no), AlertDialog.DEFAULT_BTN.DEFAULT_YES);
        dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (dlg.getClickedButtonId() == R.id.button_continue) {
                    // Same status "99" as the direct stick path in showTopicActions.
                    TopicStatusRequest req = new TopicStatusRequest(groupId, topicId, rid, "99", biz);
                    presenter.submitMemberOp(req);
                }
            }
        });
        dlg.show();
    }

    /**
     * Events for other groups are ignored. A matching event scrolls to the top if it asks to, and
     * always reloads page 1.
     */
    public void onEventMainThread(FleetGroupScrollEvent event) {
        if (groupId.equals(event.groupId)) {
            if (event.scrollToTop) {
                recyclerView.scrollToPosition(0);
            }
            refreshData(true);
        }
    }

    public void onEventMainThread(UpdateTopicItemEvent event){
        if (groupId.equals(event.groupId)){
            // Lets the adapter update the matching topic row in place without reloading the list.
            feedAdapter.onTopicUpdated(event);
        }
    }

    @Override
    public void onDestroyView() {
        // Cleared so a recreated view does not submit the argument red packet again.
        redId = "";
        // The dialog and progress belong to this view and are closed here. The EventBus
        // unregistration below pairs with the registration in onCreateView.
        if (redPacketDialog != null && redPacketDialog.isShowing()){
            redPacketDialog.dismiss();
            redPacketDialog = null;
        }
        hideProgress();
        super.onDestroyView();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

}
