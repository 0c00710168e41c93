/*
 * Shows the paged comment list of one topic in a group, with an input bar for new comments or
 * replies and a bottom sheet to reply to, delete or report a comment. The presenter delivers data:
 * loadComments and swipe gestures ask it for a page number, and it answers through setListData
 * (rendered by showComments) or showLoadError, while add, delete and report results come back
 * through showStatusResult, showDeleteResult and showEditResult. The shared fields currentPage,
 * lastLoadedPage, totalPages and totalCount tie paging, scrolling and the page indicator together.
 * userStatus (set by showRole) and the account's login and mobile state decide whether the input
 * bar is shown and enabled. Arguments must come from newInstance before onCreate reads them, and
 * EventBus plus a login/logout receiver keep the input state current.
 */
package com.pridatra.videoliveplatform.album.view.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.album.contract.CommentListContract;
import com.pridatra.videoliveplatform.album.presenter.CommentListPresenterImpl;
import com.pridatra.videoliveplatform.album.data.model.TopicUpdate;
import com.pridatra.videoliveplatform.album.data.request.GroupRequest;
import com.pridatra.videoliveplatform.album.view.adapter.TopicCommentAdapter;
import com.pridatra.videoliveplatform.dialog.UserInfoDialog;
import com.pridatra.videoliveplatform.discovery.view.fragment.BaseMvpFragmentWithLoadStatus;
import com.pridatra.videoliveplatform.group.data.http.request.CommentAddRequest;
import com.pridatra.videoliveplatform.group.data.http.request.CommentRequest;
import com.pridatra.videoliveplatform.group.data.model.Comment;
import com.pridatra.videoliveplatform.group.data.model.CommentItemsList;
import com.pridatra.videoliveplatform.group.data.model.Topic;
import com.pridatra.videoliveplatform.group.view.widget.BottomSheetDialog;
import com.pridatra.videoliveplatform.group.view.widget.TopicCommentPageDialog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import tv.panda.account.activity.WebLoginActivity;
import tv.panda.core.mvp.model.ListModel2;
import tv.panda.core.mvp.presenter.MvpPresenter;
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

public class CommentsListFragment extends BaseMvpFragmentWithLoadStatus implements View.OnClickListener, CommentListContract.CommentListView, TopicCommentPageDialog.PageSelectedListener, SwipyRefreshLayout.OnRefreshListener {

    private String groupId = "";
    private String topicId = "";
    private String posterRid = "";
    private String pendingText = "";
    /**
     * Role string received in showRole; the value "blacklist" disables the input bar and the reply
     * action, and null or empty answers are stored as "".
     */
    private String userStatus = "";
    private ViewStub errorStub2;
    private ViewStub topic404Stub;
    private ViewStub emptyStub2;
    private Topic topic;
    private View rootView;
    /**
     * Inflated from emptyStub2 the first time a page after page 1 comes back empty, and null until
     * then; page 1 uses the footer text instead.
     */
    private View emptyView3;

    /**
     * Total comment count from the last list response, moved by one locally after each add or
     * delete; totalPages and the page indicator are derived from it.
     */
    private int totalCount;
    private BaseRecyclerAdapter adapter;
    private LinearLayout headerLayout;
    private TextView footerView;


    private TextView commentCountView;
    private View inputArea;
    private EditText inputEdit;
    private ImageView sendButton;
    private View loadingView3;

    private View pageIndicator;
    private TextView pageText;
    private RecyclerView recyclerView;
    private SwipyRefreshLayout refreshLayout;
    private BroadcastReceiver loginReceiver;
    /**
     * Time of the last submitted comment; at zero, currentTimeMillis minus zero is far above 3000,
     * so the first submission always passes the interval check.
     */
    private long lastCommentTime = 0L;
    /**
     * Minimum gap between two submissions, checked in submitComment.
     */
    protected final long commentIntervalMs = 3000L;
    /**
     * Set after a comment is posted while on the last page so that the reloaded list scrolls to
     * its last item; every showComments and showLoadError clears it.
     */
    private boolean scrollToEndOnRefresh;
    /**
     * Page rendered by the previous showComments; when the newly rendered page differs from it,
     * the list is scrolled to its end.
     */
    private int lastLoadedPage = 1;
    /**
     * One-based page number sent to the presenter; it is changed by swipe gestures and by the page
     * dialog before each request.
     */
    private int currentPage = 1;
    /**
     * Number of 20-comment pages, recomputed in each showComments; it is zero when there are no
     * comments.
     */
    private int totalPages;



