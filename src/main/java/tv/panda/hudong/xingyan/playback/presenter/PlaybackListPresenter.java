/*
 * Loads the playback video list page by page through XingYanApi, 100 items per request, and
 * reports the results to an attached PlaybackListView. Both load paths share the page counter.
 * loadNextPage increments it before requesting and rolls it back on failure, API error or an empty
 * result, so the next call asks for the same page again. attachView must be called before loading,
 * because every callback uses view.
 */
package tv.panda.hudong.xingyan.playback.presenter;

import android.content.Context;

import javax.inject.Inject;

import tv.panda.hudong.library.model.PlaybackListVideoList;
import tv.panda.hudong.library.net.api.Api;
import tv.panda.hudong.library.net.rxjava.observer.XYObserver;
import tv.panda.hudong.xingyan.playback.api.XingYanApi;
import tv.panda.hudong.xingyan.playback.view.contract.PlaybackListView;
import tv.panda.utils.ToastUtil;

/**
 * Mvp 回放列表presenter
 *
 */
public class PlaybackListPresenter {

    private PlaybackListView view;

    private int page = 1;

    @Inject
    PlaybackListPresenter() {

    }

    public void attachView(PlaybackListView view) {
        this.view = view;
    }

    /**
     * Resets paging to 1. A network failure shows the error state, while an API error toasts the
     * server message and shows the empty state.
     */
    public void loadFirstPage(final Context context) {
        page = 1;
        Api.getService(XingYanApi.class).requestVideoList(page, 100, 1).startSub(new XYObserver<PlaybackListVideoList>() {
            @Override
            public void onSuccess(PlaybackListVideoList response) {
                onFirstPageLoaded(response);
            }

            @Override
            public void onFailure(Throwable exception) {
                view.goneRefresh();
                exception.printStackTrace();
                view.showError();
            }

            @Override
            public void onApiError(int errCode, String message, String body) {
                view.goneRefresh();
                ToastUtil.show(context, message);
                view.showEmpty();
            }
        });
    }

    /**
     * For example, with page at 2, this requests page 3. If that fails, page returns to 2, so the
     * next call requests 3 again.
     */
    public void loadNextPage() {
        page++;
        Api.getService(XingYanApi.class).requestVideoList(page, 100, 1).startSub(new XYObserver<PlaybackListVideoList>() {
            @Override
            public void onSuccess(PlaybackListVideoList response) {
                onNextPageLoaded(response);
            }

            @Override
            public void onFailure(Throwable exception) {
                exception.printStackTrace();
                view.loadError();
                page--;
            }

            @Override
            public void onApiError(int errCode, String message, String body) {
                view.loadError();
                page--;
            }
        });
    }

    private void onFirstPageLoaded(PlaybackListVideoList videoList) {
        view.goneRefresh();
        view.goneLoadStatus();
        // An empty or missing list at first load shows the empty state instead of the list.
        if(videoList == null || videoList.items == null || videoList.items.size() <= 0) {
            view.showEmpty();
        }
        else {
            view.showList(videoList.items);
        }
    }

    private void onNextPageLoaded(PlaybackListVideoList videoList) {
        // An empty page means there is no more data, and the counter is rolled back so a later
        // call retries the same page number.
        if(videoList == null || videoList.items == null || videoList.items.size() == 0) {
            view.noMoreData();
            page--;
        }
        else {
            view.showMoreList(videoList.items);
        }
    }
}
