/*
 * Creates and uses OkHttp clients after applying the proxy returned by ProxyProvider. newCall and
 * open re-apply it before each request, so a client picks up whatever proxy the provider returns
 * at that moment. A null proxy leaves the client's existing setting unchanged.
 */
package com.tm.sdk.instrumentation;

import com.squareup.okhttp.Call;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.OkUrlFactory;
import com.squareup.okhttp.Request;
import com.tm.common.log.LogHelper;
import com.tm.sdk.utils.ProxyProvider;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.net.UnknownHostException;

public class OkHttpInstrumentation
{
	private static final String TAG = "OkHttpInstrumentation";

	/**
	 * Replaces the client's proxy only when ProxyProvider returns a non-null one; a null client is
	 * skipped.
	 */
	private static void applyProxy(OkHttpClient c)
	{
		if (c != null)
		{
			Proxy proxy = c.getProxy();

            proxy = ProxyProvider.getProxy();

			if (proxy != null)
			{
				c.setProxy(proxy);
			}
		}
	}

	/**
	 * The proxy is read once, at creation; later changes reach this client only through newCall or
	 * open.
	 */
	public static OkHttpClient newOkHttpClient() throws IOException, UnknownHostException
	{
		LogHelper.d(TAG, "OkHttpClient new");
		OkHttpClient okHttpClient = new OkHttpClient();

		java.net.Proxy proxy = ProxyProvider.getProxy();

		if (proxy != null)
		{
			okHttpClient.setProxy(proxy);
		}

		return okHttpClient;
	}

	public static HttpURLConnection open(OkUrlFactory factory, URL url)
	{
		if (factory != null)
		{
			applyProxy(factory.client());
		}

		return factory.open(url);
	}

	public static Call newCall(OkHttpClient c, Request request)
	{
		applyProxy(c);

		return c.newCall(request);
	}
}
