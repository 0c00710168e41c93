/*
 * Describes one banner: style and display types, a name and image, and an action type with its
 * value, plus three constant action type strings.
 */
package com.pridatra.videoliveplatform.model.xingyan;

/**
 * 星颜 - banner信息
 */
public class XingYanBannerModel{

    public final static String OpenWeb = "threeurl";
    public final static String OpenAppWeb = "appurl";
    //跳转房间
    public final static String OpenApp = "intoroom";

    public String style_type;
    public String display_type;
    public String actiontype;
    public String actionvalue;
    public String name;
    public String img;
}
