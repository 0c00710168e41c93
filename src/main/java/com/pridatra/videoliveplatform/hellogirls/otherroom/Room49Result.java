/*
 * Response envelope for the room list, where errno equal to OK (zero) means success and data holds
 * the parsed items.
 */
package com.pridatra.videoliveplatform.hellogirls.otherroom;

import java.io.Serializable;
import java.util.List;

public class Room49Result<T> implements Serializable {

    public static final int OK = 0;

    public int errno;
    public String errmsg;
    public List<T> data;

}
