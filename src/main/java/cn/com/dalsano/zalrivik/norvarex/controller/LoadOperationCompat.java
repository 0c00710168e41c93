/*
 * Fetches the anchor "ball" data after an operation token arrives and shows it in a small view.
 * AnchorDot receives the sign-in response through loadSuccess, extracts the token, saves it in
 * preferences and keeps it in a field, then requests the first page of anchor data. A successful
 * response is handed to the UI thread, where parseData builds and adds an AnchorPresenter when the
 * parsed bean has content. Failed responses and thrown exceptions are reported at warning level
 * under reportTag. The token field is filled by loadSuccess and then read by both getAnchorData
 * and parseData, so those two only run after loadSuccess.
 */
package cn.com.dalsano.zalrivik.norvarex.controller;

import cn.com.norvarex.common.http.RequestFactory;
import cn.com.norvarex.common.http.base.HttpRequest;
import cn.com.norvarex.common.http.base.HttpResponse;
import cn.com.norvarex.common.http.base.RequestCallback;
import android.content.Context;

import cn.com.dalsano.zalrivik.norvarex.domain.AnchorBean;
import cn.com.dalsano.zalrivik.norvarex.listener.INorvarexLiveListener;
import cn.com.dalsano.zalrivik.norvarex.presenter.AnchorPresenter;
import cn.com.dalsano.zalrivik.norvarex.presenter.LiveOsManager;
import cn.com.dalsano.zalrivik.norvarex.util.parse.ParseAnchorUtil;
import cn.com.dalsano.zalrivik.norvarex.util.parse.ParseOperationTokenUtil;
import cn.com.dalsano.zalrivik.norvarex.util.preference.PreferenceUtils;
import cn.com.norvarex.common.interfaces.SuccessListener;
import cn.com.norvarex.common.utils.LogUtil;
import cn.com.norvarex.common.utils.DisplayUtil;
import cn.com.norvarex.common.report.StatisticReporter;

import java.util.HashMap;

public class LoadOperationCompat {

    /**
     * Page size sent as the "ps" query value for the anchor request.
     */
    private static final String sPS_TYPE = "999";
    /**
     * Tag attached to every warning report sent from this file.
     */
    private final static String reportTag = LoadOperationCompat.class.getSimpleName();

    /**
     * Anchor的获取与显示
     */
    public static class AnchorDot extends BaseLoadController implements SuccessListener<String> {

        private INorvarexLiveListener norvarexLivelistener;
        private Context context;
        /**
         * Filled by loadSuccess, then used as the "token" query value and set on the parsed
         * AnchorBean.
         */
        private String operationTokenStr;

        public AnchorDot(INorvarexLiveListener norvarexLivelistener, Context context) {
            this.norvarexLivelistener = norvarexLivelistener;
            this.context = context;
        }

        @Override
        public void loadSuccess(String reponse) {
            ParseOperationTokenUtil parseOperationTokenUtil = new ParseOperationTokenUtil();
            operationTokenStr = parseOperationTokenUtil.parseData(reponse).token;
            LogUtil.d("--主播操作令牌token==" + operationTokenStr);
            PreferenceUtils.saveToken(context, operationTokenStr);
            getAnchorData();
        }

        /**
         * 设置主播的打点数据,获取json串
         */
        private void getAnchorData() {
            HashMap<String, String> mHashMap = new HashMap<>();
            // "pn" of 0 asks for the first page, and "ps" takes the fixed page size.
            mHashMap.put("pn", 0 + "");
            mHashMap.put("ps", sPS_TYPE);
            mHashMap.put("type", "all");
            mHashMap.put("token", operationTokenStr);
            HttpRequest request = RequestFactory.get("http://liveapi.platform.example/api/v1/ball", mHashMap);
            request.setRetryCount(3);
            loadData(request, new RequestCallback.RequestCallbackAdapter() {
                @Override
                public void requestFinish(HttpRequest _request, HttpResponse response) {
                    if (response.isSuccessful()) {
                        try {
                            final String json = response.getMessage();
                            // Parsing is posted to the UI thread because parseData creates a
                            // presenter and adds its view.
                            DisplayUtil.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    parseData(json);
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                            LiveOsManager.sLivePlatform.getReport().report(StatisticReporter.ReportLevel.w, reportTag, e.getMessage());
                        }
                    } else {
                        LogUtil.d("---主播打点请求失败---");

                        LiveOsManager.sLivePlatform.getReport().report(StatisticReporter.ReportLevel.w, reportTag, "get balls error");
                    }
                }

                @Override
                public void requestError(HttpRequest _request, Exception e) {
                    e.printStackTrace();
                    LogUtil.d("---主播打点json 请求失败==");
                }
            });

        }

        /**
         * 解析数据，显示小视窗
         *
         * @param data 数据
         */
        private void parseData(String data) {
            ParseAnchorUtil anchorUtil = new ParseAnchorUtil();
            AnchorBean anchorBean = anchorUtil.parseData(data);
            // A null or empty bean shows nothing, so no presenter is created.
            if (anchorBean != null && !anchorBean.isEmpty()) {
                // The bean carries the same operation token that was sent with the request.
                anchorBean.setToken(operationTokenStr);
                AnchorPresenter anchorPresenter = new AnchorPresenter(context, norvarexLivelistener);
                // The full-screen flag is set before bindData and addView.
                anchorPresenter.setVerticalFullScreen(true);
                anchorPresenter.bindData(anchorBean);
                anchorPresenter.addView();
            }
        }
    }

}
