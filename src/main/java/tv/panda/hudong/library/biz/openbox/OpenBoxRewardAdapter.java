/*
 * Binds a list of lottery rewards to grid cells. Each cell loads the prize icon through GlideUtil
 * and shows the prize name with its count. setData swaps in a new list and redraws every cell. A
 * null list counts as empty.
 */
package tv.panda.hudong.library.biz.openbox;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import tv.panda.hudong.library.R;
import tv.panda.hudong.library.utils.glide.GlideUtil;

public class OpenBoxRewardAdapter extends RecyclerView.Adapter<OpenBoxRewardAdapter.ItemViewHolder>{

    private Context mContext;
    /**
     * Stored exactly as passed to setData. Null means zero items.
     */
    private List<UserLotteryBean.RewardBean> rewardBeanList;

    OpenBoxRewardAdapter(Context context) {
        this.mContext = context;
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.hd_open_box_get_reward_dialog_reward_item,parent,false);
        return new ItemViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
        // Null entries are skipped, so their cells are not bound.
        if (rewardBeanList != null && rewardBeanList.size() > 0 && rewardBeanList.get(position) != null){
            UserLotteryBean.RewardBean rewardBean = rewardBeanList.get(position);
            GlideUtil.loadImage(holder.iv_reward_icon_ten,0,0,rewardBean.getPrizeicon());
            // The label is the prize name, a fixed separator character, then the prize count.
            holder.tv_reward_name_ten.setText(rewardBean.getPrizename() + "\u00d7" + rewardBean.getPrizenum());
        }
    }

    @Override
    public int getItemCount() {
        return rewardBeanList != null ? rewardBeanList.size() : 0;
    }

    public void setData(List<UserLotteryBean.RewardBean> rewardBeanList) {
        this.rewardBeanList = rewardBeanList;
        // Rebinds every item rather than computing a diff.
        notifyDataSetChanged();
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {

        ImageView iv_reward_icon_ten;
        TextView tv_reward_name_ten;

        ItemViewHolder(View itemView) {
            super(itemView);
            iv_reward_icon_ten = (ImageView) itemView.findViewById(R.id.iv_reward_icon_ten);
            tv_reward_name_ten = (TextView) itemView.findViewById(R.id.tv_reward_name_ten);
        }
    }

}
