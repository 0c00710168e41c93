/*
 * Holds the profile of a user reapplying for a PK, with every field stored as a string.
 */
package tv.panda.live.wukong.entities;

public class PkReApplyEvent {

    public String rid;
    public String nickName;
    public String avatar;
    public String level;
    public String cname;
    public String person_num;
}
