/*
 * Declares a form-encoded Retrofit POST that removes a named role from a target in a group. It
 * takes the same three fields as the set-role call and returns the same CampusActionResult.
 */
package com.pridatra.videoliveplatform.group.data.http.api;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import rx.Observable;

import tv.panda.core.data.fetcher.FetcherResponse;
import tv.panda.videoliveplatform.model.campus.CampusActionResult;

public interface CampusRoleDeleteService {
    @FormUrlEncoded @POST("braum/group/del_role")
    Observable<FetcherResponse<CampusActionResult>> deleteRole(@Field("groupid") String groupId, @Field("role_name") String roleName, @Field("targetid") String targetId);
}
