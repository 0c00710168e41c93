package com.pridatra.videoliveplatform.shortvideo.data.service;

import com.pridatra.videoliveplatform.shortvideo.response.ShortVideoCommentList;

import retrofit2.b.f;
import retrofit2.b.t;

import tv.panda.core.data.fetcher.FetcherResponse;

public interface CommentService {
    /**
     * The query names differ from the Java names: videoid, page_no and page_num.
     */
    @f(a = "/api/comment/get")
    rx.Observable<FetcherResponse<ShortVideoCommentList>> getComments(@t(a = "videoid") String videoId, @t(a = "page_no") int pageNo, @t
            (a = "page_num") int pageNum);

    /**
     * Note that the comment text travels as the comment query value.
     */
    @f(a = "/api/comment/add")
    rx.Observable<FetcherResponse<Object>> addComment(@t(a = "rid") String rid, @t(a = "videoid") String videoId, @t(a = "comment") String content);
}
