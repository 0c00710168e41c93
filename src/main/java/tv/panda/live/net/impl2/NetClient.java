/*
 * A singleton network client that lazily builds one OkHttpClient, one Retrofit instance and one
 * HttpService from the first Context it is given, then runs GET and POST requests either
 * synchronously or asynchronously. Before each Retrofit call runs, it is wrapped with a tag and a
 * fresh sequence number and added to a shared CallQueue. It is removed once it completes or fails,
 * so cancel(tag) can reach it while it is in flight. Query parameters can be merged with a shared
 * map of version, platform and channel values. Cookies come from the StreamHelper provider's
 * client when a provider is set, and otherwise from a locally persisted store.
 */
package tv.panda.live.net.impl2;

import android.content.Context;
import android.util.Pair;

import java.net.URLEncoder;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Cache;
import okhttp3.Call;
import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.ResponseBody;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

import tv.panda.StreamHelper;
import tv.panda.live.cookie.PersistentCookieJar;
import tv.panda.live.cookie.store.CookieStore;
import tv.panda.live.cookie.store.PersistentCookieStore;
import tv.panda.live.log.Logger;
import tv.panda.live.net.api.NetApi;
import tv.panda.live.net.callback.CallHandle;
import tv.panda.live.net.callback.RequestCallback;
import tv.panda.live.net.interceptor.AppInterceptor;
import tv.panda.live.net.util.UrlBuilder;
import tv.panda.live.util.DeviceInfoUtil;
import tv.panda.network.HostRedirect;

public class NetClient implements NetApi {

    private final String logTag = "NetImpl";

    /**
     * Retrofit delivers asynchronous callbacks on this pool of five threads, so callbacks run off
     * the Android main thread.
     */
    private ExecutorService executor = Executors.newScheduledThreadPool(5);

    private static NetClient instance;

    /**
     * Starts at 0, and nextSequence increments before returning, so the first request gets 1.
     */
    private AtomicInteger sequenceCounter = new AtomicInteger();

    private Retrofit retrofit;

    private HttpService service;

    private OkHttpClient httpClient;

    private CallQueue callQueue;

    private PersistentCookieJar cookieManager;

    /**
     * Built once by getCommonParams and then shared. The same map object is returned, extended by
     * addCommonParams, and passed directly as the query map by getSync and getAsync when they get
     * no map of their own.
     */
    private Map<String, String> commonParams;

    private NetClient() {
    }

    /**
     * Double-checked creation: the lock is taken only while no instance exists yet.
     */
    public static NetClient getInstance() {
        if(instance == null) {
            synchronized (NetClient.class) {
                if(instance == null) {
                    instance = new NetClient();
                }
            }
        }
        return instance;
    }

    /**
     * Created on first use; every later request and cancel shares this one queue.
     */
    private CallQueue getCallQueue(){
        if(callQueue != null){
            return callQueue;
        }
        callQueue = new CallQueue();
        return callQueue;
    }

    int nextSequence(){
        return sequenceCounter.incrementAndGet();
    }

    /**
     * The local jar is created once from the first Context and reused after that.
     */
    private PersistentCookieJar getPersistentCookieJar(Context context) {
        if (cookieManager != null) {
            return cookieManager;
        }
        cookieManager = new PersistentCookieJar(new PersistentCookieStore(context));
        return cookieManager;
    }

    /**
     * When a StreamHelper provider is present, the CookieJar returned by its HTTP client is used. Otherwise
     * a locally persisted cookie manager is used.
     */
    public CookieJar getCookieJar(Context context) {
        if (StreamHelper.getProvider() != null) {
            return StreamHelper.getProvider().getHttpClient().cookieJar();
        }
        return getPersistentCookieJar(context);
    }

    /**
     * 清除cookies
     *
     * @param context
     */
    public void clearCookies(Context context) {
        // Cookie methods act only on the local store; with a StreamHelper provider they do nothing.
        if (StreamHelper.getProvider() == null) {
            getPersistentCookieJar(context).getCookieStore().removeAll();
        }
    }

