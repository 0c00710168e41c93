/*
 * Lists the members of a fleet with an avatar and a nickname in each row, loading avatars through
 * the image service passed in.
 */
package com.pridatra.videoliveplatform.fleet.view.adapter;

import android.support.annotation.LayoutRes;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.fleet.data.model.FleetInfoEntity;

import tv.panda.videoliveplatform.api.ImageService;

public class FleetInfoMemberAdapter extends BaseQuickAdapter<FleetInfoEntity.MembersBean, BaseViewHolder> {

    private ImageService imageService;

    public FleetInfoMemberAdapter(@LayoutRes int layoutResId, ImageService imageService) {
        super(layoutResId);
        this.imageService = imageService;
    }
    @Override
    protected void convert(BaseViewHolder helper, FleetInfoEntity.MembersBean item) {
        bindItem(helper, item);
    }


    protected void bindItem(BaseViewHolder helper, FleetInfoEntity.MembersBean item) {
        ImageView mIvMemberAvatar = (ImageView) helper.getView(R.id.iv_member_avatar);
        TextView mTvMemberName = (TextView) helper.getView(R.id.tv_member_name);
        // icon_fleet_default_avatar is passed as the placeholder for the avatar url in
        // item.avatar.
        imageService.loadImage(mIvMemberAvatar, R.drawable.icon_fleet_default_avatar, item.avatar, true);
        // A null or empty nickname becomes an empty string, which also clears a name left over in
        // a recycled row.
        mTvMemberName.setText(TextUtils.isEmpty(item.nickName) ? "" : item.nickName);
    }
}
