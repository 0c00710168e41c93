/*
 * Shows one group topic with its comments, 20 to a page, plus a comment box and action sheets for
 * replying, deleting, pinning and reporting. The presenter fetches a page and hands it to
 * setListData, which passes it to onCommentsLoaded; that method works out the page count, builds
 * the topic header on page 1, replaces the list data and picks a scroll position. Page navigation
 * (swipe up or down, or the page dialog) changes currentPage and then requests that page again.
 * Results of comment and topic operations come back through the callback methods, which show a
 * toast and usually reload the current page. currentPage, pageCount, lastLoadedPage,
 * pendingScrollToEnd and topic are shared by all of these paths.
 */
package com.pridatra.videoliveplatform.group.view.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.dialog.UserInfoDialog;
import com.pridatra.videoliveplatform.group.contract.CommentListContract;
import com.pridatra.videoliveplatform.group.contract.GroupOperateContract;
import com.pridatra.videoliveplatform.group.data.http.request.CommentAddRequest;
import com.pridatra.videoliveplatform.group.data.http.request.CommentRequest;
import com.pridatra.videoliveplatform.group.data.http.request.ReportRequest;
import com.pridatra.videoliveplatform.group.data.http.request.TopicOpRequest;
import com.pridatra.videoliveplatform.group.data.http.request.TopicRequest;
import com.pridatra.videoliveplatform.group.data.model.Comment;
import com.pridatra.videoliveplatform.group.data.model.CommentItemsList;
import com.pridatra.videoliveplatform.group.data.model.Topic;
import com.pridatra.videoliveplatform.group.data.model.UpdateTopicItemEvent;
import com.pridatra.videoliveplatform.group.presenter.CommentListPresenter;
import com.pridatra.videoliveplatform.group.presenter.GroupOperatePresenter;
import com.pridatra.videoliveplatform.group.view.adapter.CommentAdapter;
import com.pridatra.videoliveplatform.group.view.layout.row.RowTopicCommonLayout;
import com.pridatra.videoliveplatform.group.view.layout.row.RowTopicSingleImageLayout;
import com.pridatra.videoliveplatform.group.view.layout.row.RowTopicTextOnlyLayout;
import com.pridatra.videoliveplatform.group.view.layout.row.RowTopicThreeColumnImageLayout;
import com.pridatra.videoliveplatform.group.view.layout.row.RowTopicTwoColumnImageLayout;
import com.pridatra.videoliveplatform.group.view.widget.BottomSheetDialog;
import com.pridatra.videoliveplatform.group.view.widget.TopicCommentPageDialog;
import com.pridatra.videoliveplatform.util.LiveRoomNavigator;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import tv.panda.account.activity.WebLoginActivity;
import tv.panda.core.mvp.model.ListModel2;
import tv.panda.core.mvp.presenter.MvpPresenter;
import tv.panda.core.mvp.view.MvpActivity;
import tv.panda.uikit.SpeedDotReporter;
import tv.panda.uikit.adapter.BaseRecyclerAdapter;
import tv.panda.uikit.adapter.listener.ItemChildClickListener;
import tv.panda.uikit.adapter.listener.ItemClickListener;
import tv.panda.uikit.dialog.AlertDialog;
import tv.panda.uikit.views.decoration.SpaceDecoration;
import tv.panda.uikit.views.swipyrefreshlayout.SwipyRefreshLayout;
import tv.panda.uikit.views.swipyrefreshlayout.SwipyRefreshLayoutDirection;
import tv.panda.utils.KeyboardUtils;
import tv.panda.utils.ToastUtil;
import tv.panda.videoliveplatform.event.MessageEvent2;
import tv.panda.videoliveplatform.model.UserInfo2;

/**
 * Activity that serves as the comment-list view for its presenter and as the target for
 * group-operation results, page-dialog choices and swipe refreshes. Which callback fires is
 * decided by the presenter; each handler only updates views, toasts and, where needed, reloads the
 * current page.
 */
@Deprecated
public class TopicDetailActivity extends MvpActivity implements View.OnClickListener, GroupOperateContract.ListRequestCallback, CommentListContract.View2, TopicCommentPageDialog.PageSelectedListener, SwipyRefreshLayout.OnRefreshListener {
    /**
     * Filled from intent extras in readIntent; getStringExtra returns null for an absent extra, so
     * these empty defaults do not survive a missing extra.
     */
    private String groupId = "";
    private String topicId = "";
    private String topicSrc = "";

    /**
     * Loading overlay shown at start; hidden after the first load result or error.
     */
    private View loadingView;
    /**
     * The three stubs are inflated lazily, at most once, into errorView, topic404View and
     * emptyView.
     */
    private ViewStub errorStub;
    private ViewStub topic404Stub;
    private ViewStub emptyStub;
    private TextView pageText;
    private View pageLayout;
    private View errorView;
    private View emptyView;
    /**
     * Topic action button; made invisible when the topic turns out to be missing.
     */
    private View moreButton;
    private SwipyRefreshLayout swipeLayout;

    /**
     * Topic row chosen by the topic's item type on the first page-1 load and reused afterwards; it
     * is also placed inside commentHeader.
     */
    private RowTopicCommonLayout topicLayout;

    private RecyclerView recyclerView;
    private BaseRecyclerAdapter commentAdapter;
    private TextView commentCountView;
    private ImageView sendButton;
    private EditText inputEdit;
    private View commentInputArea;

    /**
     * Pinned comments from the latest page-1 response; only their count is used, to set
     * hasStickyTop.
     */
    private List<Comment> topComments;
    /**
     * True when a pinned comment is known to exist; pinning another comment then asks for
     * confirmation first. Updated by page-1 loads and by the pin and unpin callbacks.
     */
    private boolean hasStickyTop;
    /**
     * Registered in onCreate and unregistered and cleared in onDestroy.
     */
    private BroadcastReceiver receiver;

