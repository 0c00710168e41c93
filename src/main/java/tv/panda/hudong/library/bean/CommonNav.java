/*
 * Describes one navigation tab: type is compared against the TYPE_ string constants, and def holds
 * DEF_SELECTED (1) or DEF_UNSELECTED (0) to mark the default tab.
 */
package tv.panda.hudong.library.bean;

public class CommonNav {
    public static final String TYPE_RECOMMEND = "recommend";//推荐
    public static final String TYPE_XINGYAN = "xingyan";//星颜
    public static final String TYPE_NEWER = "newer";//新星
    public static final String TYPE_ACTIVITY = "activity";
    public static final String TYPE_XINGXIU = "xingxiu";//颜值
    public static final String TYPE_VIDEO = "video";//视频
    public static final String TYPE_PK = "pk";//PK

    public String type;
    public String name;
    public String icon;
    public String sldicon;
    public int def;

    public static final int DEF_SELECTED=1;
    public static final int DEF_UNSELECTED=0;
}
