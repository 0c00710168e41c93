/*
 * Shows the selectable host categories in a grid. The list comes from the launching intent when
 * its "isHaveData" flag is set and its "data" list is non-empty; otherwise it is fetched from the
 * server, and a StateViewSwitcher moves between loading, content, empty and failure states. After
 * a successful fetch, the static hostEname in HostIdentificationActivity is checked against the
 * categories and, if absent, reset together with hostTitle to the first category. An EventBus
 * event of type FINISH_ZXMY_CATEGORY_PAGE closes the page; registration in onCreate is paired with
 * unregistration in onDestroy.
 */
package com.pridatra.videoliveplatform.activity;

import android.os.Bundle;
import android.widget.GridView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.adapter.HostCategoryAdapter;
import com.pridatra.videoliveplatform.api2.ApiUrls;
import com.pridatra.videoliveplatform.model.event.PandaEventBusObject;
import com.pridatra.videoliveplatform.model.list.ColumnLiveItemInfo;
import com.pridatra.videoliveplatform.util.StateViewSwitcher;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import tv.panda.network.request.GsonRequest2;
import tv.panda.uikit.activity.BaseNoFragmentActivity;

public class HostCategoryActivity extends BaseNoFragmentActivity {

    private ArrayList<ColumnLiveItemInfo.Data> categories;
    private GridView gridView;
    private HostCategoryAdapter adapter;
    private StateViewSwitcher statusController;
    /**
     * Set from the "isHaveData" extra; the "data" extra is read only when this is true.
     */
    private boolean hasPassedData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_host_category);
        setToolbarNavigationIcon(R.drawable.btn_title_back);

        if(getIntent()!=null){
            hasPassedData = getIntent().getBooleanExtra("isHaveData",false);
        }
        if(hasPassedData){
            // A null "data" extra leaves categories null, which sends onCreate down the loading
            // path below.
            categories= (ArrayList<ColumnLiveItemInfo.Data>)getIntent().getSerializableExtra("data");
        }


        gridView = (GridView) findViewById(R.id.grid_view);
        adapter = new HostCategoryAdapter(this);
        gridView.setAdapter(adapter);

        // The switcher is built around the grid; later calls choose which of its states is shown.
        statusController = StateViewSwitcher.from(this).setContent(gridView);
        statusController.setRetryListener(new StateViewSwitcher.OnRetryListener() {
            @Override
            public void onRetry() {
                // Retry shows the loading state again before repeating the same request.
                statusController.showLoading();
                loadCategories();
            }
        });

        // Passed-in categories skip both the loading state and the network request.
        if (categories != null && categories.size() > 0) {
            adapter.setCategories(categories);
        } else {
            statusController.showLoading();
            loadCategories();
        }
        EventBus.getDefault().register(this);

    }

    protected void loadCategories() {

        // The request carries accountService; a reply goes to onResponse and a transport failure
        // to onErrorResponse.
        addToRequestQueue(new GsonRequest2<>(ApiUrls.getAllSubCateUrl(pandaApp), ColumnLiveItemInfo.ResponseData.class,
                new Response.Listener<ColumnLiveItemInfo.ResponseData>() {

                    @Override
                    public void onResponse(ColumnLiveItemInfo.ResponseData response) {
                        if (response == null) {
                            statusController.showLoadFail();
                        } else {
                            // errno 0 means success; a null or empty data list then shows the
                            // empty state instead of the grid.
                            if (response.errno == 0) {
                                categories = response.data;

                                boolean isHave = false;
                                if (categories != null && categories.size() > 0) {
                                    for (int x = 0; x < categories.size(); x++) {
                                        ColumnLiveItemInfo.Data data = categories.get(x);
                                        // Example: if hostEname is "yzdr" and no category has that
                                        // ename, the first category's ename and cname become the
                                        // new static selection.
                                        if (data.ename.equals(HostIdentificationActivity.hostEname) ) {
                                            isHave = true;
                                            break;
                                        }
                                    }
                                    if (!isHave) {
                                        if (categories != null && categories.size() > 0) {
                                            HostIdentificationActivity.hostEname = categories.get(0).ename;
                                            HostIdentificationActivity.hostTitle = categories.get(0).cname;
                                        }
                                    }
                                    adapter.setCategories(categories);
                                    statusController.showContent();
                                } else {
                                    statusController.showEmpty();
                                }
                            } else if (response.errno != 0) {
                                statusController.showLoadFail();
                            }
                        }
                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        statusController.showLoadFail();
                    }
                },
                accountService));
    }

    /**
     * Queues the request through netService with this activity passed alongside it.
     */
    protected void addToRequestQueue(Request request) {
        netService.addRequest(request, this);
    }

    /**
     * EventBus calls this on the main thread for each posted PandaEventBusObject; only the
     * FINISH_ZXMY_CATEGORY_PAGE type closes the page.
     */
    public void onEventMainThread(PandaEventBusObject object) {
        if (object.getType().equals(PandaEventBusObject.FINISH_ZXMY_CATEGORY_PAGE)) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy so no further events reach the finishing activity.
        EventBus.getDefault().unregister(this);

        super.onDestroy();
    }
}
