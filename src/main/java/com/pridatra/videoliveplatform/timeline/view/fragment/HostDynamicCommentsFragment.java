/*
 * Shows the comment list of one topic inside the topic detail activity, built on the shared
 * CommonListFragment paging machinery. newInstance stores the group and topic ids in the
 * arguments, onCreate copies them into fields, and the comment presenter is built from those
 * fields, so it only sees real ids if created after onCreate. Each loaded page comes back through
 * setListData into showComments, which fills the adapter, stops load-more on a short page and
 * reports the total to the host activity. Taps on rows, avatars, names and the list itself are
 * forwarded to HostDynamicDetailActivity, which the fragment casts its host to.
 */
package com.pridatra.videoliveplatform.timeline.view.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.dialog.UserInfoDialog;
import com.pridatra.videoliveplatform.group.data.model.Comment;
import com.pridatra.videoliveplatform.group.data.model.CommentItemsList;
import com.pridatra.videoliveplatform.mainpage.base.view.CommonListFragment;
import com.pridatra.videoliveplatform.timeline.presenter.CommentListPresenter;
import com.pridatra.videoliveplatform.timeline.view.activity.HostDynamicDetailActivity;
import com.pridatra.videoliveplatform.timeline.view.layout.DynamicStatusView;
import com.pridatra.videoliveplatform.timeline.view.layout.RowHostTopicCommentLayout;

import tv.panda.core.mvp.model.ListModel2;
import tv.panda.core.mvp.presenter.ListPresenter;
import tv.panda.core.mvp.presenter.MvpPresenter;
import tv.panda.core.mvp.view.list.ListView2;
import tv.panda.uikit.views.PageStateListener;
import tv.panda.utils.ToastUtil;

/**
 * 展示动态评论列表fragment
 */

public class HostDynamicCommentsFragment extends CommonListFragment {

    /**
     * Stay empty strings until onCreate reads the arguments; Bundle.getString gives null if a key
     * was never put.
     */
    private String groupId = "";
    private String topicId = "";


    /**
     * The presenter is the comment list presenter, so its type decides which list model later
     * arrives in setListData.
     */
    @Override
    public MvpPresenter createPresenter() {
        return createCommentPresenter();
    }

