/*
 * Uploads an image: request() hands the request's body and showDetail to the image upload service
 * and returns its Observable unchanged.
 */
package com.pridatra.videoliveplatform.group.data.http.repository;

import com.pridatra.videoliveplatform.api.fetcher.BaseRetrofitFetcher;
import com.pridatra.videoliveplatform.group.data.http.api.ImageUploadService;
import com.pridatra.videoliveplatform.group.data.http.request.UploadRequest;
import com.pridatra.videoliveplatform.group.data.http.response.UploadImageResponse;

import okhttp3.OkHttpClient;

import rx.Observable;
import tv.panda.core.data.fetcher.FetcherResponse;
import tv.panda.videoliveplatform.api.PlayerService;

public class UploadImageFetcher extends BaseRetrofitFetcher<UploadRequest, UploadImageResponse> {
    /**
     * Static, so each new UploadImageFetcher replaces the proxy for every instance. Requests then
     * go through the retrofit of whichever instance was constructed last.
     */
    private static ImageUploadService uploadImageApi;

    public UploadImageFetcher(OkHttpClient okHttpClient, PlayerService accountService) {
        // Built from an OkHttpClient and PlayerService rather than from AppServices.
        super(okHttpClient, accountService);
        uploadImageApi = retrofit.create(ImageUploadService.class);
    }

    @Override
    protected Observable<FetcherResponse<UploadImageResponse>> request(UploadRequest id) {
        return uploadImageApi.uploadImage(id.body, id.showDetail);
    }
}
