package com.pridatra.videoliveplatform.mainpage.tabs.follow.view.fragment;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.fleet.data.model.FleetRefreshEvent;
import com.pridatra.videoliveplatform.fleet.view.activity.FleetListActivity;
import com.pridatra.videoliveplatform.group.data.http.request.MessageRequest;
import com.pridatra.videoliveplatform.group.data.http.request.TypeRequest;
import com.pridatra.videoliveplatform.group.helper.UnreadMessageManager;
import com.pridatra.videoliveplatform.mainpage.base.view.CommonListFragment;
import com.pridatra.videoliveplatform.mainpage.tabs.follow.contract.RecommendFleetContract;
import com.pridatra.videoliveplatform.mainpage.tabs.follow.presenter.RecommendFleetPresenterImpl;
import com.pridatra.videoliveplatform.mainpage.tabs.follow.data.model.RecommendFleetItemEntity;
import com.pridatra.videoliveplatform.mainpage.tabs.follow.data.model.RecommendFleetList;
import com.pridatra.videoliveplatform.mainpage.tabs.follow.view.layout.RecommendFleetItemLayout;
import com.pridatra.videoliveplatform.model.event.LightweightLoginEvent;
import com.pridatra.videoliveplatform.model.event.UnReadMessageCountEvent;
import com.pridatra.videoliveplatform.util.SpanTextBuilder;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;
import tv.panda.account.activity.WebLoginActivity;
import tv.panda.core.mvp.model.ListModel2;
import tv.panda.core.mvp.presenter.MvpPresenter;
import tv.panda.core.mvp.view.list.ListView2;
import tv.panda.uikit.views.decoration.EdgeDivider;
import tv.panda.utils.DisplayUtils;

public class FleetTabFragment extends CommonListFragment implements View.OnClickListener, OnRefreshListener, ListView2 {

    private TextView myFleetCountView;
    private UnreadMessageManager fleetUnreadHelper;

    private TextView changeFleetListButton;
    private TextView topicBadgeView;
    private List<List<RecommendFleetItemEntity>> pages = new ArrayList<>();
    private int pageIndex2 = 0;
    private int pageSize = 5;

    private int maxItems = 30;

    private int maxBadgeCount = 999;
    private int unreadCount;

    private int itemHeight;

    private LinearLayout loginPromptLayout;

    public static FleetTabFragment newInstance() {
        return new FleetTabFragment();
    }

    @Override
    public void setListData(ListModel2 data, int event) {
        bindFleetList((RecommendFleetList) data, event);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = super.onCreateView(inflater, container, savedInstanceState);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return contentView;
    }

    @Override
    protected void loadIfEmpty() {
        if (accountService.isLoggedIn()) {
            super.loadIfEmpty();
            hideLoginPrompt();
        } else {
            showLoginPrompt();
        }
    }

    private void hideLoginPrompt() {
        if (loginPromptLayout != null && loginPromptLayout.getVisibility() == View.VISIBLE) {
            loginPromptLayout.setVisibility(View.GONE);
        }
    }

