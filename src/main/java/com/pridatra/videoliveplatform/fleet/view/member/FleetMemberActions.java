/*
 * Builds the bottom sheet of actions a fleet admin or manager can take on one member, and sends
 * each confirmed action to the presenter. showMemberActions chooses items from the viewer's role,
 * held in the role field, and the target's user.role. Each item's click opens a yes/no AlertDialog
 * whose dismiss listener calls a presenter method only when the dialog reports button_continue as
 * the clicked button. The presenter's results come back through showOperateResult, which turns an
 * errno into a toast. The activity, role, group id and presenter are fixed at construction and
 * shared by every dialog.
 */
package com.pridatra.videoliveplatform.fleet.view.member;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.activity.BaseStatusBarMvpActivity;
import com.pridatra.videoliveplatform.fleet.data.model.member.MemberUser;
import com.pridatra.videoliveplatform.fleet.data.request.MemberSearchParams;
import com.pridatra.videoliveplatform.fleet.presenter.FleetMemberPresenter;
import com.pridatra.videoliveplatform.group.view.widget.BottomSheetDialog;
import com.pridatra.videoliveplatform.util.LiveRoomNavigator;

import java.util.ArrayList;
import java.util.List;

import tv.panda.uikit.dialog.AlertDialog;
import tv.panda.utils.ToastUtil;

public class FleetMemberActions {
    private Activity activity;
    private String role;
    private FleetMemberPresenter presenter;
    private String groupId;

    /**
     * The role is the viewer's own role string as read by FleetRoleUtils; a null or empty role
     * counts as visitor, so showMemberActions then shows nothing.
     */
    public FleetMemberActions(Activity activity, String role, String groupId, FleetMemberPresenter presenter) {
        this.activity = activity;
        this.role = role;
        this.groupId = groupId;
        this.presenter = presenter;
    }

