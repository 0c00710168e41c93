package cn.com.dalsano.zalrivik.norvarex.domain;

import cn.com.dalsano.zalrivik.norvarex.entry.monitors.Monitor;
import java.util.List;

/**
 * the page shown after a red envelope is opened
 */
public class AfterOpenBean {
    public String pic;
    public String link;
    public String slogan;
    public String background;
    public String btnLabel;
    public List<Monitor> monitors;

    public void setPic(String pic) {
        this.pic = pic;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getLink() {
        return link;
    }

    public void setSlogan(String slogan) {
        this.slogan = slogan;
    }

    public void setBackground(String background) {
        this.background = background;
    }

    public void setBtnLabel(String btnLabel) {
        this.btnLabel = btnLabel;
    }

    public String getBtnLabel() {
        return btnLabel;
    }

    public void setMonitors(List<Monitor> monitors) {
        this.monitors = monitors;
    }

    public List<Monitor> getMonitors() {
        return monitors;
    }

    public String getPicUrl() {
        return pic;
    }
}
