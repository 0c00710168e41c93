/*
 * Manager role that turns on only the two blacklist permissions; the add and remove manager checks
 * keep their inherited behaviour.
 */
package com.pridatra.videoliveplatform.group.data.model.role;

public class CampusRoleTeamManger extends CampusRole {
    public CampusRoleTeamManger() {
        super();
        mRoleName = ROLE_TEAM_MANAGER;
        mShowCategory = SHOW_CATEGROY_LEADER_AND_MANAGER;
        mRoleNickName = NICK_NAME_LEADER_AND_MANAGER;
        mEnumRole = EnumRole.ENUM_TEAM_MANAGER;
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
