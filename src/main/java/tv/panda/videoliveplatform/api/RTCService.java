/*
 * Declares no methods, so any class may implement it.
 */
package tv.panda.videoliveplatform.api;

public interface RTCService {
}
