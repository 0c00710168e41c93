/*
 * Shows a fan-team summary panel for one host, styled and placed in one of two ways chosen by the
 * type passed in. initView binds the views, picks backgrounds by type, and hands this dialog to a
 * FansTeamAnchorPresenter before asking it for data. showData then fills the team name, counts,
 * weekly rank and up to two reward slots from a FansTeamFansInfoModel. Clicks on the rename
 * button, introduction image and weekly-rank row open follow-up screens and send a tracking dot,
 * again branching on type. The group name stored by showData is what the rename dialog later
 * starts from.
 */
package tv.panda.hudong.library.ui.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import tv.panda.hudong.library.R;
import tv.panda.hudong.library.model.FansTeamFansInfoModel;
import tv.panda.hudong.library.presenter.FansTeamAnchorPresenter;
import tv.panda.hudong.library.statistic.DotUtil;
import tv.panda.hudong.library.utils.MathUtil;
import tv.panda.hudong.library.utils.Utils;
import tv.panda.hudong.library.utils.WebViewUtil;
import tv.panda.imagelib.ImageHelper;

public class FansTeamAnchorDialog extends BaseDialog implements View.OnClickListener {

    private String hostId; //主播id
    private String nickName; //主播昵称

    private TextView mFansTeamTitleTv;
    private TextView mFansTeamTitleEndTv;
    private TextView mFansTeamNameTv;
    private TextView mFansTeamChangeNameTv;
    private LinearLayout mFansTeamNameLayout;
    private ImageView mFansTeamIntroductionImg;

    private View weekRankLayout;

    private TextView mFansTeamGroupNumTv;
    private TextView mFansTeamLoveCardNumTv;
    private TextView mFansTeamWeekRankTv;

    private ImageView mFansTeamWelfare1Img;
    private TextView mFansTeamWelfare1NameTv;
    private TextView mFansTeamWelfare1NumTv;
    private TextView mFansTeamWelfare1PriceTv;

    private ImageView mFansTeamWelfare2Img;
    private TextView mFansTeamWelfare2NameTv;
    private TextView mFansTeamWelfare2NumTv;

    private ImageView mFansTeamWelfare3Img;
    private TextView mFansTeamWelfare3NameTv;

    /**
     * Layout, window placement and every click branch test type against these two values, so any
     * other value gets the default window and no backgrounds, and its clicks do nothing.
     */
    public static final int ANCHOR_XINGYAN = 0;
    public static final int ANCHOR_XINGXIU = 1;

    private int type = ANCHOR_XINGYAN;

    private LinearLayout mFansTeamAnchorContent;

    private RelativeLayout mFansTeamAnchorHeadRl;

    private FansTeamAnchorPresenter presenter;

    /**
     * Set only in showData, so it stays null until the first result arrives.
     * FansTeamChangeNameDialog turns a null name into an empty field.
     */
    private String groupName;


    public FansTeamAnchorDialog(Context context, String hostId, String nickName, int type) {
        super(context, R.style.fans_team_dialog_view_theme);
        this.hostId = hostId;
        this.nickName = nickName;
        this.type = type;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.xy_fans_team_anchor_dialog;
    }

