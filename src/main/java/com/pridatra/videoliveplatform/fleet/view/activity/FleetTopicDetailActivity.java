/*
 * Shows one group topic with its comments in pages of twenty, and lets the viewer add, reply to,
 * delete, stick, unstick and report comments or act on the topic itself. Each load asks the
 * presenter's refresh or loadMore for currentPage. The result comes back through setListData to
 * renderComments, which rebuilds the list, header, footer, page indicator and input bar. Page one
 * also carries the topic and the viewer's group role, which updateInputState and the permission
 * checks read later. Action outcomes return through the show... and on...Result callbacks, which
 * show a tip and often reload the current page; login, logout and page picks reload it too.
 */
package com.pridatra.videoliveplatform.fleet.view.activity;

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

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.activity.BaseStatusBarMvpActivity;
import com.pridatra.videoliveplatform.dialog.UserInfoDialog;
import com.pridatra.videoliveplatform.fleet.data.model.FleetGroupScrollEvent;
import com.pridatra.videoliveplatform.fleet.mvp.FleetCommentContract;
import com.pridatra.videoliveplatform.fleet.presenter.GroupManagePresenter;
import com.pridatra.videoliveplatform.fleet.presenter.TopicCommentPresenter;
import com.pridatra.videoliveplatform.fleet.view.adapter.FleetTopicDetailAdapter;
import com.pridatra.videoliveplatform.fleet.view.layout.topic.FleetRowTopicCommonLayout;
import com.pridatra.videoliveplatform.fleet.view.layout.topic.FleetRowTopicSingleImageLayout;
import com.pridatra.videoliveplatform.fleet.view.layout.topic.FleetRowTopicTextOnlyLayout;
import com.pridatra.videoliveplatform.fleet.view.layout.topic.FleetRowTopicThreeColumnImageLayout;
import com.pridatra.videoliveplatform.fleet.view.layout.topic.FleetRowTopicTwoColumnImageLayout;
import com.pridatra.videoliveplatform.group.contract.ListContract;
import com.pridatra.videoliveplatform.group.data.http.request.CommentAddRequest;
import com.pridatra.videoliveplatform.group.data.http.request.CommentRequest;
import com.pridatra.videoliveplatform.group.data.http.request.ReportRequest;
import com.pridatra.videoliveplatform.group.data.http.request.TopicOpRequest;
import com.pridatra.videoliveplatform.group.data.http.request.TopicRequest;
import com.pridatra.videoliveplatform.group.data.http.request.TopicStatusRequest;
import com.pridatra.videoliveplatform.group.data.model.Comment;
import com.pridatra.videoliveplatform.group.data.model.CommentItemsList;
import com.pridatra.videoliveplatform.group.data.model.Topic;
import com.pridatra.videoliveplatform.group.data.model.UpdateTopicItemEvent;
import com.pridatra.videoliveplatform.group.view.widget.BottomSheetDialog;
import com.pridatra.videoliveplatform.group.view.widget.TopicCommentPageDialog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import tv.panda.account.activity.WebLoginActivity;
import tv.panda.core.mvp.model.ListModel2;
import tv.panda.core.mvp.presenter.MvpPresenter;
import tv.panda.uikit.SpeedDotReporter;
import tv.panda.uikit.dialog.AlertDialog;
import tv.panda.uikit.views.decoration.SpaceDecoration;
import tv.panda.uikit.views.swipyrefreshlayout.SwipyRefreshLayout;
import tv.panda.uikit.views.swipyrefreshlayout.SwipyRefreshLayoutDirection;
import tv.panda.utils.KeyboardUtils;
import tv.panda.utils.ToastUtil;
import tv.panda.videoliveplatform.event.MessageEvent2;
import tv.panda.videoliveplatform.model.UserInfo2;

/**
 * Serves as the view for the comment presenter, the list request callback, the page picker
 * listener and the pull-to-refresh listener, so network results and paging gestures all come back
 * to this one object.
 */
public class FleetTopicDetailActivity extends BaseStatusBarMvpActivity implements View.OnClickListener, FleetCommentContract.FleetCommentView, ListContract.ListRequestCallback, TopicCommentPageDialog.PageSelectedListener, SwipyRefreshLayout.OnRefreshListener {

    /**
     * Filled from the intent extras by readIntentExtras; they go into the presenter and the
     * requests and events built here, and start writes the same keys.
     */
    private String groupId = "";
    private String topicId = "";
    private String topicSource = "";
    private SwipyRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private BaseQuickAdapter adapter;
    private View loadingView;
    /**
     * Stubs for the error, topic-not-found and empty-page views; each is inflated on first need
     * into the matching View field below and afterwards only shown or hidden.
     */
    private ViewStub errorStub;
    private ViewStub notFoundStub;
    private ViewStub emptyStub;
    private View errorView;
    private View notFoundView;
    private View emptyView;
    private TextView pageText;
    private EditText commentInput;
    private ImageView sendButton;
    private TextView emptyFooter;
    private TextView commentCountText;
    private View moreButton;
    private FleetRowTopicCommonLayout topicLayout;
    private LinearLayout headerLayout;
    private View commentInputArea;
    /**
     * True when the topic has a pinned comment. It is set from the top list on page one and
     * changed by the stick and unstick callbacks, and it decides whether pinning another comment
     * asks for confirmation first.
     */
    private boolean hasStickyComment;
    /**
     * Set after the viewer posts on the last page so the next render lands on the newest comment;
     * renderComments and showLoadError both clear it.
     */
    private boolean scrollToBottom;
    private List<Comment> topComments;
    /**
     * lastPage is the page shown by the previous render; comparing it with currentPage tells
     * renderComments whether a pull moved to another page.
     */
    private int lastPage = 1;
    private int currentPage = 1;
    /**
     * Both are derived in renderComments from the server's total count; a totalComments of zero
     * hides the page indicator.
     */
    private int pageCount;
    private int totalComments;
    /**
     * Reloads the page when the account logs in or out; registered in onCreate and unregistered in
     * onDestroy.
     */
    private BroadcastReceiver receiver;
    /**
     * Zero until the first send, so the first comment can never fall inside the throttle window.
     */
    private long lastSendTime = 0;
    /**
     * Minimum gap in milliseconds between two sends; sendComment compares it with the time since
     * lastSendTime.
     */
    protected final long commentInterval = 3 * 1000;
    /**
     * Topic and the viewer's group info, replaced on each page-one render. The role in userInfo
     * drives updateInputState and the moderator checks, and a null userInfo grants no moderator
     * rights.
     */
    private Topic topic;
    private CommentItemsList.UserInfo userInfo;
    private View pageView;

