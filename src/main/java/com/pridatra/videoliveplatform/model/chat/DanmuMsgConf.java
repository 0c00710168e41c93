/*
 * Holds how one danmu (bullet-comment) message is drawn: its type, position, size, text colour,
 * avatar, bubble, border colour and extra data. Each constructor sets only its own subset of
 * fields. The rest keep their defaults: type -1, position and size "0", colour #2b2b2b, border
 * colour 0 and empty strings.
 */
package com.pridatra.videoliveplatform.model.chat;

import android.graphics.Color;

/**
 * 弹幕消息配置类
 */
public class DanmuMsgConf {
    /**
     * Type values are plain ints: -1 for ordinary messages, and 100 to 103 for the special kinds.
     */
    public static final int TYPE_NORMAL_MSG = -1;
    public static final int TYPE_BUBBLE_MSG = 100;//冒泡消息
    public static final int TYPE_HERO_NOTICE_HIGH = 101;
    public static final int TYPE_GENERAL_USER_ENTRY = 102;//用户入场

    public static final int TYPE_GREAT_MSG = 103;
    /** 	1--彩虹id */
    public static final String MSG_CONF_EXTRA_RAINBOW = "1";

    ////////公共属性//////////////
    /* 消息类型 	*/
    public int type = TYPE_NORMAL_MSG;
    /* 在弹幕中的位置 	*/
    public String position = "0";
    /* 在弹幕中的字号 	*/
    public String size = "0";
    /* 在弹幕中的颜色 	*/
    public int color = Color.parseColor("#2b2b2b");
    /** 	头像地址*/
    public String avatar = "";
    /* 	自定义气泡地址 	*/
    public String bubble = "";
    /*边框颜色**/
    public int borderColor = 0;
    /*扩展字段 **/
    public String extra = "";

	public DanmuMsgConf(String _bubble,String _avatar,int _color,int _type){
		bubble = _bubble;
        avatar = _avatar;
		color = _color;
		type = _type;
	}

    /**
     * The first int here is borderColor, while the four-argument overload below takes type first,
     * so argument order decides which field is set.
     */
    public DanmuMsgConf(int _borderColor ,String _position ,String size_ ,int _color){
        borderColor = _borderColor;
		position = _position;
		size = size_;
		color = _color;
	}

    public DanmuMsgConf(int _borderColor ,String _position ,String size_ ,int _color,String _extra){
        // Reuses the four-argument constructor, then adds extra; type stays TYPE_NORMAL_MSG.
        this(_borderColor,_position,size_,_color);
        extra = _extra;
    }

    /**
     * Differs from the borderColor overload only in argument order (int, String, int, String).
     * Here the first int is type, and size and borderColor keep their defaults.
     */
    public DanmuMsgConf(int _type ,String _position ,int _color ,String _extra){
        type = _type;
        position = _position;
        color = _color;
        extra = _extra;
    }
}
