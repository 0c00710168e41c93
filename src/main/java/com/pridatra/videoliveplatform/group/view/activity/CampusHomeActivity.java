/*
 * Shows one campus group's home screen: a header with the group's info, a pageable list of its
 * topics, and actions to join, quit, publish, like, stick, delete and report. A reload sends two
 * presenter requests, group info and page one of topics. Their replies come back through the View2
 * callbacks, which fill the header and the adapter and then decide together which overlay (error,
 * empty or not-found) to show. pageIndex, hasLoaded and loadFailed are the shared state of that
 * load cycle; reloadData resets them and the callbacks move them on. Login and logout broadcasts,
 * EventBus events and successful server actions all lead back to reloadData.
 */
package com.pridatra.videoliveplatform.group.view.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.api.url.UrlUtils;
import com.pridatra.videoliveplatform.dialog.UserInfoDialog;
import com.pridatra.videoliveplatform.group.contract.GroupTopicContract;
import com.pridatra.videoliveplatform.group.data.http.request.GroupLocationRequest;
import com.pridatra.videoliveplatform.group.data.http.request.TopicRequest;
import com.pridatra.videoliveplatform.group.data.http.request.TopicStatusRequest;
import com.pridatra.videoliveplatform.group.data.http.response.CampusJoinResponse;
import com.pridatra.videoliveplatform.group.data.model.Gift;
import com.pridatra.videoliveplatform.group.data.model.GroupInfo;
import com.pridatra.videoliveplatform.group.data.model.RefreshCampusHomeEvent;
import com.pridatra.videoliveplatform.group.data.model.Topic;
import com.pridatra.videoliveplatform.group.data.model.TopicItemsList;
import com.pridatra.videoliveplatform.group.data.model.UpdateTopicItemEvent;
import com.pridatra.videoliveplatform.group.helper.CampusJoinHelper;
import com.pridatra.videoliveplatform.group.helper.LocationHelper;
import com.pridatra.videoliveplatform.group.presenter.GroupOperatePresenter;
import com.pridatra.videoliveplatform.group.presenter.GroupPresenter;
import com.pridatra.videoliveplatform.group.view.adapter.TopicListAdapter;
import com.pridatra.videoliveplatform.group.view.layout.CampusDividerDecoration;
import com.pridatra.videoliveplatform.group.view.layout.CampusGroupAppBarLayout;
import com.pridatra.videoliveplatform.group.view.widget.ActionSheetDialog;
import com.pridatra.videoliveplatform.group.view.widget.GiftSigninDialog;
import com.pridatra.videoliveplatform.util.LiveRoomNavigator;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import tv.panda.account.activity.WebLoginActivity;
import tv.panda.core.mvp.model.ListModel2;
import tv.panda.core.mvp.presenter.MvpPresenter;
import tv.panda.core.mvp.view.MvpActivity;
import tv.panda.uikit.SpeedDotReporter;
import tv.panda.uikit.dialog.AlertDialog;
import tv.panda.utils.NetworkUtil;
import tv.panda.utils.ToastUtil;
import tv.panda.videoliveplatform.event.MessageEvent2;
import tv.panda.videoliveplatform.model.UserInfo2;

@Deprecated
public class CampusHomeActivity extends MvpActivity implements BaseQuickAdapter.RequestLoadMoreListener, GroupTopicContract.View2, CampusJoinHelper.JoinCallBack, OnRefreshListener {
    private SmartRefreshLayout refreshLayout;
    private CampusGroupAppBarLayout appBarLayout;
    private RecyclerView recyclerView;
    private TopicListAdapter topicAdapter;
    private FloatingActionButton publishButton;
    private View notFoundView;
    /**
     * readIntentExtras replaces these from the launching intent; groupId then keys every request
     * and filters every EventBus event.
     */
    private String groupId = "";
    private String groupName = "";
    private String groupSrc = "";
    /**
     * One-based number of the last topic page requested. reloadData resets it to 1,
     * onLoadMoreRequested raises it before each request, and onLoadError lowers it again when a
     * load-more fails.
     */
    private int pageIndex = 1;
    private GroupInfo groupInfo;
    /**
     * Set only when a refresh fails, not a load-more; updateStatusViews reads it to choose the
     * error overlay.
     */
    private boolean loadFailed = false;
    /**
     * False while the first of a reload's two replies is pending. The first reply to reach
     * updateStatusViews only sets it to true; the second is the one that picks the overlay.
     */
    private AtomicBoolean hasLoaded = new AtomicBoolean(false);
    private CampusHomeEventListener eventListener;
    /**
     * Both helpers are created lazily on the first join request and released in onDestroy.
     */
    private CampusJoinHelper joinHelper;
    private LocationHelper locationHelper;
    /**
     * Uses the nested class's full name because that class shadows
     * android.content.BroadcastReceiver.
     */
    private com.pridatra.videoliveplatform.group.view.activity.CampusHomeActivity.BroadcastReceiver loginReceiver;

