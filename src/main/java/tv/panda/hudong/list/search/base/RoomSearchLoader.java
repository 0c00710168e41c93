/*
 * Loads room search results into a SearchRoomFragment from the same anchor search endpoint as the
 * live loader, in pages of getPageSize. loadFirstPage resets the page to 1 and shows data or an
 * empty result. loadNextPage moves the shared page counter forward and steps it back when the call
 * fails. keyword and fragment come from SearchLoader and must be set beforehand.
 */
package tv.panda.hudong.list.search.base;

import tv.panda.hudong.library.bean.SearchData;
import tv.panda.hudong.library.net.api.Api;
import tv.panda.hudong.library.net.api.SearchApi;
import tv.panda.hudong.library.net.rxjava.observer.XYObserver;
import tv.panda.hudong.list.search.view.SearchRoomFragment;
import tv.panda.utils.Md5Utils;
import tv.panda.utils.ToastUtil;

/**
 * 加载主播搜索数据
 */

public class RoomSearchLoader extends SearchLoader<SearchRoomFragment> {

    /**
     * Computed once at class load from the app id and secret joined together, and sent as the key
     * on each request.
     */
    private static final String apiKey = Md5Utils.md5("YOUR_APP_ID" + "YOUR_APP_SECRET");

    @Override
    public void loadFirstPage() {
        idle = false;
        page = 1;

        // Only the fourth argument carries the keyword, with the third and fifth empty. This is
        // the opposite of LiveSearchLoader.
        Api.getService(SearchApi.class)
                .searchListAnchor("YOUR_APP_ID", apiKey, "", keyword, "", page, getPageSize())
                .startSub(new XYObserver<SearchData>() {
                    @Override
                    public void onSuccess(SearchData SearchData) {
                        showResult(SearchData);
                    }

                    void showResult(SearchData SearchData) {
                        // A null response, a null list or an empty list goes to onRefreshStart,
                        // and only a non-empty list reaches onDataLoaded.
                        if (SearchData != null && SearchData.getItems() != null
                                && !SearchData.getItems().isEmpty()) {
                            fragment.onDataLoaded(SearchData.getItems());
                        } else {
                            fragment.onRefreshStart();
                        }
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        // First-page errors call onLoadMoreStart without changing page or showing
                        // a toast.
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
        // page is raised before the request, so after page 1 this asks for page 2.
        Api.getService(SearchApi.class)
                .searchListAnchor(
                        "YOUR_APP_ID", apiKey, "", keyword, "", ++page, getPageSize())
                .startSub(new XYObserver<SearchData>() {
                    @Override
                    public void onSuccess(SearchData searchRoomData) {
                        showResult(searchRoomData);
                    }

                    void showResult(SearchData searchRoomData) {
                        // The list is handed to the fragment with no null check.
                        fragment.showMoreData(searchRoomData.getItems());
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        fragment.showLoadMoreError();
                        // Stepping back keeps page at the last page that loaded, so retrying
                        // fetches the same one. Example: 3 fails and page returns to 2.
                        page--;
                        ToastUtil.show(fragment.getContext(), "网络错误");
                    }

                    @Override
                    public void onApiError(int errorCode, String message, String data) {
                        fragment.showLoadMoreError();
                        page--;
                        // Server errors show the server's message, while network failures show a
                        // fixed text.
                        ToastUtil.show(fragment.getContext(), message);
                    }
                });
    }

}
