/*
 * Shows one host's dynamic topic above a pager with a comment tab and a like tab, and lets the
 * signed-in user comment, reply, delete or report comments, and delete or report the topic.
 * onCreate reads the group and topic ids, builds the views and asks the presenter to refresh. The
 * presenter answers through setListData, which picks a topic layout by item type and then makes
 * both pager fragments load their first page. Sends, deletes and reports go through the presenter;
 * its result callbacks update the fragments, the counts in the shared topic field and the tab
 * labels, and post EventBus events. Login and logout broadcasts reload the detail.
 */
package com.pridatra.videoliveplatform.timeline.view.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.activity.BaseStatusBarMvpActivity;
import com.pridatra.videoliveplatform.group.contract.ListContract;
import com.pridatra.videoliveplatform.group.data.http.request.CommentAddRequest;
import com.pridatra.videoliveplatform.group.data.http.request.CommentRequest;
import com.pridatra.videoliveplatform.group.data.http.request.TopicRequest;
import com.pridatra.videoliveplatform.group.data.model.Comment;
import com.pridatra.videoliveplatform.group.data.model.CommentItemsList;
import com.pridatra.videoliveplatform.group.data.model.Topic;
import com.pridatra.videoliveplatform.group.data.model.UpdateTopicItemEvent;
import com.pridatra.videoliveplatform.group.view.widget.BottomSheetDialog;
import com.pridatra.videoliveplatform.room.view.extend.hostInfo.HostInfoLayout;
import com.pridatra.videoliveplatform.timeline.contract.CommentContract;
import com.pridatra.videoliveplatform.timeline.presenter.CommentPresenterImpl;
import com.pridatra.videoliveplatform.timeline.presenter.TopicOpPresenter;
import com.pridatra.videoliveplatform.timeline.data.model.RefreshHostDynamicEvent;
import com.pridatra.videoliveplatform.timeline.view.fragment.HostDynamicCommentsFragment;
import com.pridatra.videoliveplatform.timeline.view.fragment.HostDynamicLikesFragment;
import com.pridatra.videoliveplatform.timeline.view.layout.topic.HostDynamicRowTopicCommonLayout;
import com.pridatra.videoliveplatform.timeline.view.layout.topic.HostDynamicRowTopicSingleImageLayout;
import com.pridatra.videoliveplatform.timeline.view.layout.topic.HostDynamicRowTopicTextOnlyLayout;
import com.pridatra.videoliveplatform.timeline.view.layout.topic.HostDynamicRowTopicThreeColumnImageLayout;
import com.pridatra.videoliveplatform.timeline.view.layout.topic.HostDynamicRowTopicTwoColumnImageLayout;
import com.pridatra.videoliveplatform.timeline.view.layout.topic.HostDynamicRowTopicVideoLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import tv.panda.account.activity.WebLoginActivity;
import tv.panda.core.mvp.model.ListModel2;
import tv.panda.core.mvp.presenter.MvpPresenter;
import tv.panda.uikit.SpeedDotReporter;
import tv.panda.uikit.dialog.AlertDialog;
import com.pridatra.videoliveplatform.view.FixedViewPager;
import tv.panda.uikit.views.smarttab.SmartTabLayout;
import tv.panda.utils.KeyboardUtils;
import tv.panda.utils.ToastUtil;
import tv.panda.videoliveplatform.event.MessageEvent2;
import tv.panda.videoliveplatform.model.UserInfo2;

/**
 * Acts as the view for the comment presenter, the list callback that delivers topic detail, the
 * pull-to-refresh listener and the click handler for the more button, input box and send button.
 */
