/*
 * Groups a result's header fields with its ranked users and its item records.
 */
package tv.panda.live.biz.bean.info;

import java.util.List;

public class ResultInfo {
    public String cover;
    public String name;
    public String tag;
    public String summary;
    public List<RankUser> items;
    public List<ItemInfo> records;
}
