/*
 * Sends one tracking GET request per call over a shared OkHttp-backed connection. When asked, it
 * first tags the URL with device identifiers. Results are only logged.
 */
package cn.com.dalsano.zalrivik.norvarex.util.monitorutil;

import android.content.Context;
import android.text.TextUtils;

import cn.com.norvarex.common.http.RequestFactory;
import cn.com.norvarex.common.http.base.HttpRequest;
import cn.com.norvarex.common.http.base.HttpResponse;
import cn.com.norvarex.common.http.base.RequestCallback;
import cn.com.norvarex.common.http.base.RequestConnect;
import cn.com.norvarex.common.priority.Priority;
import cn.com.norvarex.common.utils.DeviceUtils2;
import cn.com.norvarex.common.utils.NorvarexLog;
import cn.com.dalsano.zalrivik.norvarex.presenter.LiveOsManager;

/**
 * desc   :发送监测代码
 */

class SendMonitorUtil {
    /**
     * Created once when the class initializes, using LiveOsManager.sLivePlatform as it is at that
     * moment, and shared by every later send.
     */
    private static RequestConnect iRequestConnect = RequestFactory.create(RequestFactory.HttpPlugin.OK_HTTP, LiveOsManager.sLivePlatform);

    protected static void sendMonitor(Context mContext, String url, boolean needAdmaster) {
        // Null or empty URLs are logged and skipped.
        if (TextUtils.isEmpty(url)) {
            NorvarexLog.info("检测链接为null");
            return;
        }
        StringBuilder urlBuilder = new StringBuilder(url);
        //Admaster监测附加IMEI和AndroidID参数
        if (needAdmaster) {
            String IMEI = DeviceUtils2.getIMEI(mContext);
            String androidID = DeviceUtils2.getAndroidId(mContext);
            // The marker strings and both ids are appended as they are, directly after the
            // existing URL text.
            urlBuilder.append("0a0,0c");
            urlBuilder.append(IMEI);
            urlBuilder.append(",0d");
            urlBuilder.append(androidID);
        }
        String urlStr = urlBuilder.toString();
        HttpRequest request = RequestFactory.get(urlStr);
        request.setPriority(Priority.LOW);
        // Success and failure are only logged; a failed request is not retried or reported
        // further.
        iRequestConnect.request(request, new RequestCallback.RequestCallbackAdapter() {
            @Override
            public void requestFinish(HttpRequest request, HttpResponse response) {
                NorvarexLog.info("监测成功");
            }

            @Override
            public void requestError(HttpRequest request, Exception e) {
                NorvarexLog.error("监测失败" + e.toString());
            }
        });
    }
}
