/*
 * List response envelope whose errno starts at -1 rather than Result.OK's 0.
 */
package com.pridatra.videoliveplatform.model;

import java.io.Serializable;
import java.util.List;

public class ResultList<T> implements Serializable {
    public int errno = -1;
    public String errmsg;
    public String authseq;
    public List<T> data;
}