    @Override
    @NonNull
    public MvpPresenter createPresenter() {
        return createGroupPresenter();
    }

    @Override
    public void setListData(ListModel2 data, boolean isPullToRefresh) {
        onTopicsLoaded((TopicItemsList) data, isPullToRefresh);
    }

    /**
     * Also hands the listener to the app bar, so appBarLayout must already be looked up; initViews
     * does that first.
     */
    public void setCampusEventListener(com.pridatra.videoliveplatform.group.view.activity.CampusHomeActivity.CampusHomeEventListener listener) {
        this.eventListener = listener;
        this.appBarLayout.setCampusHomeEventListener(listener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Extras are read before super.onCreate, so groupId is set before the base class's setup
        // runs; createGroupPresenter passes groupId to GroupPresenter.
        this.setSwipeBackEnabled(true);
        this.readIntentExtras();
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_campus_home);
        // Views must exist before the first load because its callbacks write to the adapter, the
        // refresh layout and the app bar.
        this.initViews();
        this.registerLoginReceiver();
        this.reloadData(true);
        // Registration enables the two onEventMainThread handlers; onDestroy unregisters.
        EventBus.getDefault().register(this);
        // Reports the screen opening, tagged with the group id and the source extra.
        this.statisticService.reportEvent(this.pandaApp, "-1&group_id=" + this.groupId, "10099", this.groupSrc, "");
    }

    @Override
    protected boolean shouldSetStatusBarColor() {
        return false;
    }

    private void readIntentExtras() {
        Intent intent = this.getIntent();
        this.groupId = intent.getStringExtra("group_id");
        this.groupName = intent.getStringExtra("group_name");
        this.groupSrc = intent.getStringExtra("group_src");
    }

