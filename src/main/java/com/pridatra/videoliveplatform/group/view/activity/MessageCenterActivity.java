package com.pridatra.videoliveplatform.group.view.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.fleet.view.activity.FleetPushSwitchActivity;
import com.pridatra.videoliveplatform.group.contract.MessageListContract;
import com.pridatra.videoliveplatform.group.presenter.ReadMessagePresenter;
import com.pridatra.videoliveplatform.group.data.http.request.MessageRequest;
import com.pridatra.videoliveplatform.group.data.model.GroupMessage;
import com.pridatra.videoliveplatform.group.data.model.MessageItemsList;
import com.pridatra.videoliveplatform.group.view.adapter.GroupMessageAdapter;
import com.pridatra.videoliveplatform.util.LiveRoomNavigator;

import java.util.List;

import tv.panda.core.data.fetcher.FetcherException;
import tv.panda.core.mvp.model.ListModel2;
import tv.panda.core.mvp.presenter.MvpPresenter;
import tv.panda.core.mvp.view.MvpActivity;
import tv.panda.uikit.dialog.AlertDialog;
import tv.panda.uikit.views.decoration.DrawableDivider;
import tv.panda.uikit.views.swipyrefreshlayout.SwipyRefreshLayout;
import tv.panda.uikit.views.swipyrefreshlayout.SwipyRefreshLayoutDirection;
import tv.panda.utils.ToastUtil;

/**
 * Message list screen with a header showing the unread count and a "mark all read" action; swiping
 * at the top reloads page 1 and swiping at the bottom loads the next page.
 */
