/*
 * Lazily builds one shared OkHttpClient and returns the same instance on every later call. It
 * starts from the host application's provider client when one exists, otherwise from a fresh
 * builder. It then adds header and common-parameter interceptors and a logging network
 * interceptor. NetApplication.init should run first, or the provider client is skipped.
 */
package tv.panda.xingyan.xingyan_glue.net.okhttp;

import okhttp3.OkHttpClient;

import tv.panda.videoliveplatform.PandaApplication;
import tv.panda.xingyan.xingyan_glue.net.NetApplication;
import tv.panda.xingyan.xingyan_glue.net.okhttp.interceptor.CommonParamsInterceptor;
import tv.panda.xingyan.xingyan_glue.net.okhttp.interceptor.HeaderInterceptor;
import tv.panda.xingyan.xingyan_glue.net.okhttp.log.OkLogger;
import tv.panda.xingyan.xingyan_glue.net.utils.Utils;

public class OkHttpManager {
	private static final long MAX_SIZE_COMMON_CACHE = 100 * 1024 * 1024;
	private static OkHttpClient defaultOkHttpClient;

	/**
	 * Synchronized so that concurrent first calls build only one client.
	 */
	public static synchronized OkHttpClient client() {
		if (defaultOkHttpClient == null) {
			OkHttpClient.Builder clientBuilder;

			PandaApplication pandaApplication = NetApplication.getPandaApp();
			if (pandaApplication != null && pandaApplication.getOkHttpProvider() != null) {
				// newBuilder keeps the provider client's settings and interceptors, and the ones
				// added below run after those.
				clientBuilder = pandaApplication.getOkHttpProvider().getOkHttpClient(pandaApplication.getApplication()).newBuilder();
			} else {
				clientBuilder = new OkHttpClient.Builder();
			}
			okhttp3.logging.HttpLoggingInterceptor loggingInterceptor = new okhttp3.logging.HttpLoggingInterceptor(OkLogger.create());
			// In debug builds, logs full request and response headers and bodies. Otherwise
			// logging is off.
			loggingInterceptor.setLevel(Utils.isDebug() ? okhttp3.logging.HttpLoggingInterceptor.Level.BODY : okhttp3.logging.HttpLoggingInterceptor.Level.NONE);
			// The application interceptors run in order, headers then common params, and the
			// network interceptor logs the request as it goes on the wire.
			clientBuilder.addInterceptor(new HeaderInterceptor())
					.addInterceptor(new CommonParamsInterceptor())
					.addNetworkInterceptor(loggingInterceptor);
			defaultOkHttpClient = clientBuilder.build();
		}
		return defaultOkHttpClient;
	}
}
