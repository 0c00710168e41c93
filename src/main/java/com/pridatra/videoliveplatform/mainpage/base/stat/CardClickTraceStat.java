/*
 * Turns a category and a click-trace source into one statistic string: the category's page
 * referer, then, when the trace is non-empty, a dash and the trace with each literal "$" replaced
 * by "&url=".
 */
package com.pridatra.videoliveplatform.mainpage.base.stat;

import android.text.TextUtils;

import com.pridatra.videoliveplatform.mainpage.base.data.model.Category;

import java.util.regex.Pattern;

/**
 * 带ClickTraceTrace的推荐位点击统计
 */
public class CardClickTraceStat implements CompoundStat {
    private static final Pattern LITERAL_DOLLAR;

    static {
        // 16 = Pattern.LITERAL
        LITERAL_DOLLAR = Pattern.compile("$", 16);
    }

    public Category cate;
    public ClickTraceSource ts;

    public CardClickTraceStat(Category cate, ClickTraceSource ts) {
        this.cate = cate;
        this.ts = ts;
    }

    @Override
    public String getCompoundStatString() {
        StringBuilder sb = new StringBuilder(cate.getPageReferer());

        String ctt = ts.getClickTrace();
        if (!TextUtils.isEmpty(ctt)) {
            sb.append("-");
            // Example: referer "home" and trace "a$b" give "home-a&url=b".
            sb.append(LITERAL_DOLLAR.matcher(ctt).replaceAll("&url="));
        }

        return sb.toString();
    }

    @Override
    public String getH5gid() {
        return ts.getH5gid();
    }
}
