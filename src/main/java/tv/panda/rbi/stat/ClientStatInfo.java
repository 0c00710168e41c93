/*
 * Supplies client-side key-value pairs, which StatReporter merges into a report unchanged.
 */
package tv.panda.rbi.stat;

import java.util.Map;

public interface ClientStatInfo {
    Map getParams();
}
