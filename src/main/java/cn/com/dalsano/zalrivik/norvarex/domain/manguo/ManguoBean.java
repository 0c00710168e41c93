/*
 * Carries the data for one content item: layout style, title, icon, cover link, theme colour,
 * text, an optional list of covers, an optional button, two optional lists of Monitor entries and
 * a praise flag. All fields are public and are filled in by callers. hasCovers tests the cover
 * list, and toString prints every field in turn.
 */
package cn.com.dalsano.zalrivik.norvarex.domain.manguo;

import cn.com.dalsano.zalrivik.norvarex.entry.monitors.Monitor;

import java.util.List;

/**
 * 数据实体
 */

public class ManguoBean {

    public int style;
    public String title;
    public String icon;
    public String coverLink;
    public int themeColor;
    public String textTitle;
    public String textDesc;
    public  List<Cover> covers;
    public Btn btn;
    public List<Monitor> coverMonitors;
    public List<Monitor> btnMonitors;
    public boolean needPraised;


    /**
     * Returns false both when covers was never set and when it is an empty list.
     */
    public boolean hasCovers() {
        return covers != null && covers.size() > 0;
    }

    @Override
    public String toString() {

        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("Mangguo Bean { ");
        stringBuilder.append(" style : ").append(style);
        stringBuilder.append(", title : ").append(title);
        stringBuilder.append(", icon : ").append(icon);
        stringBuilder.append(", coverLink : ").append(coverLink);
        stringBuilder.append(", themeColor : ").append(themeColor);
        stringBuilder.append(", textTitle : ").append(textTitle);
        stringBuilder.append(", textDescription : ").append(textDesc);
        // textDesc is printed under the label "textDescription", so logs searched by field name
        // need that label.
        stringBuilder.append(",needPraised : ").append(needPraised);

        // Each list is optional: a null list is skipped, and its entries are joined with no
        // separator, each one printed by its own toString.
        if (covers != null){
            final int length = covers.size();
            for (int i = 0; i < length; i++) {
                stringBuilder.append(covers.get(i).toString());
            }
        }

        // A missing button adds nothing, so the printed string is shorter than when a button is
        // set.
        if (btn != null)
            stringBuilder.append(btn);

        if (coverMonitors != null){
            final int length = coverMonitors.size();
            for (int i = 0; i < length; i++) {
                stringBuilder.append(coverMonitors.get(i).toString());
            }
        }

        if (btnMonitors != null){
            final int length = btnMonitors.size();
            for (int i = 0; i < length; i++) {
                stringBuilder.append(btnMonitors.get(i).toString());
            }
        }

        return stringBuilder.toString();
    }
}
