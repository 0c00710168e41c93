/*
 * Carries the title, description, image link and target link for sharing.
 */
package tv.panda.live.biz.bean.share;

public class ShareInfo {
    public String title;
    public String desc;
    public String imageUrl;
    public String url;
}
