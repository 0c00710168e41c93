/*
 * Loads the followed list in pages of 20 for FollowPersonFragment, using the page counter and
 * fragment from the base loader. loadFirstPage restarts at page 1 and shows either data or the
 * refresh state. loadNextPage moves forward one page and undoes the step on failure. On the first
 * page, API errors 200 and 201 finish the activity and restart login, while other errors fall back
 * to onLoadMoreStart.
 */
package tv.panda.hudong.list.follow;

import android.content.Context;
import android.util.Log;

import tv.panda.hudong.library.net.api.Api;
import tv.panda.hudong.library.net.rxjava.observer.XYObserver;
import tv.panda.hudong.list.search.base.SearchLoader;
import tv.panda.hudong.xingxiu.list.api.ListApi;
import tv.panda.hudong.xingxiu.list.model.ListModel;
import tv.panda.utils.ToastUtil;
import tv.panda.videoliveplatform.AppServices;
import tv.panda.videoliveplatform.api.PlayerService;

/**
 * 我的关注界面Presenter
 */

public class FollowPersonPresenter extends SearchLoader<FollowPersonFragment> {

    @Override
    public void loadFirstPage() {
        page = 1;
        idle = false;
        Api.getService(ListApi.class).getFollowAllList(page, getPageSize()).startSub(new XYObserver<ListModel>() {
            @Override
            public void onSuccess(ListModel listModel) {
                onListLoaded(listModel);
            }

            public void onListLoaded(ListModel listModel) {
                // A null model, null items or an empty list calls onRefreshStart rather than
                // onDataLoaded.
                if (listModel == null || listModel.items == null || listModel.items.isEmpty()) {
                    fragment.onRefreshStart();
                } else {
                    fragment.onDataLoaded(listModel.items);
                }
            }

            @Override
            public void onApiError(int ret, String msg, String extraMsg) {
                handleError(ret, FollowPersonErrorRunnable.create(fragment));
            }

            @Override
            public void onFailure(Throwable e) {
                fragment.onLoadMoreStart();
            }
        });
    }

    @Override
    public void loadNextPage() {
        // Logs the page before the increment below, so with page 1 it logs 1 and requests page 2.
        Log.d("FollowPersonPresenter", "requestNextPage: " + page);
        Api.getService(ListApi.class).getFollowAllList(++page, getPageSize()).startSub(new XYObserver<ListModel>() {
            @Override
            public void onSuccess(ListModel listModel) {
                onListLoaded(listModel);
            }

            public void onListLoaded(ListModel listModel) {
                // Returns early with null so the size log below never reads null items; an empty
                // list is passed through as it is.
                if (listModel == null || listModel.items == null) {
                    fragment.showMoreData(null);
                    return;
                }
                Log.i("FollowPersonPresenter", "onSuccess: " + listModel.items.size());
                fragment.showMoreData(listModel.items);
            }

            @Override
            public void onApiError(int ret, String msg, String extraMsg) {
                fragment.showLoadMoreError();
                // Undoing the pre-increment keeps page on the last loaded page, so the next call
                // retries the same page.
                page--;
                ToastUtil.show(fragment.getContext(), msg);
            }

            @Override
            public void onFailure(Throwable e) {
                fragment.showLoadMoreError();
                page--;
                ToastUtil.show(fragment.getContext(), "网络错误");
            }
        });
    }

    @Override
    public int getPageSize() {
        return 20;
    }

    /**
     * Re-login runs only when the context and the account service are both non-null, and it
     * finishes the activity before logout and login. Other codes run runnable if one is given.
     */
    private void handleError(int ret, Runnable runnable) {
        switch (ret) {
            case 200:
            case 201: //需要重新登录
                Context context = fragment.getContext();
                if (context != null) {
                    AppServices appServices = (AppServices) context.getApplicationContext();
                    PlayerService accountService = appServices.getAccountService();
                    if (accountService != null) {
                        fragment.finishActivity();
                        accountService.logout();
                        accountService.login(context);
                    }
                }
                break;
            default:
                if (runnable != null) {
                    runnable.run();
                }
        }
    }
}
