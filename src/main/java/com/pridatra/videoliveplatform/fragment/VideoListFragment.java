/*
 * Shows a paged list of short videos for the category passed in the arguments. It loads ten items
 * per page and, on Wi-Fi, hands the first fully visible row to the video controller for auto-play.
 * Each load goes requestPage, then buildUrl, then a GsonRequest, whose reply reaches onDataLoaded
 * or onLoadError; these update the adapter, the page counter and the load-status views. Refresh,
 * load-more and date changes all re-enter requestPage. isLoading allows one request at a time, and
 * requestGeneration makes replies from superseded requests be ignored. The "follow" category waits
 * behind a login prompt until a login broadcast arrives, and "day" adds a date-picker header whose
 * date goes into the request URL.
 */
package com.pridatra.videoliveplatform.fragment;

import android.app.DatePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.api2.ApiUrls;
import com.pridatra.videoliveplatform.shortvideo.model.BaseShortVideoBean;
import com.pridatra.videoliveplatform.shortvideo.model.VideoItem;
import com.pridatra.videoliveplatform.shortvideo.model.VideoList;
import com.pridatra.videoliveplatform.shortvideo.view.ShortVideoDetailsActivity;
import com.pridatra.videoliveplatform.shortvideo.view.VideoListUtil;
import com.pridatra.videoliveplatform.shortvideo.view.adapter.VideoListAdapter;
import tv.panda.uikit.views.decoration.SpaceItemDecoration2;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import tv.panda.account.activity.WebLoginActivity;
import tv.panda.network.request.GsonRequest;
import tv.panda.uikit.adapter.BaseRecyclerAdapter;
import tv.panda.uikit.adapter.BaseViewHolder2;
import tv.panda.uikit.fragment.BaseFragmentWithLoadStatus;
import tv.panda.utils.DisplayUtils;
import tv.panda.utils.NetworkUtil;

/**
 * Fragment to show short video list
 */
@SuppressWarnings( {"rawtypes", "unchecked" })

public class VideoListFragment extends BaseFragmentWithLoadStatus implements SwipeRefreshLayout.OnRefreshListener, BaseRecyclerAdapter.OnLoadMoreListener {


    /**
     * Interface to get video controller
     */
    public interface ShortVideoHost {

        /**
         * 取得视频播放的Controller
         */
        VideoListUtil getVideoController();
    }

    // Stores the ename in the arguments, and onCreate copies it into category, so the category is
    // known before any view is built.
    public static Fragment newInstance(String ename) {
        VideoListFragment videoListFragment = new VideoListFragment();
        Bundle args = new Bundle();
        args.putString("ename", ename);
        videoListFragment.setArguments(args);

        return videoListFragment;
    }

    // The values "day" and "follow" change auto-play, URL building, refresh and empty-state
    // handling. The value stays "NULL" only when the fragment has no arguments.
    public String category = "NULL";                   //视频所属页面或频道的ename  或者name
    protected RecyclerView recyclerView;
    protected VideoListAdapter adapter;
    protected LinearLayoutManager layoutManager;
    private SwipeRefreshLayout refreshLayout;
    private LinearLayout loginPrompt;                   //关注的页面要求登录的状态View
    private ImageView emptyImage;
    protected String sourceName = "";


    // True while the list is dragged or settling. onScrolled stops playback only while this is
    // set, and the idle state clears it.
    private boolean isScrolling = false;

    // Kept after the first inflate, so later onCreateView calls reuse the same tree, adapter and
    // listeners instead of rebuilding them.
    protected View rootView;

    // Read once in initViews as the adapter's living-flag setting, so a change made after the
    // views exist has no effect.
    protected boolean autoLoadEnabled = true;

    private BroadcastReceiver loginReceiver = null;

    // Set when setUserVisibleHint arrives before onCreate. The next onResume then skips
    // pausePlayback once and clears the flag.
    private boolean pendingVisibleRefresh = false;

    private boolean isCreated = false;

    /**
     * 列表Controller
     */
    protected VideoListUtil videoController;

