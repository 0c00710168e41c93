/*
 * Builds log-type report requests and hands them to the DotReporter singleton. The two senders
 * build identical queries with the biz, plat, type and data parameters. They differ only in which
 * reporter stream receives the request, and so in which last-success time a reply updates.
 */
package tv.panda.venice.statistics.dot.log;

import android.content.Context;

import tv.panda.venice.statistics.dot.DotReporter;
import tv.panda.venice.statistics.dot.log.request.HttpRequestBuilder;
import tv.panda.venice.statistics.dot.log.request.HttpRequestSpec;

public class DotLogger {

    /**
     * Returns a builder rather than a built spec, so callers can add the data parameter before
     * build().
     */
    private static HttpRequestBuilder buildRequest(String biz) {
        HttpRequestBuilder builder = HttpRequestBuilder.create()
                .addQueryParam("", biz)
                .addQueryParam("plat", "android")
                .addQueryParam("type", "log");
        return builder;
    }

    public static void sendDot(Context context, String data) {
        String biz = "";

        HttpRequestSpec request = buildRequest(biz)
                .addQueryParam("data", data)
                .build();
        // Routed to the "isp" stream.
        DotReporter.getInstance(context).postIspReport(request);
    }

    public static void sendDotImmediately(Context context, String data) {
        String biz = "";

        HttpRequestSpec request = buildRequest(biz)
                .addQueryParam("data", data)
                .build();
        // Routed to the "lan" stream. The request is the same as in sendDot; only the stream and
        // its recorded timestamp differ.
        DotReporter.getInstance(context).postLanReport(request);
    }
}
