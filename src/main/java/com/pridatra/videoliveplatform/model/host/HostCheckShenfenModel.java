/*
 * Response holder with errno, errmsg, authseq and a Data of app_id, sign, msign and params
 * strings.
 */
package com.pridatra.videoliveplatform.model.host;

public class HostCheckShenfenModel {

    public Data data;
    public class Data {
        public String  app_id;
        public String  sign;
        public String  msign;
        public String  params;
    }

    public String authseq;
    public int errno;
    public String errmsg;
}
