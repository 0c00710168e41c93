/*
 * Holds one choosable gift count and whether it is currently selected.
 */
package tv.panda.hudong.xingyan.liveroom.model;

/**
 * @function 礼物面板 选择数量Item
 */

public class GiftChooseCountItem {
    public boolean isSelect;

    public int count;

    public GiftChooseCountItem(){
    }
}
