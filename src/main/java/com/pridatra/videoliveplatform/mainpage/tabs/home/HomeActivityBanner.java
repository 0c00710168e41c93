/*
 * Adds promotional entries to a CoordinatorLayout-based home screen. showActivityBanners first
 * places an image button at the bottom center for the "yizhiqianjin" entry. It then shows at most
 * one sliding banner, preferring the "group" entry and falling back to "invite". Each banner is
 * built only when its entry exists and AppPreferences.checkAndUpdateVersion returns true for that
 * entry's ver. The banner created last is kept in bannerView so that releaseBanner can call
 * cancelDismiss on it, and the button reports exposure and click events to the statistics service.
 */
package com.pridatra.videoliveplatform.mainpage.tabs.home;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.support.design.widget.CoordinatorLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.group.view.activity.CampusSchoolRankActivity;
import com.pridatra.videoliveplatform.util.AppPreferences;
import com.pridatra.videoliveplatform.util.LiveRoomNavigator;
import com.pridatra.videoliveplatform.util.UriRouter;
import com.pridatra.videoliveplatform.model.others.ActicityListInfo;
import com.pridatra.videoliveplatform.view.bannerview.CommonBannerView;

import tv.panda.account.activity.WebLoginActivity;
import tv.panda.imagelib.ImageHelper;
import tv.panda.utils.ClickThrottle;
import tv.panda.utils.DisplayUtils;
import tv.panda.videoliveplatform.AppServices;
import tv.panda.videoliveplatform.model.CampusInfo;

/**
 * 主页活动入口管理器
 */
public class HomeActivityBanner {
    /**
     * Holds the group or invite banner created by the latest showActivityBanners call that built
     * one. It stays null if no banner was ever created, and a later call that creates a banner
     * replaces it.
     */
    private CommonBannerView bannerView;
    /**
     * Supplies the statistics service, and the account service that the group banner uses for
     * login and campus data.
     */
    private AppServices app;

    public HomeActivityBanner(AppServices app) {
        this.app = app;
    }

    public void showActivityBanners(final Activity activity, View contentView, ActicityListInfo acticityListInfo) {
        // A null for any argument skips both entries, so nothing is added and nothing is reported.
        if (activity == null || contentView == null || acticityListInfo == null) {
            return;
        }
        // The two steps are independent: the bottom button appears whenever its entry exists,
        // whether or not a banner is shown.
        addHqBox(activity, contentView, acticityListInfo);
        addGroupOrInviteBanner(activity, contentView, acticityListInfo);
    }