    /**
     * Builds the presenter through createCommentPresenter, which captures groupId and topicId at
     * the moment it runs.
     */
    @Override
    public MvpPresenter createPresenter() {
        return createCommentPresenter();
    }

    /**
     * Presenter callback; its pullToRefresh flag becomes the scroll switch of showComments.
     */
    @Override
    public void setListData(CommentItemsList data, boolean pullToRefresh) {
        showComments(data, pullToRefresh);
    }



    /**
     * Packs the three ids into the argument bundle under the keys that readArguments reads back.
     */
    public static Fragment newInstance(String groupid, String topicid, String poster_rid) {
        CommentsListFragment fragment = new CommentsListFragment();
        Bundle data = new Bundle();
        data.putString("groupid", groupid);
        data.putString("topicid", topicid);
        data.putString("poster_rid", poster_rid);
        fragment.setArguments(data);
        return fragment;
    }



    /**
     * The ids must be read before anything builds a request; the receiver registered here is
     * registered again in onCreateView only after onDestroyView has cleared it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readArguments();
        registerLoginReceiver();
    }

    /**
     * Listens for the app's login and logout actions on the host activity; onDestroyView balances
     * this with unregisterReceiver.
     */
    private void registerLoginReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.pridatra.videoliveplatform.action.LOGIN");
        intentFilter.addAction("com.pridatra.videoliveplatform.action.LOGOUT");
        loginReceiver = new BroadcastReceiver();
        getActivity().registerReceiver(loginReceiver, intentFilter);
    }

    /**
     * Needs the bundle from newInstance; without arguments getArguments returns null and this
     * throws.
     */
    private void readArguments() {
        Bundle data = getArguments();
        groupId = data.getString("groupid");
        topicId = data.getString("topicid");
        posterRid = data.getString("poster_rid");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // rootView survives view destruction, so on reuse it is detached from its old parent,
        // because adding a view that already has a parent throws.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            rootView = inflater.inflate(R.layout.fragment_comment_list, container, false);
            initViews(rootView);
        }
        // The check avoids a second register, which greenrobot EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        if (loginReceiver == null) {
            registerLoginReceiver();
        }
        return rootView;
    }

    /**
     * Requests the current page, then asks the presenter for the user's role in the group with a
     * GroupRequest of the group id, the own rid and "photo"; the answer arrives in showRole.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadComments(true);
        ((CommentListContract.CommentListPresenter) getPresenter()).fetchRole(new GroupRequest(groupId, String.valueOf(accountService.getUserInfo().rid), "photo"));
    }


    /**
     * Wires all views, the adapter and the listeners once per inflated rootView.
     */
    private void initViews(View rootView) {
        initStubViews(rootView);
        refreshLayout = (SwipyRefreshLayout) rootView.findViewById(R.id.swipelayout_albumcommnet);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerview_albumcomment);
        inputArea = rootView.findViewById(R.id.fl_album_comment_input_area);
        inputEdit = (EditText) rootView.findViewById(R.id.et_input_album_comment);
        sendButton = (ImageView) rootView.findViewById(R.id.iv_send_album_cmt);
        pageIndicator = rootView.findViewById(R.id.fl_comment_page);
        pageText = (TextView) rootView.findViewById(R.id.tv_comment_page);
        refreshLayout.setColorSchemeResources(R.color.colorPrimary, R.color.colorPrimaryDark);
        refreshLayout.setOnRefreshListener(this);
        // Only the top pull starts out enabled; showComments switches to both directions while
        // pages remain after the current one.
        refreshLayout.setDirection(SwipyRefreshLayoutDirection.TOP);
        adapter = new TopicCommentAdapter(appContext, R.layout.row_topic_comment);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.addItemDecoration(new SpaceDecoration(getResources().getDimensionPixelSize(R.dimen.topic_list_divider_height_mid), true, false));
        recyclerView.setAdapter(adapter);
        // Both listeners are touch listeners on the RecyclerView; long clicks are turned off so
        // only plain taps open the action sheet.
        recyclerView.addOnItemTouchListener(this.itemClickListener);
        recyclerView.addOnItemTouchListener(this.itemChildClickListener);
        this.itemClickListener.setLongClickEnabled(false);
        // Returns false so that scrolling and the item listeners still receive the touch.
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // touching the list resets a pending reply and hides the keyboard
                if (event.getAction() == MotionEvent.ACTION_DOWN && inputEdit.isEnabled()) {
                    inputEdit.setHint(R.string.campus_topic_comment_input_hint);
                    inputEdit.setTag("");
                    KeyboardUtils.hideKeyboard(getActivity());
                }
                return false;
            }
        });
        // Clickable so the loading overlay takes the touches instead of the content under it while
        // it is visible.
        loadingView3 = rootView.findViewById(R.id.layout_loading);
        loadingView3.setClickable(true);
        errorStub2 = (ViewStub) rootView.findViewById(R.id.layout_error);
        topic404Stub = (ViewStub) rootView.findViewById(R.id.layout_topic_404);
        emptyStub2 = (ViewStub) rootView.findViewById(R.id.layout_comment_empty);
        pageIndicator.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        inputEdit.setOnClickListener(this);
        // A null event comes from an IME action and submits at once; a hardware Enter submits only
        // on ACTION_DOWN, so its key up does not send a second comment.
        inputEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean consumed = false;
                if (event != null) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                        submitComment();
                        consumed = true;
                    }
                } else {
                    submitComment();
                }
                return consumed;
            }
        });
        inputEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Non-empty text marks the send button and field as selected and makes the text
                // bold; clearing the field undoes both.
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
        // At this point userStatus is still "", so only login and mobile state decide until
        // showRole answers.
        updateInputState();
    }


    /**
     * When the account has no mobile number, posts the MSG_MOBILE_NOT_BIND_ERR event with its
     * message for a subscriber to show; the tap itself goes on.
     */
    private void checkMobileBound() {
        if (TextUtils.isEmpty(accountService.getUserInfo().mobile)) {
            EventBus.getDefault().post(new MessageEvent2("MSG_MOBILE_NOT_BIND_ERR", "应国家法规对于账号实名制的要求,绑定手机才能继续发言"));
        }
    }

    /**
     * Logged-in users see the bar; it is disabled for "blacklist", the mobile event is posted when
     * no mobile is bound (leaving enabled state and hint as they were), and otherwise input is
     * enabled with the default hint.
     */
    private void updateInputState() {
        if (accountService.isLoggedIn()) {
            inputArea.setVisibility(View.VISIBLE);
            if (userStatus.equals("blacklist")) {
                inputEdit.setEnabled(false);
                sendButton.setEnabled(false);
                inputEdit.setHint(R.string.host_album_comment_blacklist);
            } else if (TextUtils.isEmpty(accountService.getUserInfo().mobile)) {
                EventBus.getDefault().post(new MessageEvent2("MSG_MOBILE_NOT_BIND_ERR", "应国家法规对于账号实名制的要求,绑定手机才能继续发言"));
            } else {
                inputEdit.setEnabled(true);
                sendButton.setEnabled(true);
                inputEdit.setHint(R.string.campus_topic_comment_input_hint);
            }
        } else if (inputArea.getVisibility() != View.GONE) {
            inputArea.setVisibility(View.GONE);
        }
    }

    /**
     * Trims the text, rejects it when empty, then enforces the interval: with the last post at
     * 10000 ms and now 12500 ms, the gap 2500 is under 3000 and a toast is shown instead.
     */
    private void submitComment() {
        String content = inputEdit.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            ToastUtil.show(getActivity(), R.string.campus_comment_empty);
        } else if ((System.currentTimeMillis() - lastCommentTime < commentIntervalMs)) {
            ToastUtil.show(getActivity(), R.string.campus_comment_too_freq);
        } else {
            String rid = String.valueOf(accountService.getUserInfo().rid);
            String nickname = accountService.getUserInfo().nickName;
            String placeholder = getString(R.string.campus_topic_comment_input_hint);
            CommentAddRequest request;
            // the default hint means a new comment, otherwise a reply to the comment id in the tag
            if (placeholder.equals(inputEdit.getHint())) {
                // Type "1" with an empty reply id for a new comment; the reply branch sends "2"
                // with the comment id stored in the tag by the reply action.
                request = new CommentAddRequest(groupId, topicId, "1", rid, posterRid, "1002", content, "", nickname);
            } else {
                request = new CommentAddRequest(groupId, topicId, "2", rid, posterRid, "1002", content, (String) inputEdit.getTag(), nickname);
            }
            ((CommentListContract.CommentListPresenter) getPresenter()).changeStatus(request);
            // Stamped when the request is handed to the presenter rather than when the server
            // confirms, so a failed post still starts the interval.
            lastCommentTime = System.currentTimeMillis();
        }
    }

    public CommentListContract.CommentListPresenter createCommentPresenter() {
        return new CommentListPresenterImpl(appContext, groupId, topicId);
    }


    /**
     * Plain refresh callback; reloads the current page.
     */
    @Override
    public void onRefresh() {
        loadComments(true);
    }

    /**
     * Renders one response page: page count, swipe directions, header and footer, adapter data,
     * scroll position, overlays and indicator, then records the page as loaded.
     */
    public void showComments(CommentItemsList list, boolean hasCommentItemsList) {
        totalCount = list.getTotalCount();
        topic = list.topicdetail;
        // 20 comments per page
        totalPages = totalCount / 20;
        if (totalCount % 20 > 0) {
            totalPages += 1;
        }
        // Pulling up for the next page is allowed only while pages remain; on page 3 of 3 only the
        // top pull is left.
        if (totalCount > 0 && this.currentPage < this.totalPages) {
            refreshLayout.setDirection(SwipyRefreshLayoutDirection.BOTH);
        } else {
            refreshLayout.setDirection(SwipyRefreshLayoutDirection.TOP);
        }
        // The header with the comment count and the empty-list footer belong only to page 1; the
        // header count guard keeps the header from being added twice.
        if (this.currentPage == 1) {
            if (adapter.getHeaderLayoutCount() <= 0) {
                ensureHeaderView(list);
                adapter.addHeaderView(headerLayout);
            }
            if (commentCountView != null) {
                commentCountView.setText(list.topicdetail.getCommentTotalStr());
            }
            if (list.items.size() <= 0 && adapter.getFooterLayoutCount() <= 0) {
                ensureFooterView();
                adapter.addFooterView(footerView);
            }
        }
        // Leaving page 1 removes the header, so coming back to page 1 finds no header and adds the
        // cached one again.
        if (this.currentPage > 1) {
            adapter.removeAllHeaderView();
        }
        // Any page with items drops the empty-list footer.
        if (list.items.size() > 0) {
            adapter.removeAllFooterView();
        }
        adapter.setNewData(list.items);
        // A page change scrolls to the end, as does a reload after posting on the last page; other
        // refreshes and calls with the flag false scroll to the top.
        if (hasCommentItemsList) {
            if (this.lastLoadedPage != this.currentPage) {
                recyclerView.scrollToPosition(adapter.getItemCount() - 1);
            } else if (scrollToEndOnRefresh) {
                recyclerView.scrollToPosition(adapter.getItemCount() - 1);
            } else {
                recyclerView.scrollToPosition(0);
            }
        } else {
            recyclerView.scrollToPosition(0);
        }
        refreshLayout.setRefreshing(false);
        if (loadingView3.getVisibility() == View.VISIBLE) {
            loadingView3.setVisibility(View.GONE);
        }
        updatePageIndicator();
        // Page 1 never shows the empty view; later pages show it only when they come back with no
        // items.
        if (currentPage == 1) {
            if (emptyView3 != null && emptyView3.getVisibility() != View.GONE) {
                emptyView3.setVisibility(View.GONE);
            }
        } else {
            if (list.items.size() <= 0) {
                if (emptyView3 == null) {
                    emptyView3 = emptyStub2.inflate();
                }
                emptyView3.setVisibility(View.VISIBLE);
            } else {
                if (emptyView3 != null && emptyView3.getVisibility() != View.GONE) {
                    emptyView3.setVisibility(View.GONE);
                }
            }
        }
        // Recorded last so that the next response can tell whether the page changed.
        lastLoadedPage = currentPage;
        scrollToEndOnRefresh = false;
    }

    /**
     * Builds the header once and caches it: a divider strip above the inflated comment header,
     * whose count view is kept in commentCountView.
     */
    private void ensureHeaderView(CommentItemsList list) {
        if (headerLayout == null) {
            headerLayout = new LinearLayout(getActivity());
            headerLayout.setOrientation(LinearLayout.VERTICAL);
            View marginView = new View(getActivity());
            // -1 is ViewGroup.LayoutParams.MATCH_PARENT, so the strip spans the full width.
            android.view.ViewGroup.LayoutParams marginViewParams = new android.view.ViewGroup.LayoutParams(-1, getResources().getDimensionPixelSize(R.dimen.topic_list_divider_height));
            marginView.setLayoutParams(marginViewParams);
            marginView.setBackgroundResource(R.color.bg_campus_divider);
            headerLayout.addView(marginView);
            LayoutInflater.from(getActivity()).inflate(R.layout.campus_layout_topic_detail_comment_header, headerLayout, true);
            commentCountView = (TextView) headerLayout.findViewById(R.id.tv_topic_cmt_num);
        }
    }

    /**
     * Builds the empty-list footer text once and caches it for reuse on later empty loads.
     */
    private void ensureFooterView() {
        if (footerView == null) {
            footerView = new TextView(getActivity());
            footerView.setBackgroundResource(R.color.white);
            footerView.setText(R.string.campus_topic_comment_empty_footer);
            footerView.setTextColor(getResources().getColor(R.color.campus_topic_detail_header_footer_text_color));
            footerView.setGravity(Gravity.CENTER);
            android.view.ViewGroup.LayoutParams footerTextParams = new android.view.ViewGroup.LayoutParams(-1, getResources().getDimensionPixelSize(R.dimen.topic_detail_empty_footer_height));
            footerView.setLayoutParams(footerTextParams);
        }
    }


    /**
     * Offers only the actions allowed for this comment and user; reply, delete and report are each
     * checked separately.
     */
    private void showCommentActions(final Comment comment) {
        List<BottomSheetDialog.ActionItem> actionItems = new ArrayList<>();
        if (canReply(comment)) {
            actionItems.add(new BottomSheetDialog.ActionItem(R.string.campus_comment_action_reply, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
					if (TextUtils.isEmpty(accountService.getUserInfo().mobile)) {
						EventBus.getDefault().post(new MessageEvent2("MSG_MOBILE_NOT_BIND_ERR", "应国家法规对于账号实名制的要求,绑定手机才能继续发言"));
					}else{
						// The changed hint tells submitComment that this is a reply, and the tag
						// carries the target comment id.
						inputEdit.setHint(getString(R.string.campus_comment_reply_xx, comment.nick));
						inputEdit.setTag(comment.commentid);
						// Focus and keyboard are posted to the main handler, so they run on a
						// later pass of the main loop rather than inside the click callback.
						SpeedDotReporter.getMainHandler().post(new Runnable() {
							@Override
							public void run() {
								inputEdit.requestFocus();
								KeyboardUtils.showKeyboard(getActivity());
							}
						});
					}
                }
            }));
        }
        if (canDelete(comment)) {
            actionItems.add(new BottomSheetDialog.ActionItem(R.string.campus_comment_action_del, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDeleteDialog(getActivity(), groupId, topicId, comment.commentid, (CommentListContract.CommentListPresenter) getPresenter());
                }
            }));
        }
        if (canReport(comment)) {
            actionItems.add(new BottomSheetDialog.ActionItem(R.string.campus_comment_action_report, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The report dialog opens only when launchLoginIfNeeded returns false.
                    if (!WebLoginActivity.launchLoginIfNeeded(accountService, getActivity(), false)) {
                        showReportDialog(getActivity(), groupId, topicId, comment.commentid, (CommentListContract.CommentListPresenter) getPresenter());
                    }
                }
            }));
        }
        BottomSheetDialog.show(getActivity(), actionItems);
    }

    /**
     * Reporting is offered only when the user is neither the comment's author nor the topic
     * poster.
     */
    private boolean canReport(Comment comment) {
        return !String.valueOf(accountService.getUserInfo().rid).equals(comment.rid) && !String.valueOf(accountService.getUserInfo().rid).equals(posterRid);
    }

    /**
     * Depends only on login and blacklist state, not on the comment.
     */
    private boolean canReply(Comment comment) {
        return !userStatus.equals("blacklist") && accountService.isLoggedIn();
    }

    /**
     * Deleting is offered to the comment's author and to the topic poster.
     */
    private boolean canDelete(Comment comment) {
        return String.valueOf(accountService.getUserInfo().rid).equals(comment.rid) || String.valueOf(accountService.getUserInfo().rid).equals(posterRid);
    }


    /**
     * Acts only when the dialog is dismissed through button_continue; any other dismissal sends
     * nothing, and the outcome comes back in showDeleteResult.
     */
    public static void showDeleteDialog(final Activity act, final String groupId, final String topicId, final String commentId, final CommentListContract.CommentListPresenter presenter) {
        Resources res = act.getResources();
        final AlertDialog dlg = new AlertDialog(act, res.getString(R.string.dialog_campus_comment_del_title), res.getString(R.string.dialog_campus_comment_del_btn_yes), res.getString(R.string.dialog_campus_comment_del_btn_no), AlertDialog.DEFAULT_BTN.DEFAULT_YES);
        dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (dlg.getClickedButtonId() == R.id.button_continue) {
                    CommentRequest editCampusRequest = new CommentRequest(groupId, topicId, commentId, "1002");
                    presenter.deleteComment(editCampusRequest);
                }
            }
        });
        dlg.show();
    }

    /**
     * Same confirm-on-dismiss pattern as the delete dialog, but it calls editTopic, whose outcome
     * comes back in showEditResult.
     */
    private static void showReportDialog(final Activity act, final String groupId, final String topicId, final String commentId, final CommentListContract.CommentListPresenter presenter) {
        Resources res = act.getResources();
        final AlertDialog dlg = new AlertDialog(act, res.getString(R.string.dialog_campus_report_title), res.getString(R.string.dialog_campus_report_btn_yes), res.getString(R.string.dialog_campus_report_btn_no), AlertDialog.DEFAULT_BTN.DEFAULT_YES);
        dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (dlg.getClickedButtonId() == R.id.button_continue) {
                    CommentRequest editCampusRequest = new CommentRequest(groupId, topicId, commentId, "1002");
                    presenter.editTopic(editCampusRequest);
                }
            }
        });
        dlg.show();
    }

    /**
     * Shows "current/total", for example "2/3"; with no comments the indicator becomes INVISIBLE,
     * which keeps its layout space.
     */
    private void updatePageIndicator() {
        if (totalCount > 0) {
            pageIndicator.setVisibility(View.VISIBLE);
            pageText.setText(currentPage + "/" + totalPages);
        } else {
            pageIndicator.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The top pull goes to the previous page, clamped at 1, so pulling on page 1 reloads page 1;
     * the bottom pull asks loadMore for the next page.
     */
    @Override
    public void onRefresh(SwipyRefreshLayoutDirection direction) {
        if (direction == SwipyRefreshLayoutDirection.TOP) {
            currentPage--;
            if (currentPage < 1) {
                currentPage = 1;
            }
            ((CommentListContract.CommentListPresenter) getPresenter()).refresh(this.currentPage);
        } else if (direction == SwipyRefreshLayoutDirection.BOTTOM) {
            currentPage++;
            ((CommentListContract.CommentListPresenter) getPresenter()).loadMore(currentPage);
        }
    }

    /**
     * The page indicator opens the page picker with the current and total pages; tapping the field
     * only checks the mobile number; sending checks it before submitting.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fl_comment_page:
                TopicCommentPageDialog.show(getActivity(), currentPage, this.totalPages, this);
                break;
            case R.id.et_input_album_comment:
                checkMobileBound();
                break;
            case R.id.iv_send_album_cmt:
                if (TextUtils.isEmpty(accountService.getUserInfo().mobile)) {
                    EventBus.getDefault().post(new MessageEvent2("MSG_MOBILE_NOT_BIND_ERR", "应国家法规对于账号实名制的要求,绑定手机才能继续发言"));
                } else {
                    submitComment();
                }
                break;
            default:
                break;
        }
    }

    /**
     * lastLoadedPage is set to the chosen page so the jump does not count as a page change in
     * showComments and does not force a scroll to the end.
     */
    @Override
    public void onPageSelected(View view, int page) {
        currentPage = page;
        this.lastLoadedPage = currentPage;
        loadComments(true);
    }

    /**
     * On success the input and reply target are reset; on the last page the list reloads and
     * scrolls to its end, and otherwise only the header count is raised locally.
     */
    @Override
    public void showStatusResult(boolean success, int errno, String errormsg) {
        if (success) {
            updateCommentCount(true);
            inputEdit.setText(null);
            inputEdit.setHint(R.string.campus_topic_comment_input_hint);
            inputEdit.setTag("");
            ToastUtil.show(getActivity(), R.string.campus_comment_add_success);
            // With no comments, totalPages is 0 and currentPage 1 is at least 0, so the list
            // reloads as well.
            if (currentPage >= totalPages) {
                loadComments(true);
                scrollToEndOnRefresh = true;
            } else if (commentCountView != null) {
                topic.comment_total++;
                topic.updateCommentTotalStr();
                commentCountView.setText(topic.getCommentTotalStr());
            }
        } else if (errno != 210) {
            if (TextUtils.isEmpty(errormsg)) {
                ToastUtil.show(getActivity(), R.string.campus_comment_add_failed);
            } else {
                ToastUtil.show(getActivity(), errormsg);
            }
        }
        KeyboardUtils.hideKeyboard(getActivity());
    }

    /**
     * Moves totalCount by one, reports topicid and total_comment as the activity result and posts
     * a TopicUpdate; totalPages waits for the next showComments.
     */
    private void updateCommentCount(boolean isAdd) {
        if (isAdd) {
            totalCount++;
        } else {
            totalCount--;
        }
        Intent data = new Intent();
        data.putExtra("topicid", topicId);
        data.putExtra("total_comment", totalCount);
        getActivity().setResult(Activity.RESULT_OK, data);
        EventBus.getDefault().post(new TopicUpdate(topicId, totalCount, false));
    }


    /**
     * A successful delete reloads the current page so the list and the counts match the server.
     */
    @Override
    public void showDeleteResult(boolean success, int errno, String errormsg) {
        if (success) {
            updateCommentCount(false);
            loadComments(true);
            ToastUtil.show(getActivity(), R.string.delete_success);
        } else {
            if (!TextUtils.isEmpty(errormsg)) {
                ToastUtil.show(getActivity(), errormsg);
            } else {
                ToastUtil.show(getActivity(), R.string.fail_for_network_error);
            }
        }
    }

    /**
     * Outcome of a report; only a toast follows, and the list is left as it is.
     */
    @Override
    public void showEditResult(boolean success, int errno, String errormsg) {
        if (success) {
            ToastUtil.show(getActivity(), R.string.report_success);
        } else {
            if (!TextUtils.isEmpty(errormsg)) {
                ToastUtil.show(getActivity(), errormsg);
            } else {
                ToastUtil.show(getActivity(), R.string.fail_for_network_error);
            }

        }
    }

    /**
     * Stores the role without null, so the equals calls on userStatus cannot throw, then applies
     * it to the input bar.
     */
    @Override
    public void showRole(String userStatus, int errno, String errormsg) {
        if (!TextUtils.isEmpty(userStatus)) {
            this.userStatus = userStatus;
        } else {
            this.userStatus = "";
        }
        updateInputState();
    }


    /**
     * Taps on a row's avatar or name open the user info dialog for other users, while the user's
     * own comment only gets a toast; other child views are ignored.
     */
    private ItemChildClickListener itemChildClickListener = new ItemChildClickListener() {
        @Override
        public void onItemChildClick(BaseRecyclerAdapter adapter, View view, int position) {
            final int id = view.getId();
            final Comment comment = (Comment) CommentsListFragment.this.adapter.getItem(position);
            if (id == R.id.iv_cmt_avatar || id == R.id.tv_cmt_name) {
                if (String.valueOf(accountService.getUserInfo().rid).equals(comment.rid)) {
                    ToastUtil.show(getActivity(), R.string.user_self_tips);
                    return;
                } else {
                    UserInfoDialog.createCommentDialog(appContext, view, getActivity(), comment.rid, groupId, topicId, comment.commentid, "1002");
                    return;
                }
            }
        }
    };

    /**
     * A tap on a row opens the action sheet for that comment.
     */
    private ItemClickListener itemClickListener = new ItemClickListener() {
        @Override
        public void onItemClick(BaseRecyclerAdapter adapter, View view, int position) {
            Comment comment = (Comment) CommentsListFragment.this.adapter.getItem(position);
            CommentsListFragment.this.showCommentActions(comment);
        }
    };


    /**
     * Left empty; the loading overlay is hidden in showComments and showLoadError instead.
     */
    @Override
    public void showLoading(boolean pullToRefresh) {

    }

    @Override
    public void showContent() {

    }

    /**
     * Stops the spinner, shows the base error view, hides the overlay and redraws the indicator
     * from the previous counts.
     */
    @Override
    public void showLoadError(Throwable cause, boolean pullToRefresh) {
        refreshLayout.setRefreshing(false);
        showError();
        if (loadingView3.getVisibility() == View.VISIBLE) {
            loadingView3.setVisibility(View.GONE);
        }
        updatePageIndicator();
        scrollToEndOnRefresh = false;
    }


    /**
     * Always asks the presenter to refresh currentPage.
     */
    public void loadComments(boolean hasCommentItemsList) {
        ((CommentListContract.CommentListPresenter) getPresenter()).refresh(this.currentPage);
    }

    /**
     * greenrobot EventBus delivers to onEventMainThread on the main thread; an UPDATE_USERINFO
     * event rechecks login and mobile state for the input bar.
     */
    public void onEventMainThread(MessageEvent2 event) {
        if ("UPDATE_USERINFO".equals(event.getType())) {
            updateInputState();
        }
    }


    /**
     * Unregisters from EventBus and the activity; clearing loginReceiver lets onCreateView
     * register again when the view is rebuilt.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (loginReceiver != null) {
            getActivity().unregisterReceiver(loginReceiver);
            loginReceiver = null;
        }
    }

    /**
     * Inner, non-static receiver that can reach the fragment; its name hides
     * android.content.BroadcastReceiver inside this class.
     */
    public class BroadcastReceiver extends android.content.BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // After a login or logout the page is reloaded and the input bar is recomputed for the
            // new account.
            if ("com.pridatra.videoliveplatform.action.LOGIN".equals(action) || "com.pridatra.videoliveplatform.action.LOGOUT".equals(action)) {
                loadComments(true);
                updateInputState();
            }
        }
    }

}
