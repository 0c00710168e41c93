package cn.com.dalsano.zalrivik.norvarex.entry.monitors;

/**
 * the exposure and click monitor urls of an ad
 */
public class Monitor {
    public String exposureMontiorUrl;
    public String clickMonitorUrl;
    public boolean needAdmaster;

    public void setExposureMontiorUrl(String exposureMontiorUrl) {
        this.exposureMontiorUrl = exposureMontiorUrl;
    }

    public String getExposureMontiorUrl() {
        return exposureMontiorUrl;
    }

    public void setClickMonitorUrl(String clickMonitorUrl) {
        this.clickMonitorUrl = clickMonitorUrl;
    }

    public String getClickMonitorUrl() {
        return clickMonitorUrl;
    }

    public void setNeedAdmaster(boolean needAdmaster) {
        this.needAdmaster = needAdmaster;
    }

    public boolean isNeedAdmaster() {
        return needAdmaster;
    }
}
