/*
 * Loads pages of lianmai candidates into a LianmaiSearchView, 40 per page, either listed for the
 * current user's rid or searched by keyword. refresh and searchRefresh reset pageIndex to 1 and
 * replace the list; loadMore and searchLoadMore advance pageIndex first and append, and if that
 * request fails the page number is rolled back so the same page is asked for next time. All four
 * build an XYObservable and pass it to loadResults, which subscribes and routes the outcome to the
 * view. Both modes share pageIndex, so a switch between listing and keyword search should start
 * with refresh or searchRefresh.
 */
package tv.panda.hudong.xingyan.anchor.presenter;

import android.util.Log;

import javax.inject.Inject;

import tv.panda.hudong.library.bean.LianmaiSearchList;
import tv.panda.hudong.library.net.api.Api;
import tv.panda.hudong.library.net.api.SearchApi;
import tv.panda.hudong.library.net.rxjava.observable.XYObservable;
import tv.panda.hudong.library.net.rxjava.observer.XYObserver;
import tv.panda.hudong.xingyan.anchor.view.LianmaiSearchView;
import tv.panda.utils.Md5Utils;
import tv.panda.videoliveplatform.AppServices;

public class PkChallengeListPresenter{

    private LianmaiSearchView view;

    /**
     * While true, successful results are dropped without touching the view; error callbacks ignore
     * it. resume clears it.
     */
    private boolean paused;
    /**
     * 1-based page number, incremented before a load-more request and decremented again if that
     * request errors or fails.
     */
    private int pageIndex=1;
    /**
     * Computed once at class load as the MD5 of two constant strings joined together, and sent
     * with every search request.
     */
    private static final String appKey=Md5Utils.md5("YOUR_APP_ID" + "YOUR_APP_SECRET");

    @Inject
    PkChallengeListPresenter(){}

    public void setView(LianmaiSearchView view) {
        this.view = view;
    }

    /**
     * isMore chooses between append handling and first-page handling in every callback below.
     */
    private void loadResults(final boolean isMore, XYObservable<LianmaiSearchList> api) {

        api.startSub(new XYObserver() {
            @Override
            public void onApiError(int code, String message, Object data) {
                onApiError(code, message, (String) data);
            }

            @Override
            public void onSuccess(Object obj) {
                handleResult((LianmaiSearchList) obj);
            }

            public void handleResult(LianmaiSearchList searchResult) {
                if (!paused) {
                    // For a load-more, any non-null result is passed to appendSearchResult even
                    // when items is null or empty; only a null result calls hideSearchResult.
                    if (isMore) {
                        if (searchResult != null) {
                            view.appendSearchResult(searchResult.items);
                        } else {
                            view.hideSearchResult();
                        }
                    } else {
                        // For a first page, a null result, null items or an empty list all end in
                        // hideProgress instead of showSearchResult.
                        if(searchResult!=null&&searchResult.items!=null&&!searchResult.items.isEmpty()){
                            view.showSearchResult(searchResult.items);
                        }else{
                            view.hideProgress();
                        }
                    }
                }

            }

            @Override
            public void onApiError(int code, String message, String data) {
                // Example: loadMore moved pageIndex from 2 to 3; an API error sets it back to 2,
                // so the next loadMore asks for page 3 again.
                if(isMore){
                    pageIndex--;
                    view.hideSearchResult();
                }else{
                    view.hideProgress();
                }
            }

            @Override
            public void onFailure(Throwable throwable) {
                Log.e("PkChallengeList", "onFailure: ", throwable);
                if(isMore){
                    pageIndex--;
                    view.hideSearchResult();
                }else{
                    // A first-page transport failure calls showProgress, while a first-page API
                    // error calls hideProgress.
                    view.showProgress();
                }
            }
        });
    }


    private int getCurrentRid(){
        // Needs an attached view whose application context is an AppServices and whose account
        // service returns user info; the rid is read fresh on every call.
        return ((AppServices)view.getContext().getApplicationContext()).getAccountService().getUserInfo().rid;
    }

    public void refresh() {
        //拿到当前用户信息里的 rid
        int rid= getCurrentRid();
        pageIndex=1;
        // The current rid goes in as the uid argument of searchAnchor.
        loadResults(false,searchAnchorObservable(pageIndex,getPageSize(),rid));
    }

    public void loadMore() {
        int rid= getCurrentRid();
        pageIndex++;
        loadResults(true,searchAnchorObservable(pageIndex,getPageSize(),rid));
    }

    public void searchRefresh(String keyword) {
        pageIndex=1;
        loadResults(false,searchLianmaiObservable(pageIndex,getPageSize(),keyword));
    }

    public void searchLoadMore(String keyword){
        pageIndex++;
        loadResults(true,searchLianmaiObservable(pageIndex,getPageSize(),keyword));
    }

    private SearchApi getSearchApi() {
        return Api.getService(SearchApi.class);
    }

    private XYObservable<LianmaiSearchList> searchAnchorObservable(int pageIndex, int pageSize, int uid){
        return getSearchApi().searchAnchor("YOUR_APP_ID",appKey,uid,pageIndex,pageSize);
    }

    private XYObservable<LianmaiSearchList> searchLianmaiObservable(int pageIndex, int pageSize, String value){
        // The keyword is passed twice, once in each of two separate parameters of searchLianmai.
        return getSearchApi().searchLianmai("YOUR_APP_ID",appKey,value,value,pageIndex,pageSize);
    }

    public int getPageSize() {
        return 40;
    }


    public void resume() {
        paused=false;
    }
}
