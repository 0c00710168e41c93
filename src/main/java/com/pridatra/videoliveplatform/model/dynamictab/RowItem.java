/*
 * Plain data classes mirroring a JSON list response: ResponseData wraps errno, errmsg and a Data
 * holding the RowItem list and a total. Each RowItem nests its own small UserInfo and Pictures
 * objects.
 */
package com.pridatra.videoliveplatform.model.dynamictab;

import java.util.ArrayList;

/**
 * json转bean类
 */

public class RowItem {
    /**
     * The nested classes are non-static, so creating one needs an enclosing RowItem instance.
     */
    public class ResponseData {
        public Data data;
        public int errno;
        public String errmsg;
    }

    public class Data {
        public ArrayList<RowItem> items;
        public String total;

    }
    public String name;
    public UserInfo userinfo;
    public String display_type;
    public String person_num;
    public Pictures pictures;
    public String id;
    public String style_type;
    public class UserInfo {
        public String rid = "";
        public String nickName = "";
        public String avatar = "";
    }

    public class Pictures {
        public String img;

    }

    /**
     * Builds a row from name, nick name and viewer count alone: id is "", rid and avatar keep
     * their "" defaults, pictures.img stays null, and display_type and style_type stay null.
     */
    public RowItem(String name,String nickName,String person_num){
        this.name = name;
        this.userinfo = new UserInfo();
        this.userinfo.nickName = nickName;
        this.person_num = person_num;
        this.id = "";
        this.pictures = new Pictures();
    }
}
