/*
 * Declares a Retrofit GET that lists groups around a position, sending longitude, latitude and
 * radius as strings. NearbyGroupsRequest carries these same three values and can check them before
 * the call.
 */
package com.pridatra.videoliveplatform.group.data.http.api;

import com.pridatra.videoliveplatform.group.data.model.CampusSchoolInfo;

import retrofit2.http.GET;
import retrofit2.http.Query;
import rx.Observable;

import tv.panda.core.data.fetcher.FetcherResponse;

public interface CampusSchoolService {
    @GET("poppy/group/list_by_pos") Observable<FetcherResponse<CampusSchoolInfo>> listGroupsByPos(@Query("longitude") String longtitude, @Query("latitude") String latitude, @Query("radius") String radius);
}
