/*
 * Empty interface with no methods; it only tags the types that implement it.
 */
package cn.com.norvarex.common.interfaces;

public interface Marker {
}
