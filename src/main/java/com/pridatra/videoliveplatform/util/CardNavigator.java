/*
 * Turns a clicked home-page card, banner or slider entry into navigation, chosen by a string type
 * code. "0" opens a live room, "1" an in-app web page and "3" the browser; other codes route the
 * URL through UriRouter. Card paths first append referer and category parameters with
 * UrlBuilder.withReferer, which only changes URLs containing "openroom". Web and browser pages
 * open only when ClickThrottle.isClickAllowed returns true.
 */
package com.pridatra.videoliveplatform.util;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.pridatra.videoliveplatform.mainpage.base.data.model.MainPageItem;
import com.pridatra.videoliveplatform.mainpage.base.stat.CardClickTraceStat;
import com.pridatra.videoliveplatform.model.list.SliderNaviItemInfo;

import tv.panda.utils.ClickThrottle;

public class CardNavigator {
    public static void openSliderItem(Activity activity, SliderNaviItemInfo item) {
        if (activity == null || item == null) {
            return;
        }
        // Slider items get no URL check here; openByType checks the URL only for type "4".
        openByType(activity, item.type, item.roomid, item.style_type, item.display_type, item.url, item.title);
    }

    public static void openCardItem(Activity activity, MainPageItem.BannerItem item, CardClickTraceStat cardClickTraceStat) {
        if (activity == null) return;
        if (item == null) return;
        // Cards without a URL are ignored for every type.
        if (TextUtils.isEmpty(item.url)) return;
        if ("1".equals(item.type)) {
            openWebPage(activity, item.url, item.name);
        } else if ("3".equals(item.type)) {
            openBrowserPage(activity, item.url, item.name);
        } else {
            // cardClickTraceStat is dereferenced only on this path, so it must be non-null when
            // the type is neither "1" nor "3". The category is passed as empty.
            String urlWithReferer = UrlBuilder.withReferer(item.url, cardClickTraceStat.getCompoundStatString(), "");
            UriRouter.routeUri(activity, Uri.parse(urlWithReferer));
        }
    }


    public static void openCard(Activity activity, MainPageItem item, CardClickTraceStat cardClickTraceStat) {
        if (activity == null) return;
        if (item == null) return;
        if (TextUtils.isEmpty(item.url)) return;
        if ("1".equals(item.type)) {
            openWebPage(activity, item.url, item.name);
        } else if ("3".equals(item.type)) {
            openBrowserPage(activity, item.url, item.name);
        } else {
            // Unlike openCardItem, this takes the category from item.classification, which must be
            // non-null on this path.
            String urlWithReferer = UrlBuilder.withReferer(item.url, cardClickTraceStat.getCompoundStatString(), item.classification.ename);
            UriRouter.routeUri(activity, Uri.parse(urlWithReferer));
        }
    }

    /**
     * Only the codes "0", "1", "3" and "4" do anything; any other value, including null, is a
     * no-op.
     */
    public static void openByType(Activity activity, String type, String roomid, String style_type, String display_type, String url, String title) {
        if (activity == null) return;
        if ("0".equals(type)) {
            openRoom(activity, roomid, style_type, display_type);
        } else if ("1".equals(type)) {
            openWebPage(activity, url, title);
        } else if ("3".equals(type)) {
            openBrowserPage(activity, url, title);
        } else if ("4".equals(type)) {
            if (TextUtils.isEmpty(url)) {
                return;
            }
            UriRouter.routeUri(activity, Uri.parse(url));
        }
    }


    private static void openRoom(Context context, String roomid, String style_type, String display_type) {
        // Passes the fixed values null and 0 for the last two arguments.
        LiveRoomNavigator.startLiveRoom(context, roomid, style_type, display_type, null, 0);
    }

    private static void openWebPage(Activity activity, String url, String title) {
        if (ClickThrottle.isClickAllowed()) {
            LiveRoomNavigator.openWebDetailWithSwipe(activity, url, title, true);
        }
    }

    private static void openBrowserPage(Activity activity, String url, String title) {
        if (ClickThrottle.isClickAllowed()) {
            LiveRoomNavigator.openUrl(activity, url, 0);
        }
    }

}
