/*
 * Anchor profile card, 290dp wide with the height wrapping its content. It shows the avatar, name,
 * room id, user, anchor and hero level icons, fans, stature, ranking and an experience bar. It can
 * be built from a UserDetail it is given. Otherwise it shows the cached room id at once, fetches
 * fresh host info through RoomBiz, stores it in LiveStreamManager and then fills the card. Every
 * setter writes into views assigned in onCreateView. Missing text fields and out-of-range levels
 * are skipped or hidden rather than shown.
 */
package tv.panda.live.panda.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import tv.panda.live.biz.bean.UserDetail;
import tv.panda.live.biz.bean.error.ErrorInfo;
import tv.panda.live.biz.room.RoomBiz;
import tv.panda.live.detail.api.LevelIcons;
import tv.panda.live.detail.util.NumberFormatUtils;
import tv.panda.live.image.ImageLoader;
import tv.panda.live.panda.R;
import tv.panda.live.panda.hero.HeroIconCache;
import tv.panda.live.res.LevelIconHelper;
import tv.panda.live.res.dialog.BaseDialog2;
import tv.panda.live.util.DigitUtils;
import tv.panda.live.util.DensityUtils;
import tv.panda.live.util.LiveNumberUtil;
import tv.panda.stream.LiveStreamManager;

public class AnchorCardDialog extends BaseDialog2 {

    private SimpleDraweeView portraitView;
    private TextView nameText;
    private TextView roomIdText;
    private SimpleDraweeView userLevelView;
    private SimpleDraweeView anchorLevelView;
    private TextView fansText;
    private TextView statureText;
    private TextView rankingText;
    private SimpleDraweeView currentLevelView;
    private SimpleDraweeView nextLevelView;
    private TextView expText;
    private ProgressBar expProgress;
    private ImageView heroLevelView;

    /**
     * bindHostInfo runs inside the constructor body, so the views assigned in onCreateView must
     * already be set by then, or the setters would hit null views.
     */
    public AnchorCardDialog(Context context, UserDetail info) {
        super(context);
        setSize(DensityUtils.dp2px(context, 290.0F), -2);
        bindHostInfo(info);
    }

    public AnchorCardDialog(Context context) {
        super(context);
        setSize(DensityUtils.dp2px(context, 290.0F), -2);
        loadAnchorInfo();
    }

    /**
     * The anchor level may be null, in which case both its icon and the experience bar are
     * skipped. The user level and rank data are read without a check, so they must be present.
     */
    private void bindHostInfo(UserDetail info) {
        setAvatar(info.getAvatar());
        setNickName(info.getNickName());
        setUserLevel(info.getUserLevel().getLevel());
        if (info.getAnchorLevel() != null) {
            setAnchorLevel(info.getAnchorLevel().getLevel());
        }
        setRoomId(info.getRoomId());

        setHeroLevel(info.getVipCate(), info.getVipLevel());
        setFans(info.getFans());
        setStature(info.getWeight());
        setRanking(info.getRankData().getAnchorGiftSeq());
        if (info.getAnchorLevel() != null) {
            setExpProgress(info.getAnchorLevel().getLevel(), info.getAnchorLevel().getExp(), info.getAnchorLevel().getNextLevelExpNeed());
        }
    }

    @Override
    protected int getStyleRes() {
        return 0;
    }