    @NonNull
    @Override
    public MvpPresenter createPresenter() {
        // Builds the presenter through newPresenter, which needs groupId and topicId already read
        // from the intent.
        return newPresenter();
    }

    @Override
    public void setListData(CommentItemsList data, boolean pullToRefresh) {
        renderComments(data, pullToRefresh);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setSwipeBackEnabled(true);
        // Extras are read before super.onCreate so groupId and topicId are set by the time a
        // presenter is built from them.
        readIntentExtras();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fleet_topic_detail);
        initBarViews();
        statusBar.statusBarDarkFont(true).fitsSystemWindows(true).init();
        initStatusBar();
        registerLoginReceiver();
        // Starts on page one, the only page whose result sets the topic, the viewer's role and the
        // header.
        loadComments(true);
        // Reports a view event for this group with the topic source; the fixed values are passed
        // as they stand.
        statisticService.reportEvent(pandaApp, "-1" + "&group_id=" + groupId, "10100", topicSource, "");
    }

    @Override
    protected boolean shouldSetStatusBarColor() {
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only topics opened with source "2" reload the bar image on each resume.
        if ("2".equals(topicSource)) {
            loadBarImage(1);
        }
    }

    private void replyComment(final Comment comment) {
        // Replying needs a bound phone number; without one a not-bound message event is posted and
        // the input is left unchanged.
        if (TextUtils.isEmpty(accountService.getUserInfo().mobile)) {
            EventBus.getDefault().post(new MessageEvent2("MSG_MOBILE_NOT_BIND_ERR", "绑定手机才能继续发言"));
            return;
        }
        // Moving the hint away from the default marks the next send as a reply, and the tag
        // carries the target comment id; sendComment reads both.
        commentInput.setHint(getString(R.string.campus_comment_reply_xx, comment.nick));
        commentInput.setTag(comment.commentid);
        // Focus and keyboard are posted to the main handler so they run after the current click,
        // such as a bottom sheet item, has been handled.
        SpeedDotReporter.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                FleetTopicDetailActivity.this.commentInput.requestFocus();
                KeyboardUtils.showKeyboard(FleetTopicDetailActivity.this);
            }
        });
    }

    /**
     * Finds and wires the screen's views: the more button, the refresh layout, the list with its
     * adapter and item listeners, the loading and stub views, the page indicator and the comment
     * input bar.
     */
    private void initStatusBar() {
        setToolbarNavigationIcon(R.drawable.campus_ic_back);
        moreButton = findViewById(R.id.iv_more);
        moreButton.setOnClickListener(this);

        refreshLayout = (SwipyRefreshLayout) findViewById(R.id.swipe_layout);
        refreshLayout.setColorSchemeResources(R.color.colorPrimary, R.color.colorPrimaryDark);
        refreshLayout.setOnRefreshListener(this);
        // Starts with top-only pull; renderComments widens it to both directions while later pages
        // exist.
        refreshLayout.setDirection(SwipyRefreshLayoutDirection.TOP);

        recyclerView = (RecyclerView) findViewById(R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new SpaceDecoration(getResources().getDimensionPixelSize(R.dimen.topic_list_divider_height_mid), true, false));
        adapter = new FleetTopicDetailAdapter(pandaApp, R.layout.row_fleet_topic_comment);
        recyclerView.setAdapter(adapter);

        // Row taps open the comment action sheet, while taps on a row's avatar, name or comment
        // icon go to the child listener.
        recyclerView.addOnItemTouchListener(itemClickListener);
        recyclerView.addOnItemTouchListener(itemChildClickListener);

        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touching the list drops a pending reply: hint and tag go back to the default,
                // which sendComment reads as a new comment, and the keyboard hides. Returning
                // false lets the list still scroll.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (commentInput.isEnabled()) {
                        commentInput.setHint(R.string.campus_topic_comment_input_hint);
                        commentInput.setTag("");
                        KeyboardUtils.hideKeyboard(FleetTopicDetailActivity.this);
                    }
                }
                return false;
            }
        });

        loadingView = findViewById(R.id.layout_loading);
        // Made clickable so touches don't reach the list beneath while the first load runs.
        loadingView.setClickable(true);

        errorStub = (ViewStub) findViewById(R.id.layout_error);
        notFoundStub = (ViewStub) findViewById(R.id.layout_topic_404);
        emptyStub = (ViewStub) findViewById(R.id.layout_comment_empty);

        pageText = (TextView) findViewById(R.id.tv_comment_page);
        pageView = findViewById(R.id.fl_comment_page);
        pageView.setOnClickListener(this);
        sendButton = (ImageView) findViewById(R.id.iv_send_cmt);
        sendButton.setOnClickListener(this);

        commentInput = (EditText) findViewById(R.id.et_input);
        commentInput.setOnClickListener(this);
        commentInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // A null key event comes from the keyboard's action button and sends at once; a
                // hardware Enter sends only on ACTION_DOWN, so its key up is ignored, and
                // returning true consumes it.
                if (event != null) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                        sendComment();
                        return true;
                    }
                } else {
                    sendComment();
                }
                return false;
            }
        });
        commentInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Non-empty text selects the send button and the input and makes the text bold;
                // clearing the text undoes all three.
                if (!TextUtils.isEmpty(charSequence)) {
                    sendButton.setSelected(true);
                    commentInput.setTypeface(Typeface.DEFAULT_BOLD);
                    commentInput.setSelected(true);
                } else {
                    sendButton.setSelected(false);
                    commentInput.setSelected(false);
                    commentInput.setTypeface(Typeface.DEFAULT);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        commentInputArea = findViewById(R.id.fl_comment_input_area);
    }

    /**
     * Tourists and a missing user info hide the input bar. Blacklisted members see it disabled
     * with their own hint. Everyone else gets an enabled bar with the default hint, which also
     * ends any pending reply, because sendComment treats the default hint as a new comment.
     */
    private void updateInputState() {
        if (userInfo == null || "tourist".equals(userInfo.role)) {
            if (commentInputArea.getVisibility() != View.GONE) {
                commentInputArea.setVisibility(View.GONE);
            }
        } else {
            commentInputArea.setVisibility(View.VISIBLE);
            if ("blacklist".equals(userInfo.role)) {
                commentInput.setEnabled(false);
                sendButton.setEnabled(false);
                commentInput.setHint(R.string.fleet_topic_comment_input_hint_blacklist);
            } else {
                commentInput.setEnabled(true);
                sendButton.setEnabled(true);
                commentInput.setHint(R.string.campus_topic_comment_input_hint);
            }
        }
    }

    /**
     * Reads the three extras written by start; a missing extra leaves its field null rather than
     * the empty default.
     */
    private void readIntentExtras() {
        Intent intent = getIntent();
        groupId = intent.getStringExtra("group_id");
        topicId = intent.getStringExtra("topic_id");
        topicSource = intent.getStringExtra("topic_src");
    }

    private void registerLoginReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.pridatra.videoliveplatform.action.LOGIN");
        filter.addAction("com.pridatra.videoliveplatform.action.LOGOUT");
        receiver = new BroadcastReceiver();
        this.registerReceiver(receiver, filter);
    }

    /**
     * Builds the list header once, since headerLayout is kept after the first call: a tappable bar
     * naming the group, the topic layout, a divider and the inflated comment-count header.
     * topicLayout must already exist, so renderComments creates it before calling this.
     */
    private void buildCommentHeader(final CommentItemsList data) {
        if (headerLayout == null) {
            TextView navText = new TextView(this);
            int paddingLeftRight = getResources().getDimensionPixelSize(R.dimen.topic_item_padding_left_right);
            navText.setPadding(paddingLeftRight, 0, paddingLeftRight, 0);
            navText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.campus_ic_header_nav_right, 0);
            navText.setCompoundDrawablePadding(getResources().getDimensionPixelSize(R.dimen.topic_detail_header_nav_padding));
            navText.setText(getString(R.string.fleet_topic_comment_header_nav, data.groupinfo.name));
            navText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            navText.setTextColor(getResources().getColor(R.color.campus_topic_detail_header_footer_text_color));
            navText.setGravity(Gravity.CENTER_VERTICAL);
            ViewGroup.LayoutParams navTextParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, getResources().getDimensionPixelSize(R.dimen.topic_detail_header_nav_height));
            navText.setLayoutParams(navTextParams);

            FrameLayout container = new FrameLayout(this);
            container.setBackgroundResource(R.color.bg_campus_topic_detail_header);
            container.addView(navText);

            // The group bar opens the group's page with the group id and name taken from this
            // first result.
            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FleetPersonMainActivity.start(FleetTopicDetailActivity.this, data.groupinfo.groupid, data.groupinfo.name, 0);
                }
            });

            View marginView = new View(this);
            ViewGroup.LayoutParams marginViewParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.topic_list_divider_height));
            marginView.setLayoutParams(marginViewParams);
            marginView.setBackgroundResource(R.color.bg_campus_divider);

            headerLayout = new LinearLayout(this);
            headerLayout.setOrientation(LinearLayout.VERTICAL);
            headerLayout.addView(container);
            headerLayout.addView(topicLayout);
            headerLayout.addView(marginView);

            LayoutInflater.from(this).inflate(R.layout.campus_layout_topic_detail_comment_header, headerLayout, true);

            // Kept so later renders and showCommentAdded can update the comment count in place.
            commentCountText = (TextView) headerLayout.findViewById(R.id.tv_topic_cmt_num);

            // Tapping the author's avatar or header area shows a self tip when the author is the
            // viewer, otherwise the user info dialog for that author in this topic; it does
            // nothing before a topic is loaded.
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (topic != null) {
                        if(String.valueOf(accountService.getUserInfo().rid).equals(topic.userinfo.rid)){
                            showTip(getString(R.string.user_self_tips), 3);
                        }else {
                            UserInfoDialog.createTopicDialog(pandaApp, view, FleetTopicDetailActivity.this,
                                    topic.userinfo.rid,
                                    groupId,
                                    topicId,
                                    true);
                        }
                    }
                }
            };
            topicLayout.findViewById(R.id.iv_topic_avatar).setOnClickListener(listener);
            topicLayout.findViewById(R.id.ll_topic_header_info).setOnClickListener(listener);
        }
    }

    /**
     * Creates the no-comments footer once and reuses it; renderComments adds it only when page one
     * has no items and the adapter has no footer yet.
     */
    private void buildEmptyFooter() {
        if (emptyFooter == null) {
            emptyFooter = new TextView(this);
            emptyFooter.setBackgroundResource(R.color.white);
            emptyFooter.setText(R.string.campus_topic_comment_empty_footer);
            emptyFooter.setTextColor(getResources().getColor(R.color.campus_topic_detail_header_footer_text_color));
            emptyFooter.setGravity(Gravity.CENTER);
            ViewGroup.LayoutParams footerTextParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.topic_detail_empty_footer_height));
            emptyFooter.setLayoutParams(footerTextParams);
        }
    }

    /**
     * Shows "current/total" such as 2/3 when there is at least one comment; otherwise INVISIBLE
     * hides it while keeping its space.
     */
    private void updatePageIndicator() {
        if (totalComments > 0) {
            pageView.setVisibility(View.VISIBLE);
            pageText.setText(currentPage + "/" + pageCount);
        } else {
            pageView.setVisibility(View.INVISIBLE);
        }
    }

    @NonNull
    public FleetCommentContract.FleetCommentPresenter newPresenter() {
        return new TopicCommentPresenter(pandaApp, groupId, topicId);
    }

    /**
     * Applies one page of results. It recomputes paging and, on page one, stores topic and role
     * and builds header and footer. It then swaps in the comments, picks a scroll position and
     * updates title, empty view and indicator.
     */
    public void renderComments(CommentItemsList data, boolean pullToRefresh) {
        totalComments = data.getTotalCount();
        // 20 comments per page
        pageCount = totalComments / 20;
        if (totalComments % 20 > 0) {
            pageCount = pageCount + 1;
        }

        // Bottom pull, which loads the next page, is offered only while a later page exists; on
        // page 3 of 3 only the top pull remains.
        if (totalComments > 0 && currentPage < pageCount) {
            refreshLayout.setDirection(SwipyRefreshLayoutDirection.BOTH);
        } else {
            refreshLayout.setDirection(SwipyRefreshLayoutDirection.TOP);
        }

        if (currentPage == 1) {
            topic = data.topicdetail;
            userInfo = data.userinfo;
            updateInputState();
            // Places the latest topic under "topic_info" with result code 100 for a caller that
            // started this screen for a result.
            Intent data1 = new Intent();
            data1.putExtra("topic_info", topic);
            setResult(100, data1);
            topComments = data.top;
            // Any comment in the top list marks the topic as having a pinned one, which later
            // decides whether pinning asks for confirmation.
            hasStickyComment = topComments.size() > 0;
            if (topicLayout == null) {
                // The topic layout is picked once by item type: 1 text only, 2 single image, 3 two
                // image columns, 4 three image columns.
                switch (topic.getItemType()) {
                    case 1:
                        topicLayout = new FleetRowTopicTextOnlyLayout(this);
                        break;
                    case 2:
                        topicLayout = new FleetRowTopicSingleImageLayout(this);
                        break;
                    case 3:
                        topicLayout = new FleetRowTopicTwoColumnImageLayout(this);
                        break;
                    case 4:
                        topicLayout = new FleetRowTopicThreeColumnImageLayout(this);
                        break;
                    default:
                        break;
                }
                topicLayout.setBackgroundResource(R.color.white);
            }
            // Rebound on every page-one load so counts and content follow the latest data.
            topicLayout.setInTopicDetail(true);
            topicLayout.bindTopic(topic, this);
            // The header is added only when the adapter has none, so reloading page one doesn't
            // stack headers; later pages remove it below.
            if (adapter.getHeaderLayoutCount() <= 0) {
                buildCommentHeader(data);
                adapter.addHeaderView(headerLayout);
            }
            if (commentCountText != null) {
                commentCountText.setText(data.topicdetail.getCommentTotalStr());
            }
            // An empty first page gets the footer text, while an empty later page gets the empty
            // view instead.
            if (data.items.size() <= 0 && adapter.getFooterLayoutCount() <= 0) {
                buildEmptyFooter();
                adapter.addFooterView(emptyFooter);
            }
            // An empty topic id in the result means there is no topic to show: the not-found view
            // is made clickable so touches don't pass through, and the more button is hidden so
            // topic actions can't start.
            if (TextUtils.isEmpty(topic.topicid)) {
                if (notFoundView == null) {
                    notFoundView = notFoundStub.inflate();
                    notFoundView.setClickable(true);
                }
                notFoundView.setVisibility(View.VISIBLE);
                moreButton.setVisibility(View.INVISIBLE);
            }
        } else {
            // Later pages only update the stored comment total, so the update event below carries
            // the newest count.
            if (topic != null) {
                topic.comment_total = totalComments;
            }
        }
        // Posted on every render so other screens holding this topic get the current counts.
        postTopicUpdateEvent();
        // Pages after the first show only comments, without the topic header.
        if (currentPage > 1) {
            adapter.removeAllHeaderView();
        }
        // A page with comments drops the empty footer that an earlier empty load may have added.
        if (data.items.size() > 0) {
            adapter.removeAllFooterView();
        }
        adapter.setNewData(data.items);
        // A pull that changed page lands on the last item, so moving up from page 3 to 2 shows the
        // end of page 2. A pull on the same page goes to the bottom only after a posted comment,
        // else to the top. Any other load goes to the top.
        if (pullToRefresh) {
            if (lastPage != currentPage) {
                recyclerView.scrollToPosition(adapter.getItemCount() - 1);
            } else {
                if (scrollToBottom) {
                    recyclerView.scrollToPosition(adapter.getItemCount() - 1);
                } else {
                    recyclerView.scrollToPosition(0);
                }
            }
        } else {
            recyclerView.scrollToPosition(0);
        }
        refreshLayout.setRefreshing(false);
        // The loading cover is only visible until the first load finishes, so later renders skip
        // this.
        if (loadingView.getVisibility() == View.VISIBLE) {
            loadingView.setVisibility(View.GONE);
        }
        updatePageIndicator();
        // Page one is titled as the topic detail and later pages as all comments, with the empty
        // view shown when such a page has no items.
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
            } else {
                if (emptyView != null && emptyView.getVisibility() != View.GONE) {
                    emptyView.setVisibility(View.GONE);
                }
            }
        }
        // Remembered so the next render can tell whether the page changed; clearing scrollToBottom
        // makes the post-comment scroll apply to one render only.
        lastPage = currentPage;
        scrollToBottom = false;
    }

    /**
     * On success the input and any reply target are cleared. On the last page it reloads and marks
     * the render to scroll to the bottom, where the new comment shows. On an earlier page it bumps
     * the count locally, e.g. 45 becomes 46, and broadcasts it without reloading.
     */
    @Override
    public void showCommentAdded(boolean succ, int code, String msg) {
        if (succ) {
            commentInput.setText(null);
            commentInput.setHint(R.string.campus_topic_comment_input_hint);
            commentInput.setTag("");
            showTip(getString(R.string.campus_comment_add_success), 1);
            if (currentPage >= pageCount) {
                loadComments(true);
                scrollToBottom = true;
            } else {
                if (commentCountText != null && topic != null) {
                    topic.comment_total++;
                    topic.updateCommentTotalStr();
                    commentCountText.setText(topic.getCommentTotalStr());
                    postTopicUpdateEvent();
                }
            }
        } else {
            // Error code 210 shows no tip; other failures show the server message, or the generic
            // failure text when it is empty.
            if (code != 210) {
                if (TextUtils.isEmpty(msg)) {
                    showTip(getString(R.string.campus_comment_add_failed), 2);
                } else {
                    showTip(msg, 2);
                }
            }
        }
        // The keyboard hides after every result, successful or not.
        KeyboardUtils.hideKeyboard(this);
    }

    /**
     * A successful delete reloads the current page so counts and paging follow the server;
     * failures show the server message, else the network error text.
     */
    @Override
    public void showCommentDeleted(boolean succ, int code, String msg) {
        if (succ) {
            loadComments(true);
            showTip(getString(R.string.delete_success), 1);
        } else {
            if (!TextUtils.isEmpty(msg)) {
                showTip(msg, 2);
            } else {
                showTip(getString(R.string.fail_for_network_error), 2);
            }
        }
    }

    /**
     * Success shows the stick message, marks the topic as having a pinned comment and reloads so
     * the list shows the new order.
     */
    @Override
    public void showCommentLiked(boolean succ, int code, String msg) {
        if (succ) {
            hasStickyComment = true;
            loadComments(true);
            showTip(getString(R.string.stick_success), 1);
        } else {
            if (!TextUtils.isEmpty(msg)) {
                showTip(msg, 2);
            } else {
                showTip(getString(R.string.fail_for_network_error), 2);
            }
        }
    }

    /**
     * Success clears the pinned flag, reloads and shows the unstick message; on failure the flag
     * is set back to true.
     */
    @Override
    public void showCommentReported(boolean succ, int code, String msg) {
        if (succ) {
            hasStickyComment = false;
            loadComments(true);
            showTip(getString(R.string.unstick_success), 1);
        } else {
            hasStickyComment = true;
            if (!TextUtils.isEmpty(msg)) {
                showTip(msg, 2);
            } else {
                showTip(getString(R.string.fail_for_network_error), 2);
            }
        }
    }

    /**
     * Only shows the report outcome; the list is not reloaded.
     */
    @Override
    public void showCommentHidden(boolean succ, int code, String msg) {
        if (succ) {
            showTip(getString(R.string.report_success), 1);
        } else {
            if (!TextUtils.isEmpty(msg)) {
                showTip(msg, 2);
            } else {
                showTip(getString(R.string.fail_for_network_error), 2);
            }
        }
    }

    /**
     * Success shows the delete message, posts a scroll event for this group and closes the screen;
     * failure shows the server or network error text.
     */
    @Override
    public void onRefreshResult(boolean success, String errmsg) {
        if (success) {
            showTip(getString(R.string.delete_success), 1);
            EventBus.getDefault().post(new FleetGroupScrollEvent(groupId, true));
            finish();
        } else {
            if (!TextUtils.isEmpty(errmsg)) {
                showTip(errmsg, 2);
            } else {
                showTip(getString(R.string.fail_for_network_error), 2);
            }
        }
    }

    /**
     * Only shows the report outcome, with the same fallback to the network error text.
     */
    @Override
    public void onLoadMoreResult(boolean success, String errmsg) {
        if (success) {
            showTip(getString(R.string.report_success), 1);
        } else {
            if (!TextUtils.isEmpty(errmsg)) {
                showTip(errmsg, 2);
            } else {
                showTip(getString(R.string.fail_for_network_error), 2);
            }
        }
    }

    /**
     * A successful stick reloads the current page, returns the list to the top and posts a scroll
     * event for this group.
     */
    @Override
    public void onSendResult(boolean success, String errmsg) {
        if (success) {
            ToastUtil.showTop(this, rootView, getString(R.string.stick_success), 1);
            loadComments(true);
            recyclerView.scrollToPosition(0);
            EventBus.getDefault().post(new FleetGroupScrollEvent(
                    groupId, true));
        } else {
            ToastUtil.showTop(this, rootView, TextUtils.isEmpty(errmsg) ? getString(R.string.fail_for_network_error) : errmsg, 2);
        }
    }

    /**
     * Mirrors onSendResult with the unstick message.
     */
    @Override
    public void onDeleteResult(boolean success, String errmsg) {
        if (success) {
            ToastUtil.showTop(this, rootView, getString(R.string.unstick_success), 1);
            loadComments(true);
            recyclerView.scrollToPosition(0);
            EventBus.getDefault().post(new FleetGroupScrollEvent(
                    groupId, true));
        } else {
            ToastUtil.showTop(this, rootView, TextUtils.isEmpty(errmsg) ? getString(R.string.fail_for_network_error) : errmsg, 2);
        }
    }

    /**
     * Like and follow results only rebroadcast the topic's current counts; no tip is shown and
     * nothing is reloaded.
     */
    @Override
    public void onLikeResult(boolean success, String errmsg) {
        postTopicUpdateEvent();
    }

    @Override
    public void onFollowResult(boolean success, String errmsg) {
        postTopicUpdateEvent();
    }

    /**
     * Left empty because renderComments and showLoadError manage the loading cover and refresh
     * spinner themselves.
     */
    @Override
    public void showLoading(boolean pullToRefresh) {
    }

    @Override
    public void showContent() {
    }

    /**
     * Stops the spinner and shows the error view, inflated once; tapping it hides the error,
     * brings back the loading cover and retries the current page.
     */
    @Override
    public void showLoadError(Throwable throwable, boolean pullToRefresh) {
        refreshLayout.setRefreshing(false);
        if (errorView == null) {
            errorView = errorStub.inflate();
            errorView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    errorView.setVisibility(View.GONE);
                    loadingView.setVisibility(View.VISIBLE);
                    FleetTopicDetailActivity.this.loadComments(true);
                }
            });
        }
        if (loadingView.getVisibility() == View.VISIBLE) {
            loadingView.setVisibility(View.GONE);
        }
        errorView.setVisibility(View.VISIBLE);
        // The indicator keeps the last known paging, since a failed load leaves totalComments and
        // pageCount unchanged.
        updatePageIndicator();
        scrollToBottom = false;
    }

    /**
     * Each reload asks the presenter's refresh for currentPage, so callers reload the page being
     * shown rather than page one.
     */
    public void loadComments(boolean recover) {
        ((FleetCommentContract.FleetCommentPresenter) getPresenter()).refresh(currentPage);
    }

    /**
     * Handles the more button, the input, the send button and the page indicator. Without a bound
     * phone, tapping the input or the send button posts the not-bound event, and the send button
     * then sends nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_more:
                if (topic != null) {
                    showTopicActions(topic);
                }
                break;
            case R.id.et_input:
                if (TextUtils.isEmpty(accountService.getUserInfo().mobile)) {
                    EventBus.getDefault().post(new MessageEvent2("MSG_MOBILE_NOT_BIND_ERR", "绑定手机才能继续发言"));
                }
                break;
            case R.id.iv_send_cmt:
                if (TextUtils.isEmpty(accountService.getUserInfo().mobile)) {
                    EventBus.getDefault().post(new MessageEvent2("MSG_MOBILE_NOT_BIND_ERR", "绑定手机才能继续发言"));
                } else {
                    sendComment();
                }
                break;
            case R.id.fl_comment_page:
                // Opens the page picker with the current page and total; the choice comes back
                // through onPageSelected.
                TopicCommentPageDialog.show(this, currentPage, pageCount, this);
                break;
        }
    }

    @Override
    public void onPageSelected(View v, int page) {
        // Setting lastPage equal to currentPage makes renderComments treat the pick as the same
        // page, so it scrolls to the top of the chosen page.
        currentPage = page;
        lastPage = currentPage;
        loadComments(true);
    }

    @Override
    public void like(TopicRequest req) {
        // Builds a shut-up request for the topic author from groupId, topicId and the loaded
        // topic, so topic must already be set.
        TopicRequest req2 = new TopicRequest(groupId, topicId, topic.userinfo.rid, "eris");
        ((FleetCommentContract.FleetCommentPresenter) getPresenter()).submitShutUp(req2);
    }

    @Override
    public void unlike(TopicRequest req) {
        // Same request shape as like, sent to the presenter's cancel call.
        TopicRequest req2 = new TopicRequest(groupId, topicId, topic.userinfo.rid, "eris");
        ((FleetCommentContract.FleetCommentPresenter) getPresenter()).submitShutUpCancel(req2);
    }

    @Override
    public void onRefresh(SwipyRefreshLayoutDirection direction) {
        // Top pull steps one page back and stays at 1, so on page one it just reloads. Bottom pull
        // steps forward and loads the next page; it is enabled only while currentPage is below
        // pageCount, so page 2 of 3 moves to 3.
        if (direction == SwipyRefreshLayoutDirection.TOP) {
            currentPage--;
            if (currentPage < 1) {
                currentPage = 1;
            }
            ((FleetCommentContract.FleetCommentPresenter) getPresenter()).refresh(currentPage);
        } else if (direction == SwipyRefreshLayoutDirection.BOTTOM) {
            currentPage++;
            ((FleetCommentContract.FleetCommentPresenter) getPresenter()).loadMore(currentPage);
        }
    }

    /**
     * Builds the action sheet for one comment from the viewer's rights: reply for members who are
     * neither tourists nor blacklisted, delete for the author or a leader or manager, stick or
     * unstick for leaders and managers, and report for everyone.
     */
    private void showCommentActions(final Comment comment) {
        List<BottomSheetDialog.ActionItem> actionList = new ArrayList<>();
        if (canReplyComment(comment)) {
            actionList.add(new BottomSheetDialog.ActionItem(R.string.campus_comment_action_reply, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    replyComment(comment);
                }
            }));
        }
        if (canDeleteComment(comment)) {
            actionList.add(new BottomSheetDialog.ActionItem(R.string.campus_comment_action_del, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showDeleteCommentDialog(FleetTopicDetailActivity.this, groupId, topicId, comment.commentid, (FleetCommentContract.FleetCommentPresenter) getPresenter());
                }
            }));
        }
        if (isModerator(comment)) {
            if (!comment.top) {
                actionList.add(new BottomSheetDialog.ActionItem(R.string.campus_comment_action_top, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // With a comment already pinned, pinning another asks for confirmation
                        // first; otherwise the request goes out at once. Both paths use the
                        // presenter's deleteComment call with the same request.
                        if (hasStickyComment) {
                            showStickCommentDialog(FleetTopicDetailActivity.this, groupId, topicId, comment.commentid, (FleetCommentContract.FleetCommentPresenter) getPresenter());
                        } else {
                            CommentRequest req = new CommentRequest(groupId, topicId, comment.commentid, "1003");
                            ((FleetCommentContract.FleetCommentPresenter) getPresenter()).deleteComment(req);
                        }
                    }
                }));
            } else {
                actionList.add(new BottomSheetDialog.ActionItem(R.string.campus_comment_action_untop, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Unpinning sends the same request shape through the presenter's
                        // likeComment call.
                        CommentRequest req = new CommentRequest(groupId, topicId, comment.commentid, "1003");
                        ((FleetCommentContract.FleetCommentPresenter) getPresenter()).likeComment(req);
                    }
                }));
            }
        }
        actionList.add(new BottomSheetDialog.ActionItem(R.string.campus_comment_action_report, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reporting is gated on login: the confirm dialog opens only when
                // launchLoginIfNeeded returns false.
                if (!WebLoginActivity.launchLoginIfNeeded(accountService, FleetTopicDetailActivity.this, false)) {
                    showReportCommentDialog(FleetTopicDetailActivity.this, groupId, topicId, comment.commentid, (FleetCommentContract.FleetCommentPresenter) getPresenter());
                }
            }
        }));
        BottomSheetDialog.show(this, actionList);
    }

    /**
     * The confirm dialogs here share one pattern: return if the activity is null or finishing,
     * then act in onDismiss only when the continue button was clicked, so back or outside
     * dismissal sends nothing.
     */
    private static void showReportCommentDialog(Activity act,
                                                final String groupId,
                                                final String topicId,
                                                final String commentId,
                                                final FleetCommentContract.FleetCommentPresenter presenter) {
        if (act == null || act.isFinishing()) {
            return;
        }

        final Resources resources = act.getResources();
        final AlertDialog dlg = new AlertDialog(act,
                resources.getString(R.string.dialog_campus_report_title),
                resources.getString(R.string.dialog_campus_report_btn_yes),
                resources.getString(R.string.dialog_campus_report_btn_no),
                AlertDialog.DEFAULT_BTN.DEFAULT_YES);
        dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (dlg.getClickedButtonId() == R.id.button_continue) {
                    CommentRequest req = new CommentRequest(groupId, topicId, commentId, "1003");
                    presenter.reportComment(req);
                }
            }
        });
        dlg.show();
    }

    /**
     * Moderator rights come only from the viewer's role in this group, team leader or team
     * manager; the comment passed in doesn't change the result.
     */
    private boolean isModerator(Comment comment) {
        return userInfo != null && ("team_leader".equals(userInfo.role) || "team_manager".equals(userInfo.role));
    }

    /**
     * Confirms pinning a comment and then sends it through the presenter's deleteComment call, the
     * same call used when no confirmation is needed.
     */
    public static void showStickCommentDialog(Activity act,
                                              final String groupId,
                                              final String topicId,
                                              final String commentId,
                                              final FleetCommentContract.FleetCommentPresenter presenter) {
        if (act == null || act.isFinishing()) {
            return;
        }

        final Resources resources = act.getResources();
        final AlertDialog dlg = new AlertDialog(act,
                resources.getString(R.string.dialog_campus_comment_stick_title),
                resources.getString(R.string.dialog_campus_comment_stick_btn_yes),
                resources.getString(R.string.dialog_campus_comment_stick_btn_no),
                AlertDialog.DEFAULT_BTN.DEFAULT_YES);
        dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (dlg.getClickedButtonId() == R.id.button_continue) {
                    CommentRequest req = new CommentRequest(groupId, topicId, commentId, "1003");
                    presenter.deleteComment(req);
                }
            }
        });
        dlg.show();
    }

    /**
     * True when the viewer wrote the comment, comparing rid as strings, or holds a leader or
     * manager role.
     */
    private boolean canDeleteComment(Comment comment) {
        UserInfo2 currentUser = accountService.getUserInfo();
        return comment.rid.equals(String.valueOf(currentUser.rid)) ||
                (userInfo != null && (("team_leader".equals(userInfo.role) ||
                        "team_manager".equals(userInfo.role))));
    }

    /**
     * Confirms deleting a comment and then calls the presenter's removeComment.
     */
    public static void showDeleteCommentDialog(Activity act,
                                               final String groupId,
                                               final String topicId,
                                               final String commentId,
                                               final FleetCommentContract.FleetCommentPresenter presenter) {
        if (act == null || act.isFinishing()) {
            return;
        }

        final Resources resources = act.getResources();
        final AlertDialog dlg = new AlertDialog(act,
                resources.getString(R.string.dialog_campus_comment_del_title),
                resources.getString(R.string.dialog_campus_comment_del_btn_yes),
                resources.getString(R.string.dialog_campus_comment_del_btn_no),
                AlertDialog.DEFAULT_BTN.DEFAULT_YES);
        dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (dlg.getClickedButtonId() == R.id.button_continue) {
                    CommentRequest req = new CommentRequest(groupId, topicId, commentId, "1003");
                    presenter.removeComment(req);
                }
            }
        });
        dlg.show();
    }

    /**
     * Reply needs a loaded user info whose role is neither tourist nor blacklist; the comment
     * itself isn't checked.
     */
    private boolean canReplyComment(Comment comment) {
        return userInfo != null && !"tourist".equals(userInfo.role) && !"blacklist".equals(userInfo.role);
    }

    /**
     * Builds the topic sheet: delete for the author or moderators, stick or unstick by the topic's
     * current top state for moderators, and report for all. The sheet is shown only if the
     * activity isn't finishing.
     */
    private void showTopicActions(final Topic topic) {
        List<BottomSheetDialog.ActionItem> actionList = new ArrayList<>();
        if (canDeleteTopic(topic)) {
            actionList.add(new BottomSheetDialog.ActionItem(R.string.campus_topic_action_del, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showDeleteTopicDialog(FleetTopicDetailActivity.this, topic.userinfo.rid, groupId, topic.topicid, (GroupManagePresenter) getPresenter());
                }
            }));
        }
        if (canStickTopic(topic)) {
            if (!topic.isTop()) {
                actionList.add(new BottomSheetDialog.ActionItem(R.string.campus_topic_action_stick, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Stick and unstick differ only in the status value, "99" or "1", and in
                        // which presenter call receives the request.
                        TopicStatusRequest req = new TopicStatusRequest(groupId, topic.topicid, topic.userinfo.rid, "99", "eris");
                        ((FleetCommentContract.FleetCommentPresenter) getPresenter()).submitMemberOp(req);
                    }
                }));
            } else {
                actionList.add(new BottomSheetDialog.ActionItem(R.string.campus_topic_action_unstick, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        TopicStatusRequest req = new TopicStatusRequest(groupId, topic.topicid, topic.userinfo.rid, "1", "eris");
                        ((FleetCommentContract.FleetCommentPresenter) getPresenter()).submitMemberOpAlt(req);
                    }
                }));
            }
        }
        actionList.add(new BottomSheetDialog.ActionItem(R.string.campus_topic_action_report, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!WebLoginActivity.launchLoginIfNeeded(accountService, FleetTopicDetailActivity.this, false)) {
                    showReportTopicDialog(FleetTopicDetailActivity.this, String.valueOf(accountService.getUserInfo().rid), groupId, topic.topicid, (GroupManagePresenter) getPresenter());
                }
            }
        }));
        if (!isFinishing()) {
            BottomSheetDialog.show(this, actionList);
        }
    }

    /**
     * Uses the same role test as isModerator.
     */
    private boolean canStickTopic(Topic topic) {
        return userInfo != null &&
                ("team_leader".equals(userInfo.role) ||
                        "team_manager".equals(userInfo.role));
    }

    /**
     * Confirms reporting the topic and submits a report carrying the viewer's rid passed in by
     * showTopicActions.
     */
    public static void showReportTopicDialog(Activity act,
                                             final String rid,
                                             final String groupId,
                                             final String topicId,
                                             final GroupManagePresenter presenter) {
        if (act == null || act.isFinishing()) {
            return;
        }

        final Resources resources = act.getResources();
        final AlertDialog dlg = new AlertDialog(act,
                resources.getString(R.string.dialog_campus_report_title),
                resources.getString(R.string.dialog_campus_report_btn_yes),
                resources.getString(R.string.dialog_campus_report_btn_no),
                AlertDialog.DEFAULT_BTN.DEFAULT_YES);
        dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (dlg.getClickedButtonId() == R.id.button_continue) {
                    ReportRequest req = new ReportRequest(groupId, topicId, "", rid);
                    presenter.submitReportTopic(req);
                }
            }
        });
        dlg.show();
    }

    /**
     * Same rule as canDeleteComment, applied to the topic's author.
     */
    private boolean canDeleteTopic(Topic topic) {
        UserInfo2 currentUser = accountService.getUserInfo();
        return topic.userinfo.rid.equals(String.valueOf(currentUser.rid)) ||
                (userInfo != null && (("team_leader".equals(userInfo.role) ||
                        "team_manager".equals(userInfo.role))));
    }

    /**
     * Confirms deleting the topic and submits a group action for the author's rid with fixed
     * operation values.
     */
    public static void showDeleteTopicDialog(Activity act,
                                             final String rid,
                                             final String groupId,
                                             final String topicId,
                                             final GroupManagePresenter presenter) {
        if (act == null || act.isFinishing()) {
            return;
        }

        final Resources resources = act.getResources();
        final AlertDialog dlg = new AlertDialog(act,
                resources.getString(R.string.dialog_campus_topic_del_title),
                resources.getString(R.string.dialog_campus_topic_del_btn_yes),
                resources.getString(R.string.dialog_campus_topic_del_btn_no),
                AlertDialog.DEFAULT_BTN.DEFAULT_YES);
        dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (dlg.getClickedButtonId() == R.id.button_continue) {
                    TopicOpRequest req = new TopicOpRequest(groupId, topicId, rid, "2", "1");
                    presenter.submitGroupAction(req);
                }
            }
        });
        dlg.show();
    }

    /**
     * Refuses empty text after trimming and sends closer than 3 seconds apart: a send at 10,000 ms
     * followed by one at 12,000 ms gives 2,000 < 3,000 and is refused. The request carries the
     * viewer, the topic author and the text.
     */
    private void sendComment() {
        String content = commentInput.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            showTip(getString(R.string.campus_comment_empty), 3);
            return;
        }
        if (System.currentTimeMillis() - lastSendTime < commentInterval) {
            showTip(getString(R.string.campus_comment_too_freq), 3);
            return;
        }

        String rid = String.valueOf(accountService.getUserInfo().rid);
        String name = accountService.getUserInfo().nickName;
        CommentAddRequest req;
        // The default hint means a new comment; otherwise the tag holds the id of the comment being replied to
        if (getString(R.string.campus_topic_comment_input_hint).equals(commentInput.getHint())) {
            req = new CommentAddRequest(groupId, topicId, "1", rid, topic.userinfo.rid, "1003", content, "", name);
        } else {
            req = new CommentAddRequest(groupId, topicId, "2", rid, topic.userinfo.rid, "1003", content, (String) commentInput.getTag(), name);
        }
        ((FleetCommentContract.FleetCommentPresenter) getPresenter()).addComment(req);

        // The throttle clock starts when the request goes to the presenter, not on success, so a
        // failed send still blocks the next 3 seconds.
        lastSendTime = System.currentTimeMillis();
    }

    /**
     * Shows a message at the top of rootView; callers pass 1 after success, 2 after failure and 3
     * for local notices.
     */
    private void showTip(String message, int tip) {
        ToastUtil.showTop(this, rootView, message, tip);
    }

    /**
     * Broadcasts the topic id with its like total, liked flag and comment total so other views of
     * this topic can update; does nothing before a topic is loaded.
     */
    private void postTopicUpdateEvent() {
        if (topic != null) {
            EventBus.getDefault().post(new UpdateTopicItemEvent(groupId, topic.topicid, topic.like_total, topic.liked, topic.comment_total));
        }
    }

    @Override
    protected void onDestroy() {
        // The field is cleared after unregistering, so a second pass through onDestroy doesn't
        // unregister again.
        if (receiver != null) {
            this.unregisterReceiver(receiver);
            receiver = null;
        }
        super.onDestroy();
    }

    /**
     * Shares its name with the platform class it extends; it reloads the current page on the login
     * or logout action, so role-based input and actions follow the new account.
     */
    public class BroadcastReceiver extends android.content.BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.pridatra.videoliveplatform.action.LOGIN".equals(action) || "com.pridatra.videoliveplatform.action.LOGOUT".equals(action)) {
                loadComments(true);
            }
        }
    }

    private OnItemClickListener itemClickListener = new OnItemClickListener() {
        @Override
        public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
            // A tap on a comment row opens its action sheet; the item is taken by position from
            // this activity's adapter.
            Comment comment = (Comment) FleetTopicDetailActivity.this.adapter.getItem(position);
            FleetTopicDetailActivity.this.showCommentActions(comment);
        }
    };

    private OnItemChildClickListener itemChildClickListener = new OnItemChildClickListener() {
        @Override
        public void onSimpleItemChildClick(BaseQuickAdapter adapter, View view, int position) {
            // Avatar or name opens the user info dialog for the commenter, or a self tip on the
            // viewer's own comment. The comment icon starts a reply unless user info is missing or
            // the viewer is blacklisted.
            int viewId = view.getId();
            final Comment comment = (Comment) FleetTopicDetailActivity.this.adapter.getItem(position);
            if (viewId == R.id.iv_cmt_avatar || viewId == R.id.tv_cmt_name) {
                if(String.valueOf(accountService.getUserInfo().rid).equals(comment.rid)){
                    showTip(getString(R.string.user_self_tips), 3);
                }else{
                    UserInfoDialog.createCommentDialog(pandaApp, view, FleetTopicDetailActivity.this,
                            comment.rid,
                            groupId,
                            topicId,
                            comment.commentid,
                            "1003");
                }
            } else if (viewId == R.id.iv_comment) {
                if (userInfo != null && !"blacklist".equals(userInfo.role)) {
                    FleetTopicDetailActivity.this.replyComment(comment);
                }
            }
        }
    };

    /**
     * Opens this screen for one topic; the extra keys must match those read in readIntentExtras.
     */
    public static void start(Context context, String groupId, String topicId, String source) {
        Intent intent = new Intent();
        intent.putExtra("group_id", groupId);
        intent.putExtra("topic_id", topicId);
        intent.putExtra("topic_src", source);
        intent.setClass(context, FleetTopicDetailActivity.class);
        context.startActivity(intent);
    }


}
