/*
 * Shows one fleet application: the applicant's name, message, avatar and level badge, plus either
 * a status label or an accept control chosen by the application's status. The constructors store
 * the context and inflate the layout once. bindApply then fills the cached views from a
 * UserApplyFleetBean and loads the avatar through the application's image service.
 */
package com.pridatra.videoliveplatform.fleet.view.layout;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.config.ConfigManager;
import com.pridatra.videoliveplatform.fleet.data.model.FleetApplyItemList;

import tv.panda.utils.DisplayUtils;
import tv.panda.videoliveplatform.AppServices;

public class LayoutItemApplyFleet extends RelativeLayout {
    private Context context;
    private TextView msgView;
    private TextView statusView;
    private TextView nameView;
    private TextView acceptView;
    private ImageView avatarView;

    public LayoutItemApplyFleet(Context context) {
        this(context, null);
    }

    public LayoutItemApplyFleet(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * context must be stored before initViews, because initViews inflates the layout with it.
     */
    public LayoutItemApplyFleet(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }


    private void initViews() {
        // The application context is cast to AppServices, so the app's Application class must
        // implement it or this throws ClassCastException.
        appContext = (AppServices) getContext().getApplicationContext();

        inflate(context, R.layout.layout_fleet_apply, this);
        avatarView = (ImageView) findViewById(R.id.iv_member_avatar);
        nameView = (TextView) findViewById(R.id.tv_member_name);
        msgView = (TextView) findViewById(R.id.tv_member_msg);
        statusView = (TextView) findViewById(R.id.tv_show_status);
        acceptView = (TextView) findViewById(R.id.tv_accept);
    }


    private AppServices appContext;


    /**
     * The status string picks which of the two views is shown. A value other than 1, 2 or 3
     * matches no case and leaves both views as the previous bind left them.
     */
    public void bindApply(Fragment frg, FleetApplyItemList.UserApplyFleetBean entity) {

//        1 已经接受了 2 等待接受中 3 过期了
        switch (entity.status) {
            case "1":
                statusView.setVisibility(VISIBLE);
                acceptView.setVisibility(GONE);
                statusView.setText(context.getString(R.string.fleet_apply_accepted));
                break;
            // A pending application hides the status label and shows only the accept view.
            case "2":
                statusView.setVisibility(GONE);
                acceptView.setVisibility(VISIBLE);
                break;
            case "3":
                statusView.setVisibility(VISIBLE);
                acceptView.setVisibility(GONE);
                statusView.setText(context.getString(R.string.fleet_apply_post_due));
                break;
        }
        nameView.setText(entity.userinfo.nickName);
        msgView.setText(entity.msg);

        // Without a fragment the avatar is not loaded, so the image view keeps whatever it showed
        // before.
        if (frg != null)
            appContext.getImageService().loadImage(frg, avatarView, R.drawable.icon_fleet_default_avatar, entity.userinfo.avatar, true);


        // The badge index is the level minus one, so level "5" loads badge 4. A non-numeric level
        // makes Integer.valueOf throw, and the catch turns that into no badge.
        String rlevel = entity.userinfo.level;
        if (!TextUtils.isEmpty(rlevel)) {
            try {
                Integer level = Integer.valueOf(rlevel);
                Bitmap bmp = ConfigManager.getAccountBadge(level - 1);
                BitmapDrawable nickNameDrawable = new BitmapDrawable(bmp);
                // The bounds run from 1.5dp to 14.5dp vertically and 39dp across, so the badge is
                // drawn 39 by 13 dp to the right of the name. The padding of 10 is in pixels, not
                // dp.
                nickNameDrawable.setBounds(0, DisplayUtils.dpToPx(context, 1.5f), DisplayUtils.dpToPx(context, 39f), DisplayUtils.dpToPx(context, 14.5f));
                nameView.setCompoundDrawablePadding(10);
                nameView.setCompoundDrawables(null, null, nickNameDrawable, null);
            } catch (Exception e) {
                nameView.setCompoundDrawables(null, null, null, null);
            }
        } else {
            // Clearing the drawables in both fallback paths keeps a badge from an earlier bind off
            // a row whose level is now empty or invalid.
            nameView.setCompoundDrawables(null, null, null, null);
        }
    }
}
