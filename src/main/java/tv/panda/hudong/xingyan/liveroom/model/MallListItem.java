package tv.panda.hudong.xingyan.liveroom.model;

/**
 * @function 商城礼物包裹
 */

public class MallListItem {
    public String type;  //商城道具/装扮 shop_goods / shop_decorator

    public String goods_id;  //道具id

    public int number;      //道具数量

    public String effective_date; //道具有限期
}
