package tv.panda.live.net.api;

import android.content.Context;

import java.util.List;
import java.util.Map;

/**
 * The anchor library's HTTP client, as other modules see it.
 */
public interface NetApi {

    /**
     * Runs a GET on the calling thread; null when it fails.
     */
    okhttp3.Response getRawResponseFor(Context context, String url, Map<String, List<String>> queryParams,
                                       Map<String, String> headerParams);
}
