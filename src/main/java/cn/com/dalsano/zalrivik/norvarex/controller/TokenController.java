/*
 * Runs a two-step sign-in and then hands the result to the anchor loader. loadData reads the
 * secret from LocationHelper and stops if it is empty; otherwise it GETs a login token for the
 * platform user with the secret and platformId. On success, the token from ParseLoginToken is
 * passed to LoadOpertaionToken.postData, which POSTs it with platformId to the signin endpoint. A
 * successful, non-empty sign-in body goes to every registered listener. The constructor registers
 * one AnchorDot, so the sign-in response starts the anchor token and data load.
 */
package cn.com.dalsano.zalrivik.norvarex.controller;

import cn.com.norvarex.common.http.RequestFactory;
import cn.com.norvarex.common.http.base.HttpRequest;
import cn.com.norvarex.common.http.base.HttpResponse;
import cn.com.norvarex.common.http.base.RequestCallback;
import android.content.Context;
import android.text.TextUtils;

import cn.com.dalsano.zalrivik.norvarex.helper.LocationHelper;
import cn.com.dalsano.zalrivik.norvarex.listener.INorvarexLiveListener;
import cn.com.dalsano.zalrivik.norvarex.presenter.LiveOsManager;
import cn.com.dalsano.zalrivik.norvarex.util.parse.ParseLoginToken;
import cn.com.norvarex.common.interfaces.SuccessListener;
import cn.com.norvarex.common.listener.PostDataListener;
import cn.com.norvarex.common.utils.LogUtil;
import cn.com.norvarex.common.report.StatisticReporter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TokenController extends BaseLoadController {

    private static final String reportTag = TokenController.class.getSimpleName();

    private LocationHelper mLocationModel;
    /**
     * Raw-typed list that the constructor fills with one AnchorDot; the sign-in body is passed to
     * each entry's loadSuccess.
     */
    private List<SuccessListener> listeners = new ArrayList<>();

    public TokenController(Context context, INorvarexLiveListener norvarexLiveListener, LocationHelper mLocationModel) {
        listeners.add(new LoadOperationCompat.AnchorDot(norvarexLiveListener, context));
        this.mLocationModel = mLocationModel;
    }

    /**
     * 真正去加载数据
     */
    @Override
    public void loadData() {
        String secret = this.mLocationModel.getSecret();
        // Without a secret no request is made and no listener is ever called.
        if (TextUtils.isEmpty(secret)) {
            return;
        }
        String userId = this.mLocationModel.getPlatformUserId();
        Map<String, String> map = new HashMap<>();
        map.put("secret", secret);
        map.put("platformId", mLocationModel.getPlatformId());
        // The platform user id forms part of the URL path, while the secret and platformId go as
        // query values.
        HttpRequest request = RequestFactory.get("https://live.platform.example/api/users/" + userId + "/token", map);
        request.setRetryCount(3);
        loadData(request, new RequestCallback.RequestCallbackAdapter() {
            @Override
            public void requestFinish(HttpRequest _request, HttpResponse response) {
                if (response.isSuccessful()) {
                    String json = response.getMessage();
                    ParseLoginToken parseTokenUtil = new ParseLoginToken(json);
                    String token = parseTokenUtil.getToken();
                    LogUtil.d("--主播登录所需的token=" + token);
                    LoadOpertaionToken lot = new LoadOpertaionToken();
                    // The second step starts only from a successful first response.
                    lot.postData(token);
                } else
                    LiveOsManager.sLivePlatform.getReport().report(StatisticReporter.ReportLevel.w, reportTag, "post token error ");
            }
        });
    }

    private class LoadOpertaionToken implements PostDataListener<String> {

        @Override
        public void postData(String secret) {
            StringBuilder sb = new StringBuilder();
            sb.append("http://liveapi.platform.example/api/v1/");
            sb.append("signin");
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("platformId", mLocationModel.getPlatformId());
            hashMap.put("token", secret);
           // This POST sets no retry count, unlike the GET in loadData.
           HttpRequest request = RequestFactory.post(sb.toString(), hashMap);
            loadData(request, new RequestCallback.RequestCallbackAdapter() {
                @Override
                public void requestFinish(HttpRequest _request, HttpResponse response) {
                    String json = response.getMessage();
                    // An empty body is treated like a failure and is neither delivered nor
                    // reported.
                    if (response.isSuccessful() && !TextUtils.isEmpty(json)) {
                        for (int i = 0; i < listeners.size(); i++)
                            listeners.get(i).loadSuccess(json);
                    }
                }
            });
        }
    }

}
