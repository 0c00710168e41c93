/*
 * Sizes a guard badge ImageView from its badge type string. Each of the two type levels has two
 * accepted spellings, one pair for month-size dimensions and one for year-size. Any other
 * non-empty type leaves the size unchanged but still reapplies the layout params. Null inputs, an
 * empty type or a view with no layout params do nothing.
 */
package tv.panda.hudong.library.controller;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;

import tv.panda.hudong.library.R;

public class GuardAnchorController {
    public GuardAnchorController() {
    }

    public static void setGuardIconSizeByType(Context context, ImageView barge, String badgeType) {
        if (context != null && barge != null && !TextUtils.isEmpty(badgeType)) {
            ViewGroup.LayoutParams lp = barge.getLayoutParams();
            if (lp != null) {
                // The switch on a String uses equals, so the match is case-sensitive and exact.
                switch(badgeType) {
                    case "guarduser1":
                    case "guard_badge_1":
                        lp.width = context.getResources().getDimensionPixelSize(R.dimen.xy_guard_anchor_month_width);
                        lp.height = context.getResources().getDimensionPixelSize(R.dimen.xy_guard_anchor_month_height);
                        break;
                    case "guarduser2":
                    case "guard_badge_2":
                        lp.width = context.getResources().getDimensionPixelSize(R.dimen.xy_guard_anchor_year_width);
                        lp.height = context.getResources().getDimensionPixelSize(R.dimen.xy_guard_anchor_year_height);
                }

                // Setting the params again is needed for the view to lay itself out with the new
                // width and height.
                barge.setLayoutParams(lp);
            }
        }

    }
}