public class HostDynamicDetailActivity extends BaseStatusBarMvpActivity implements View.OnClickListener, ListContract.ListRequestCallback, CommentContract.CommentView,
        OnRefreshListener {

    public LinearLayout detailLayout;
    public SmartRefreshLayout refreshLayout;
    // minimum time between two sent comments
    protected final long commentIntervalMs = 3000;
    /**
     * Null until a detail load whose item type is 1 to 5; each such load replaces it with a new
     * layout.
     */
    HostDynamicRowTopicCommonLayout topicLayout;
    private SmartTabLayout tabLayout;
    private ViewStub errorStub;
    private ViewStub notFoundStub;
    private ViewStub commentEmptyStub;
    private FixedViewPager viewPager;
    private HostDynamicCommentsFragment commentsFragment;
    private HostDynamicLikesFragment likesFragment;
    private View moreButton;
    private View loadingView;
    private View errorView;
    private View notFoundView;
    private View commentInputArea;
    private EditText inputEditText;
    private ImageView sendButton;
    /**
     * Registered in onCreate; onDestroy unregisters it and sets it back to null.
     */
    private BroadcastReceiver accountReceiver;
    /**
     * Index 0 is the comment tab and index 1 the like tab; the array length is also the pager's
     * page count.
     */
    public int[] tabTitleIds = new int[]{R.string.album_comment_num_desc, R.string.timeline_like};
    /**
     * Starting at 0 means the first send always passes the 3000 ms check, because the current time
     * minus 0 is far above 3000.
     */
    private long lastCommentTime = 0;
    /**
     * Replaced by readIntentExtras; getStringExtra gives null when the extra is absent.
     */
    private String groupId = "";
    private String topicId = "";
    /**
     * Starts as an empty Topic so count updates before the first load still have an object;
     * showTopicDetail replaces it with the loaded topicdetail.
     */
    private Topic topic = new Topic();
    /**
     * The comment whose delete request is in flight; set by the delete dialog and cleared by
     * onLikeResult(boolean, int, String). Only one is tracked, so a second delete before the first
     * answer replaces it.
     */
    Comment pendingComment;

    @NonNull
    @Override
    public MvpPresenter createPresenter() {
        // createDetailPresenter passes groupId and topicId to CommentPresenterImpl, so they must
        // already hold the intent values.
        return createDetailPresenter();
    }

    @Override
    public void setListData(CommentItemsList listModel, boolean refresh) {
        // Every detail response, from the first load, pull-to-refresh, the error retry or a login
        // change, comes through here.
        showTopicDetail(listModel, refresh);
    }

    @Override
    protected boolean shouldSetStatusBarColor() {
        // Returns false; onCreate sets the status bar color itself with setStatusBarColor.
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setSwipeBackEnabled(true);
        // Runs before super.onCreate so groupId and topicId hold the intent values before the base
        // class's onCreate runs.
        readIntentExtras();
        super.onCreate(savedInstanceState);
        setStatusBarColor(R.color.blue1);
        setContentView(R.layout.activity_host_topic_detail);
        // Must follow setContentView, because initStatusBar looks up every view by id.
        initStatusBar();
        registerLoginReceiver();
        // Runs last, since showTopicDetail and showLoadError use views found in initStatusBar.
        loadTopicDetail(true);
    }

    private void registerLoginReceiver() {
        // onReceive reloads the detail for either action, so showTopicDetail shows or hides the
        // input area to match the new login state.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.pridatra.videoliveplatform.action.LOGIN");
        filter.addAction("com.pridatra.videoliveplatform.action.LOGOUT");
        accountReceiver = new BroadcastReceiver();
        registerReceiver(accountReceiver, filter);
    }

    /**
     * Besides the toolbar icon it finds all views, installs the pager adapter and sets up the
     * input listeners and lazy stubs.
     */
    public void initStatusBar() {
        setToolbarNavigationIcon(R.drawable.toolbar_back_icon_white);
        moreButton = findViewById(R.id.iv_more);
        moreButton.setOnClickListener(this);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.swipe_layout);
        refreshLayout.setOnRefreshListener(this);
        tabLayout = (SmartTabLayout) findViewById(R.id.smart_tabs);
        viewPager = (FixedViewPager) findViewById(R.id.detail_viewpager);
        detailLayout = (LinearLayout) findViewById(R.id.dynamic_detail_layout);
        CommentLikePagerAdapter adapter = new CommentLikePagerAdapter(getSupportFragmentManager(), this);
        viewPager.setAdapter(adapter);
        // The adapter is set on the pager first so the tab strip can build its tabs from the
        // adapter's page titles.
        tabLayout.setViewPager(viewPager);
        sendButton = (ImageView) findViewById(R.id.iv_send_cmt);
        sendButton.setOnClickListener(this);
        inputEditText = (EditText) findViewById(R.id.et_input);
        inputEditText.setOnClickListener(this);
        inputEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // With a key event, only ENTER key-down sends and returns true, so the matching
                // key-up does not send again. With no event, as for an IME action button, it sends
                // but returns false, leaving the default action handling in place.
                boolean handled = false;
                if (event != null) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                        sendComment();
                        handled = true;
                    }
                } else {
                    sendComment();
                }
                return handled;
            }
        });
        inputEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Non-empty text selects the send button and the box and makes the text bold;
                // clearing the text undoes all three.
                if (!TextUtils.isEmpty(s)) {
                    sendButton.setSelected(true);
                    inputEditText.setTypeface(Typeface.DEFAULT_BOLD);
                    inputEditText.setSelected(true);
                } else {
                    sendButton.setSelected(false);
                    inputEditText.setSelected(false);
                    inputEditText.setTypeface(Typeface.DEFAULT);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        commentInputArea = findViewById(R.id.fl_comment_input_area);
        loadingView = findViewById(R.id.layout_loading);
        // A clickable view consumes taps, so touches on the loading overlay do not reach the views
        // under it.
        loadingView.setClickable(true);
        // Stubs are inflated only when an error or not-found state first appears.
        errorStub = (ViewStub) findViewById(R.id.layout_error);
        notFoundStub = (ViewStub) findViewById(R.id.layout_topic_404);
        commentEmptyStub = (ViewStub) findViewById(R.id.layout_comment_empty);
    }

    /**
     * Tab 0's custom_text view gets the comment title, a space and the topic's cached comment
     * total string.
     */
    public void updateCommentCountText() {
        ((TextView) (tabLayout.getTabAt(0)).findViewById(R.id.custom_text))
                .setText(getString(tabTitleIds[0]) + " " + topic.getCommentTotalStr());
    }

    /**
     * Tab 1 gets the like title, a space and the topic's cached like total string.
     */
    public void updateLikeCountText() {
        ((TextView) (tabLayout.getTabAt(1)).findViewById(R.id.custom_text))
                .setText(getString(tabTitleIds[1]) + " " + topic.getLikeTotalStr());
    }

    public void setCommentTotal(int total) {
        topic.comment_total = total;
        // The cached string must be rebuilt before updateCommentCountText, which reads it rather
        // than comment_total.
        topic.updateCommentTotalStr();
        updateCommentCountText();
    }

    public void setLikeTotal(int total) {
        topic.like_total = total;
        topic.updateLikeTotalStr();
        updateLikeCountText();
        // Also rebinds the topic body and footer so any like count they show matches the tab.
        if (topicLayout != null) {
            topicLayout.bindTopic(topic, this);
            topicLayout.bindFooter(topic, this);
        }
    }

    public void updateInputAreaVisibility() {
        // Logged in shows and enables the input and resets the hint to topic mode; logged out
        // disables the box and hides the whole area, skipping setVisibility if it is already GONE.
        if (pandaApp.getAccountService().isLogin()) {
            commentInputArea.setVisibility(View.VISIBLE);
            inputEditText.setEnabled(true);
            sendButton.setEnabled(true);
            inputEditText.setHint(R.string.campus_topic_comment_input_hint);
        } else {
            inputEditText.setEnabled(false);
            if (commentInputArea.getVisibility() != View.GONE) {
                commentInputArea.setVisibility(View.GONE);
            }
        }
    }

    public void resetCommentInput() {
        // Returns to topic-comment mode: the default hint makes sendComment choose type "1", and
        // the cleared tag drops any parent comment id. Nothing happens while the box is disabled,
        // as when logged out.
        if (inputEditText != null && inputEditText.isEnabled()) {
            inputEditText.setHint(R.string.campus_topic_comment_input_hint);
            inputEditText.setTag("");
            KeyboardUtils.hideKeyboard(this);
        }
    }

    private void showTopicMenu(final Topic topic) {
        List<BottomSheetDialog.ActionItem> actionList = new ArrayList<>();
        // Delete is offered only when the user's rid, as a string, equals the topic's groupid;
        // report is always offered.
        if (String.valueOf(accountService.getUserInfo().rid).equals(topic.groupid)) {
            actionList.add(new BottomSheetDialog.ActionItem(R.string.campus_topic_action_del, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HostInfoLayout.deleteTopic(HostDynamicDetailActivity.this, String.valueOf(accountService.getUserInfo().rid), topic.groupid, topic.topicid, (TopicOpPresenter) getPresenter());
                }
            }));
        }
        actionList.add(new BottomSheetDialog.ActionItem(R.string.campus_topic_action_report, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When launchLoginIfNeeded returns true the report step is skipped.
                if (!WebLoginActivity.launchLoginIfNeeded(accountService, HostDynamicDetailActivity.this, false)) {
                    HostInfoLayout.reportTopic(HostDynamicDetailActivity.this, String.valueOf(accountService.getUserInfo().rid), topic.groupid, topic.topicid, (TopicOpPresenter) getPresenter());
                }
            }
        }));
        BottomSheetDialog.show(this, actionList);
    }

    public void showCommentMenu(final Comment comment) {
        final List<BottomSheetDialog.ActionItem> actionList = new ArrayList<>();
        // Reply and report are offered only for other users' comments; delete depends on
        // isOwnComment, so a comment by someone else on the user's own topic gets all three.
        if (!String.valueOf(accountService.getUserInfo().rid).equals(comment.rid)) {
            actionList.add(new BottomSheetDialog.ActionItem(R.string.campus_comment_action_reply, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!WebLoginActivity.launchLoginIfNeeded(accountService, HostDynamicDetailActivity.this, false)) {
                        // Without a bound mobile number a MSG_MOBILE_NOT_BIND_ERR event is posted
                        // instead of entering reply mode.
                        if (TextUtils.isEmpty(accountService.getUserInfo().mobile)) {
                            EventBus.getDefault().post(new MessageEvent2("MSG_MOBILE_NOT_BIND_ERR", "绑定手机才能继续发言"));
                        } else {
                            // Reply mode: the changed hint makes sendComment choose type "2", the
                            // plain tag carries the parent comment id and the tag keyed by
                            // et_input keeps the quoted text that onCommentResult shows.
                            inputEditText.setHint(getString(R.string.campus_comment_reply_xx, comment.nick));
                            inputEditText.setTag(comment.commentid);
                            inputEditText.setTag(R.id.et_input, comment.content);
                            // Focus and keyboard are posted so they run on a later main-thread
                            // pass, after this click returns.
                            SpeedDotReporter.getMainHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    inputEditText.requestFocus();
                                    KeyboardUtils.showKeyboard(HostDynamicDetailActivity.this);
                                }
                            });
                        }
                    }
                }
            }));
            actionList.add(new BottomSheetDialog.ActionItem(R.string.campus_comment_action_report, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!WebLoginActivity.launchLoginIfNeeded(accountService, HostDynamicDetailActivity.this, false)) {
                        showReportCommentDialog(HostDynamicDetailActivity.this,
                                groupId,
                                topicId,
                                comment.commentid,
                                (CommentContract.CommentPresenter) getPresenter());
                    }
                }
            }));
        }
        if (isOwnComment(comment)) {
            actionList.add(new BottomSheetDialog.ActionItem(R.string.campus_comment_action_del, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(comment.commentid)) {
                        showDeleteCommentDialog(HostDynamicDetailActivity.this,
                                groupId,
                                topicId,
                                comment,
                                (CommentContract.CommentPresenter) getPresenter());
                    }
                }
            }));
        }
        // The sheet title is the nick followed directly by the content, with nothing between them.
        BottomSheetDialog.showWithTitle(this, actionList, comment.nick + "" + comment.content, true);
    }

    /**
     * Confirming builds a CommentRequest and calls likeComment; onLikeResult(boolean, int, String)
     * treats its answer as this deletion and removes pendingComment.
     */
    public void showDeleteCommentDialog(Activity act, final String groupId, final String topicId, final Comment comment, final CommentContract.CommentPresenter presenter) {
        Resources resources = act.getResources();
        final AlertDialog dlg = new AlertDialog(act,
                resources.getString(R.string.dialog_campus_comment_del_title),
                resources.getString(R.string.dialog_campus_comment_del_btn_yes),
                resources.getString(R.string.dialog_campus_comment_del_btn_no),
                AlertDialog.DEFAULT_BTN.DEFAULT_YES);
        dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // The dismiss listener runs for every close, including back and outside taps, so
                // only a click on button_continue sends the request.
                if (dlg.getClickedButtonId() == R.id.button_continue) {
                    CommentRequest req = new CommentRequest(groupId, topicId, comment.commentid, "1004");
                    // Stored before the call so the result callback can find the comment to
                    // remove.
                    pendingComment = comment;
                    presenter.likeComment(req);
                }
            }
        });
        dlg.show();
    }

    /**
     * Confirming calls unlikeComment with the comment's ids; onUnlikeResult shows the report
     * success toast.
     */
    private static void showReportCommentDialog(Activity act, final String groupId, final String topicId, final String commentId, final CommentContract.CommentPresenter presenter) {
        Resources resources = act.getResources();
        final AlertDialog dlg = new AlertDialog(act,
                resources.getString(R.string.dialog_campus_report_title),
                resources.getString(R.string.dialog_campus_report_btn_yes),
                resources.getString(R.string.dialog_campus_report_btn_no),
                AlertDialog.DEFAULT_BTN.DEFAULT_YES);
        dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (dlg.getClickedButtonId() == R.id.button_continue) {
                    CommentRequest req = new CommentRequest(groupId, topicId, commentId, "1004");
                    presenter.unlikeComment(req);
                }
            }
        });
        dlg.show();
    }

    private boolean isOwnComment(Comment comment) {
        UserInfo2 userInfo = accountService.getUserInfo();
        // True when the user's rid string equals either the comment's groupid or its rid; a rid of
        // 42 is compared as "42".
        return String.valueOf(userInfo.rid).equals(comment.groupid) ||
                String.valueOf(userInfo.rid).equals(comment.rid);
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        groupId = intent.getStringExtra("group_id");
        topicId = intent.getStringExtra("topic_id");
    }

    /**
     * Builds its own TopicRequest from the activity ids and the topic's groupid and passes it to
     * applyOp, then adds the current user to the likes list. setLikeTotal rebinds the tab and the
     * topic layout with the topic's like_total.
     */
    @Override
    public void like(TopicRequest req) {
        if (topic != null) {
            TopicRequest req0 = new TopicRequest(groupId, topicId, topic.groupid, "triton");
            ((CommentContract.CommentPresenter) getPresenter()).applyOp(req0);
            if (likesFragment != null) {
                UserInfo2 mUserInfo = accountService.getUserInfo();
                Topic.UserInfo userInfo = new Topic.UserInfo();
                userInfo.rid = String.valueOf(mUserInfo.rid);
                userInfo.avatar = mUserInfo.avatar;
                userInfo.nickName = mUserInfo.nickName;
                userInfo.level = mUserInfo.level;
                likesFragment.addLiker(userInfo);
            }
            setLikeTotal(topic.like_total);
        }
    }

    /**
     * Mirrors like with applyAltOp, removing the current user from the likes list.
     */
    @Override
    public void unlike(TopicRequest req) {
        if (topic != null) {
            TopicRequest req0 = new TopicRequest(groupId, topicId, topic.groupid, "triton");
            ((CommentContract.CommentPresenter) getPresenter()).applyAltOp(req0);
            if (likesFragment != null) {
                UserInfo2 mUserInfo = accountService.getUserInfo();
                Topic.UserInfo userInfo = new Topic.UserInfo();
                userInfo.rid = String.valueOf(mUserInfo.rid);
                userInfo.avatar = mUserInfo.avatar;
                userInfo.nickName = mUserInfo.nickName;
                userInfo.level = mUserInfo.level;
                likesFragment.removeLiker(userInfo);
            }
            setLikeTotal(topic.like_total);
        }

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.iv_more:
                if (topic != null) {
                    showTopicMenu(topic);
                }
                break;
            // Tapping the box only posts the mobile-not-bound event; it does not stop typing.
            case R.id.et_input:
                if (TextUtils.isEmpty(accountService.getUserInfo().mobile)) {
                    EventBus.getDefault().post(new MessageEvent2("MSG_MOBILE_NOT_BIND_ERR", "绑定手机才能继续发言"));
                }
                break;
            case R.id.iv_send_cmt:
                // The send button checks for a bound mobile number first; the keyboard action path
                // calls sendComment directly.
                if (TextUtils.isEmpty(accountService.getUserInfo().mobile)) {
                    EventBus.getDefault().post(new MessageEvent2("MSG_MOBILE_NOT_BIND_ERR", "绑定手机才能继续发言"));
                } else {
                    sendComment();
                }
                break;
        }
    }

    private void sendComment() {
        // Text is trimmed first, so whitespace-only input counts as empty.
        String content = inputEditText.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            ToastUtil.show(getApplicationContext(), R.string.campus_comment_empty);
        } else if (System.currentTimeMillis() - lastCommentTime < commentIntervalMs) {
            ToastUtil.show(getApplicationContext(), R.string.campus_comment_too_freq);
        } else {
            String rid = String.valueOf(accountService.getUserInfo().rid);
            String nickName = accountService.getUserInfo().nickName;
            String hint = getString(R.string.campus_topic_comment_input_hint);
            CommentAddRequest req;
            // type "1" comments on the topic, type "2" replies to the comment stored in the input's tag
            if (hint.equals(inputEditText.getHint())) {
                req = new CommentAddRequest(groupId, topicId, "1", rid, topic.groupid, "1004", content, "", nickName);
            } else {
                req = new CommentAddRequest(groupId, topicId, "2", rid, topic.groupid, "1004", content, (String) inputEditText.getTag(), nickName);
            }
            ((CommentContract.CommentPresenter) getPresenter()).sendComment(req);
            // Set when the request goes out, not when it succeeds, so a failed send still starts
            // the 3000 ms wait.
            lastCommentTime = System.currentTimeMillis();
            KeyboardUtils.hideKeyboard(this);
        }
    }

    @NonNull
    public CommentContract.CommentPresenter createDetailPresenter() {
        return new CommentPresenterImpl(pandaApp, groupId, topicId);
    }

    public void showTopicDetail(CommentItemsList data, boolean isRefresh) {
        // Ends the pull-to-refresh animation and hides the first-load overlay on every response,
        // found or not.
        refreshLayout.finishRefresh();
        moreButton.setVisibility(View.VISIBLE);
        if (loadingView.getVisibility() == View.VISIBLE) {
            loadingView.setVisibility(View.GONE);
        }
        // A topic counts as found only when topicdetail exists and has a non-empty groupid;
        // anything else shows the not-found view.
        if (data != null && data.topicdetail != null && !TextUtils.isEmpty(data.topicdetail.groupid)) {
            this.topic = data.topicdetail;
            // Types 1 to 5 pick text-only, one-image, two-column, three-column and video layouts.
            // Any other type keeps topicLayout as it was: null on the first load, so nothing is
            // added, or the earlier layout on a reload.
            switch (data.topicdetail.getItemType()) {
                case 1:
                    topicLayout = new HostDynamicRowTopicTextOnlyLayout(this);
                    break;
                case 2:
                    topicLayout = new HostDynamicRowTopicSingleImageLayout(this);
                    break;
                case 3:
                    topicLayout = new HostDynamicRowTopicTwoColumnImageLayout(this);
                    break;
                case 4:
                    topicLayout = new HostDynamicRowTopicThreeColumnImageLayout(this);
                    break;
                case 5:
                    topicLayout = new HostDynamicRowTopicVideoLayout(this);
                    break;
            }
            if (topicLayout != null) {
                // A touch on the topic body leaves reply mode; returning false lets the touch go
                // on to the layout's own handling.
                topicLayout.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            resetCommentInput();
                        }
                        return false;
                    }
                });
                // Clears the earlier layout on a reload so only one topic view remains.
                if (detailLayout.getChildCount() > 0) {
                    detailLayout.removeAllViews();
                }
                detailLayout.addView(topicLayout);
                // These flags are set before binding.
                topicLayout.setInTopicDetail(true);
                topicLayout.setSetFooterInfo(false);
                topicLayout.bindTopic(data.topicdetail, this);
                topicLayout.bindFooter(data.topicdetail, this);
                // Checked on every load, which is how login and logout broadcasts update the input
                // area.
                updateInputAreaVisibility();
                // the pages load once the pager has laid them out (its first layout makes them)
                viewPager.post(new Runnable() {
                    @Override
                    public void run() {
                        // Either fragment can still be null if the pager has not created it, so
                        // each loads page 0 only when present.
                        if (commentsFragment != null) {
                            commentsFragment.loadData(0);
                        }
                        if (likesFragment != null) {
                            likesFragment.loadData(0);
                        }
                    }
                });
                tabLayout.setVisibility(View.VISIBLE);
            }
        } else {
            // Not found: hides the tabs and the more button; the stub is inflated only the first
            // time, because a ViewStub can inflate only once.
            tabLayout.setVisibility(View.GONE);
            if (notFoundView == null) {
                notFoundView = notFoundStub.inflate();
                ImageView image404 = (ImageView) notFoundView.findViewById(R.id.iv_empty);
                if (image404 != null) {
                    image404.setBackgroundResource(R.drawable.ic_host_topic_404);
                }
                // Clickable so the 404 view absorbs touches meant for views beneath it.
                notFoundView.setClickable(true);
            }
            notFoundView.setVisibility(View.VISIBLE);
            moreButton.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * On success the new comment is built locally from the user's profile and the input box
     * instead of reloading the list.
     */
    @Override
    public void onCommentResult(boolean success, int errCode, String errMessage, String commentId) {
        if (success) {
            Comment comment = new Comment();
            UserInfo2 userInfo = accountService.getUserInfo();
            comment.commentid = commentId;
            comment.rid = String.valueOf(userInfo.rid);
            comment.avatar = userInfo.avatar;
            comment.nick = userInfo.nickName;
            comment.level = userInfo.level;
            comment.content = String.valueOf(inputEditText.getText());
            // Must run before the hint is reset below; in reply mode the quoted text comes from
            // the keyed tag and src_nick from the current hint.
            if (!getString(R.string.campus_topic_comment_input_hint).equals(inputEditText.getHint())) {
                comment.src_content = String.valueOf(inputEditText.getTag(R.id.et_input));
                comment.src_nick = String.valueOf(inputEditText.getHint());
            }
            // Seconds since the epoch, from milliseconds divided by 1000.
            comment.create_time = System.currentTimeMillis() / 1000;
            commentsFragment.addComment(comment);
            topic.comment_total += 1;
            topic.updateCommentTotalStr();
            updateCommentCountText();
            // Clearing the text and restoring the default hint and empty tag returns the box to
            // topic-comment mode.
            inputEditText.setText(null);
            inputEditText.setHint(R.string.campus_topic_comment_input_hint);
            inputEditText.setTag("");
            ToastUtil.show(getApplicationContext(), R.string.campus_comment_add_success);
            postTopicUpdateEvent();
        } else if (errCode != 210) {
            if (TextUtils.isEmpty(errMessage)) {
                ToastUtil.show(getApplicationContext(), R.string.campus_comment_add_failed);
            } else {
                ToastUtil.show(getApplicationContext(), errMessage);
            }
        }
    }

    @Override
    public void onSendResult(boolean success, String errMessage) {
    }

    @Override
    public void onDeleteResult(boolean success, String errMessage) {
    }

    /**
     * Treated as the comment delete result: success removes pendingComment and lowers the count;
     * either way pendingComment is cleared at the end.
     */
    @Override
    public void onLikeResult(boolean success, int errCode, String errMessage) {
        if (success) {
            ToastUtil.show(getApplicationContext(), R.string.delete_success);
            if (commentsFragment != null && pendingComment != null) {
                commentsFragment.removeComment(pendingComment);
                // Floors the count at zero: a total of 0 stays 0 instead of going to -1.
                if (topic.comment_total > 0) {
                    topic.comment_total -= 1;
                }
                setCommentTotal(topic.comment_total);
            }
        } else {
            if (!TextUtils.isEmpty(errMessage)) {
                ToastUtil.show(getApplicationContext(), errMessage);
            } else {
                ToastUtil.show(getApplicationContext(), R.string.fail_for_network_error);
            }
        }
        pendingComment = null;
    }

    @Override
    public void onLikeResult(boolean success, String errMessage) {
        // Posts the update event whether or not the call succeeded.
        postTopicUpdateEvent();
    }

    /**
     * Treated as the comment report result, with a success toast or the error message.
     */
    @Override
    public void onUnlikeResult(boolean success, int errCode, String errMessage) {
        if (success) {
            ToastUtil.show(getApplicationContext(), R.string.report_success);
        } else {
            if (!TextUtils.isEmpty(errMessage)) {
                ToastUtil.show(getApplicationContext(), errMessage);
            } else {
                ToastUtil.show(getApplicationContext(), R.string.fail_for_network_error);
            }
        }
    }

    /**
     * Treated as the topic delete result: on success it posts RefreshHostDynamicEvent for groupId
     * with false and closes the screen.
     */
    @Override
    public void onRefreshResult(boolean success, String errMessage) {
        if (success) {
            ToastUtil.show(getApplicationContext(), R.string.delete_success);
            EventBus.getDefault().post(new RefreshHostDynamicEvent(groupId, false));
            finish();
        } else {
            if (!TextUtils.isEmpty(errMessage)) {
                ToastUtil.show(getApplicationContext(), errMessage);
            } else {
                ToastUtil.show(getApplicationContext(), R.string.fail_for_network_error);
            }
        }
    }

    @Override
    public void onLoadMoreResult(boolean success, String errMessage) {
        if (success) {
            ToastUtil.show(getApplicationContext(), R.string.report_success);
        } else {
            if (!TextUtils.isEmpty(errMessage)) {
                ToastUtil.show(getApplicationContext(), errMessage);
            } else {
                ToastUtil.show(getApplicationContext(), R.string.fail_for_network_error);
            }
        }
    }

    @Override
    public void onFollowResult(boolean success, String errMessage) {
        postTopicUpdateEvent();
    }

    private void postTopicUpdateEvent() {
        if (topic != null) {
            // Carries the topic's current like total, liked flag and comment total under groupId
            // and topicid.
            EventBus.getDefault().post(new UpdateTopicItemEvent(groupId, topic.topicid, topic.like_total, topic.liked, topic.comment_total));
        }
    }

    @Override
    public void showLoading(boolean b) {
    }

    @Override
    public void showContent() {

    }

    /**
     * Lazily inflates the error view once; tapping it hides itself, shows the loading overlay and
     * reloads.
     */
    @Override
    public void showLoadError(Throwable error, boolean isRefresh) {
        refreshLayout.finishRefresh();
        // INVISIBLE rather than GONE keeps the button's space in the toolbar.
        moreButton.setVisibility(View.INVISIBLE);
        if (errorView == null) {
            errorView = errorStub.inflate();
            errorView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    errorView.setVisibility(View.GONE);
                    loadingView.setVisibility(View.VISIBLE);
                    loadTopicDetail(true);
                }
            });
        }
        if (loadingView.getVisibility() == View.VISIBLE) {
            loadingView.setVisibility(View.GONE);
        }
        errorView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        // Nulling the field after unregistering prevents a second unregister, which Android
        // rejects with IllegalArgumentException.
        if (accountReceiver != null) {
            unregisterReceiver(accountReceiver);
            accountReceiver = null;
        }
        super.onDestroy();
    }

    /**
     * isRefresh is not used; every call asks the presenter for page 0.
     */
    public void loadTopicDetail(boolean isRefresh) {
        ((CommentContract.CommentPresenter) getPresenter()).refresh(0);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        loadTopicDetail(true);
    }

    /**
     * commentsFragment and likesFragment are assigned only here. FragmentPagerAdapter calls
     * getItem only when the FragmentManager lacks that page, so callers check those fields for
     * null.
     */
    public class CommentLikePagerAdapter extends FragmentPagerAdapter {

        public CommentLikePagerAdapter(FragmentManager fm, Context c) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Both branches return the same title from tabTitleIds.
            return position == 0 ? getString(tabTitleIds[position])
                    : getString(tabTitleIds[position]);
        }

        @Override
        public Fragment getItem(int position) {
            // Positions other than 0 and 1 would return null; getCount keeps the pager at two
            // pages.
            Fragment f = null;
            switch (position) {
                case 0:
                    f = HostDynamicCommentsFragment.newInstance(groupId, topicId);
                    commentsFragment = (HostDynamicCommentsFragment) f;
                    break;
                case 1:
                    f = HostDynamicLikesFragment.newInstance(groupId, topicId);
                    likesFragment = (HostDynamicLikesFragment) f;
                    break;

            }
            return f;
        }

        @Override
        public int getCount() {
            return tabTitleIds.length;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            return fragment;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
        }
    }

    /**
     * Shares its simple name with android.content.BroadcastReceiver, which it extends by its full
     * name.
     */
    public class BroadcastReceiver extends android.content.BroadcastReceiver {

        @Override
        public void onReceive(final Context context, final Intent intent) {
            String action = intent.getAction();
            // The action is checked again even though the filter admits only these two actions.
            if ("com.pridatra.videoliveplatform.action.LOGIN".equals(action)
                    || "com.pridatra.videoliveplatform.action.LOGOUT".equals(action)) {
                loadTopicDetail(true);
            }
        }

    }

    /**
     * Puts the ids under the same extra keys that readIntentExtras reads.
     */
    public static void start(Context activity, String groupId, String topicId) {
        Intent intent = new Intent(activity, HostDynamicDetailActivity.class);
        intent.putExtra("group_id", groupId);
        intent.putExtra("topic_id", topicId);
        activity.startActivity(intent);
    }
}
