/*
 * Loads live-stream search results into a SearchLiveFragment through the anchor search endpoint,
 * in pages of getPageSize. loadFirstPage resets to page 1 and reports data or an empty result.
 * loadNextPage moves the shared page counter forward and undoes the step on failure. It follows
 * the same flow as the game and room loaders, and only the endpoint and argument layout differ.
 */
package tv.panda.hudong.list.search.base;

import tv.panda.hudong.library.bean.SearchData;
import tv.panda.hudong.library.net.api.Api;
import tv.panda.hudong.library.net.api.SearchApi;
import tv.panda.hudong.library.net.rxjava.observer.XYObserver;
import tv.panda.hudong.list.search.view.SearchLiveFragment;
import tv.panda.utils.Md5Utils;
import tv.panda.utils.ToastUtil;

/**
 * 加载直播搜索数据
 */

public class LiveSearchLoader extends SearchLoader<SearchLiveFragment> {

    /**
     * Computed once when the class loads, from the app id and secret joined together, and sent
     * with every request.
     */
    private static final String apiKey = Md5Utils.md5("YOUR_APP_ID" + "YOUR_APP_SECRET");

    @Override
    public void loadFirstPage() {
        idle = false;
        page = 1;

        // The keyword fills the third and fifth arguments with an empty fourth. RoomSearchLoader
        // uses the opposite layout, keyword in the fourth only.
        Api.getService(SearchApi.class)
                .searchListAnchor("YOUR_APP_ID", apiKey, keyword, "", keyword, page, getPageSize())
                .startSub(new XYObserver<SearchData>() {
                    @Override
                    public void onSuccess(SearchData searchLiveData) {
                        showResult(searchLiveData);
                    }

                    void showResult(SearchData searchLiveData) {
                        // A null response, a null list or an empty list goes to onRefreshStart,
                        // and only a non-empty list reaches onDataLoaded.
                        if (searchLiveData != null && searchLiveData.getItems() != null
                                && !searchLiveData.getItems().isEmpty()) {
                            fragment.onDataLoaded(searchLiveData.getItems());
                        } else {
                            fragment.onRefreshStart();
                        }
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        // First-page failures call onLoadMoreStart, leave page at 1 and show no
                        // toast.
                        fragment.onLoadMoreStart();
                    }

                    @Override
                    public void onApiError(int errorCode, String message, String data) {
                        fragment.onLoadMoreStart();
                    }
                });

    }

    @Override
    public void loadNextPage() {
        // The pre-increment raises page before the request. Example: after page 1 this requests
        // page 2.
        Api.getService(SearchApi.class)
                .searchListAnchor("YOUR_APP_ID", apiKey, keyword, "", keyword, ++page, getPageSize())
                .startSub(new XYObserver<SearchData>() {
                    @Override
                    public void onSuccess(SearchData searchLiveData) {
                        showResult(searchLiveData);
                    }

                    void showResult(SearchData searchLiveData) {
                        // The result list goes to the fragment unchecked.
                        fragment.showMoreData(searchLiveData.getItems());
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        fragment.showLoadMoreError();
                        // Undoing the increment keeps page at the last page that loaded, so the
                        // next call retries the same page. Example: 2 becomes 3, the call fails,
                        // and page is 2 again.
                        page--;
                        ToastUtil.show(fragment.getContext(), "网络错误");
                    }

                    @Override
                    public void onApiError(int errorCode, String message, String data) {
                        fragment.showLoadMoreError();
                        page--;
                        // An API error shows the server message, while a network failure shows a
                        // fixed text.
                        ToastUtil.show(fragment.getContext(), message);
                    }
                });
    }

}
