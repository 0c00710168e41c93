/*
 * Declares a Retrofit GET that fetches one page of a group's members, parsed into CampusMemberInfo
 * inside a FetcherResponse.
 */
package com.pridatra.videoliveplatform.group.data.http.api;

import com.pridatra.videoliveplatform.group.data.model.CampusMemberInfo;

import retrofit2.http.GET;
import retrofit2.http.Query;
import rx.Observable;

import tv.panda.core.data.fetcher.FetcherResponse;

public interface CampusMemberService {
    /**
     * Page number and page size are sent as string query values, so the int fields of
     * GroupMembersRequest must be converted first.
     */
    @GET("braum/group/get_group_members") Observable<FetcherResponse<CampusMemberInfo>> getGroupMembers(@Query("groupid") String groupId,
                                                                                               @Query("pageno") String pageno,
                                                                                               @Query("pagenum") String pagenum);
}