    /**
     * 刷新url对应的cookies
     *
     * @param context
     * @param url
     */
    public void refreshCookies(Context context, HttpUrl url) {
        // Loads the cookies that the local store holds for url and saves them back under the same
        // url.
        if (StreamHelper.getProvider() == null) {
            CookieStore cookieStore = getPersistentCookieJar(context).getCookieStore();
            List<Cookie> cookies = cookieStore.loadCookies(url);
            cookieStore.saveCookies(url, cookies);
        }
    }

    /**
     * A null or empty list, or a StreamHelper provider that is present, leaves the store
     * unchanged.
     */
    public void saveCookies(Context context,List<Cookie> cookies) {
        if (StreamHelper.getProvider() != null) {
            return;
        }
        if (cookies != null && !cookies.isEmpty()) {
            CookieStore cookieStore = getInstance().getPersistentCookieJar(context).getCookieStore();
            cookieStore.saveAuthCookies(cookies);
        }
    }

    public List<Cookie> getAllCookies(Context context) {
        if (StreamHelper.getProvider() != null) {
            return StreamHelper.getProvider().getInterceptors();
        }
        return getInstance().getPersistentCookieJar(context).getCookieStore().getAllCookies();
    }

    /**
     * Builds the shared client once, so the Context of the first call fixes the cookie jar,
     * interceptors and cache directory for all later requests.
     */
    private OkHttpClient createHttpClient(Context context) {
        // 已经存在直接返回
        if (httpClient != null) {
            return httpClient;
        }

        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // 添加超时处理
        builder.connectTimeout(30000L, TimeUnit.MILLISECONDS);
        builder.readTimeout(30000L, TimeUnit.MILLISECONDS);
        builder.writeTimeout(30000L, TimeUnit.MILLISECONDS);
        // 添加cookie处理
        builder.addInterceptor(new AppInterceptor(context));
        builder.cookieJar(getCookieJar(context));
        // 缓存
        builder.cache(new Cache(
                context.getCacheDir(), //缓存目录
                10485760L //缓存大小
        ));
        // Added after AppInterceptor, so OkHttp runs it second among the application interceptors
        // on the way out.
        builder.addInterceptor(new HostRedirect());
        httpClient = builder.build();
        return httpClient;
    }

    /**
     * Returns null until createHttpClient has run, which happens on the first request made through
     * getService or buildCall.
     */
    public OkHttpClient getHttpClient(){
        return httpClient;
    }

    /**
     * retrofit单例
     */
    private Retrofit getRetrofit(Context context) {
        if (retrofit != null) {
            return retrofit;
        }
        // Each HttpService method passes its own @Url, which Retrofit resolves against this base,
        // so a full URL replaces it. The callback executor set here decides which thread runs
        // async callbacks.
        Retrofit.Builder builder = new Retrofit.Builder()
                .baseUrl("https://www.live.example")
                .callbackExecutor(executor)
                .client(createHttpClient(context));
        retrofit = builder.build();
        return retrofit;
    }

    private HttpService getService(Context context) {
        if(service != null){
            return service;
        }
        // Retrofit generates the HttpService implementation once, and every Retrofit request goes
        // through it.
        service = getRetrofit(context).create(HttpService.class);
        return service;
    }

    /**
     * Filled with version, platform and channel on the first call, using that call's Context.
     * Later calls return the same map, including anything addCommonParams added.
     */
    public Map<String, String> getCommonParams(Context context) {
        if (commonParams != null) {
            return commonParams;
        }
        commonParams = new HashMap<>();
        commonParams.put("__version", DeviceInfoUtil.getVersion(context));
        commonParams.put("__plat", DeviceInfoUtil.getPlatformName());
        commonParams.put("__channel", DeviceInfoUtil.getChannel(context));
        return commonParams;
    }

    /**
     * Overwrites entries with keys that already exist, and every later request that asks for
     * universal parameters sends these values.
     */
    public void addCommonParams(Context context,Map<String, String> params) {
        getCommonParams(context).putAll(params);
    }