    @Override
    protected void initView(View findViewById) {
        mFansTeamTitleTv = (TextView) findViewById.findViewById(R.id.fans_team_title_tv);
        mFansTeamTitleEndTv = (TextView) findViewById.findViewById(R.id.fans_team_title_end_tv);
        mFansTeamNameTv = (TextView) findViewById.findViewById(R.id.fans_team_name_tv);
        mFansTeamChangeNameTv = (TextView) findViewById.findViewById(R.id.fans_team_change_name_tv);
        mFansTeamChangeNameTv.setOnClickListener(this);
        mFansTeamNameLayout = (LinearLayout) findViewById.findViewById(R.id.fans_team_name_layout);
        mFansTeamIntroductionImg = (ImageView) findViewById.findViewById(R.id.fans_team_introduction_img);
        mFansTeamIntroductionImg.setOnClickListener(this);

        mFansTeamGroupNumTv = (TextView) findViewById.findViewById(R.id.fans_team_group_num_tv);
        mFansTeamLoveCardNumTv = (TextView) findViewById.findViewById(R.id.fans_team_love_card_num_tv);
        mFansTeamWeekRankTv = (TextView) findViewById.findViewById(R.id.fans_team_week_rank_tv);

        weekRankLayout = findViewById.findViewById(R.id.week_rank_layout);
        weekRankLayout.setOnClickListener(this);

        mFansTeamAnchorHeadRl = (RelativeLayout) findViewById.findViewById(R.id.fans_team_anchor_head_rl);

        mFansTeamWelfare1Img = (ImageView) findViewById.findViewById(R.id.fans_team_welfare1_img);
        mFansTeamWelfare1NameTv = (TextView) findViewById.findViewById(R.id.fans_team_welfare1_name_tv);
        mFansTeamWelfare1NumTv = (TextView) findViewById.findViewById(R.id.fans_team_welfare1_num_tv);
        mFansTeamWelfare1PriceTv = (TextView) findViewById.findViewById(R.id.fans_team_welfare1_price_tv);
        mFansTeamWelfare2Img = (ImageView) findViewById.findViewById(R.id.fans_team_welfare2_img);
        mFansTeamWelfare2NameTv = (TextView) findViewById.findViewById(R.id.fans_team_welfare2_name_tv);
        mFansTeamWelfare2NumTv = (TextView) findViewById.findViewById(R.id.fans_team_welfare2_num_tv);
        mFansTeamWelfare3Img = (ImageView) findViewById.findViewById(R.id.fans_team_welfare3_img);
        mFansTeamWelfare3NameTv = (TextView) findViewById.findViewById(R.id.fans_team_welfare3_name_tv);
        mFansTeamAnchorContent = (LinearLayout) findViewById.findViewById(R.id.fans_team_anchor_content);

        // Backgrounds are chosen here rather than in the layout, so one layout serves both types.
        // A type matching neither constant keeps whatever the layout itself sets.
        if (type == ANCHOR_XINGYAN) {
            mFansTeamAnchorContent.setBackgroundResource(R.drawable.xy_fans_team_anchor_dialog_bg);
            mFansTeamAnchorHeadRl.setBackgroundResource(R.drawable.hd_fans_team_dialog_bg);
        } else if (type == ANCHOR_XINGXIU) {
            mFansTeamAnchorContent.setBackgroundResource(R.color.white);
            mFansTeamAnchorHeadRl.setBackgroundResource(R.drawable.hd_fans_team_dialog_rectangle_bg);
        }
        // The title row shows the host nickname given to the constructor, not a value from the
        // server.
        mFansTeamTitleEndTv.setVisibility(View.VISIBLE);
        mFansTeamTitleTv.setText(nickName);

        // The presenter is given this dialog and asked for data as soon as the views are bound.
        // Every view that showData touches must therefore be found above this point.
        presenter = new FansTeamAnchorPresenter(hostId, this);

        presenter.requestData();
    }

    @Override
    protected void initDialogAttribute(DialogView dialog) {
        // ADJUST_NOTHING keeps the window from resizing or moving when a keyboard opens over it,
        // for example from the rename dialog.
        dialog.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);

        // The panel sits at the bottom, 10dp narrower than the screen. The 5dp gap above the
        // bottom edge is passed as a fraction of screen height. For example, 10px (5dp at density
        // 2) on a 1920px-high screen gives about 0.0052.
        if (type == ANCHOR_XINGYAN) {
            dialog.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            dialog.setWidth(Utils.getScreenWidth(mContext) - Utils.d2p(mContext, 10));

            dialog.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.setVerticalMargin((float) MathUtil.div(Utils.d2p(mContext, 5), Utils.getScreenHeight(mContext), 4));

        } else if (type == ANCHOR_XINGXIU) {
            // The panel is pinned to the right edge at 55% of the screen width and full height. On
            // a 1080px-wide screen that is (int)(1080 * 0.55) = 594px. The fullscreen flag keeps
            // the status bar from showing over it.
            dialog.setGravity(Gravity.RIGHT);
            dialog.setWidth((int) (Utils.getScreenWidth(mContext) * 0.55f));
            dialog.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
            Window window = dialog.getDialog().getWindow();
            if (window != null) {
                window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        }
    }

