/*
 * Declares the Retrofit endpoints for the photo album: a paged photo list for a group, one photo's
 * detail, reporting, deleting, giving bamboo to a photo and adding photos. Each call returns an
 * RxJava Observable wrapping a FetcherResponse around the parsed model type, so the request is
 * sent only when the Observable is subscribed.
 */
package com.pridatra.videoliveplatform.album.data.api.photo;

import com.pridatra.videoliveplatform.album.data.model.BambooInfo;
import com.pridatra.videoliveplatform.album.data.model.PhotoDetail;
import com.pridatra.videoliveplatform.album.data.model.PhotoSectionList;
import com.pridatra.videoliveplatform.group.data.http.response.PublishTopicResponse;
import com.pridatra.videoliveplatform.group.data.model.OpResultBool;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

import tv.panda.core.data.fetcher.FetcherResponse;

public interface PhotoApi {

    @GET("/tavern/diana/photo/get_new_photo_list")
    Observable<FetcherResponse<PhotoSectionList>> getNewPhotoList(@Query("groupid") String groupid, @Query("pageno") int pageNo, @Query("pagenum") int pageNum);

    @GET("/tavern/diana/photo/get_photo ")
    Observable<FetcherResponse<PhotoDetail>> getPhoto(@Query("groupid") String groupid, @Query("topicid") String topicid);

    /**
     * FormUrlEncoded is required here and on the other POST calls, because Retrofit rejects Field
     * parameters on a request without form encoding.
     */
    @FormUrlEncoded
    @POST("/tavern/diana/photo/report")
    Observable<FetcherResponse<OpResultBool>> reportPhoto(@Field("groupid") String groupid, @Field("topicid") String topicid, @Field("rid") String rid);

    @FormUrlEncoded
    @POST("/tavern/diana/photo/del_photo")
    Observable<FetcherResponse<OpResultBool>> deletePhoto(@Field("groupid") String groupid, @Field("topicid") String topicid, @Field("rid") String rid, @Field("status") String status, @Field("optype") String optype);

    @FormUrlEncoded
    @POST("/tavern/diana/admire/bamboo")
    Observable<FetcherResponse<BambooInfo>> giveBamboo(@Field("groupid") String groupid, @Field("topicid") String topicid, @Field("rid") String rid);

    /**
     * Unlike the other calls, rid is an int here, and every picture goes in the single pics form
     * string.
     */
    @FormUrlEncoded
    @POST("/tavern/diana/photo/add_photos")
    Observable<FetcherResponse<PublishTopicResponse>> addPhotos(@Field("rid") int rid, @Field("content") String content, @Field("pics") String pics);

}
