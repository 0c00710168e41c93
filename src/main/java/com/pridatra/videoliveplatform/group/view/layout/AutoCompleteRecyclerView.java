/*
 * School picker view: an MVP layout whose CampusPositionPresenter loads campus schools and pushes
 * them back through the View2 methods. A SearchLayout filters the cached list locally by school
 * name, and each row's action button joins that school's group through CampusJoinHelper and then
 * opens it. Loading, errors, load results, join success and tracking events are forwarded to an
 * optional AutoCompleteCallback. The last search keyword is kept so that data arriving after the
 * user typed is filtered the same way.
 */
package com.pridatra.videoliveplatform.group.view.layout;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.adapter.CampusSchoolAdapter;
import com.pridatra.videoliveplatform.group.contract.CampusSchoolContract;
import com.pridatra.videoliveplatform.group.data.http.request.GroupLocationRequest;
import com.pridatra.videoliveplatform.group.data.http.response.CampusJoinResponse;
import com.pridatra.videoliveplatform.group.data.model.CampusSchoolInfo;
import com.pridatra.videoliveplatform.group.helper.CampusJoinHelper;
import com.pridatra.videoliveplatform.group.presenter.CampusPositionPresenter;
import com.pridatra.videoliveplatform.util.LiveRoomNavigator;

import java.util.ArrayList;
import java.util.List;

import tv.panda.core.mvp.presenter.MvpPresenter;
import tv.panda.core.mvp.view.layout.MvpLinearLayout;
import tv.panda.uikit.views.decoration.DrawableDivider;
import tv.panda.utils.ClickThrottle;
import tv.panda.utils.DisplayUtils;
import tv.panda.utils.ToastUtil;
import tv.panda.videoliveplatform.AppServices;

