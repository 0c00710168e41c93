/*
 * Shows one short video's comments one page at a time, lets a logged-in user with a bound phone
 * number post a new comment, and mirrors presenter results in the list, the loading, empty and
 * error views and a "current/total" page indicator. The presenter is built for the video id passed
 * through the fragment arguments. Pages are requested by number: a top swipe steps back, a bottom
 * swipe steps forward, and the page dialog jumps straight to a page. Each loaded page replaces the
 * list, and currentPage, previousPage and needScrollToBottom decide where the list scrolls
 * afterwards.
 */
package com.pridatra.videoliveplatform.shortvideo.view;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.discovery.view.fragment.BaseMvpFragmentWithLoadStatus;
import com.pridatra.videoliveplatform.group.view.widget.TopicCommentPageDialog;
import com.pridatra.videoliveplatform.shortvideo.contract.CommentContract;
import com.pridatra.videoliveplatform.shortvideo.data.request.CommentAddRequest;
import com.pridatra.videoliveplatform.shortvideo.response.ShortVideoCommentList;
import com.pridatra.videoliveplatform.shortvideo.model.ShortVideoComment;
import com.pridatra.videoliveplatform.shortvideo.presenter.ShortVideoCommentPresenter;
import com.pridatra.videoliveplatform.shortvideo.view.adapter.ShortVideoCommentAdapter;

import de.greenrobot.event.EventBus;

import tv.panda.account.activity.WebLoginActivity;
import tv.panda.core.mvp.model.ListModel2;
import tv.panda.core.mvp.presenter.MvpPresenter;
import tv.panda.uikit.views.swipyrefreshlayout.SwipyRefreshLayout;
import tv.panda.uikit.views.swipyrefreshlayout.SwipyRefreshLayoutDirection;
import tv.panda.utils.KeyboardUtils;
import tv.panda.utils.ToastUtil;
import tv.panda.videoliveplatform.event.MessageEvent2;

public class ShortVideoCommentFragment extends BaseMvpFragmentWithLoadStatus implements View.OnClickListener, TopicCommentPageDialog.PageSelectedListener, CommentContract.View2, SwipyRefreshLayout.OnRefreshListener {

    protected View rootView;
    protected RecyclerView recyclerView;
    protected SwipyRefreshLayout swipeRefreshLayout;
    private String videoId;
    private ShortVideoCommentAdapter<ShortVideoComment> adapter;
    /**
     * Read when a page arrives to choose bottom over top scrolling; every load and every error
     * resets it to false.
     */
    private boolean               needScrollToBottom;
    private ImageView             sendButton;
    private EditText              commentInput;
    /**
     * Time in milliseconds of the last comment handed to the presenter; it is the basis for the
     * three-second send limit.
     */
    private long                  lastCommentTime;
    private Activity              activity;
    private TextView pageText;
    private View     pageView;
    private int      totalCount, pageCount;
    /**
     * One-based number of the page being shown or requested. previousPage holds the page that was
     * last displayed, and comparing the two tells whether a load moved to a different page.
     */
    public int currentPage;
    public int previousPage = 1;
    private ViewStub emptyStub;
    private ViewStub errorStub;
    private View     emptyView;
    private View     loadingView;

    @NonNull
    @Override
    public MvpPresenter createPresenter() {
        // Uses the videoId field, which stays null until onCreate has read the arguments.
        return buildPresenter();
    }

    @Override
    public void setListData(ShortVideoCommentList data, boolean isPullToRefresh) {
        this.onCommentsLoaded(data, isPullToRefresh);
    }

    public ShortVideoCommentFragment() {
        lastCommentTime = 0;
        previousPage = 1;
        currentPage = 1;
    }

