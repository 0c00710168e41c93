package com.pridatra.videoliveplatform.model.list;

/**
 * 开播关注item数据对象
 */
public class OnlineFollowDataItem extends BaseLiveItemInfo {
    public String xid;// 开播关注的主播id
    public String streamurl = "";
    public String img;// 开播关注用的主播头像

    /**
     * Every field starts non-null: strings as "", pictures and userinfo as empty objects, and
     * streamurl is set where it is declared.
     */
    public OnlineFollowDataItem() {
        id = "";// 开播关注的rid
        xid = "";// 开播关注的主播id
        name = "";// 开播关注的主播name
        person_num = "";// 当前直播间观看人数
        status = "";// 直播状态
        pictures = new Pictures();// 直播间图片信息
        userinfo = new UserInfo();// 当前直播间主播信息
        click_trace = "";// 点击统计使用
        style_type = "";// 样式类型
        display_type = "";// 显示类型
        img = "";// 主播头像
    }
}
