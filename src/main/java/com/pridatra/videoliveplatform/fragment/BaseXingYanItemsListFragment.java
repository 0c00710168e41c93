/*
 * Loads a paged list, and optionally a banner carousel, from one JSON request and feeds both into
 * the fragment's adapter. requestData sends the request, guarded by the inherited loading flag.
 * handleListResponse then applies the result by refreshType: 2 appends, and 3 rebuilds a
 * XingYanCardAdapter from the kept first page plus the new list. Other types either replace the
 * adapter data or, for a XingYanCardAdapter, store the list in items and call refreshItems, which
 * subclasses implement. showBanners fills adBannerView with clickable ads that route by action
 * type to in-app links, web pages or rooms, and onResume and onPause start and stop the banner's
 * auto-scroll.
 */
package com.pridatra.videoliveplatform.fragment;

import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.adapter.XingYanCardAdapter;
import com.pridatra.videoliveplatform.util.ClickGuard;
import com.pridatra.videoliveplatform.model.Result;
import com.pridatra.videoliveplatform.model.list.SliderItemInfo;
import com.pridatra.videoliveplatform.model.xingyan.XingYanBannerModel;
import com.pridatra.videoliveplatform.model.xingyan.XingYanItemInfo;
import com.pridatra.videoliveplatform.model.xingyan.XingYanListItemsInfo;
import com.pridatra.videoliveplatform.view.bannerview.BannerAdItem;
import com.pridatra.videoliveplatform.view.bannerview.XingYanBannerView;

import java.util.ArrayList;
import java.util.List;

import tv.panda.network.NetworkUtils;
import tv.panda.network.helper.RequestSender;
import tv.panda.network.request.GsonRequest;
import tv.panda.uikit.adapter.PandaListAdapter;
import tv.panda.utils.ClickUtils;
import tv.panda.utils.ToastUtils;

/**
 * consist of list and banner
 */
public abstract class BaseXingYanItemsListFragment<H, T, F> extends BaseItemsListFragment {

    protected View bannerLayout;
    /**
     * Set only after a full load on a XingYanCardAdapter has been handed to refreshItems; while it
     * is true, handleListResponse skips updateContentState.
     */
    private boolean listLoaded = false;

    /**
     * When false, banner data in list responses is ignored, and handleListResponse calls neither
     * showBanners nor hideBanner.
     */
    private boolean showBanners = false;
    public void setShowBanners(boolean value) {
        this.showBanners = value;
    }
    /**
     * First-page list kept from the last full card-adapter load; type 3 responses and type 3
     * errors rebuild the cards from it.
     */
    private List<XingYanItemInfo> items;

    /**
     * Called after a full load on a XingYanCardAdapter, with the new list already stored in items;
     * the subclass must push it into the adapter.
     */
    public abstract void refreshItems();

    @Override
    protected void requestData(final int refreshType, String url) {
        // A null or empty url, or a request already in flight, makes the call a no-op; loading is
        // cleared again by finishRequest and at the end of handleListResponse.
        if (!TextUtils.isEmpty(url) && !loading) {
            loading = true;

            GsonRequest request = new GsonRequest(url, responseType, null, new Response.Listener<Result<XingYanListItemsInfo<T>>>() {

                @Override
                public void onResponse(Result<XingYanListItemsInfo<T>> response) {
                    handleListResponse(response, refreshType);
                    finishRequest();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // A failed type 3 request still rebuilds the cards from the kept items with a
                    // null second list and reports no error.
                    if (refreshType == 3){
                        listLoaded = false;
                        ((XingYanCardAdapter)listAdapter).setItems(items,null);
                        listAdapter.notifyDataSetChanged();
                        finishRequest();
                    }else {
                        onRequestError(error, refreshType);
                        finishRequest();
                    }

                }
            }, requestParams);
            request.setShouldCache(false);
            onRequestStart();
            requestManager.add(request, this);
        }
    }

