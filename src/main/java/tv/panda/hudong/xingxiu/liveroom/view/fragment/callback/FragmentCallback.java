/*
 * Empty interface with no methods, so implementing it requires nothing.
 */
package tv.panda.hudong.xingxiu.liveroom.view.fragment.callback;

public interface FragmentCallback {
}
