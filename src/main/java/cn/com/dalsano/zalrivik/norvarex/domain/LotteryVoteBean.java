/*
 * Holds a lottery vote: its options and option type, title and vote pictures, monitor lists for
 * the picture and the vote, a link URL and display settings. LotteryDgBean carries it in voteBean.
 */
package cn.com.dalsano.zalrivik.norvarex.domain;

import cn.com.dalsano.zalrivik.norvarex.entry.monitors.Monitor;

import java.util.List;

public class LotteryVoteBean {
    public String id;
    public String type;
    public String distributionMode;
    public List<QoptionsBean> qoptions;
    public int qoptionsType;
    public String title;
    public String titlePic;
    public String votePic;
    public List<Monitor> votePicMonitorUrl;
    public List<Monitor> monitorUrl;
    public String url;
    public int upPlace;
    public int specifyIdx;
    public int multiple;
    public int style;
    public boolean voteRepeat;
}