    /**
     * Runs a GET on the calling thread and returns a Pair holding either the Response or the
     * exception, never both. HTTP error statuses still come back as a Response, because Retrofit
     * throws only for failures such as I/O.
     */
    public Pair<Response<ResponseBody>, ? extends Exception> getSync(Context context,
                                                    String tag,
                                                    String url,
                                                    Map<String, String> queryParams,
                                                    Map<String, String> headerParams,
                                                    boolean addUniversalParams) {
        // 是否添加通用参数
        if (addUniversalParams) {
            if (queryParams == null) {
                // When the caller passes no parameters, the shared common map itself becomes the
                // query map.
                queryParams = getCommonParams(context);
            } else {
                // Writes the common values into the caller's own map, overwriting any keys they
                // share.
                queryParams.putAll(getCommonParams(context));
            }
        }
        // Retrofit rejects a null @QueryMap or @HeaderMap, so empty maps are substituted.
        if (queryParams == null) {
            queryParams = Collections.emptyMap();
        }
        if (headerParams == null) {
            headerParams = Collections.emptyMap();
        }
        // 创建请求
        HttpService net = getService(context);
        retrofit2.Call<ResponseBody> call = net.get(url,queryParams,headerParams);
        CallQueue queue = getCallQueue();
        CallWrapper<ResponseBody> callWrapper = new CallWrapper<>();
        callWrapper.setSequence(nextSequence());
        callWrapper.setTag(tag);
        callWrapper.setCall(call);
        // Registered before execute, so cancel(tag) from another thread can stop the blocking
        // call.
        queue.add(callWrapper);
        Pair<Response<ResponseBody>, ? extends Exception> result;
        try {
            Response<ResponseBody> response = call.execute();
            // Removed on both the success and the exception path, so finished calls do not stay in
            // the queue.
            queue.remove(callWrapper);
            result = new Pair<>(response, null);
        } catch (Exception e) {
            Logger.error(logTag, e);
            queue.remove(callWrapper);
            result = new Pair<>(null, e);
        }
        return result;
    }

