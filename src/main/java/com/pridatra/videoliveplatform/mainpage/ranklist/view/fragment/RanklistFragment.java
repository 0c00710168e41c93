/*
 * Shows one ranking list inside the tabbed pager, with a date switch between the current and the
 * previous period. In onCreate, the category from the arguments chooses the request type, the two
 * date labels and the footer text. initViews then builds the list, the date label and the footer,
 * and onViewCreated starts the first load and subscribes to EventBus. The presenter returns both
 * period lists at once through setListData, and the date picked in the bottom sheet only chooses
 * which stored list to show, with no new request. Follow clicks go to the presenter, and a
 * successful follow posts an event that this fragment receives itself and answers by reloading.
 */
package com.pridatra.videoliveplatform.mainpage.ranklist.view.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.util.UriRouter;
import com.pridatra.videoliveplatform.mainpage.ranklist.contract.RanklistContract;
import com.pridatra.videoliveplatform.mainpage.ranklist.data.model.FollowResult;
import com.pridatra.videoliveplatform.mainpage.ranklist.data.model.RanklistData;
import com.pridatra.videoliveplatform.mainpage.ranklist.data.model.RanklistItem;
import com.pridatra.videoliveplatform.mainpage.ranklist.data.remote.api.FollowAnchorRequest;
import com.pridatra.videoliveplatform.mainpage.ranklist.data.remote.api.RanklistRequest;
import com.pridatra.videoliveplatform.mainpage.ranklist.presenter.RanklistPresenterImpl;
import com.pridatra.videoliveplatform.mainpage.ranklist.view.bottomsheet.BottomSheetDialog;
import com.pridatra.videoliveplatform.mainpage.ranklist.view.bottomsheet.BottomSheetDialog.ActionItem;
import com.pridatra.videoliveplatform.mainpage.ranklist.view.layout.RanklistItemLayout;
import com.pridatra.videoliveplatform.model.event.LightweightLoginEvent;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import tv.panda.core.data.fetcher.FetcherException;
import tv.panda.core.data.repository.DataItem;
import tv.panda.core.mvp.model.ListModel2;
import tv.panda.core.mvp.presenter.MvpPresenter;
import tv.panda.core.mvp.view.lce.MvpLceListFragment;
import tv.panda.uikit.views.decoration.DrawableDivider;
import tv.panda.utils.DisplayUtils;
import tv.panda.utils.ToastUtil;
import tv.panda.videoliveplatform.event.MessageEvent2;

