package tv.panda.venice.stream;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;

public class StreamUrl {

    private String sourceUrl;
    private String encodedUrl;
    private String playUrlFormat;
    private String controlUrlFormat;


    private String proxyUrl;

    public StreamUrl(String sourceUrl) {
        this(9002, sourceUrl);
    }

    public StreamUrl(int port, String sourceUrl) {
        if (port < 1024) {
            port = 9002;
        }
        this.sourceUrl = sourceUrl;
        try {
            encodedUrl = URLEncoder.encode(sourceUrl, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            encodedUrl = sourceUrl;
        }
        playUrlFormat = "http://127.0.0.1:" + port + "/%s?enc=raw&url=%s";
        controlUrlFormat = "http://127.0.0.1:" + port + "/control/params?%s";
    }

    public String getSourceUrl() {
        return sourceUrl;
    }

    /**
     * The proxy is appended after the query, so it reaches the server as an extra parameter. The
     * stop URL never carries it.
     */
    public String getPlayUrl() {
        String playUrl = String.format(Locale.getDefault(), playUrlFormat, "play", encodedUrl);
        if (!TextUtils.isEmpty(proxyUrl)) {
            playUrl += "&network.proxy=" + proxyUrl;
        }

        return playUrl;
    }

    public String getStopUrl() {
        return String.format(Locale.getDefault(), playUrlFormat, "stop", encodedUrl);
    }

    public String getControlUrl(String params) {
        return String.format(Locale.getDefault(), controlUrlFormat, params);
    }

    public void setProxyUrl(String proxyUrl) {
        this.proxyUrl = proxyUrl;
    }
}
