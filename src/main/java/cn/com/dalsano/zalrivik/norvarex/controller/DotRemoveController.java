package cn.com.dalsano.zalrivik.norvarex.controller;

import cn.com.norvarex.common.http.base.HttpRequest;
import cn.com.norvarex.common.http.base.HttpResponse;
import cn.com.norvarex.common.http.base.RequestCallback;
import cn.com.norvarex.common.http.base.RequestType;
import cn.com.norvarex.common.utils.NorvarexLog;

import java.util.HashMap;
import java.util.Map;

/**
 * Deletes one of the anchor's dots (balls) on the server, with the anchor's operation token.
 */
public class DotRemoveController extends BaseLoadController<String> {

    private final String dotId;
    private final String token;

    public DotRemoveController(String dotId, String token) {
        this.dotId = dotId;
        this.token = token;
    }

    public void delete() {
        Map<String, String> params = new HashMap<>();
        params.put("token", token);
        HttpRequest request = new HttpRequest("http://liveapi.platform.example/api/v1/ball/" + dotId, RequestType.DELETE, null, null, null, params) {
        };
        loadData(request, new RequestCallback.RequestCallbackAdapter() {
            @Override
            public void requestFinish(HttpRequest request, HttpResponse response) {
                if (!response.isSuccessful()) {
                    NorvarexLog.error("delete dot " + dotId + " failed: " + response.getStatusCode());
                }
            }
        });
    }
}
