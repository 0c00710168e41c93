/*
 * Holds a response with an error number and message, plus an inner Data payload of two name
 * strings, an icon, a place and two lists of live items, hot and like.
 */
package com.pridatra.videoliveplatform.model.list;

import java.util.ArrayList;

/**
 * "猜你喜欢" model
 */
public class GuessYouLikeModel {
    public int errno;
    public String errmsg;
    public Data data;

    public class Data{
        public String cname;
        public String ename;
        public String icon;
        public int place;
        public ArrayList<MultiCateLiveItemInfo> hot;
        public ArrayList<MultiCateLiveItemInfo> like;

    }
}
