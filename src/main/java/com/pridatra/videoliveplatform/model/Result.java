/*
 * Typed response envelope; a new instance's errno is already 0, which equals OK.
 */
package com.pridatra.videoliveplatform.model;

import java.io.Serializable;

public class Result<T> implements Serializable {
    public static final int OK  = 0;

    public int errno;
    public String errmsg;
    public String authseq;
    public T data;
}