    protected void handleListResponse(Result<XingYanListItemsInfo<T>> response, int refreshType) {
        onRequestEnd();

        refreshLayout.finishRefresh();
        refreshLayout.setPullEnabled(true);

        // Success needs errno 0 and a data payload; a response with a nonzero errno takes the
        // second branch, and a null response takes the last one.
        if (response != null && response.errno == 0 && response.data != null) {
            //handle list
            List list = response.data.items;
            if (list != null) {
                if (refreshType == 2) {
                    if (listAdapter instanceof XingYanCardAdapter){
                        ((XingYanCardAdapter)listAdapter).addItems(list);
                    } else {
                        listAdapter.addData(list);
                    }

                    // Load more stays on only when this page was non-empty and the adapter holds
                    // fewer rows than the server total; for example 20 new rows with 40 held and
                    // total 55 enables it, while total 40 disables it.
                    if (list.size() > 0 && listAdapter.getData().size() < response.data.total) {
                        listAdapter.enableLoadMore();
                        hasMore = true;
                    } else {
                        listAdapter.disableLoadMore();
                        hasMore = false;
                    }
                } else if (refreshType == 3){
                    listLoaded = false;
                    ((XingYanCardAdapter)listAdapter).setItems(items,list);
                    if (list.size() > 0 && listAdapter.getData().size() < response.data.total) {
                        listAdapter.enableLoadMore();
                        hasMore = true;
                    } else {
                        listAdapter.disableLoadMore();
                        hasMore = false;
                    }
                    listAdapter.notifyDataSetChanged();
                }else {
                    if ( listAdapter instanceof XingYanCardAdapter){
                        // The card adapter gets the list through refreshItems rather than
                        // directly, so the getData() check below sees whatever refreshItems put
                        // in.
                        items = list;
                        refreshItems();
                        if (list.size() > 0 && listAdapter.getData().size() < response.data.total ) {
                            listAdapter.enableLoadMore();
                            hasMore = true;
                        } else {
                            listAdapter.disableLoadMore();
                            hasMore = false;
                        }
                        listLoaded = true;
                    } else {
                        listAdapter.setNewData(list);
                        if (list.size() > 0 && listAdapter.getData().size() < response.data.total) {
                            listAdapter.enableLoadMore();
                            hasMore = true;
                        } else {
                            listAdapter.disableLoadMore();
                            hasMore = false;
                        }
                    }

                    if (showBanners){
                        final ArrayList<XingYanBannerModel> banners = response.data.banners;
                        // Posted to the main looper, so the banner update runs after this method
                        // returns, even when this method is called on the main thread.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                if (banners != null && banners.size() > 0){
                                    showBanners(banners);
                                }else {
                                    hideBanner();
                                }
                            }
                        });
                    }

                }

                listAdapter.notifyDataSetChanged();
            } else {
                // A successful response with no items list ends paging.
                hasMore = false;
            }

            onDataLoaded();

            // After a full card-adapter load the empty/content state is left as it was.
            if (!listLoaded){
                updateContentState(refreshType);
            }


        } else if (response != null && response.errno != 0){
            if (refreshType == 3){
                listLoaded = false;
                ((XingYanCardAdapter)listAdapter).setItems(items,null);
                listAdapter.notifyDataSetChanged();
            }else {
                // On an error code paging stays open and page is stepped back, so a retry asks for
                // the same page; page is never lowered below 1 here.
                hasMore = true;
                if (page > 1) {
                    page--;
                }
                onLoadFailed(refreshType);
                if (!TextUtils.isEmpty(response.errmsg)) {
                    ToastUtils.show(context, response.errmsg);
                }
            }
        } else {
            // A null response is treated as a failure, but shows no message.
            hasMore = true;
            if (page > 1) {
                page--;
            }
            onLoadFailed(refreshType);
        }

        loading = false;

        onListLoadFinished();
    }

    /**
     * Hook run after every handled response, success or failure; empty by default.
     */
    protected void onListLoadFinished(){

    }

    /**
     * Clears the in-flight flag; each response and error callback calls it.
     */
    protected void finishRequest() {
        loading = false;
    }

    /**
     * Inflates and attaches the banner header only while bannerLayout is null, so repeated calls
     * add one header; synchronized keeps two concurrent callers on this instance from both passing
     * the check.
     */
    protected synchronized void addBannerHeader(PandaListAdapter adapter) {
        if (bannerLayout == null) {
            bannerLayout = View.inflate(getContext(), R.layout.xingyan_fragment_banner_layout, null);
            bannerAdView = (XingYanBannerView) bannerLayout.findViewById(R.id.bannerAdView);
            bannerAdView.setVisibility(View.VISIBLE);

            adapter.addHeaderView(bannerLayout);
            bannerContainer = bannerLayout;
        }
    }

    /**
     * hide banner instead of REMOVE
     * no banner: no data and no image
     */
    private void hideBanner(){
        // Does nothing if adBannerView was never assigned.
        if (adBannerView != null){
            adBannerView.setVisibility(View.GONE);
        }
    }

    public void showBanners(ArrayList<XingYanBannerModel> result) {
        // Null or empty input leaves the banner view untouched; null entries are skipped, so ads
        // can hold fewer entries than result.
        if (adBannerView != null && result != null && !result.isEmpty()) {
            List<BannerAdItem> ads = new ArrayList<>();
            for (int i = 0; i < result.size(); i++) {
                // Copied into a final local so each ad returns its own index from getExtra.
                final int pos = i;
                final XingYanBannerModel banner = result.get(i);
                if (banner != null) {
                    ads.add(new BannerAdItem() {
                        @Override
                        protected String getUrl() {
                            return banner.img;
                        }

                        @Override
                        protected void responseClick() {
                            FragmentActivity activity = getActivity();
                            // Clicks need an attached activity and a non-empty action type and
                            // value; "appurl" opens an in-app slider item, "threeurl" opens the
                            // url as a web page, and any other type uses actionvalue as a room id.
                            if (activity != null && !TextUtils.isEmpty(banner.actionvalue)
                                    && !TextUtils.isEmpty(banner.actiontype)) {
                                if ("appurl".equals(banner.actiontype)) {
                                    // ClickUtils.canClick throttles repeated taps; the room branch
                                    // is throttled inside openRoom instead.
                                    if (ClickUtils.canClick()) {
                                        SliderItemInfo itemInfo = toSliderItem(banner);
                                        ClickGuard.openSliderItem(activity,itemInfo,true);
                                    }
                                } else if ("threeurl".equals(banner.actiontype)) {
                                    if (ClickUtils.canClick()) {
                                        SliderItemInfo itemInfo = toSliderItem(banner);
                                        ClickGuard.openWebPage(activity,itemInfo.url,0);
                                    }
                                }else {
                                    BaseXingYanItemsListFragment.this.openRoom(banner.actionvalue, banner.display_type, banner.style_type, null,
                                                                               null);
                                }
                            }
                        }

                        @Override
                        protected int getExtra() {
                            return pos;
                        }


                        @Override
                        protected String getTitle() {
                            return banner.name;
                        }
                    });
                }
            }
            adBannerView.setVisibility(View.VISIBLE);

            adBannerView.setAdList(ads);

        }
    }

    protected XingYanBannerView bannerAdView;
    protected View bannerContainer;
    protected XingYanBannerView adBannerView;

    /**
     * Only URLs that NetworkUtils.isTalmeTroDomain accepts get the app parameters appended. Others
     * pass through unchanged.
     */
    private SliderItemInfo toSliderItem(XingYanBannerModel banner) {
        SliderItemInfo itemInfo = new SliderItemInfo(banner.name);
        if (NetworkUtils.isTalmeTroDomain(banner.actionvalue)) {
            itemInfo.url = RequestSender.appendParams(app, banner.actionvalue, true);
        } else {
            itemInfo.url = banner.actionvalue;
        }
        return itemInfo;
    }


    public void openRoom(String idRoom, String displayType, String stytleType,
                         String streamurl, String photo) {
        if (ClickUtils.canClick()) {
            ClickGuard.openRoom(context,idRoom,displayType,stytleType,streamurl,photo);
        }
    }

    /**
     * Differs from openRoom only by passing false as the last option to ClickGuard.
     */
    public void openRoomSilently(String idRoom, String displayType, String stytleType,
                         String streamurl, String photo) {
        if (ClickUtils.canClick()) {
            ClickGuard.openRoomWithOption(context,idRoom,displayType,stytleType,streamurl,photo,false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // The banner is found by walking the item at position 0: a LinearLayout whose first child
        // is a LinearLayout whose first child is the banner view; if position 0 is off-screen or
        // the layout differs, nothing happens.
        View targetView = recyclerView.getLayoutManager().findViewByPosition(0);

        if (targetView != null && targetView instanceof LinearLayout){
            View child = ((LinearLayout)targetView).getChildAt(0);
            if (child != null && child instanceof LinearLayout){
                child = ((LinearLayout)child).getChildAt(0);
                if (child != null && child instanceof XingYanBannerView){
                    XingYanBannerView adView = (XingYanBannerView)child;
                    adView.startAutoScroll();
                }
            }
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // Same lookup as onResume, here stopping the banner's auto-scroll.
        View targetView = recyclerView.getLayoutManager().findViewByPosition(0);

        if (targetView != null && targetView instanceof LinearLayout){
            View child = ((LinearLayout)targetView).getChildAt(0);
            if (child != null && child instanceof LinearLayout){
                child = ((LinearLayout)child).getChildAt(0);
                if (child != null && child instanceof XingYanBannerView){
                    XingYanBannerView adView = (XingYanBannerView)child;
                    adView.stopAutoScroll();
                }
            }
        }
    }

    // load-more results (type 2) leave the empty/content state as is
    @Override
    protected void updateContentState(int refreshType) {
        // For types 0, 1 and 3 the adapter's row count chooses between the empty view and the
        // content view.
        if (refreshType == 1 || refreshType == 0 || refreshType == 3){
            if (listAdapter.getData().size() <= 0) {
                showEmptyView();
            } else {
                showContentView();
            }
        }
    }


}
