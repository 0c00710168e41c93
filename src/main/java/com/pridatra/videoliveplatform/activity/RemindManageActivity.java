/*
 * Screen for managing push reminders. A global switch turns push on or off, and a pull-to-refresh
 * list shows rooms, each with its own reminder switch. One HttpRequester sends every request, and
 * all replies arrive in onResponse, told apart by the tag string sent with each request. The
 * page-1 request uses the FromTop tag, so its reply clears the adapter before adding items. The
 * refresh, scroll and response paths share isRequesting, nextPage and totalCount: a load sets
 * isRequesting, a list reply clears it, and each page with a nonzero total advances nextPage.
 * Toggling a row switch calls back through OnRemindListItemListener, which sends a set-remind or
 * set-unremind request; onResponse does not act on that reply.
 */
package com.pridatra.videoliveplatform.activity;

import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.Switch;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.pridatra.videolivecore.net.UrlBuilder;
import com.pridatra.videolivecore.net.http.HttpRequester;
import com.pridatra.videolivecore.net.http.HttpResponseListener;
import com.pridatra.videolivecore.net.info.RemindListInfo;
import com.pridatra.videolivecore.settings.RemindSettings;
import com.pridatra.videoliveplatform.MyApplication;
import com.pridatra.videoliveplatform.R;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import tv.panda.component.PushComponent;

public class RemindManageActivity extends TitleActivity implements HttpResponseListener, RemindListAdapter.OnRemindListItemListener {
    private final String fromTopTag;
    private final String listTag;
    private final String setRemindTag;
    private final String setUnremindTag;

    private HttpRequester netRequest;
    private PullToRefreshListView refreshListView;


    /**
     * Prevents overlapping list loads. loadPage sets it, and it is cleared only when a list reply
     * arrives.
     */
    boolean isRequesting;
    /**
     * The total from the last successful list reply; the scroll listener compares it with the
     * loaded count to decide whether more pages exist.
     */
    int totalCount;
    /**
     * The one-based page that the next scroll-triggered load asks for. It starts at 1 and
     * pull-to-refresh resets it to 1.
     */
    int nextPage;

    private View loadingView;
    private View retryView;
    private View emptyView;

    RemindListAdapter adapter;

    public RemindManageActivity() {
        super();
        this.fromTopTag = "GetRemindList_FromTop";
        this.listTag = "GetRemindList";
        this.setRemindTag = "SetRoomRemind";
        this.setUnremindTag = "SetRoomUnRemind";
        this.netRequest = null;
        this.isRequesting = false;
        this.totalCount = 0;
        this.nextPage = 1;
    }

    private void initRemindSwitch() {
        this.bindBackButton();
        Switch remindSwitch = (Switch) this.findViewById(R.id.switch_remind_mode);
        // setChecked runs before the listener is attached, so restoring the stored setting does
        // not re-enable or disable push.
        remindSwitch.setChecked(RemindSettings.isRemindEnabled());
        remindSwitch.setOnCheckedChangeListener(new RemindModeSwitchListener( this ));
    }

    private void initRefreshList() {
        // The requester must exist before reloadFirstPage below sends a request, and this activity
        // receives every reply.
        this.netRequest = new HttpRequester(this);
        this.refreshListView = (PullToRefreshListView) this.findViewById(R.id.refresh_listview_remind);
        this.refreshListView.setOnRefreshListener(new ListRefreshListener( this));
        this.refreshListView.setOnScrollListener(new ListScrollListener( this));
        this.refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        this.refreshListView.setScrollingWhileRefreshingEnabled(true);
        this.adapter = new RemindListAdapter(MyApplication.getInstance().getApplicationContext(), this);
        this.refreshListView.setAdapter(this.adapter);
        View emptyLayout = this.findViewById(R.id.layout_empty);
        this.refreshListView.setEmptyView(emptyLayout);
        // When the user is not logged in, the list is hidden and no request is sent.
        if(!MyApplication.getInstance().getAccountManager().isLogin()) {
            this.refreshListView.setVisibility(View.GONE);
        }
        else {
            this.reloadFirstPage();
        }
    }

    /**
     * onCreate calls this before initRefreshList, because reloadFirstPage hides these state views
     * and would fail if they were not yet looked up.
     */
    protected void initViews() {
        this.loadingView = this.findViewById(R.id.loading);
        this.retryView = this.findViewById(R.id.retry);
        this.emptyView = this.findViewById(R.id.empty);
        this.retryView.setOnClickListener(new RetryClickListener( this));
    }

    protected void loadPage(int page) {
        this.isRequesting = true;
        String url = UrlBuilder.getRemindListUrl(page);
        // Page 1 is tagged FromTop so that its reply replaces the list; replies for other pages
        // append to it.
        if(1 == page) {
            this.netRequest.sendRequest(url, true, "GetRemindList_FromTop");
        }
        else {
            this.netRequest.sendRequest(url, true, "GetRemindList");
        }
    }

    /**
     * Hook called after each page with a nonzero total is added; empty here, so subclasses can
     * override it.
     */
    protected void onDataLoaded() {
    }

    protected void hideAllStateViews() {
        this.loadingView.setVisibility(View.GONE);
        this.retryView.setVisibility(View.GONE);
        this.emptyView.setVisibility(View.GONE);
    }

    protected void hideStateViewsOnError() {
        this.retryView.setVisibility(View.GONE);
        this.loadingView.setVisibility(View.GONE);
        this.emptyView.setVisibility(View.GONE);
    }

    protected void hideStateViewsOnEmpty() {
        this.emptyView.setVisibility(View.GONE);
        this.retryView.setVisibility(View.GONE);
        this.loadingView.setVisibility(View.GONE);
    }