public class RanklistFragment extends MvpLceListFragment
        implements View.OnClickListener, RanklistContract.RanklistView, RanklistItemLayout.RankListItemClickListener, OnRefreshListener {
    private SmartRefreshLayout refreshLayout;
    //排行榜类型，区别车站月榜，周榜...
    private String rankType = "day";
    /**
     * Always set to one of the dateOptions elements, which is why the popup handlers can compare
     * it by reference.
     */
    private String selectedDate;
    /**
     * Lists from the last load: firstItems is shown for dateOptions[0], and secondItems for
     * dateOptions[1].
     */
    private List<RanklistItem> firstItems;
    private List<RanklistItem> secondItems;

    /**
     * Read in initViews, so applyCategory must set it in onCreate before the view is built.
     */
    private String footerTip = "";

    @Override
    public MvpPresenter createPresenter() {
        return newPresenter();
    }

    @Override
    public void setListData(RanklistData data, int loadEvent) {
        onDataLoaded(data, loadEvent);
    }

    /**
     * 不同榜单类别，区别加载参数和弹框内容
     */
    public static RanklistFragment newInstance(String category) {

        // The category travels in the arguments bundle, so it is still there when the system
        // recreates the fragment.
        Bundle args = new Bundle();
        args.putString("category", category);
        RanklistFragment fragment = new RanklistFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            String category = bundle.getString("category");
            applyCategory(category);
        }
    }

    /**
     * Each case sets the date labels, the request type and the footer together. The category must
     * match one of these labels, because only the cases assign dateOptions and the last line reads
     * dateOptions[0]. The gift ranking reuses the weekly date labels, and the contribution ranking
     * sends an empty type.
     */
    private void applyCategory(String category) {
        switch (category) {
            case "车站日榜":
                dateOptions = getResources().getStringArray(R.array.rank_list_day);
                rankType = "day";
                footerTip = getResources().getString(R.string.footer_ranklist_tips_ticket_day);
                break;
            case "车站周榜":
                dateOptions = getResources().getStringArray(R.array.rank_list_week);
                rankType = "week";
                footerTip = getResources().getString(R.string.footer_ranklist_tips_ticket_week);
                break;
            case "车站月榜":
                dateOptions = getResources().getStringArray(R.array.rank_list_month);
                rankType = "month";
                footerTip = getResources().getString(R.string.footer_ranklist_tips_ticket_month);
                break;
            case "礼物榜":
                dateOptions = getResources().getStringArray(R.array.rank_list_week);
                rankType = "user";
                footerTip = getResources().getString(R.string.footer_ranklist_tips_gift);
                break;
            case "贡献榜":
                dateOptions = getResources().getStringArray(R.array.rank_list_week);
                rankType = "";
                footerTip = getResources().getString(R.string.footer_ranklist_tips_contribution);
                break;
            default:
                break;
        }
        // Starts on the first option, which maps to the current-period list.
        selectedDate = dateOptions[0];
    }

    private RecyclerView recyclerView;

    private int page;

    private TextView dateTextView;
    //弹框中可选的日期
    private String[] dateOptions;
    private ImageView popButton;

    @Override
    protected void initViews(View rootView) {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        refreshLayout = (SmartRefreshLayout) rootView.findViewById(R.id.swipe_layout);
        refreshLayout.setOnRefreshListener(this);
        dateTextView = (TextView) rootView.findViewById(R.id.tv_rank_date);
        dateTextView.setText(selectedDate);
        popButton = (ImageView) rootView.findViewById(R.id.iv_show_pop);
        popButton.setOnClickListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        // Dividers are inset 15 dp on each side, converted to pixels for the device density.
        recyclerView.addItemDecoration(new DrawableDivider(getContext(), R.drawable.line_divider2, DisplayUtils.dip2px(activity, 15.0F), DisplayUtils.dip2px(activity, 15.0F)));
        View footerView = getLayoutInflater().inflate(R.layout.footer_ranklist, null, false);
        TextView tv_ranklist_tips = (TextView) footerView.findViewById(R.id.tv_ranklist_tips);
        tv_ranklist_tips.setText(footerTip);
        // The footer text is the category-specific footerTip set in applyCategory.
        adapter.setFooterView(footerView);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // loadEvent 0 marks the first load, and pull-to-refresh uses 1. Registering here pairs
        // with the unregister in onDestroyView, so each view lifetime subscribes once.
        loadData(0);
        EventBus.getDefault().register(this);
    }

    /**
     * Every load asks for the category's rankType with the current page value, and the reply
     * carries both periods.
     */
    @Override
    public void loadData(int loadEvent) {
        ((RanklistContract.RanklistPresenter) getPresenter()).loadRanklist(new RanklistRequest(rankType), loadEvent, page);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_ranklist;
    }

    public RanklistContract.RanklistPresenter newPresenter() {
        return new RanklistPresenterImpl(appContext);
    }

    @Override
    protected BaseQuickAdapter createAdapter() {
        return new BaseQuickAdapter<RanklistItem, BaseViewHolder>(R.layout.layout_ranklist) {
            @Override
            protected void convert(BaseViewHolder holder, RanklistItem o) {
                bindItem(holder, o);
            }

            protected void bindItem(BaseViewHolder helper, RanklistItem item) {
                // The row reports follow and item clicks back to this fragment. The row receives
                // rankType and the adapter position along with the item.
                RanklistItemLayout ranklistItemLayout = (RanklistItemLayout) helper.getView(R.id.ranklist_item_list);
                ranklistItemLayout.setOnRankListItemClickListener(RanklistFragment.this);
                ranklistItemLayout.bind(item,rankType,helper.getAdapterPosition());
            }
        };
    }


    public void onDataLoaded(RanklistData data, int loadEvent) {
        // Stops the refresh spinner and turns pull-to-refresh back on, because showError turns it
        // off.
        refreshLayout.finishRefresh();
        refreshLayout.setEnableRefresh(true);

        // Both lists are kept, so switching the date later needs no request.
        firstItems = data.cur_rank_list;
        secondItems = data.pre_rank_list;

        // Keeps the user's date choice across reloads. For example, after picking the second
        // option, a pull-to-refresh still shows the previous-period list.
        if (selectedDate.equals(dateOptions[0])) {
            showItems(firstItems);
        } else {
            showItems(secondItems);
        }
    }

    private void showItems(List<RanklistItem> dispalyData) {
        // A null or empty list clears the list through resetList instead of setting empty data.
        if (dispalyData != null && dispalyData.size() > 0) {
            adapter.setNewData(dispalyData);
        } else {
            resetList();
        }
    }

    @Override
    public void showLoading(int loadEvent) {
        super.showLoading(loadEvent);
    }

    @Override
    public void showError(Throwable e, int loadEvent) {
        super.showError(e, loadEvent);
        // Pull-to-refresh stays off after an error until a later onDataLoaded turns it back on.
        refreshLayout.finishRefresh();
        refreshLayout.setEnableRefresh(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_show_pop:
                showRankPopup();
                break;
        }
    }

    private List<ActionItem> popupActions;

    /**
     * The two actions are built once and reused each time the popup opens. Their handlers read the
     * fields when clicked, so they see the latest lists and selection.
     */
    private void showRankPopup() {
        if (popupActions == null) {
            popupActions = new ArrayList<ActionItem>();
            popupActions.add(new ActionItem(dateOptions[0], new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Comparing by reference works because selectedDate is only ever set to an
                    // element of dateOptions. Picking the date that is already selected does
                    // nothing.
                    if (selectedDate != dateOptions[0]) {
                        selectedDate = dateOptions[0];
                        dateTextView.setText(selectedDate);
                        showItems(firstItems);
                    }
                }
            }));

            popupActions.add(new ActionItem(dateOptions[1], new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (selectedDate != dateOptions[1]) {
                        selectedDate = dateOptions[1];
                        dateTextView.setText(selectedDate);
                        showItems(secondItems);
                    }
                }
            }));
        }
        BottomSheetDialog.show(activity, popupActions);
    }

    @Override
    public void showFollowAnchorResult(DataItem<FollowResult> bean) {
        // A non-null result counts as success. This fragment also receives the FOLLOW_CHANGED
        // event it posts here, and it reloads the list in response.
        if (bean.data != null) {
            EventBus.getDefault().post(new MessageEvent2("FOLLOW_CHANGED", ""));
        } else {
            showError(bean.error);
        }
    }

    private void showError(Throwable e) {
        // Only a FetcherException with a code other than 200 shows a toast; any other error,
        // including null, is dropped silently.
        if (e instanceof FetcherException) {
            if (((FetcherException) e).getErrorCode() != 200) {
                ToastUtil.show(activity, ((FetcherException) e).getErrorMessage());
            }
        }
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        loadData(1);
    }

    /**
     * Any lightweight login triggers the same reload as a pull-to-refresh.
     */
    public void onEventMainThread(LightweightLoginEvent e) {
        onRefresh(refreshLayout);
    }

    /**
     * MessageEvent2 types other than FOLLOW_CHANGED are ignored.
     */
    public void onEventMainThread(MessageEvent2 event) {
        if ("FOLLOW_CHANGED".equals(event.getType())) {
            onRefresh(refreshLayout);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Matches the registration in onViewCreated; without it, the bus would keep delivering
        // events to a fragment whose view is gone.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Sends the opposite of the current state: an already followed room sends unfollow, and any
     * other room sends follow.
     */
    @Override
    public void onFollowClick(String roomId, boolean isFollowed) {
        ((RanklistContract.RanklistPresenter) getPresenter()).followAnchor(new FollowAnchorRequest(isFollowed ? "unfollow" : "follow", roomId));
    }

    @Override
    public void onItemClick(RanklistItem item) {
        // Items without a url do nothing when clicked. Otherwise the url is parsed and passed to
        // the app's router.
        if (item != null && !TextUtils.isEmpty(item.url)) {
            UriRouter.routeUri(getContext(), Uri.parse(item.url));
        }
    }
}
