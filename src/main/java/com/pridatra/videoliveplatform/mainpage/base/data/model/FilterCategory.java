/*
 * A Category that also carries a param string for a filtered list; the long constructor stores the
 * display title in cname.
 */
package com.pridatra.videoliveplatform.mainpage.base.data.model;

import java.io.Serializable;

public class FilterCategory extends Category implements Serializable {
    public String param = "";
    public final static String CATE_UNKNOWN = "unknown";
    public FilterCategory(){
        param = "";
    }
    public FilterCategory(String tab, String ename, String ctype, String liveswitch, String title,
                          String param) {
        super(tab, ename, ctype, liveswitch);
        this.cname = title;
        this.param = param;
    }
}
