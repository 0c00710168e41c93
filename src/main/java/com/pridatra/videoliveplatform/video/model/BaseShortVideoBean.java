/*
 * Generic response wrapper holding an error message, an error number and a payload of type T.
 */
package com.pridatra.videoliveplatform.video.model;

public class BaseShortVideoBean<T> {
    public String errmsg;
    public String errno;
    public T data;
}
