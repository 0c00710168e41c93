/*
 * Names the action type strings a caller can compare incoming action values against.
 */
package tv.panda.hudong.library.constant;

public interface Constant {
    public static final String TYPE_ACTION_INTO_ROOM = "intoroom";//进房间
    public static final String TYPE_ACTION_APP_URL = "appurl";
    public static final String TYPE_ACTION_VIDEO_LIST = "videolist";//聚合
    public static final String TYPE_ACTION_THREE_URL = "threeurl";//三方页面
}
