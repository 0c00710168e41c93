/*
 * Wraps several GroupService calls that each take only a group id. Every public fetch method uses
 * the same Rx pipeline: each emitted FetcherResponse is handed to onResponse when isCacheable() is
 * true, and any error is replaced by a new, empty FetcherResponse. Subscribers therefore receive
 * an item and normal completion instead of onError, so a failed call can only be told apart by the
 * response's contents.
 */
package com.pridatra.videoliveplatform.group.data.http.repository;

import com.pridatra.videoliveplatform.group.data.http.api.GroupService;
import com.pridatra.videoliveplatform.group.data.model.Gift;
import com.pridatra.videoliveplatform.group.data.model.GroupInfo;
import com.pridatra.videoliveplatform.api.fetcher.BaseRetrofitFetcher;

import tv.panda.core.data.fetcher.FetcherResponse;
import tv.panda.videoliveplatform.AppServices;

public class GroupInfoFetcher extends BaseRetrofitFetcher<String, GroupInfo> {

    /**
     * final and set by its initialiser after super(pandaApp) has run, so the inherited retrofit is
     * ready when the service proxy is created.
     */
    private final GroupService api = retrofit.create(GroupService.class);

    public GroupInfoFetcher(AppServices pandaApp) {
        super(pandaApp);
    }

    @Override
    protected rx.Observable<FetcherResponse<GroupInfo>> request(String groupId) {
        return null;
    }

    public rx.Observable<FetcherResponse<GroupInfo>> fetchGroupInfo(String groupId) {
        // Raw Action1 and Func1 are used, so each callback receives Object and casts it. This
        // assumes getGroupIndex emits FetcherResponse items.
        return api.getGroupIndex(groupId).doOnNext(new rx.functions.Action1() {
            @Override
            public void call(Object o) {
                handleResponse((FetcherResponse) o);
            }

            private void handleResponse(FetcherResponse<GroupInfo> groupInfoFetcherResponse) {
                // onResponse runs only when isCacheable() holds. In either case doOnNext passes
                // the same response on to subscribers untouched.
                if (isCacheable()) {
                    onResponse(groupInfoFetcherResponse);
                }
            }
        }).onErrorReturn(new rx.functions.Func1() {
            @Override
            public Object call(Object o) {
                return handleError((Throwable) o);
            }

            private FetcherResponse<GroupInfo> handleError(Throwable ignored) {
                // The Throwable is dropped and an empty FetcherResponse is emitted in its place,
                // after which the observable completes normally.
                return new FetcherResponse<>();
            }
        });
    }

    public rx.Observable<FetcherResponse<Object>> fetchGroupOpResult(String groupId) {
        // Same pipeline as fetchGroupInfo but over leaveGroup, with Object as the payload type, so
        // results are cached under the same isCacheable() rule.
        return api.leaveGroup(groupId).doOnNext(new rx.functions.Action1() {
            @Override
            public void call(Object o) {
                handleResponse((FetcherResponse) o);
            }

            private void handleResponse(FetcherResponse<Object> opResultBoolFetcherResponse) {
                if (isCacheable()) {
                    onResponse(opResultBoolFetcherResponse);
                }
            }
        }).onErrorReturn(new rx.functions.Func1() {
            @Override
            public Object call(Object o) {
                return handleError((Throwable) o);
            }

            private FetcherResponse<Object> handleError(Throwable ignored) {
                return new FetcherResponse<>();
            }
        });
    }

    public rx.Observable<FetcherResponse<Gift>> fetchGroupGift(String groupId) {
        // Same caching and error pipeline applied to signIn, whose responses are typed as carrying
        // a Gift.
        return api.signIn(groupId).doOnNext(new rx.functions.Action1() {
            @Override
            public void call(Object o) {
                handleResponse((FetcherResponse) o);
            }

            private void handleResponse(FetcherResponse<Gift> giftFetcherResponse) {
                if (isCacheable()) {
                    onResponse(giftFetcherResponse);
                }
            }
        }).onErrorReturn(new rx.functions.Func1() {
            @Override
            public Object call(Object o) {
                return handleError((Throwable) o);
            }

            private FetcherResponse<Gift> handleError(Throwable ignored) {
                return new FetcherResponse<>();
            }
        });
    }

    public rx.Observable<FetcherResponse<Gift>> fetchGroupGiftList(String groupId) {
        // washGold gets the identical pipeline and is also typed as Gift, so an error here too
        // yields an empty response rather than onError.
        return api.washGold(groupId).doOnNext(new rx.functions.Action1() {
            @Override
            public void call(Object o) {
                handleResponse((FetcherResponse) o);
            }

            private void handleResponse(FetcherResponse<Gift> giftFetcherResponse) {
                if (isCacheable()) {
                    onResponse(giftFetcherResponse);
                }
            }
        }).onErrorReturn(new rx.functions.Func1() {
            @Override
            public Object call(Object o) {
                return handleError((Throwable) o);
            }

            private FetcherResponse<Gift> handleError(Throwable ignored) {
                return new FetcherResponse<>();
            }
        });
    }
}
