/*
 * Shows a hero open or renewal notice for a HeroNotifyBean. tryShow declines null beans, other
 * bean types and any type value other than 1 or 2. It returns false before changing anything on
 * screen. Type 1 shows "开通了" and type 2 shows "续费了" in the status line. Level 5 or above picks the
 * hero_5_6 background and its own color set, and lower levels get the normal background. The icon
 * from HeroIconCache, the name and the welcome text are then filled in, and the method returns
 * true.
 */
package tv.panda.live.panda.stream.views.enterRoom.hero;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import tv.panda.live.panda.R;
import tv.panda.live.panda.hero.HeroIconCache;
import tv.panda.live.panda.stream.views.enterRoom.EnterNotifyView;
import tv.panda.live.panda.stream.views.enterRoom.notifybean.BaseNotifyBean;

/**
 * 勇士通知View
 */

public class HeroNotifyView extends LinearLayout implements EnterNotifyView {

    private ImageView iconView;
    private TextView nameView;

    private TextView statusView;

    private TextView welcomeView;

    public HeroNotifyView(Context context) {
        super(context);
        initViews();
    }

    public HeroNotifyView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public HeroNotifyView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.pl_libpanda_layout_notify_hero, this);
        iconView = (ImageView) findViewById(R.id.iv_hero_icon);
        nameView = (TextView) findViewById(R.id.tv_hero_name);

        statusView = (TextView) findViewById(R.id.tv_hero_open_or_renewal);

        welcomeView = (TextView) findViewById(R.id.tv_hero_welcome_text);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public boolean tryShow(BaseNotifyBean notifyBean) {
        if (notifyBean == null
                || !(notifyBean instanceof HeroNotifyBean)) {
            return false;
        }

        HeroNotifyBean bean = (HeroNotifyBean) notifyBean;
        // Only types 1 and 2 continue. For example, type 3 hits default and returns false with the
        // status view and background unchanged.
        switch (bean.type) {
            case 1:
                statusView.setVisibility(VISIBLE);
                statusView.setText("开通了");
                break;
            case 2:
                statusView.setVisibility(VISIBLE);
                statusView.setText("续费了");
                break;
            default:
                return false;
        }

        // The same level-5 threshold as in the user entry view selects the hero background and its
        // color set.
        if (bean.level >= 5) {
            setBackgroundResource(R.drawable.pl_libpanda_bg_notify_hero_5_6);

            nameView.setTextColor(Color.parseColor("#ECD09B"));

            statusView.setTextColor(Color.parseColor("#C5C0D1"));
            welcomeView.setTextColor(Color.parseColor("#ECD09B"));
        } else {
            setBackgroundResource(R.drawable.pl_libpanda_bg_notify_normal);

            nameView.setTextColor(Color.parseColor("#FDEE65"));

            statusView.setTextColor(Color.parseColor("#FFFFFF"));
            welcomeView.setTextColor(Color.parseColor("#FDEE65"));
        }

        Bitmap levelBitmap = HeroIconCache.getLevelBitmap(bean.level, bean.iconName);
        // The old icon is cleared first, so a failed lookup leaves the icon empty instead of
        // showing the previous bean's bitmap.
        iconView.setImageBitmap(null);
        if (levelBitmap != null && !levelBitmap.isRecycled()) {
            iconView.setImageBitmap(levelBitmap);
        }

        nameView.setText(bean.name);
        welcomeView.setText(bean.welcomeText);

        return true;
    }
}
