/*
 * Prepares each HTTP request before passing it to a subclass transport. A request is validated:
 * its URL host is swapped through ParseUrl.hostMap and network availability is checked. It then
 * gets device and platform headers and the login token as a parameter, is optionally
 * gzip-compressed and encrypted, and for GET and DELETE has its params appended to the URL.
 * request() runs these steps and hands off to the asynchronous start methods, keeping callbacks by
 * request id; executeSync() runs the same steps through the blocking do methods. init must run
 * first, because the platform and default headers come from it.
 */
package cn.com.norvarex.common.http.base;

import android.accounts.NetworkErrorException;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.SparseArray;

import cn.com.norvarex.PlatformInfo;
import cn.com.norvarex.SdkCore;

import cn.com.norvarex.common.bean.UserInfo2;
import cn.com.norvarex.common.interfaces.PlatformLoginInterface;
import cn.com.norvarex.common.http.stub.StubRequestConnect;
import cn.com.norvarex.common.priority.HttpPriorityTask;
import cn.com.norvarex.common.priority.PriorityScheduler;
import cn.com.norvarex.common.priority.base.PriorityTask;
import cn.com.norvarex.common.utils.DeviceUtils2;
import cn.com.norvarex.common.utils.GzipUtils;
import cn.com.norvarex.common.utils.PackageUtils;
import cn.com.norvarex.common.utils.QueryUtils;
import cn.com.norvarex.common.utils.SignUtils;
import cn.com.norvarex.common.utils.UiUtils;
import cn.com.norvarex.common.utils.NorvarexLog;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public abstract class BaseRequestConnect extends StubRequestConnect {


    private SdkCore platform;
    /**
     * Created in init; within this class it is only used by cancelAll, which clears it.
     */
    private PriorityScheduler priorityScheduler;
    /**
     * Headers built in init and rebuilt whenever a request is prepared on the main thread; shared
     * by every request this instance sends.
     */
    private Map<String, String> defaultHeaders;
    /**
     * Callbacks keyed by requestId, so a subclass can find the listener for a finished request;
     * only non-null callbacks are stored.
     */
    private volatile SparseArray<RequestCallback> callbacks = new SparseArray<>();

    /**
     * Must be called before any request, since checkRequest and buildHeaders dereference platform
     * and would throw on null.
     */
    public void init(@NonNull SdkCore platform) {
        this.platform = platform;
        this.defaultHeaders = buildHeaders(platform);
        priorityScheduler = new PriorityScheduler();
    }


    /**
     * Only HttpPriorityTask instances are handled; any other task type is silently ignored, so
     * nothing is started and no callback is stored.
     */
    public void execute(PriorityTask task, RequestCallback handler) {
        if (task instanceof HttpPriorityTask) {
            HttpPriorityTask httpPriorityTask = (HttpPriorityTask) task;
            HttpRequest request = httpPriorityTask.getRequest();
            if (UiUtils.isMainThread()) {
                NorvarexLog.info("----http run on UIThuread");
                // Headers are refreshed only on the main thread; on a worker thread the map from
                // init or the last main-thread call is reused, so a token change may not show
                // until then.
                defaultHeaders = buildHeaders(platform);
            }
            // Defaults are copied over the request's own headers, so a default wins when both use
            // the same key; with no request headers the request uses the default map object
            // directly.
            if (defaultHeaders != null) {
                Map<String, String> requestHeaders = request.headers;
                if (requestHeaders != null) {
                    requestHeaders.putAll(defaultHeaders);
                } else {
                    requestHeaders = defaultHeaders;
                }
                request.headers = requestHeaders;
            }
            // The order matters: the token is added to params before encryption so it ends up
            // inside the encrypted data, and the callback is stored under requestId before any
            // transport can finish.
            request = attachPlatform(request);
            addCallback(request, handler);
            request = encryptParams(request);
            // GET encryption reads only the query already in the URL, so params are appended after
            // encryption and stay in plain text; PUT and POST keep params in the body.
            if (request.method == RequestType.GET) {
                request = appendQueryString(request);
                startGet(request);
            } else if (request.method == RequestType.POST) {
                startPost(request);
            } else if (request.method == RequestType.PUT) {
                startPut(request);
            } else if (request.method == RequestType.DELETE) {
                request = appendQueryString(request);
                startDelete(request);
            }
            NorvarexLog.log("BaseRequestConnect", "start Request, Url = " +request.url);
        }
    }

    /**
     * Subclass transports begin the asynchronous call and report through the callback stored under
     * request.requestId.
     */
    public abstract void startGet(HttpRequest request);

    public abstract void startPost(HttpRequest request);

    public abstract void startPut(HttpRequest request);

    public abstract void startDelete(HttpRequest request);


    /**
     * Returns false for a null request, a blank or whitespace-only URL, a URL that resolveUrl
     * rejects (null or ""), or an offline device; otherwise true. It also rewrites request.url
     * with the resolved host as a side effect.
     */
    private boolean checkRequest(HttpRequest request, RequestCallback handler) {
        boolean checkBoolean = false;
        if (request == null) {
            NorvarexLog.warn("request can't be null, please check");
        } else if (!TextUtils.isEmpty(request.url) && !TextUtils.isEmpty(request.url.trim())) {
            request.url = resolveUrl(request.url);
            if (TextUtils.isEmpty(request.url)) {
                NorvarexLog.warn("request url is invaild, please check");
            } else {
                // The network check is skipped when the platform has no Context; only this failure
                // is reported to the handler, the others are only logged.
                if (platform.getContext() != null && !DeviceUtils2.isNetworkAvailable(platform.getContext())) {
                    if (handler != null) {
                        handler.requestError(request, new NetworkErrorException("network is not available"));
                    }
                    NorvarexLog.warn("network is unvaild, please check");
                } else {
                    checkBoolean = true;
                }
            }
        } else {
            NorvarexLog.warn("request url can't be null, please check");
        }
        return checkBoolean;
    }

    /**
     * Validation happens before execute, so a request that fails checkRequest never gets headers,
     * a token or a stored callback.
     */
    @Override
    public void request(HttpRequest request, RequestCallback handler) {
        PriorityTask priorityTask = new HttpPriorityTask(request);
        if (checkRequest(request, handler)) {
            execute(priorityTask, handler);
        }
    }

    private HttpRequest attachPlatform(HttpRequest request) {
        return request.withPlatform(platform);
    }

    /**
     * Follows the same preparation as execute but stores no callback; returns null when validation
     * fails or the method is none of GET, POST, PUT or DELETE, in which case only the URL is
     * logged.
     */
    @Override
    public HttpResponse executeSync(HttpRequest request) throws IOException {
        HttpResponse response = null;
        if (checkRequest(request, null)) {
            if (UiUtils.isMainThread()) {
                defaultHeaders = buildHeaders(platform);
            }
            if (defaultHeaders != null) {
                Map<String, String> requestHeaders = request.headers;
                if (requestHeaders != null) {
                    requestHeaders.putAll(defaultHeaders);
                } else {
                    requestHeaders = defaultHeaders;
                }
                request.headers = requestHeaders;
            }
            request = attachPlatform(request);
            request = encryptParams(request);
            if (request.method == RequestType.GET) {
                request = appendQueryString(request);
                response = doGet(request);
            } else if (request.method == RequestType.POST) {
                response = doPost(request);
            } else if (request.method == RequestType.PUT) {
                response = doPut(request);
            } else if (request.method == RequestType.DELETE) {
                request = appendQueryString(request);
                response = doDelete(request);
            } else {
                NorvarexLog.log("BaseRequestConnect", "start Request, Url = " +request.url);
            }
        }
        return response;
    }


    /**
     * Blocking transports used by executeSync; each returns the completed response or throws
     * IOException.
     */
    public abstract HttpResponse doGet(HttpRequest request) throws IOException;

    public abstract HttpResponse doPost(HttpRequest request) throws IOException;

    public abstract HttpResponse doDelete(HttpRequest request) throws IOException;

    public abstract HttpResponse doPut(HttpRequest request) throws IOException;

    /**
     * Clears every stored callback and the scheduler queue, then lets the subclass stop its own
     * work through onCancelAll; always returns true.
     */
    @Override
    public boolean cancelAll() {
        int nsize = callbacks.size();
        for (int i = 0; i < nsize; i++) {
            Object obj = callbacks.valueAt(i);
            if (obj instanceof HttpRequest) {
                HttpRequest httpRequest = (HttpRequest) obj;
                cancelById(httpRequest.requestId);
            }
        }
        callbacks.clear();
        priorityScheduler.clear();
        onCancelAll();
        return true;
    }

    /**
     * Called after callbacks and the scheduler are cleared, so the subclass must not expect to
     * find callbacks here.
     */
    public abstract void onCancelAll();


    public abstract void cancelById(int requestId);

    protected SparseArray<RequestCallback> getCallbacks() {
        return callbacks;
    }

    /**
     * Lets a subclass drop the callback of a request that is done; a missing id is ignored by
     * SparseArray.
     */
    protected void removeCallback(HttpRequest request) {
        callbacks.remove(request.requestId);
    }

    private void addCallback(HttpRequest request, RequestCallback callback) {
        if (callback != null) {
            callbacks.put(request.requestId, callback);
        }
    }

    /**
     * Builds a new map on each call. Context-derived values are added only when a Context exists,
     * platform fields only when non-empty, and os-version, device info and Accept-Encoding always.
     */
    private Map<String, String> buildHeaders(SdkCore platform) {
        Map<String, String> headers = new HashMap<>();
        PlatformInfo platformInfo = platform.getPlatformInfo();
        Context context = platform.getContext();
        if (context != null) {
            // One try covers the whole block, so if the version lookup throws
            // NameNotFoundException, udid, token, network, lang and user-agent are all left out.
            try {
                headers.put("version", PackageUtils.getVersionName(context));
                UUID uuId = DeviceUtils2.getUuid(context);
                // A missing UUID is sent as an empty udid header rather than leaving the header
                // out.
                String uuIdStr = "";
                if (uuId != null) {
                    uuIdStr = uuId.toString();
                }
                headers.put("udid", uuIdStr);

                WeakReference<PlatformLoginInterface> weakReference = platform.getLoginListener();
                if (weakReference != null) {
                    PlatformLoginInterface platformLoginInterface = weakReference.get();
                    if (platformLoginInterface != null) {
                        UserInfo2 userInfo = platformLoginInterface.getUserInfo();
                        String userToken = "";
                        if (userInfo != null) {
                            userToken = userInfo.getUserToken();
                        }
                        // The token header is added only when a logged-in user with a non-empty
                        // token is available through the weak login reference.
                        if (!TextUtils.isEmpty(userToken)) {
                            headers.put("platform_token", userToken);
                        }
                    }
                }
                headers.put("network", DeviceUtils2.getNetworkType(context));
                headers.put("lang", DeviceUtils2.getLanguage(context));
                headers.put("user-agent", DeviceUtils2.getUserAgent(context));
            } catch (PackageManager.NameNotFoundException e) {
                NorvarexLog.logException("BaseRequestConnect", e);
            }
        }
        if (platformInfo != null) {
            String sdkVersion = platformInfo.getSdkVersion();
            if (!TextUtils.isEmpty(sdkVersion)) {
                headers.put("sdk-version", sdkVersion);
            }
            String platformId = platformInfo.getThirdPlatformId();
            if (!TextUtils.isEmpty(platformId)) {
                headers.put("3rd-platform-id", platformId);
            }
            String serviceVersion = platformInfo.getServiceVersion();
            if (!TextUtils.isEmpty(serviceVersion)) {
                headers.put("bu-service-version", serviceVersion);
            }
            String buId = platformInfo.getBuId();
            if (!TextUtils.isEmpty(buId)) {
                headers.put("", buId);
            }
            String appKey = platformInfo.getAppKey();
            if (!TextUtils.isEmpty(appKey)) {
                headers.put("appkey", appKey);
            }
        }
        headers.put("os-version", DeviceUtils2.getOsVersion());
        headers.put("", DeviceUtils2.getDeviceInfo());
        // Asks the server for an uncompressed body.
        headers.put("Accept-Encoding", "identity");
        return headers;
    }


    /**
     * Returns null when the URL has no host and "" when parsing throws; checkRequest treats both
     * as invalid. For a known host h, the first match of h in the URL is replaced by
     * hostMap.get(h).getCurrentUrl(); an unknown host leaves the URL unchanged with only a
     * warning.
     */
    private String resolveUrl(@NonNull String url) {
        String resolveUrl = "";
        try {
            resolveUrl = url;
            URL urlParse = new URL(resolveUrl);
            String host = urlParse.getHost();
            if (TextUtils.isEmpty(host)) {
                return null;
            }
            // swap the host for the currently configured one, if it is a known host
            if (ParseUrl.hostMap.containsKey(host)) {
                resolveUrl = resolveUrl.replaceFirst(urlParse.getHost(), ParseUrl.hostMap.get(host).getCurrentUrl());
            } else {
                NorvarexLog.warn("Request url not contain test url, please check!");
            }
        } catch (Exception e) {
            NorvarexLog.logException(getClass().getName(), e);
            resolveUrl = "";
        }
        return resolveUrl;
    }


    /**
     * Does nothing unless request.encrypt is set; any IOException from compression leaves the
     * request as it was.
     */
    protected HttpRequest encryptParams(HttpRequest request) {
        if (request.encrypt) {
            if (request.method == RequestType.GET) {
                String needUrl = request.url;
                if (needUrl == null) {
                    return request;
                }
                if (needUrl.length() == 0) {
                    return request;
                }
                // GET: the text after the first '?' is parsed and serialized again, gzipped and
                // encrypted, then appended URL-encoded as isEncrypted=true and data, with the
                // original query kept in front. A URL without '?' is left unchanged.
                int questIndex = needUrl.indexOf('?');
                if (questIndex != -1) {

                    String queryString = needUrl.substring(questIndex + 1, needUrl.length());
                    Map<String, String[]> queryList = QueryUtils.parseQueryString(queryString);
                    String data = QueryUtils.queryMapToString(queryList);
                    if (!TextUtils.isEmpty(data)) {
                        try {
                            String gzipString = GzipUtils.compress(data);
                            if (!TextUtils.isEmpty(gzipString)) {
                                String signParams = SignUtils.encrypt("", "", gzipString);
                                needUrl = needUrl + "&isEncrypted=true&data=" + URLEncoder.encode(signParams);
                                request.setUrl(needUrl);
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                }
            } else {
                // Other methods: all params are serialized, gzipped and encrypted, then data and
                // isEncrypted are added to the same map, alongside the original keys.
                Map<String, String> params = request.params;
                String data = QueryUtils.paramsToString(params);
                if (!TextUtils.isEmpty(data)) {
                    try {
                        String gzipString = GzipUtils.compress(data);
                        if (!TextUtils.isEmpty(gzipString)) {
                            String signParams = SignUtils.encrypt("", "", gzipString);
                            params.put("data", signParams);
                            params.put("isEncrypted", "true");
                            // The cast requires params to be a HashMap; any other Map type throws
                            // ClassCastException here.
                            request.setParams((HashMap<String, String>) params);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return request;
    }

    /**
     * Adds each non-null param as key=value, joined with '&', with no URL encoding. Example: URL
     * /p?a=1 with params {b=2, c=null} gets "&", then "b=2&"; the last character is then removed,
     * giving /p?a=1&b=2. An empty map still adds the '?' to a URL without one, since nothing is
     * removed.
     */
    public static HttpRequest appendQueryString(@NonNull HttpRequest request) {
        Map<String, String> queryData = request.params;
        if (queryData != null) {
            String url = request.url;
            StringBuilder sb = new StringBuilder(url);
            if (!url.contains("?")) {
                sb.append("?");
            } else if (!url.endsWith("?") && !url.endsWith("&")) {
                sb.append("&");
            }
            for (Map.Entry<String, String> entry : queryData.entrySet()) {
                if (entry.getValue() != null) {
                    sb.append(entry.getKey());
                    sb.append("=");
                    sb.append(entry.getValue());
                    sb.append("&");
                }
            }
            if (queryData.size() > 0) {
                sb.delete(sb.length() - 1, sb.length());
            }
            request.url = sb.toString();
        }
        return request;
    }


}