    protected void reloadFirstPage() {
        this.hideAllStateViews();
        this.loadPage(1);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_remind_manage);
        this.initRemindSwitch();
        this.setTranslucentStatusBar();
        this.setTitleText(this.getString(R.string.title_push_remind));
        this.initViews();
        this.initRefreshList();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onRemind(String roomId) {
        this.sendSetRoomRemind(roomId);
    }

    @Override
    public boolean onResponse(boolean success, String response, String tag) {
        // Only list replies are handled. Replies to set-remind and set-unremind requests skip this
        // block and still return true.
        if(tag.equalsIgnoreCase("GetRemindList_FromTop") || tag.equalsIgnoreCase("GetRemindList")) {
            RemindListInfo info = new RemindListInfo();
            // A reply counts as success only if it parses and errno is 0; the success argument is
            // not checked.
            if( info.parse(response) && info.errno == 0) {

                this.totalCount = info.total;
                // Clearing happens only on a page-1 reply, so old rows are dropped just before
                // fresh ones are added and later pages append.
                if(tag.equalsIgnoreCase("GetRemindList_FromTop")) {
                    this.adapter.clearItems();
                }

                // A total of 0 leaves the list empty, after a page-1 reply has cleared it, and
                // nextPage is not advanced.
                if(info.total == 0) {
                    this.refreshListView.onRefreshComplete();
                    this.hideStateViewsOnEmpty();
                }
                else {
                    // For example, after page 1 succeeds nextPage becomes 2, so the next
                    // scroll-triggered load asks for page 2.
                    ++this.nextPage;
                    this.adapter.addItems(info.items);
                    this.refreshListView.onRefreshComplete();
                    this.onDataLoaded();
                }
            }
            else {
                this.refreshListView.onRefreshComplete();
                this.hideStateViewsOnError();
            }

            // Cleared on both success and failure, so a later scroll, pull or retry can start a
            // new load.
            this.isRequesting = false;
        }

        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onUnRemind(String roomId) {
        this.sendSetRoomUnremind(roomId);
    }

    public void sendSetRoomRemind(String roomId) {
        String url = UrlBuilder.getSetRoomRemindUrl(roomId);
        this.netRequest.sendRequest(url, true, "SetRoomRemind");
    }

    public void sendSetRoomUnremind(String roomId) {
        String url = UrlBuilder.getSetRoomUnRemindUrl(roomId);
        this.netRequest.sendRequest(url, true, "SetRoomUnRemind");
    }

    static class RemindModeSwitchListener implements CompoundButton.OnCheckedChangeListener {

        final RemindManageActivity activity;

        RemindModeSwitchListener(RemindManageActivity activity) {
            super();
            this.activity = activity;
        }

        @Override
        public void onCheckedChanged(CompoundButton button, boolean checked) {
            if(checked) {
                PushAgent.getInstance(MyApplication.getInstance()).enable();
            }
            else {
                PushAgent.getInstance(MyApplication.getInstance()).disable();
            }

            // The push agent, PushComponent and the stored setting are all updated.
            // notifyDataSetChanged then rebinds the rows, and the adapter reads RemindSettings at
            // bind time to choose which switch each row shows.
            PushComponent.getInstance(this.activity.getApplicationContext()).setPushEnabled(checked);
            RemindSettings.setRemindEnabled(checked);
            this.activity.adapter.notifyDataSetChanged();
        }


    }

    static class ListRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {

        final RemindManageActivity activity;

        ListRefreshListener(RemindManageActivity activity) {
            super();
            this.activity = activity;
        }

        @Override  // com.handmark.pulltorefresh.library.PullToRefreshBase$OnRefreshListener
        public void onRefresh(PullToRefreshBase<ListView> refreshView) {
            // Sets the header's last-updated label to the current time, formatted by DateUtils
            // with the flags given here.
            String label = DateUtils.formatDateTime(MyApplication.getInstance().getApplicationContext(), System.currentTimeMillis(), 524305);
            refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

            // A pull while a load is in flight only updates the label; the refresh indicator ends
            // when that reply calls onRefreshComplete.
            if(!this.activity.isRequesting) {
                this.activity.nextPage = 1;
                this.activity.reloadFirstPage();
            }
        }
    }

    static class ListScrollListener implements AbsListView.OnScrollListener {

        final RemindManageActivity activity;

        ListScrollListener(RemindManageActivity activity) {
            super();
            this.activity = activity;
        }

        @Override  // android.widget.AbsListView$OnScrollListener
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // Load the next page (10 items each) once the end of the list is visible
            if(firstVisibleItem + visibleItemCount >= totalItemCount && this.activity.adapter.getItemCount() < this.activity.totalCount
                    && (this.activity.nextPage - 1) * 10 <= this.activity.totalCount && !this.activity.isRequesting) {
                // Example: totalCount 25 with pages 1 and 2 loaded gives 20 items and nextPage 3.
                // Since (3-1)*10 = 20 <= 25 and 20 < 25, page 3 is requested. Once 25 items are
                // loaded, the count check stops further loads.
                this.activity.loadPage(this.activity.nextPage);
            }
        }

        @Override  // android.widget.AbsListView$OnScrollListener
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }
    }

    static class RetryClickListener implements View.OnClickListener {
        final RemindManageActivity activity;

        RetryClickListener(RemindManageActivity activity) {
            super();
            this.activity = activity;
        }

        @Override
        public void onClick(View view) {
            // Retry takes the same first-page path as a pull: it hides the state views and
            // requests page 1.
            this.activity.reloadFirstPage();
        }


    }
}