    // True from queuing a request until its reply is handled, or until a refresh or date change
    // clears it. requestPage does nothing while it is set.
    private boolean isLoading = false;

    // Replies to requests issued before the last increment are ignored.
    private int requestGeneration = 0;

    // The next page to request. onPageAppended raises it after each non-empty page, so after the
    // first page it is 2, and a failed load leaves it unchanged for a retry.
    public int page = 1;           //当前页数

    // Item count reported by the server, and onLoadMoreRequested compares the loaded size against
    // it to stop paging.
    public int total = 0;          //服务器返回的总条数


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After this, setUserVisibleHint acts at once instead of setting pendingVisibleRefresh.
        isCreated = true;
        // 从Bundle取的数据
        Bundle bundle = getArguments();
        if (bundle != null) {
            category = bundle.getString("ename");
        }
        sourceName = ShortVideoDetailsActivity.SOURCE_TYPE_1;

        // The controller is only taken from a host that implements ShortVideoHost. The scroll
        // listener, the adapter and the playback calls all use it, so the host must provide it.
        FragmentActivity hostActivity = getActivity();
        if (hostActivity instanceof ShortVideoHost) {
            videoController = ((ShortVideoHost) hostActivity).getVideoController();
        }
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // When the view is recreated, the kept root is detached from its old parent first, because
        // a view added to a second parent throws IllegalStateException.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            rootView = inflater.inflate(R.layout.fragment_videolist, container, false);
            initViews(rootView);
            initScrollListener();


        }
        // Called on every onCreateView, including when the root is reused, so subclass code here
        // must tolerate running more than once.
        onCreateExtraView(inflater, container);

        return rootView;
    }


    protected void onCreateExtraView(LayoutInflater inflater, @Nullable ViewGroup container) {

    }

    // Bound to the thread that creates the fragment. It carries visibleCheckTask, and scrolling
    // and onDestroy clear it.
    private Handler handler = new Handler();

    /**
     * 初始化ScrollListener
     */

    private void initScrollListener() {
        /**
         * ReyclerView的滚动监听器
         */
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

                // When scrolling ends, the first fully visible row is offered for auto-play.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    isScrolling = false;
                    loadVisibleItems();
                } else if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
                    isScrolling = true;
                } else if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    isScrolling = true;
                }
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Scrolling cancels any pending visibleCheckTask, so a queued auto-play cannot
                // start mid-scroll, and then calls autoStopWhenHidden on the controller.
                if (isScrolling) {
                    handler.removeCallbacksAndMessages(null);
                    videoController.autoStopWhenHidden();
                }
            }
        });

    }


    // Posted after the first page is set, so the visibility check runs once the new rows are laid
    // out. It does nothing while the fragment is not visible to the user.
    Runnable visibleCheckTask = new Runnable() {
        @Override
        public void run() {
            if (getUserVisibleHint()) {
                loadVisibleItems();
            }
        }
    };

    /**
     * 加载可见区域数据
     */

    protected void loadVisibleItems() {

        // Auto-play is skipped for the "day" category and whenever Wi-Fi is not connected.
        if (!category.equals("day") && NetworkUtil.isWifiConnected(activity)) {//日更不自动播放

            // Both positions are NO_POSITION when no row is fully on screen, and then nothing
            // plays.
            int firstPos = layoutManager.findFirstCompletelyVisibleItemPosition();
            int lastPos = layoutManager.findLastCompletelyVisibleItemPosition();

            if (firstPos != RecyclerView.NO_POSITION && lastPos != RecyclerView.NO_POSITION) {


                // Layout positions count header rows, but adapter data does not, so they are
                // converted here. With one header, firstPos 0 and lastPos 2, the header is
                // visible, so data item 0 at layout position 1 plays. With firstPos 3, data item 2
                // at layout position 3 plays.
                int headCount = adapter.getHeaderLayoutCount();
                int firstItemDataPos;
                int firstVisiblePos;

                if (headCount == 0) {//没有Header
                    firstItemDataPos = firstPos;
                    firstVisiblePos = firstPos;

                } else if (headCount > 0 && lastPos >= headCount) {
                    if (firstPos >= headCount) {
                        firstItemDataPos = firstPos - headCount;
                        firstVisiblePos = firstPos;
                    } else {
                        firstItemDataPos = 0;
                        firstVisiblePos = headCount;
                    }
                } else {
                    // Only header rows are fully visible (lastPos below headCount), so there is no
                    // video row to play.
                    return;
                }

                // Null when that position has no laid-out holder, and then playback is skipped.
                BaseViewHolder2 holder = (BaseViewHolder2) recyclerView.findViewHolderForLayoutPosition(firstVisiblePos);
                if (holder != null) {

                    // Gives the controller the row's video and base containers, the whole data
                    // list, the chosen item with its data index, and the category, page and
                    // source, all taken at this moment.
                    videoController.playVideo((ViewGroup) holder.getView(R.id.shortvideo_video_viewgroup), (ViewGroup) holder.getView(R.id.shortvideo_base_viewgroup), adapter.getData(), (VideoItem) adapter.getData().get(firstItemDataPos), firstItemDataPos, category, page, sourceName);
                }
            }
        }
    }

    private View dailyPickedHead;

    private TextView dateText;

    /**
     * 初始化View及数据
     */
    private void initViews(View view) {
        initStubViews(view);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_layout);
        refreshLayout.setColorSchemeResources(R.color.colorPrimary,
                R.color.colorPrimaryDark);
        refreshLayout.setOnRefreshListener(this);
        emptyImage = (ImageView) view.findViewById(R.id.iv_shortvideo_follow_empty);
        recyclerView = (RecyclerView) view.findViewById(R.id.video_list);
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);

        // The adapter takes category, videoController and sourceName as they are now, so onCreate
        // must already have set them.
        adapter = new VideoListAdapter<>(this.appContext, category, videoController, sourceName);
        // The provider reads the live page field, so the adapter always sees the current next-page
        // number.
        adapter.setPageProvider(new VideoListAdapter.PageProvider() {
            @Override
            public int getPage() {
                return page;
            }
        });
        adapter.setOnLoadMoreListener(this);
        adapter.setCanShowLivingFlag(autoLoadEnabled);
        recyclerView.setAdapter(adapter);
        SpaceItemDecoration2 mItemDecoration = new SpaceItemDecoration2(getContext().getResources().getDimensionPixelSize(R.dimen.mild_improvement_close_margin_right_v));//更改间距
        recyclerView.addItemDecoration(mItemDecoration);
        // A logged-out "follow" list issues no request. It disables pull-to-refresh, shows the
        // login prompt, and waits for the login broadcast to start loading.
        if (category.equals("follow") && accountService != null && !accountService.isLoggedIn()) {
            refreshLayout.setEnabled(false);
            hideAllStatus();
            showLoginPrompt();
            registerLoginReceiver();
        } else if (category.equals("day")) {
            if (adapter != null && adapter.getHeaderLayoutCount() <= 0) {
                showDailyPicked();
            }
        } else {
            loadCurrentPage();
        }

    }

    @Override
    public void onRefresh() {
        // Refreshing always restarts from page 1. A request still in flight is discarded and its
        // reply ignored.
        if (!category.equals("day")) {
            videoController.stopPlayback();
        }
        // Raising the generation makes the old request's captured value stale. isLoading is
        // cleared because that stale reply will now return early without clearing it.
        requestGeneration++;
        isLoading = false;
        page = 1;
        requestPage(page);
    }

    /**
     * 加载当前页数据
     */
    public void loadCurrentPage() {
        requestPage(page);
    }


    /**
     * 构建Url
     */
    public String buildUrl(int pageIndex) {
        String url;
        if (!category.equals("day")) {
            // Page size 10 here matches the 10 used in onLoadMoreRequested.
            url = ApiUrls.getCategoryVideosUrl(appContext, category, pageIndex, 10);
        } else {
            // Pull-to-refresh stays disabled while a daily page loads, and onDataLoaded enables it
            // again once items arrive. The URL uses selectedDate from updateDateText.
            refreshLayout.setEnabled(false);
            url = ApiUrls.getDailyVodUrl(appContext, category, selectedDate, pageIndex, 10);
        }
        return url;
    }


    /**
     * 请求数据
     *
     * @param pageNum 页码
     */


    protected void requestPage(int pageNum) {
        // A call made while a request is in flight is dropped without being queued.
        if (!isLoading) {
            // The generation is captured per request. If a refresh raises the field from 0 to 1
            // before this reply comes back, both callbacks see 0 != 1 and return.
            final int generation = requestGeneration;
            String url = buildUrl(pageNum);
            GsonRequest<BaseShortVideoBean<VideoList>> request = new GsonRequest<>(url, new TypeToken<BaseShortVideoBean<VideoList>>() {

            }.getType(), null, new Response.Listener() {
                @Override
                public void onResponse(Object responseObj) {
                    if (generation != requestGeneration) {
                        return;
                    }
                    BaseShortVideoBean<VideoList> response = (BaseShortVideoBean<VideoList>) responseObj;
                    onDataLoaded(response);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (generation != requestGeneration) {
                        return;
                    }
                    onLoadError(error);
                }
            }, accountService);


            // Caching is turned off, so every page and refresh is fetched from the network.
            request.setShouldCache(false);
            netService.addRequest(request, this);
            // Set after queuing, and cleared only by onDataLoaded, onLoadError, or a refresh or
            // date change.
            isLoading = true;
        }
    }


    /**
     * 请求成功的回调
     */
    protected void onDataLoaded(BaseShortVideoBean<VideoList> response) {
        // Loading state is cleared before the response is checked, so even an error reply lets the
        // next load-more proceed.
        isLoading = false;
        hideLoading();
        if (emptyImage != null) {
            emptyImage.setVisibility(View.GONE);
        }
        refreshLayout.setRefreshing(false);
        // A reply counts as success only with errno "0" and a non-null item list. Otherwise the
        // error view shows only when nothing is listed yet.
        if (response != null && "0".equals(response.errno) && response.data != null && response.data.items != null) {

            if (response.data.items.size() > 0) {
                // Copies the items into a new list before handing them to the adapter.
                List<VideoItem> items = new ArrayList<>(response.data.items);
                try {
                    total = response.data.total;
                } catch (NumberFormatException e) {
                }

                if (category.equals("day")) {
                    //允许刷新
                    refreshLayout.setEnabled(true);

                }


                // On page 1 (first load, refresh or date change) the data is replaced, the
                // onDataReceived hook runs and an auto-play check is posted. On later pages the
                // data is appended. Both paths then advance the page in onPageAppended.
                if (page == 1) {
                    page = 1;
                    adapter.setData(items);
                    onDataReceived(response);
                    handler.post(visibleCheckTask);
                    onPageAppended();
                } else {
                    //加载更多
                    adapter.addData(items);
                    onPageAppended();
                }

            } else {
                //请求成功无数据
                List list = adapter.getData();
                // An empty reply on an empty list means there is no content: "follow" shows its
                // own empty image, and other categories show the generic empty view. An empty
                // reply after some data ends paging.
                if (list.size() <= 0) {
                    //第一页无数据
                    if (category.equals("follow")) {
                        hideAllStatus();
                        if (emptyImage != null) {
                            emptyImage.setVisibility(View.VISIBLE);
                        }
                    } else {
                        showEmptyView();
                    }

                } else {
                    try {
                        adapter.loadMoreEnd();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

        } else {
            if (adapter.getData().size() <= 0) {
                showErrorView();
            }
        }
    }

    /**
     * 请求成功数据后回调
     */
    protected void onDataReceived(BaseShortVideoBean<VideoList> response) {
    }

    /**
     * 请求失败的回调
     */
    protected void onLoadError(VolleyError error) {
        // The page is not advanced here, so the next load-more asks for the same page again.
        refreshLayout.setRefreshing(false);
        isLoading = false;
        hideLoading();
        // If rows are already shown, the error view is not shown, and only the load-more footer
        // reports failure.
        if (adapter.getData().size() <= 0) {//首页加载失败
            showErrorView();
        }
        try {
            adapter.loadMoreFail();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 数据加载完成后回调
     */

    public void onPageAppended() {
        // This is the only place page grows, and it runs only after a non-empty page is stored.
        page++;
        try {
            adapter.loadMoreComplete();

        } catch (Exception e) {
            e.printStackTrace();
        }
        adapter.notifyDataSetChanged();//刷新Adapter
        hideAllStatus();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (adapter != null) {
            try {
                // Takes the list and page back from the details screen. A null result intent or
                // missing list throws and is caught, and the adapter is still refreshed. An empty
                // list leaves the current data and page unchanged.
                List<VideoItem> items = (List<VideoItem>) data.getSerializableExtra(ShortVideoDetailsActivity.LIST_KEY);
                if (items.size() > 0) {
                    page = data.getIntExtra(ShortVideoDetailsActivity.PAGER_KEY, 1);
                    adapter.setData(items);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            adapter.notifyDataSetChanged();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Before onCreate there are no views or controller yet, so the call is only recorded for
        // onResume.
        if (!isCreated) {
            pendingVisibleRefresh = true;
        } else {

            // When shown, auto-play is retried if data exists. When hidden, playback stops, except
            // in the "day" category.
            if (isVisibleToUser) {
                if (adapter != null && adapter.getData().size() > 0) {
                    loadVisibleItems();
                }
            } else {
                if (!category.equals("day")) {
                    videoController.stopPlayback();
                }
            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // On a normal resume while visible, playback is paused. A resume right after an early
        // visibility hint, or in "day", skips the pause.
        if (getUserVisibleHint()) {
            if (!pendingVisibleRefresh && !category.equals("day")) {
                videoController.pausePlayback();
            }
        }
        // The pending flag only affects the first resume after it is set.
        pendingVisibleRefresh = false;

    }

    @Override
    public void onDestroy() {
        // Drops pending visibleCheckTask posts and unregisters the login receiver, which only the
        // logged-out "follow" path registers.
        handler.removeCallbacksAndMessages(null);
        if (loginReceiver != null) {
            activity.unregisterReceiver(loginReceiver);
            loginReceiver = null;
        }
        super.onDestroy();
    }

    @Override
    public void onLoadMoreRequested() {
        //总条数小于或等于服务器返回的条数，
        if (adapter.getData().size() >= total || (page - 1) * 10 > total) {
            try {
                adapter.loadMoreEnd();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {

            // A load already in flight covers this request, so none is added.
            if (!isLoading) {
                loadCurrentPage();
            }

        }
    }

    /**
     * *******************************关注页面登录相关*****************************************************************************************
     */

    /**
     * 注册登录的广播
     */
    private void registerLoginReceiver() {
        loginReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The filter only admits this action, and the check repeats it before the list is
                // loaded.
                if (intent != null && intent.getAction().equals("com.pridatra.videoliveplatform.action.LOGIN")) {
                    if (category.equals("follow")) {
                        if (loginPrompt != null) {
                            loginPrompt.setVisibility(View.GONE);
                        }
                        if (refreshLayout != null) {
                            refreshLayout.setEnabled(true);

                        }
                        // After login, the prompt is hidden, refresh is enabled and the current
                        // page is loaded, which is page 1 unless data was loaded earlier.
                        loadCurrentPage();
                    }
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.pridatra.videoliveplatform.action.LOGIN");
        activity.registerReceiver(loginReceiver, filter);
    }

    /**
     * 显示关注页面登录stub
     */
    private void showLoginPrompt() {
        // The ViewStub is inflated at most once. After inflation it is gone from the tree, so
        // loginPrompt is kept and only shown again on later calls.
        if (loginPrompt == null && rootView != null) {
            ViewStub view = (ViewStub) rootView.findViewById(R.id.prompt_login_stub);
            loginPrompt = (LinearLayout) view.inflate();
            loginPrompt.findViewById(R.id.follow_login_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WebLoginActivity.launchLoginIfNeeded(accountService, activity, false);
                }
            });
        }
        if (loginPrompt != null) {
            loginPrompt.setVisibility(View.VISIBLE);
        }
    }
    /**
     * *****************************************日更相关********************************************************************************************************
     */


    /**
     * 显示日更下拉列表的Head
     */

    private void showDailyPicked() {
        try {
            if (dailyPickedHead == null) {//添加Head
                dailyPickedHead = View.inflate(getContext(), R.layout.layout_videoitem_dailypicked_head, null);
            }

            //调整中间状态的topMargin
            View loadStatusView = rootView.findViewById(R.id.layout_load_status_view);
            if (loadStatusView != null) {
                LinearLayout.LayoutParams lpMiddle = (LinearLayout.LayoutParams) loadStatusView.getLayoutParams();
                lpMiddle.topMargin = DisplayUtils.dp2px(getContext(), 45.0F);
                loadStatusView.setLayoutParams(lpMiddle);
            }

            //调整Header内部样式
            if (dailyPickedHead != null) {
                // The header starts at today's date. updateDateText both sets the label and starts
                // the first daily load, since dateText is now set.
                dateText = (TextView) dailyPickedHead.findViewById(R.id.txt_selected_time);
                Calendar calendar = Calendar.getInstance();
                final int year = calendar.get(Calendar.YEAR);
                final int monthOfYear = calendar.get(Calendar.MONTH);
                final int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);

                // Today is the upper limit of the picker. The lower limit is parsed from the fixed
                // string when the dialog opens.
                final long maxDate = calendar.getTime().getTime();
                updateDateText(year, monthOfYear + 1, dayOfMonth);
                View selectTimeView = dailyPickedHead.findViewById(R.id.layout_selected_time);
                if (selectTimeView != null) {
                    selectTimeView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //弹出时间控件，选择日期
                            try {
                                // The dialog always opens on the date captured when the header was
                                // built, not on the date last picked.
                                DatePickerDialog datePickerDialog = new DatePickerDialog(getContext(), dateSetListener,
                                        year, monthOfYear, dayOfMonth);
                                DatePicker datePicker = datePickerDialog.getDatePicker();
                                if (datePicker != null) {
                                    String sDt = "01/01/2017";
                                    SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
                                    Date dt2 = sdf.parse(sDt);
                                    datePicker.setMinDate(dt2.getTime());
                                    datePicker.setMaxDate(maxDate);
                                }
                                datePickerDialog.show();
                            } catch (Exception e) {

                            }
                        }
                    });
                }
                // Adding the header shifts layout positions by one, which loadVisibleItems
                // corrects using getHeaderLayoutCount.
                adapter.addHeaderView(dailyPickedHead);
            }
        } catch (Exception e) {

        }
    }

    private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            // DatePicker months start at 0, so one is added before formatting, just as for the
            // initial date.
            updateDateText(year, monthOfYear + 1, dayOfMonth);
        }
    };

    // Holds year, month and day as digits with the month and day zero-padded. It stays empty until
    // the header sets a date, and buildUrl uses it for "day".
    private String selectedDate = "";

    /**
     * 更新顶部日期文本
     */
    private void updateDateText(int year, int monthOfYear, int dayOfMonth) {
        if (dateText != null) {
            // Pads the month and day to two digits. Month 3 and day 7 give a value ending in 0307
            // and the label 03月07日.
            selectedDate = year + (monthOfYear < 10 ? "0" + monthOfYear : "" + monthOfYear) + (dayOfMonth < 10 ? "0" + dayOfMonth : dayOfMonth);
            dateText.setText((monthOfYear < 10 ? "0" + monthOfYear : monthOfYear) + "月" + (dayOfMonth < 10 ? "0" + dayOfMonth : dayOfMonth) + "日");
            // A new date acts like a refresh: it makes the in-flight reply stale, clears the list
            // and loads page 1 for that date.
            requestGeneration++;
            isLoading = false;
            page = 1;//重置分页
            adapter.setData((List<VideoItem>) null);
            loadCurrentPage();

        }
    }


}
