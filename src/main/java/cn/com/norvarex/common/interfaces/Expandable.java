/*
 * Empty marker type with no methods, taken by FullVideoController.addExpandable.
 */
package cn.com.norvarex.common.interfaces;

public interface Expandable {
}
