/*
 * Models the roles a user can hold in a fan group and works out which management actions one role
 * may take on another. Each subclass sets the role name, display category, nickname and EnumRole
 * in its constructor, and CampusRoleFactory picks the subclass from a role-name string.
 * getActionList first runs the rank check in canAction, then picks actions by the target's class.
 * Each get...Action method returns a new action object only when the acting role's matching
 * has...() check is true, and null otherwise.
 */
package com.pridatra.videoliveplatform.group.data.model.role;

import com.pridatra.videoliveplatform.group.data.model.action.CampusAction;
import com.pridatra.videoliveplatform.group.data.model.action.CampusActionDelBlackList;
import com.pridatra.videoliveplatform.group.data.model.action.CampusActionDelManager;
import com.pridatra.videoliveplatform.group.data.model.action.CampusActionSetBlackList;
import com.pridatra.videoliveplatform.group.data.model.action.CampusActionSetManager;

import java.util.ArrayList;
import java.util.List;

import tv.panda.videoliveplatform.AppServices;
import tv.panda.videoliveplatform.model.campus.BaseCampusAction;
import tv.panda.videoliveplatform.model.campus.BaseCampusRole;

/**
 * 粉丝团各种角色。
 */
public class CampusRole extends BaseCampusRole {
    /**
     * Role-name strings that CampusRoleFactory.create matches case-insensitively; any other string
     * becomes a tourist.
     */
    public static final String ROLE_TEAM_LEADER = "team_leader";
    public static final String ROLE_TEAM_MANAGER = "team_manager";
    public static final String ROLE_TEAM_MEMBER = "team_member";
    public static final String ROLE_BLACKLIST = "blacklist";
    public static final String ROLE_TOURIST = "tourist";

    /**
     * Display categories returned by getShowCategory; the CampusRole constructor uses 0, which
     * matches none of these.
     */
    public static final int SHOW_CATEGROY_LEADER_AND_MANAGER = 0x1;
    public static final int SHOW_CATEGROY_MEMBER = 0x2;
    public static final int SHOW_CATEGROY_BLICKLIST = 0x3;

    public static final String NICK_NAME_LEADER_AND_MANAGER = "";
    public static final String NICK_NAME_MEMBER = "";
    public static final String NICK_NAME_BLICKLIST = "";

    public int mShowCategory;
    public EnumRole mEnumRole;
    public String mRoleName;
    /**
     * 在不同分类下，角色的称呼
     */
    public String mRoleNickName;


    /**
     * Tourist defaults. Subclass constructors run after this and overwrite the fields they set, so
     * CampusRoleTourist keeps category 0 and ENUM_TOURIST from here.
     */
    public CampusRole() {
        mRoleName = ROLE_TOURIST;
        mShowCategory = 0;
        mRoleNickName = "";
        mEnumRole = EnumRole.ENUM_TOURIST;
    }


    @Override
    public List<BaseCampusAction> getActionList(AppServices pandaApp, BaseCampusRole campusRole) {
        List<BaseCampusAction> actions = new ArrayList<>();
        if (!canAction(campusRole)) {
            return actions;
        }
        if (campusRole instanceof CampusRoleTeamMember) {
            //如果目标campusRole是CampusRoleTeamMember
            CampusAction action = getAddBlacklistAction(pandaApp);
            if (action != null) {
                actions.add(action);
            }
            // For a member target, the blacklist action is added first and therefore comes before
            // the set-manager action in the list.
            action = getAddManagerAction(pandaApp);
            if (action != null) {
                actions.add(action);
            }
        }
        if (campusRole instanceof CampusRoleTeamManger) {
            CampusAction action = getDelManagerAction(pandaApp);
            if (action != null) {
                actions.add(action);
            }
        }
        if (campusRole instanceof CampusRoleBlacklist) {
            CampusAction action = getdelBlacklistAction(pandaApp);
            if (action != null) {
                actions.add(action);
            }
        }
        return actions;
    }

    /**
     * 是否能够对目标用户执行 管理 操作
     */
    @Override
    public boolean canAction(BaseCampusRole targetCampusRole) {
        // A smaller EnumRole ordinal counts as a higher rank here. The actor must rank strictly
        // above the target and no lower than manager, and the target must rank no higher than
        // manager. Two users with the same EnumRole never act on each other, because the first
        // test needs strict less-than.
        return mEnumRole.ordinal() < targetCampusRole.getEnumRole().ordinal()
                && mEnumRole.ordinal() <= EnumRole.ENUM_TEAM_MANAGER.ordinal()
                && targetCampusRole.getEnumRole().ordinal() >= EnumRole.ENUM_TEAM_MANAGER.ordinal();
    }

    @Override
    public EnumRole getEnumRole() {
        return mEnumRole;
    }

    @Override
    public int getShowCategory() {
        return mShowCategory;
    }

    @Override
    public String getRoleNickName() {
        return mRoleNickName;
    }

    @Override
    public CampusAction getAddManagerAction(AppServices pandaApp) {
        if (hasAddManager()) {
            return new CampusActionSetManager(pandaApp);
        } else {
            return null;
        }
    }

    @Override
    public CampusAction getDelManagerAction(AppServices pandaApp) {
        if (hasDelManager()) {
            return new CampusActionDelManager(pandaApp);
        } else {
            return null;
        }
    }

    @Override
    public CampusAction getAddBlacklistAction(AppServices pandaApp) {
        if (hasAddBlacklist()) {
            return new CampusActionSetBlackList(pandaApp);
        } else {
            return null;
        }
    }

    @Override
    public CampusAction getdelBlacklistAction(AppServices pandaApp) {
        if (hasDelBlacklist()) {
            return new CampusActionDelBlackList(pandaApp);
        } else {
            return null;
        }
    }
}
