/*
 * Runs one blocking GET for a BaseRequest and hands the response body to that request's validate.
 * The request is held weakly: if it has been collected, the URL is "" and no validation runs.
 * fetch returns false when building the request, the call or reading the body throws; otherwise it
 * returns what validate returns.
 */
package tv.panda.appinfo;

import android.text.TextUtils;

import java.io.IOException;
import java.lang.ref.WeakReference;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import tv.panda.appinfo.request.BaseRequest;
import tv.panda.network.HostRedirect;
import tv.panda.util.FileLogger;

public class UrlFetcher {

	private WeakReference<BaseRequest> sourceRef = null;
	private String cookie;

	public UrlFetcher(BaseRequest data, String cookie) {
		sourceRef = new WeakReference<BaseRequest>(data);
		this.cookie = cookie;
	}

	public boolean fetch() {
		String url = "";
		if (sourceRef != null && sourceRef.get() != null) {
			url = sourceRef.get().getUrl();
		}
		boolean ret = true;
		String responseString = "";
		try {
			OkHttpClient client = new OkHttpClient();
			// Interceptors run in the order added, so the Cookie header is in place before
			// HostRedirect sees the request. No header is set when the cookie is null or empty.
			client = client.newBuilder().addInterceptor(new Interceptor() {
				@Override
				public Response intercept(Interceptor.Chain chain) throws IOException {
					Request request = chain.request();
					if (!TextUtils.isEmpty(cookie)) {
						Request newRequest = request.newBuilder().header("Cookie", cookie).build();
						request = newRequest;
					}
					return chain.proceed(request);
				}
			}).addInterceptor(new HostRedirect()).build();

			Request.Builder requestB = new Request.Builder();
			// An empty or unusable URL makes the builder throw, and that is caught below as a
			// failure.
			requestB.url(url);

			Request request = requestB.build();
			Response response = client.newCall(request).execute();
			responseString = response.body().string();
		} catch (Exception ex) {
			FileLogger.logWithTime("PandaSocket", "DispatchHelper2.requestSync | Exception > " + ex.toString());
			ex.printStackTrace();
			ret = false;
		}

		if (sourceRef != null && sourceRef.get() != null) {
			if (ret) {
				ret = sourceRef.get().validate(responseString);
			} else {
				// After a failure validate still receives an empty body, but its result is
				// dropped, so fetch returns false.
				sourceRef.get().validate("");
			}
		}

		return ret;
	}
}
