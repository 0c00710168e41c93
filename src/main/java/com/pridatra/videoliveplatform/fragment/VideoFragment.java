/*
 * Shows short-video categories in a content layout, which builds its child fragments from a
 * category list request. The root view is inflated once and reused across onCreateView calls. The
 * first request is sent only if the fragment is visible to the user at that moment, and refresh
 * sends it again after stopping playback. A loading flag keeps at most one category request in
 * flight, and VideoListUtil must be supplied through setVideoListUtil before refresh, resume or
 * pause, since those callbacks call it.
 */
package com.pridatra.videoliveplatform.fragment;

import android.content.Intent;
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
import com.pridatra.videoliveplatform.shortvideo.model.BaseShortVideoBean;
import com.pridatra.videoliveplatform.shortvideo.model.ShortVideoCategoryList;
import com.pridatra.videoliveplatform.shortvideo.view.VideoListUtil;
import com.pridatra.videoliveplatform.view.layout.VideoListContentLayout;

import tv.panda.network.request.GsonRequest;
import tv.panda.uikit.fragment.BaseFragmentWithLoadStatus;

public class VideoFragment extends BaseFragmentWithLoadStatus {

    private View rootView;
    private VideoListContentLayout videoListContent;
    private VideoListUtil videoListUtil;
    private boolean loading = false;

    public static Fragment newInstance() {
        return new VideoFragment();
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A cached root is detached from its old parent so it can be returned and attached again;
        // the views are built only on the first call.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            rootView = inflater.inflate(R.layout.fragment_video, container, false);
            initViews(rootView);
        }
        return rootView;
    }

    boolean created = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        created = true;
    }

    private void initViews(View rootView) {
        videoListContent = (VideoListContentLayout) rootView.findViewById(R.id.layout_videolist_content);
        initStubViews(rootView);
        hideAllStatus();
        // The initial category request is sent only when the fragment is visible; otherwise
        // nothing is requested here.
        if (getUserVisibleHint()) {
            requestCategories(ApiUrls.getCategoryListUrl(appContext));
        }
    }

    @Override
    public void onRefresh() {
        // Playback is stopped before the categories are fetched again.
        videoListUtil.stopPlayback();
        requestCategories(ApiUrls.getCategoryListUrl(appContext));
    }

    protected void requestCategories(String url) {
        // Calls made while a request is pending are ignored; both response handlers clear the
        // flag.
        if (!loading) {

            GsonRequest<BaseShortVideoBean<ShortVideoCategoryList>> request = new GsonRequest<BaseShortVideoBean<ShortVideoCategoryList>>(
                    url,
                    new TypeToken<BaseShortVideoBean<ShortVideoCategoryList>>() {
                    }.getType(),
                    null,
                    new Response.Listener<BaseShortVideoBean<ShortVideoCategoryList>>() {
                        @Override
                        public void onResponse(BaseShortVideoBean<ShortVideoCategoryList> response) {
                            loading = false;
                            hideLoading();
                            // A non-empty list sets up the content layout, an empty list shows the
                            // empty view, and a missing body, data or list shows the error view.
                            if (response != null && response.data != null && response.data.items != null) {
                                if (response.data.items.size() > 0) {
                                    // Uses the child fragment manager, so the category pages are
                                    // nested inside this fragment.
                                    videoListContent.setup(getChildFragmentManager(), response.data.items);
                                    hideAllStatus();
                                } else {
                                    showEmptyView();
                                }
                            } else {
                                showErrorView();
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            loading = false;
                            hideLoading();
                            showErrorView();
                        }
                    }, accountService);

            // Not cached, so each call reaches the server.
            request.setShouldCache(false);
            netService.addRequest(request, this);
            showLoading();
            loading = true;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are passed on to the content layout so its nested pages receive them.
        videoListContent.dispatchActivityResult(requestCode, resultCode, data);
    }

    public void setVideoListUtil(VideoListUtil videoListUtil) {
        this.videoListUtil = videoListUtil;
    }

    @Override
    public void onResume() {
        // Both resume and pause call stopOnScroll on the video list helper before calling the
        // superclass.
        videoListUtil.stopOnScroll();
        super.onResume();
    }

    @Override
    public void onPause() {
        videoListUtil.stopOnScroll();
        super.onPause();
    }
}
