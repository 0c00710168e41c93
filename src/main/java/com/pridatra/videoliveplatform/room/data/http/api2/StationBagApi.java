/*
 * Reads a host's StationBagInfo with a GET and opens it with a form POST; both send the host id
 * under the key hostid, in the query for the GET and in the body for the POST.
 */
package com.pridatra.videoliveplatform.room.data.http.api2;

import com.pridatra.videoliveplatform.model.room.StationBagInfo;
import com.pridatra.videoliveplatform.model.room.StationBagReceiveResultInfo;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import rx.Observable;
import tv.panda.core.data.fetcher.FetcherResponse;

public abstract interface StationBagApi
{
  @GET("/fans/hostinfo")
  public abstract Observable<FetcherResponse<StationBagInfo>> getStationBagInfo(@Query("hostid") String hostId);

  /**
   * As a form-encoded request, the body is hostid=<value>, and a null hostId is dropped from the
   * form.
   */
  @FormUrlEncoded
  @POST("/fans/open")
  public abstract Observable<FetcherResponse<StationBagReceiveResultInfo>> openStationBag(@Field("hostid") String hostId);
}
