/*
 * Empty marker type with no methods, taken by VideoController.addRefreshListener.
 */
package cn.com.norvarex.common.interfaces;

public interface Refreshable {
}
