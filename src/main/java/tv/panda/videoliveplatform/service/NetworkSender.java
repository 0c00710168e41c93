package tv.panda.videoliveplatform.service;

import com.android.volley.Request;

/**
 * Sends Volley requests, tagged so that they can be cancelled together; api.NetService is one.
 */
public interface NetworkSender {
    void addRequest(Request<?> request, Object tag);
}