    private void showLoginPrompt() {
        if (loginPromptLayout == null && fragmentView != null) {
            ViewStub viewStub = (ViewStub) fragmentView.findViewById(R.id.prompt_login_stub);
            loginPromptLayout = (LinearLayout) viewStub.inflate();
            Button followLoginBtn = (Button) loginPromptLayout.findViewById(R.id.follow_login_btn);
            followLoginBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WebLoginActivity.launchLoginIfNeeded(accountService, activity, false);
                }
            });
        }
        if (loginPromptLayout != null) {
            loginPromptLayout.setVisibility(View.VISIBLE);
        }
    }

    public void onEventMainThread(LightweightLoginEvent event) {
        if (event.login) {
            hideLoginPrompt();
            refreshLayout.setEnableRefresh(true);
            loadData(0);
        } else {
            if (refreshLayout != null) {
                refreshLayout.finishRefresh();
                refreshLayout.setEnableRefresh(false);
            }
            showLoginPrompt();
        }
    }

    @Override
    public void loadData(int event) {
        super.loadData(event);
        if ((event == 0 || event == 1) && accountService.isLoggedIn()) {
            if (fleetUnreadHelper == null) {
                fleetUnreadHelper = new UnreadMessageManager(appContext);
            }
            fleetUnreadHelper.requestUnreadCount(new TypeRequest(5), null);
        }
    }

    @Override
    public MvpPresenter createPresenter() {
        return createFleetPresenter();
    }

    public RecommendFleetContract.RecommendFleetPresenter createFleetPresenter() {
        return new RecommendFleetPresenterImpl(appContext);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_fleet_tab;
    }

    @Override
    protected void onInvisible() {
        super.onInvisible();
    }

    @Override
    protected void onVisible() {
        super.onVisible();
        appContext.getStatisticService().reportEvent(appContext, "-1", "40021", "", UnreadMessageManager.hasUnreadFleetTopic(getContext())?"1":"0");
    }

    @Override
    protected void initViews(View rootView) {
        super.initViews(rootView);
        adapter.setEnableLoadMore(false);
        adapter.setOnLoadMoreListener(null, null);
        changeFleetListButton = (TextView) rootView.findViewById(R.id.tv_change_fleet_list);
        changeFleetListButton.setOnClickListener(this);
        int dividerOffset = DisplayUtils.dp2px(activity, 15);
        recyclerView.addItemDecoration(new EdgeDivider(activity, R.drawable.line_divider2, dividerOffset, dividerOffset, true, false));
        myFleetCountView = (TextView) rootView.findViewById(R.id.tv_myfleet_count);
        topicBadgeView = (TextView) rootView.findViewById(R.id.tv_topic_badge);
        rootView.findViewById(R.id.rl_myfleet).setOnClickListener(this);
        rootView.findViewById(R.id.rl_all_fleet).setOnClickListener(this);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                List<RecommendFleetItemEntity> data = adapter.getData();
                if (data != null && data.get(position) != null && !TextUtils.isEmpty(data.get(position).groupid)) {
                    appContext.getStatisticService().reportEvent(appContext, "-1", "40022", "", data.get(position).groupid);
                    FleetListActivity.startWithGroup(getActivity(), data.get(position).groupid);
                }
            }
        });
        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                itemHeight = recyclerView.getMeasuredHeight() / pageSize;
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    recyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_myfleet:
                if (unreadCount > 0) {
                    myFleetCountView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            unreadCount = 0;
                            UnreadMessageManager.saveUnreadCount(getContext(), 0, 5);
                            EventBus.getDefault().post(new UnReadMessageCountEvent(0, 5));
                            ((RecommendFleetContract.RecommendFleetPresenter) getPresenter()).markRead(new MessageRequest(accountService.getUserInfo().rid, null, 5));
                        }
                    }, 500);
                }
                FleetListActivity.startWithIndicator(activity, 1);
                break;
            case R.id.rl_all_fleet:
                appContext.getStatisticService().reportEvent(appContext, "-1", "40020", "", "");
                FleetListActivity.startWithIndicator(activity, 0);
                break;

            case R.id.tv_change_fleet_list:
                pageIndex2++;
                if (pages.size() != 0) {
                    if (pageIndex2 >= pages.size()) {
                        pageIndex2 = 0;
                    }
                    adapter.setNewData(pages.get(pageIndex2));
                }
                break;
        }
    }

    @Override
    protected BaseQuickAdapter createAdapter() {
        return new BaseQuickAdapter(R.layout.layout_item_fleet_tab) {

            @Override
            protected void convert(BaseViewHolder helper, Object item) {
                bindItem(helper, (RecommendFleetItemEntity) item);
            }

            protected void bindItem(BaseViewHolder helper, RecommendFleetItemEntity item) {
                RecommendFleetItemLayout itemLayout = helper.getView(R.id.item);
                itemLayout.bind(FleetTabFragment.this, item, itemHeight + DisplayUtils.dp2px(mContext, 0.5f));
            }
        };
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        return new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
    }

    public void bindFleetList(RecommendFleetList list, int event) {
        refreshLayout.finishRefresh();
        refreshLayout.setEnableRefresh(true);
        pages.clear();
        pageIndex2 = 0;
        if (list != null && list.group_total > 0) {
            myFleetCountView.setText(getString(R.string.fleet_num_desc, list.getGroupTotalStr()));
        } else {
            myFleetCountView.setText(getString(R.string.fleet_num_desc, String.valueOf(0)));
        }
        if (list != null && list.getListData() != null && list.getListData().size() > 0) {
            if (list.getListData().size() > maxItems) {
                list.list = list.getListData().subList(0, maxItems);
            }
            List<RecommendFleetItemEntity> item = new ArrayList(pageSize);
            int sourceSize = list.list.size();
            for (int i = 0; i < sourceSize; i++) {
                if (i % pageSize == 0 && i != 0) {
                    pages.add(item);
                    item = new ArrayList(pageSize);
                    item.add((RecommendFleetItemEntity) list.getListData().get(i));
                } else {
                    item.add((RecommendFleetItemEntity) list.getListData().get(i));
                }
            }

            if (item != null && item.size() > 0) {
                pages.add(item);
            }
            if (pages.size() > 0) {
                adapter.setNewData(pages.get(0));
            }

            if (pages.size() <= 1) {
                changeFleetListButton.setVisibility(View.GONE);
            } else {
                changeFleetListButton.setVisibility(View.VISIBLE);
            }
        } else {
            changeFleetListButton.setVisibility(View.GONE);
            resetList();
        }
    }

    @Override
    public void resetList() {
        adapter.setNewData(null);
        statusView.showEmpty(getString(R.string.load_empty));
    }

    @Override
    public void showError(Throwable throwable, int event) {
        adapter.setNewData(null);
        changeFleetListButton.setVisibility(View.GONE);
        statusView.showError();
        loadingMore = false;
        refreshLayout.finishRefresh();
        refreshLayout.setEnableRefresh(true);
    }

    public void onEventMainThread(UnReadMessageCountEvent event) {
        if (event != null && event.type == 5) {
            if (topicBadgeView != null) {
                unreadCount = event.count;
                if (event.count > 0 && event.count <= maxBadgeCount) {
                    topicBadgeView.setText(
                            SpanTextBuilder.create(getContext())
                                    .append(String.valueOf(event.count).concat(" "), R.dimen.sp_11, R.color.color_red_badge, false)
                                    .append(getString(R.string.fleet_topic_unread_desc), R.dimen.sp_11, R.color.color_999999, false)
                                    .build()
                    );
                } else if (event.count > maxBadgeCount) {
                    topicBadgeView.setText(
                            SpanTextBuilder.create(getContext())
                                    .append(String.valueOf(maxBadgeCount).concat("+").concat(" "), R.dimen.sp_11, R.color.color_red_badge, false)
                                    .append(getString(R.string.fleet_topic_unread_desc), R.dimen.sp_11, R.color.color_999999, false)
                                    .build()
                    );
                } else {
                    topicBadgeView.setText(getString(R.string.fleet_none_fleettopic_desc));
                }
            }
        }
    }

    public void onEventMainThread(FleetRefreshEvent event) {
        if (event.isUpdate) {
            loadData(0);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (fleetUnreadHelper != null) {
            fleetUnreadHelper.release();
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
