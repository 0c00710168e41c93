/*
 * Fills a reward dialog from a FansTeamUserBuyModel: a level badge, two gift slots and a
 * contribution value. Both show overloads first call fillFansTeamUserBuyData, which is also what
 * actually shows the dialog and sets its width. The first overload then writes the given love
 * price. The second hands a fan-info request to FansTeamGetRewardPresenter, which the constructor
 * builds with this dialog as its view. fillLovePrice implements the view interface that the
 * presenter holds.
 */
package tv.panda.hudong.library.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import tv.panda.hudong.library.R;
import tv.panda.hudong.library.model.FansTeamUserBuyModel;
import tv.panda.hudong.library.presenter.FansTeamGetRewardPresenter;
import tv.panda.hudong.library.utils.BadgeLevelUtil;
import tv.panda.hudong.library.utils.PxUtil;
import tv.panda.hudong.library.utils.glide.GlideUtil;
import tv.panda.hudong.library.view.FansTeamGetRewardView;

public class FansTeamGetRewardDialog extends BaseDialog implements FansTeamGetRewardView {

    private ImageView iv_fans_team_get_welware1_image;
    private TextView tv_fans_team_get_welware1_num;
    private TextView tv_fans_team_get_welware1_name;
    private TextView tv_fans_team_get_welware1_price;
    private ImageView iv_fans_team_get_welware2_image;
    private TextView tv_fans_team_get_welware2_num;
    private TextView tv_fans_team_get_welware2_name;
    private ImageView iv_fans_team_get_welware_level_icon;
    private TextView tv_fans_team_get_welware_contribute_value;
    private Button btn_hd_fans_team_get_true_love_gift_confirm;
    /**
     * Created once in the constructor with this dialog as its view, and reused across every show
     * call.
     */
    private FansTeamGetRewardPresenter mFansTeamGetRewardPresenter;
    private TextView iv_fans_team_get_welware_level_content;
    private ImageView iv_fans_team_get_welware1_maobi;


