/*
 * Maps a role-name string from CampusRole's constants to the matching role object and creates a
 * new instance on every call.
 */
package com.pridatra.videoliveplatform.group.helper;

import com.pridatra.videoliveplatform.group.data.model.role.CampusRole;
import com.pridatra.videoliveplatform.group.data.model.role.CampusRoleBlacklist;
import com.pridatra.videoliveplatform.group.data.model.role.CampusRoleTeamLeader;
import com.pridatra.videoliveplatform.group.data.model.role.CampusRoleTeamManger;
import com.pridatra.videoliveplatform.group.data.model.role.CampusRoleTeamMember;
import com.pridatra.videoliveplatform.group.data.model.role.CampusRoleTourist;

/**
 * 各种role的creator
 */
public class CampusRoleFactory {
    /**
     * The comparison ignores case, so "TEAM_LEADER" gives a leader. A null, empty or unknown name
     * falls through to a tourist, because the constant is always the receiver and equalsIgnoreCase
     * returns false for null.
     */
    public static CampusRole create(String roleName) {
        if (CampusRole.ROLE_TEAM_LEADER.equalsIgnoreCase(roleName)) {//队长
            return new CampusRoleTeamLeader();
        } else if (CampusRole.ROLE_TEAM_MANAGER.equalsIgnoreCase(roleName)) {//管理员
            return new CampusRoleTeamManger();
        } else if (CampusRole.ROLE_TEAM_MEMBER.equalsIgnoreCase(roleName)) {//队员
            return new CampusRoleTeamMember();
        } else if (CampusRole.ROLE_BLACKLIST.equalsIgnoreCase(roleName)) {//黑名单
            return new CampusRoleBlacklist();
        } else {
            return new CampusRoleTourist();//游客
        }
    }


}
