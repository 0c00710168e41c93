/*
 * Generic holder that pairs the errno and errmsg strings with a payload whose type is fixed by T.
 */
package com.pridatra.videoliveplatform.shortvideo.model;

public class BaseShortVideoBean<T> {
    public String   errno;
    public String   errmsg;
    public T        data;

}
