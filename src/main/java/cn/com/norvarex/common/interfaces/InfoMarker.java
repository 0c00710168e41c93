/*
 * Empty generic marker type, taken by FullVideoController.addInfoMarker.
 */
package cn.com.norvarex.common.interfaces;

public interface InfoMarker<Info> {
}