    /**
     * Fills the panel from one result. The name is also kept in groupName for the rename button,
     * and the counts are shown as plain numbers.
     */
    public void showData(FansTeamFansInfoModel resultModel) {
        groupName = resultModel.getName();
        mFansTeamNameTv.setText(resultModel.getName());
        mFansTeamGroupNumTv.setText(String.valueOf(resultModel.getFansnum()));
        mFansTeamLoveCardNumTv.setText(String.valueOf(resultModel.getWeeknum()));
        // Only ranks from 1 to 100 are shown as numbers. A rank of 57 prints "57", while 0, a
        // negative value or 101 all print "100+".
        if (resultModel.getWeekrank() > 100 || resultModel.getWeekrank() < 1) {
            mFansTeamWeekRankTv.setText("100+");
        } else {
            mFansTeamWeekRankTv.setText("" + resultModel.getWeekrank());
        }


        // The first reward fills slot 1, including its price. With an empty or null list, the slot
        // keeps the default drawable and texts from the layout.
        if (resultModel.getReward() != null && resultModel.getReward().size() > 0) {
            FansTeamFansInfoModel.RewardBean rewardBean = resultModel.getReward().get(0);
            ImageHelper.loadPlainImage(mFansTeamWelfare1Img, R.drawable.hd_fans_team_true_love_gift, R.drawable.hd_fans_team_true_love_gift, rewardBean.getIcon());
            mFansTeamWelfare1NameTv.setText(rewardBean.getName());
            mFansTeamWelfare1NumTv.setText(rewardBean.getNum() + "个");
            mFansTeamWelfare1PriceTv.setText(rewardBean.getPrice() + "猫币/个");

        }

        // The second reward, if present, fills slot 2, which has no price field. Rewards past
        // index 1 are not shown by this method.
        if (resultModel.getReward() != null && resultModel.getReward().size() > 1) {
            FansTeamFansInfoModel.RewardBean rewardBean = resultModel.getReward().get(1);
            ImageHelper.loadPlainImage(mFansTeamWelfare2Img, R.drawable.hd_fans_team_bamboo_gift, R.drawable.hd_fans_team_bamboo_gift, rewardBean.getIcon());
            mFansTeamWelfare2NameTv.setText(rewardBean.getName());
            mFansTeamWelfare2NumTv.setText(rewardBean.getNum() + "个");
        }
    }

    @Override
    public void onClick(View v) {
        // Opens the rename dialog with the current group name and the same type, so its style
        // matches this panel.
        if (v.getId() == R.id.fans_team_change_name_tv) {
            FansTeamChangeNameDialog fansTeamChangeNameDialog = new FansTeamChangeNameDialog(mContext, groupName, type);
            fansTeamChangeNameDialog.show();
            if (type == ANCHOR_XINGYAN) {
                DotUtil.dot(mContext, "fstxy0011", 1);
            } else if (type == ANCHOR_XINGXIU) {
                DotUtil.dot(mContext, "fstxx0011", 1);
            }
        } else if (v.getId() == R.id.fans_team_introduction_img) {
            // ANCHOR_XINGYAN opens the page in a full web view activity. ANCHOR_XINGXIU uses a
            // half-screen web dialog at the same 55% width as this panel.
            if (type == ANCHOR_XINGYAN) {
                WebViewUtil.openPandaWebViewActivity(mContext, "https://m.fans.example/fansQuestion.html");
                DotUtil.dot(mContext, "fstxy0010", 0);
            } else if (type == ANCHOR_XINGXIU) {
                HalfScreenWebViewDialog halfScreenWebViewDialog = new HalfScreenWebViewDialog(mContext, 5, true);
                halfScreenWebViewDialog.setWidth((int) (Utils.getScreenWidth(mContext) * 0.55f));
                halfScreenWebViewDialog.showLoadWebView("https://m.fans.example/fansQuestion.html");
                DotUtil.dot(mContext, "fstxx0010", 0);
            }
        } else if (v.getId() == R.id.week_rank_layout) {
            // Same split as the introduction image, but it loads the list page and sends its own
            // dot code.
            if (type == ANCHOR_XINGYAN) {
                WebViewUtil.openPandaWebViewActivity(mContext, "https://m.fans.example/fansList.html");
                DotUtil.dot(mContext, "fstxy0009", 0);
            } else if (type == ANCHOR_XINGXIU) {
                HalfScreenWebViewDialog halfScreenWebViewDialog = new HalfScreenWebViewDialog(mContext, 5, true);
                halfScreenWebViewDialog.setWidth((int) (Utils.getScreenWidth(mContext) * 0.55f));
                halfScreenWebViewDialog.showLoadWebView("https://m.fans.example/fansList.html");
                DotUtil.dot(mContext, "fstxx0009", 0);
            }
        }
    }

    /**
     * Returns null when the DialogView has no Dialog yet, so callers must handle a null context.
     */
    public Context getContext() {
        if (getDialogView().getDialog() != null) {
            return getDialogView().getDialog().getContext();
        } else {
            return null;
        }
    }
}
