/*
 * Lists fleets, binding each item's group data to an avatar, a title, a brief, a member count and
 * an official badge.
 */
package com.pridatra.videoliveplatform.fleet.view.adapter;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.fleet.data.model.FleetItemInfo;

import tv.panda.videoliveplatform.api.ImageService;

public class FleetListAdapter extends BaseQuickAdapter<FleetItemInfo, BaseViewHolder> {

    private ImageService imageService;

    private Context context;

    private Fragment fragment;

    public FleetListAdapter(@LayoutRes int layoutResId, ImageService imageService, Fragment fragment) {
        super(layoutResId);
        this.imageService = imageService;
        // The context is taken from the fragment's activity once, at construction. It is used only
        // to read the member-count format string.
        this.context = fragment.getActivity();
        this.fragment = fragment;
    }


    @Override
    protected void convert(BaseViewHolder helper, FleetItemInfo item) {
        bindItem(helper, item);
    }

    protected void bindItem(BaseViewHolder helper, FleetItemInfo item) {

        ImageView ivAvatar = (ImageView) helper.getView(R.id.iv_fleet_avatar);
        TextView tvTitle = (TextView) helper.getView(R.id.tv_fleet_title);
        TextView tvBrief = (TextView) helper.getView(R.id.tv_fleet_content);
        TextView tvGroupMembersCount = (TextView) helper.getView(R.id.tv_group_members_count);
        ImageView ivFleetOfficialLogo = (ImageView) helper.getView(R.id.iv_fleet_official_logo);

        FleetItemInfo.GroupBean group = item.group;
        // Each item must carry a group, because its fields are read directly. The badge is visible
        // only for official groups.
        ivFleetOfficialLogo.setVisibility(group.isOfficial ? View.VISIBLE : View.GONE);
        imageService.loadImage(fragment,ivAvatar, R.drawable.icon_fleet_default_avatar, group.avatar, true);
        // An empty or null name shows as an empty string, while the brief is set as given.
        tvTitle.setText(TextUtils.isEmpty(group.name) ? "" : group.name);
        // A member count longer than six characters is cut to its first six plus "...". So
        // "12345678" becomes "123456..." and "1234" is used as is, and both then go through the
        // fleet_group_members_count format.
        tvGroupMembersCount.setText(group.user_total.length() > 6 ? String.format(context.getString(R.string.fleet_group_members_count), group.user_total.substring(0, 6).concat("...")) : String.format(context.getString(R.string.fleet_group_members_count), group.user_total));
        tvBrief.setText(group.brief);
    }
}
