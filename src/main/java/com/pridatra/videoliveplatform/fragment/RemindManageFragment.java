/*
 * Lists the rooms the user has set reminders for, with a switch per row to turn each reminder on
 * or off. The category argument picks one of two sources: a TV list fetched by page number, or a
 * list fetched after RefreshToken supplies a token and room id. All requests go through one
 * HttpClient and come back to onResponse, which tells them apart by a context string, so every
 * context used in a request must be handled there. Pages of 10 accumulate in remindItems; refresh
 * restarts at page 1, and scrolling to the end requests the next page while hasMore is set. Error,
 * empty and loading views come from stubs and are toggled by small show and hide helpers.
 */
package com.pridatra.videoliveplatform.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Switch;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.adapter.RemindListAdapter;
import com.pridatra.videoliveplatform.api2.ApiUrls;
import com.pridatra.videoliveplatform.model.list.RemindListInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import de.greenrobot.event.EventBus;
import tv.panda.account.avatar.login.AccountPrefs;
import tv.panda.hudong.xingxiu.liveroom.view.activity.RefreshToken;
import tv.panda.network.http.HttpClient;
import tv.panda.network.http.HttpResponseListener;
import tv.panda.uikit.fragment.BaseFragment;
import tv.panda.uikit.views.decoration.SpaceDecoration;
import tv.panda.utils.DisplayUtils;
import tv.panda.utils.ToastUtil;
import tv.panda.videoliveplatform.AppServices;
import tv.panda.videoliveplatform.api.PlayerService;
import tv.panda.videoliveplatform.event.MessageEvent2;

public class RemindManageFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, RemindListAdapter.RemindSwitchListener, HttpResponseListener{

    private LinearLayoutManager layoutManager;
    /**
     * Stub for the error layout, inflated on the first showError.
     */
    protected ViewStub initViewsStub;
    /**
     * Stub for the empty layout, inflated on the first showEmpty.
     */
    protected ViewStub loadingView;
    protected View loadingLayout;
    protected View errorView;
    protected View emptyView;
    private AppServices appServices;
    private PlayerService userAccountService;
    private SwipeRefreshLayout swipeLayout;
    private RecyclerView recyclerView;
    private RemindListAdapter remindAdapter;
    private HttpClient requester;
    private int visibleChildCount;
    private int totalItemCount;
    private int firstVisiblePosition;

    /**
     * Context strings tag each request so onResponse can tell list loads apart from switch
     * results.
     */
    private final String remindListContext = "getremindlist";
    private final String xingyanListContext = "getxingyanlist";
    private final String setRemindContext = "SetRoomRemind";
    private final String unsetRemindContext = "SetRoomUnRemind";
    private final String setRemindXingYanContext = "SetRoomRemindXingYan";

    /**
     * Compared against the two category strings in requestList; a value matching neither sends no
     * request.
     */
    private String remindCategory = "";

    /**
     * Next page to request, 1-based. It is increased only after a page with items has been added.
     */
    private int page = 1;

    /**
     * Gates scroll-triggered loads. It is cleared when a load starts and set again by onResponse.
     */
    private boolean hasMore = false;

    private List<RemindListInfo.RemindListItem> remindItems = new ArrayList<>();

    /**
     * Last total reported by the server; used to stop offset-based requests past the end.
     */
    private int totalCount = 0;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle param = getArguments();
        if(param != null) {
            // The arguments decide the category; without arguments the TV category is used.
            remindCategory = param.getString("remindcategory");
        }else{
            remindCategory = getResources().getString(R.string.tab_remind_category_tv);
        }

        // This fragment is the listener for every request made through requester.
        requester = new HttpClient(netService,this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_remind_manage,container, false);

