package tv.panda.live.util;

import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * Narrows a TabLayout's indicator by giving each tab view margins or a fixed width.
 */
public final class TabLayoutUtil {

    private TabLayoutUtil() {
    }

    /**
     * Each tab gets the given left and right margins, in dp.
     */
    public static void setIndicator(final TabLayout tabLayout, final float leftDp, final float rightDp) {
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                ViewGroup strip = (ViewGroup) tabLayout.getChildAt(0);
                if (strip == null) {
                    return;
                }
                int left = DensityUtils.dp2px(tabLayout.getContext(), leftDp);
                int right = DensityUtils.dp2px(tabLayout.getContext(), rightDp);
                for (int i = 0; i < strip.getChildCount(); i++) {
                    View tab = strip.getChildAt(i);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,
                            LinearLayout.LayoutParams.MATCH_PARENT, 1);
                    params.leftMargin = left;
                    params.rightMargin = right;
                    tab.setLayoutParams(params);
                    tab.invalidate();
                }
            }
        });
    }

    /**
     * Each tab gets the given width, in dp, the rest of the strip split as margins.
     */
    public static void setIndicatorWidth(final TabLayout tabLayout, final float widthDp) {
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                ViewGroup strip = (ViewGroup) tabLayout.getChildAt(0);
                if (strip == null || strip.getChildCount() == 0) {
                    return;
                }
                int width = DensityUtils.dp2px(tabLayout.getContext(), widthDp);
                int margin = Math.max(0, (tabLayout.getWidth() / strip.getChildCount() - width) / 2);
                for (int i = 0; i < strip.getChildCount(); i++) {
                    View tab = strip.getChildAt(i);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width,
                            LinearLayout.LayoutParams.MATCH_PARENT);
                    params.leftMargin = margin;
                    params.rightMargin = margin;
                    tab.setLayoutParams(params);
                    tab.invalidate();
                }
            }
        });
    }
}
