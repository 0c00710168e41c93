/*
 * Uploads a video file as one multipart form part to a fixed upload host. It sends the request's
 * app and roomId alongside the file and returns the service's Observable unchanged.
 */
package com.pridatra.videoliveplatform.group.data.http.repository;

import com.pridatra.videoliveplatform.api.fetcher.BaseRetrofitFetcher;
import com.pridatra.videoliveplatform.group.data.http.api.VideoUploadService;
import com.pridatra.videoliveplatform.group.data.http.request.FileUploadRequest;
import com.pridatra.videoliveplatform.timeline.data.model.UploadVideoResponse;

import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;

import rx.Observable;
import tv.panda.core.data.fetcher.FetcherResponse;
import tv.panda.videoliveplatform.api.PlayerService;

public class UploadVideoFetcher extends BaseRetrofitFetcher<FileUploadRequest, UploadVideoResponse> {
    /**
     * Static and reassigned by every constructor, so all instances share the proxy of the most
     * recently built one.
     */
    private static VideoUploadService uploadVideoApi;

    public UploadVideoFetcher(OkHttpClient okHttpClient, PlayerService accountService) {
        super(okHttpClient, accountService);
        uploadVideoApi = retrofit.create(VideoUploadService.class);
    }

    @Override
    protected Observable<FetcherResponse<UploadVideoResponse>> request(FileUploadRequest id) {
        // The part is named "file", with fileName as its filename and body as its content; app and
        // roomId go as separate arguments.
        return uploadVideoApi.uploadVideo(id.app, id.roomId, MultipartBody.Part.createFormData("file", id.fileName, id.body));
    }

    @Override
    protected String baseUrl() {
        // Overrides the base address for this fetcher's upload requests.
        return "http://upload.ugc.video.livestream.example";
    }
}
