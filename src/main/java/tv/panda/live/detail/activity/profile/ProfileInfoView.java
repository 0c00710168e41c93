/*
 * Fills the profile summary screen: avatar, name, two currency counts, the three top contributors,
 * fan count, a length figure, and two level panels with badges, progress and remaining experience.
 * showInfo reads every value from the static AnchorDetailStore and passes each to its setter,
 * which decides how null, empty or negative input is shown. Taps on the info, contribution, letter
 * and anchor level rows are forwarded to the presenter, which must be set through setPresenter
 * first.
 */
package tv.panda.live.detail.activity.profile;

import android.app.Activity;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

import tv.panda.live.biz.bean.info.RankUser;
import tv.panda.live.detail.R;
import tv.panda.live.detail.activity.contract.ProfileInfoContract;
import tv.panda.live.detail.activity.view.HostLevelExpandLayout;
import tv.panda.live.detail.api.LevelIcons;
import tv.panda.live.detail.model.AnchorDetailStore;
import tv.panda.live.detail.util.NumberFormatUtils;
import tv.panda.live.image.ImageLoader;
import tv.panda.live.log.Logger;
import tv.panda.live.res.LevelIconHelper;
import tv.panda.live.util.FastClickUtil;

public class ProfileInfoView implements View.OnClickListener, ProfileInfoContract.ProfileInfoUi {
    RelativeLayout myInfoLayout;
    RelativeLayout contributionLayout;
    RelativeLayout letterLayout;
    SimpleDraweeView avatarView;
    AppCompatTextView nameView;
    SimpleDraweeView anchorLevelBadge;
    SimpleDraweeView userLevelBadge;
    AppCompatTextView maoboView;
    AppCompatTextView bambooView;
    SimpleDraweeView contributorView1;
    SimpleDraweeView contributorView2;
    SimpleDraweeView contributorView3;
    AppCompatTextView fansNumView;
    AppCompatTextView bambooHeightView;
    LinearLayout anchorLevelContainer;
    SimpleDraweeView anchorLevelIcon;
    HostLevelExpandLayout anchorLevelLayout;
    SimpleDraweeView userLevelIcon;
    HostLevelExpandLayout userLevelLayout;
    private ProfileInfoContract.ProfileInfoPresenter presenter;
    private Activity activity;

    public ProfileInfoView(Activity a) {
        activity = a;
        initViews();
    }

    private void initViews() {
        // Views are looked up once here. Only the four layouts given this as listener at the end
        // react to taps.
        avatarView = (SimpleDraweeView) activity.findViewById(R.id.sdv_avator);
        nameView = (AppCompatTextView) activity.findViewById(R.id.tv_anchor_name);
        anchorLevelBadge = (SimpleDraweeView) activity.findViewById(R.id.iv_my_info_anchor_level_icon);
        userLevelBadge = (SimpleDraweeView) activity.findViewById(R.id.iv_my_info_user_level_icon);
        maoboView = (AppCompatTextView) activity.findViewById(R.id.tv_maobo_numeric);
        bambooView = (AppCompatTextView) activity.findViewById(R.id.tv_banboo_numeric);
        contributorView1 = (SimpleDraweeView) activity.findViewById(R.id.sdv_contribution_top1);
        contributorView2 = (SimpleDraweeView) activity.findViewById(R.id.sdv_contribution_top2);
        contributorView3 = (SimpleDraweeView) activity.findViewById(R.id.sdv_contribution_top3);
        fansNumView = (AppCompatTextView) activity.findViewById(R.id.tv_fans_num);
        bambooHeightView = (AppCompatTextView) activity.findViewById(R.id.tv_banboo_height_num);
        anchorLevelIcon = (SimpleDraweeView) activity.findViewById(R.id.iv_anchor_level_icon);
        anchorLevelLayout = (HostLevelExpandLayout) activity.findViewById(R.id.hlel_anchor_level_layout);
        userLevelIcon = (SimpleDraweeView) activity.findViewById(R.id.iv_user_level_icon);
        userLevelLayout = (HostLevelExpandLayout) activity.findViewById(R.id.hlel_user_level_layout);
        myInfoLayout = (RelativeLayout) activity.findViewById(R.id.rl_my_info);
        contributionLayout = (RelativeLayout) activity.findViewById(R.id.rl_contribution_top);
        letterLayout = (RelativeLayout) activity.findViewById(R.id.rl_personal_letter);
        anchorLevelContainer = (LinearLayout) activity.findViewById(R.id.ll_anchor_level);

        myInfoLayout.setOnClickListener(this);
        contributionLayout.setOnClickListener(this);
        letterLayout.setOnClickListener(this);
        anchorLevelContainer.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (null == v || FastClickUtil.isFastClick()) {
            return;
        }
        // Each tap maps to exactly one presenter call. The guard above drops null views and taps
        // inside FastClickUtil's window.
        if (v == myInfoLayout) {
            presenter.openEditPage();
            return;
        }
        if (v == contributionLayout) {
            presenter.openRouter();
            return;
        }
        if (v == letterLayout) {
            presenter.showPrivateMessage();
            return;
        }
        if (v == anchorLevelContainer) {
            presenter.openAnchorLevel();
        }
    }

