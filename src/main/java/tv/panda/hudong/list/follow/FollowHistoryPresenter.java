/*
 * Loads viewing history in pages of 100 into a FollowHistoryFragment and clears that history on
 * the server. Both loads share the base loader's page counter: the first load resets it, and later
 * loads advance it and roll it back on failure. Clearing first makes sure a stored time and token
 * exist, refreshing them if needed, and clearHistory2 then sends them. In the first load and the
 * clear, API errors 200 and 201 finish the fragment's activity and restart login.
 */
package tv.panda.hudong.list.follow;

import android.content.Context;
import android.text.TextUtils;

import tv.panda.hudong.library.bean.TokenData;
import tv.panda.hudong.library.net.api.Api;
import tv.panda.hudong.library.net.api.XingYanApi;
import tv.panda.hudong.library.net.rxjava.observer.XYObserver;
import tv.panda.hudong.library.utils.TokenDataPreferences;
import tv.panda.hudong.list.search.base.SearchLoader;
import tv.panda.hudong.xingxiu.list.api.ListApi;
import tv.panda.hudong.xingxiu.list.model.ListModel;
import tv.panda.utils.ToastUtil;
import tv.panda.videoliveplatform.AppServices;
import tv.panda.videoliveplatform.api.PlayerService;

/**
 * 关注页历史记录列表Fragment presenter
 */
public class FollowHistoryPresenter extends SearchLoader<FollowHistoryFragment>{
    @Override
    public int getPageSize() {
        return 100;
    }

    @Override
    public void loadFirstPage() {
        // Resetting here makes a refresh restart from page 1, whatever page loadNextPage reached.
        page = 1;
        idle = false;
        Api.getService(ListApi.class).getHistory(page,getPageSize()).startSub(new XYObserver<ListModel>() {
            @Override
            public void onSuccess(ListModel listModel) {
                onListLoaded(listModel);
            }

            public void onListLoaded(ListModel listModel) {
                // A null model, null items or an empty list all lead to onRefreshStart instead of
                // showing data.
                if(listModel == null || listModel.items == null || listModel.items.isEmpty()){
                    fragment.onRefreshStart();
                }
                else{
                    fragment.onDataLoaded(listModel.items);
                }
            }

            @Override
            public void onApiError(int ret, String msg, String extraMsg) {
                // Codes other than 200 and 201 run FollowHistoryErrorRunnable, which calls
                // onLoadMoreStart just as a network failure does.
                handleError(ret, FollowHistoryErrorRunnable.create(fragment));
            }

            @Override
            public void onFailure(Throwable e) {
                fragment.onLoadMoreStart();
            }
        });
    }

    @Override
    public void loadNextPage() {
        // page rises before the request, so from page 1 this asks for page 2. Both error callbacks
        // lower it again, so a retry asks for page 2 once more.
        Api.getService(ListApi.class).getHistory(++page,getPageSize()).startSub(new XYObserver<ListModel>() {
            @Override
            public void onSuccess(ListModel listModel) {
                onListLoaded(listModel);
            }

            public void onListLoaded(ListModel listModel) {
                fragment.showMoreData(listModel == null ? null : listModel.items);
            }

            @Override
            public void onApiError(int ret, String msg, String extraMsg) {
                fragment.showLoadMoreError();
                page--;
                ToastUtil.show(fragment.getContext(),msg);
            }

            @Override
            public void onFailure(Throwable e) {
                fragment.showLoadMoreError();
                page--;
                ToastUtil.show(fragment.getContext(),"网络错误");
            }
        });
    }

    /**
     * Does nothing without a context. When the user is logged in and the stored time or token is
     * empty, a refresh runs first and calls clearHistory2 afterwards; otherwise the clear is sent
     * at once. When logged out, it logs out and starts login without clearing.
     */
    public void clearHistoryIfLoggedIn() {
        Context context = fragment.getContext();
        if(context!=null){
            AppServices appServices = (AppServices)context.getApplicationContext();
            PlayerService accountService = appServices.getAccountService();
            if(accountService.isLoggedIn()){
                final String time = TokenDataPreferences.getInstance().getXy_time();
                final String token = TokenDataPreferences.getInstance().getXy_token();
                if(TextUtils.isEmpty(time)||TextUtils.isEmpty(token)){
                    refreshToken2(ClearHistoryRunnable.create(this));
                }
                else{
                    clearHistory2();
                }
            }else{   //未登录
                accountService.logout();
                accountService.login(context);
            }
        }
    }

    /**
     * Saves the new time and token, then runs action. A null response saves nothing and skips
     * action.
     */
    private void refreshToken2(final Runnable action) {
        Api.getService(XingYanApi.class).refreshToken().startSub(new XYObserver<TokenData>() {
            @Override
            public void onSuccess(TokenData baseModel) {
                saveToken(baseModel);
            }

            public void saveToken(TokenData baseModel) {
                if(baseModel!=null){
                    TokenDataPreferences.getInstance().setXy_time(baseModel.getXy_time());
                    TokenDataPreferences.getInstance().setXy_token(baseModel.getXy_token());
                    action.run();
                }
            }
        });
    }

    /**
     * Reads the stored values when called, so it must follow any refresh that saves them. Codes
     * 200 and 201 trigger re-login; other API errors do nothing because no runnable is given.
     */
    final void clearHistory2() {
        String xy_time = TokenDataPreferences.getInstance().getXy_time();
        String xy_token = TokenDataPreferences.getInstance().getXy_token();
        Api.getService(ListApi.class).clearHistory(xy_time,xy_token).startSub(new XYObserver<String>() {
            @Override
            public void onSuccess(String s) {
                onClearSuccess(s);
            }

            public void onClearSuccess(String s) {}

            @Override
            public void onApiError(int ret, String msg, String s) {
                handleError(ret, null);
            }
        });
    }

    /**
     * Re-login happens only when the context and the account service are both non-null, and the
     * activity is finished before logout and login. Other codes run runnable if one is given.
     */
    private void handleError(int ret, Runnable runnable) {
        switch (ret) {
            case 200:
            case 201:
                Context context = fragment.getContext();
                if(context!=null){
                    AppServices appServices = (AppServices)context.getApplicationContext();
                    PlayerService accountService = appServices.getAccountService();
                    if(accountService!=null){
                        fragment.finishActivity();
                        accountService.logout();
                        accountService.login(context);
                    }
                }
                break;
            default:
                if(runnable!=null){
                    runnable.run();
                }
        }
    }
}