public class AutoCompleteRecyclerView extends MvpLinearLayout implements CampusSchoolAdapter.CampusActionListener,
        CampusSchoolContract.View2, CampusJoinHelper.JoinCallBack, SearchLayout.SearchCallBack {
    private AppServices pandaApp;
    private RecyclerView recyclerView;
    private CampusSchoolAdapter adapter;
    /**
     * Remembered on each action click so that onJoinSuccess knows which group to open; join
     * results come back through the JoinCallBack methods.
     */
    private CampusSchoolInfo.CampusSchoolData selectedItem;
    /**
     * Created on the first action click and reused afterwards; released when the view detaches.
     */
    private CampusJoinHelper joinHelper;
    private AutoCompleteCallback callBack;
    private SearchLayout searchLayout;
    /**
     * Last text from the search box; it stays null until the first search, and filterSchools
     * treats null like empty.
     */
    private String keyword;
    private View emptyView;
    private TextView emptyText;

    /**
     * Latest school list from the presenter, or null after showEmpty; onSearch filters only this
     * cached copy and never asks the presenter again.
     */
    private CampusSchoolInfo schoolInfo;

    public AutoCompleteRecyclerView(Context context) {
        super(context);
        initViews();
    }

    public AutoCompleteRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public AutoCompleteRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }


    @NonNull
    @Override
    public MvpPresenter createPresenter() {
        // The base MVP layout obtains its presenter here; a subclass can override the public
        // createSearchPresenter to supply another one.
        return createSearchPresenter();
    }

    @NonNull
    public CampusSchoolContract.Presenter createSearchPresenter() {
        return new CampusPositionPresenter(pandaApp);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (callBack != null) {
            callBack.onAttached();
        }
    }

    private void initViews() {
        // The application context must implement AppServices, or this cast throws.
        pandaApp = (AppServices) getContext().getApplicationContext();

        inflate(getContext(), R.layout.layout_auto_complete_recycler_view, this);
        searchLayout = (SearchLayout) findViewById(R.id.search_layout);
        searchLayout.setCallBack(this);

        recyclerView = (RecyclerView) findViewById(R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        int padding = DisplayUtils.dp2px(getContext(), 15.0F);
        recyclerView.addItemDecoration(new DrawableDivider(getContext(), R.drawable.line_divider_dark, padding, padding));
        adapter = new CampusSchoolAdapter(pandaApp, getContext());
        // The view itself receives action and badge clicks from the adapter.
        adapter.setActionListener(this);
        recyclerView.setAdapter(adapter);

        emptyView = findViewById(R.id.layout_empty);
        emptyText = (TextView) findViewById(R.id.tv_empty);
        emptyText.setText("没有找到你想要的");
    }

    @Override
    public void onSearch(String inputMsg) {
        // filters the already loaded schools by the entered text
        this.keyword = inputMsg;
        // Hides the empty view first, so it reappears only for a non-empty keyword with no
        // matches.
        emptyView.setVisibility(View.GONE);
        // With no valid data cached yet, only the keyword is stored; showSchoolInfo applies it
        // when data arrives.
        if (CampusSchoolInfo.isValid(schoolInfo)) {
            if (!TextUtils.isEmpty(inputMsg)) {
                List<CampusSchoolInfo.CampusSchoolData> filterData = filterSchools(schoolInfo, inputMsg);
                adapter.setData(filterData);
                if (filterData.isEmpty()) {
                    emptyView.setVisibility(View.VISIBLE);
                }
            } else {
                // Clearing the text restores the full list.
                adapter.setData(schoolInfo.allData);
            }
        }
    }

    /**
     * Case-sensitive substring match on group_name that keeps the source order: keyword "Tech"
     * keeps "North Tech" but not "north tech". An empty or null keyword returns the allData list
     * itself rather than a copy.
     */
    private List<CampusSchoolInfo.CampusSchoolData> filterSchools(CampusSchoolInfo mCampusSchoolInfo, String keyWord) {
        List<CampusSchoolInfo.CampusSchoolData> resultList;
        if (TextUtils.isEmpty(keyWord)) {
            resultList = mCampusSchoolInfo.allData;
        } else {
            resultList = new ArrayList<>();
            for (CampusSchoolInfo.CampusSchoolData schoolData : mCampusSchoolInfo.allData) {
                if (schoolData.group_name.contains(keyWord)) {
                    resultList.add(schoolData);
                }
            }
        }
        return resultList;
    }


    @Override
    public void showSchoolInfo(CampusSchoolInfo data) {
        // The callback sees the raw loaded data before the keyword filter is applied.
        if (callBack != null) {
            callBack.onSchoolLoaded(data);
        }
        schoolInfo = data;
        List<CampusSchoolInfo.CampusSchoolData> filterData = filterSchools(data, this.keyword);
        adapter.setData(filterData);
        // Unlike onSearch, this always sets the empty view, hiding it when no keyword is active
        // even if the list is empty.
        emptyView.setVisibility(!TextUtils.isEmpty(this.keyword) && filterData.isEmpty() ? View.VISIBLE : View.GONE);
        if (callBack != null) {
            // Reports a fixed tracking event after every successful load.
            callBack.onReport("-1", "10094", "", "1");
        }
    }


    @Override
    public void showEmpty() {
        // Dropping the cache makes later searches do nothing until new data arrives; the empty
        // view is left as it was.
        schoolInfo = null;
        adapter.setData(null);
    }

    @Override
    public void showLoading() {
        if (callBack != null) {
            callBack.onLoadStart();
        }
    }

    @Override
    public void showError(String s) {
        if (callBack != null) {
            callBack.onError(s);
        }
    }

    public String getGroupID() {
        return null;
    }

    public void setCallBack(AutoCompleteCallback callBack) {
        this.callBack = callBack;
    }


    @Override
    public void onActionClick(View view, CampusSchoolInfo.CampusSchoolData schoolData) {
        selectedItem = schoolData;
        if (joinHelper == null) {
            joinHelper = new CampusJoinHelper(pandaApp, getContext());
        }
        // Set on every click on the shared helper, before the join starts.
        joinHelper.setFrom("2");
        // Joins with the school's group id and its request coordinates; the outcome arrives
        // through onJoinSuccess, onJoinError and onJoinTracked on this view.
        joinHelper.join(new GroupLocationRequest(schoolData.groupid, schoolData.req_longitude, schoolData.req_latitude), this);
    }

    @Override
    public void onBadgeClick(View view, CampusSchoolInfo.CampusSchoolData schoolData) {
        // Opens the group only when ClickThrottle allows the click.
        if (ClickThrottle.isClickAllowed()) {
            LiveRoomNavigator.enterGroup(getContext(), schoolData.groupid, schoolData.group_name, "5");
        }
    }

    @Override
    public void onJoinSuccess(CampusJoinResponse response) {
        // Relies on selectedItem from the preceding onActionClick; it navigates first, then
        // notifies the callback.
        LiveRoomNavigator.enterGroup(getContext(), selectedItem.groupid, selectedItem.group_name, "5");
        if (callBack != null) {
            callBack.onJoinSuccess();
        }
    }

    @Override
    public void onJoinError(int errorCode, String errorMsg) {
        // Join failures are shown only as a toast; the callback is not told.
        ToastUtil.show(getContext(), errorMsg);
    }

    @Override
    public void onJoinTracked(String location, String msgid, String source, String type) {
        if (callBack != null) {
            callBack.onReport(location, msgid, source, type);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The helper exists only if a join was attempted.
        if (joinHelper != null) {
            joinHelper.release();
        }
    }

    /**
     * Hooks for a host screen; every call site checks for a null callback, so setting one is
     * optional.
     */
    public interface AutoCompleteCallback {
        void onSchoolLoaded(CampusSchoolInfo mCampusSchoolInfo);

        void onError(String errorMsg);

        void onReport(String location, String msgid, String source, String type);

        void onAttached();

        void onLoadStart();

        void onJoinSuccess();

    }
}
