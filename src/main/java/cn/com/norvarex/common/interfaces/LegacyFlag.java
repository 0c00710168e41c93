/*
 * Deprecated empty marker type, taken by VideoController.addLegacyFlagListener.
 */
package cn.com.norvarex.common.interfaces;

@Deprecated
public interface LegacyFlag {
}