    /**
     * Returns without a sheet when the activity is gone or the viewer is a visitor, has no role or
     * is a plain member. Otherwise the first item is always the tip text, whose click does
     * nothing. Examples: an admin opening a manager gets tip, delete and cancel manager; a manager
     * opening a manager gets only the tip; a manager opening a blacklisted user gets tip, delete
     * and remove from blacklist; a target whose role is admin gets only the tip. The user must be
     * non-null, since user.role is read directly.
     */
    public void showMemberActions(MemberUser user) {
        if (activity == null || activity.isFinishing()) {
            return;
        } else {
            // 游客、成员没有操作权限
            if (FleetRoleUtils.isVisitorOrEmpty(role) ||
                    FleetRoleUtils.isMember(role)) {
                return;
            }
        }

        List<BottomSheetDialog.ActionItem> actionList = new ArrayList<>();

        actionList.add(new BottomSheetDialog.ActionItem(R.string.action_fleet_tip_manager_text, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 空着用来说明权限
            }
        }));

        // 判断被操作成员的职位
        if (FleetRoleUtils.isManager(user.role)) {
            // 只有管理员可以踢掉管理员
            if (FleetRoleUtils.isAdmin(role)) {
                actionList.add(new BottomSheetDialog.ActionItem(R.string.action_fleet_delete_member, R.color.red1,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The double-click check drops a second tap that comes too soon
                                // after the first, and the activity check stops a dialog from
                                // opening on a closing screen.
                                if (LiveRoomNavigator.isDoubleClick() || activity == null || activity.isFinishing()) {
                                    return;
                                }
                                showRemoveMemberDialog(activity, user.rid, groupId);
                            }
                        }));
            }

        } else if (FleetRoleUtils.isVisitorOrEmpty(user.role)
                || FleetRoleUtils.isMember(user.role)
                || FleetRoleUtils.isBlacklist(user.role)) {
            // 游客、成员、黑名单用户可被管理

            actionList.add(new BottomSheetDialog.ActionItem(R.string.action_fleet_delete_member, R.color.red1,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (LiveRoomNavigator.isDoubleClick() || activity == null || activity.isFinishing()) {
                                return;
                            }
                            showRemoveMemberDialog(activity, user.rid, groupId);
                        }
                    }));

            // Blacklisted targets get the remove-from-blacklist item; visitors, members and
            // targets with no role get add-to-blacklist instead.
            if (FleetRoleUtils.isBlacklist(user.role)) {
                actionList.add(new BottomSheetDialog.ActionItem(R.string.action_fleet_delete_blacklist,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (LiveRoomNavigator.isDoubleClick() || activity == null || activity.isFinishing()) {
                                    return;
                                }
                                showRemoveBlacklistDialog(activity, user.rid, groupId);
                            }
                        }));

            } else {
                actionList.add(new BottomSheetDialog.ActionItem(R.string.action_fleet_add_blacklist,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (LiveRoomNavigator.isDoubleClick() || activity == null || activity.isFinishing()) {
                                    return;
                                }

                                showAddBlacklistDialog(activity, user.rid, groupId);
                            }
                        }));
            }
        }


        // Promotion and demotion are offered to admins only. A manager target can be demoted and a
        // member target promoted; visitor, blacklisted and admin targets get neither.
        if (FleetRoleUtils.isAdmin(role)) {
            if (FleetRoleUtils.isManager(user.role)) {
                actionList.add(new BottomSheetDialog.ActionItem(R.string.action_fleet_cancel_manager, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Unlike the delete and blacklist items, these two clicks skip the
                        // double-click check.
                        if (activity == null || activity.isFinishing()) {
                            return;
                        }
                        showRemoveManagerDialog(activity, user.rid, groupId);
                    }
                }));
            } else if (FleetRoleUtils.isMember(user.role)) {
                actionList.add(new BottomSheetDialog.ActionItem(R.string.action_fleet_set_manager, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (activity == null || activity.isFinishing()) {
                            return;
                        }
                        showSetManagerDialog(activity, user.rid, groupId);
                    }
                }));
            }
        }

        // Checked again right before showing, so the sheet is never attached to an activity that
        // is finishing.
        if (activity != null && !activity.isFinishing()) {
            BottomSheetDialog.show(activity, actionList);
        }
    }


    /**
     * The presenter call sits in the dismiss listener, so it runs however the dialog closes but
     * acts only when getClickedButtonId is button_continue. A back press or the no button removes
     * nothing. The search params take the groupId field, not the groupId argument.
     */
    public void showRemoveMemberDialog(final Activity act, final String rid, final String groupId) {
        Resources resources = act.getResources();
        final AlertDialog dlg = new AlertDialog(act,
                resources.getString(R.string.dialog_fleet_remove_member_title),
                resources.getString(R.string.dialog_fleet_btn_yes),
                resources.getString(R.string.dialog_fleet_no),
                AlertDialog.DEFAULT_BTN.DEFAULT_YES);
        final DialogInterface.OnDismissListener mDismissListener = new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (dlg.getClickedButtonId() == R.id.button_continue) {
                    presenter.removeMember(new MemberSearchParams(FleetMemberActions.this.groupId, rid));
                }
            }
        };
        dlg.setOnDismissListener(mDismissListener);
        dlg.show();
    }

    /**
     * Uses the remove-manager title and yes text. On confirm it calls refreshMemberUser with the
     * groupId field, the number 2 and the rid.
     */
    public void showRemoveManagerDialog(final Activity act, final String rid, final String groupId) {

        Resources resources = act.getResources();
        final AlertDialog dlg = new AlertDialog(act,
                resources.getString(R.string.dialog_fleet_remove_manager_title),
                resources.getString(R.string.dialog_fleet_remove_manager_btn_yes),
                resources.getString(R.string.dialog_fleet_no),
                AlertDialog.DEFAULT_BTN.DEFAULT_YES);
        final DialogInterface.OnDismissListener mDismissListener = new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (dlg.getClickedButtonId() == R.id.button_continue) {
                    presenter.refreshMemberUser(new MemberSearchParams(FleetMemberActions.this.groupId, 2, rid));
                }
            }
        };
        dlg.setOnDismissListener(mDismissListener);
        dlg.show();
    }

    /**
     * Follows the same confirm pattern. On confirm it calls fetchMemberUser with the groupId
     * argument, the number 1 and the rid.
     */
    public void showSetManagerDialog(Activity act, final String rid, final String groupId) {

        Resources resources = act.getResources();
        final AlertDialog dlg = new AlertDialog(act,
                resources.getString(R.string.dialog_fleet_set_manager_title),
                resources.getString(R.string.dialog_fleet_btn_yes),
                resources.getString(R.string.dialog_fleet_no),
                AlertDialog.DEFAULT_BTN.DEFAULT_YES);
        final DialogInterface.OnDismissListener mDismissListener = new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (dlg.getClickedButtonId() == R.id.button_continue) {
                    presenter.fetchMemberUser(new MemberSearchParams(groupId, 1, rid));
                }
            }
        };
        dlg.setOnDismissListener(mDismissListener);
        dlg.show();
    }

    /**
     * On confirm it calls fetchMemberList with the groupId argument, the rid and the strings
     * "blacklist" and "eris".
     */
    public void showAddBlacklistDialog(Activity act, final String rid, final String groupId) {
        Resources resources = act.getResources();
        final AlertDialog dlg = new AlertDialog(act,
                resources.getString(R.string.dialog_fleet_addblacklist_title),
                resources.getString(R.string.dialog_fleet_btn_yes),
                resources.getString(R.string.dialog_fleet_no),
                AlertDialog.DEFAULT_BTN.DEFAULT_YES);
        final DialogInterface.OnDismissListener mDismissListener = new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (dlg.getClickedButtonId() == R.id.button_continue) {
                    presenter.fetchMemberList(new MemberSearchParams(groupId, rid, "blacklist", "eris"));
                }
            }
        };
        dlg.setOnDismissListener(mDismissListener);
        dlg.show();
    }


    /**
     * On confirm it calls blockMember with the same four values the add-to-blacklist dialog sends.
     */
    public void showRemoveBlacklistDialog(Activity act, final String rid, final String groupId) {

        Resources resources = act.getResources();
        final AlertDialog dlg = new AlertDialog(act,
                resources.getString(R.string.dialog_fleet_delblacklist_title),
                resources.getString(R.string.dialog_fleet_btn_yes),
                resources.getString(R.string.dialog_fleet_no),
                AlertDialog.DEFAULT_BTN.DEFAULT_YES);
        final DialogInterface.OnDismissListener mDismissListener = new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (dlg.getClickedButtonId() == R.id.button_continue) {
                    presenter.blockMember(new MemberSearchParams(groupId, rid, "blacklist", "eris"));
                }
            }
        };
        dlg.setOnDismissListener(mDismissListener);
        dlg.show();
    }


    /**
     * An errno of 0 shows the success string as type 1. Any other errno shows type 2 with
     * errorMsg, or with the generic failure string when errorMsg is null or empty. Example: errno
     * 5 with an empty message gives the failure string.
     */
    public void showOperateResult(Activity activity, int errno, String errorMsg) {
        if (activity != null && !activity.isFinishing()) {
            if (errno == 0) {
                showToast(activity, activity.getApplicationContext().getString(R.string.toast_fleet_operate_success), 1);
            } else {
                if (!TextUtils.isEmpty(errorMsg)) {
                    showToast(activity, errorMsg, 2);
                } else {
                    showToast(activity, activity.getApplicationContext().getString(R.string.toast_fleet_operate_fail), 2);
                }
            }
        }
    }

    public void showToast(Activity activity, String message, int type) {
        if (activity != null && !activity.isFinishing()) {
            // The cast requires the activity to be a BaseStatusBarMvpActivity, and any other
            // Activity throws ClassCastException. The toast is placed over that activity's
            // rootView.
            ToastUtil.showTop(activity, ((BaseStatusBarMvpActivity) activity).rootView, message, type );
        }
    }
}
