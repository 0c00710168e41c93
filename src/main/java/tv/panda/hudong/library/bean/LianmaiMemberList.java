/*
 * Holds a member total and a list of members.
 */
package tv.panda.hudong.library.bean;

import java.util.List;

public class LianmaiMemberList {

    public int total;
    public List<LianmaiMember> items;

}
