/*
 * Holds a method name and two parameter maps and returns them unchanged. The maps are kept by
 * reference, not copied.
 */
package tv.panda.venice.statistics.dot.log.request;

import java.util.Map;

public class SimpleHttpRequest implements HttpRequestSpec {
    /**
     * The GET default is always replaced, since the only constructor assigns method, null
     * included.
     */
    protected String method = "GET";
    protected Map<String, String> encodedQueryMap;
    protected Map<String, String> unencodedQueryMap;

    public SimpleHttpRequest(String method, Map<String, String> queryMapEncoded, Map<String, String> queryMapUnencoded) {
        this.method = method;
       encodedQueryMap = queryMapEncoded;
        unencodedQueryMap = queryMapUnencoded;
    }

    @Override
    public String getMethod() {
        return method;
    }

    @Override
    public Map<String, String> getEncodedQueryMap() {
        // Callers get the stored map itself, so any change they make is seen by everyone holding
        // this request.
        return encodedQueryMap;
    }

    @Override
    public Map<String, String> getUnencodedQueryMap() {
        return unencodedQueryMap;
    }
}
