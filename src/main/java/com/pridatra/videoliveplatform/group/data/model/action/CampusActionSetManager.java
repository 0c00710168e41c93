/*
 * Configures role assignment for "team_manager", with ENUM_TEAM_LEADER as the minimum role,
 * through CampusActionSetRole. It overrides only the dialog content and the toast, so the dialog
 * buttons come from CampusAction.
 */
package com.pridatra.videoliveplatform.group.data.model.action;

import com.pridatra.videoliveplatform.R;

import tv.panda.videoliveplatform.AppServices;
import tv.panda.videoliveplatform.model.campus.BaseCampusRole;

/**
 * 成员权限变更  对管理员的操作
 */

public class CampusActionSetManager extends CampusActionSetRole {

    public CampusActionSetManager(AppServices pandaApp) {
        super(pandaApp, "team_manager", R.string.campus_action_nice_name_add_manager, BaseCampusRole.EnumRole.ENUM_TEAM_LEADER);
    }

    @Override
    public int getConfirmContentRes() {
        return R.string.campus_manage_add_manager_dialog_content;
    }

    @Override
    public int getConfrimToastTextRes() {
        return R.string.campus_manage_add_manager_toast;
    }

}
