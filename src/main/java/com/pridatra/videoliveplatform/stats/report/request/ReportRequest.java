/*
 * Describes one report request: its HTTP method and two parameter maps that ReportFetcher passes
 * to the API.
 */
package com.pridatra.videoliveplatform.stats.report.request;

import java.util.Map;

/**
 * 埋点统计请求
 *
 *
 */

public interface ReportRequest {

    String getMethod();

    Map<String, String> getQueryEncoded();

    Map<String, String> getQueryUnencoded();

}
