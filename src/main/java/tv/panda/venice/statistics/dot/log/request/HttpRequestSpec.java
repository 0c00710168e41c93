/*
 * A read-only view of a request: its method name and two parameter maps, one encoded and one
 * unencoded.
 */
package tv.panda.venice.statistics.dot.log.request;

import java.util.Map;

public interface HttpRequestSpec {

    public abstract String getMethod();

    public abstract Map<String, String> getEncodedQueryMap();

    public abstract Map<String, String> getUnencodedQueryMap();

}
