/*
 * Plain holder for a message's title, from, summary, sendTime and messageid.
 */
package com.pridatra.videoliveplatform.model.list;

/**
 * 消息详情
 */
public class MessageInfo {
    public String title;
    public String from;
    public String summary;
    public String sendTime;
    public String messageid;
}
