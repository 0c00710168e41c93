/*
 * Home banner and navigation header that keeps all of its parent's banner behaviour and supplies a
 * HomeUserCustomNavigationView instead.
 */
package com.pridatra.videoliveplatform.view;

import android.content.Context;
import android.support.v4.app.FragmentActivity;

import com.pridatra.videoliveplatform.view.navigationview.HomeNavigationView;
import com.pridatra.videoliveplatform.view.navigationview.HomeUserCustomNavigationView;

import tv.panda.videoliveplatform.AppServices;

public class HomeUserCustomBannerNavigationView extends HomeBannerNavigationView {

    public HomeUserCustomBannerNavigationView(FragmentActivity activity, Context context, AppServices app) {
        super(activity, context, app);
    }

    @Override
    protected HomeNavigationView createNaviView(Context context) {
        return new HomeUserCustomNavigationView(context);
    }
}
