/*
 * Fetches a room's bamboo gift settings and reshapes the raw JSON into a list of PropInfo.PropData
 * holding at most one item. request copies errno, errmsg and authseq from the server response. It
 * then turns the data element back into text and walks it with a streaming JsonReader, collecting
 * gid, pack and packMessage into a BambooPropData.
 */
package com.pridatra.videoliveplatform.room.data.http.api;

import com.google.gson.JsonElement;
import com.google.gson.stream.JsonReader;
import com.pridatra.videoliveplatform.api.fetcher.BaseRetrofitFetcher;
import com.pridatra.videoliveplatform.api.interceptor.AuthTokenInterceptor;
import com.pridatra.videoliveplatform.api.interceptor.CommonParamsInterceptor;
import com.pridatra.videoliveplatform.model.room.BambooPropData;
import com.pridatra.videoliveplatform.model.room.PropInfo;
import com.pridatra.videoliveplatform.room.data.http.api2.BambooConfApi;

import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.functions.Func1;
import tv.panda.core.data.fetcher.FetcherResponse;
import tv.panda.network.http.HttpClient;
import tv.panda.videoliveplatform.AppServices;

public class BambooPropFetcher
  extends BaseRetrofitFetcher<String, List<PropInfo.PropData>>
{
  private final BambooConfApi api = retrofit.create(BambooConfApi.class);
  
  public BambooPropFetcher(AppServices app)
  {
    super(app.getNetService().getHttpClient(app.getApplication()).newBuilder().addInterceptor(new CommonParamsInterceptor(app.getAppMetaInfoService())).addInterceptor(new AuthTokenInterceptor(app.getAccountService())).build(), app.getAccountService());
  }
  
  @Override
  protected String baseUrl()
  {
    return "https://static.api.m.livestream.example";
  }
  
  @Override
  protected Observable<FetcherResponse<List<PropInfo.PropData>>> request(String roomId)
  {
    return this.api.getBambooGift(roomId).map(new Func1<FetcherResponse<JsonElement>, FetcherResponse<List<PropInfo.PropData>>>()
    {
      @Override
      public FetcherResponse<List<PropInfo.PropData>> call(FetcherResponse<JsonElement> response)
      {
        FetcherResponse<List<PropInfo.PropData>> result = new FetcherResponse<>();
        result.errno = response.errno;
        result.errmsg = response.errmsg;
        result.authseq = response.authseq;
        List<PropInfo.PropData> data = null;
        try
        {
          // The list is created before parsing starts. If response.data is null, toString throws,
          // the catch returns result, and finally has already stored the list, so data is empty
          // rather than null.
          data = new ArrayList<>();
          BambooPropData bambooPropData = new BambooPropData();
          JsonElement jsonElement = response.data;
          // Turning the element back into text allows key-by-key streaming. The same
          // HttpClient.CHARSET is used to encode and decode, so the text survives the round trip.
          String strData = new String(jsonElement.toString());
          ByteArrayInputStream is = new ByteArrayInputStream(strData.getBytes(HttpClient.CHARSET));
          JsonReader reader = new JsonReader(new InputStreamReader(is, HttpClient.CHARSET));
          reader.beginObject();
          while (reader.hasNext())
          {
            String name = reader.nextName();
            // Keys match ignoring case, and any other key is skipped whole. A JSON null for gid,
            // pack or packMessage makes nextString throw, which ends parsing with an empty list.
            if ("gid".equalsIgnoreCase(name)) {
              bambooPropData.gid = reader.nextString();
            } else if ("pack".equalsIgnoreCase(name)) {
              bambooPropData.pack = reader.nextString();
            } else if ("packMessage".equalsIgnoreCase(name)) {
              bambooPropData.packMessage = reader.nextString();
            } else {
              reader.skipValue();
            }
          }
          reader.endObject();
          reader.close();
          // The item is added only after endObject succeeds, so the list holds either nothing or
          // one fully read item.
          data.add(bambooPropData);
        }
        catch (Exception e)
        {
          return result;
        }
        finally
        {
          // whatever was collected is kept, also on a parse error
          result.data = data;
        }
        return result;
      }
    });
  }
}
