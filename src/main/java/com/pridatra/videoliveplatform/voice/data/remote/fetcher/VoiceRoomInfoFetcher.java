/*
 * Groups room calls that bypass the standard request path: two rid-based calls to the follow and
 * unfollow endpoints and a share-config lookup. The rid-based calls run the inherited error
 * mapping when cacheable, convert the reply with toDataItem, and turn stream errors into a
 * DataItem holding the throwable, so they never emit onError. getRoomInfo instead swaps errors for
 * an empty FetcherResponse.
 */
package com.pridatra.videoliveplatform.voice.data.remote.fetcher;

import android.support.annotation.NonNull;

import com.google.gson.JsonElement;

import rx.Observable;
import rx.functions.Func1;
import tv.panda.core.data.fetcher.FetcherException;
import tv.panda.core.data.fetcher.FetcherResponse;
import tv.panda.core.data.repository.DataItem;
import tv.panda.videoliveplatform.AppServices;

import com.pridatra.videoliveplatform.voice.data.api.VoiceRoomApi;
import com.pridatra.videoliveplatform.voice.data.entity.bean.VoiceLinkInfo;

public class VoiceRoomInfoFetcher extends VoiceBaseFetcher<Void, Void> {

    private final VoiceRoomApi roomApi;

    public VoiceRoomInfoFetcher(AppServices appServices) {
        // false is the base constructor's responseInterceptor flag; roomApi is a proxy separate
        // from the inherited api.
        super(appServices, false);
        roomApi = retrofit.create(VoiceRoomApi.class);
    }

    @Override
    protected String baseUrl() {
        return "https://gaea.gate.example";
    }

    @Override
    protected Observable<FetcherResponse<Void>> request(Void aVoid) {
        return null;
    }

    public Observable<DataItem<JsonElement>> getRoomItems(final int rid) {
        // Calls the follow endpoint for rid. A reply with errno 0 and data yields a DataItem
        // holding that data; errno 801 first reaches the auth handler when cacheable, then yields
        // a DataItem with a CONTENT exception.
        return roomApi.follow(rid)
                .map(new Func1<FetcherResponse<JsonElement>, DataItem<JsonElement>>() {
                    @Override
                    public DataItem<JsonElement> call(FetcherResponse<JsonElement> commentItemsListFetcherResponse) {
                        if (isCacheable()) {
                            onResponse(commentItemsListFetcherResponse);
                        }
                        return toDataItem(commentItemsListFetcherResponse);
                    }
                })
                .onErrorReturn(new Func1<Throwable, DataItem<JsonElement>>() {
                    @Override
                    public DataItem<JsonElement> call(Throwable throwable) {
                        return new DataItem<>(2, null, throwable);
                    }
                });
    }

    @NonNull
    private DataItem<JsonElement> toDataItem(FetcherResponse<JsonElement> commentItemsListFetcherResponse) {
        // Success needs both errno 0 and non-null data, so errno 0 with null data still becomes an
        // error carrying errmsg. A null response gets an empty message; every branch returns a
        // non-null DataItem.
        if (commentItemsListFetcherResponse != null) {
            if (commentItemsListFetcherResponse.errno == 0 && commentItemsListFetcherResponse.data != null) {
                return new DataItem<>(2, commentItemsListFetcherResponse.data, null);
            } else {
                return new DataItem<>(2, null, new FetcherException(FetcherException.Type.CONTENT, 0, commentItemsListFetcherResponse.errmsg));
            }
        } else {
            return new DataItem<>(2, null, new FetcherException(FetcherException.Type.CONTENT, 0, ""));
        }
    }

    public Observable<DataItem<JsonElement>> getRoomDetails(final int rid) {
        // Same pipeline as getRoomItems against the unfollow endpoint, sharing toDataItem.
        return roomApi.unfollow(rid)
                .map(new Func1<FetcherResponse<JsonElement>, DataItem<JsonElement>>() {
                    @Override
                    public DataItem<JsonElement> call(FetcherResponse<JsonElement> commentItemsListFetcherResponse) {
                        if (isCacheable()) {
                            onResponse(commentItemsListFetcherResponse);
                        }
                        return toDataItem(commentItemsListFetcherResponse);
                    }
                })
                .onErrorReturn(new Func1<Throwable, DataItem<JsonElement>>() {
                    @Override
                    public DataItem<JsonElement> call(Throwable throwable) {
                        return new DataItem<>(2, null, throwable);
                    }
                });
    }

    public Observable<FetcherResponse<VoiceLinkInfo>> getRoomInfo(String roomid) {
        // The throwable is discarded, so callers cannot read the failure cause.
        return roomApi.getShareConf(roomid).onErrorReturn(new Func1<Throwable, FetcherResponse<VoiceLinkInfo>>() {
            @Override
            public FetcherResponse<VoiceLinkInfo> call(Throwable th) {
                return new FetcherResponse<>();
            }
        });
    }

}
