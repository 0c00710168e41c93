/*
 * Renders a room-entry notice for a UserEnterBean in an inflated row holding two level icons and
 * three text lines. Callers pass any BaseNotifyBean to tryShow. It returns false and leaves the
 * view untouched when the bean is another type or has an empty nickname or message. Otherwise it
 * restyles and fills the row and returns true. A non-empty tag selects a three-line text layout
 * with no icons. Without a tag, the row shows nickname and message beside a hero icon from
 * HeroIconCache and a user-level icon from LevelAvatarManager. Each path sets the background and
 * every child's visibility, so a reused view carries no state from the previous bean.
 */
package tv.panda.live.panda.stream.views.enterRoom.enter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import tv.panda.live.panda.R;
import tv.panda.live.panda.hero.HeroIconCache;
import tv.panda.live.panda.stream.views.enterRoom.EnterNotifyView;
import tv.panda.live.panda.stream.views.enterRoom.notifybean.BaseNotifyBean;
import tv.panda.live.res.LevelAvatarManager;

/**
 * 用户进场view
 */

public class UserEnterView extends LinearLayout implements EnterNotifyView {

    /**
     * In the tagged layout, title, subtitle and detail show tag, nickname and message. In the
     * untagged layout, title and subtitle show nickname and message, and detail is hidden.
     */
    private ImageView userLevelView;
    private ImageView heroLevelView;
    private TextView titleText;
    private TextView subtitleText;
    private TextView detailText;

    public UserEnterView(Context context) {
        super(context);
        initViews();
    }

    public UserEnterView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public UserEnterView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Inflates with this view as root so the children can be looked up. Every constructor calls
     * it, so the fields are set before tryShow runs.
     */
    private void initViews() {
        inflate(getContext(), R.layout.pl_libpanda_layout_notify_user_enter, this);
        userLevelView = (ImageView) findViewById(R.id.iv_user_enter_user_level);
        heroLevelView = (ImageView) findViewById(R.id.iv_user_enter_hero_level);
        titleText = (TextView) findViewById(R.id.tv_user_enter_text1);
        subtitleText = (TextView) findViewById(R.id.tv_user_enter_text2);
        detailText = (TextView) findViewById(R.id.tv_user_enter_text3);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public boolean tryShow(BaseNotifyBean notifyBean) {
        // The type is checked before the cast below, so a bean meant for another notify view is
        // declined instead of throwing.
        if (notifyBean == null
                || !(notifyBean instanceof UserEnterBean)) {
            return false;
        }

        UserEnterBean bean = (UserEnterBean) notifyBean;
        if (TextUtils.isEmpty(bean.nickName) || TextUtils.isEmpty(bean.message)) {
            return false;
        }

        // Tagged layout: plain background, no level icons, and all three text lines visible, each
        // with its own color.
        if (!TextUtils.isEmpty(bean.tag)) {
            setBackgroundResource(R.drawable.pl_libpanda_bg_notify_normal);
            userLevelView.setVisibility(GONE);
            heroLevelView.setVisibility(GONE);

            titleText.setVisibility(VISIBLE);
            subtitleText.setVisibility(VISIBLE);
            detailText.setVisibility(VISIBLE);

            titleText.setTextColor(Color.parseColor("#84ECF9"));
            subtitleText.setTextColor(Color.parseColor("#FFED18"));
            detailText.setTextColor(Color.parseColor("#FFFFFF"));

            // The tag is wrapped in corner brackets, so a tag of "VIP" appears as 「VIP」.
            titleText.setText("「" + bean.tag + "」");
            subtitleText.setText(bean.nickName);
            detailText.setText(bean.message);
        } else {
            // 用户进入提示
            boolean isHigh = false;
            // The level stays 0 when the trimmed text is not a number. For example, " 3 " parses
            // to 3, while "abc" leaves 0, and the icon lookup still runs with 0.
            int heroLevel = 0;
            try {
                heroLevel = Integer.parseInt(bean.heroLevel.trim());
            } catch (NumberFormatException ignore) {
            }
            Bitmap levelBitmap = HeroIconCache.getLevelBitmap(heroLevel, bean.heroIconName);
            // The hero icon appears only when the cache returns a bitmap that is not recycled.
            // Level 5 or above also switches to the hero_5_6 background and sets isHigh for the
            // text colors.
            if (levelBitmap != null && !levelBitmap.isRecycled()) {
                if (heroLevel >= 5) {
                    setBackgroundResource(R.drawable.pl_libpanda_bg_notify_hero_5_6);
                    isHigh = true;
                } else {
                    setBackgroundResource(R.drawable.pl_libpanda_bg_notify_normal);
                }
                heroLevelView.setVisibility(VISIBLE);
                heroLevelView.setImageBitmap(levelBitmap);

                // Hidden here, but the block below decides the final state of the user-level icon.
                userLevelView.setVisibility(GONE);
            } else {
                heroLevelView.setVisibility(GONE);
                setBackgroundResource(R.drawable.pl_libpanda_bg_notify_normal);
            }

            try {
                // The manager is asked for userLevel - 1, so level 12 requests 11. A level of 0 or
                // less, a missing or recycled bitmap, or any exception while parsing or fetching
                // hides the icon.
                int userLevel = Integer.parseInt(bean.userLevel.trim());
                Bitmap bitmap = LevelAvatarManager.getInstance().getLevelBitmap(getContext(), userLevel - 1);
                if (userLevel <= 0 || bitmap == null || bitmap.isRecycled()) {
                    userLevelView.setVisibility(GONE);
                } else {
                    userLevelView.setImageBitmap(LevelAvatarManager.getInstance().getLevelBitmap(getContext(), userLevel - 1));
                    userLevelView.setVisibility(VISIBLE);
                }
            } catch (Exception ignore) {
                userLevelView.setVisibility(GONE);
            }

            titleText.setVisibility(VISIBLE);
            subtitleText.setVisibility(VISIBLE);
            // The untagged layout uses only two lines, so the detail line is hidden.
            detailText.setVisibility(GONE);

            // isHigh is true only when a live hero icon was shown at level 5 or above. It picks
            // the alternative title and subtitle colors to match the hero_5_6 background.
            titleText.setTextColor(isHigh ? Color.parseColor("#ECD09B") : Color.parseColor("#FDEE65"));
            subtitleText.setTextColor(isHigh ? Color.parseColor("#C5C0D1") : Color.parseColor("#FFFFFF"));

            titleText.setText(bean.nickName);
            subtitleText.setText(bean.message);
        }
        return true;
    }
}
