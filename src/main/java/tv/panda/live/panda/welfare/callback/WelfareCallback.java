/*
 * Declares an empty interface with no methods to implement.
 */
package tv.panda.live.panda.welfare.callback;

public interface WelfareCallback {
}
