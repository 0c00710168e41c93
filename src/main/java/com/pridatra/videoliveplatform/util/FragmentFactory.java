/*
 * Turns a type string into a newly created page fragment. createFragmentForType handles standalone
 * typed tabs, and createFragmentForCategory handles home-page categories by their ctype. Both walk
 * an if/else chain, build the first matching fragment through its newInstance factory and return
 * it. An empty or unknown type leaves the result null, so every caller has to cope with null. No
 * state is kept between calls.
 */
package com.pridatra.videoliveplatform.util;

import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.pridatra.videoliveplatform.discovery.view.fragment.MatchAppointmentFragment;
import com.pridatra.videoliveplatform.discovery.view.fragment.SubMatchFragment;
import tv.panda.hudong.library.view.WebViewFragment;
import com.pridatra.videoliveplatform.mainpage.base.data.model.Category;
import com.pridatra.videoliveplatform.mainpage.base.view.BaseLiveListFragment;
import com.pridatra.videoliveplatform.mainpage.base.view.BaseNoCoordinatorLayoutLiveListFragment;
import com.pridatra.videoliveplatform.mainpage.tabs.follow.view.fragment.FollowLiveFragment;
import com.pridatra.videoliveplatform.mainpage.tabs.fun.view.JuniorFragment;
import com.pridatra.videoliveplatform.mainpage.tabs.fun.view.NearbyFragment;
import com.pridatra.videoliveplatform.mainpage.tabs.game.view.GameCateFragment;
import com.pridatra.videoliveplatform.mainpage.tabs.game.view.MoreGameCateFragment;
import com.pridatra.videoliveplatform.mainpage.tabs.home.view.DiscoveryFragment;
import com.pridatra.videoliveplatform.mainpage.tabs.home.view.HomeAllVideoFragment;
import com.pridatra.videoliveplatform.mainpage.tabs.home.view.RecLiveListFragment;
import com.pridatra.videoliveplatform.mainpage.tabs.home.view.VideoFragment;
import com.pridatra.videoliveplatform.mainpage.tabs.pgc.view.PgcLiveFragment;
import com.pridatra.videoliveplatform.model.match.MatchCate;
import com.pridatra.videoliveplatform.voice.view.VoiceChatListFragment;

import java.util.List;

import tv.panda.hudong.xingxiu.list.view.fragment.XXListFragment;
import tv.panda.xingyan.list.fragment.XYListFragment;

public class FragmentFactory {

    /**
     * Only three type names are known here. url is read only for H5, and enName and matchTypeList
     * only for schedule_list, so arguments the chosen type does not read may be null.
     */
    public static Fragment createFragmentForType(String typeName, String enName, String url, List<MatchCate> matchTypeList) {

        Fragment fragment = null;

        // A null or empty typeName skips every branch and returns null.
        if (!TextUtils.isEmpty(typeName)) {
            // H5 matches in any letter case, for example "h5", while the two names below must
            // match exactly.
            if ("H5".equalsIgnoreCase(typeName)) {
                fragment = WebViewFragment.newInstance(url);
            } else if ("match_booking".equals(typeName)) {
                fragment = MatchAppointmentFragment.newInstance();
            } else if ("schedule_list".equals(typeName)) {
                fragment = SubMatchFragment.newInstance(enName, "", matchTypeList);
            }
        }
        return fragment;

    }


    /**
     * Chooses the fragment class from category.ctype and, for most classes, passes the whole
     * category into it so the fragment can read its own settings.
     */
    public static Fragment createFragmentForCategory(Category category) {
        Fragment fragment = null;
        // category itself is dereferenced without a check, so a null category throws
        // NullPointerException; a null or empty ctype returns null instead.
        String ctype = category.ctype;
        if (!TextUtils.isEmpty(ctype)) {
            // Most ctype values are compared ignoring case, so "Follow" and "FOLLOW" both give
            // FollowLiveFragment.
            if ("follow".equalsIgnoreCase(ctype)) {
                fragment = FollowLiveFragment.newInstance(category);
            } else if ("recommendcate".equalsIgnoreCase(ctype)) {
                fragment = RecLiveListFragment.newInstance(category);
            } else if ("allvideo".equalsIgnoreCase(ctype)) {
                fragment = HomeAllVideoFragment.newInstance(category);
            } else if ("gamecate".equalsIgnoreCase(ctype)) {
                fragment = GameCateFragment.newInstance(category);
            } else if ("highenergycate".equalsIgnoreCase(ctype)) {
                fragment = VideoFragment.newInstance(category);
            } else if ("discovercate".equalsIgnoreCase(ctype)) {
                fragment = DiscoveryFragment.newInstance(category);
            } else if ("xingyan".equalsIgnoreCase(ctype)) {
                // The two list fragments here are built without the category, so none of its
                // fields reach them.
                fragment = XYListFragment.newInstance();
            } else if ("xingxiu".equalsIgnoreCase(ctype)) {
                fragment = XXListFragment.newInstance();
            } else if ("nearbycate".equalsIgnoreCase(ctype)) {
                fragment = NearbyFragment.newInstance(category);
            } else if ("juniorcate".equalsIgnoreCase(ctype)) {
                fragment = JuniorFragment.newInstance(category);
            } else if ("livecate".equalsIgnoreCase(ctype)) {
                // livecate is the only type that also reads category.tab. Exactly "index4" selects
                // the list variant without a coordinator layout, and any other tab, null included,
                // selects the standard list. Both receive true as their second argument.
                String tab = category.tab;
                if ("index4".equals(tab)) {
                    fragment = BaseNoCoordinatorLayoutLiveListFragment.newInstance(category, true);
                } else {
                    fragment = BaseLiveListFragment.newInstance(category, true);
                }
            } else if ("topcate".equalsIgnoreCase(ctype)) {
                fragment = MoreGameCateFragment.newInstance(category);
            } else if ("pgccate".equals(ctype)) {
                fragment = PgcLiveFragment.newInstance(category);
            } else if ("voice_chat".equals(ctype)) {
                fragment = VoiceChatListFragment.newInstance(category);
            } else if ("H5".equalsIgnoreCase(ctype)) {
                // The H5 category opens its own url in a web view fragment.
                fragment = WebViewFragment.newInstance(category.url);
            }
        }
        return fragment;
    }
}
