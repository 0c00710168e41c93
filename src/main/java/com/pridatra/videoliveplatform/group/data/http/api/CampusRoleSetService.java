/*
 * Declares a form-encoded Retrofit POST that grants a named role to a target in a group. Its three
 * fields and its CampusActionResult reply match the delete-role call exactly.
 */
package com.pridatra.videoliveplatform.group.data.http.api;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import rx.Observable;

import tv.panda.core.data.fetcher.FetcherResponse;
import tv.panda.videoliveplatform.model.campus.CampusActionResult;

public interface CampusRoleSetService {
    @FormUrlEncoded
    @POST("braum/group/set_role") Observable<FetcherResponse<CampusActionResult>> setRole(@Field("groupid") String groupId, @Field("role_name") String roleName, @Field("targetid") String targetId);
}
