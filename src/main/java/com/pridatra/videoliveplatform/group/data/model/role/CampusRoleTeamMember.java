/*
 * Ordinary team member role; it sets the member name, category, nickname and enum and inherits
 * every permission check.
 */
package com.pridatra.videoliveplatform.group.data.model.role;

public class CampusRoleTeamMember extends CampusRole {
    public CampusRoleTeamMember() {
        super();
        mRoleName = ROLE_TEAM_MEMBER;
        mShowCategory = SHOW_CATEGROY_MEMBER;
        mRoleNickName = NICK_NAME_MEMBER;
        mEnumRole = EnumRole.ENUM_TEAM_MEMBER;
    }


}
