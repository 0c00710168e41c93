/*
 * Renders the profile summary screen as the view half of DetailContract. The constructor binds
 * views from the activity. loadDefaults pushes every value from DetailFieldIds through the
 * setters. Row clicks go to the presenter. The two level setters share one scheme: a level icon,
 * current and next labels, a progress bar, and text built from the rounded current experience and
 * the amount left to the next level.
 */
package tv.panda.live.detail.activity.mvp.view;

import android.app.Activity;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Optional;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

import tv.panda.live.biz.bean.sticker.StickerBean;
import tv.panda.live.detail.R;
import tv.panda.live.detail.activity.mvp.DetailContract;
import tv.panda.live.detail.activity.view.HostLevelExpandLayout;
import tv.panda.live.detail.data.DetailFieldIds;
import tv.panda.live.detail.format.DetailFormatter;
import tv.panda.live.detail.level.LevelUtils;
import tv.panda.live.image.ImageLoader;
import tv.panda.live.log.Logger;
import tv.panda.live.util.FastClickUtil;

public class DetailView implements DetailContract.DetailContractView {
    private Activity activity;
    @BindView
    SimpleDraweeView anchorInfoLeverIcon;
    @BindView
    SimpleDraweeView anchorInfoUserLeverIcon;
    @BindView
    LinearLayout anchorLevel;
    @BindView
    SimpleDraweeView anchorLeverIcon;
    @BindView
    HostLevelExpandLayout anchorLeverNumeric;
    @BindView
    AppCompatTextView anchorName;
    @BindView
    RelativeLayout announcement;
    @BindView
    SimpleDraweeView avator;
    @BindView
    AppCompatTextView bamboo;
    @BindView
    RelativeLayout contributor;
    @BindView
    SimpleDraweeView contributor1;
    @BindView
    SimpleDraweeView contributor2;
    @BindView
    SimpleDraweeView contributor3;
    @BindView
    RelativeLayout earnDetail;
    @BindView
    AppCompatTextView fans;
    @BindView
    AppCompatTextView height;
    @BindView
    RelativeLayout info;
    @BindView
    AppCompatTextView maobi;
    @BindView
    RelativeLayout personalLetter;
    /**
     * Stays null until setPresenter or attachPresenter is called, and any matched row click
     * dereferences it.
     */
    private DetailContract.DetailContractPresenter presenter;
    @BindView
    SimpleDraweeView userLeverIcon;
    @BindView
    HostLevelExpandLayout userLeverNumeric;

    @Override
    public void setPresenter(Object presenter) {
        // The cast throws ClassCastException if the object passed is not a
        // DetailContractPresenter.
        attachPresenter((DetailContract.DetailContractPresenter) presenter);
    }

    public DetailView(Activity activity) {
        this.activity = activity;
        // Views must be bound here before any setter or loadDefaults runs, since each setter
        // writes to bound fields.
        ButterKnife.bind(this, activity);
    }

    @OnClick
    @Optional
    public void onClick(View v) {
        // Null views and clicks that FastClickUtil reports as too fast are ignored.
        if (v != null && !FastClickUtil.isFastClick()) {
            // Clicks are matched by identity against the bound views; a view matching none of them
            // does nothing.
            if (v == this.info) {
                this.presenter.onInfoClick();
            } else if (v == this.contributor) {
                this.presenter.onContributorClick();
            } else if (v == this.announcement) {
                this.presenter.onAnnouncementClick();
            } else if (v == this.earnDetail) {
                this.presenter.onEarnDetailClick();
            } else if (v == this.personalLetter) {
                this.presenter.onPersonalLetterClick();
            } else if (v == this.anchorLevel) {
                this.presenter.onAnchorLevelClick();
            }
        }
    }

    @Override
    public void loadDefaults() {
        // Populates the whole screen from DetailFieldIds; each setter applies its own null, empty
        // or negative handling.
        setAvatar(DetailFieldIds.avatarUrl);
        setAnchorName(DetailFieldIds.nickname);
        setMaobi(DetailFieldIds.maobi);
        setBamboo(DetailFieldIds.bamboo);
        setFans(DetailFieldIds.fans);
        setContributors(DetailFieldIds.contributors);
        setHeight(DetailFieldIds.height);
        setAnchorLevel(DetailFieldIds.anchorLevel, DetailFieldIds.anchorExp, DetailFieldIds.anchorMaxExp);
        setUserLevel(DetailFieldIds.userLevel, DetailFieldIds.userExp, DetailFieldIds.userMaxExp);
    }

