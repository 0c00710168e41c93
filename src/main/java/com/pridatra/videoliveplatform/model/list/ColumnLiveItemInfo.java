/*
 * Serializable response wrapper holding errno, errmsg and a list of Data entries, each pairing an
 * ename with a cname.
 */
package com.pridatra.videoliveplatform.model.list;

import java.io.Serializable;
import java.util.ArrayList;

public class ColumnLiveItemInfo implements Serializable {

    public static class ResponseData implements Serializable {
        public ArrayList<Data> data;
        public String errmsg;
        public int errno;
    }

    public static class Data implements Serializable {
        public String ename;
        public String cname;
    }
}
