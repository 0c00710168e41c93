/*
 * Builds loopback HTTP URLs that control playback of one source URL through a local service: play,
 * stop, pause, resume and a state query. The constructor fixes the port, the Base64 URL and the
 * shared query string. Each build method formats the template with its own path, stores the result
 * in a field and logs it.
 */
package com.ksyun.pp.url;

import android.text.TextUtils;
import android.util.Base64;

import com.ksyun.pp.util.KcgLogger;

import java.net.URLEncoder;

public class PlayUrl {
    private final String hostPrefix = "http://127.0.0.1:";
    private final String urlTemplate;
    private final String encodedUrl;
    private String params;
    private String playUrl;
    private String stopUrl;
    private String pauseUrl;
    private String resumeUrl;
    private String stateUrl;

    public PlayUrl(long port, String url, String taskId, String otherParams) {
        this.urlTemplate = hostPrefix + port + "/%s?enc=base64&url=%s&%s";
        if (TextUtils.isEmpty(url)) {
            params = otherParams;
        } else {
            params = otherParams;
            params += (url.indexOf("m3u8") > 0 ? "&mediatype=m3u8" : "");
        }

        if (!TextUtils.isEmpty(taskId)) {
            params += "&taskid=" + URLEncoder.encode(taskId);
        }
        this.encodedUrl = Base64.encodeToString((url + "").getBytes(), Base64.NO_WRAP);
    }

    public String buildPlayUrl() {
        // Only the play URL adds tagtime, the current time in whole seconds, so calls made in
        // different seconds produce different URLs.
        playUrl = String.format(urlTemplate, "play", encodedUrl, params + "&tagtime=" + System.currentTimeMillis() / 1000);
        KcgLogger.debug("PlayUrl", "getPlay. paly url(%s)", playUrl);
        return playUrl;
    }

    public String buildStopUrl() {
        stopUrl = String.format(urlTemplate, "play/stop", encodedUrl, params);
        KcgLogger.debug("PlayUrl", "getStop. stop url(%s)", stopUrl);
        return stopUrl;
    }

    public String buildPauseUrl() {
        pauseUrl = String.format(urlTemplate, "play/pause", encodedUrl, params);
        KcgLogger.debug("PlayUrl", "getPause. pause url(%s)", pauseUrl);
        return pauseUrl;
    }

    public String buildResumeUrl() {
        resumeUrl = String.format(urlTemplate, "play/resume", encodedUrl, params);
        KcgLogger.debug("PlayUrl", "getResume. resume url(%s)", resumeUrl);
        return resumeUrl;
    }

    public String buildStateUrl() {
        stateUrl = String.format(urlTemplate, "state/play", encodedUrl, params);
        KcgLogger.debug("PlayUrl", "getStatePlay. state play url(%s)", stateUrl);
        return stateUrl;
    }

}
