/*
 * A plain data holder made of public fields, spread across four static nested types, with no
 * parsing code of its own.
 */
package com.pridatra.videoliveplatform.model.room;

public class AutoSkipModel {

    public String errmsg = "";
    /**
     * The object fields data, classification, userinfo and pictures start as null, unlike the
     * strings, which start as "", so they need a null check before use.
     */
    public Data data;
    public String authseq = "";
    public int errno;

    public static class Data {

        public String id = "";
        public String style_type = "" ;
        public String display_type = "" ;
        public Classification classification;
        public UserInfo userinfo;
        public String name = "" ;
        public String person_num = "";
        public Picture pictures;
    }

    public static class Classification {

        public String cname = "";
        public String ename= "";
    }

    public static class UserInfo {

        public String nickName= "";
        public String rid= "";
        public String avatar= "";
        public String userName= "";

    }

    public static class Picture {

        public String img= "";
        public String qrcode= "";
    }
}
