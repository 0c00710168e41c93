/*
 * Generic listener that receives the shown item's info; Widget registers it.
 */
package cn.com.norvarex.common.interfaces;

public interface ShowListener<Info> {

    void onShow(Info info);
}
