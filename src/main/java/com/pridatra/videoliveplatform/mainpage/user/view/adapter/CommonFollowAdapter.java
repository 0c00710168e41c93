/*
 * Binds user entries to list rows by loading each avatar through the app's image service, using
 * the Activity given at construction. It also registers the avatar as a clickable child view, so
 * the list's child-click listener receives those taps.
 */
package com.pridatra.videoliveplatform.mainpage.user.view.adapter;

import android.app.Activity;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.mainpage.user.data.model.PersonalCenterEntity;

import tv.panda.videoliveplatform.AppServices;

public class CommonFollowAdapter extends BaseQuickAdapter<PersonalCenterEntity.Userinfo, BaseViewHolder> {
    private AppServices app;
    private Activity activity;

    public CommonFollowAdapter(int layoutResId, AppServices service, Activity activity) {
        super(layoutResId, null);
        app = service;
        this.activity = activity;
    }

    @Override
    protected void convert(BaseViewHolder helper, PersonalCenterEntity.Userinfo item) {
        convertUser(helper, item);
    }

    protected void convertUser(BaseViewHolder helper, PersonalCenterEntity.Userinfo item) {
        ImageView ivAvatar = helper.getView(R.id.iv_avatar);
        app.getImageService().loadImage(activity, ivAvatar, R.drawable.icon_fleet_default_avatar, item.avatar, true);
        // Taps on the avatar go to the adapter's item-child-click listener, not to the row click
        // listener.
        helper.addOnClickListener(R.id.iv_avatar);
    }
}
