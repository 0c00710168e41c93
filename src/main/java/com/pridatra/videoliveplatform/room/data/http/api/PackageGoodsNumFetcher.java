/*
 * Asks the bag service how many of each listed goods the user holds. request sends the id string
 * built by PackageGoodsIdsRequest, then rebuilds the reply. errno and errmsg are copied, and a
 * JSON object in data is re-parsed with org.json and passed to PackageGoodsNum.read. The result
 * always carries a PackageGoodsNum, left empty when data is missing, is not an object, or is
 * malformed.
 */
package com.pridatra.videoliveplatform.room.data.http.api;

import com.google.gson.JsonElement;
import com.pridatra.videoliveplatform.api.fetcher.BaseRetrofitFetcher;
import com.pridatra.videoliveplatform.api.interceptor.AuthTokenInterceptor;
import com.pridatra.videoliveplatform.api.interceptor.CommonParamsInterceptor;
import com.pridatra.videoliveplatform.model.userpackage.PackageGoodsNum;
import com.pridatra.videoliveplatform.room.data.http.api2.PackageApi;
import com.pridatra.videoliveplatform.room.data.http.request.PackageGoodsIdsRequest;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.functions.Func1;
import tv.panda.core.data.fetcher.FetcherResponse;
import tv.panda.videoliveplatform.AppServices;

public class PackageGoodsNumFetcher
  extends BaseRetrofitFetcher<PackageGoodsIdsRequest, PackageGoodsNum>
{
  private PackageApi api = retrofit.create(PackageApi.class);
  
  public PackageGoodsNumFetcher(AppServices app)
  {
    super(app.getNetService().getHttpClient(app.getApplication()).newBuilder().addInterceptor(new CommonParamsInterceptor(app.getAppMetaInfoService())).addInterceptor(new AuthTokenInterceptor(app.getAccountService())).build(), app.getAccountService());
  }
  
  @Override
  protected String baseUrl()
  {
    return "https://bag.gate.livestream.example";
  }
  
  @Override
  protected Observable<FetcherResponse<PackageGoodsNum>> request(PackageGoodsIdsRequest request)
  {
    // flatMap with Observable.just yields exactly one rebuilt response per server response. No
    // error fallback is attached, so failures from the API call reach subscribers as onError.
    return this.api.getGoodsNum(request.toIdString()).flatMap(new Func1<FetcherResponse<JsonElement>, Observable<FetcherResponse<PackageGoodsNum>>>()
    {
      @Override
      public Observable<FetcherResponse<PackageGoodsNum>> call(FetcherResponse<JsonElement> response)
      {
        FetcherResponse<PackageGoodsNum> result = new FetcherResponse<>();
        result.errno = response.errno;
        result.errmsg = response.errmsg;
        PackageGoodsNum packageGoodsNum = new PackageGoodsNum();
        // For example, data of [] or null skips parsing and leaves the new PackageGoodsNum as
        // constructed.
        if ((response.data != null) && (response.data.isJsonObject()))
        {
          String dataString = response.data.toString();
          try
          {
            JSONObject dataObj = new JSONObject(dataString);
            packageGoodsNum.read(dataObj);
          }
          catch (JSONException e)
          {
            // malformed data leaves the counts empty
          }
        }
        // Set on every path, so data is never null in an emitted result.
        result.data = packageGoodsNum;
        return Observable.just(result);
      }
    });
  }
}
