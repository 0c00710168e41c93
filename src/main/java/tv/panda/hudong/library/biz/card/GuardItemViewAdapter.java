/*
 * Shows one page of a guard grid, where each adapter instance covers a fixed 12 slots of a role
 * list shared across pages, offset by its page index. getItemViewType maps a slot to the list
 * index mIndex * 12 + position and picks the real-item type when that index falls inside the list,
 * or the placeholder type otherwise. onBindViewHolder uses the same index to fill the slot with
 * the role's avatar, nickname, guard days and an online or offline text colour, or else shows the
 * placeholder text. Taps on filled slots report the list index and role to the listener from
 * setOnItemClickListener, which is called without a null check.
 */
package tv.panda.hudong.library.biz.card;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import tv.panda.hudong.library.R;
import tv.panda.imagelib.ImageHelper;

public class GuardItemViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type for empty placeholder slots; -1 keeps it apart from ITEM_TYPE.
     */
    private int DEFAULT_TYPE = -1;
    private int ITEM_TYPE = 0;
    private OnItemClickListener<GuardList.Role> listener;
    private List<GuardList.Role> mItemDatas;
    /**
     * Zero-based page number; multiplied by PAGE_HERO_COUNT it gives this page's starting offset
     * in mItemDatas.
     */
    private int mIndex;
    private String mXid;
    private String mHostId;
    private boolean isAnchor;
    private int PAGE_HERO_COUNT = 12;//每页个数

    /**
     * The list is stored by reference, so every page adapter built from the same list reads the
     * same roles.
     */
    public GuardItemViewAdapter(String xid, String hostId, List<GuardList.Role> mItemDatas, GuardList.Role mRole, int mIndex, boolean isAnchor) {
        this.mXid = xid;
        this.mHostId = hostId;
        this.mItemDatas = mItemDatas;
        this.mRole = mRole;
        this.mIndex = mIndex;
        this.isAnchor = isAnchor;
    }

    private GuardList.Role mRole;

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Both view types use one layout; onBindViewHolder alone decides how a slot looks.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.hd_item_guard_list, parent, false);
        ItemViewHolder mItemViewHolder = new ItemViewHolder(view);
        return mItemViewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ItemViewHolder holder1 = (ItemViewHolder) holder;
        // Maps the slot to the shared list, e.g. page 2, position 5 gives 2 * 12 + 5 = 29.
        final int index = mIndex * PAGE_HERO_COUNT + position;
        GuardList.Role role;
        //有数据时且不是最后一页的，且count小于于一页的总数，此时显示的是占位图。即最后一页的占位图
        if (getItemViewType(position) == DEFAULT_TYPE) {
            holder1.mDialogHostCardGuardAvatar.setBackgroundResource(R.drawable.hd_dialog_host_card_guard_null_dark);
            // A placeholder hides the day count and shows dim text, since it has no role.
            holder1.mDialogHostCardGuardNumberNickname.setText("虚位以待");
            holder1.mDialogHostCardGuardNumberNickname.setTextColor(holder1.mDialogHostCardGuardNumberNickname.getContext().getResources().getColor(R.color.alpha_white_10));
            holder1.mDialogHostCardGuardNumberOfDay.setVisibility(View.GONE);
        }
        //数据正常显示
        else if (getItemViewType(position) == ITEM_TYPE) {


            // The day count is shown again because a recycled holder may have been a placeholder
            // with it set to GONE.
            holder1.mDialogHostCardGuardNumberOfDay.setVisibility(View.VISIBLE);
            //有数据的话，就显示所要显示的数据集合中的。
            role = mItemDatas.get(index);
            ImageHelper.loadCircleImage(holder1.mDialogHostCardGuardAvatar, R.drawable.xy_default_user_avatar, R.drawable.xy_default_user_avatar, role.getAvatar());
            holder1.mDialogHostCardGuardNumberNickname.setText(role.getNick_name());
            holder1.mDialogHostCardGuardNumberOfDay.setText(String.format("%s天", role.getGuard_time()));
            // The click carries the list index rather than the adapter position, so the listener
            // gets the role's place across all pages.
            holder1.itemView.setOnClickListener(v -> listener.onItemClick(holder.itemView, index, role));
            // A status of 1 gets the online background and text colour; any other value is treated
            // as offline.
            if (mItemDatas.get(index).getStatus() == 1) {
                holder1.mDialogHostCardGuardOnlineStatus.setVisibility(View.VISIBLE);
                holder1.mDialogHostCardGuardOnlineStatus.setBackgroundResource(R.drawable.hd_shape_guard_inline_status_bg);
                //在线
                holder1.mDialogHostCardGuardNumberNickname.setTextColor(holder1.mDialogHostCardGuardNumberNickname.getContext().getResources().getColor(R.color.hd_dialog_guard_inline_text_color));
            } else {
                holder1.mDialogHostCardGuardOnlineStatus.setVisibility(View.VISIBLE);
                // Resource 0 clears the online background, so a holder recycled from an online
                // role does not keep it.
                holder1.mDialogHostCardGuardOnlineStatus.setBackgroundResource(0);
                holder1.mDialogHostCardGuardNumberNickname.setTextColor(holder1.mDialogHostCardGuardNumberNickname.getContext().getResources().getColor(R.color.hd_dialog_guard_offline_text_color));
            }
            
        }
    }

    

    @Override
    public int getItemViewType(int position) {
        // With 30 roles, page 2 maps positions 0 to 5 to indices 24 to 29 (items) and positions 6
        // to 11 to 30 to 35 (placeholders); a null or empty list makes every slot a placeholder.
        int index = mIndex * PAGE_HERO_COUNT + position;

        //有数据时且不是最后一页的，且count小于一页的总数，此时显示的是占位图。即最后一页的占位图
        return mItemDatas != null && !mItemDatas.isEmpty() && index < mItemDatas.size() ? ITEM_TYPE : DEFAULT_TYPE;
    }

    @Override
    public int getItemCount() {
        // Always 12 slots, so a short last page is padded out with placeholders.
        return PAGE_HERO_COUNT;
    }

    public void setOnItemClickListener(OnItemClickListener<GuardList.Role> listener) {
        this.listener = listener;
    }

    /**
     * Looks up the four child views once per inflated item so binding does not search the tree
     * again.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {
        private View mDialogHostCardGuardOnlineStatus;
        private TextView mDialogHostCardGuardNumberNickname;
        private TextView mDialogHostCardGuardNumberOfDay;
        private ImageView mDialogHostCardGuardAvatar;

        ItemViewHolder(View itemView) {
            super(itemView);
            mDialogHostCardGuardOnlineStatus = itemView.findViewById(R.id.hd_dialog_host_card_guard_online_status);
            mDialogHostCardGuardNumberNickname = itemView.findViewById(R.id.hd_dialog_host_card_guard_number_nickname);
            mDialogHostCardGuardNumberOfDay = itemView.findViewById(R.id.hd_dialog_host_card_guard_number_of_day);
            mDialogHostCardGuardAvatar = itemView.findViewById(R.id.hd_dialog_host_card_guard_avatar);
        }
    }

    private View.OnClickListener mOnClickListener;

    public void setOnClickListener(View.OnClickListener onClickListener) {
        mOnClickListener = onClickListener;
    }
}
