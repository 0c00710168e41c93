/*
 * Shows member search results, where the actions a row offers depend on both the viewer's role,
 * set through setMembers, and the member's own role. Each row also shows the member's name, avatar
 * and level badge, plus a title for admin or manager members. Because role is read during binding,
 * setMembers stores it before handing over the new data.
 */
package com.pridatra.videoliveplatform.fleet.view.adapter;

import android.app.Activity;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.config.ConfigManager;
import com.pridatra.videoliveplatform.fleet.data.model.member.MemberUser;
import com.pridatra.videoliveplatform.fleet.view.member.FleetRoleUtils;

import java.util.List;

import tv.panda.videoliveplatform.api.ImageService;

public class FleetMemberSearchAdapter extends BaseQuickAdapter<MemberUser, BaseViewHolder> {

    private ImageService imageService;
    /**
     * The viewer's role from the last setMembers call, which stays null until that call.
     */
    private String role;
    private Activity activity;

    public FleetMemberSearchAdapter(int layoutResId, List data, ImageService imageService, Activity activity) {
        super(layoutResId, data);
        this.imageService = imageService;
        this.activity = activity;
    }

    @Override
    protected void convert(BaseViewHolder helper, MemberUser item) {
        bindItem(helper, item);
    }

    protected void bindItem(BaseViewHolder helper, MemberUser item) {
        TextView tvRole = (TextView) helper.getView(R.id.tv_member_role_member_search);
        TextView tvTitle = (TextView) helper.getView(R.id.tv_title_member_item_layout_member_search);
        ImageView ivHead = (ImageView) helper.getView(R.id.iv_head_fleet_member_item_layout_member_search);
        View ivBlacklist = helper.getView(R.id.iv_forbidden_member_search);
        TextView tvMenu = (TextView) helper.getView(R.id.tv_car_member_menu_car_member_search);

        // These clicks, and the menu click registered further down, go to the adapter's
        // item-child-click listener.
        helper.addOnClickListener(R.id.iv_head_fleet_member_item_layout_member_search)
                .addOnClickListener(R.id.tv_title_member_item_layout_member_search);

        // An admin viewer gets the menu on every member except other admins. A manager viewer gets
        // it only on plain or blacklisted members, and anyone else gets it on none. The blacklist
        // marker shows only where the menu shows and the member is blacklisted.
        if (FleetRoleUtils.isAdmin(role)) {
            //队长
            if (FleetRoleUtils.isAdmin(item.role)) {
                tvMenu.setVisibility(View.INVISIBLE);
                ivBlacklist.setVisibility(View.INVISIBLE);
            } else {
                tvMenu.setVisibility(View.VISIBLE);
                ivBlacklist.setVisibility(FleetRoleUtils.isBlacklist(item.role) ? View.VISIBLE : View.INVISIBLE);
            }
        } else {
            if (FleetRoleUtils.isManager(role)) {
                //管理
                if (FleetRoleUtils.isMember(item.role) || FleetRoleUtils.isBlacklist(item.role)) {
                    tvMenu.setVisibility(View.VISIBLE);
                    ivBlacklist.setVisibility(FleetRoleUtils.isBlacklist(item.role) ? View.VISIBLE : View.INVISIBLE);
                } else {
                    tvMenu.setVisibility(View.INVISIBLE);
                    ivBlacklist.setVisibility(View.INVISIBLE);
                }
            } else {
                //普通人员
                tvMenu.setVisibility(View.INVISIBLE);
                ivBlacklist.setVisibility(View.INVISIBLE);
            }
        }
        //队员名字
        tvTitle.setText(TextUtils.isEmpty(item.nickName) ? "" : item.nickName);
        //菜单
        helper.addOnClickListener(R.id.tv_car_member_menu_car_member_search);
        //头像
        String headUrl = item.avatar != null ? item.avatar : "";
        if (!TextUtils.isEmpty(headUrl) && imageService != null && activity != null) {
            imageService.loadImage(activity, ivHead, R.drawable.car_level_default_bg, headUrl, true);
        } else {
            ivHead.setImageResource(R.drawable.car_level_default_bg);
        }
        //等级
        ImageView mIvMemberLevel = (ImageView) helper.getView(R.id.iv_member_level_member_search);
        // The level string is parsed and its badge is read at index level minus one, so "3" uses
        // badge 2. A non-numeric level, or any exception from the lookup, clears the badge.
        if (!TextUtils.isEmpty(item.level)) {
            try {
                Integer level = Integer.valueOf(item.level);
                mIvMemberLevel.setImageBitmap(ConfigManager.getAccountBadge(level - 1));
            } catch (Exception e) {
                mIvMemberLevel.setImageBitmap(null);
            }
        } else {
            mIvMemberLevel.setImageBitmap(null);
        }
        //队员头衔
        if (FleetRoleUtils.isAdmin(item.role)) {
            tvRole.setVisibility(View.VISIBLE);
            tvRole.setText("\u961f\u957f");
        } else if (FleetRoleUtils.isManager(item.role)) {
            tvRole.setVisibility(View.VISIBLE);
            tvRole.setText("\u7ba1\u7406\u5458");
        } else {
            tvRole.setText("");
            tvRole.setVisibility(View.INVISIBLE);
        }
    }

    public void setMembers(@Nullable List<MemberUser> data, String role) {
        this.role = role;
        super.setNewData(data);
    }
}
