/*
 * Turns banner models into clickable BannerAdEntity items. Each entity shows the banner's bigimg
 * and title and returns its zero-based list index as extra. On click, it opens the target through
 * CardNavigator and then sends one statistics report. The report is built from the banner's trace,
 * its mapped style, the channel name and its 1-based position.
 */
package com.pridatra.videoliveplatform.model.list;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.pridatra.videoliveplatform.util.CardNavigator;
import com.pridatra.videoliveplatform.util.TypeStyleMapper;
import com.pridatra.videoliveplatform.model.RbiCode;
import com.pridatra.videoliveplatform.view.bannerview.BannerAdEntity;

import java.util.ArrayList;
import java.util.List;

import tv.panda.videoliveplatform.AppServices;

public class BannerModelHelper {
    public static List<BannerAdEntity> convert(final Activity activity, List<BannerModel> banners, final AppServices mPandaApp
            , final String mEname) {
        List<BannerAdEntity> ads = null;
        // Null or empty input returns null, not an empty list, so callers must check for null.
        if (banners == null || banners.isEmpty()) {
            return null;
        }

        ads = new ArrayList<>();
        for (int i = 0; i < banners.size(); i++) {
            // Copied into a final local so each anonymous entity captures its own index.
            final int pos = i;
            final BannerModel bannerModel = banners.get(i);
            // Null entries are skipped, but pos still counts them, so indexes match positions in
            // the source list, not in the returned one.
            if (bannerModel != null) {
                ads.add(new BannerAdEntity() {
                    @Override
                    protected String getUrl() {
                        return bannerModel.bigimg;
                    }

                    @Override
                    protected void responseClick() {
                        CardNavigator.openByType(activity, bannerModel.type, bannerModel.roomid, bannerModel.style_type, bannerModel.display_type, bannerModel.url, bannerModel.title);
                        final String type = bannerModel.type;
                        // Type "0" reports the URL-encoded roomid and any other type reports the
                        // encoded url; for example, type "0" with roomid "123" gives "&url=123".
                        String url = "&url=" + ("0".equals(type) ? Uri.encode(bannerModel.roomid) : Uri.encode(bannerModel.url));
                        if (TextUtils.isEmpty(bannerModel.click_id)) {
                            // Example: trace "t", style "s", mEname "game" and pos 2 give
                            // "t-s-game-0-3"; a non-empty click_id instead appends "&click_id="
                            // plus its value.
                            mPandaApp.getStatisticService().report(mPandaApp, bannerModel.click_trace + "-" + TypeStyleMapper.toStyle(type) + "-" + mEname + "-0-" + (pos + 1),
                                    RbiCode.ACTION + url);
                        } else {
                            mPandaApp.getStatisticService().report(mPandaApp, bannerModel.click_trace + "-" + TypeStyleMapper.toStyle(type) + "-" + mEname + "-0-" + (pos + 1) + "&click_id=" + bannerModel.click_id,
                                    RbiCode.ACTION + url);
                        }
                    }

                    @Override
                    protected int getExtra() {
                        return pos;
                    }

                    @Override
                    protected String getTitle() {
                        return bannerModel.title;
                    }
                });
            }
        }
        return ads;
    }
}
