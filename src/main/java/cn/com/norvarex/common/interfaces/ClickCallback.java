/*
 * Callback that receives a click, reported as a string type.
 */
package cn.com.norvarex.common.interfaces;

public interface ClickCallback {

    void onClick(String type);
}
