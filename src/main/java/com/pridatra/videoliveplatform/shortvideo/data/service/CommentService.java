/*
 * Declares two Retrofit GET endpoints for short-video comments, each returning an RxJava
 * Observable of FetcherResponse. Adding a comment also uses GET, so the comment text travels in
 * the query string rather than a request body.
 */
package com.pridatra.videoliveplatform.shortvideo.data.service;

import com.pridatra.videoliveplatform.shortvideo.response.ShortVideoCommentList;

import retrofit2.http.GET;
import retrofit2.http.Query;

import tv.panda.core.data.fetcher.FetcherResponse;

public interface CommentService {
    @GET("/api/comment/get")
    rx.Observable<FetcherResponse<ShortVideoCommentList>> getComments(@Query("videoid") String videoId, @Query("page_no") int pageNo, @Query
            ("page_num") int pageNum);

    @GET("/api/comment/add")
    rx.Observable<FetcherResponse<Object>> addComment(@Query("rid") String rid, @Query("videoid") String videoId, @Query("comment") String content);
}
