package cn.com.dalsano.zalrivik.norvarex.entry.monitors;

import java.util.List;

/**
 * an inserted video ad: its source, link, length in seconds, picture-in-picture place and monitors; status tells whether it can be played
 */
public class Wedge {
    public String wedgeId;
    public boolean isDsp;
    public String dsp;
    public String source;
    public String link;
    public int duration;
    public boolean isPiP;
    public int x;
    public int y;
    public int width;
    public int height;
    public List<Monitor> wedgeMonitors;
    public int status;

    public void setWedgeId(String wedgeId) {
        this.wedgeId = wedgeId;
    }

    public String getWedgeId() {
        return wedgeId;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getSource() {
        return source;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getLink() {
        return link;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getDuration() {
        return duration;
    }

    public void setX(int x) {
        this.x = x;
    }

    public void setY(int y) {
        this.y = y;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setWedgeMonitors(List<Monitor> wedgeMonitors) {
        this.wedgeMonitors = wedgeMonitors;
    }

    public List<Monitor> getWedgeMonitors() {
        return wedgeMonitors;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

    public void setDsp(boolean isDsp) {
        this.isDsp = isDsp;
    }

    public void setDsp(String dsp) {
        this.dsp = dsp;
    }

    public void setPiP(boolean isPiP) {
        this.isPiP = isPiP;
    }
}
