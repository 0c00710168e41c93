/*
 * Holds a single string payload in its data field and does no parsing of its own.
 */
package com.pridatra.videoliveplatform.shortvideo.model;

/**
 * 分享领取竹子
 */

public class ShareBambooCollar {
    public String data;

}