    @Override
    public void showInfo() {
        // Every value is read from AnchorDetailStore at call time, so calling showInfo again after
        // the store changes refreshes the whole screen.
        setAvatar(AnchorDetailStore.avatar);
        setName(AnchorDetailStore.email);
        setMaobo(AnchorDetailStore.maoBi);
        setBamboo(AnchorDetailStore.coinCount);
        setContributors(AnchorDetailStore.cachedItems);
        setFansNum(AnchorDetailStore.fans);
        setBambooHeight(AnchorDetailStore.weight);
        setAnchorLevel(AnchorDetailStore.anchorLevel, AnchorDetailStore.anchorExp, AnchorDetailStore.anchorNextLevelExp);
        setUserLevel(AnchorDetailStore.userLevel, AnchorDetailStore.userExp, AnchorDetailStore.userMaxExp);
    }

    @Override
    public void setAvatar(String avator) {
        // An empty or null address keeps the current image.
        if (!TextUtils.isEmpty(avator)) {
            ImageLoader.getInstance().loadImage(avatarView, R.dimen.pl_libdetail_my_detail_icon_width, R.dimen.pl_libdetail_my_detail_icon_height, avator);
        }
    }

    @Override
    public void setName(String name) {
        // Null keeps the old text, while an empty string clears it.
        if (name != null) {
            nameView.setText(name);
        }
    }

    @Override
    public void setMaobo(String maobo) {
        // The raw string goes to formatCountPrecise as it is, and null keeps the old text. Bamboo
        // below follows the same rule.
        if (maobo != null) {
            maoboView.setText(NumberFormatUtils.formatCountPrecise(maobo));
        }
    }

    @Override
    public void setBamboo(String bamboo) {
        if (bamboo != null) {
            bambooView.setText(NumberFormatUtils.formatCountPrecise(bamboo));
        }
    }

    @Override
    public void setContributors(List<RankUser> sticker) {
        // Slots are filled by index, and a slot with no entry or an empty avatar gets the
        // placeholder drawable. With two contributors, for example, the third slot shows the
        // placeholder. The list itself must not be null.
        if (sticker.size() >= 1 && !TextUtils.isEmpty(sticker.get(0).avatar)) {
            ImageLoader.getInstance().loadImage(contributorView1, R.dimen.pl_libdetail_my_detail_contributor_icon_width,
                    R.dimen.pl_libdetail_my_detail_contributor_icon_height, sticker.get(0).avatar);
        } else {
            contributorView1.setImageResource(R.drawable.pl_libres_icon_null);
        }

        if (sticker.size() >= 2 && !TextUtils.isEmpty(sticker.get(1).avatar)) {
            ImageLoader.getInstance().loadImage(contributorView2, R.dimen.pl_libdetail_my_detail_contributor_icon_width,
                    R.dimen.pl_libdetail_my_detail_contributor_icon_height, sticker.get(1).avatar);
        } else {
            contributorView2.setImageResource(R.drawable.pl_libres_icon_null);
        }

        if (sticker.size() >= 3 && !TextUtils.isEmpty(sticker.get(2).avatar)) {
            ImageLoader.getInstance().loadImage(contributorView3, R.dimen.pl_libdetail_my_detail_contributor_icon_width,
                    R.dimen.pl_libdetail_my_detail_contributor_icon_height, sticker.get(2).avatar);
        } else {
            contributorView3.setImageResource(R.drawable.pl_libres_icon_null);
        }
    }

    @Override
    public void setFansNum(long fansNum) {
        // Negative counts are clamped, so -5 is formatted as 0.
        if (fansNum < 0) fansNum = 0;
        fansNumView.setText(NumberFormatUtils.formatCount(String.valueOf(fansNum)));
    }

    @Override
    public void setBambooHeight(long height) {
        // The height is clamped the same way before formatLength.
        if (height < 0) height = 0;
        bambooHeightView.setText(NumberFormatUtils.formatLength(height));
    }

