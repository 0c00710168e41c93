/*
 * Supplies key-value pairs that StatReporter merges into a report after the client pairs.
 */
package tv.panda.rbi.stat;

import java.util.Map;

public interface CompoundStatInfo {
    Map getParams();
}
