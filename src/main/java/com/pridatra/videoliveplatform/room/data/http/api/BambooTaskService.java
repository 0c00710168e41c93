/*
 * Wraps BambooTaskApi to read the bamboo task list and to claim task rewards. All three public
 * methods share one pipeline. Each response is passed to onResponse when isCacheable() is true,
 * and any error becomes an empty FetcherResponse instead of onError. completeTask sends only the
 * task id. completeTaskWithImage also sends a fixed task-type string, ckey and img.
 */
package com.pridatra.videoliveplatform.room.data.http.api;

import com.pridatra.videoliveplatform.api.fetcher.BaseRetrofitFetcher;
import com.pridatra.videoliveplatform.api.interceptor.AuthTokenInterceptor;
import com.pridatra.videoliveplatform.api.interceptor.CommonParamsInterceptor;
import com.pridatra.videoliveplatform.model.room.BambooTasks;
import com.pridatra.videoliveplatform.room.data.http.api2.BambooTaskApi;

import tv.panda.core.data.fetcher.FetcherResponse;
import tv.panda.videoliveplatform.AppServices;

public class BambooTaskService extends BaseRetrofitFetcher<Void, Void> {

    /**
     * Set once in the constructor, after super(...) has run. It is not final, so code in the same
     * package could still replace it.
     */
    BambooTaskApi bambooTaskApi;

    public BambooTaskService(AppServices app) {
        // The shared client is copied with the two interceptors appended, so only requests made by
        // this service pass through them.
        super(app.getNetService().getHttpClient(app.getApplication()).newBuilder()
                .addInterceptor(new CommonParamsInterceptor(app.getAppMetaInfoService()))
                .addInterceptor(new AuthTokenInterceptor(app.getAccountService())).build(),
                app.getAccountService());
        bambooTaskApi = retrofit.create(BambooTaskApi.class);
    }

    @Override protected rx.Observable<FetcherResponse<Void>> request(Void id) {
        return null;
    }

    public rx.Observable<FetcherResponse<BambooTasks>> fetchBambooTasks()
    {
        // The list request takes no arguments. A failure yields an empty response rather than an
        // error signal.
        return bambooTaskApi.getBambooTasks().doOnNext(new rx.functions.Action1<FetcherResponse<BambooTasks>>() {
            @Override public void call(FetcherResponse<BambooTasks> response) {
                if (isCacheable()) {
                    onResponse(response);
                }
            }
        }).onErrorReturn(new rx.functions.Func1<Throwable, FetcherResponse<BambooTasks>>() {
            @Override public FetcherResponse<BambooTasks> call(Throwable throwable) {
                return new FetcherResponse<>();
            }
        });
    }

    public rx.Observable<FetcherResponse<String>> completeTask(String taskId) {
        // The reply's data is typed as String. It is handed to onResponse only when isCacheable()
        // is true, and any error becomes an empty response.
        return bambooTaskApi.finishBambooTask(taskId).doOnNext(new rx.functions.Action1<FetcherResponse<String>>() {
            @Override public void call(FetcherResponse<String> response) {
                if(isCacheable())
                    onResponse(response);
            }
        }).onErrorReturn(new rx.functions.Func1<Throwable, FetcherResponse<String>>() {
            @Override public FetcherResponse<String> call(Throwable throwable) {
                return new FetcherResponse<>();
            }
        });
    }

    public rx.Observable<FetcherResponse<String>> completeTaskWithImage(String taskId,String ckey,String img)
    {
        // Argument order matters: taskId, the fixed type string, ckey, then img, matching the four
        // parameters of getBambooTaskReward.
        return bambooTaskApi.getBambooTaskReward(taskId,"pandaren_time_task",ckey,img).doOnNext(new rx.functions.Action1<FetcherResponse<String>>() {
            @Override public void call(FetcherResponse<String> response) {
                if(isCacheable())
                    onResponse(response);
            }
        }).onErrorReturn(new rx.functions.Func1<Throwable, FetcherResponse<String>>() {
            @Override public FetcherResponse<String> call(Throwable throwable) {
                return new FetcherResponse<>();
            }
        });
    }
}
