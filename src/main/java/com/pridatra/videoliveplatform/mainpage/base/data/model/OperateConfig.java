/*
 * Plain mutable record with no parsing or logic of its own; toString prints all four fields under
 * the label OperateConfigInfo.
 */
package com.pridatra.videoliveplatform.mainpage.base.data.model;

public class OperateConfig {
    // 运营注入弹窗规则：弹窗id
    public String id = "";
    // 运营注入弹窗规则：展示次数
    public int showTimes = 0;
    // 运营注入弹窗规则：已展示次数
    public int hasShowTimes = 0;
    // 运营注入弹窗规则：上次展示日期
    public String lastShowDay = "";

    @Override
    public String toString() {
        return "OperateConfigInfo{" +
                "id='" + id + '\'' +
                ", show_times=" + showTimes +
                ", hasShowTimes=" + hasShowTimes +
                ", lastShowDay='" + lastShowDay + '\'' +
                '}';
    }
}
