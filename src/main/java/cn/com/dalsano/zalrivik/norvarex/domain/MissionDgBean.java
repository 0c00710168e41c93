/*
 * Groups a mission's type, multiple, title, praise and burst-light settings, and its interval
 * completion steps.
 */
package cn.com.dalsano.zalrivik.norvarex.domain;

import java.util.List;

public class MissionDgBean {
    public String type;
    public int mulitple;//倍数
    public String title;//任务标题
    public MissionPraiseBean praiseSet;
    public MissionBurstLightBean burstLightSet;
    public List<MissionIntervalCompleteBean> intervalCompletes;

}
