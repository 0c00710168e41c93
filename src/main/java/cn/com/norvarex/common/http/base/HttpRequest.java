/*
 * Holds one HTTP call: URL, method, params, headers, cache type, retry count, report, priority and
 * flags for encryption and forced refresh. The full constructor takes a new requestId from
 * IdGenerator, which BaseRequestConnect uses as its callback key; the no-argument constructor
 * leaves it 0. The fields are public and are rewritten in place while the request is being
 * prepared.
 */
package cn.com.norvarex.common.http.base;

import cn.com.norvarex.SdkCore;
import cn.com.norvarex.common.bean.UserInfo2;
import cn.com.norvarex.common.interfaces.PlatformLoginInterface;
import cn.com.norvarex.common.priority.Priority;
import cn.com.norvarex.common.report.Report;
import cn.com.norvarex.common.utils.IdGenerator;
import cn.com.norvarex.common.utils.NorvarexLog;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public abstract class HttpRequest {
    private Priority priority = Priority.NORMAL;
    public String url;
    public Map<String, String> params;
    public RequestType method;
    public int requestId;
    public RequestCacheType cacheType;
    public int retryCount = 1;
    public Map<String, String> headers;
    public Report report;
    public long startTime;
    public boolean encrypt = false;
    public boolean forceRefresh = false;
    public String tag = "";

    public HttpRequest() {
    }

    public HttpRequest(String url, RequestType method, InputStream inputStream, RequestCacheType cacheType, Map<String, String> headers, Map<String, String> params) {
        this.url = url;
        this.params = params;
        this.cacheType = cacheType;
        this.method = method;
        this.headers = headers;
        this.requestId = IdGenerator.getInstance().nextId();
    }

    public void setParams(HashMap<String, String> params) {
        this.params = params;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Only 1 or 3 retries are allowed: 2 or more becomes 3, anything less becomes 1, so 5 gives 3
     * and 0 gives 1.
     */
    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount >= 2 ? 3 : 1;
    }

    public void setReport(Report report) {
        this.report = report;
    }

    public void setPriority(Priority priority) {
        this.priority = priority;
    }

    public Priority getPriority() {
        return priority;
    }

    /**
     * Puts the logged-in user's token into params as platform_token, creating the map if needed,
     * and returns this so calls can be chained. A null token is stored as null, which
     * appendQueryString then skips.
     */
    public HttpRequest withPlatform(SdkCore platform) {
        if (platform != null) {
            if (platform.getLoginListener() != null) {
                PlatformLoginInterface loginInterface = platform.getLoginListener().get();
                if (loginInterface != null) {
                    UserInfo2 userInfo = loginInterface.getUserInfo();
                    if (userInfo != null) {
                        params = params == null ? new HashMap<String, String>() : params;
                        // Logs only whether a token is present, masking its value.
                        NorvarexLog.info("-PartnerToken==-" + (userInfo.userToken != null ? "***" : null));
                        params.put("platform_token", userInfo.userToken);
                    }
                }
            }
        }
        return this;
    }
}
