/*
 * Holds one text entry with content, link, colour, style, icon, side bar and monitors. setColor
 * and setStyle both write color, so whichever runs last decides it.
 */
package cn.com.dalsano.zalrivik.norvarex.domain;

import android.text.TextUtils;

import cn.com.dalsano.zalrivik.norvarex.domain.manguo.ManguoBean;
import cn.com.dalsano.zalrivik.norvarex.entry.monitors.Monitor;

import java.util.List;

public class TextBean {
    public String id;
    public String content;
    public String url;
    public String color;
    public int style;
    public ManguoBean mobileSideBar;
    public List<Monitor> monitorUrl;
    public String icon;
    public int mobileLinkOption = 0;

    public void setColor(String text) {
        // Empty or null input falls back to white, "#ffffff".
        this.color = TextUtils.isEmpty(text) ? "#ffffff" : text;
    }

    public void setStyle(int style) {
        this.style = style;
        // Styles 0 to 3 each pick a fixed colour; any other value leaves color as it was.
        switch (style) {
            case 0:
                this.color = "#000000";
                break;
            case 1:
                this.color = "#29ABE2";
                break;
            case 2:
                this.color = "#FFC452";
                break;
            case 3:
                this.color = "#39B54A";
                break;
        }
    }

}
