/*
 * List of categories, each carrying an ename and a cname string.
 */
package com.pridatra.videoliveplatform.video.model;

import java.util.List;

public class ShortVideoCategory {
    public List<Itme> items;
    public class Itme {
        public String ename;
        public String cname;
    }
}
