/*
 * Public-field host profile that lacks HostInfo's parcel support and its is_anchor, guard_url,
 * photo, streamurl, personnum and city fields.
 */
package tv.panda.xingyan.xingyan_glue.model;

public class HostInfoExtend {
    public String rid;
    public String nickName;
    public String avatar;
    public String xid;
    public String gender;
    public String signature;
    public String level;
    public String levelicon;
    public String fansnum;
    public String follownum;
    public String roomlevel;
    public String roomlevelicon;
    public String starval;
}
