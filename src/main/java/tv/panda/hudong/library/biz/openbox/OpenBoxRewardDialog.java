/*
 * Dialog that presents the rewards from one lottery result. A list of zero or one reward uses a
 * single-reward layout. Larger lists use a two-column grid driven by OpenBoxRewardAdapter. The
 * dialog is centred, as wide as the screen and 270 dp tall, and ignores outside touches; either
 * confirm button closes it. A DismissListener, if set before the window attributes are applied, is
 * told when the dialog goes away.
 */
package tv.panda.hudong.library.biz.openbox;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import tv.panda.hudong.library.R;
import tv.panda.hudong.library.ui.dialog.BaseDialog;
import tv.panda.hudong.library.ui.dialog.DialogView;
import tv.panda.hudong.library.utils.PxUtil;
import tv.panda.hudong.library.utils.Utils;
import tv.panda.hudong.library.utils.glide.GlideUtil;

public class OpenBoxRewardDialog extends BaseDialog implements View.OnClickListener {

    private RelativeLayout rl_layout_one;
    private RelativeLayout rl_layout_ten;
    private RecyclerView rv_reward_lit_ten;

    private ImageView iv_reward_icon_one;
    private TextView tv_reward_name_one;

    private OpenBoxRewardAdapter rewardAdapter;

    /**
     * Read only once, in initDialogAttribute. It must be set before that runs or it is never
     * attached.
     */
    private DismissListener dismissListener;

    public OpenBoxRewardDialog(Context context) {
        super(context);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.hd_open_box_get_reward_dialog_layout;
    }

    @Override
    protected void initView(View view) {
        rl_layout_one = (RelativeLayout) view.findViewById(R.id.rl_layout_one);
        rl_layout_ten = (RelativeLayout) view.findViewById(R.id.rl_layout_ten);
        iv_reward_icon_one = (ImageView) view.findViewById(R.id.iv_reward_icon_one);
        tv_reward_name_one = (TextView) view.findViewById(R.id.tv_reward_name_one);
        view.findViewById(R.id.bt_confirm_one).setOnClickListener(this);
        view.findViewById(R.id.bt_confirm_ten).setOnClickListener(this);
        rv_reward_lit_ten = (RecyclerView) view.findViewById(R.id.rv_reward_lit_ten);

        // Two columns, so for example ten rewards fill five rows.
        rv_reward_lit_ten.setLayoutManager(new GridLayoutManager(mContext,2));
        // 4 dp base spacing. The decoration turns it into pixel margins around each cell.
        rv_reward_lit_ten.addItemDecoration(new OpenBoxRewardDividerDecoration(4.0f));
    }

    @Override
    protected void initDialogAttribute(DialogView window) {
        super.initDialogAttribute(window);
        window.setGravity(Gravity.CENTER);
        window.setWidth(Utils.getScreenWidth(mContext));
        window.setHeight(PxUtil.dip2px(mContext, 270));
        if (dismissListener != null){
            window.setOnDialogDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    dismissListener.dismiss();
                }
            });
        }
        // Touches outside the dialog do not close it; the confirm buttons do.
        window.setCanceledOnTouchOutside(false);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.bt_confirm_one || id == R.id.bt_confirm_ten) {
            dismissDialog();
        }
    }

    /**
     * super.show() runs before the content is filled. A null data shows the dialog with whatever
     * content the views already hold.
     */
    public void show(UserLotteryBean data) {
        super.show();
        if (data != null) {
            List<UserLotteryBean.RewardBean> reward = data.getReward();
            // A size of 0 or 1 uses the single layout. With an empty list, the icon and name are
            // left unset.
            if (reward.size() <= 1) {// single reward
                showOneReward(reward);
            } else {// several rewards in a grid
                showTenReward(reward);
            }
        }
    }

    private void showOneReward(List<UserLotteryBean.RewardBean> data) {
        rl_layout_one.setVisibility(View.VISIBLE);
        rl_layout_ten.setVisibility(View.GONE);
        if (data != null && data != null && data.size() > 0 && data.get(0) != null) {
            GlideUtil.loadImage(iv_reward_icon_one,0,0,data.get(0).getPrizeicon());
            tv_reward_name_one.setText(data.get(0).getPrizename() + "\u00d7" + data.get(0).getPrizenum());
        }
    }

    private void showTenReward(List<UserLotteryBean.RewardBean> data) {
        rl_layout_one.setVisibility(View.GONE);
        rl_layout_ten.setVisibility(View.VISIBLE);
        if (data != null) {
            // The adapter is created on first grid use and reused by later shows, which only swap
            // its data.
            if (rewardAdapter == null) {
                rewardAdapter = new OpenBoxRewardAdapter(mContext);
                rv_reward_lit_ten.setAdapter(rewardAdapter);
            }
            rewardAdapter.setData(data);
        }
    }

    public void setDismissListener(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    public interface DismissListener{
        void dismiss();
    }

}
