/*
 * Hosts a web-page live room inside a fragment. newInstance keeps the page address in a field,
 * onCreateView inflates the layout once and loads that address into the WebViewLayout, and
 * reloadUrl loads it again. The presenter comes from createWebPresenter, and the two room-view
 * callbacks do nothing here.
 */
package com.pridatra.videoliveplatform.pgc.common.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.model.room.EnterRoomState;
import com.pridatra.videoliveplatform.pgc.common.contract.RoomContract;
import com.pridatra.videoliveplatform.pgc.common.presenter.PgcLifecyclePresenter;
import com.pridatra.videoliveplatform.view.layout.WebViewLayout;

import tv.panda.core.mvp.presenter.MvpPresenter;
import tv.panda.core.mvp.view.MvpFragment;

/**
 * web端直播间存放的fragment
 */
public class RoomWebViewFragment extends MvpFragment implements RoomContract.RoomView {

    private WebViewLayout webView;
    private View rootView;
    private String url;

    @Override
    public MvpPresenter createPresenter() {
        // Goes through the public createWebPresenter, so a subclass can swap the presenter by
        // overriding that method.
        return createWebPresenter();
    }

    public static RoomWebViewFragment newInstance(String url) {
        RoomWebViewFragment fragment = new RoomWebViewFragment();
        fragment.url = url;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept, so later calls return the same view without inflating again
        // or reloading the page.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.room_fragment_webview, container, false);
            initWebView(rootView);
        }

        return rootView;
    }

    private void initWebView(View mRootView) {
        webView = (WebViewLayout) mRootView.findViewById(R.id.layout_webview);
        webView.loadUrl(url);
    }

    @Override
    public void showRoomState(EnterRoomState roomInfo, boolean firstLoad, boolean stateOnly) {

    }

    @Override
    public void setFullscreen(boolean fullscreen) {

    }

    public RoomContract.RoomPresenter createWebPresenter() {
        return new PgcLifecyclePresenter();
    }

    /**
     * Works only after onCreateView has run; before that webView is null.
     */
    public void reloadUrl() {
        webView.loadUrl(url);
    }
}