    @Override
    public void setAnchorLevel(int level, double currentExp, double nextLevelExp) {
        // The same capital-level icon goes to the header badge and to the level panel's icon.
        ImageLoader.getInstance().displayImage(anchorLevelBadge, R.dimen.pl_libdetail_my_detail_icon_anchor_level_width,
                R.dimen.pl_libdetail_my_detail_icon_anchor_level_height, LevelIcons.getCapitalLevelIcon(level));

        ImageLoader.getInstance().displayImage(anchorLevelIcon, R.dimen.pl_libdetail_my_detail_icon_anchor_level_width,
                R.dimen.pl_libdetail_my_detail_icon_anchor_level_height, LevelIcons.getCapitalLevelIcon(level));

        // The panel shows this level's icon and the next one, level + 1.
        anchorLevelLayout.setCurrent(LevelIcons.getCapitalLevelIcon(level));
        anchorLevelLayout.setNext(LevelIcons.getCapitalLevelIcon(level + 1));

        final int maxLevel = LevelIcons.getCapitalLevelMax();
        // At or past the maximum level the panel shows the max text and full progress, and the
        // experience figures are not used.
        if (maxLevel <= level) {
            anchorLevelLayout.setText(activity.getString(R.string.pl_libdetail_my_detail_anchor_max));
            anchorLevelLayout.setProgress(100f);
        } else {
            // Experience is rounded to two decimals before both the bar and the remainder, and
            // nextLevelExp is treated as the level's total. With currentExp 1234.567 and
            // nextLevelExp 2000, exp becomes 1234.57, the bar about 61.73 and the remainder
            // 765.43.
            double exp = roundToTwoDecimals(currentExp);
            double expNextLevel = nextLevelExp - exp;
            anchorLevelLayout.setProgress((float) (100.0d * exp / nextLevelExp));
            // For exp above 10,000,000, or a remainder at or above it, the value goes through
            // formatCountPrecise. Smaller values use two decimals via String.format, which follows
            // the default locale.
            anchorLevelLayout.setText(String.format(activity.getString(R.string.pl_libdetail_my_detail_format_anchor_level),
                    exp > 10000000.0d ? NumberFormatUtils.formatCountPrecise(String.valueOf(exp)) : String.format("%.2f", exp),
                    expNextLevel >= 10000000.0d ? NumberFormatUtils.formatCountPrecise(String.valueOf(expNextLevel)) : String.format("%.2f", expNextLevel)));
        }
    }

    @Override
    public void setUserLevel(String level, double currentExp, double nextLevelExp) {
        // A null, empty or non-numeric level string falls back to level 0, and the parse error is
        // only logged.
        int levelInt = 0;
        if (!TextUtils.isEmpty(level)) {
            try {
                levelInt = Integer.parseInt(level);
            } catch (Exception e) {
                Logger.error("DetailView", e.getMessage());
            }
        }
        // Badges go through LevelIconHelper, while the panel takes the LevelIcons icons for this
        // level and the next.
        LevelIconHelper.showLevelIcon(userLevelBadge, levelInt, activity);
        LevelIconHelper.showLevelIcon(userLevelIcon, levelInt, activity);

        userLevelLayout.setCurrent(LevelIcons.getLevelIcon(levelInt));
        userLevelLayout.setNext(LevelIcons.getLevelIcon(levelInt + 1));

        final int maxLevel = LevelIcons.getLevelMax();
        // Same ending as the anchor panel, using the user maximum and the user max text.
        if (maxLevel <= levelInt) {
            userLevelLayout.setText(activity.getString(R.string.pl_libdetail_my_detail_user_max));
            userLevelLayout.setProgress(100f);
        } else {
            // Same rounding and thresholds as the anchor panel. For example, currentExp 50 and
            // nextLevelExp 200 give a bar of 25 and a remainder of 150.00.
            double exp = roundToTwoDecimals(currentExp);
            double expNextLevel = nextLevelExp - exp;
            userLevelLayout.setProgress((float) (100.0d * exp / nextLevelExp));
            userLevelLayout.setText(String.format(activity.getString(R.string.pl_libdetail_my_detail_format_user_level),
                    exp > 10000000.0d ? NumberFormatUtils.formatCountPrecise(String.valueOf(exp)) : String.format("%.2f", exp),
                    expNextLevel >= 10000000.0d ? NumberFormatUtils.formatCountPrecise(String.valueOf(expNextLevel)) : String.format("%.2f", expNextLevel)));
        }
    }

    @Override
    public void setPresenter(ProfileInfoContract.ProfileInfoPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Math.round returns the nearest long with halves rounding up, so 12.346 becomes 1234.6, then
     * 1235, then 12.35.
     */
    private double roundToTwoDecimals(double d) {
        double twoDec = Math.round(d * 100.0);
        return twoDec / 100.0d;
    }
}
