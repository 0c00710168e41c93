/*
 * Shows the users who liked one topic, using the same paging base and argument flow as the comment
 * list. Ids come from the arguments in onCreate and feed the liker presenter, so the presenter
 * must be created after onCreate. Loaded pages go through setListData into showLikers, which fills
 * the adapter, ends load-more on a short page and sends the total to HostDynamicDetailActivity.
 * The activity can add or remove a liker directly, matched by rid, without reloading.
 */
package com.pridatra.videoliveplatform.timeline.view.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.group.data.model.Topic;
import com.pridatra.videoliveplatform.mainpage.base.view.CommonListFragment;
import com.pridatra.videoliveplatform.timeline.presenter.TopicLikerPresenter;
import com.pridatra.videoliveplatform.timeline.data.model.TopicLikerItemsList;
import com.pridatra.videoliveplatform.timeline.view.activity.HostDynamicDetailActivity;
import com.pridatra.videoliveplatform.timeline.view.layout.DynamicStatusView;
import com.pridatra.videoliveplatform.timeline.view.layout.RowHostTopicLikeLayout;

import tv.panda.core.mvp.model.ListModel2;
import tv.panda.core.mvp.presenter.ListPresenter;
import tv.panda.core.mvp.presenter.MvpPresenter;
import tv.panda.core.mvp.view.list.ListView2;
import tv.panda.uikit.views.PageStateListener;

/**
 * 动态点赞列表
 */

public class HostDynamicLikesFragment extends CommonListFragment {

    /**
     * Empty until onCreate copies the arguments.
     */
    private String groupId = "";
    private String topicId = "";

    @Override
    public MvpPresenter createPresenter() {
        return createLikesPresenter();
    }

    /**
     * The cast assumes the liker presenter only delivers TopicLikerItemsList.
     */
    @Override
    public void setListData(ListModel2 data, int loadEvent) {
        showLikers((TopicLikerItemsList) data, loadEvent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            groupId = getArguments().getString("group_id");
            topicId = getArguments().getString("topic_id");
        }
    }

    @Override
    protected void initViews(View rootView) {
        super.initViews(rootView);
    }

    @Override
    protected void loadIfEmpty() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_common_no_pull_down_list;
    }

    public ListPresenter<TopicLikerItemsList, ListView2<TopicLikerItemsList>> createLikesPresenter() {
        return new TopicLikerPresenter(appContext, groupId, topicId);
    }

    @Override
    protected BaseQuickAdapter createAdapter() {
        // Rows are Topic.UserInfo objects.
        BaseQuickAdapter adapter = new BaseQuickAdapter(R.layout.row_host_topic_like, null) {
            @Override
            protected void convert(BaseViewHolder helper, Object item) {
                bindLiker(helper, (Topic.UserInfo) item);
            }

            protected void bindLiker(BaseViewHolder helper, Topic.UserInfo item) {
                RowHostTopicLikeLayout layout = (RowHostTopicLikeLayout) helper.getView(R.id.layout_topic_like);
                layout.bindUserInfo(item);
            }
        };

        return adapter;
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        return new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
    }

    /**
     * A page under 10 entries ends load-more; e.g. 4 likers stops paging, 10 allows another
     * request.
     */
    public void showLikers(TopicLikerItemsList data, int loadEvent) {
        super.setListData(data, loadEvent);
        if (data.getListData().size() < 10) {
            adapter.loadMoreEnd();
        }

        // Skipped when the host is gone or finishing, so the cast only runs on a live activity.
        if (getActivity() != null && !getActivity().isFinishing()) {
            ((HostDynamicDetailActivity) getActivity()).setLikeTotal(data.getTotalCount());
        }
    }

    public void addLiker(Topic.UserInfo userInfo) {
        if (adapter != null) {
            adapter.addData(0, userInfo);
            // After prepending a liker, load-more is turned off if the rows still do not fill the
            // screen.
            adapter.disableLoadMoreIfNotFullPage();
        }
        if (recyclerView != null) {
            recyclerView.scrollToPosition(0);
        }
    }

    public void removeLiker(Topic.UserInfo userInfo) {
        try {
            int index = -1;
            // Linear scan by rid, so the passed object need not be the same instance as the stored
            // row; the first match is removed.
            for (int i = 0; i < adapter.getData().size(); i++) {
                if (((Topic.UserInfo) adapter.getData().get(i)).rid.equals(userInfo.rid)) {
                    index = i;
                    break;
                }
            }
            // index stays -1 when no rid matches, and then nothing is removed.
            if (index >= 0) {
                adapter.remove(index);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void resetList() {
        super.resetList();
        // Empty state shows the "no like" text.
        statusView.showEmpty(getString(R.string.host_dynamic_no_like));
    }

    @Override
    protected PageStateListener createStatusView() {
        return new DynamicStatusView(getContext());
    }

    public static HostDynamicLikesFragment newInstance(String groupid, String topicid) {
        HostDynamicLikesFragment fragment = new HostDynamicLikesFragment();
        Bundle bundle = new Bundle();
        bundle.putString("group_id", groupid);
        bundle.putString("topic_id", topicid);
        fragment.setArguments(bundle);
        return fragment;
    }
}
