/*
 * Supplies server-side pairs; StatReporter prefixes each key with "s_".
 */
package tv.panda.rbi.stat;

import java.util.Map;

public interface ServerStatInfo {
    Map getParams();
}
