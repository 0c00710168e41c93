package tv.panda.live.net.download;

import android.content.Context;

import java.util.List;
import java.util.Map;

import okhttp3.Response;

/**
 * Fetches a file over HTTP on the calling thread.
 */
public interface DownloadNet {

    /**
     * Null when the request fails; a Response must be closed by the caller.
     */
    Response download(Context context, String url, Map<String, List<String>> queryParams, Map<String, String> headerParams);
}
