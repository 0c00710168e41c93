/*
 * Shows a guard badge in an ImageView from a guard level string. loadGuardLevel hides the view
 * first, and for a non-empty level shows it, sizes it with setGuardIconSize, and then loads the
 * remote icon URL from AccountIconUtil. When that URL is empty or showSmall is set, it uses a
 * bundled drawable instead, for "guarduser1" or "guarduser2" only.
 */
package tv.panda.hudong.library.biz.card;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import tv.panda.account.avatar.AccountIconUtil;
import tv.panda.hudong.library.R;
import tv.panda.hudong.library.logger.HDLogger;
import tv.panda.imagelib.ImageHelper;

public class GuardLevelController {
    private static final String TAG = "GuardLevelController";

    public static void loadGuardLevel(Context ctx, ImageView view, String guardLevel, boolean showSmall) {
        if (view != null) {
            // Hiding first means a null or empty level leaves the badge hidden.
            view.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(guardLevel)) {
                String guardIconUrl = AccountIconUtil.getIconUrl(guardLevel);
                HDLogger.t(TAG).d("guardIconUrl:" + guardIconUrl);
                view.setVisibility(View.VISIBLE);
                setGuardIconSize(ctx,view,guardLevel);
                if (TextUtils.isEmpty(guardIconUrl) || showSmall) {
                    // Any level other than the two cases sets no image here, so the view stays
                    // visible with whatever image it already had.
                    switch (guardLevel) {
                        case "guarduser1":
                            view.setImageResource(R.drawable.xy_guard_head_month);
                            break;
                        case "guarduser2":
                            view.setImageResource(R.drawable.xy_guard_head_year);
                            break;
                    }
                } else {
                    ImageHelper.loadPlainImage(view, 0, 0, guardIconUrl);
                }
            }
        }
    }
    /**
     * "guarduser1" and "guard_badge_1" get the month size, while "guarduser2" and "guard_badge_2"
     * get the year size. Other levels keep the current size, and nothing happens if the context or
     * view is null, the level is empty, or the view has no LayoutParams.
     */
    public static void setGuardIconSize(Context context, ImageView imageView, String guardLevel) {
        if (context != null && imageView != null && !TextUtils.isEmpty(guardLevel)) {
            ViewGroup.LayoutParams lp = imageView.getLayoutParams();
            if(lp != null){
                switch (guardLevel){
                    case "guarduser1":
                    case "guard_badge_1":
                        lp.width = context.getResources().getDimensionPixelSize(R.dimen.xy_guard_anchor_month_width);
                        lp.height = context.getResources().getDimensionPixelSize(R.dimen.xy_guard_anchor_month_height);
                        break;
                    case "guarduser2":
                    case "guard_badge_2":
                        lp.width = context.getResources().getDimensionPixelSize(R.dimen.xy_guard_anchor_year_width);
                        lp.height = context.getResources().getDimensionPixelSize(R.dimen.xy_guard_anchor_year_height);
                        break;
                }
                // The params are set back even when unchanged, so the view is laid out again.
                imageView.setLayoutParams(lp);
            }
        }
    }
}
