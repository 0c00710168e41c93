/*
 * Configures role assignment for the blacklist. It passes "blacklist", its display-name resource
 * and ENUM_TEAM_MANAGER as the minimum role to CampusActionSetRole, and supplies its own
 * confirmation text and toast while keeping the base dialog buttons.
 */
package com.pridatra.videoliveplatform.group.data.model.action;

import com.pridatra.videoliveplatform.R;

import tv.panda.videoliveplatform.AppServices;
import tv.panda.videoliveplatform.model.campus.BaseCampusRole;

/**
 * 加入黑名单
 */

public class CampusActionSetBlackList extends CampusActionSetRole {
    public CampusActionSetBlackList(AppServices pandaApp) {
        super(pandaApp, "blacklist", R.string.campus_action_nice_name_add_blacklist, BaseCampusRole.EnumRole.ENUM_TEAM_MANAGER);
    }


    @Override
    public int getConfirmContentRes() {
        return R.string.campus_manage_add_black_list_dialog_confirm;
    }


    /**
     * 获取确认框Toast文字
     */
    @Override
    public int getConfrimToastTextRes() {
        return R.string.campus_manage_add_blacklist_toast;
    }

}
