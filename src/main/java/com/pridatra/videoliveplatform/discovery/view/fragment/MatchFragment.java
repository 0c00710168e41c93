/*
 * Loads the list of match categories and passes it to MatchContentLayout, which builds the child
 * pages. The root view is inflated once and reused. Categories load when the view is first built
 * while visible, or later when setUserVisibleHint reports visible and visibilityHelper has no
 * recent record. A loading flag blocks overlapping requests.
 */
package com.pridatra.videoliveplatform.discovery.view.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.api2.ApiUrls;
import com.pridatra.videoliveplatform.util.AppPreferences;
import com.pridatra.videoliveplatform.model.Result;
import com.pridatra.videoliveplatform.model.match.GameCateList;
import com.pridatra.videoliveplatform.view.layout.MatchContentLayout;

import tv.panda.network.request.GsonRequest;
import tv.panda.uikit.fragment.BaseFragmentWithLoadStatus;

public class MatchFragment extends BaseFragmentWithLoadStatus {

    /**
     * Kept across onCreateView calls so the inflated layout and its loaded tabs are reused.
     */
    private View contentView;
    private MatchContentLayout contentLayout;

    /**
     * Holds the time of the last non-empty category load. isRecentlyRecorded uses it to decide
     * whether becoming visible triggers a reload.
     */
    private AppPreferences visibilityHelper = new AppPreferences();
    /**
     * True from the moment a request is sent until either of its callbacks runs.
     */
    private boolean loading = false;

    /**
     * Becomes true in onCreateView. setUserVisibleHint can arrive before the view exists, and
     * without this guard it would load while contentLayout is still null.
     */
    boolean viewCreated2 = false;

    public static Fragment newInstance() {
        return new MatchFragment();
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A View can have only one parent, so the reused view is detached from its old container
        // before it is returned again.
        if (this.contentView != null) {
            ViewGroup parent = (ViewGroup) this.contentView.getParent();
            if (parent != null) {
                parent.removeView(this.contentView);
            }
        } else {
            this.contentView = inflater.inflate(R.layout.fragment_match, container, false);
            this.initViews(this.contentView);
        }
        viewCreated2 = true;
        return this.contentView;
    }

    private void initViews(View rootView) {

        contentLayout = (MatchContentLayout) rootView.findViewById(R.id.layout_match_content);

        this.initStubViews(rootView);
        this.hideAllStatus();
        // When not visible, loading waits until setUserVisibleHint reports visible.
        if(getUserVisibleHint()){
            this.loadCategories(this.getCategoryUrl());
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if(viewCreated2 && isVisibleToUser && !visibilityHelper.isRecentlyRecorded()){
            this.loadCategories(this.getCategoryUrl());
        }
    }

    protected void loadCategories(String url) {

        if (this.loading) {
            return;
        }

        GsonRequest<Result<GameCateList>> request = new GsonRequest<>(url, new TypeToken<Result<GameCateList>>() {
        }.getType(), null, new Response.Listener<Result<GameCateList>>() {
            // A null response, non-zero errno, null data or null list shows the error view. An
            // empty list shows the empty view, and a non-empty one builds the tabs.
            public void handleResponse(Result<GameCateList> response) {
                MatchFragment.this.loading = false;
                MatchFragment.this.hideLoading();
                if (response == null || response.errno != 0 || response.data == null || response.data.list == null) {
                    MatchFragment.this.showErrorView();
                    return;
                }
                if (response.data.list.size() > 0) {
                    // recordTimestamp is called only for a non-empty list. An empty, failed or errored
                    // result leaves the visibility check free to fetch again.
                    MatchFragment.this.visibilityHelper.recordTimestamp();
                    MatchFragment.this.contentLayout.setup(MatchFragment.this.getChildFragmentManager(), response.data.list);
                    MatchFragment.this.hideAllStatus();
                } else {
                    MatchFragment.this.showEmptyView();
                }
            }

            @Override
            public void onResponse(Result<GameCateList> result) {
                handleResponse(result);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The flag is reset on failure too, so a later refresh or visibility change can
                // try again.
                MatchFragment.this.loading = false;
                MatchFragment.this.hideLoading();
                MatchFragment.this.showErrorView();
            }
        }, this.accountService);
        request.setShouldCache(false);
        this.netService.addRequest(request, this);
        // The loading view and flag are set after the request is queued; both callbacks clear
        // them.
        this.showLoading();
        this.loading = true;
    }

    @Override
    public void onRefresh() {
        this.loadCategories(this.getCategoryUrl());
    }

    public String getCategoryUrl() {
        return ApiUrls.getMatchNavUrl(this.appContext);
    }
}