    @Override
    public void setAvatar(String url) {
        if (!TextUtils.isEmpty(url)) {
            ImageLoader.getInstance().loadImage(this.avator, R.dimen.pl_libdetail_my_detail_icon_width, R.dimen.pl_libdetail_my_detail_icon_height, url);
        }
    }

    @Override
    public void setAnchorName(String anchorName) {
        if (anchorName != null) {
            this.anchorName.setText(anchorName);
        }
    }

    @Override
    public void setMaobi(String strMaoBi) {
        // A null amount leaves the old text; other strings pass through formatAmount before
        // display.
        if (strMaoBi != null) {
            this.maobi.setText(DetailFormatter.formatAmount(strMaoBi));
        }
    }

    @Override
    public void setBamboo(String strBamboo) {
        if (strBamboo != null) {
            this.bamboo.setText(DetailFormatter.formatAmount(strBamboo));
        }
    }

    @Override
    public void setContributors(List<StickerBean> list) {
        // Each of the three slots shows the null icon when the list has too few entries or that
        // entry's imageUrl is empty. For example, a one-item list loads slot 1 and puts the null
        // icon in slots 2 and 3.
        if (list.size() < 1 || TextUtils.isEmpty(list.get(0).imageUrl)) {
            this.contributor1.setImageResource(R.drawable.pl_libres_icon_null);
        } else {
            ImageLoader.getInstance().loadImage(this.contributor1, R.dimen.pl_libdetail_my_detail_contributor_icon_width, R.dimen.pl_libdetail_my_detail_contributor_icon_height, list.get(0).imageUrl);
        }
        if (list.size() < 2 || TextUtils.isEmpty(list.get(1).imageUrl)) {
            this.contributor2.setImageResource(R.drawable.pl_libres_icon_null);
        } else {
            ImageLoader.getInstance().loadImage(this.contributor2, R.dimen.pl_libdetail_my_detail_contributor_icon_width, R.dimen.pl_libdetail_my_detail_contributor_icon_height, list.get(1).imageUrl);
        }
        if (list.size() < 3 || TextUtils.isEmpty(list.get(2).imageUrl)) {
            this.contributor3.setImageResource(R.drawable.pl_libres_icon_null);
        } else {
            ImageLoader.getInstance().loadImage(this.contributor3, R.dimen.pl_libdetail_my_detail_contributor_icon_width, R.dimen.pl_libdetail_my_detail_contributor_icon_height, list.get(2).imageUrl);
        }
    }

    @Override
    public void setFans(long fan) {
        // Negative counts are clamped to zero, so -5 shows as formatCount("0").
        long fan2 = fan < 0 ? 0L : fan;
        this.fans.setText(DetailFormatter.formatCount(String.valueOf(fan2)));
    }

    @Override
    public void setHeight(long hight) {
        // Negative heights are clamped to zero in the same way before formatHeight.
        long hight2 = hight < 0 ? 0L : hight;
        this.height.setText(DetailFormatter.formatHeight(Long.valueOf(hight2)));
    }

