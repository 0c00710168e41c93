/*
 * Shows the categories offered during host identification in a grid, using a list passed in
 * through the intent when there is one and otherwise fetching it from the server. A successful
 * fetch also checks the static category selection held on HostIdentificationActivity and moves it
 * to the first category when the stored one is not among those returned. LoadingHelper switches
 * the grid between loading, empty, error and content states, and its retry reloads. The activity
 * registers with EventBus in onCreate, unregisters in onDestroy, and closes itself when a matching
 * event arrives.
 */
package com.pridatra.videoliveplatform;

import android.os.Bundle;
import android.widget.GridView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.pridatra.videoliveplatform.adapter.CategoryGridAdapter;
import com.pridatra.videoliveplatform.activity.HostIdentificationActivity;
import com.pridatra.videoliveplatform.helper.LoadingHelper;
import com.pridatra.videoliveplatform.model.event.PandaEventBusObject;
import com.pridatra.videoliveplatform.model.list.ColumnLiveItemInfo;
import com.pridatra.videoliveplatform.net.api.CategoryApi;

import java.util.ArrayList;

import de.greenrobot.event.EventBus;
import tv.panda.network.request.ObjectRequest;
import tv.panda.uikit.activity.BaseActivity;

/**
 * 主播认证 分类界面
 */
public class HostCategoryActivity extends BaseActivity {

    private GridView gridView;
    private CategoryGridAdapter adapter;
    private LoadingHelper loadingHelper;
    /**
     * True only when the intent carries "isHaveData" set to true; only then is the "data" extra
     * read.
     */
    private boolean hasCachedData;

    /**
     * Holds either the list passed in through the intent or the data from the latest successful
     * response, which replaces it.
     */
    private ArrayList<ColumnLiveItemInfo.Data> dataList;

    /**
     * Does not show the loading state itself, so each caller (onCreate and retry) calls
     * showLoading first. The callbacks then settle the view on error, empty or content.
     */
    protected void loadData() {
        ObjectRequest request = new ObjectRequest(CategoryApi.getCategoryListUrl(params),
                ColumnLiveItemInfo.ResponseData.class,
                new Response.Listener<ColumnLiveItemInfo.ResponseData>() {
                    @Override
                    public void onResponse(ColumnLiveItemInfo.ResponseData response) {
                        // A null response counts as an error, and errno 0 is the only success
                        // code.
                        if (response == null) {
                            //服务器返回数据为空的处理
                            loadingHelper.showError();
                        } else if (response.errno == 0) {

                            dataList = response.data;
                            // A null or empty list shows the empty state and leaves the adapter's
                            // previous data untouched.
                            if (dataList == null || dataList.size() == 0) {
                                loadingHelper.showEmpty();
                            } else {
                                // Looks for the stored category ename in the new list. If it is
                                // absent, the first category's ename and cname become the
                                // selection. For example, a stored ename missing from three
                                // returned categories is replaced by the first one's.
                                boolean isHave = false;
                                for (int i = 0; i < dataList.size(); i++) {
                                    ColumnLiveItemInfo.Data info = dataList.get(i);
                                    if (info.ename.equals(HostIdentificationActivity.categoryEname)) {
                                        isHave = true;
                                        break;
                                    }
                                }
                                if (!isHave) {
                                    if (dataList != null && dataList.size() > 0) {
                                        HostIdentificationActivity.categoryEname = dataList.get(0).ename;
                                        HostIdentificationActivity.categoryCname = dataList.get(0).cname;
                                    }
                                }
                                adapter.setData(dataList);
                                loadingHelper.showContent();
                            }

                        } else if (response.errno != 0) {
                            loadingHelper.showError();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network and parse failures show the same error state, from which the
                        // user can retry.
                        loadingHelper.showError();
                    }
                }, tag);
        addRequest(request);
    }

    protected void addRequest(Request request) {
        RequestManager.add(request, this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_host_category);
        setBackIcon(R.drawable.btn_title_back);
        if (getIntent() != null) {
            // Defaults to false when the extra is absent.
            hasCachedData = getIntent().getBooleanExtra("isHaveData", false);
        }
        if (hasCachedData) {
            // Unchecked cast: the "data" extra must be an ArrayList of ColumnLiveItemInfo.Data, or
            // a ClassCastException follows.
            dataList = (ArrayList<ColumnLiveItemInfo.Data>) (getIntent()
                    .getSerializableExtra("data"));
        }
        gridView = (GridView) findViewById(R.id.grid_view);
        adapter = new CategoryGridAdapter(this);
        gridView.setAdapter(adapter);
        loadingHelper = LoadingHelper.with(this).attach(gridView);
        loadingHelper.setOnRetryListener(new LoadingHelper.OnRetryListener() {
            @Override
            public void onRetry() {
                loadingHelper.showLoading();
                loadData();
            }
        });
        // A non-empty list from the intent is shown without a request. An empty or missing list
        // starts a load.
        if (dataList != null && dataList.size() > 0) {
            adapter.setData(dataList);
        } else {
            loadingHelper.showLoading();
            loadData();
        }
        // Balanced by unregister in onDestroy, so no events reach the activity after it is
        // destroyed.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * The onEventMainThread name makes EventBus deliver this on the main thread. Event types other
     * than the category-page finish are ignored.
     */
    public void onEventMainThread(PandaEventBusObject object) {
        if (object.getType().equals(PandaEventBusObject.FINISH_ZXMY_CATEGORY_PAGE)) {
            finish();
        }
    }
}
