package com.pridatra.videoliveplatform.mainpage.tabs.follow.view.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.mainpage.tabs.follow.data.model.OnlineFollowListItem;

import tv.panda.utils.NumberFormatUtils;
import tv.panda.videoliveplatform.AppServices;
import tv.panda.videoliveplatform.api.ImageService;

/**
 * 关注中的主播在线列表适配器
 */
public class FollowLiveAdapter extends BaseQuickAdapter {

    private ImageService imageService;
    private int imageRadius;

    public FollowLiveAdapter(AppServices appServices) {
        super(R.layout.layout_home_follow_item2, null);
        this.imageService = appServices.getImageService();
        imageRadius = (int) appServices.getApplication().getResources().getDimension(R.dimen.radius_8);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindItem(helper, (OnlineFollowListItem) item);
    }

    protected void bindItem(BaseViewHolder helper, OnlineFollowListItem item) {
        if (item != null) {
            helper.setText(R.id.tv_title, item.name)
                    .setText(R.id.tv_name, String.format(mContext.getResources().getString(R.string.name_anchor), getNickName(item)));
            String cate_name = "";
            if (item.classification != null) {
                cate_name = item.classification.cname;
            }
            if (cate_name == null) {
                cate_name = "";
            }
            helper.setText(R.id.tv_cate, String.format(mContext.getResources().getString(R.string.cate), cate_name));

            if (item.pictures != null && !TextUtils.isEmpty(item.pictures.img)) {
                imageService
                        .loadRoundedImage((ImageView) helper.getView(R.id.iv_pic), R.drawable.ic_placeholder_live_round, item.pictures.img, imageRadius);
            } else {
                helper.setImageResource(R.id.iv_pic, R.drawable.ic_placeholder_live_round);
            }
            if (!TextUtils.isEmpty(item.status) && item.status.equals("2")) {
                helper.setVisible(R.id.ll_live_item_is_live_layout, true);
                helper.setGone(R.id.tv_fans_count, true);
                helper.setText(R.id.tv_fans_count,
                        String.format(mContext.getResources().getString(R.string.popularity),
                                NumberFormatUtils.formatCountWithWan(item.person_num)));
            } else {
                helper.setVisible(R.id.ll_live_item_is_live_layout, false);
                helper.setGone(R.id.tv_fans_count, false);
            }
        }
    }

    private String getNickName(OnlineFollowListItem liveItemInfo) {
        String nickname = "";
        if (liveItemInfo.userinfo != null) {
            nickname = liveItemInfo.userinfo.nickName;
        }
        return nickname;
    }
}