    /**
     * 1-based page being shown; clamped at 1 when paging backwards.
     */
    private int currentPage = 1;
    /**
     * totalCount comes from the server; pageCount is derived from it at 20 comments per page.
     */
    private int totalCount;
    private int pageCount;
    /**
     * Set after a new comment succeeds on the last page so the following load scrolls to the end
     * of the list; cleared after every load result and every load error.
     */
    private boolean pendingScrollToEnd;
    /**
     * Page of the last completed load; onCommentsLoaded compares it with currentPage to choose
     * where to scroll.
     */
    private int lastLoadedPage = 1;

    /**
     * Built once by addCommentHeader and then reused whenever the header is attached again.
     */
    private LinearLayout commentHeader;
    /**
     * Time of the last send attempt in milliseconds; starting at 0 lets the first send pass the
     * cooldown check.
     */
    private long lastCommentTime = 0L;

    /**
     * Topic from the page-1 response; stays null until that response arrives, so several handlers
     * check for null before using it.
     */
    private Topic topic;

    /**
     * Footer shown when page 1 has no comments; created lazily by prepareEmptyFooter.
     */
    private TextView emptyFooterView;
    private View topic404View;

    /**
     * Delegates to newPresenter, which builds the presenter from groupId and topicId.
     */
    @Override
    @NonNull
    public MvpPresenter createPresenter() {
        return newPresenter();
    }

    /**
     * The presenter delivers pages as ListModel2; the cast assumes a CommentItemsList response.
     */
    @Override
    public void setListData(ListModel2 data, boolean clearData) {
        CommentItemsList dataList = (CommentItemsList) data;
        onCommentsLoaded(dataList, clearData);
    }


    /* 评论发送最短间隔时间 */
    protected final long commentCooldownMs = 3000;

    /**
     * A tap on a comment row opens the action sheet built for that comment.
     */
    private ItemClickListener itemClickListener = new ItemClickListener() {
        @Override
        public void onItemClick(BaseRecyclerAdapter adapter, View v, int position) {
            Comment dataBean = (Comment) commentAdapter.getItem(position);
            showCommentActions(dataBean);
        }
    };

    /**
     * Handles taps on a comment's avatar or name; other child views are ignored.
     */
    private ItemChildClickListener itemChildClickListener = new ItemChildClickListener() {
        @Override
        public void onItemChildClick(BaseRecyclerAdapter adapter, View view, int position) {
            int id = view.getId();
            final Comment dataBean = (Comment) commentAdapter.getItem(position);
            if (id == R.id.iv_cmt_avatar || id == R.id.tv_cmt_name) {
                // rid is numeric on the account and a string on the comment, so the account value
                // is converted before comparing. Tapping your own name shows a hint instead of a
                // profile.
                if (String.valueOf(accountService.getUserInfo().rid).equals(dataBean.rid)) {
                    ToastUtil.show(TopicDetailActivity.this, R.string.user_self_tips);
                } else {
                    UserInfoDialog.createCommentDialog(pandaApp, view, TopicDetailActivity.this, dataBean.rid, groupId, topicId, dataBean.commentid, "1001");
                }
            }
        }
    };

