/*
 * Plain record for one listed item: icon, title, link, count and rank.
 */
package tv.panda.live.biz.bean.info;

public class ItemInfo {
    public String icon;
    public String title;
    public String url;
    public int count;
    public int rank;
}
