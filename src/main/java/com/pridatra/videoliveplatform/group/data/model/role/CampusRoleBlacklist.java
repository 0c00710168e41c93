/*
 * Role for a blacklisted user: it only sets identity fields and overrides none of the permission
 * checks.
 */
package com.pridatra.videoliveplatform.group.data.model.role;

public class CampusRoleBlacklist extends CampusRole {

    public CampusRoleBlacklist() {
        mRoleName = ROLE_BLACKLIST;
        mShowCategory = SHOW_CATEGROY_MEMBER;
        mRoleNickName = NICK_NAME_BLICKLIST;
        mEnumRole = EnumRole.ENUM_BLACKLIST;
    }


}