    /**
     * Order matters: intent ids are read before the base setup runs, because newPresenter uses
     * groupId and topicId. Views must exist before the first load can deliver data into them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Turned on before super.onCreate so the base activity sees the setting during its own
        // setup.
        setSwipeBackEnabled(true); //enable swipe back
        readIntent();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic_detail);
        initViews();
        registerLoginReceiver();
        // Requests currentPage, which is 1 here; the result arrives through setListData or
        // onLoadError.
        loadComments(true);
        // Registers for the onEventMainThread handler; this is undone in onDestroy.
        EventBus.getDefault().register(this);
        // The group id is added to the first argument as a query-style suffix; topicSrc comes from
        // the intent.
        statisticService.report(pandaApp, "-1&group_id=" + groupId, "10100", topicSrc, "");
    }

    @Override
    protected boolean shouldSetStatusBarColor() {
        return false;
    }

    /**
     * Looks up and wires every view the activity uses. onCommentsLoaded, sendComment and
     * updateInputState all depend on these fields, so this must run before any data arrives.
     */
    private void initViews() {
        setToolbarNavigationIcon(R.drawable.campus_ic_back);

        moreButton = findViewById(R.id.iv_more);
        moreButton.setOnClickListener(this);

        // Swiping starts as top-only (previous page); onCommentsLoaded enables the bottom
        // direction only while more pages follow.
        swipeLayout = (SwipyRefreshLayout) findViewById(R.id.swipe_layout);
        swipeLayout.setColorSchemeResources(R.color.colorPrimary, R.color.colorPrimaryDark);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setDirection(SwipyRefreshLayoutDirection.TOP);

        recyclerView = (RecyclerView) findViewById(R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Adds spacing between rows; the two flags are passed as given to SpaceDecoration.
        recyclerView.addItemDecoration(new SpaceDecoration(getResources().getDimensionPixelSize(R.dimen.topic_list_divider_height_mid), true, false));
        commentAdapter = new CommentAdapter(pandaApp, R.layout.row_topic_comment);
        recyclerView.setAdapter(commentAdapter);
        // Both listeners are added as touch listeners, so taps on rows and on row children reach
        // the handlers above. Long press is turned off for row taps.
        recyclerView.addOnItemTouchListener(itemClickListener);
        recyclerView.addOnItemTouchListener(itemChildClickListener);
        itemClickListener.setLongPressEnabled(false);
        // Touching the list cancels any pending reply: the default hint and an empty tag are
        // restored and the keyboard is hidden. sendComment tells a reply from a plain comment by
        // the hint, so this reset matters. Returning false lets the list still scroll and handle
        // clicks.
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN && inputEdit.isEnabled()) {
                    inputEdit.setHint(R.string.campus_topic_comment_input_hint);
                    inputEdit.setTag("");
                    KeyboardUtils.hideSoftInput(TopicDetailActivity.this);
                }
                return false;
            }
        });

        loadingView = findViewById(R.id.layout_loading);
        // Making the overlay clickable lets it consume taps so views beneath it cannot be used
        // while loading.
        loadingView.setClickable(true);
        errorStub = (ViewStub) findViewById(R.id.layout_error);

        topic404Stub = (ViewStub) findViewById(R.id.layout_topic_404);

        emptyStub = (ViewStub) findViewById(R.id.layout_comment_empty);

        pageText = (TextView) findViewById(R.id.tv_comment_page);
        pageLayout = findViewById(R.id.fl_comment_page);
        pageLayout.setOnClickListener(this);
        sendButton = (ImageView) findViewById(R.id.iv_send_cmt);
        sendButton.setOnClickListener(this);
        inputEdit = (EditText) findViewById(R.id.et_input);
        inputEdit.setOnClickListener(this);
        // A hardware Enter key-down sends and consumes the event. A soft-keyboard action arrives
        // with a null event and also sends, but returns false. Key-up Enter events and other keys
        // fall through unhandled.
        inputEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean result = false;
                if (event != null) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                        sendComment();
                        result = true;
                    }
                } else {
                    sendComment();
                }
                return result;
            }
        });

        // While the box holds text, the send button and the box are marked selected and the text
        // is bold; when it becomes empty, both revert.
        inputEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!TextUtils.isEmpty(s)) {
                    sendButton.setSelected(true);
                    inputEdit.setTypeface(Typeface.DEFAULT_BOLD);
                    inputEdit.setSelected(true);
                } else {
                    sendButton.setSelected(false);
                    inputEdit.setSelected(false);
                    inputEdit.setTypeface(Typeface.DEFAULT);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        commentInputArea = findViewById(R.id.fl_comment_input_area);
        // Sets the first visibility and enabled state of the input from the current account before
        // any load.
        updateInputState();
    }

    /**
     * Group members see the input. Members whose campus role is blacklist get a disabled box and
     * send button with a special hint. Non-members have the whole input area hidden. Runs at
     * start, on user-info update events and on login or logout broadcasts.
     */
    private void updateInputState() {
        if (accountService.getUserInfo().isInGroup(groupId)) {
            commentInputArea.setVisibility(View.VISIBLE);
            if ("blacklist".equals(pandaApp.getAccountService().getUserInfo().campusInfo.role)) {
                inputEdit.setEnabled(false);
                sendButton.setEnabled(false);
                inputEdit.setHint(R.string.campus_topic_comment_input_hint_blacklist);
            } else {
                inputEdit.setEnabled(true);
                sendButton.setEnabled(true);
                inputEdit.setHint(R.string.campus_topic_comment_input_hint);
            }
        } else {
            if (commentInputArea.getVisibility() != View.GONE) {
                commentInputArea.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Reads the group, topic and source ids passed by the launching screen; a missing extra leaves
     * the field null.
     */
    private void readIntent() {
        Intent intent = getIntent();
        groupId = intent.getStringExtra("group_id");
        topicId = intent.getStringExtra("topic_id");
        topicSrc = intent.getStringExtra("topic_src");
    }

    /**
     * Listens for app-wide login and logout broadcasts so the page and the input state can be
     * refreshed.
     */
    private void registerLoginReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.pridatra.videoliveplatform.action.LOGIN");
        filter.addAction("com.pridatra.videoliveplatform.action.LOGOUT");
        receiver = new BroadcastReceiver();
        registerReceiver(receiver, filter);
    }

    /**
     * Builds the list header only once. It stacks a group-name strip that opens the group, the
     * topic row, a divider and an inflated comment-count header. Precondition: topicLayout is
     * already created, which onCommentsLoaded does just before calling this.
     */
    private void addCommentHeader(final CommentItemsList data) {
        if (commentHeader == null) {
            TextView navText = new TextView(this);
            int padding = getResources().getDimensionPixelSize(R.dimen.topic_item_padding_left_right);
            navText.setPadding(padding, 0, padding, 0);
            navText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.campus_ic_header_nav_right, 0);
            navText.setCompoundDrawablePadding(getResources().getDimensionPixelSize(R.dimen.topic_detail_header_nav_padding));
            // The group name comes from the response's groupinfo; the nav click listener below
            // captures the same data object.
            navText.setText(getString(R.string.campus_topic_comment_header_nav, data.groupinfo.name));
            navText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            navText.setTextColor(getResources().getColor(R.color.campus_topic_detail_header_footer_text_color));
            navText.setGravity(Gravity.CENTER_VERTICAL);
            ViewGroup.LayoutParams navTextParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    getResources().getDimensionPixelSize(R.dimen.topic_detail_header_nav_height));
            navText.setLayoutParams(navTextParams);
            FrameLayout container = new FrameLayout(this);
            container.setBackgroundResource(R.color.bg_campus_topic_detail_header);
            container.addView(navText);

            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LiveRoomNavigator.enterGroup((Context) TopicDetailActivity.this, data.groupinfo.groupid, data.groupinfo.name, "3");
                }
            });

            View marginView = new View(this);
            ViewGroup.LayoutParams marginViewParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    getResources().getDimensionPixelSize(R.dimen.topic_list_divider_height));
            marginView.setLayoutParams(marginViewParams);
            marginView.setBackgroundResource(R.color.bg_campus_divider);

            commentHeader = new LinearLayout(this);
            commentHeader.setOrientation(LinearLayout.VERTICAL);
            commentHeader.addView(container);
            // topicLayout can have only one parent, which is why the header is built once and then
            // reused rather than rebuilt.
            commentHeader.addView(topicLayout);
            commentHeader.addView(marginView);

            // attachToRoot is true, so the inflated count header is appended as the fourth child
            // of commentHeader.
            LayoutInflater.from(this).inflate(R.layout.campus_layout_topic_detail_comment_header, commentHeader, true);
            commentCountView = (TextView) commentHeader.findViewById(R.id.tv_topic_cmt_num);
            // Tapping the topic author's avatar or info area opens their profile dialog, or shows
            // a hint when the author is the current user. Nothing happens until topic is loaded.
            final View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (topic != null) {
                        if (String.valueOf(accountService.getUserInfo().rid).equals(topic.userinfo.rid)) {
                            ToastUtil.show(TopicDetailActivity.this, R.string.user_self_tips);
                        } else {
                            UserInfoDialog.createTopicDialog(pandaApp, view, TopicDetailActivity.this, topic.userinfo.rid, groupId, topicId, true);
                        }
                    }
                }
            };
            topicLayout.findViewById(R.id.iv_topic_avatar).setOnClickListener(listener);
            topicLayout.findViewById(R.id.ll_topic_header_info).setOnClickListener(listener);
        }
    }

    /**
     * Creates the empty-comments footer once; callers decide when to attach it.
     */
    private void prepareEmptyFooter() {
        if (emptyFooterView == null) {
            emptyFooterView = new TextView(this);
            emptyFooterView.setBackgroundResource(R.color.white);
            emptyFooterView.setText(R.string.campus_topic_comment_empty_footer);
            emptyFooterView.setTextColor(getResources().getColor(R.color.campus_topic_detail_header_footer_text_color));
            emptyFooterView.setGravity(Gravity.CENTER);
            ViewGroup.LayoutParams footerTextParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    getResources().getDimensionPixelSize(R.dimen.topic_detail_empty_footer_height));
            emptyFooterView.setLayoutParams(footerTextParams);
        }
    }

    /**
     * Example: currentPage 2 with 5 pages shows "2/5". With no comments the indicator is made
     * INVISIBLE rather than GONE, so it still keeps its space in the layout.
     */
    private void updatePageIndicator() {
        if (totalCount > 0) {
            pageLayout.setVisibility(View.VISIBLE);
            pageText.setText(currentPage + "/" + pageCount);
        } else {
            pageLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Binds the presenter to this topic's group and topic ids, which must already be read from the
     * intent.
     */
    @NonNull
    public CommentListContract.Presenter newPresenter() {
        return new CommentListPresenter(pandaApp, groupId, topicId);
    }

    /**
     * Applies one page of results. Example page count: 45 comments gives 45 / 20 = 2 with
     * remainder 5, so 3 pages; 40 comments gives exactly 2 pages. With 0 comments pageCount is 0.
     */
    public void onCommentsLoaded(CommentItemsList data, boolean clearData) {
        totalCount = data.getTotalCount();
        pageCount = totalCount / 20;
        if (totalCount % 20 > 0) {
            pageCount++;
        }
        // Bottom swipe (next page) is offered only while later pages exist. Example: page 2 of 3
        // enables both directions; page 3 of 3 allows only the top direction.
        if (totalCount > 0 && currentPage < pageCount) {
            swipeLayout.setDirection(SwipyRefreshLayoutDirection.BOTH);
        } else {
            swipeLayout.setDirection(SwipyRefreshLayoutDirection.TOP);
        }

        // Only page 1 carries topic data that this screen uses: the topic, pinned comments, header
        // and 404 state.
        if (currentPage == 1) {
            topic = data.topicdetail;
            // Sends the fresh topic back to the caller as result code 100, under the "topic_info"
            // extra.
            Intent intentData = new Intent();
            intentData.putExtra("topic_info", topic);
            setResult(100, intentData);
            topComments = data.top;
            hasStickyTop = topComments.size() > 0;

            // The row class depends on the topic's item type, cases 1 to 4. It is created only on
            // the first page-1 load and reused on later reloads.
            if (topicLayout == null) {
                switch (topic.getItemType()) {
                    case 1:
                        topicLayout = new RowTopicTextOnlyLayout(this);
                        break;
                    case 2:
                        topicLayout = new RowTopicSingleImageLayout(this);
                        break;
                    case 3:
                        topicLayout = new RowTopicTwoColumnImageLayout(this);
                        break;
                    case 4:
                        topicLayout = new RowTopicThreeColumnImageLayout(this);
                        break;
                    default:
                        break;
                }
                topicLayout.setBackgroundResource(R.color.white);
            }
            // Rebinding on each page-1 load refreshes the row's likes and counts from the new
            // topic.
            topicLayout.setInTopicDetail(true);
            topicLayout.bind(topic, this);
            // Attaches the header only when none is attached, since later pages remove it.
            if (commentAdapter.getHeaderLayoutCount() <= 0) {
                addCommentHeader(data);
                commentAdapter.addHeaderView(commentHeader);
            }

            if (commentCountView != null) {
                commentCountView.setText(data.topicdetail.getCommentTotalStr());
            }
            // The empty footer is added only when page 1 has no comments and no footer is attached
            // yet, so it is never added twice.
            if (data.items.size() <= 0 && commentAdapter.getFooterLayoutCount() <= 0) {
                prepareEmptyFooter();
                commentAdapter.addFooterView(emptyFooterView);
            }
            // An empty topic id in the response marks a missing topic. The 404 overlay is shown
            // over the list and the topic actions are hidden.
            if (TextUtils.isEmpty(topic.topicid)) {
                if (topic404View == null) {
                    topic404View = topic404Stub.inflate();
                    topic404View.setClickable(true);
                }
                topic404View.setVisibility(View.VISIBLE);
                moreButton.setVisibility(View.INVISIBLE);
            }
        } else {
            // Later pages still report the total, so the topic's cached comment count follows the
            // server.
            if (topic != null) {
                topic.comment_total = totalCount;
            }
        }
        // Broadcasts the topic's like and comment counts after every load so other screens showing
        // this topic can update.
        postTopicUpdate();
        // Pages after the first show only comments. Returning to page 1 attaches the saved header
        // again through the check above.
        if (currentPage > 1) {
            commentAdapter.removeAllHeaderView();
        }
        // Any comments on the page replace the empty footer.
        if (data.items.size() > 0) {
            commentAdapter.removeAllFooterView();
        }
        commentAdapter.setNewData(data.items);

        // With clearData, a page change by swiping (lastLoadedPage differs) or a pending new
        // comment scrolls to the last item; otherwise the list scrolls to the top. Example:
        // swiping back from page 3 to 2 lands at the end of page 2. Jumps from the page dialog set
        // lastLoadedPage first, so they land at the top.
        if (clearData) {
            if (lastLoadedPage != currentPage) {
                recyclerView.scrollToPosition(commentAdapter.getItemCount() - 1);
            } else if (pendingScrollToEnd) {
                recyclerView.scrollToPosition(commentAdapter.getItemCount() - 1);
            } else {
                recyclerView.scrollToPosition(0);
            }
        } else {
            recyclerView.scrollToPosition(0);
        }
        // Ends any swipe spinner whichever direction started it.
        swipeLayout.setRefreshing(false);
        if (loadingView.getVisibility() == View.VISIBLE) {
            loadingView.setVisibility(View.GONE);
        }
        updatePageIndicator();
        // Page 1 keeps the topic title and relies on the empty footer. Later pages use the
        // all-comments title and show the empty overlay when a page comes back with no comments.
        if (currentPage == 1) {
            setTitle(R.string.title_activity_topic_detail);
            if (emptyView != null && emptyView.getVisibility() != View.GONE) {
                emptyView.setVisibility(View.GONE);
            }
        } else {
            setTitle(R.string.title_activity_all_comments);
            if (data.items.size() <= 0) {
                if (emptyView == null) {
                    emptyView = emptyStub.inflate();
                }
                emptyView.setVisibility(View.VISIBLE);
            } else if (emptyView != null && emptyView.getVisibility() != View.GONE) {
                emptyView.setVisibility(View.GONE);
            }
        }
        // Records this page so the next load can tell whether the page changed, and consumes any
        // pending scroll-to-end.
        lastLoadedPage = currentPage;
        pendingScrollToEnd = false;
    }

    @Override
    public void onRequestStart(boolean clearData) {

    }

    @Override
    public void onRequestEnd() {

    }

    /**
     * Stops the spinner, hides the loading overlay and shows the error overlay. The overlay is
     * inflated once; tapping it hides it, shows loading again and retries the current page.
     */
    @Override
    public void onLoadError(Throwable e, boolean clearData) {
        swipeLayout.setRefreshing(false);
        if (errorView == null) {
            errorView = errorStub.inflate();
            errorView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    errorView.setVisibility(View.GONE);
                    loadingView.setVisibility(View.VISIBLE);
                    loadComments(true);
                }
            });
        }
        if (loadingView.getVisibility() == View.VISIBLE) {
            loadingView.setVisibility(View.GONE);
        }
        errorView.setVisibility(View.VISIBLE);
        updatePageIndicator();
        // Clears the pending scroll so a later, unrelated load does not jump to the end.
        pendingScrollToEnd = false;
    }

    /**
     * Requests the current page from the presenter; the result returns through setListData or
     * onLoadError.
     */
    public void loadComments(boolean clearData) {
        ((CommentListContract.Presenter) getPresenter()).refresh(currentPage);
    }

    /**
     * Top swipe goes back one page, never below 1; example: on page 1 it stays at 1 and simply
     * reloads. Bottom swipe advances one page through loadMore; it has no upper clamp because
     * onCommentsLoaded offers the bottom direction only while currentPage is below pageCount.
     */
    @Override
    public void onRefresh(SwipyRefreshLayoutDirection direction) {
        if (direction == SwipyRefreshLayoutDirection.TOP) {
            currentPage--;
            if (currentPage < 1) {
                currentPage = 1;
            }
            ((CommentListContract.Presenter) getPresenter()).refresh(currentPage);
        } else if (direction == SwipyRefreshLayoutDirection.BOTTOM) {
            currentPage++;
            ((CommentListContract.Presenter) getPresenter()).loadMore(currentPage);
        }
    }

    /**
     * Builds the action sheet from the permission checks below. Reply, delete and pin or unpin
     * appear only when allowed, and report is always offered.
     */
    private void showCommentActions(final Comment dataBean) {
        List<BottomSheetDialog.ActionItem> actionList = new ArrayList<>();
        if (canReplyComment(dataBean)) {
            actionList.add(new BottomSheetDialog.ActionItem(R.string.campus_comment_action_reply, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //判断是否绑定手机号
                    if (TextUtils.isEmpty(accountService.getUserInfo().mobile)) {
                        EventBus.getDefault().post(new MessageEvent2("MSG_MOBILE_NOT_BIND_ERR", "绑定手机才能继续发言"));
                        return;
                    }
                    // The hint shows who is being replied to, and the tag holds the target comment
                    // id; sendComment reads both. The focus and keyboard call is posted so it runs
                    // after the current click has been handled.
                    inputEdit.setHint(getString(R.string.campus_comment_reply_xx, dataBean.nick));
                    inputEdit.setTag(dataBean.commentid);
                    SpeedDotReporter.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            inputEdit.requestFocus();
                            KeyboardUtils.showSoftInput(TopicDetailActivity.this);
                        }
                    });
                }
            }));
        }
        if (canDeleteComment(dataBean)) {
            actionList.add(new BottomSheetDialog.ActionItem(R.string.campus_comment_action_del, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDeleteCommentDialog(TopicDetailActivity.this, groupId, topicId, dataBean.commentid, (CommentListContract.Presenter) getPresenter());
                }
            }));
        }
        // Managers see pin for an unpinned comment and unpin for a pinned one.
        if (canManageComment(dataBean)) {
            if (!dataBean.top) {
                actionList.add(new BottomSheetDialog.ActionItem(R.string.campus_comment_action_top, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // When a pinned comment already exists, pinning asks for confirmation
                        // first; otherwise the request is sent at once.
                        if (hasStickyTop) {
                            showStickCommentDialog(TopicDetailActivity.this, groupId, topicId, dataBean.commentid, (CommentListContract.Presenter) getPresenter());
                        } else {
                            CommentRequest req = new CommentRequest(groupId, topicId, dataBean.commentid, "1001");
                            ((CommentListContract.Presenter) getPresenter()).stickComment(req);
                        }
                    }
                }));
            } else {
                actionList.add(new BottomSheetDialog.ActionItem(R.string.campus_comment_action_untop, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CommentRequest req = new CommentRequest(groupId, topicId, dataBean.commentid, "1001");
                        ((CommentListContract.Presenter) getPresenter()).unstickComment(req);
                    }
                }));
            }
        }
        // Reporting needs a logged-in user; when launchLoginIfNeeded returns true, the report is
        // skipped.
        actionList.add(new BottomSheetDialog.ActionItem(R.string.campus_comment_action_report, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //判断登录
                if (WebLoginActivity.launchLoginIfNeeded(accountService, TopicDetailActivity.this, false)) {
                    return;
                }
                showReportCommentDialog(TopicDetailActivity.this, groupId, topicId, dataBean.commentid, (CommentListContract.Presenter) getPresenter());
            }
        }));
        BottomSheetDialog.show(this, actionList);
    }

    /**
     * The request is sent from the dismiss listener, and only when the continue button was the one
     * clicked. Dismissing by back or by the other button sends nothing. The other confirmation
     * dialogs below follow the same pattern.
     */
    private static void showReportCommentDialog(Activity act, final String groupId, final String topicId, final String commentId, final CommentListContract.Presenter presenter) {
        final AlertDialog dlg;
        Resources resources = act.getResources();
        dlg = new AlertDialog(act, resources.getString(R.string.dialog_campus_report_title), resources.getString(R.string.dialog_campus_report_btn_yes), resources.getString(R.string.dialog_campus_report_btn_no), AlertDialog.DEFAULT_BTN.DEFAULT_YES);
        dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (dlg.getClickedButtonId() == R.id.button_continue) {
                    CommentRequest req = new CommentRequest(groupId, topicId, commentId, "1001");
                    presenter.reportComment(req);
                }
            }
        });
        dlg.show();
    }


    /**
     * True only for members of the comment's group whose campus role is team_leader or
     * team_manager.
     */
    private boolean canManageComment(Comment dataBean) {
        final UserInfo2 userInfo = accountService.getUserInfo();
        return userInfo.isInGroup(dataBean.groupid) && ("team_leader".equals(userInfo.campusInfo.role) || "team_manager".equals(userInfo.campusInfo.role));
    }

    /**
     * Confirmation for pinning when another pinned comment exists; on continue it calls
     * stickComment with the same request form used for direct pinning.
     */
    public static void showStickCommentDialog(Activity act, final String groupId, final String topicId, final String commentId, final CommentListContract.Presenter presenter) {
        final AlertDialog dlg;
        Resources resources = act.getResources();
        dlg = new AlertDialog(act, resources.getString(R.string.dialog_campus_comment_stick_title), resources.getString(R.string.dialog_campus_comment_stick_btn_yes), resources.getString(R.string.dialog_campus_comment_stick_btn_no), AlertDialog.DEFAULT_BTN.DEFAULT_YES);
        dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (dlg.getClickedButtonId() == R.id.button_continue) {
                    CommentRequest req = new CommentRequest(groupId, topicId, commentId, "1001");
                    presenter.stickComment(req);
                }
            }
        });
        dlg.show();
    }

    /**
     * Delete is allowed for the comment's author, for a leader or manager of its group, or for the
     * topic's author once the topic is loaded.
     */
    private boolean canDeleteComment(Comment dataBean) {
        final UserInfo2 userInfo = accountService.getUserInfo();
        return dataBean.rid.equals(String.valueOf(userInfo.rid))
                || (userInfo.isInGroup(dataBean.groupid) && ("team_leader".equals(userInfo.campusInfo.role) || "team_manager".equals(userInfo.campusInfo.role)))
                || (topic != null && topic.userinfo.rid.equals(String.valueOf(userInfo.rid)));
    }

    /**
     * Confirmation before deleting a comment; the presenter is called only after the continue
     * button.
     */
    public static void showDeleteCommentDialog(Activity act, final String groupId, final String topicId, final String commentId, final CommentListContract.Presenter presenter) {
        final AlertDialog dlg;
        Resources resources = act.getResources();
        dlg = new AlertDialog(act, resources.getString(R.string.dialog_campus_comment_del_title), resources.getString(R.string.dialog_campus_comment_del_btn_yes), resources.getString(R.string.dialog_campus_comment_del_btn_no), AlertDialog.DEFAULT_BTN.DEFAULT_YES);
        dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (dlg.getClickedButtonId() == R.id.button_continue) {
                    CommentRequest req = new CommentRequest(groupId, topicId, commentId, "1001");
                    presenter.deleteComment(req);
                }
            }
        });
        dlg.show();
    }

    /**
     * Reply is allowed for members of this screen's group who are not blacklisted; this is the
     * same rule that enables the input box.
     */
    private boolean canReplyComment(Comment dataBean) {
        return accountService.getUserInfo().isInGroup(groupId) && !"blacklist".equals(accountService.getUserInfo().campusInfo.role);
    }

    /**
     * Topic sheet: delete appears only when canManageTopic allows it, and report is always offered
     * and requires login.
     */
    private void showTopicActions(final Topic topic) {
        List<BottomSheetDialog.ActionItem> actionList = new ArrayList<>();
        if (canManageTopic(topic)) {
            actionList.add(new BottomSheetDialog.ActionItem(R.string.campus_topic_action_del, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDeleteTopicDialog(TopicDetailActivity.this, topic.userinfo.rid, groupId, topic.topicid, (GroupOperatePresenter) getPresenter());
                }
            }));
        }
        actionList.add(new BottomSheetDialog.ActionItem(R.string.campus_topic_action_report, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //判断登录
                if (WebLoginActivity.launchLoginIfNeeded(accountService, TopicDetailActivity.this, false)) {
                    return;
                }
                showReportTopicDialog(TopicDetailActivity.this, String.valueOf(accountService.getUserInfo().rid), groupId, topic.topicid, (GroupOperatePresenter) getPresenter());
            }
        }));
        BottomSheetDialog.show(this, actionList);
    }

    /**
     * On continue, builds a report request carrying the reporter's rid and an empty third field.
     */
    public static void showReportTopicDialog(Activity act, final String rid, final String groupId, final String topicId, final GroupOperatePresenter presenter) {
        final AlertDialog dlg;
        Resources resources = act.getResources();
        dlg = new AlertDialog(act, resources.getString(R.string.dialog_campus_report_title), resources.getString(R.string.dialog_campus_report_btn_yes), resources.getString(R.string.dialog_campus_report_btn_no), AlertDialog.DEFAULT_BTN.DEFAULT_YES);
        dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (dlg.getClickedButtonId() == R.id.button_continue) {
                    ReportRequest req = new ReportRequest(groupId, topicId, "", rid);
                    presenter.reportTopic(req);
                }
            }
        });
        dlg.show();
    }

    /**
     * True for the topic's author, or for a leader or manager of the topic's group.
     */
    private boolean canManageTopic(Topic topic) {
        final UserInfo2 userInfo = accountService.getUserInfo();
        return topic.userinfo.rid.equals(String.valueOf(userInfo.rid))
                || (userInfo.isInGroup(topic.groupid) && ("team_leader".equals(userInfo.campusInfo.role) || "team_manager".equals(userInfo.campusInfo.role)));
    }

    /**
     * On continue, asks the presenter to delete the topic; a successful result arrives in
     * onRefreshResult, which closes the screen.
     */
    public static void showDeleteTopicDialog(Activity act, final String rid, final String groupId, final String topicId, final GroupOperatePresenter presenter) {
        final AlertDialog dlg;
        Resources resources = act.getResources();
        dlg = new AlertDialog(act, resources.getString(R.string.dialog_campus_topic_del_title), resources.getString(R.string.dialog_campus_topic_del_btn_yes), resources.getString(R.string.dialog_campus_topic_del_btn_no), AlertDialog.DEFAULT_BTN.DEFAULT_YES);
        dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (dlg.getClickedButtonId() == R.id.button_continue) {
                    TopicOpRequest req = new TopicOpRequest(groupId, topicId, rid, "2", "1");
                    presenter.deleteTopic(req);
                }
            }
        });
        dlg.show();
    }

    /**
     * Rejects empty or whitespace-only text and sends made within the cooldown, showing a toast
     * for each. A default hint means a plain comment, sent with "1" and an empty target. Any other
     * hint means a reply, sent with "2" and the comment id from the tag. topic must be loaded,
     * because the author's rid is included.
     */
    private void sendComment() {
        String content = inputEdit.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            ToastUtil.show(getApplicationContext(), R.string.campus_comment_empty);
            return;
        }
        if (System.currentTimeMillis() - lastCommentTime < commentCooldownMs) {
            ToastUtil.show(getApplicationContext(), R.string.campus_comment_too_freq);
            return;
        }

        final String rid = String.valueOf(accountService.getUserInfo().rid);
        final String nickName = accountService.getUserInfo().nickName;
        final String hint = getString(R.string.campus_topic_comment_input_hint);
        CommentAddRequest req;
        if (hint.equals(inputEdit.getHint())) {
            req = new CommentAddRequest(groupId, topicId, "1", rid, topic.userinfo.rid, "1001", content, "", nickName);
        } else {
            req = new CommentAddRequest(groupId, topicId, "2", rid, topic.userinfo.rid, "1001", content, (String) inputEdit.getTag(), nickName);
        }
        ((CommentListContract.Presenter) getPresenter()).loadComments(req);
        // The cooldown starts when the request is sent, not when it succeeds, so a failed send
        // also blocks another for 3 seconds.
        lastCommentTime = System.currentTimeMillis();
    }

    /**
     * Routes taps from the more button, the input box, the send button and the page indicator.
     * Tapping the input without a bound mobile only posts the bind-phone event, and the send
     * button then does not send.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.iv_more:
                if (topic != null) {
                    showTopicActions(topic);
                }
                break;
            case R.id.et_input:
                //判断是否绑定手机号
                if (TextUtils.isEmpty(accountService.getUserInfo().mobile)) {
                    EventBus.getDefault().post(new MessageEvent2("MSG_MOBILE_NOT_BIND_ERR", "绑定手机才能继续发言"));
                }
                break;
            case R.id.iv_send_cmt:
                //判断是否绑定手机号
                if (TextUtils.isEmpty(accountService.getUserInfo().mobile)) {
                    EventBus.getDefault().post(new MessageEvent2("MSG_MOBILE_NOT_BIND_ERR", "绑定手机才能继续发言"));
                } else {
                    sendComment();
                }
                break;
            case R.id.fl_comment_page:
                // Opens the page picker at the current page; the choice arrives in onPageSelected.
                TopicCommentPageDialog.show(this, currentPage, pageCount, this);
                break;
        }
    }

    /**
     * Setting lastLoadedPage equal to the chosen page makes onCommentsLoaded scroll to the top
     * instead of the end.
     */
    @Override
    public void onPageSelected(View v, int page) {
        currentPage = page;
        lastLoadedPage = currentPage;
        loadComments(true);
    }

    /**
     * On success, clears the input and restores a plain-comment state. Example: on page 3 of 3,
     * the page is reloaded and scrolled to the end so the new comment shows. On page 1 of 3, the
     * new comment is not on screen, so only the local count goes up by one and is broadcast. On
     * failure, code 210 shows no toast; other codes show the server message or a generic one.
     */
    @Override
    public void onCommentRefresh(boolean success, int commentCode, String msg) {
        if (success) {
            inputEdit.setText(null);
            inputEdit.setHint(R.string.campus_topic_comment_input_hint);
            inputEdit.setTag("");
            ToastUtil.show(getApplicationContext(), R.string.campus_comment_add_success);
            if (currentPage >= pageCount) {
                loadComments(true);
                pendingScrollToEnd = true;
            } else {
                if (commentCountView != null && topic != null) {
                    topic.comment_total += 1;
                    topic.updateCommentTotalStr();
                    commentCountView.setText(topic.getCommentTotalStr());
                    postTopicUpdate();
                }
            }
        } else if (commentCode != 210) {
            if (TextUtils.isEmpty(msg)) {
                ToastUtil.show(getApplicationContext(), R.string.campus_comment_add_failed);
            } else {
                ToastUtil.show(getApplicationContext(), msg);
            }
        }
        KeyboardUtils.hideSoftInput(this);
    }

    /**
     * On success, reloads the current page and shows the delete-success toast; otherwise shows the
     * server message or a network-error toast.
     */
    @Override
    public void onCommentLoadMore(boolean success, int errno, String msg) {
        if (success) {
            loadComments(true);
            ToastUtil.show(getApplicationContext(), R.string.delete_success);
        } else if (!TextUtils.isEmpty(msg)) {
            ToastUtil.show(getApplicationContext(), msg);
        } else {
            ToastUtil.show(getApplicationContext(), R.string.fail_for_network_error);
        }
    }

    /**
     * On success, marks a pinned comment as present, reloads and shows the pin-success toast.
     */
    @Override
    public void onCommentSent(boolean success, int errno, String msg) {
        if (success) {
            hasStickyTop = true;
            loadComments(true);
            ToastUtil.show(getApplicationContext(), R.string.stick_success);
        } else if (!TextUtils.isEmpty(msg)) {
            ToastUtil.show(getApplicationContext(), msg);
        } else {
            ToastUtil.show(getApplicationContext(), R.string.fail_for_network_error);
        }
    }

    /**
     * A successful unpin clears the pinned flag and reloads. A failed one sets the flag again, so
     * the next pin will still ask for confirmation.
     */
    @Override
    public void onCommentDeleted(boolean success, int errno, String msg) {
        if (success) {
            hasStickyTop = false;
            loadComments(true);
            ToastUtil.show(getApplicationContext(), R.string.unstick_success);
        } else {
            hasStickyTop = true;
            if (!TextUtils.isEmpty(msg)) {
                ToastUtil.show(getApplicationContext(), msg);
            } else {
                ToastUtil.show(getApplicationContext(), R.string.fail_for_network_error);
            }
        }
    }

    /**
     * Reports the comment-report outcome with a toast only; the list is not reloaded.
     */
    @Override
    public void onCommentLiked(boolean success, int errno, String msg) {
        if (success) {
            ToastUtil.show(getApplicationContext(), R.string.report_success);
        } else if (!TextUtils.isEmpty(msg)) {
            ToastUtil.show(getApplicationContext(), msg);
        } else {
            ToastUtil.show(getApplicationContext(), R.string.fail_for_network_error);
        }
    }

    /**
     * Success closes the screen with a delete-success toast, because the topic no longer exists.
     */
    @Override
    public void onRefreshResult(boolean success, String msg) {
        if (success) {
            ToastUtil.show(getApplicationContext(), R.string.delete_success);
            finish();
        } else if (!TextUtils.isEmpty(msg)) {
            ToastUtil.show(getApplicationContext(), msg);
        } else {
            ToastUtil.show(getApplicationContext(), R.string.fail_for_network_error);
        }
    }

    /**
     * Shows the report-success toast, or the server message, or a network-error toast.
     */
    @Override
    public void onLoadMoreResult(boolean success, String msg) {
        if (success) {
            ToastUtil.show(getApplicationContext(), R.string.report_success);
        } else if (!TextUtils.isEmpty(msg)) {
            ToastUtil.show(getApplicationContext(), msg);
        } else {
            ToastUtil.show(getApplicationContext(), R.string.fail_for_network_error);
        }
    }

    @Override
    public void onSendResult(boolean success, String msg) {

    }

    @Override
    public void onDeleteResult(boolean success, String msg) {

    }

    /**
     * After a like or follow result, rebroadcasts the topic's counts so other screens match.
     */
    @Override
    public void onLikeResult(boolean success, String msg) {
        postTopicUpdate();
    }

    @Override
    public void onFollowResult(boolean success, String msg) {
        postTopicUpdate();
    }

    /**
     * Builds its own request from this screen's ids and the topic author's rid instead of using
     * the request passed in; topic must already be loaded.
     */
    @Override
    public void onTopicLike(TopicRequest req) {
        TopicRequest req0 = new TopicRequest(groupId, topicId, topic.userinfo.rid);
        ((CommentListContract.Presenter) getPresenter()).likeTopic(req0);
    }

    @Override
    public void onTopicUnlike(TopicRequest req) {
        TopicRequest req0 = new TopicRequest(groupId, topicId, topic.userinfo.rid);
        ((CommentListContract.Presenter) getPresenter()).unlikeTopic(req0);
    }

    /**
     * EventBus calls this on the main thread for each posted MessageEvent2. Only user-info updates
     * matter here, and they recheck membership and role for the input area.
     */
    @SuppressWarnings("unused")
    public void onEventMainThread(MessageEvent2 event) {
        if ("UPDATE_USERINFO".equals(event.getMsgType())) {
            updateInputState();
        }
    }

    /**
     * Does nothing until the topic is loaded; otherwise posts the current id, like count, like
     * flag and comment count.
     */
    private void postTopicUpdate() {
        if (topic != null) {
            EventBus.getDefault().post(new UpdateTopicItemEvent(groupId, topic.topicid, topic.like_total, topic.liked, topic.comment_total));
        }
    }

    /**
     * Unregisters the receiver and the event subscriber so no callback reaches a destroyed
     * activity; the null check prevents unregistering twice.
     */
    @Override
    protected void onDestroy() {
        if (receiver != null) {
            unregisterReceiver(receiver);
            receiver = null;
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * On login or logout, reloads the current page and recomputes the input state, since
     * permissions and membership may have changed.
     */
    public class BroadcastReceiver extends android.content.BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.pridatra.videoliveplatform.action.LOGIN".equals(action) || "com.pridatra.videoliveplatform.action.LOGOUT".equals(action)) {
                loadComments(true);
                updateInputState();
            }
        }
    }
}