    /**
     * Handles parameters the same way as getSync, but enqueues the call, and the outcome reaches
     * callback on the executor pool.
     */
    public void getAsync(Context context,
                         final String tag,
                         String url,
                         Map<String, String> queryParams,
                         Map<String, String> headerParams,
                         boolean addUniversalParams,
                         final Callback<ResponseBody> callback) {
        // 是否添加通用参数
        if (addUniversalParams) {
            if (queryParams == null) {
                queryParams = getCommonParams(context);
            } else {
                queryParams.putAll(getCommonParams(context));
            }
        }
        if (queryParams == null) {
            queryParams = Collections.emptyMap();
        }
        if (headerParams == null) {
            headerParams = Collections.emptyMap();
        }
        // 创建请求
        HttpService net = getService(context);
        final retrofit2.Call<ResponseBody> call = net.get(url,queryParams,headerParams);
        final CallQueue queue = getCallQueue();
        final CallWrapper<ResponseBody> callWrapper = new CallWrapper<>();
        callWrapper.setSequence(nextSequence());
        callWrapper.setTag(tag);
        callWrapper.setCall(call);
        queue.add(callWrapper);
        // The wrapper leaves the queue before callback runs, both on a response and on a failure,
        // including a failure caused by cancel(tag).
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(retrofit2.Call<ResponseBody> call, Response<ResponseBody> response) {
                Logger.debug(logTag, tag + "_getAsync#onResponse, code:" + (response == null ? "null" : response.code()));
                queue.remove(callWrapper);
                callback.onResponse(call, response);
            }

            @Override
            public void onFailure(retrofit2.Call<ResponseBody> call, Throwable t) {
                Logger.error(logTag + "_" + tag + "_getAsync#onFailure", t);
                queue.remove(callWrapper);
                callback.onFailure(call, t);
            }
        });
    }

    /**
     * Posts asynchronously. Depending on inBody, parameters go either into the URL or into a form
     * body, and body is sent as multipart when one is given.
     */
    public void postAsync(Context context,
                          final String tag,
                          String url,
                          Map<String, String> urlQueryStringParams,
                          Map<String, String> queryParams,
                          boolean inBody,
                          Map<String,  String> headerMap,
                          MultipartBody body,
                          boolean addUniversalParams,
                          final Callback<ResponseBody> callback) {
        Map<String, String> newQuery = new HashMap<>();
        // When inBody is false, queryParams move into the URL and the caller's map is cleared, so
        // the form branches below are not taken.
        if (queryParams != null && !queryParams.isEmpty() && !inBody) {
            newQuery.putAll(queryParams);
            queryParams.clear();
        }
        // URL-only parameters are merged next and replace queryParams on duplicate keys.
        if (urlQueryStringParams != null && !urlQueryStringParams.isEmpty()) {
            newQuery.putAll(urlQueryStringParams);
        }
        // Common values go in last and override both on duplicate keys.
        if (addUniversalParams) {
            newQuery.putAll(getCommonParams(context));
        }
        if (!newQuery.isEmpty()) {
            url = appendQuery(url, newQuery);
        }
        if (queryParams == null) {
            queryParams = Collections.emptyMap();
        }
        if (headerMap == null) {
            headerMap = Collections.emptyMap();
        }
        HttpService net = getService(context);
        retrofit2.Call<ResponseBody> call;
        // Picks one of four methods: no body and no fields gives post; fields only gives postForm;
        // a body without fields gives postStream; both give postFormStream.
        if (body == null) {
            if(queryParams.isEmpty()) {
                call = net.post(url,queryParams,headerMap);
            } else {
                call = net.postForm(url,queryParams,headerMap);
            }
        } else {
            if(queryParams.isEmpty()) {
                call = net.postStream(url,queryParams,headerMap,body);
            } else {
                call = net.postFormStream(url,queryParams,headerMap,body);
            }
        }
        final CallQueue queue = getCallQueue();
        final CallWrapper<ResponseBody> callWrapper = new CallWrapper<>();
        callWrapper.setSequence(nextSequence());
        callWrapper.setTag(tag);
        callWrapper.setCall(call);
        queue.add(callWrapper);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(retrofit2.Call<ResponseBody> call, Response<ResponseBody> response) {
                Logger.debug(logTag, tag + "_postAsync#onResponse, code:" + (response == null ? "null" : response.code()));
                queue.remove(callWrapper);
                callback.onResponse(call, response);
            }

            @Override
            public void onFailure(retrofit2.Call<ResponseBody> call, Throwable t) {
                Logger.error(logTag + "_" + tag + "_postAsync#onFailure", t);
                queue.remove(callWrapper);
                callback.onFailure(call, t);
            }
        });
    }

    /**
     * Builds a plain OkHttp call on the shared client, bypassing Retrofit and the CallQueue, so
     * cancel(tag) does not reach it. The request is a GET unless a body is given, in which case it
     * is a POST.
     */
    private Call buildCall(Context context,
                              String url,
                              Map<String, String> urlQueryParams,
                              Map<String, String> headerParams,
                              RequestBody body) {
        String s = UrlBuilder.appendQuery(url, urlQueryParams);
        Request.Builder builder = new Request.Builder()
                .url(s);
        if (headerParams != null && !headerParams.isEmpty()) {
            for (Map.Entry<String, String> entry : headerParams.entrySet()) {
                builder.addHeader(entry.getKey(), entry.getValue());
            }
        }
        if (body != null) {
            builder.post(body);
        }
        Request request = builder.build();

        OkHttpClient client = createHttpClient(context);
        Call call = client.newCall(request);
        return call;
    }

    /**
     * Runs a GET on the calling thread and returns the OkHttp response, or null if execute threw.
     * A non-null response holds a body that the caller should close.
     */
    public okhttp3.Response getRawResponse(Context context,
                             String url,
                             Map<String, String> urlQueryParams,
                             Map<String, String> headerParams) {
        Call call = buildCall(context, url, urlQueryParams, headerParams,null);
        okhttp3.Response result = null;
        try {
            result =  call.execute();
        } catch (Exception e) {
        }
        return result;
    }

    @Override
    public okhttp3.Response getRawResponseFor(Context context, String url, Map<String, List<String>> queryParams, Map<String, String> headerParams) {
        // Multi-valued parameters are appended to the URL here, so no further query map is passed
        // on.
        String s = UrlBuilder.appendMultiQuery(url, queryParams);
        return getRawResponse(context, s, null, headerParams);
    }

    /**
     * The blocking counterpart of postAsync, without URL-only parameters. A RequestBody is sent
     * with postBody, or with postFormBody when form fields remain.
     */
    public Pair<Response<ResponseBody>, ? extends Exception> postSync(Context context,
                                                     String tag,
                                                     String url,
                                                     Map<String, String> queryParams,
                                                     boolean inBody,
                                                     Map<String,  String> headerMap,
                                                     RequestBody body,
                                                     boolean addUniversalParams,
                                                     RequestCallback callback) {
        Map<String, String> newQuery = new HashMap<>();
        if (queryParams != null && !queryParams.isEmpty() && !inBody) {
            newQuery.putAll(queryParams);
            queryParams.clear();
        }
        if (addUniversalParams) {
            newQuery.putAll(getCommonParams(context));
        }
        if (!newQuery.isEmpty()) {
            url = appendQuery(url, newQuery);
        }
        if (queryParams == null) {
            queryParams = Collections.emptyMap();
        }
        if (headerMap == null) {
            headerMap = Collections.emptyMap();
        }
        HttpService net = getService(context);
        retrofit2.Call<ResponseBody> call;
        if (body == null) {
            if(queryParams.isEmpty()) {
                call = net.post(url,queryParams,headerMap);
            } else {
                call = net.postForm(url,queryParams,headerMap);
            }
        } else {
            if(queryParams.isEmpty()) {
                call = net.postBody(url,queryParams,headerMap,body);
            } else {
                call = net.postFormBody(url,queryParams,headerMap,body);
            }
        }
        CallQueue queue = getCallQueue();
        CallWrapper<ResponseBody> callWrapper = new CallWrapper<>();
        callWrapper.setSequence(nextSequence());
        callWrapper.setTag(tag);
        callWrapper.setCall(call);
        queue.add(callWrapper);
        // The callback only receives a handle here; the result is returned in the Pair, not
        // through callback.
        if(callback != null) {
            callback.setCallHandle(new CallHandle() {});
        }
        Pair<Response<ResponseBody>, ? extends Exception> result;
        try {
            Response<ResponseBody> response = call.execute();
            queue.remove(callWrapper);
            result = new Pair<>(response, null);
        } catch (Exception e) {
            Logger.error(logTag, e);
            queue.remove(callWrapper);
            result = new Pair<>(null, e);
        }
        return result;
    }

    /**
     * Appends encoded pairs to url. A '?' is added if the url has none, and an '&' if it already
     * has a query that does not end in '?' or '&'. For example, "a?b=1" with {c="x y"} gives
     * "a?b=1&c=x+y". Values are URL-encoded as UTF-8; keys are not encoded.
     */
    private String appendQuery(String url, Map<String, String> queryParams) {
        // A null url becomes an empty string and gets no parameters.
        if (url == null) {
            url = "";
        } else if (queryParams != null && !queryParams.isEmpty()){
            StringBuilder sb = new StringBuilder();
            sb.append(url);
            int index = url.indexOf('?');
            if (index == -1) {
                sb.append("?");
            } else if (!url.endsWith("?") && !url.endsWith("&")){
                sb.append("&");
            }
            try{
                for (Map.Entry<String, String> entry : queryParams.entrySet()) {
                    String urlValue = URLEncoder.encode(entry.getValue(), "UTF-8");
                    sb.append(entry.getKey()).append("=").append(urlValue).append("&");
                }
                // Drops the '&' added after the last pair.
                sb.deleteCharAt(sb.length() - 1);
                url = sb.toString();
            } catch (Exception e) {
                Logger.error(logTag, e);
                url = sb.toString();
            }
        }
        return url;
    }

    /**
     * Cancels every in-flight Retrofit call registered with this exact tag object; a null tag
     * throws IllegalArgumentException. Canceled calls leave the queue through their own completion
     * paths.
     */
    public void cancel(Object tag) {
        CallQueue callQueue = getCallQueue();
        callQueue.cancelAll(tag);
    }
}
