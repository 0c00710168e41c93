/*
 * Deprecated click callback with a string action, taken by VideoPlayer.setOnViewClickListener.
 */
package cn.com.norvarex.common.interfaces;

@Deprecated
public interface LegacyClickCallback {

    void onClick(String action);
}
