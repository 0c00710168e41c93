/*
 * Loads game search results page by page and hands them to a SearchGameFragment. loadFirstPage
 * resets to page 1 and reports data or an empty result. loadNextPage moves the shared page counter
 * forward and rolls it back when the request fails. Both use keyword, page and fragment from
 * SearchLoader, so setFragment and a keyword must be set before either is called.
 */
package tv.panda.hudong.list.search.base;

import tv.panda.hudong.library.bean.SearchGameData;
import tv.panda.hudong.library.net.api.Api;
import tv.panda.hudong.library.net.api.PandaApi;
import tv.panda.hudong.library.net.rxjava.observer.XYObserver;
import tv.panda.hudong.list.search.view.SearchGameFragment;
import tv.panda.utils.ToastUtil;

/**
 * 加载游戏搜索数据
 */

public class GameSearchLoader extends SearchLoader<SearchGameFragment> {

    @Override
    public void loadFirstPage() {
        // Clearing idle marks that a first-page load has started, and restart sets it back.
        idle = false;
        page = 1;
        Api.getService(PandaApi.class)
                .search(keyword, page, getPageSize())
                .startSub(new XYObserver<SearchGameData>() {
                    @Override
                    public void onSuccess(SearchGameData searchGameData) {
                        showResult(searchGameData);
                    }

                    void showResult(SearchGameData searchGameData) {
                        // A null response, a null list and an empty list all take the
                        // onRefreshStart path instead of onDataLoaded.
                        if (searchGameData != null && searchGameData.getItems() != null
                                && !searchGameData.getItems().isEmpty()) {
                            fragment.onDataLoaded(searchGameData.getItems());
                        } else {
                            fragment.onRefreshStart();
                        }
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        // Both failure paths of the first page call onLoadMoreStart and show no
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
        // page is raised before the request is sent, so the call asks for the next page. Example:
        // page 1 sends 2.
        Api.getService(PandaApi.class)
                .search(keyword, ++page, getPageSize())
                .startSub(new XYObserver<SearchGameData>() {
                    @Override
                    public void onSuccess(SearchGameData searchGameData) {
                        showResult(searchGameData);
                    }

                    void showResult(SearchGameData searchGameData) {
                        // The response is passed straight through with no null or empty check.
                        fragment.showMoreData(searchGameData.getItems());
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        fragment.showLoadMoreError();
                        // Rolling back means a retry asks for the same page again. Example: page
                        // goes 2 to 3, the call fails, and page is back at 2.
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
