/*
 * Configures role removal for the "team_manager" role, with ENUM_TEAM_LEADER as the minimum role,
 * and reuses CampusActionDelRole's request pipeline. Unlike the other subclasses here, it also
 * replaces the positive button text, as well as the dialog content and the toast.
 */
package com.pridatra.videoliveplatform.group.data.model.action;

import com.pridatra.videoliveplatform.R;

import tv.panda.videoliveplatform.AppServices;
import tv.panda.videoliveplatform.model.campus.BaseCampusRole;

/**
 * 成员权限变更  对管理员的操作
 */

public class CampusActionDelManager extends CampusActionDelRole {

    public CampusActionDelManager(AppServices pandaApp) {
        super(pandaApp, "team_manager", R.string.campus_action_nice_name_del_manager, BaseCampusRole.EnumRole.ENUM_TEAM_LEADER);
    }


    @Override
    public int getConfirmContentRes() {
        return R.string.campus_manage_del_manager_dialog_content;
    }

    /**
     * 获取对话框确认按钮的文字
     */
    @Override
    public int getConfirmPositiveTextRes() {
        return R.string.campus_manage_del_manager_dialog_confirm;
    }

    @Override
    public int getConfrimToastTextRes() {
        return R.string.campus_manage_del_manager_toast;
    }

}
