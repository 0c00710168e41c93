/*
 * Generic listener that receives the closed item's info on close.
 */
package cn.com.norvarex.common.interfaces;

public interface CloseListener<Info> {

    void onClose(Info info);
}