    /**
     * Every page the base class loads is routed through showComments; the cast assumes the
     * presenter only delivers CommentItemsList.
     */
    @Override
    public void setListData(ListModel2 data, int loadEvent) {
        showComments((CommentItemsList) data, loadEvent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments (fragment not made by newInstance) both ids keep their empty defaults.
        if (getArguments() != null) {
            groupId = getArguments().getString("group_id");
            topicId = getArguments().getString("topic_id");
        }
    }

    @Override
    protected void initViews(View rootView) {
        super.initViews(rootView);
        // The adapter's click listeners are RecyclerView item touch listeners, so they must be
        // attached to the list itself to receive taps.
        recyclerView.addOnItemTouchListener(itemClickListener);
        recyclerView.addOnItemTouchListener(itemChildClickListener);
        // Any finger-down on the list asks the host activity to reset its comment input; returning
        // false leaves scrolling and item clicks working.
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        ((HostDynamicDetailActivity) getActivity()).resetCommentInput();
                    }
                }
                return false;
            }
        });
    }

    /**
     * Overridden with an empty body, so the base class's behaviour for this hook does not run for
     * this list.
     */
    @Override
    protected void loadIfEmpty() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_common_no_pull_down_list;
    }

    public ListPresenter<CommentItemsList, ListView2<CommentItemsList>> createCommentPresenter() {
        return new CommentListPresenter(appContext, groupId, topicId);
    }

    @Override
    protected BaseQuickAdapter createAdapter() {
        // Starts with no data; rows are Comment objects filled in later by setListData and
        // addComment.
        BaseQuickAdapter adapter = new BaseQuickAdapter(R.layout.row_host_topic_comment, null) {
            @Override
            protected void convert(BaseViewHolder helper, Object item) {
                bindComment(helper, (Comment) item);
            }

            protected void bindComment(BaseViewHolder helper, Comment item) {
                RowHostTopicCommentLayout layout = (RowHostTopicCommentLayout) helper.getView(R.id.layout_topic_comment);
                layout.bindComment(item);

                // Makes avatar and nickname child-click targets, which itemChildClickListener
                // handles.
                helper.addOnClickListener(R.id.iv_cmt_avatar)
                        .addOnClickListener(R.id.tv_cmt_name);
            }
        };

        return adapter;
    }

    /**
     * Fewer than 10 items means this page is the last; e.g. 7 comments ends load-more, while
     * exactly 10 leaves it on so the next request decides.
     */
    public void showComments(CommentItemsList data, int loadEvent) {
        super.setListData(data, loadEvent);
        if (data.getListData().size() < 10) {
            adapter.loadMoreEnd();
        }
        // Guard against a detached or finishing host before casting it and pushing the total
        // comment count.
        if (getActivity() != null && !getActivity().isFinishing()) {
            ((HostDynamicDetailActivity) getActivity()).setCommentTotal(data.getTotalCount());
        }
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        return new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
    }

    /**
     * A new comment is put first and the list scrolled to the top so it is visible; null checks
     * cover calls before initViews has run.
     */
    public void addComment(Comment comment) {
        if (adapter != null) {
            adapter.addData(0, comment);
        }
        if (recyclerView != null) {
            recyclerView.scrollToPosition(0);
        }
    }

    public void removeComment(Comment comment) {
        try {
            // Relies on Comment's equality for indexOf; any exception from the lookup or removal
            // is caught and only printed.
            adapter.remove(adapter.getData().indexOf(comment));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void resetList() {
        super.resetList();
        // After the base reset the status view shows the "no comment" text.
        statusView.showEmpty(getString(R.string.host_dynamic_no_comment));
    }

    private OnItemClickListener itemClickListener = new OnItemClickListener() {
        @Override
        public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
            Comment comment = (Comment) adapter.getItem(position);

            // Only comments with a non-empty rid open the host's comment menu.
            if (!TextUtils.isEmpty(comment.rid)) {
                ((HostDynamicDetailActivity) getActivity()).showCommentMenu(comment);
            }
        }
    };

    private OnItemChildClickListener itemChildClickListener = new OnItemChildClickListener() {
        @Override
        public void onSimpleItemChildClick(BaseQuickAdapter adapter, View view, int position) {
            int id = view.getId();
            Comment comment = (Comment) adapter.getItem(position);

            // 点击头像或昵称
            if (id == R.id.iv_cmt_avatar || id == R.id.tv_cmt_name) {
                // The logged-in user's numeric rid is compared as a string with the comment's rid;
                // tapping yourself shows a toast instead of the user dialog.
                if (String.valueOf(accountService.getUserInfo().rid).equals(comment.rid)) {
                    ToastUtil.show(getActivity(), R.string.user_self_tips);
                } else {
                    // The dialog receives the commenter's rid, the group and topic ids and the
                    // comment id, plus the fixed code "1004".
                    UserInfoDialog.createCommentDialog(appContext, view, getActivity(), comment.rid, groupId, topicId, comment.commentid, "1004");
                }
            }
        }
    };

    @Override
    protected PageStateListener createStatusView() {
        // Uses DynamicStatusView so loading, empty and error states match the dynamic-detail page.
        return new DynamicStatusView(getContext());
    }

    public static HostDynamicCommentsFragment newInstance(String groupid, String topicid) {
        HostDynamicCommentsFragment fragment = new HostDynamicCommentsFragment();
        // Keys must match the ones onCreate reads.
        Bundle bundle = new Bundle();
        bundle.putString("group_id", groupid);
        bundle.putString("topic_id", topicid);
        fragment.setArguments(bundle);
        return fragment;
    }
}
