package tv.panda.hudong.xingyan.liveroom.model;

/**
 * Comments : 话题集合资源
 */
public class TopicItem {
    public String id;       //话题ID
    public String name;     //标签
    public String url;      //小图
    public String start_time;   //话题开始时间
    public String end_time;     //话题结束时间
    public String detail;       //详情

}
