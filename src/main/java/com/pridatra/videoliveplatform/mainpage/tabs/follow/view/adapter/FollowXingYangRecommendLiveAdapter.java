package com.pridatra.videoliveplatform.mainpage.tabs.follow.view.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.mainpage.tabs.follow.data.model.OnlineFollowXingYanRecommendListItem;

import tv.panda.videoliveplatform.AppServices;
import tv.panda.videoliveplatform.api.ImageService;

public class FollowXingYangRecommendLiveAdapter extends BaseQuickAdapter {

    private ImageService imageService;

    public FollowXingYangRecommendLiveAdapter(AppServices appServices) {
        super(R.layout.layout_home_follow_xingyan_recommend_item, null);
        this.imageService = appServices.getImageService();
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindItem(helper, (OnlineFollowXingYanRecommendListItem) item);
    }

    protected void bindItem(BaseViewHolder helper, OnlineFollowXingYanRecommendListItem item) {
        if (item == null) {
            return;
        }
        if (!TextUtils.isEmpty(item.userinfo.avatar)) {
            imageService.loadImage((ImageView) helper.getView(R.id.avatar), R.drawable.ic_avatar_xingyan_default,
                item.userinfo.avatar, true);
        } else {
            helper.setImageResource(R.id.avatar, R.drawable.ic_avatar_xingyan_default);
        }
        helper.setText(R.id.nickname, item.userinfo.nickName);
        helper.setText(R.id.title, item.title);
        if (!TextUtils.isEmpty(item.status) && item.status.equals("2")) {
            helper.setVisible(R.id.live_icon, true);
        } else {
            helper.setVisible(R.id.live_icon, false);
        }
    }
}
