/*
 * Builds a task-configuration request URL from the given app key and the inherited auth sequence,
 * then returns the response that HttpClient fetches, as a string.
 */
package com.pridatra.share.config;

import tv.panda.network.DomainConfig;
import tv.panda.network.http.HttpClient;
import tv.panda.videoliveplatform.AppServices;

public class TaskConfigFetcher extends DomainConfig {
    public static String fetchTaskConfig(AppServices pandaApp, String appkey) {
        String strUrl = String.format("%s/ajax_task_conf?appkey=%s&authseq=%s",
                "https://api.m.live-video.example", appkey, getAuthSeq());
        return HttpClient.requestString(pandaApp, strUrl, false);
    }
}