    public FansTeamGetRewardDialog(Context context) {
        super(context);
        mFansTeamGetRewardPresenter = new FansTeamGetRewardPresenter(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.hd_dialog_fans_team_get_true_love_gift;
    }

    @Override
    protected void initView(View view) {
        // Every view field is assigned here. The fill methods below use these fields without null
        // checks, so they rely on initView having run.
        iv_fans_team_get_welware1_image = (ImageView) view.findViewById(R.id.iv_fans_team_get_welware1_image);
        tv_fans_team_get_welware1_num = (TextView) view.findViewById(R.id.tv_fans_team_get_welware1_num);
        tv_fans_team_get_welware1_name = (TextView) view.findViewById(R.id.tv_fans_team_get_welware1_name);
        tv_fans_team_get_welware1_price = (TextView) view.findViewById(R.id.tv_fans_team_get_welware1_price);
        iv_fans_team_get_welware2_image = (ImageView) view.findViewById(R.id.iv_fans_team_get_welware2_image);
        tv_fans_team_get_welware2_num = (TextView) view.findViewById(R.id.tv_fans_team_get_welware2_num);
        tv_fans_team_get_welware2_name = (TextView) view.findViewById(R.id.tv_fans_team_get_welware2_name);

        iv_fans_team_get_welware_level_icon = (ImageView) view.findViewById(R.id.iv_fans_team_get_welware_level_icon);
        tv_fans_team_get_welware_contribute_value = (TextView) view.findViewById(R.id.tv_fans_team_get_welware_contribute_value);
        btn_hd_fans_team_get_true_love_gift_confirm = (Button) view.findViewById(R.id.btn_hd_fans_team_get_true_love_gift_confirm);
        btn_hd_fans_team_get_true_love_gift_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });
        iv_fans_team_get_welware_level_content = (TextView) view.findViewById(R.id.iv_fans_team_get_welware_level_content);
        iv_fans_team_get_welware1_maobi = (ImageView) view.findViewById(R.id.iv_fans_team_get_welware1_maobi);
    }

    @Override
    protected void initDialogAttribute(DialogView container) {
        super.initDialogAttribute(container);
        container.setGravity(Gravity.CENTER);
        // Unlike the rename dialogs, this one always dims the background, to 30 percent.
        container.setDimBehind(true);
        container.setDimAmount(0.3f);
    }


    /**
     * Used when the caller already has the love price. A null model leaves the dialog hidden,
     * though the price is still written to its label.
     */
    public void show(FansTeamUserBuyModel fansTeamUserBuyModel,String lovePrice){
        fillFansTeamUserBuyData(fansTeamUserBuyModel);
        fillLovePrice(lovePrice);
    }

    /**
     * The presenter is asked for fan info only when context is non-null and userId is non-empty.
     * Otherwise the contribution label keeps whatever text it had.
     */
    public void show(FansTeamUserBuyModel fansTeamUserBuyModel,Context context,String userId){
        fillFansTeamUserBuyData(fansTeamUserBuyModel);
        if(mFansTeamGetRewardPresenter != null && context !=null && !TextUtils.isEmpty(userId)){
            mFansTeamGetRewardPresenter.requestFansInfo(context,userId);
        }
    }

    //填充礼物数据
    private void fillFansTeamUserBuyData(FansTeamUserBuyModel fansTeamUserBuyModel) {
        // Showing happens inside this null check, so a null model means the dialog is never shown.
        // super.show() runs before setDialogWidth, which edits the window's attributes.
        if (fansTeamUserBuyModel != null) {
            super.show();
            setDialogWidth();
            iv_fans_team_get_welware_level_icon.setImageDrawable(BadgeLevelUtil.getUseLevelIconByLevel(fansTeamUserBuyModel.getLvl(), mContext));
            // A weekfirst of 1 hides the contribution value and labels the badge as a fan badge.
            // Any other value shows the contribution value with a contribution label.
            if (fansTeamUserBuyModel.getWeekfirst() == 1) {
                tv_fans_team_get_welware_contribute_value.setVisibility(View.GONE);
                iv_fans_team_get_welware_level_content.setText("粉丝徽章");
            } else {
                tv_fans_team_get_welware_contribute_value.setVisibility(View.VISIBLE);
                iv_fans_team_get_welware_level_content.setText("粉丝贡献值");
            }
            List<FansTeamUserBuyModel.RewardBean> rewardBeanList = fansTeamUserBuyModel.getReward();
            // Both slots are filled only when the list has at least two entries. With one entry or
            // none, neither slot is touched, and entries past the second are ignored.
            if (rewardBeanList != null && rewardBeanList.size() >= 2) {
                FansTeamUserBuyModel.RewardBean rewardBean1 = rewardBeanList.get(0);
                if (rewardBean1 != null) {
                    GlideUtil.loadImage(iv_fans_team_get_welware1_image, R.drawable.hd_fans_team_true_love_gift, R.drawable.hd_fans_team_true_love_gift, rewardBean1.getIcon());
                    // Concatenating with an empty string turns the count into text. The first slot
                    // also shows the per-item price, and its currency icon is revealed only when
                    // this entry exists.
                    tv_fans_team_get_welware1_num.setText("" + rewardBean1.getNum());
                    tv_fans_team_get_welware1_name.setText("" + rewardBean1.getName());
                    tv_fans_team_get_welware1_price.setText("(\t\b\b" + rewardBean1.getPrice() + "/个)");
                    iv_fans_team_get_welware1_maobi.setVisibility(View.VISIBLE);
                }

                FansTeamUserBuyModel.RewardBean rewardBean2 = rewardBeanList.get(1);
                if (rewardBean2 != null) {
                    GlideUtil.loadImage(iv_fans_team_get_welware2_image, R.drawable.hd_fans_team_bamboo_gift, R.drawable.hd_fans_team_bamboo_gift, rewardBean2.getIcon());
                    tv_fans_team_get_welware2_num.setText("" + rewardBean2.getNum());
                    tv_fans_team_get_welware2_name.setText("" + rewardBean2.getName());
                }
            }
        }
    }

    @Override
    public void fillLovePrice(String lovePrice) {
        if (lovePrice != null){
            // A price of 25 becomes +25. A null price leaves the label as it was.
            tv_fans_team_get_welware_contribute_value.setText("+"+lovePrice);
        }
    }

    private void setDialogWidth() {
        Dialog dialog = getDialogView().getDialog();
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        // 288 dp is converted to pixels and reapplied with setAttributes so the window picks up
        // the new width.
        layoutParams.width = PxUtil.dip2px(mContext, 288);
        dialog.getWindow().setAttributes(layoutParams);
    }
}
