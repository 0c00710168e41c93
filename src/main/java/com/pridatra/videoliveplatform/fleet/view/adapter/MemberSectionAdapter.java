/*
 * Binds a sectioned list of fleet members, made of text headers and member rows. The viewer's role
 * comes in with each data load. Together with the target member's role, it decides on every row
 * whether the menu button and the forbidden mark show. Each row also gets the nickname, avatar and
 * level badge, and registers its avatar, nickname and menu as clickable children.
 */
package com.pridatra.videoliveplatform.fleet.view.adapter;

import android.graphics.Bitmap;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.config.ConfigManager;
import com.pridatra.videoliveplatform.fleet.data.model.member.MemberSection;
import com.pridatra.videoliveplatform.fleet.data.model.member.MemberUser;
import com.pridatra.videoliveplatform.fleet.view.member.FleetRoleUtils;

import java.util.List;

import tv.panda.videoliveplatform.api.ImageService;

public class MemberSectionAdapter extends BaseSectionQuickAdapter<MemberSection, BaseViewHolder> {

    private ImageService imageService;
    private Fragment fragment;

    /**
     * Role of the user viewing the list; every member row reads it when bound.
     */
    private String role;

    /**
     * The role is stored before the data is set, so rows bound for the new data already see it.
     */
    public void setDataWithRole(@Nullable List<MemberSection> data, String aRole) {
        role = aRole;
        super.setNewData(data);
    }

    /**
     * Also replaces the stored role, so rows already on screen use the new role when they are next
     * bound.
     */
    public void addDataWithRole(@Nullable List<MemberSection> data, String aRole) {
        role = aRole;
        super.addData(data);
    }

    public MemberSectionAdapter(int layoutResId, int sectionHeadResId, List data, ImageService service, Fragment fragment) {
        super(layoutResId, sectionHeadResId, data);
        this.imageService = service;
        this.fragment = fragment;
    }

    @Override
    protected void convert(BaseViewHolder helper, MemberSection item) {
        bindMember(helper, item);
    }

    @Override
    protected void convertHead(BaseViewHolder helper, MemberSection item) {
        bindHeader(helper, item);
    }

    protected void bindHeader(BaseViewHolder helper, MemberSection item) {
        helper.setText(R.id.tv_section_member_header, item.header);
    }

    protected void bindMember(BaseViewHolder helper, MemberSection item) {
        MemberUser userInfo = item.t;

        TextView tvUserName = helper.getView(R.id.tv_title_member_item_layout);
        ImageView ivUserHead = helper.getView(R.id.iv_head_fleet_member_item_layout);
        View ivForbidden = helper.getView(R.id.iv_forbidden);
        TextView tvBdCar = helper.getView(R.id.tv_car_member_menu_car);
        // Clicks on the avatar and nickname reach the adapter's item child click listener.
        helper.addOnClickListener(R.id.iv_head_fleet_member_item_layout);//点击头像
        helper.addOnClickListener(R.id.tv_title_member_item_layout);//点击用户昵称

        // Admin viewers get the menu on every member except other admins, and the forbidden mark
        // only on blacklisted ones.
        if (FleetRoleUtils.isAdmin(role)) {
            if (FleetRoleUtils.isAdmin(userInfo.role)) {
                tvBdCar.setVisibility(View.GONE);
                ivForbidden.setVisibility(View.GONE);
            } else {
                tvBdCar.setVisibility(View.VISIBLE);
                ivForbidden.setVisibility(FleetRoleUtils.isBlacklist(userInfo.role) ? View.VISIBLE : View.GONE);
            }
        } else if (FleetRoleUtils.isManager(role)) {
            // Manager viewers get the menu only on plain members and blacklisted users; any other
            // target shows neither control.
            if (FleetRoleUtils.isMember(userInfo.role) || FleetRoleUtils.isBlacklist(userInfo.role)) {
                tvBdCar.setVisibility(View.VISIBLE);
                ivForbidden.setVisibility(FleetRoleUtils.isBlacklist(userInfo.role) ? View.VISIBLE : View.GONE);
            } else {
                tvBdCar.setVisibility(View.GONE);
                ivForbidden.setVisibility(View.GONE);
            }
        } else {
            // Any other viewer role sees neither control.
            tvBdCar.setVisibility(View.GONE);
            ivForbidden.setVisibility(View.GONE);
        }

        // A null or empty nickname shows as an empty string.
        tvUserName.setText(!TextUtils.isEmpty(userInfo.nickName) ? userInfo.nickName : "");
        helper.addOnClickListener(R.id.tv_car_member_menu_car);//点击菜单
        String stringImgUserAvatar = "";
        if (userInfo.avatar != null) {
            stringImgUserAvatar = userInfo.avatar;
        }
        // The avatar is loaded only when the URL is non-empty and both the service and the
        // fragment are set. Otherwise the image view is reset to the default picture.
        if (!TextUtils.isEmpty(stringImgUserAvatar) && imageService != null && fragment != null) {
            imageService.loadImageInFragment(fragment, ivUserHead, R.drawable.car_level_default_bg, stringImgUserAvatar, true);
        } else {
            ivUserHead.setImageResource(R.drawable.car_level_default_bg);
        }

        ImageView mIvMemberLevel = helper.getView(R.id.iv_member_level);
        // The level string maps to badge index level minus one, so level 3 shows badge 2; a level
        // that is not a number is caught and clears the image.
        if (!TextUtils.isEmpty(item.t.level)) {
            try {
                Integer memberLevel = Integer.valueOf(item.t.level);
                final Bitmap originBitmap = ConfigManager.getAccountBadge(memberLevel - 1);
                mIvMemberLevel.setImageBitmap(originBitmap);
            } catch (Exception e) {
                mIvMemberLevel.setImageBitmap(null);
            }
        } else {
            // An empty level also clears the image, so a recycled row does not keep another
            // member's badge.
            mIvMemberLevel.setImageBitmap(null);
        }
    }
}