        initViews(root);
        return root;
    }

    private void initViews(View root) {
        Context context = root.getContext();
        appServices =  (AppServices) context.getApplicationContext();
        userAccountService = appServices.getAccountService();

        swipeLayout = (SwipeRefreshLayout) root.findViewById(R.id.swipe_layout);
        swipeLayout.setColorSchemeResources(R.color.colorPrimary, R.color.colorPrimaryDark);
        swipeLayout.setOnRefreshListener(this);

        initStubViews(root);
        refreshViewStates();
        recyclerView = (RecyclerView) root.findViewById(R.id.list);

        layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new SpaceDecoration(DisplayUtils.dpToPx(context, 1.0F)));
        remindAdapter = new RemindListAdapter(activity,appServices,this,true);

        recyclerView.setAdapter(remindAdapter);

        // The next page loads when the last visible row reaches the item count. Example: 5 rows
        // visible from position 15 with 20 items gives 20 >= 20, so a request goes out and hasMore
        // is cleared, and further scrolling does not repeat it before the response arrives.
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                visibleChildCount = layoutManager.getChildCount();
                totalItemCount = layoutManager.getItemCount();
                firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();

                if (hasMore && (visibleChildCount + firstVisiblePosition) >= totalItemCount ) {
                    requestList();
                    hasMore = false;
                }
            }
        });

        // Logged-out users get the switches disabled.
        if(!AccountPrefs.isLoggedIn()){
            setEditMode(AccountPrefs.isLoggedIn());
        }

        // The initial load starts as soon as the views exist.
        refresh();
    }


    private void initStubViews(View rootView) {
        loadingLayout = rootView.findViewById(R.id.layout_loading);
        initViewsStub = (ViewStub) rootView
                .findViewById(R.id.layout_error);
        loadingView = (ViewStub) rootView.findViewById(R.id.layout_empty);
    }

    private void refreshViewStates()
    {
        hideErrorView();
        hideEmptyView();
        hideLoading();
    }


    private void hideErrorView() {
        // The hide helpers do nothing when their view has not been inflated yet.
        if (errorView != null&& errorView.getVisibility() == View.VISIBLE) {
            errorView.setVisibility(View.GONE);
        }
    }

    private void showLoading() {
        if (loadingLayout != null
                && loadingLayout.getVisibility() == View.GONE) {
            loadingLayout.setVisibility(View.VISIBLE);
        }
    }

    private void hideLoading() {
        if (loadingLayout != null
                && loadingLayout.getVisibility() == View.VISIBLE) {
            loadingLayout.setVisibility(View.GONE);
        }
    }

    private void hideEmptyView() {
        if (emptyView != null
                && emptyView.getVisibility() == View.VISIBLE) {
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * Inflates the error stub on first use, so initStubViews must have run.
     */
    private void showError(){
        inflateErrorView();

        errorView.setVisibility(View.VISIBLE);
    }

    private void inflateEmptyView() {
        // Throws if the stubs were never looked up. Otherwise the view is inflated once and
        // reused.
        if (loadingView == null) {
            throw new IllegalArgumentException("initStubViews first.");
        }
        if (emptyView == null) {
            emptyView = loadingView.inflate();
        }
    }

    private void showEmpty(){
        inflateEmptyView();
        emptyView.setVisibility(View.VISIBLE);
    }

    private void inflateErrorView() {
        if (initViewsStub == null || loadingLayout == null) {
            throw new IllegalArgumentException("initStubViews first.");
        }
        if (errorView == null) {
            errorView = initViewsStub.inflate();
            // Tapping the error view hides it, shows the loading layout and reloads from page 1.
            errorView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    errorView.setVisibility(View.GONE);
                    loadingLayout.setVisibility(View.VISIBLE);
                    RemindManageFragment.this.onRefresh();
                }
            });
        }
    }

    /**
     * Always returns true. The request is asynchronous, and its outcome arrives in onResponse or,
     * for the token step, in onTokenError.
     */
    private boolean requestList(){
        if(remindCategory.equals(getResources().getString(R.string.tab_remind_category_tv))){
            //电视列表
            String url = ApiUrls.getRemindListUrl(appServices,page);
            requester.get(url,remindListContext);
        }else if(remindCategory.equals(getResources().getString(R.string.tab_remind_category_xy))){
            //星颜列表
            RefreshToken.getSingleton().setRefreshToken(new RefreshToken.TokenCallback() {
                @Override
                public void onTokenRefreshed(String utoken,String rid) {
                    // The second list pages by offset rather than by page number. Page 3 gives
                    // start 20, which is sent only while totalCount is unknown (0) or start does
                    // not exceed it.
                    int start = (page - 1) * 10;
                    if(totalCount <= 0 || start <= totalCount){
                        String url = ApiUrls.getHostListUrl(appServices, start,utoken,rid);
                        requester.get(url, xingyanListContext);
                    }
                }

                @Override
                public void onTokenError(int code, String msg) {
                    // A token failure shows the error view, and no list request is made.
                    showError();
                }
            });
        }

        return true;
    }

    @Override
    public boolean onResponse(boolean bResult, String strReponse, String strContext) {
        // Every response, including switch results, first stops the refresh spinner and hides all
        // status views.
        swipeLayout.setRefreshing(false);
        refreshViewStates();
        if (bResult) {

            try {
                JSONObject obj = new JSONObject(strReponse);
                int errno = obj.getInt("errno");
                String errmsg = obj.optString("errmsg");
                RemindListInfo remindListInfo = null;

                if (errno == 0) {
                    if(strContext.equalsIgnoreCase(setRemindContext) || strContext.equalsIgnoreCase(unsetRemindContext) || strContext.equalsIgnoreCase(setRemindXingYanContext)){
                        // remind switch results need no list update
                    }else{
                        JSONObject jsondata = obj.optJSONObject("data");
                        // The JSON data is parsed with the loader that matches the request
                        // context.
                        remindListInfo = new RemindListInfo();
                        if (strContext.equalsIgnoreCase(remindListContext)) {
                            remindListInfo.loadData(jsondata);
                        }else if(strContext.equalsIgnoreCase(xingyanListContext)){
                            remindListInfo.loadXingYanData(jsondata);
                        }

                        // On the first page, hasMore is true only if total exceeds 10. On later
                        // pages it is true only while total exceeds the items loaded so far; a
                        // page whose total is 0 stops loading via the return below.
                        if (remindListInfo.total > 0) {
                            if(page == 1){
                                // A fresh first page drops items from earlier loads before the new
                                // ones are added.
                                remindItems.clear();
                                if(remindListInfo.total <= 10){
                                    hasMore = false;
                                } else {
                                    hasMore = true;
                                }
                            }else{
                                hasMore = page * 10 < remindListInfo.total;
                            }
                            totalCount = remindListInfo.total;
                            // Items accumulate across pages, and the adapter gets the whole list
                            // each time.
                            remindItems.addAll(remindListInfo.items);
                            remindAdapter.setItems(remindItems);
                            remindAdapter.notifyDataSetChanged();
                            refreshViewStates();
                            // Advanced only here, so a failed or empty response leaves page
                            // unchanged and the next request asks for the same page.
                            page = page + 1;
                        }else
                        {
                            // An empty first page shows the empty view. An empty later page just
                            // returns false and keeps the list.
                            if(page == 1){
                                showEmpty();
                            }
                            return false;
                        }
                    }
                } else{
                    // Any non-zero errno shows the error view, even for a switch request, and some
                    // codes also trigger account handling.
                    showError();
                    // 801 hands the token expiry to the account service.
                    if(errno == 801){
                        if(userAccountService != null){
                            userAccountService.handleTokenExpired();
                        }
                    }else if(errno == 200){
                        if(userAccountService != null){
                            userAccountService.logout();
                        }
                        EventBus.getDefault().post(new MessageEvent2("MAS_START_LOGIN_UI",""));
                    }else if(errno == 210 || errno == 313){
                        EventBus.getDefault().post(new MessageEvent2("MSG_MOBILE_NOT_BIND_ERR",errmsg));
                    }
                }
            } catch (Exception e1) {
                e1.printStackTrace();
                showError();
            }

        } else {
            // A failed transport result shows the error view.
            showError();
        }
        return  true;
    }

    /**
     * Resets to page 1 but keeps remindItems until a first-page response with items replaces them.
     */
    protected boolean refresh() {
        page = 1;
        showLoading();
        return requestList();
    }

    @Override
    public void onRefresh() {
        refresh();
    }

    /**
     * Enables or disables the row switches in the adapter.
     */
    public void setEditMode(boolean bEdit){
        if(remindAdapter instanceof RemindListAdapter){
            remindAdapter.setSwitchEnabled(bEdit);
        }
    }

    @Override
    public void onSwitchChanged(Switch switchView, final RemindListInfo.RemindListItem item, boolean checked) {
        // Stored first, as "1" or "0", because the POST body below reads it.
        item.reminder = (checked)?"1":"0";
        // TV rooms use an authorized GET to the remind or unremind URL, chosen by the new state.
        if(!item.isXingYanRemind){
            if(checked){
                String strUrl = ApiUrls.getRemindUrl(appServices,item.roomid);
                requester.getAuthorized(strUrl,true,setRemindContext);
            }
            else{
                String strUrl = ApiUrls.getUnremindUrl(appServices, item.roomid);
                requester.getAuthorized(strUrl,true, unsetRemindContext);
            }
        }else{
            RefreshToken.getSingleton().setRefreshToken(new RefreshToken.TokenCallback() {
                @Override
                public void onTokenRefreshed(String utoken,String rid) {
                    String averForUrl = ApiUrls.getHostPushUrl(appServices,utoken,rid);
                    // Form body example: room id 123 switched on gives "hostid=123&push=1".
                    String reqdata = String.format("hostid=%s&push=%s",item.roomid,item.reminder);
                    requester.post(averForUrl,reqdata,setRemindXingYanContext);
                }

                @Override
                public void onTokenError(int code, String msg) {
                    // A token failure only shows a toast; no request is sent.
                    ToastUtil.show(getContext(), R.string.set_remind_err);
                }
            });
        }
    }
}
