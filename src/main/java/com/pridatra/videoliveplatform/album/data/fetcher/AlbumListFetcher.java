/*
 * Loads one page of PhotoSectionList through PhotoApi.getNewPhotoList and reshapes the result into
 * a DataItem. Successful responses, rejected responses and errors all become DataItems with the
 * same first argument, 2. They differ only in whether data or an exception is set, so subscribers
 * receive an item instead of onError.
 */
package com.pridatra.videoliveplatform.album.data.fetcher;

import com.pridatra.videoliveplatform.album.data.api.photo.PhotoApi;
import com.pridatra.videoliveplatform.album.data.request.PageRequest;
import com.pridatra.videoliveplatform.album.data.model.PhotoSectionList;
import com.pridatra.videoliveplatform.api.fetcher.BaseRetrofitFetcher;

import rx.Observable;
import rx.functions.Func1;

import tv.panda.core.data.fetcher.FetcherException;
import tv.panda.core.data.fetcher.FetcherResponse;
import tv.panda.core.data.repository.DataItem;
import tv.panda.videoliveplatform.AppServices;

public class AlbumListFetcher extends BaseRetrofitFetcher {
    private final PhotoApi api = retrofit.create(PhotoApi.class);

    public AlbumListFetcher(AppServices app) {
        super(app);
    }

    /**
     * Casts the untyped request to PageRequest, so an argument of any other type fails with
     * ClassCastException before fetchAlbumListRemote is reached.
     */
    @Override
    protected Observable request(Object postid) {
        return fetchAlbumListRemote((PageRequest) postid);
    }

    public Observable<DataItem<PhotoSectionList>> fetchAlbumList(PageRequest req) {
        return api.getNewPhotoList(req.rid, req.pageno, req.numInPage)
                .map(new Func1<FetcherResponse<PhotoSectionList>, DataItem<PhotoSectionList>>() {
                    @Override
                    public DataItem<PhotoSectionList> call(FetcherResponse<PhotoSectionList> input) {
                        return toDataItem(input);
                    }

                    DataItem<PhotoSectionList> toDataItem(FetcherResponse<PhotoSectionList> input) {
                        // A response counts as usable only when it is non-null, errno is 0 and
                        // data is non-null. For example, errno 0 with data gives DataItem(2, data,
                        // null), while errno 5 or null data gives DataItem(2, null, exception),
                        // where the exception is a CONTENT FetcherException with code 0.
                        if (input == null || input.errno != 0 || input.data == null) {
                            FetcherException exception = new FetcherException(FetcherException.Type.CONTENT, 0, "");
                            return new DataItem<>(2, null, exception);
                        } else {
                            return new DataItem<>(2, input.data, null);
                        }
                    }
                }

                ).onErrorReturn(new Func1<Throwable, DataItem<PhotoSectionList>>() {
                    @Override
                    public DataItem<PhotoSectionList> call(Throwable input) {
                        return toErrorItem(input);
                    }

                    // Upstream errors, including any thrown inside the map step, keep their
                    // original throwable as the error of the item.
                    DataItem<PhotoSectionList> toErrorItem(Throwable exception) {
                        return new DataItem<>(2, null, exception);
                    }
                });
    }

    protected Observable<FetcherResponse<PhotoSectionList>> fetchAlbumListRemote(PageRequest req) {
        return null;
    }
}
