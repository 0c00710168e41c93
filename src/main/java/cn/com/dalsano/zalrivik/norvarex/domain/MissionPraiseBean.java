package cn.com.dalsano.zalrivik.norvarex.domain;

import cn.com.dalsano.zalrivik.norvarex.entry.monitors.Monitor;
import java.util.List;

/**
 * a praise mission: its options and monitors
 */
public class MissionPraiseBean {
    public List<Monitor> monitors;
    public List<MissionPraiseOptionBean> praiseOptions;

    public void setMonitors(List<Monitor> monitors) {
        this.monitors = monitors;
    }

    public void setPraiseOptions(List<MissionPraiseOptionBean> praiseOptions) {
        this.praiseOptions = praiseOptions;
    }
}
