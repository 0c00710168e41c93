/*
 * Holds an integer error code, an error message and a ResultBean nested under data.result.
 */
package com.pridatra.videoliveplatform.model.vote;

public class BaseInfo{

    public int errno;
    public String errmsg;
    public DataBean data;

    public class DataBean{

        public ResultBean result;

    }
}
