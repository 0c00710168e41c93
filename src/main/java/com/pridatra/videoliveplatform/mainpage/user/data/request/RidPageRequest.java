/*
 * Holds a rid and a page number; the constructor overwrites the default rid with whatever is
 * passed in.
 */
package com.pridatra.videoliveplatform.mainpage.user.data.request;

/**
 * 查看关注列表的参数实体类
 */

public class RidPageRequest {

    public String rid = "";

    public int page;


    public RidPageRequest(String rid, int page){
        this.rid = rid;
        this.page = page;
    }
}
