/*
 * Binds a sectioned list of the user's fleets. Headers show either a joined title with a count or
 * a created title. Each row shows a fleet's avatar, name, member count, brief and official mark.
 * Images load through ImageService tied to the owning fragment.
 */
package com.pridatra.videoliveplatform.fleet.view.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.fleet.data.model.FleetItemInfo;
import com.pridatra.videoliveplatform.fleet.data.model.MyFleetSection;
import com.pridatra.videoliveplatform.util.SpanTextBuilder;

import java.util.List;

import tv.panda.videoliveplatform.api.ImageService;

public class MyFleetListAdapter extends BaseSectionQuickAdapter<MyFleetSection, BaseViewHolder> {

    private ImageService imageService;
    private Context context;
    private Fragment fragment;

    public MyFleetListAdapter(int layoutResId, int sectionHeadResId, List<MyFleetSection> data, ImageService service, Fragment fragment) {
        super(layoutResId, sectionHeadResId, data);
        this.imageService = service;
        // The fragment must already be attached, because its activity becomes the context for all
        // string lookups.
        this.context = fragment.getActivity();
        this.fragment = fragment;
    }

    @Override
    protected void convert(BaseViewHolder helper, MyFleetSection item) {
        bindFleet(helper, item);
    }

    @Override
    protected void convertHead(BaseViewHolder helper, MyFleetSection item) {
        bindHeader(helper, item);
    }

    protected void bindHeader(BaseViewHolder helper, MyFleetSection item) {
        //有我加入的车队时显示加入标题和数量，否则显示创建标题
        TextView tvSectionTitle = helper.getView(R.id.tv_header_title);
        // A non-empty header is read as the number of joined fleets: header 5 gives the join
        // title, then two spaces, 5 and the count unit in grey.
        if (!TextUtils.isEmpty(item.header)) {

            Spannable textInfoSpan = SpanTextBuilder.create(context)
                    .append(context.getString(R.string.item_title_my_join), R.dimen.sp_12, R.color.black2, false)
                    .append("  ".concat(item.header).concat("个"), R.dimen.sp_12, R.color.grey3, false)
                    .build();

            tvSectionTitle.setText(textInfoSpan);

        } else {
            // An empty header marks the section of fleets the user created.
            tvSectionTitle.setText(context.getString(R.string.item_title_my_create));
        }
    }

    protected void bindFleet(BaseViewHolder helper, MyFleetSection item) {
        ImageView ivFleetAvatar = helper.getView(R.id.iv_fleet_avatar);
        TextView tvFleetTitle = helper.getView(R.id.tv_fleet_title);
        TextView tvFleetContent = helper.getView(R.id.tv_fleet_content);
        TextView tvGroupMembersCount = helper.getView(R.id.tv_group_members_count);
        ImageView ivFleetOfficialLogo = helper.getView(R.id.iv_fleet_official_logo);

        // Every row reads its fleet from item.t.group, so each row item must carry a group.
        FleetItemInfo.GroupBean groupInfo = item.t.group;
        // The official logo shows only for groups flagged official.
        ivFleetOfficialLogo.setVisibility(groupInfo.isOfficial ? View.VISIBLE : View.GONE);
        imageService.loadImageInFragment(fragment, ivFleetAvatar, R.drawable.icon_fleet_default_avatar, groupInfo.avatar, true);
        tvFleetTitle.setText(TextUtils.isEmpty(groupInfo.name) ? "" : groupInfo.name);
        // Counts longer than six characters are cut before formatting, so user_total 12345678
        // becomes 123456 followed by an ellipsis; user_total must be non-null.
        tvGroupMembersCount.setText(
                groupInfo.user_total.length() > 6 ? String.format(context.getString(R.string.fleet_group_members_count), groupInfo.user_total.substring(0, 6).concat("...")) :
                        String.format(context.getString(R.string.fleet_group_members_count), groupInfo.user_total));
        tvFleetContent.setText(groupInfo.brief);
    }
}