    @Override
    protected View onCreateView() {

        View contentView = LayoutInflater.from(context).inflate(R.layout.pl_libpanda_dialog_anchor_card, null);
        contentView.findViewById(R.id.iv_user_card_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        portraitView = (SimpleDraweeView) contentView.findViewById(R.id.iv_anchor_card_portrait);
        userLevelView = (SimpleDraweeView) contentView.findViewById(R.id.iv_anchor_card_user_level);
        anchorLevelView = (SimpleDraweeView) contentView.findViewById(R.id.iv_anchor_card_anchor_level);
        expText = (TextView) contentView.findViewById(R.id.tv_anchor_card_exp);
        expProgress = (ProgressBar) contentView.findViewById(R.id.pb_anchor_card_exp_progress);
        currentLevelView = (SimpleDraweeView) contentView.findViewById(R.id.sdv_anchor_card_current_level);
        nextLevelView = (SimpleDraweeView) contentView.findViewById(R.id.sdv_anchor_card_next_level);
        nameText = (TextView) contentView.findViewById(R.id.tv_anchor_card_name);
        roomIdText = (TextView) contentView.findViewById(R.id.tv_anchor_card_room_id);
        fansText = (TextView) contentView.findViewById(R.id.tv_anchor_card_fans);
        statureText = (TextView) contentView.findViewById(R.id.tv_anchor_card_stature);
        rankingText = (TextView) contentView.findViewById(R.id.tv_anchor_card_ranking);
        heroLevelView = (ImageView) contentView.findViewById(R.id.iv_anchor_card_user_hero_level);

        return contentView;
    }

    /**
     * The cached host info only supplies the room id, so on a slow or failed fetch the card shows
     * just that.
     */
    private void loadAnchorInfo() {
        ErrorInfo info = LiveStreamManager.getInstance().getHostInfo();
        if (info != null) {
            setRoomId(info.detail);
        }
        // Failures are ignored, which leaves the card with only whatever was already bound.
        RoomBiz.getInstance().getHostInfo(context, "getAnchorInfo", new RoomBiz.HostInfoCallback() {
            @Override
            public void onHostInfo(UserDetail bean) {
                if (bean != null) {
                    LiveStreamManager.getInstance().setRoomBean(bean);
                    bindHostInfo(bean);
                }
            }

            @Override
            public void onFailure(String errno, String errmsg) {

            }
        });
    }

    private void setRanking(String anchor_gift_seq) {
        rankingText.setText(anchor_gift_seq);
    }

    private void setStature(long height) {
        statureText.setText(LiveNumberUtil.formatLength(height));
    }

    private void setFans(long fans) {
        fansText.setText(LiveNumberUtil.formatLiveCount(String.valueOf(fans)));
    }

    private void setRoomId(String roomId) {
        roomIdText.setText("房间号:   " + roomId);
    }

    /**
     * Only levels 0 to 20 get an icon; anything outside that range hides the view.
     */
    private void setAnchorLevel(int anchor_level) {
        if (anchor_level < 0 || anchor_level >= 21) {
            anchorLevelView.setVisibility(View.GONE);
        } else {
            ImageLoader.getInstance().loadImage(anchorLevelView, R.dimen.pl_libpanda_anchor_level_width, R.dimen.pl_libpanda_anchor_level_height, LevelIcons.getLevelIcon(anchor_level));
        }
    }

    /**
     * The level arrives as text and is parsed with DigitUtils before the icon is chosen.
     */
    private void setUserLevel(String user_level) {
        if (!isEmpty(user_level)) {
            LevelIconHelper.showLevelIcon(userLevelView, DigitUtils.parseInt(user_level), context);
        }
    }

    private void setNickName(String nickName) {
        if (!isEmpty(nickName)) {
            nameText.setText(nickName);
        }
    }

    private void setAvatar(final String url) {
        if (!isEmpty(url)) {
            ImageLoader.getInstance().loadImage(portraitView, 60.0F, 60.0F, url);
        }
    }

    /**
     * The hero icon is hidden when the cache has no bitmap for this level and category, or when
     * the bitmap has been recycled.
     */
    private void setHeroLevel(String vip_cate, int level) {
        Bitmap bitmap = HeroIconCache.getLevelBitmap(level, vip_cate);
        if (bitmap != null && !bitmap.isRecycled()) {
            heroLevelView.setVisibility(View.VISIBLE);
            heroLevelView.setImageBitmap(bitmap);
        } else {
            heroLevelView.setVisibility(View.GONE);
        }
    }

    /**
     * At or above the maximum level, the bar is full and shows the max-level text. Otherwise, with
     * cur_level_exp 1234.567 and next_level_exp 2000, cur becomes 1234.57, the remaining amount is
     * 765.43 and the bar shows (int)(100 * 1234.57 / 2000) = 61.
     */
    private void setExpProgress(int domLevel, double cur_level_exp, double next_level_exp) {
        if (LevelIcons.getCapitalLevelMax() <= domLevel) {
            expText.setText(context.getString(R.string.pl_libdetail_my_detail_anchor_max));
            expProgress.setProgress(100);
        } else {
            double cur = roundToCents(cur_level_exp);
            // Despite its name, next holds the experience still needed, which is the level target
            // minus the rounded current value.
            double next = next_level_exp - cur;
            // Values above ten million (for the remaining amount, from ten million up) go through
            // formatCountPrecise; smaller values are printed with two decimals.
            expText.setText(String.format(context.getString(R.string.pl_libpanda_anchor_card_exp),
                    cur > 10000000 ? NumberFormatUtils.formatCountPrecise(String.valueOf(cur)) : String.format("%.2f", cur),
                    next >= 10000000 ? NumberFormatUtils.formatCountPrecise(String.valueOf(next)) : String.format("%.2f", next)));
            expProgress.setProgress((int) (100 * cur / next_level_exp));
        }
        // The current and next level icons load in both branches, so at max level the next icon is
        // requested for domLevel + 1.
        ImageLoader.getInstance().loadImage(currentLevelView, R.dimen.pl_libpanda_anchor_level_width, R.dimen.pl_libpanda_anchor_level_height, LevelIcons.getLevelIcon(domLevel));
        ImageLoader.getInstance().loadImage(nextLevelView, R.dimen.pl_libpanda_anchor_level_width, R.dimen.pl_libpanda_anchor_level_height, LevelIcons.getLevelIcon(domLevel + 1));
    }


    /**
     * Rounds to two decimals by scaling by 100; for example, 3.14159 becomes 314.159, rounds to
     * 314 and gives 3.14.
     */
    private double roundToCents(double amount) {
        return Math.round(amount * 100d) / 100d;
    }

    /**
     * True for null or an empty string.
     */
    private boolean isEmpty(String s) {
        return TextUtils.isEmpty(s) || TextUtils.equals("", s);
    }
}
