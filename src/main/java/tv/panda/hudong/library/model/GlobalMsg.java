/*
 * Holds one global notice: ids, a type string, sender and receiver, the content arguments, a style
 * type and an array of ContentListInfo items.
 */
package tv.panda.hudong.library.model;

import tv.panda.hudong.library.biz.global_marquee_config.ContentListInfo;

/**
 * 全局通知消息model
 */
public class GlobalMsg {
    /**
     * These are the named values for the type field. type is a plain String, so any other text can
     * also arrive in it.
     */
    public static final String TYPE_NOTICE = "notice";
    public static final String TYPE_SITE = "site";
    public static final String TYPE_APP_URL = "appurl";
    public static final String TYPE_THREE_URL = "threeurl";
    public static final String TYPE_XINGYAN = "xingyan";

    public String resid;
    public String type;
    public String from;
    public String to;
    public ContentArgsInfo content_args;
    public String style_type;
    public ContentListInfo[] content_list;

    /**
     * Every argument is a String, number and combo included, so counts arrive as text.
     */
    public static class ContentArgsInfo {
        public String combo;
        public String gifticon;
        public String giftname;
        public String hostnickname;
        public String number;
        public String usernickname;
    }

}
