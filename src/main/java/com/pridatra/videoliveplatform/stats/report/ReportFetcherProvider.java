/*
 * Lazily creates one ReportFetcher and hands out that same one afterwards; the AppServices
 * argument matters only on the first call.
 */
package com.pridatra.videoliveplatform.stats.report;

import com.pridatra.videoliveplatform.stats.report.fetcher.ReportFetcher;

import tv.panda.videoliveplatform.AppServices;

/**
 * 埋点汇报Fetcher
 *
 */

public class ReportFetcherProvider {
    private static ReportFetcher instance;

    public static ReportFetcher getInstance(AppServices pandaApp){
        if(instance == null){
            instance = new ReportFetcher(pandaApp);
        }
        return instance;
    }
}
