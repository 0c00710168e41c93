/*
 * Configures role removal for the blacklist. It passes the role name "blacklist", its display-name
 * resource and ENUM_TEAM_MANAGER as the minimum role to CampusActionDelRole, and supplies its own
 * confirmation text and toast while keeping the base dialog buttons.
 */
package com.pridatra.videoliveplatform.group.data.model.action;

import com.pridatra.videoliveplatform.R;

import tv.panda.videoliveplatform.AppServices;
import tv.panda.videoliveplatform.model.campus.BaseCampusRole;

/**
 * 移除黑名单
 */

public class CampusActionDelBlackList extends CampusActionDelRole {
    public CampusActionDelBlackList(AppServices pandaApp) {
        super(pandaApp, "blacklist", R.string.campus_action_nice_name_del_blacklist, BaseCampusRole.EnumRole.ENUM_TEAM_MANAGER);
    }

    @Override
    public int getConfirmContentRes() {
        return R.string.campus_manage_del_black_list_dialog_confirm;
    }


    /**
     * 获取确认框Toast文字
     */
    @Override
    public int getConfrimToastTextRes() {
        return R.string.campus_manage_del_blacklist_toast;
    }
}
