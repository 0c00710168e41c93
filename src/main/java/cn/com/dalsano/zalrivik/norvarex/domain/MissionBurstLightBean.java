/*
 * Holds a mission's burst-light settings: count, progress-bar style, picture display time,
 * completion picture and monitors.
 */
package cn.com.dalsano.zalrivik.norvarex.domain;

import cn.com.dalsano.zalrivik.norvarex.entry.monitors.Monitor;

import java.util.List;

public class MissionBurstLightBean {
    public List<Monitor> monitors;
    public int burstNum;// 爆灯个数
    public int processBarStyle;
    public int picDisplayTime;
    public String completePic;
}
