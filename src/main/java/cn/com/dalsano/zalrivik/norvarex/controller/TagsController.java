/*
 * Loads tag data for one user, either directly or through a list of CDN URLs. loadData requests
 * tags with cdn=1 and posts a successful body to the UI thread. There, loadDataFromCdn(String)
 * uses ParseCdnUtil to decide whether the body is a CDN list. For a CDN list, every URL is fetched
 * and each successful body goes to the listener on the UI thread. Otherwise the body itself goes
 * to the listener. The listener can therefore be called several times, once per CDN URL that
 * succeeds, in the order the responses complete.
 */
package cn.com.dalsano.zalrivik.norvarex.controller;

import cn.com.norvarex.common.http.RequestFactory;
import cn.com.norvarex.common.http.base.HttpRequest;
import cn.com.norvarex.common.http.base.HttpResponse;
import cn.com.norvarex.common.http.base.RequestCallback;
import cn.com.dalsano.zalrivik.norvarex.presenter.LiveOsManager;
import cn.com.dalsano.zalrivik.norvarex.util.parse.ParseCdnUtil;
import cn.com.norvarex.common.interfaces.SuccessListener;
import cn.com.norvarex.common.utils.DisplayUtil;
import cn.com.norvarex.common.report.StatisticReporter;

import java.util.HashMap;
import java.util.List;

public class TagsController extends BaseLoadController {

    private static String reportTag = TagsController.class.getSimpleName();
    /**
     * May stay null; every delivery checks it first, so unset results are dropped.
     */
    private SuccessListener<String> loadTagSuccessListener;
    private String userId;

    public TagsController(String userId) {
        this.userId = userId;
    }
    /**
     * 设置加载成功之后的回调函数
     */
    public void setLoadTagSuccessListener(SuccessListener<String> loadSuccessListener) {
        this.loadTagSuccessListener = loadSuccessListener;
    }

    /**
     * 真正去加载数据
     */

    @Override
    public void loadData() {

        HashMap<String, String> mHashMap = new HashMap<>();
        mHashMap.put("userId", userId);
        mHashMap.put("cdn", "1");
        final HttpRequest request = RequestFactory.get("http://liveapi.platform.example/api/v1/tags", mHashMap);
        // The reporter is attached to this request only; the CDN requests below do not get it.
        request.setReport(LiveOsManager.sLivePlatform.getReport());
        request.setRetryCount(3);
        loadData(request, new RequestCallback.RequestCallbackAdapter() {
            @Override
            public void requestFinish(HttpRequest _request, HttpResponse response) {
                // A non-successful response is dropped with no report, and transport errors are
                // not handled because requestError is not overridden.
                if (response.isSuccessful()) {
                    try {
                        final String json = response.getMessage();
                        DisplayUtil.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                loadDataFromCdn(json);
                            }
                        });
                    } catch (Exception e) {
                        LiveOsManager.sLivePlatform.getReport().report(StatisticReporter.ReportLevel.w, reportTag, e.getMessage());
                    }
                }
            }
        });
    }

    /**
     * Decides between using the body directly and following the CDN URLs parsed out of it.
     */
    private void loadDataFromCdn(String json) {
        boolean isCdn = ParseCdnUtil.isCdn(json);
        if (isCdn) {
            List<String> cdnList = ParseCdnUtil.jsonCdn(json);
            loadDataFromCdn(cdnList);
        } else {
            if (loadTagSuccessListener != null)
                loadTagSuccessListener.loadSuccess(json);
        }
    }

    private void loadDataFromCdn(List<String> cdnList) {
        // Every URL is requested; a success does not stop the others, so one load may deliver
        // several bodies.
        for (int i = 0; i < cdnList.size(); i++) {
            HttpRequest request = RequestFactory.get(cdnList.get(i));
            request.setRetryCount(3);
            loadData(request, new RequestCallback.RequestCallbackAdapter() {
                @Override
                public void requestFinish(HttpRequest _request, HttpResponse response) {
                    try {
                        if (response.isSuccessful()) {
                            final String json = response.getMessage();
                            DisplayUtil.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The null check runs on the UI thread, at delivery time
                                    // rather than at request time.
                                    if (loadTagSuccessListener != null)
                                        loadTagSuccessListener.loadSuccess(json);
                                }
                            });
                        }
                    } catch (Exception e) {
                        LiveOsManager.sLivePlatform.getReport().report(StatisticReporter.ReportLevel.w, reportTag, e.getMessage());
                    }
                }
            });
        }
    }
}
