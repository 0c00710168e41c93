/*
 * Performs follow and remind operations on a room and reports all of them as one
 * FollowRemindResult type. request switches on the request's operation and calls the matching
 * FollowApi endpoint with the room id. It converts the Boolean response through
 * toFollowRemindResponse, which copies the status fields and tags the Boolean with the operation
 * that produced it. Callers can subscribe to one stream type and tell the check, follow, unfollow,
 * check-remind, remind and unremind results apart by the operation they carry.
 */
package com.pridatra.videoliveplatform.room.data.http.api;

import com.pridatra.videoliveplatform.api.fetcher.BaseRetrofitFetcher;
import com.pridatra.videoliveplatform.api.interceptor.AuthTokenInterceptor;
import com.pridatra.videoliveplatform.api.interceptor.CommonParamsInterceptor;
import com.pridatra.videoliveplatform.model.room.FollowRemindResult;
import com.pridatra.videoliveplatform.room.data.http.request.FollowRemindRequest;
import com.pridatra.videoliveplatform.room.data.http.api2.FollowApi;

import rx.Observable;
import rx.functions.Func1;
import tv.panda.core.data.fetcher.FetcherResponse;
import tv.panda.videoliveplatform.AppServices;

public class FollowRemindFetcher extends BaseRetrofitFetcher<FollowRemindRequest, FollowRemindResult> {
    private final FollowApi api;

    public FollowRemindFetcher(AppServices app) {
        // Client gets common params, then the auth token, in that run order.
        super(app.getNetService().getHttpClient(app.getApplication()).newBuilder()
                .addInterceptor(new CommonParamsInterceptor(app.getAppMetaInfoService()))
                .addInterceptor(new AuthTokenInterceptor(app.getAccountService()))
                .build(), app.getAccountService());
        api = retrofit.create(FollowApi.class);
    }

    @Override
    protected Observable<FetcherResponse<FollowRemindResult>> request(final FollowRemindRequest req) {
        Observable<FetcherResponse<FollowRemindResult>> observable = null;
        switch (req.operation) {
            case OP_CHECK_FOLLOW:
                // Each case has the same shape: one endpoint, then a flatMap into a single-item
                // Observable built by toFollowRemindResponse with the operation constant matching
                // the case.
                observable = api.hasFollowed(req.roomId).flatMap(new Func1<FetcherResponse<Boolean>, Observable<FetcherResponse<FollowRemindResult>>>() {
                    @Override
                    public Observable<FetcherResponse<FollowRemindResult>> call(FetcherResponse<Boolean> result) {
                        // The operation passed here must match the case, since it is the only
                        // record in the result of which call answered.
                        return Observable.just(toFollowRemindResponse(FollowRemindResult.Operation.OP_CHECK_FOLLOW, result));
                    }
                });
                break;
            case OP_FOLLOW:
                observable = api.follow(req.roomId).flatMap(new Func1<FetcherResponse<Boolean>, Observable<FetcherResponse<FollowRemindResult>>>() {
                    @Override
                    public Observable<FetcherResponse<FollowRemindResult>> call(FetcherResponse<Boolean> result) {
                        return Observable.just(toFollowRemindResponse(FollowRemindResult.Operation.OP_FOLLOW, result));
                    }
                });
                break;
            case OP_UN_FOLLOW:
                // An unfollow response with data false becomes FollowRemindResult(OP_UN_FOLLOW,
                // false).
                observable = api.unfollow(req.roomId).flatMap(new Func1<FetcherResponse<Boolean>, Observable<FetcherResponse<FollowRemindResult>>>() {
                    @Override
                    public Observable<FetcherResponse<FollowRemindResult>> call(FetcherResponse<Boolean> result) {
                        return Observable.just(toFollowRemindResponse(FollowRemindResult.Operation.OP_UN_FOLLOW, result));
                    }
                });
                break;
            case OP_CHECK_REMIND:
                // The remind cases use the same room id and the same wrapping as the follow cases.
                observable = api.checkRemind(req.roomId).flatMap(new Func1<FetcherResponse<Boolean>, Observable<FetcherResponse<FollowRemindResult>>>() {
                    @Override
                    public Observable<FetcherResponse<FollowRemindResult>> call(FetcherResponse<Boolean> result) {
                        return Observable.just(toFollowRemindResponse(FollowRemindResult.Operation.OP_CHECK_REMIND, result));
                    }
                });
                break;
            case OP_REMIND:
                observable = api.remind(req.roomId).flatMap(new Func1<FetcherResponse<Boolean>, Observable<FetcherResponse<FollowRemindResult>>>() {
                    @Override
                    public Observable<FetcherResponse<FollowRemindResult>> call(FetcherResponse<Boolean> result) {
                        return Observable.just(toFollowRemindResponse(FollowRemindResult.Operation.OP_REMIND, result));
                    }
                });
                break;
            case OP_UN_REMIND:
                observable = api.unremind(req.roomId).flatMap(new Func1<FetcherResponse<Boolean>, Observable<FetcherResponse<FollowRemindResult>>>() {
                    @Override
                    public Observable<FetcherResponse<FollowRemindResult>> call(FetcherResponse<Boolean> result) {
                        return Observable.just(toFollowRemindResponse(FollowRemindResult.Operation.OP_UN_REMIND, result));
                    }
                });
                break;
        }

        return observable;
    }

    /**
     * Builds a new response rather than casting, because the payload type changes from Boolean to
     * FollowRemindResult. errno, errmsg and authseq are copied so callers still see the status.
     */
    private FetcherResponse<FollowRemindResult> toFollowRemindResponse(FollowRemindResult.Operation op, FetcherResponse<Boolean> result) {
        FetcherResponse<FollowRemindResult> new_re = new FetcherResponse<>();
        new_re.errno = result.errno;
        new_re.errmsg = result.errmsg;
        new_re.authseq = result.authseq;
        // result.data is passed through as it is, including when it is null. For example,
        // OP_CHECK_REMIND with data true becomes FollowRemindResult(OP_CHECK_REMIND, true).
        new_re.data = new FollowRemindResult(op, result.data);
        return new_re;
    }
}
