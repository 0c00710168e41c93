/*
 * Gives every tab view of a TabLayout an equal share of the strip, with left and right margins
 * given in dp. It reads the layout's private "mTabStrip" field by reflection to reach the
 * LinearLayout that holds the tab views, then replaces each child's padding and layout params.
 */
package tv.panda.hudong.library.utils;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.LinearLayout;

import java.lang.reflect.Field;

public class TabUtil {
    public static void setIndicator (Context context, TabLayout tabs, float leftDip , float rightDip){
        Class<?> tabLayout = tabs.getClass();
        Field tabStrip = null;
        try {
            // getDeclaredField searches only the runtime class of tabs, not its superclasses, so
            // the field must be declared on that exact class.
            tabStrip = tabLayout.getDeclaredField("mTabStrip");
            tabStrip.setAccessible(true);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }

        LinearLayout llTab = null;
        try {
            llTab = (LinearLayout) tabStrip.get(tabs);
            // Both margins are converted from dp to pixels once before the loop; for example 10dp
            // at density 2.0 becomes 20px.
            int left = Utils.d2p(context, leftDip);
            int right = Utils.d2p(context, rightDip);

            for (int i = 0; i < llTab.getChildCount(); i++) {
                View child = llTab.getChildAt(i);
                child.setPadding(0, 0, 0, 0);
                // Width 0 with weight 1 splits the strip's width equally among all tabs. Padding
                // is zeroed first, so only the margins set each tab's inset.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
                params.leftMargin = left;
                params.rightMargin = right;
                child.setLayoutParams(params);
                child.invalidate();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
