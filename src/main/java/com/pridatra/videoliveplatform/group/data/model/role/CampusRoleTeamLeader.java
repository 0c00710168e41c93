/*
 * Team-leader role that overrides all four has...() checks to return true, so CampusRole's getters
 * supply the add and remove manager and blacklist actions whenever canAction passes.
 */
package com.pridatra.videoliveplatform.group.data.model.role;

public class CampusRoleTeamLeader extends CampusRole {

    public CampusRoleTeamLeader() {
        mRoleName = ROLE_TEAM_LEADER;
        mShowCategory = SHOW_CATEGROY_LEADER_AND_MANAGER;
        mRoleNickName = NICK_NAME_LEADER_AND_MANAGER;
        mEnumRole = EnumRole.ENUM_TEAM_LEADER;
    }

    @Override
    public boolean hasAddManager() {
        return true;
    }

    @Override
    public boolean hasDelManager() {
        return true;
    }

    @Override
    public boolean hasAddBlacklist() {
        return true;
    }

    @Override
    public boolean hasDelBlacklist() {
        return true;
    }


}
