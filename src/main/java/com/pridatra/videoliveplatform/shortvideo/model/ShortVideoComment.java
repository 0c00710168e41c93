/*
 * Serializable comment record with no parsing logic. Its string fields start empty and level
 * starts at 0.
 */
package com.pridatra.videoliveplatform.shortvideo.model;

import java.io.Serializable;

public class ShortVideoComment implements Serializable {
    public String avatar = "";
    public String comment = "";
    public String nickName = "";
    public String createTime = "";
    public int level;
}
