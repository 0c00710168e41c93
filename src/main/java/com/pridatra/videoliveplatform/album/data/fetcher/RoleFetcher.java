/*
 * Fetches a UserRole by calling the inherited commentApi.getRole with the groupId, rid and biz of
 * a GroupRequest, reusing the API and cache hooks of CommentRepository. Responses go to onResponse
 * only while isCacheable() holds, and any error becomes an empty FetcherResponse<UserRole> emitted
 * as a normal item.
 */
package com.pridatra.videoliveplatform.album.data.fetcher;

import com.pridatra.videoliveplatform.album.data.request.GroupRequest;
import com.pridatra.videoliveplatform.album.data.model.UserRole;
import com.pridatra.videoliveplatform.group.data.http.repository.CommentRepository;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

import tv.panda.core.data.fetcher.FetcherResponse;
import tv.panda.videoliveplatform.AppServices;

public class RoleFetcher extends CommentRepository {
    public RoleFetcher(AppServices app) {
        super(app);
    }

    public Observable<FetcherResponse<UserRole>> fetchRole(GroupRequest request) {
        return commentApi.getRole(request.groupId, request.rid, request.biz).doOnNext(new Action1<FetcherResponse<UserRole>>() {
            @Override
            public void call(FetcherResponse<UserRole> res) {
                handleResponse(res);
            }

            void handleResponse(FetcherResponse<UserRole> res) {
                if (isCacheable()) {
                    onResponse(res);
                }
            }
        }).onErrorReturn(new Func1<Throwable, FetcherResponse<UserRole>>() {
            @Override
            public FetcherResponse<UserRole> call(Throwable throwable) {
                return onErrorResponse(throwable);
            }

            // The throwable is dropped, so subscribers cannot learn from this response why the
            // role lookup failed.
            FetcherResponse<UserRole> onErrorResponse(Throwable throwable) {
                FetcherResponse<UserRole> postResultFetcherResponse = new FetcherResponse<>();
                return postResultFetcherResponse;
            }
        });
    }
}