    @Override
    public void setAnchorLevel(int level, double current, double max) {
        // Both anchor level icons show the same picture, loaded at the same size.
        ImageLoader.getInstance().loadIcon(this.anchorInfoLeverIcon, R.dimen.pl_libdetail_my_detail_icon_anchor_level_width, R.dimen.pl_libdetail_my_detail_icon_anchor_level_height, LevelUtils.getAnchorLevelIcon(level));
        ImageLoader.getInstance().loadIcon(this.anchorLeverIcon, R.dimen.pl_libdetail_my_detail_icon_anchor_level_width, R.dimen.pl_libdetail_my_detail_icon_anchor_level_height, LevelUtils.getAnchorLevelIcon(level));
        this.anchorLeverNumeric.setCurrent(LevelUtils.getAnchorLevelLabel(level));
        // The next label is computed even at the top level, before the max check below decides
        // what else to show.
        this.anchorLeverNumeric.setNext(LevelUtils.getAnchorLevelLabel(level + 1));
        String content;
        // At or above the maximum level, the bar is full and the max text replaces the experience
        // figures, so current and max are ignored.
        if (LevelUtils.getMaxAnchorLevel() <= level) {
            this.anchorLeverNumeric.setText(this.activity.getString(R.string.pl_libdetail_my_detail_anchor_max));
            this.anchorLeverNumeric.setProgress(100.0f);
            return;
        }
        // For example, current 250.456 rounds to 250.46; with max 1000 the amount left is 749.54
        // and the progress is 25.046.
        double current_round = roundTwoDecimals(current);
        double max_item = max - current_round;
        this.anchorLeverNumeric.setProgress((float) ((100.0d * current_round) / max));
        // Current uses a strict > 1e7 test while the amount left uses >= 1e7, so exactly 10000000
        // is printed with two decimals here but through formatAmount below.
        if (current_round > 1.0E7d) {
            content = DetailFormatter.formatAmount(String.valueOf(current_round));
        } else {
            // %.2f uses the default locale, so the decimal separator follows the device setting.
            content = String.format("%.2f", Double.valueOf(current_round));
        }
        String pointing;
        if (max_item >= 1.0E7d) {
            pointing = DetailFormatter.formatAmount(String.valueOf(max_item));
        } else {
            pointing = String.format("%.2f", Double.valueOf(max_item));
        }
        // The format string takes two arguments: the current experience first, then the amount
        // left to the next level.
        this.anchorLeverNumeric.setText(String.format(this.activity.getString(R.string.pl_libdetail_my_detail_format_anchor_level), content, pointing));
    }

    /**
     * Multiplies by 100, rounds half up to a whole number, and divides back. For example, 3.14159
     * becomes 314.159, then 314, then 3.14.
     */
    private double roundTwoDecimals(double d) {
        double formatD = Math.round(100.0d * d);
        return formatD / 100.0d;
    }

    @Override
    public void setUserLevel(String level, double current, double max) {
        // The level arrives as a string and defaults to 0. An empty value skips parsing, and an
        // unparseable one logs the error and keeps 0.
        int userLever = 0;
        if (!TextUtils.isEmpty(level)) {
            try {
                userLever = Integer.parseInt(level);
            } catch (Exception e) {
                Logger.error("DetailView", e.getMessage());
            }
        }
        ImageLoader.getInstance().loadIcon(this.anchorInfoUserLeverIcon, R.dimen.pl_libdetail_my_detail_icon_user_level_width, R.dimen.pl_libdetail_my_detail_icon_user_level_height, LevelUtils.getUserLevelIcon(userLever));
        ImageLoader.getInstance().loadIcon(this.userLeverIcon, R.dimen.pl_libdetail_my_detail_icon_user_level_width, R.dimen.pl_libdetail_my_detail_icon_user_level_height, LevelUtils.getUserLevelIcon(userLever));
        this.userLeverNumeric.setCurrent(LevelUtils.getUserLevelLabel(userLever));
        this.userLeverNumeric.setNext(LevelUtils.getUserLevelLabel(userLever + 1));
        String content;
        // The same max-level shortcut as the anchor level, using the user maximum and the user max
        // text.
        if (LevelUtils.getMaxUserLevel() <= userLever) {
            this.userLeverNumeric.setText(this.activity.getString(R.string.pl_libdetail_my_detail_user_max));
            this.userLeverNumeric.setProgress(100.0f);
            return;
        }
        // The rest follows the anchor level path exactly, with the user level views and the user
        // format string.
        double current_round = roundTwoDecimals(current);
        double max_item = max - current_round;
        this.userLeverNumeric.setProgress((float) ((100.0d * current_round) / max));
        if (current_round > 1.0E7d) {
            content = DetailFormatter.formatAmount(String.valueOf(current_round));
        } else {
            content = String.format("%.2f", Double.valueOf(current_round));
        }
        String pointing;
        if (max_item >= 1.0E7d) {
            pointing = DetailFormatter.formatAmount(String.valueOf(max_item));
        } else {
            pointing = String.format("%.2f", Double.valueOf(max_item));
        }
        this.userLeverNumeric.setText(String.format(this.activity.getString(R.string.pl_libdetail_my_detail_format_user_level), content, pointing));
    }

    public void attachPresenter(DetailContract.DetailContractPresenter presenter) {
        this.presenter = presenter;
    }
}
