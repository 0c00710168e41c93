/*
 * Generic response envelope holding an error number, message and item list; OK names errno 0.
 */
package com.pridatra.videoliveplatform.hello_girls.otherroom;

import java.io.Serializable;
import java.util.List;

public class Room49Result<T> implements Serializable{
    public static final int OK = 0;
    public int errno;
    public String errmsg;
    public List<T> data;
}