    /**
     * 添加底部居中的活动入口
     *
     * @param activity
     * @param contentView
     * @param acticityListInfo
     */
    private void addHqBox(final Activity activity, View contentView, ActicityListInfo acticityListInfo) {
        // Without the "yizhiqianjin" entry the method returns before creating a view or reporting
        // the exposure event.
        ActicityListInfo.Info hqInfo = null;
        if (acticityListInfo != null) {
            hqInfo = acticityListInfo.getInfo("yizhiqianjin");
        }
        if (hqInfo == null) {
            return;
        }

        ImageView hqImageButton = new ImageView(activity);

        // The button has a fixed size of 100dp by 85dp, converted to pixels for the current screen
        // density.
        CoordinatorLayout.LayoutParams hqLayoutParams = new CoordinatorLayout.LayoutParams(DisplayUtils.dpToPx(activity, 100.0F), DisplayUtils.dpToPx(activity, 85.0F));
        // Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL
        hqLayoutParams.gravity = 81;
        hqImageButton.setLayoutParams(hqLayoutParams);

        // The image source order is tag_icon, then img, then the bundled hq_home_box_bg drawable
        // when both are empty.
        String currentBoxImageUrl = hqInfo.tag_icon;
        if (TextUtils.isEmpty(currentBoxImageUrl)) {
            currentBoxImageUrl = hqInfo.img;
        }

        if (!TextUtils.isEmpty(currentBoxImageUrl)) {
            ImageHelper.loadImage(activity, hqImageButton, R.drawable.hq_home_box_bg, 0, currentBoxImageUrl);
        } else {
            hqImageButton.setImageResource(R.drawable.hq_home_box_bg);
        }

        // A final copy is needed because hqInfo is reassigned above, so the anonymous listener
        // cannot capture it directly.
        final ActicityListInfo.Info finalHqInfo = hqInfo;
        hqImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ClickThrottle gates only the navigation. The click event 10128 below is reported
                // on every tap, whether throttled or not.
                if (ClickThrottle.canClick()) {
                    UriRouter.routeUri(activity, Uri.parse(finalHqInfo.url));
                }
                app.getStatisticService().report(app, "", "10128");

            }
        });

        ((CoordinatorLayout) contentView).addView(hqImageButton);

        //统计事件，广告曝光
        app.getStatisticService().report(app, "", "10127");
    }

    /**
     * 添加广告条，校园活动优先，否则显示邀请活动
     * @param activity
     * @param contentView
     * @param acticityListInfo
     */
    private void addGroupOrInviteBanner(final Activity activity, View contentView, ActicityListInfo acticityListInfo) {
        //group
        boolean isGroupShow = false;//校园是否显示
        ActicityListInfo.Info group = null;
        if(acticityListInfo != null){
            group = acticityListInfo.getInfo("group");
        }
        // The conditions are evaluated left to right, so checkAndUpdateVersion is consulted only
        // when a group entry exists. It must return true for the banner to be built.
        if(group != null && AppPreferences.checkAndUpdateVersion(activity,"group",group.ver) && contentView != null){
            //条件，ver发生更新，有高校数据
            if(contentView instanceof CoordinatorLayout){
                bannerView = new CommonBannerView(activity);
                final ActicityListInfo.Info _group = group;
                bannerView.setData(new CommonBannerView.BannerData() {
                    @Override
                    public String getIconUrl() {
                        return _group.img;
                    }

                    @Override
                    public String getTitle() {
                        return _group.text;
                    }

                    @Override
                    public String getDesc() {
                        return _group.text2;
                    }

                    @Override
                    public String getActionText() {
                        return _group.text3;
                    }

                    @Override
                    public String getActionUrl() {
                        // Returns an empty string, because the group banner's navigation is
                        // performed in isFinishOnAction below rather than through a URL.
                        return "";
                    }

                    @Override
                    public boolean isFinishOnAction() {
                        // If launchLoginIfNeeded returns true, this returns false without
                        // navigating. Otherwise it enters the user's group when CampusInfo.isValid
                        // accepts the campus data, or else opens the school rank screen, both with
                        // "1". It then returns true, even when ClickThrottle blocked the
                        // navigation.
                        if(!WebLoginActivity.launchLoginIfNeeded(app.getAccountService(),activity,false)){
                            if (ClickThrottle.canClick()) {
                                CampusInfo campusInfo = app.getAccountService().getUserInfo().campusInfo;
                                if (CampusInfo.isValid(campusInfo)) {
                                    LiveRoomNavigator.enterGroup((Context) activity, campusInfo.groupId, campusInfo.groupName, "1");
                                } else {
                                    CampusSchoolRankActivity.start(activity, "1");
                                }
                            }
                            return true;
                        }
                        return false;
                    }
                });
                // Passes 30000L as the delay argument; the banner is handed to the layout through
                // showWithDelay rather than added here.
                bannerView.showWithDelay((CoordinatorLayout)contentView,30000L);
                isGroupShow = true;
            }
        }
        //校园活动未显示时，判断邀请活动
        if(!isGroupShow){
            //条件，有活动数据，ver发生改变
            ActicityListInfo.Info userInvite = null;
            // The invite path runs only when the group path showed no banner, so its
            // checkAndUpdateVersion call is skipped whenever the group banner is shown.
            if(acticityListInfo != null){
                userInvite = acticityListInfo.getInfo("invite");
            }
            if(userInvite != null && AppPreferences.checkAndUpdateVersion(activity,"invite",userInvite.ver) && contentView != null){
                if(contentView instanceof CoordinatorLayout){
                    bannerView = new CommonBannerView(activity);
                    final ActicityListInfo.Info finalUserInvite = userInvite;
                    bannerView.setData(new CommonBannerView.BannerData() {
                        @Override
                        public String getIconUrl() {
                            return finalUserInvite.img;
                        }

                        @Override
                        public String getTitle() {
                            return finalUserInvite.text;
                        }

                        @Override
                        public String getDesc() {
                            return finalUserInvite.text2;
                        }

                        @Override
                        public String getActionText() {
                            return finalUserInvite.text3;
                        }

                        @Override
                        public String getActionUrl() {
                            // Unlike the group banner, the invite banner's action is its url, and
                            // isFinishOnAction simply returns true.
                            return finalUserInvite.url;
                        }

                        @Override
                        public boolean isFinishOnAction() {
                            return true;
                        }
                    });
                    bannerView.showWithDelay((CoordinatorLayout)contentView,30000L);
                }
            }
        }
    }

    public void releaseBanner(){
        if(bannerView != null){
            // Does nothing when no banner was created; otherwise it calls cancelDismiss on the
            // latest banner only, so earlier banners replaced in the field are not reached.
            bannerView.cancelDismiss();
        }
    }


}
