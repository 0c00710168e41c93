/*
 * Process-wide holder for the Retrofit and OkHttp setup that BaseRequest uses. init must run with
 * the Application context before the first request, because the cache directory and context are
 * read when the client is built. A single OkHttpClient is built lazily and then reused by every
 * Retrofit instance. That client carries the timeouts, a disk cache, the cookie jar, the
 * common-params interceptor and host redirection. Callbacks run on a five-thread pool, and
 * mainHandler lets requests hop back to the UI thread. The version, platform and channel common
 * params can later be extended through updateCommonParams, which pushes them into the live
 * interceptor.
 */
package tv.panda.live.net2;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Cache;
import okhttp3.CookieJar;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import tv.panda.StreamHelper;
import tv.panda.live.gson.GsonProvider;
import tv.panda.live.util.DeviceInfoUtil;
import tv.panda.network.HostRedirect;

public class NetClient {

    private static NetClient instance = null;
    public static String cacheDirPath = "";
    private Context appContext;
    private Handler mainHandler;
    private CommonParamsInterceptor commonParamsInterceptor;
    /**
     * Passed to Retrofit as the callback executor, so onResponse and onFailure run on these pool
     * threads, not the main thread.
     */
    private ExecutorService executor = Executors.newScheduledThreadPool(5);
    private AtomicInteger requestCounter = new AtomicInteger(0);
    private Map<String, String> commonParams = null;

    /**
     * Once built, the client is returned as-is, so the universalParams and isAutoAddParams from
     * later calls are not applied to it.
     */
    private OkHttpClient callFactory;

    /**
     * Lazily creates the one shared instance under a class lock on first use.
     */
    public static NetClient getInstance() {
        if (instance == null) {
            synchronized (NetClient.class) {
                if (instance == null) {
                    instance = new NetClient();
                }
            }

        }
        return instance;
    }

    public NetClient() {
        mainHandler = new Handler(Looper.getMainLooper());
    }

    public Handler getMainHandler() {
        return mainHandler;
    }

    public void setContext(Context context) {
        appContext = context;
    }

    /**
     * The context argument is not used. The source client comes from StreamHelper's provider when
     * one is set, otherwise the anchor library's own persisted cookie jar.
     */
    public CookieJar getCallFactory(Context context) {
        return StreamHelper.getProvider() != null ? StreamHelper.getProvider().getHttpClient().cookieJar() : createDefaultCallFactory();
    }

    private CookieJar createDefaultCallFactory() {
        return tv.panda.live.net.impl2.NetClient.getInstance().getCookieJar(appContext);
    }

    private OkHttpClient buildOkHttpClient(boolean isAutoAddParams, HashMap<String, String> universalParams) {

        if (callFactory != null) {
            return callFactory;
        }

        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        clientBuilder.connectTimeout(30 * 1000L, TimeUnit.MILLISECONDS);
        clientBuilder.readTimeout(30 * 1000L, TimeUnit.MILLISECONDS);
        clientBuilder.writeTimeout(30 * 1000L, TimeUnit.MILLISECONDS);
        // When isAutoAddParams is true and the caller passes a map, the common params are merged
        // into that same map, and any existing keys with the same names are overwritten.
        if (universalParams == null) {
            universalParams = new HashMap<>();
        }
        if (isAutoAddParams) {
            universalParams.putAll(getCommonParams());
        }
        // The interceptor is created once and keeps its parameter map; later changes reach it only
        // through setParams.
        if (commonParamsInterceptor == null) {
            commonParamsInterceptor = new CommonParamsInterceptor(appContext, universalParams);
        } else {
            commonParamsInterceptor.setParams(universalParams);
        }
        // OkHttp runs application interceptors in the order they were added, so the common params
        // are attached before HostRedirect sees the request.
        clientBuilder.addInterceptor(commonParamsInterceptor);
        clientBuilder.cookieJar(getCallFactory(appContext));
        // Disk cache of 10 * 1024 * 1024 = 10485760 bytes under the directory recorded by init.
        clientBuilder.cache(new Cache(new File(cacheDirPath), 10 * 1024 * 1024));
        clientBuilder.addInterceptor(new HostRedirect());
        callFactory = clientBuilder.build();
        return callFactory;
    }

    /**
     * Accepts only an Application instance and throws IllegalArgumentException for null or any
     * other Context.
     */
    public static void init(Context context) {
        if (context == null || !(context instanceof Application)) {
            throw new IllegalArgumentException("context can't null or context must application");
        }
        NetClient.cacheDirPath = context.getCacheDir().getAbsolutePath();
        NetClient.getInstance().setContext(context);
    }

    /**
     * A new Retrofit is built on every call, but all of them share the cached OkHttpClient and the
     * same Gson instance from GsonProvider.
     */
    public Retrofit createRetrofit(String baseUrl, boolean isAutoAddParams, HashMap<String, String> universalParams) {
        Retrofit.Builder retrofitBuilder = new Retrofit.Builder();
        retrofitBuilder.baseUrl((baseUrl == null) ? "" : baseUrl);
        retrofitBuilder.callbackExecutor(executor);
        retrofitBuilder.client(buildOkHttpClient(isAutoAddParams, universalParams));
        retrofitBuilder.addConverterFactory(GsonConverterFactory.create(GsonProvider.getInstance().gson));
        return retrofitBuilder.build();
    }

    /**
     * Built once from DeviceInfoUtil and then returned as the same mutable map, so
     * updateCommonParams changes what later callers see.
     */
    public Map<String, String> getCommonParams() {
        if (commonParams != null) {
            return commonParams;
        }
        commonParams = new HashMap<>();
        commonParams.put("__version", DeviceInfoUtil.getVersion(null));
        commonParams.put("__plat", DeviceInfoUtil.getPlatformName());
        commonParams.put("__channel", DeviceInfoUtil.getChannel(null));
        return commonParams;
    }

    /**
     * New entries overwrite keys with the same name. If the client is not built yet, the merged
     * map is picked up at build time only when isAutoAddParams is true.
     */
    public void updateCommonParams(Map<String, String> newParams) {
        getCommonParams().putAll(newParams);
        if (commonParamsInterceptor != null) {
            commonParamsInterceptor.setParams(commonParams);
        }
    }

}