    /**
     * Both actions lead the nested receiver to do a full reload.
     */
    private void registerLoginReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.pridatra.videoliveplatform.action.LOGIN");
        filter.addAction("com.pridatra.videoliveplatform.action.LOGOUT");
        this.loginReceiver = new com.pridatra.videoliveplatform.group.view.activity.CampusHomeActivity.BroadcastReceiver();
        this.registerReceiver(this.loginReceiver, filter);
    }

    @NonNull
    public GroupTopicContract.Presenter createGroupPresenter() {
        GroupPresenter presenter = new GroupPresenter(this.pandaApp, this.groupId);
        return presenter;
    }

    private void initViews() {
        this.appBarLayout = (CampusGroupAppBarLayout) this.findViewById(R.id.appbar);

        this.refreshLayout = (SmartRefreshLayout) this.findViewById(R.id.swipe_layout);
        this.refreshLayout.setOnRefreshListener(this);

        this.recyclerView = (RecyclerView) this.findViewById(R.id.list);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(this));
        this.recyclerView.addItemDecoration(new CampusDividerDecoration(this, 1, R.drawable.campus_horizontal_ll_divider));
        this.topicAdapter = new TopicListAdapter(this.pandaApp);
        // BaseQuickAdapter calls onLoadMoreRequested when the list reaches its end; onTopicsLoaded
        // and onLoadError tell it whether more pages remain.
        this.topicAdapter.setOnLoadMoreListener(this);
        this.recyclerView.setAdapter(this.topicAdapter);
        // Both listeners are field initializers declared further down. They run during
        // construction, before onCreate, so neither is null here.
        this.recyclerView.addOnItemTouchListener(this.itemClickListener);
        this.recyclerView.addOnItemTouchListener(this.childClickListener);

        this.setCampusEventListener(new com.pridatra.videoliveplatform.group.view.activity.CampusHomeActivity.CampusHomeEventListener() {
            @Override
            public void onClose() {
                CampusHomeActivity.this.finish();
            }

            @Override
            public void onShowActions() {
                CampusHomeActivity.this.showGroupActions(CampusHomeActivity.this.groupInfo);
            }

            @Override
            public void onJoinRequested(boolean rejoin, final String from) {
                // The join goes ahead only when launchLoginIfNeeded returns false; a true result
                // ends the request here.
                if (!WebLoginActivity.launchLoginIfNeeded(CampusHomeActivity.this.accountService, CampusHomeActivity.this, false)) {
                    // The helper is built once and reused; setFrom runs on every request so the
                    // latest source goes with the join.
                    if (CampusHomeActivity.this.joinHelper == null) {
                        CampusHomeActivity.this.joinHelper = new CampusJoinHelper(CampusHomeActivity.this.pandaApp, CampusHomeActivity.this);
                    }

                    CampusHomeActivity.this.joinHelper.setFrom(from);

                    CampusHomeActivity.this.statisticService.reportEvent(CampusHomeActivity.this.pandaApp, "-1&group_id=" + CampusHomeActivity.this.groupId, "10095", "", from);

                    // A rejoin skips location and sends empty coordinates. A first join requests a
                    // location fix first, and onLocated sends the join with the coordinates it
                    // receives.
                    if (rejoin) {
                        GroupLocationRequest req = new GroupLocationRequest(CampusHomeActivity.this.groupId, "", "");
                        CampusHomeActivity.this.joinHelper.join(req, CampusHomeActivity.this);
                    } else {
                        // The location helper and its callback are built only once. The callback
                        // uses joinHelper, which the code above has already created, so it is set
                        // whenever a fix arrives.
                        if (CampusHomeActivity.this.locationHelper == null) {
                            CampusHomeActivity.this.locationHelper = new LocationHelper(CampusHomeActivity.this);
                            CampusHomeActivity.this.locationHelper.setCallBack(new LocationHelper.LocationCallBack() {
                                @Override
                                public void onLocated(String longitude, String latitude) {
                                    GroupLocationRequest req = new GroupLocationRequest(CampusHomeActivity.this.groupId, longitude, latitude);
                                    CampusHomeActivity.this.joinHelper.join(req, CampusHomeActivity.this);
                                }

                                @Override
                                public void onLocateFailed(boolean isNeedShowToast, int errorCode, String errorMsg) {
                                    // A failed fix produces a toast only when the helper asks for
                                    // one and supplies a message; in every case no join request is
                                    // sent.
                                    if (isNeedShowToast && !TextUtils.isEmpty(errorMsg)) {
                                        ToastUtil.show(CampusHomeActivity.this.getApplicationContext(), errorMsg);
                                    }

                                }

                                @Override
                                public void onStatus(LocationHelper.LocationRbiAction action) {
                                    // Of the location statuses, only the permission-granted one is
                                    // reported.
                                    if (LocationHelper.LocationRbiAction.PERMISSION_GRANTED_TO_LOCATE == action) {
                                        CampusHomeActivity.this.statisticService.reportEvent(CampusHomeActivity.this.pandaApp, "-1", "10096", "", "1");
                                    }

                                }
                            });
                        }

                        CampusHomeActivity.this.locationHelper.startLocation();
                    }
                }

            }

            // Calls the presenter's sendGift with the group id.
            @Override
            public void onLoadGroupInfo() {
                ((GroupTopicContract.Presenter) CampusHomeActivity.this.getPresenter()).sendGift(CampusHomeActivity.this.groupId);
            }

            // Calls the presenter's deleteTopic with the group id.
            @Override
            public void onLoadMembers() {
                ((GroupTopicContract.Presenter) CampusHomeActivity.this.getPresenter()).deleteTopic(CampusHomeActivity.this.groupId);
            }
        });
        this.publishButton = (FloatingActionButton) this.findViewById(R.id.fab_publish_topic);
        this.publishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Publishing requires a bound mobile number. Without one, an error MessageEvent2
                // goes onto EventBus and the publish screen is not opened.
                if (TextUtils.isEmpty(CampusHomeActivity.this.accountService.getUserInfo().mobile)) {
                    EventBus.getDefault().post(new MessageEvent2("MSG_MOBILE_NOT_BIND_ERR", "绑定手机才能继续发帖"));
                } else {
                    PublishTopicActivity.launch(CampusHomeActivity.this, CampusHomeActivity.this.groupId);
                }
            }
        });
    }

    /**
     * The items depend on groupInfo.role, which onGroupInfoLoaded sets. team_manager gets manage
     * and quit, team_leader only manage, team_member and blacklist only quit. Any other role gets
     * an empty sheet, which is still shown.
     */
    private void showGroupActions(final GroupInfo groupInfo) {
        List<ActionSheetDialog.ActionItem> actionList = new ArrayList();
        if (this.isManagerRole(groupInfo)) {
            actionList.add(new ActionSheetDialog.ActionItem(R.string.campus_group_action_manage, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LiveRoomNavigator.openWebPage(
                        CampusHomeActivity.this,
                        UrlUtils.groupManageUrl(CampusHomeActivity.this.pandaApp, CampusHomeActivity.this.groupId),
                        ""
                    );
                }
            }));
        }

        if (this.isMemberRole(groupInfo)) {
            actionList.add(
                new ActionSheetDialog.ActionItem(R.string.campus_group_action_quit, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Routes through a confirm dialog; the quit request is sent only after the
                        // user confirms.
                        CampusHomeActivity.showQuitConfirm(CampusHomeActivity.this, CampusHomeActivity.this.groupId, (GroupTopicContract.Presenter) CampusHomeActivity.this.getPresenter());
                    }
                })
            );
        }

        ActionSheetDialog.show(this, actionList);
    }

    /**
     * The quit runs in the dismiss listener and only when the clicked button is button_continue.
     * Back or the other button dismisses the dialog without quitting.
     */
    private static void showQuitConfirm(Activity act, final String groupId, final GroupTopicContract.Presenter presenter) {
        Resources resources = act.getResources();
        final AlertDialog dlg = new AlertDialog(
            act,
            resources.getString(R.string.dialog_campus_quit_group_title),
            resources.getString(R.string.dialog_campus_quit_group_btn_yes),
            resources.getString(R.string.dialog_campus_quit_group_btn_no),
            AlertDialog.DEFAULT_BTN.DEFAULT_YES
        );
        dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (dlg.getClickedButtonId() == R.id.button_continue) {
                    presenter.quitGroup(groupId);
                }

            }
        });
        dlg.show();
    }

    private boolean isMemberRole(GroupInfo groupInfo) {
        return "team_member".equals(groupInfo.role) || "blacklist".equals(groupInfo.role) || "team_manager".equals(groupInfo.role);
    }

    private boolean isManagerRole(GroupInfo groupInfo) {
        return "team_leader".equals(groupInfo.role) || "team_manager".equals(groupInfo.role);
    }

    /**
     * Offers delete to the topic's author or a group manager, stick or unstick to managers
     * depending on isTop(), and report to everyone; report checks login only when tapped.
     */
    private void showTopicActions(final Topic topic) {
        List<ActionSheetDialog.ActionItem> actionList = new ArrayList();
        if (this.canDeleteTopic(topic)) {
            actionList.add(new ActionSheetDialog.ActionItem(R.string.campus_topic_action_del, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TopicDetailActivity.showDeleteTopicDialog(CampusHomeActivity.this, topic.userinfo.rid, CampusHomeActivity.this.groupId, topic.topicid, (GroupOperatePresenter)CampusHomeActivity.this.getPresenter());
                }
            }));
        }

        if (this.isTopicManager(topic)) {
            int i;
            if (!topic.isTop()) {
                i = R.string.campus_topic_action_stick;
                actionList.add(new ActionSheetDialog.ActionItem(i, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // With an empty list nothing is sent. If the first topic is already on
                        // top, the request goes through showStickConfirm; otherwise stickTopic is
                        // sent at once with status "99".
                        if (topicAdapter != null) {
                            List<Topic> list = (List)CampusHomeActivity.this.topicAdapter.getData();
                            if (list != null && list.size() > 0) {
                                if (((Topic)list.get(0)).isTop()) {
                                    CampusHomeActivity.showStickConfirm(
                                        CampusHomeActivity.this,
                                        CampusHomeActivity.this.groupId,
                                        topic.topicid,
                                        topic.userinfo.rid,
                                        (GroupOperatePresenter)CampusHomeActivity.this.getPresenter()
                                    );
                                } else {
                                    TopicStatusRequest req = new TopicStatusRequest(
                                        CampusHomeActivity.this.groupId,
                                        topic.topicid,
                                        topic.userinfo.rid,
                                        "99"
                                    );
                                    ((GroupTopicContract.Presenter)CampusHomeActivity.this.getPresenter()).stickTopic(req);
                                }
                            }
                        }

                    }
                }));

            } else {
                // Unsticking sends status "1" through unstickTopic, with no confirmation.
                i = R.string.campus_topic_action_unstick;
                actionList.add(new ActionSheetDialog.ActionItem(i, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TopicStatusRequest req = new TopicStatusRequest(CampusHomeActivity.this.groupId, topic.topicid, topic.userinfo.rid, "1");
                        ((GroupTopicContract.Presenter)CampusHomeActivity.this.getPresenter()).unstickTopic(req);
                    }
                }));
            }

        }

        actionList.add(new ActionSheetDialog.ActionItem(R.string.campus_topic_action_report, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The report dialog opens only when no login screen had to be launched; it passes
                // the viewer's rid, not the author's.
                if (!WebLoginActivity.launchLoginIfNeeded(CampusHomeActivity.this.accountService, CampusHomeActivity.this, false)) {
                    TopicDetailActivity.showReportTopicDialog(
                        CampusHomeActivity.this,
                        String.valueOf(CampusHomeActivity.this.accountService.getUserInfo().rid),
                        CampusHomeActivity.this.groupId,
                        topic.topicid,
                        (GroupOperatePresenter)CampusHomeActivity.this.getPresenter()
                    );
                }

            }
        }));


        ActionSheetDialog.show(this, actionList);
    }

    /**
     * Static and public, so it needs only its arguments. On confirm it sends lockTopic with status
     * "99", not stickTopic.
     */
    public static void showStickConfirm(Activity act, final String groupId, final String topicId, final String rid, final GroupOperatePresenter presenter) {
        Resources resources = act.getResources();
        final AlertDialog dlg = new AlertDialog(
            act,
            resources.getString(R.string.dialog_campus_topic_stick_title),
            resources.getString(R.string.dialog_campus_topic_stick_btn_yes),
            resources.getString(R.string.dialog_campus_topic_stick_btn_no),
            AlertDialog.DEFAULT_BTN.DEFAULT_YES
        );
        dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (dlg.getClickedButtonId() == R.id.button_continue) {
                    TopicStatusRequest req = new TopicStatusRequest(groupId, topicId, rid, "99");
                    presenter.lockTopic(req);
                }

            }
        });
        dlg.show();
    }

    /**
     * Reads the role from the signed-in user's campusInfo, not from the GroupInfo.role used by
     * showGroupActions, and requires the user to be in the topic's group.
     */
    private boolean isTopicManager(Topic topic) {
        UserInfo2 userInfo = this.accountService.getUserInfo();
        return userInfo.isInGroup(topic.groupid) && ("team_leader".equals(userInfo.campusInfo.role) || "team_manager".equals(userInfo.campusInfo.role));
    }

    /**
     * Authorship is a string comparison: a numeric rid of 123 becomes "123" and must equal
     * topic.userinfo.rid exactly. Otherwise the user must be in the topic's group as leader or
     * manager.
     */
    private boolean canDeleteTopic(Topic topic) {
        UserInfo2 userInfo = this.accountService.getUserInfo();
        return topic.userinfo.rid.equals(String.valueOf(userInfo.rid)) || userInfo.isInGroup(topic.groupid) && ("team_leader".equals(userInfo.campusInfo.role) || "team_manager".equals(userInfo.campusInfo.role));
    }

    @Override
    protected void showErrorView() {
        if (this.errorView == null) {
            this.errorView = ((ViewStub) this.findViewById(R.id.layout_error)).inflate();
            this.errorView.setClickable(true);
        }

        // Posted to the main handler instead of run inline, so the margin is computed from the app
        // bar's height at that later point.
        SpeedDotReporter.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                // The overlay starts under the app bar, raised by one divider height: an app bar
                // of 480 px and a 2 px divider give a top margin of 478 px.
                int marginTop = CampusHomeActivity.this.appBarLayout.getHeight() - CampusHomeActivity.this.getResources().getDimensionPixelSize(R.dimen.topic_list_divider_height);
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) CampusHomeActivity.this.errorView.getLayoutParams();
                params.topMargin = marginTop;
                CampusHomeActivity.this.errorView.setLayoutParams(params);
                // 0 is View.VISIBLE.
                CampusHomeActivity.this.errorView.setVisibility(0);
            }
        });
    }

    @Override
    protected void showEmptyView() {
        if (this.emptyView == null) {
            this.emptyView = ((ViewStub) this.findViewById(R.id.layout_empty)).inflate();
            this.emptyView.setClickable(true);
        }

        SpeedDotReporter.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                int marginTop = CampusHomeActivity.this.appBarLayout.getHeight() - CampusHomeActivity.this.getResources().getDimensionPixelSize(R.dimen.topic_list_divider_height);
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) CampusHomeActivity.this.emptyView.getLayoutParams();
                params.topMargin = marginTop;
                CampusHomeActivity.this.emptyView.setLayoutParams(params);
                CampusHomeActivity.this.emptyView.setVisibility(0);
            }
        });
    }

    /**
     * Same inflate-once and margin steps as the error view; only onGroupInfoLoaded calls it, for
     * errno 10006.
     */
    protected void show404View() {
        if (this.notFoundView == null) {
            this.notFoundView = ((ViewStub) this.findViewById(R.id.layout_404)).inflate();
            this.notFoundView.setClickable(true);
        }

        SpeedDotReporter.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                int marginTop = CampusHomeActivity.this.appBarLayout.getHeight() - CampusHomeActivity.this.getResources().getDimensionPixelSize(R.dimen.topic_list_divider_height);
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) CampusHomeActivity.this.notFoundView.getLayoutParams();
                params.topMargin = marginTop;
                CampusHomeActivity.this.notFoundView.setLayoutParams(params);
                CampusHomeActivity.this.notFoundView.setVisibility(0);
            }
        });
    }

    /**
     * Sequence for a reload: reloadData clears hasLoaded. Whichever of the group-info or
     * topic-refresh replies comes first only sets it to true, and the second runs the branch
     * below.
     */
    private void updateStatusViews() {
        if (this.hasLoaded.get()) {
            if (this.loadFailed) {
                // Header scrolling is turned off while the error or empty view is shown;
                // onTopicsLoaded turns it back on when a refresh brings items.
                this.appBarLayout.setScrollEnable(false);
                this.showErrorView();
            } else if (this.topicAdapter.getItemCount() <= 0) {
                this.appBarLayout.setScrollEnable(false);
                this.showEmptyView();
            } else {
                // On success all three overlays are hidden, including a not-found view left from
                // an earlier reply.
                if (this.errorView != null && this.errorView.getVisibility() != View.GONE) {
                    this.errorView.setVisibility(View.GONE);
                }

                if (this.emptyView != null && this.emptyView.getVisibility() != View.GONE) {
                    this.emptyView.setVisibility(View.GONE);
                }

                if (this.notFoundView != null && this.notFoundView.getVisibility() != View.GONE) {
                    this.notFoundView.setVisibility(View.GONE);
                }
            }
        } else {
            this.hasLoaded.set(true);
        }

    }

    /**
     * A refresh replaces the list and takes part in the overlay decision. A load-more only appends
     * and leaves hasLoaded alone.
     */
    public void onTopicsLoaded(TopicItemsList data, boolean isPullToRefresh) {
        // Clears the refresh-failure flag, so a successful reply replaces an earlier failed one.
        this.loadFailed = false;
        if (isPullToRefresh) {
            this.topicAdapter.setNewData(data.items);
            // Scrolling is turned on only when the refresh returned items; an empty result leaves
            // it to updateStatusViews.
            if (data.items.size() > 0) {
                this.appBarLayout.setScrollEnable(true);
            }

            this.updateStatusViews();
        } else {
            this.topicAdapter.addData(data.items);
        }

        // More pages are kept open only if the total exceeds the items held and this reply was a
        // refresh or brought items. With a total of 45 and pages of 20, the list is open at 20 and
        // 40 and ends at 45. A load-more that returns nothing also ends it.
        if (data.getTotalCount() > this.topicAdapter.getItemCount() && (isPullToRefresh || data.items.size() != 0)) {
            this.topicAdapter.loadMoreComplete();
        } else {
            this.topicAdapter.loadMoreEnd();
        }

        // Both this path and onLoadError stop the pull spinner and allow pulling again.
        this.refreshLayout.finishRefresh();
        this.refreshLayout.setEnableRefresh(true);
    }

    @Override
    public void onRefreshStarted(boolean pullToRefresh) {
    }

    @Override
    public void onPageStateReset() {
    }

    @Override
    public void onLoadError(Throwable e, boolean pullToRefresh) {
        // A failed load-more steps pageIndex back, never below 1, so the next attempt asks for the
        // same page again: a failed request for page 3 leaves pageIndex at 2, and the retry raises
        // it to 3.
        if (!pullToRefresh) {
            if (this.pageIndex > 1) {
                --this.pageIndex;
            }

            this.topicAdapter.loadMoreFail();
        } else {
            // A failed refresh counts as a reply to the load cycle and leads to the error overlay.
            this.loadFailed = true;
            this.updateStatusViews();
        }

        this.refreshLayout.finishRefresh();
        this.refreshLayout.setEnableRefresh(true);
    }

    public void reloadData(boolean pullToRefresh) {
        // Always restarts from page 1. Both requests feed updateStatusViews; afterwards the two
        // flags are cleared for the new cycle.
        this.pageIndex = 1;
        ((GroupTopicContract.Presenter) this.getPresenter()).loadGroupInfo(this.groupId);
        ((GroupTopicContract.Presenter) this.getPresenter()).refreshTopics(this.pageIndex);
        this.hasLoaded.set(false);
        this.loadFailed = false;
    }

    @Override
    public void onGroupInfoLoaded(GroupInfo info, int errno, String errmsg) {
        // A null info leaves the header unchanged but still takes part in the status update below.
        if (info != null) {
            this.groupInfo = info;
            this.appBarLayout.setGroupInfo(info);
            // The publish button is shown only when the group type is "2".
            if ("2".equals(info.type)) {
                this.publishButton.setVisibility(View.VISIBLE);
            } else {
                this.publishButton.setVisibility(View.GONE);
            }
        }

        // errno 10006 shows the not-found view and skips updateStatusViews, so this reply does not
        // advance hasLoaded.
        if (errno == 10006) {
            this.show404View();
        } else {
            this.updateStatusViews();
        }

    }

    @Override
    public void onTopicActionResult(boolean success, int errno, String errmsg) {
        // On success the screen reloads and the account's user info is refreshed; isTopicManager
        // and canDeleteTopic read that info.
        if (success) {
            this.reloadData(true);
            this.pandaApp.getAccountService().refreshUserInfo();
        } else {
            if (TextUtils.isEmpty(errmsg)) {
                ToastUtil.show(this.getApplicationContext(), R.string.fail_for_network_error);
            } else {
                ToastUtil.show(this.getApplicationContext(), errmsg);
            }
        }

    }

    @Override
    public void onGiftSent(boolean success, int errno, String errmsg, Gift gift) {
        if (success) {
            this.reloadData(true);
            if (gift != null) {
                GiftSigninDialog.show(this, gift, gift.coins);
            }
        } else {
            // errno 210 ends here without any toast.
            if (errno == 210) {
                return;
            }

            if (TextUtils.isEmpty(errmsg)) {
                ToastUtil.show(this.getApplicationContext(), R.string.fail_for_network_error);
            } else {
                ToastUtil.show(this.getApplicationContext(), errmsg);
            }
        }

    }

    @Override
    public void onGiftReceived(boolean success, int errno, String errmsg, Gift gift) {
        if (success) {
            // After a reload, shows a toast with the gift's coin count inserted into the string
            // resource.
            this.reloadData(true);
            ToastUtil.show(this.getApplicationContext(), this.getString(R.string.campus_home_washgold_toast, new Object[]{String.valueOf(gift.coins)}));
        } else {
            if (TextUtils.isEmpty(errmsg)) {
                ToastUtil.show(this.getApplicationContext(), R.string.fail_for_network_error);
            } else {
                ToastUtil.show(this.getApplicationContext(), errmsg);
            }
        }

    }

    /**
     * Called by SmartRefreshLayout when the user pulls down.
     */
    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        this.reloadData(true);
    }

    @Override
    public void onLoadMoreRequested() {
        // Raised before the request; onLoadError lowers it again if this page fails.
        ++this.pageIndex;
        ((GroupTopicContract.Presenter) this.getPresenter()).loadTopics(this.pageIndex);
    }

    /**
     * A success shows the delete toast and reloads the list.
     */
    @Override
    public void onRefreshResult(boolean success, String errmsg) {
        if (success) {
            this.reloadData(true);
            ToastUtil.show(this.getApplicationContext(), R.string.delete_success);
        } else if (!TextUtils.isEmpty(errmsg)) {
            ToastUtil.show(this.getApplicationContext(), errmsg);
        } else {
            ToastUtil.show(this.getApplicationContext(), R.string.fail_for_network_error);
        }

    }

    @Override
    public void onLoadMoreResult(boolean success, String errmsg) {
        // A success shows the report toast and does not reload.
        if (success) {
            ToastUtil.show(this.getApplicationContext(), R.string.report_success);
        } else if (!TextUtils.isEmpty(errmsg)) {
            ToastUtil.show(this.getApplicationContext(), errmsg);
        } else {
            ToastUtil.show(this.getApplicationContext(), R.string.fail_for_network_error);
        }

    }

    @Override
    public void onSendResult(boolean success, String errmsg) {
        // A success shows the stick toast and reloads so the topic's new position is shown.
        if (success) {
            ToastUtil.show(this.getApplicationContext(), R.string.stick_success);
            this.reloadData(true);
        } else if (!TextUtils.isEmpty(errmsg)) {
            ToastUtil.show(this.getApplicationContext(), errmsg);
        } else {
            ToastUtil.show(this.getApplicationContext(), R.string.fail_for_network_error);
        }

    }

    @Override
    public void onDeleteResult(boolean success, String errmsg) {
        // A success shows the unstick toast and reloads.
        if (success) {
            ToastUtil.show(this.getApplicationContext(), R.string.unstick_success);
            this.reloadData(true);
        } else if (!TextUtils.isEmpty(errmsg)) {
            ToastUtil.show(this.getApplicationContext(), errmsg);
        } else {
            ToastUtil.show(this.getApplicationContext(), R.string.fail_for_network_error);
        }

    }

    @Override
    public void onLikeResult(boolean success, String errmsg) {
    }

    @Override
    public void onFollowResult(boolean success, String errmsg) {
    }

    @Override
    public void onJoinSuccess(CampusJoinResponse response) {
        // Status "9002" adds the rejoin toast; every success reloads the group and its topics.
        if ("9002".equals(response.status)) {
            ToastUtil.show(this.getApplicationContext(), R.string.campus_rejoin_success_toast);
        }

        this.reloadData(true);
    }

    @Override
    public void onJoinError(int errorCode, String errorMsg) {
        if (!TextUtils.isEmpty(errorMsg)) {
            ToastUtil.show(this.getApplicationContext(), errorMsg);
        } else {
            ToastUtil.show(this.getApplicationContext(), R.string.fail_for_network_error);
        }

    }

    @Override
    public void onJoinTracked(String location, String msgid, String source, String type) {
        // Passes the helper's tracking data unchanged to the statistics service.
        this.statisticService.reportEvent(this.pandaApp, location, msgid, source, type);
    }

    /**
     * EventBus delivers this on the main thread. Events for other groups are ignored; when asked,
     * the list and the app bar return to the top without animation before the reload.
     */
    public void onEventMainThread(RefreshCampusHomeEvent event) {
        if (this.groupId.equals(event.groupId)) {
            if (event.needScrollToTop) {
                this.recyclerView.scrollToPosition(0);
                this.appBarLayout.setExpanded(true, false);
            }

            this.reloadData(true);
        }

    }

    /**
     * Updates one topic in the adapter in place, without a reload.
     */
    public void onEventMainThread(UpdateTopicItemEvent event) {
        if (this.groupId.equals(event.groupId)) {
            this.topicAdapter.updateTopicItem(event);
        }

    }

    /**
     * Releases both helpers and the receiver if they were created, then leaves EventBus before the
     * base class finishes teardown.
     */
    @Override
    protected void onDestroy() {
        if (this.joinHelper != null) {
            this.joinHelper.release();
        }

        if (this.locationHelper != null) {
            this.locationHelper.release();
            this.locationHelper = null;
        }

        if (this.loginReceiver != null) {
            this.unregisterReceiver(this.loginReceiver);
            this.loginReceiver = null;
        }

        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * A double tap is ignored; otherwise the tapped topic opens with source "1".
     */
    private OnItemClickListener itemClickListener = new OnItemClickListener() {

        @Override
        public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
            if (!LiveRoomNavigator.isDoubleClick()) {
                Topic topic = (Topic) adapter.getItem(position);
                LiveRoomNavigator.enterTopic(CampusHomeActivity.this, topic.groupid, topic.topicid, "1");
            }
        }
    };

    private OnItemChildClickListener childClickListener = new OnItemChildClickListener() {
        @Override
        public void onSimpleItemChildClick(BaseQuickAdapter adapter, View view, int position) {
            int id = view.getId();
            // Reads the topic from topicAdapter, not the adapter argument.
            final Topic topic = (Topic) topicAdapter.getItem(position);
            switch (id) {
                case R.id.iv_topic_avatar:
                case R.id.ll_topic_header_info:
                    // Tapping your own avatar or header shows a toast instead of opening the user
                    // dialog.
                    if (String.valueOf(accountService.getUserInfo().rid).equals(topic.userinfo.rid)) {
                        ToastUtil.show(CampusHomeActivity.this, R.string.user_self_tips);
                    } else {
                        UserInfoDialog.createTopicDialog(pandaApp, view, CampusHomeActivity.this, topic.userinfo.rid, groupId, topic.topicid, false);
                    }
                    break;

                case R.id.tv_topic_like_num:
                    // 点赞
                    if (!NetworkUtil.isNetworkAvailable(CampusHomeActivity.this)) {
                        ToastUtil.show(CampusHomeActivity.this, R.string.fail_for_network_error);
                    } else if (!WebLoginActivity.launchLoginIfNeeded(accountService, CampusHomeActivity.this, false)) {
                        // Updates the screen before the server replies: a liked topic with 5 likes
                        // sends unlike, drops to 4, becomes unliked and gets the unlike icon.
                        TopicRequest request = new TopicRequest(groupId, topic.topicid, topic.userinfo.rid);
                        if (topic.liked) {
                            ((GroupTopicContract.Presenter) getPresenter()).unlikeTopic(request);
                            // The count never drops below zero; the request and the liked flip
                            // still happen.
                            if (topic.like_total > 0) {
                                topic.like_total--;
                                topic.updateLikeTotalStr();
                            }
                        } else {
                            ((GroupTopicContract.Presenter) getPresenter()).likeTopic(request);
                            topic.like_total++;
                            topic.updateLikeTotalStr();
                        }

                        // The tapped TextView is changed directly, without notifying the adapter.
                        topic.liked = !topic.liked;
                        TextView tvLike = (TextView) view;
                        tvLike.setText(topic.getLikeTotalStr());
                        tvLike.setCompoundDrawablesWithIntrinsicBounds(topic.liked ? R.drawable.campus_topic_item_liked : R.drawable.campus_topic_item_unlike, 0, 0, 0);
                    }
                    break;
                case R.id.iv_op:
                    showTopicActions(topic);
                    break;
            }
        }
    };

    /**
     * The app bar raises these callbacks; setCampusEventListener passes the listener to it.
     */
    public interface CampusHomeEventListener {
        void onClose();

        void onJoinRequested(boolean rejoin, String from);

        void onShowActions();

        void onLoadGroupInfo();

        void onLoadMembers();
    }

    /**
     * An inner class, so it can call reloadData on its activity; it reloads on either of the two
     * actions it was registered for.
     */
    public class BroadcastReceiver extends android.content.BroadcastReceiver {
        public BroadcastReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("com.pridatra.videoliveplatform.action.LOGIN") || action.equals("com.pridatra.videoliveplatform.action.LOGOUT")) {
                CampusHomeActivity.this.reloadData(true);
            }
        }
    }
}