public class MessageCenterActivity extends MvpActivity
        implements View.OnClickListener, MessageListContract.View2, SwipyRefreshLayout.OnRefreshListener {

    private ImageView settingButton;
    private View headerView;
    private TextView unreadText;
    private View setAllReadText;
    private SwipyRefreshLayout swipeLayout;
    private RecyclerView recyclerView;

    private GroupMessageAdapter adapter;
    private ReadMessagePresenter presenter;

    /**
     * 1-based page index; the top swipe resets it to 1 and each bottom swipe raises it by one
     * before the request.
     */
    private int page = 1;
    private int unreadCount = 0;
    /**
     * Set once the adapter already held at least the total count before a load-more append; while
     * it is true, bottom swipes only show a toast.
     */
    private boolean noMoreData = false;

    @NonNull
    @Override
    public MvpPresenter createPresenter() {
        return buildPresenter();
    }

    @Override
    public void setListData(MessageItemsList data, boolean pullToRefresh) {
        showMessages(data, pullToRefresh);
    }

    public static void start(Context context) {
        // Skipped when LiveRoomNavigator.isDoubleClick() reports true, so a rapid second tap does
        // not start the screen again.
        if (!LiveRoomNavigator.isDoubleClick()) {
            Intent intent = new Intent(context, MessageCenterActivity.class);
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setSwipeBackEnabled(true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_campus_message_center);
        initViews();
        loadMessages(true);
    }

    private void initViews() {
        setToolbarNavigationIcon(R.drawable.btn_title_back);
        setEmptyIconRes(R.drawable.campus_message_center_empty);
        initStubViews(getWindow().getDecorView().findViewById(android.R.id.content));
        settingButton = findViewById(R.id.iv_setting);
        headerView = getLayoutInflater().inflate(R.layout.campus_message_header_layout, null);
        unreadText = headerView.findViewById(R.id.unread_num_text);
        setAllReadText = headerView.findViewById(R.id.set_all_read_text);
        swipeLayout = findViewById(R.id.swipe_layout);
        swipeLayout.setColorSchemeResources(R.color.colorPrimary, R.color.colorPrimaryDark);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setDirection(SwipyRefreshLayoutDirection.BOTH);
        recyclerView = findViewById(R.id.rv_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DrawableDivider(this, R.drawable.horizontal_message_divider));
        // The header is added before the adapter is attached, so rows are offset by
        // getHeaderLayoutCount() in notifications.
        adapter = new GroupMessageAdapter(presenter, R.layout.row_campus_message);
        adapter.addHeaderView(headerView);
        recyclerView.setAdapter(adapter);
        setListeners();
    }

    private void setListeners() {
        settingButton.setOnClickListener(this);
        setAllReadText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.iv_setting:
            LiveRoomNavigator.startActivity(this, FleetPushSwitchActivity.class);
            break;
        case R.id.set_all_read_text:
            AlertDialog dialog = new AlertDialog(this, getString(R.string.campus_message_read_all_alert_title),
                                                 getString(R.string.campus_message_read_all_alert_confirm),
                                                 getString(R.string.campus_quit_publish_alert_cancel),
                                                 AlertDialog.DEFAULT_BTN.DEFAULT_YES);
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    // The dismiss listener runs on every dismissal, so the request is sent only
                    // when the continue button was the one pressed.
                    if (dialog.getClickedButtonId() == R.id.button_continue) {
                        ((MessageListContract.Presenter) getPresenter())
                                .loadMessages(new MessageRequest(4));
                    }
                }
            });
            dialog.show();
            break;
        }
    }

    @NonNull
    public MessageListContract.Presenter buildPresenter() {
        presenter = new ReadMessagePresenter(pandaApp, pandaApp.getAccountService().getUserInfo().rid);
        return presenter;
    }

    @Override
    public void showLoading(boolean pullToRefresh) {
    }

    @Override
    public void showContent() {
    }

    @Override
    public void showLoadError(Throwable e, boolean pullToRefresh) {
        hideLoadingView();
        showErrorView();
    }

    /**
     * The flag is not passed on; this always requests the current page through refresh.
     */
    public void loadMessages(boolean pullToRefresh) {
        ((MessageListContract.Presenter) getPresenter()).refresh(page);
    }

    @Override
    public void onRefresh(SwipyRefreshLayoutDirection direction) {
        if (direction == SwipyRefreshLayoutDirection.TOP) {
            page = 1;
            ((MessageListContract.Presenter) getPresenter()).refresh(page);
        } else if (direction == SwipyRefreshLayoutDirection.BOTTOM) {
            // The bottom swipe's spinner is stopped here because no request follows that would
            // stop it.
            if (noMoreData) {
                swipeLayout.setRefreshing(false);
                ToastUtil.show(MessageCenterActivity.this, R.string.campus_topic_comment_no_data);
            } else {
                page++;
                ((MessageListContract.Presenter) getPresenter()).loadMore(page);
            }
        }
    }

    @Override
    protected void onRefresh() {
        loadMessages(false);
    }

    /**
     * 显示消息
     *
     * @param isPullToRefresh 下拉刷新 or 上拉刷新
     */
    public void showMessages(MessageItemsList data, boolean isPullToRefresh) {
        // Runs for both refresh and load-more results, so the spinner is stopped first in either
        // case.
        swipeLayout.setRefreshing(false);
        hideLoadingView();
        // The empty view is shown when the total is zero, or when a refresh returns no items. A
        // load-more with a total of zero also lands there.
        if (data.getTotalCount() > 0 && !(isPullToRefresh && (data.items == null || data.items.size() == 0))) {
            noMoreData = false;
            if (isPullToRefresh) {
                adapter.setNewData(data.items);
            } else {
                // The check uses the count before this page is appended. With a total of 45 and 40
                // rows already shown, the flag stays clear; with 45 already shown, it is set and
                // the toast shows, but the items are still appended.
                if (adapter.getData().size() >= data.getTotalCount()) {
                    noMoreData = true;
                    ToastUtil.show(MessageCenterActivity.this, R.string.campus_topic_comment_no_data);
                }
                adapter.addData(data.items);
            }
            this.unreadCount = data.unreadCount;
            unreadText.setText(getString(R.string.campus_message_center_unread_text, unreadCount));
        } else {
            showEmptyView();
        }
    }

    @Override
    public void onMessageRemoved(long messageId) {
        // The count never goes below zero, even if more removals arrive than the server reported
        // as unread.
        if (unreadCount > 0) {
            unreadCount--;
        }
        unreadText.setText(getString(R.string.campus_message_center_unread_text, unreadCount));
        List<GroupMessage> dataList = adapter.getData();
        int index = -1;
        for (int i = 0; i < dataList.size(); i++) {
            // Every row with a matching id is marked; only the last matching index is refreshed.
            if (String.valueOf(messageId).equals(dataList.get(i).id)) {
                index = i;
                dataList.get(i).state = 1;
            }
        }
        if (index != -1) {
            // Adapter positions include the header, so the data index is shifted by the header
            // count.
            adapter.notifyItemChanged(index + adapter.getHeaderLayoutCount());
        }
    }

    @Override
    public void showLoading() {
        // Marks every loaded row as read and resets the unread count to zero.
        Toast.makeText(this, R.string.campus_message_read_all_success, Toast.LENGTH_SHORT).show();
        unreadCount = 0;
        unreadText.setText(getString(R.string.campus_message_center_unread_text, unreadCount));
        for (GroupMessage msg : adapter.getData()) {
            msg.state = 1;
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showError(Throwable throwable) {
        // Any non-null failure whose type is not CONTENT is reported as a network error; a null or
        // CONTENT failure gets the read-all failure text.
        if (throwable != null && ((FetcherException) throwable).getType() != FetcherException.Type.CONTENT) {
            Toast.makeText(this, R.string.fail_for_network_error, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, R.string.campus_message_read_all_fail, Toast.LENGTH_SHORT).show();
        }
    }
}