    /**
     * The id travels in the arguments Bundle rather than a constructor parameter, so onCreate can
     * read it back in every new instance of the fragment.
     */
    public static ShortVideoCommentFragment newInstance(String videoId) {

        ShortVideoCommentFragment fragment = new ShortVideoCommentFragment();
        Bundle args = new Bundle();
        args.putString("videoId", videoId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept for toasts, the login screen and keyboard hiding, all of which need an Activity.
        this.activity = activity;
    }

    @NonNull
    public CommentContract.Presenter buildPresenter() {
        return new ShortVideoCommentPresenter(appContext, videoId);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        videoId = getArguments().getString("videoId");

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The inflated tree is kept across view recreation. It must first be removed from its old
        // parent, because a View that still has a parent cannot be added to another one.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            rootView = inflater.inflate(R.layout.fragment_video_short_comment, container, false);
            initViews(rootView);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Closes the soft keyboard when the fragment stops being the visible page, so it does not
        // stay open over another page.
        if (!isVisibleToUser) {
            if (activity != null) {
                KeyboardUtils.hideKeyboard(activity);
            }
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    private void initViews(View view) {
        swipeRefreshLayout = (SwipyRefreshLayout) view.findViewById(R.id.swipe_layout);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary, R.color.colorPrimaryDark);
        swipeRefreshLayout.setOnRefreshListener(this);
        // Starts with top swipes only; onCommentsLoaded turns on bottom swipes once it knows a
        // later page exists.
        swipeRefreshLayout.setDirection(SwipyRefreshLayoutDirection.TOP);
        recyclerView = (RecyclerView) view.findViewById(R.id.rv_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        sendButton = (ImageView) view.findViewById(R.id.iv_send_short_video_comment);
        commentInput = (EditText) view.findViewById(R.id.et_input_short_video_comment);
        sendButton.setOnClickListener(this);
        commentInput.setOnClickListener(this);

        emptyStub = (ViewStub) rootView.findViewById(R.id.layout_comment_empty);
        loadingView = rootView.findViewById(R.id.layout_loading);
        loadingView.setVisibility(View.GONE);

        pageView = rootView.findViewById(R.id.fl_comment_page);
        pageText = (TextView) rootView.findViewById(R.id.tv_comment_page);
        // INVISIBLE rather than GONE keeps the indicator's space in the layout until there are
        // comments to count.
        pageView.setVisibility(View.INVISIBLE);
        adapter = new ShortVideoCommentAdapter<>(appContext);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new ShortVideoCommentAdapter.OnCommentClickListener() {
            @Override
            public void onClick(View v, ShortVideoComment item) {
            }
        });
        pageText.setOnClickListener(this);
        errorStub = (ViewStub) rootView.findViewById(R.id.layout_error);
        //软键盘 发送btn
        commentInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                //软键盘上发送按钮
                boolean handled = false;
                // A hardware Enter key sends on ACTION_DOWN only, so the matching ACTION_UP does
                // not send a second time. A null event comes from the keyboard's own action
                // button; it also sends, but returns false.
                if (keyEvent != null) {

                    if (keyEvent.getAction() == KeyEvent.ACTION_DOWN
                            && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                        sendComment();
                        handled = true;
                    }
                } else {
                    sendComment();
                }
                return handled;
            }
        });
        commentInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Any non-empty text, even only spaces, marks the send button and the input as
                // selected and bolds the text; sendComment trims before checking.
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
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touching the list returns the input to the default hint, clears its tag and
                // closes the keyboard. The listener returns false, so the RecyclerView still gets
                // the touch and scrolls normally.
                if (event.getAction() == MotionEvent.ACTION_DOWN &&
                        commentInput.isEnabled()) {
                    commentInput.setHint(R.string.short_video_comment_hint);
                    commentInput.setTag("");
                    if (activity != null) {
                        KeyboardUtils.hideKeyboard(activity);
                    }
                }
                return false;
            }
        });
    }





    public void sendComment(){
        // Trimmed so that input of only spaces counts as empty.
        String comment = commentInput.getText().toString().trim();
        if (TextUtils.isEmpty(comment)) {
            ToastUtil.show(activity, R.string.short_video_comment_empty);
        }else {
            // Allows at most one send every 3000 ms. For example, a send at 10000 ms followed by
            // one at 12500 ms is 2500 ms apart and is refused with a toast.
            if (System.currentTimeMillis() - lastCommentTime < 3000) {
                ToastUtil.show(getActivity(), R.string.short_video_comment_too_freq);
                return;
            }
            String rid = String.valueOf(accountService.getUserInfo().rid);
            ((CommentContract.Presenter) getPresenter()).addComment(new CommentAddRequest(rid, videoId, comment));
            // Stamped once the request is handed to the presenter, not when the server replies, so
            // a send that later fails still starts the wait.
            lastCommentTime = System.currentTimeMillis();
        }

    }

    @Override
    public void onRefresh() {
        // Reloads currentPage as it is; the page number does not change here.
        loadPage(true);
    }

    @Override
    public void onCommentsLoaded(boolean isSuccess, int errno, String errmsg) {
        // On success the input is cleared and returned to its default hint and tag, and the toast
        // shown is the review message. On failure, errno -1 shows the network-error text and any
        // other code shows the server's message.
        if (isSuccess) {
            commentInput.setText(null);
            commentInput.setHint(R.string.short_video_comment_hint);
            commentInput.setTag("");
            ToastUtil.show(activity, getString(R.string.short_video_comment_review));
        } else {
            if (errno == -1) {
                ToastUtil.show(activity, getString(R.string.fail_for_network_error));
            } else {
                ToastUtil.show(activity, errmsg);
            }
        }
        KeyboardUtils.hideKeyboard(activity);
    }

    @Override
    public void showLoading(boolean isPullToRefresh) {
        // Only shows the overlay; onCommentsLoaded and showError hide it again.
        if (loadingView != null && loadingView.getVisibility() != View.VISIBLE) {
            loadingView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onLoadComplete() {

    }

    @Override
    public void showError(Throwable e, final boolean isPullToRefresh) {
        swipeRefreshLayout.setRefreshing(false);
        // Both views are looked up in initViews, so calling this before the view exists throws
        // instead of failing on null.
        if (errorStub == null || loadingView == null) {
            throw new IllegalArgumentException("initStubViews first.");
        } else {
            // A ViewStub can be inflated only once, so the error view is inflated on first use,
            // kept, and reused.
            if (errorView == null) {
                errorView = errorStub.inflate();
                errorView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A tap on the error view swaps it for the loading view and requests
                        // currentPage again.
                        errorView.setVisibility(View.GONE);
                        loadingView.setVisibility(View.VISIBLE);
                        onRefresh();
                    }
                });
            }
            errorView.setVisibility(View.VISIBLE);
            if (loadingView.getVisibility() == View.VISIBLE) {
                loadingView.setVisibility(View.GONE);
            }
            updatePageIndicator();
            needScrollToBottom = false;
        }
    }

    private void updatePageIndicator() {
        // Shows a label such as "2/3"; with no comments the indicator is hidden while keeping its
        // space.
        if (totalCount > 0) {
            pageView.setVisibility(View.VISIBLE);
            String indicator = currentPage + "/" + pageCount;
            pageText.setText(indicator);
        } else {
            pageView.setVisibility(View.INVISIBLE);
        }
    }

    public void loadPage(boolean isPullToRefresh) {
        // The request is skipped when no presenter is attached; the isPullToRefresh flag does not
        // reach the presenter.
        if (getPresenter() != null) {
            ((CommentContract.Presenter) getPresenter()).loadCommentsPage(currentPage);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_comment_page:
                // Opens the page picker for pages 1 to pageCount; the chosen page comes back
                // through onPageSelected.
                TopicCommentPageDialog.show(activity, currentPage, pageCount, this);
                break;
            case R.id.et_input_short_video_comment://输入框
                // 首先判断是否登录 没有登录直接跳登录，登录了再去验证手机号
                if (!accountService.isLogin()) {
                    WebLoginActivity.launchLoginIfNeeded(accountService, activity, false);
                } else if (TextUtils.isEmpty(accountService.getUserInfo().mobile)) {
                    EventBus.getDefault().post(new MessageEvent2("MSG_MOBILE_NOT_BIND_ERR", "绑定手机才能继续评论"));
                }
                break;
            case R.id.iv_send_short_video_comment:
                // The send button checks login and phone binding in the same order as the input
                // field, and sends only when both pass.
                if (!accountService.isLogin()) {
                    WebLoginActivity.launchLoginIfNeeded(accountService, activity, false);
                } else if (TextUtils.isEmpty(accountService.getUserInfo().mobile)) {
                    EventBus.getDefault().post(new MessageEvent2("MSG_MOBILE_NOT_BIND_ERR", "绑定手机才能继续评论"));
                } else {
                    sendComment();
                }
                break;
        }
    }

    @Override
    public void onPageSelected(View v, int selected) {
        // previousPage is set to the chosen page so a dialog jump is not seen as a page change,
        // and the new page opens at its top.
        currentPage = selected;
        previousPage = currentPage;
        loadPage(true);
    }

    @Override
    public void onRefresh(SwipyRefreshLayoutDirection swipyRefreshLayoutDirection) {
        if (swipyRefreshLayoutDirection == SwipyRefreshLayoutDirection.TOP) {
            // Clamped at 1, so a top swipe on the first page reloads page 1. previousPage is left
            // unchanged, which makes onCommentsLoaded scroll to the bottom if the earlier page
            // arrives as a pull-to-refresh result.
            currentPage -- ;
            if (currentPage < 1) {
                currentPage = 1;
            }
            ((CommentContract.Presenter) getPresenter()).loadCommentsPage(currentPage);
        } else if (swipyRefreshLayoutDirection == SwipyRefreshLayoutDirection.BOTTOM ) {
            // There is no upper clamp here; bottom swipes are only enabled while currentPage is
            // below pageCount.
            currentPage ++ ;
            ((CommentContract.Presenter) getPresenter()).loadMoreComments(currentPage);
        }
    }

    public void onCommentsLoaded(ShortVideoCommentList data, boolean isPullToRefresh) {

        hideAllStatus();
        totalCount = data.total;
        // Ceiling division with 20 comments per page. For example, total 45 gives 45 / 20 = 2 plus
        // 1 for the remainder 5, so 3 pages; total 40 gives exactly 2.
        pageCount = totalCount/ 20;
        if (totalCount % 20 > 0) {
            pageCount ++ ;
        }

        // Bottom swipes are allowed only while a later page exists; on the last page, or with no
        // comments, only top swipes remain.
        if (totalCount > 0 && currentPage < pageCount) {
            swipeRefreshLayout.setDirection(SwipyRefreshLayoutDirection.BOTH);
        }else{
            swipeRefreshLayout.setDirection(SwipyRefreshLayoutDirection.TOP);
        }

        // The list is replaced by the new page's items.
        adapter.setNewData(null);
        if (data.items.size() > 0) {
            // The footer is turned on only when the page has items; an empty page leaves its
            // visibility as it was.
            adapter.setFooterVisibility(View.VISIBLE);
        }
        adapter.addData(data.items);

        if (isPullToRefresh) {
            // For a pull-to-refresh result, a changed page or a pending bottom-scroll request puts
            // the list on its last item, and otherwise on its first; any other result always
            // starts at the top.
            if (previousPage != currentPage) {
                recyclerView.scrollToPosition(adapter.getItemCount() - 1);
            } else if (needScrollToBottom) {
                recyclerView.scrollToPosition(adapter.getItemCount() - 1);
            } else {
                recyclerView.scrollToPosition(0);
            }
        } else {
            recyclerView.scrollToPosition(0);
        }
        swipeRefreshLayout.setRefreshing(false);

        if (loadingView.getVisibility() == View.VISIBLE) {
            loadingView.setVisibility(View.GONE);
        }
        updatePageIndicator();
        // On page 1 a visible empty view is cleared first; the check just below then decides from
        // this page's items whether it shows again.
        if (currentPage == 1 && emptyView != null && emptyView.getVisibility() != View.GONE) {
            emptyView.setVisibility(View.GONE);
        }
        if (data.items.size() <= 0) {
            // The empty view is inflated from its stub the first time a page has no items, then
            // shown or hidden on later loads.
            if (emptyView == null) {
                emptyView = emptyStub.inflate();
            }
            emptyView.setVisibility(View.VISIBLE);
        } else if (emptyView != null && emptyView.getVisibility() != View.GONE) {
            emptyView.setVisibility(View.GONE);
        }
        // Records the page now shown, so the next load can tell whether it moved to a different
        // page.
        previousPage = currentPage;
        needScrollToBottom = false;
    }
}
