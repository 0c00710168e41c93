/*
 * Shared fields for a live room list item, with nested holders for user, pictures, skin and
 * category. Skin, category, definition option and rollinfo are created up front with empty
 * defaults, while userinfo, pictures and pkinfo start null.
 */
package com.pridatra.videoliveplatform.model.list;

import java.util.ArrayList;
import java.util.List;

public class BaseLiveItemInfo {
    public String id;
    public String name;
    public String person_num;
    public UserInfo userinfo;
    public Pictures pictures;
    public String status;
    public String style_type;
    public String display_type;
    public String tag;
    public String tag_switch;
    public String tag_color;
    public String click_trace = "";
    public String room_key = "";
    public String hardware = "";
    public List<String> pkinfo;
    public static final String SKIN_VER = "1";
    public DefinitionOption definition_option = new DefinitionOption();
    public String xy_stat = "";
    public String tx_stat = "";
    public List<String> rollinfo = new ArrayList<>();
    public Skininfo skininfo = new Skininfo();
    public int pubg_alive;
    public Classification classification = new Classification();

    /**
     * The nested holders are inner, non-static classes, so creating one needs an enclosing item
     * instance.
     */
    public class Skininfo {
        public String img_list = "";
        public String skin_type = "";
    }

    public class Classification {
        public String ename = "";
        public String cname = "";
    }

    public class UserInfo {
        public String rid = "";
        public String nickName = "";
        public String avatar = "";
    }

    public class Pictures {
        public String img;
    }

    /**
     * True only when pkinfo is non-null and contains the exact string "pk"; a null list counts as
     * no PK.
     */
    public boolean hasPK() {
        if (pkinfo != null && pkinfo.contains("pk")) {
            return true;
        } else {
            return false;
        }
    }
}
