/*
 * Response for a single card: error fields plus data holding a msgid that defaults to empty, an
 * int place, two names, an icon, a textual total and a list of XingYanItemInfo entries.
 */
package com.pridatra.videoliveplatform.model.list;

import com.pridatra.videoliveplatform.model.xingyan.XingYanItemInfo;

import java.util.ArrayList;

public class XingYanModel {
    public int errno;
    public String errmsg;
    public Data data;

    public class Data {
        public String msgid = "";
        public int place;
        public String cname;
        public String ename;
        public String icon;
        public String total;
        public ArrayList<XingYanItemInfo> items;
    }
}
