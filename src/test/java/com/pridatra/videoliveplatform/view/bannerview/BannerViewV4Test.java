package com.pridatra.videoliveplatform.view.bannerview;

import android.app.Activity;
import android.os.Looper;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The auto-flipping banner shows its ads in turn. */
@RunWith(RobolectricTestRunner.class)
public class BannerViewV4Test {

    private static class Ad extends BannerAdEntity {
        @Override
        protected String getUrl() {
            return "";
        }

        @Override
        protected void responseClick() {
        }

        @Override
        protected int getExtra() {
            return 0;
        }
    }

    /** Past its last page the banner flips on to the next ad, not back to the first. */
    @Test
    public void theAdsShowInTurnPastTheLastPage() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().visible().get();
        BannerViewV4 banner = new BannerViewV4(activity);
        ((FrameLayout) activity.findViewById(android.R.id.content)).addView(banner);
        List<BannerAdEntity> ads = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            ads.add(new Ad());
        }
        banner.setAdList(ads);
        int shown = banner.getCurrentRelativeItem();
        // 110 flips of 3 s take the banner past its last page.
        for (int flip = 0; flip < 110; flip++) {
            int page = banner.getCurrentItem();
            for (int tick = 0; tick < 20 && banner.getCurrentItem() == page; tick++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            }
            assertEquals("flip " + flip, (shown + 1) % 3, banner.getCurrentRelativeItem());
            shown = banner.getCurrentRelativeItem();
        }
    }
}
