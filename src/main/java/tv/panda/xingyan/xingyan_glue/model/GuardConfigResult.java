package tv.panda.xingyan.xingyan_glue.model;

import java.util.List;

/**
 * 包月信息的两个字段
 *  1. title 标题
 *  2. items 字符串集合
 *
 */
public class GuardConfigResult {
    public String title;
    /**
     * items is null until set, so check it before iterating.
     */
    public List<String> items;
}
