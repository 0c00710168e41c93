/*
 * Shows a vertical list of users, each row with an avatar and a nickname, for the rid passed in
 * the fragment arguments under arg_torid. CommonListFragment provides the list handling, and this
 * class supplies the layout, layout manager and row adapter. It also builds a
 * CommonFollowPresenter with that rid. An empty result replaces the list with the personal-center
 * empty message.
 */
package com.pridatra.videoliveplatform.mainpage.user.view.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.mainpage.base.view.CommonListFragment;
import com.pridatra.videoliveplatform.mainpage.user.data.model.PersonalCenterEntity;
import com.pridatra.videoliveplatform.mainpage.user.presenter.CommonFollowPresenter;

import tv.panda.core.mvp.presenter.MvpPresenter;

public class CommonFollowFragment extends CommonListFragment {

    private String toRid="";

    @Override
    public MvpPresenter createPresenter() {
        return newPresenter();
    }

    /**
     * Stores rid in the arguments Bundle, which Android keeps when it recreates the fragment,
     * rather than passing it through a constructor.
     */
    public static Fragment newInstance(String rid){
        CommonFollowFragment followFragment =new CommonFollowFragment();
        Bundle bundle=new Bundle();
        bundle.putString("arg_torid",rid);
        followFragment.setArguments(bundle);
        return followFragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_common_follow;
    }

    @Override
    protected void initViews(View rootView) {
        super.initViews(rootView);
        Bundle bundle=getArguments();
        if (bundle!=null){
            // getString yields null when the key is absent, so toRid can become null here.
            toRid=bundle.getString("arg_torid");
        }
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        return new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
    }

    @Override
    protected BaseQuickAdapter createAdapter() {
        return new BaseQuickAdapter<PersonalCenterEntity.Userinfo, BaseViewHolder>(R.layout.layout_item_common_follow) {
            @Override
            protected void convert(BaseViewHolder helper, PersonalCenterEntity.Userinfo item) {
                convertUser(helper, item);
            }

            protected void convertUser(BaseViewHolder helper, PersonalCenterEntity.Userinfo item) {
                ImageView mIvAvatar = helper.getView(R.id.iv_avatar);
                TextView  mTvNickname=helper.getView(R.id.tv_nickname);
                // Loads with the fragment as the image-loading scope, unlike CommonFollowAdapter,
                // which passes an Activity.
                appContext.getImageService().loadImage(CommonFollowFragment.this, mIvAvatar, R.drawable.icon_fleet_default_avatar, item.avatar, true);
                mTvNickname.setText(item.nickName);
            }
        };
    }

    public CommonFollowPresenter newPresenter() {
        // Uses toRid as it stands when the base class calls createPresenter; only initViews fills
        // it from the arguments.
        return new CommonFollowPresenter(appContext,toRid);
    }

    @Override
    public void resetList() {
        super.resetList();
        statusView.showEmpty(getResources().getString(R.string.personalcenter_data_empty));
    }

}
