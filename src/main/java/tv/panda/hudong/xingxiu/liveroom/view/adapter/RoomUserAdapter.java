/*
 * Lists room users with avatar, nickname, guard badge, site level and admin tag, or a single
 * placeholder row while empty-seat mode is on. setUsers and setEmptySeat each reset the other's
 * state and notify the adapter, so only one mode is active at a time. getItemCount caps the rows
 * at DEFAULT_SIZE. Taps on a user row go to the OnItemClickListener with the position and the
 * RoomUser.
 */
package tv.panda.hudong.xingxiu.liveroom.view.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import tv.panda.hudong.library.biz.card.OnItemClickListener;
import tv.panda.hudong.library.model.RoomUser;
import tv.panda.hudong.library.utils.UserLevelController;
import tv.panda.hudong.xingxiu.R;
import tv.panda.imagelib.ImageHelper;
import tv.panda.videoliveplatform.AppServices;

public class RoomUserAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Row cap used by getItemCount; getItemViewType also compares positions against it.
     */
    private static final int DEFAULT_SIZE = 50;

    private List<RoomUser> users;
    private OnItemClickListener<RoomUser> itemClickListener;
    /**
     * When true, the list is one placeholder row and users is null.
     */
    private boolean emptySeat = false;

    /**
     * Leaves empty-seat mode and redraws every row with the new list; a null or empty list shows
     * no rows.
     */
    public void setUsers(List<RoomUser> users) {
        this.users = users;
        this.emptySeat = false;
        notifyDataSetChanged();
    }
    /**
     * Drops the user list: true shows one placeholder row, and false shows nothing until setUsers
     * is called.
     */
    public void setEmptySeat(boolean emptySeat) {
        this.emptySeat = emptySeat;
        users = null;
        notifyDataSetChanged();
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.xx_item_looker_layout, parent, false);
        return new LookerViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The placeholder row hides the guard, level and admin views and clears any click listener
        // left by a recycled user row.
        if(emptySeat){
             ((LookerViewHolder) holder).nickView.setText("虚位以待");
             ((LookerViewHolder) holder).guardView.setVisibility(View.GONE);
             ((LookerViewHolder) holder).levelView.setVisibility(View.GONE);
             ((LookerViewHolder) holder).adminLevelView.setVisibility(View.GONE);
             holder.itemView.setOnClickListener(null);
             ImageHelper.loadCircleImage(((LookerViewHolder) holder).avatarView, tv.panda.hudong.library.R.drawable.xy_user_info_user_default_avatar,
                    tv.panda.hudong.library.R.drawable.xy_user_info_user_default_avatar, "");
        } else {
            ((LookerViewHolder) holder).itemLayout.setOnClickListener(RoomUserAdapter::onEmptyClick);

            // users is non-null here because getItemCount returns 0 for a null list outside
            // empty-seat mode, so no user row is bound without a list.
            final RoomUser user = users.get(position);
            ImageHelper.loadCircleImage(((LookerViewHolder) holder).avatarView, R.drawable.xy_user_info_user_default_avatar,
                    R.drawable.xy_user_info_user_default_avatar, user.getHead());
            ((LookerViewHolder) holder).nickView.setText(user.getNick());
            // A non-empty special value makes guardView visible. Only guard_badge_1 and
            // guard_badge_2 set an image; other non-empty values show guardView without changing
            // its image.
            if (user.getSpecial() != null && !"".equals(user.getSpecial())) {
                ((LookerViewHolder) holder).guardView.setVisibility(View.VISIBLE);
                if(user.getSpecial().equals("guard_badge_1")){
                    ((LookerViewHolder) holder).guardView.setImageResource(R.drawable.xy_guard_head_month);
                }else if(user.getSpecial().equals("guard_badge_2")){
                    ((LookerViewHolder) holder).guardView.setImageResource(R.drawable.xy_guard_head_year);
                }
            } else {
                ((LookerViewHolder) holder).guardView.setVisibility(View.GONE);
            }
            // The application context is cast to AppServices for UserLevelController, and
            // sitelevel is passed exactly as RoomUser returns it.
            UserLevelController.loadSiteLevel((AppServices) ((LookerViewHolder) holder).levelView.getContext().getApplicationContext(),
                    ((LookerViewHolder) holder).levelView, user.getSitelevel());

            // Role value 15 shows the admin tag with its text and background; every other role
            // hides it, which also resets recycled rows.
            if (user.getRole_val() == 15){ //房管
                ((LookerViewHolder)holder).adminLevelView.setText(R.string.hd_dialog_user_card_room_admin_text);
                ((LookerViewHolder)holder).adminLevelView.setBackgroundResource(R.drawable.hd_shape_user_card_room_admin_bg);
                ((LookerViewHolder)holder).adminLevelView.setVisibility(View.VISIBLE);
            }else{
                ((LookerViewHolder)holder).adminLevelView.setVisibility(View.GONE);
            }


            // The lambda captures the position and user at bind time, so the click reports those
            // values.
            holder.itemView.setOnClickListener(view -> dispatchItemClick(holder, position, user, view));
        }
    }

    // No-op click handler for the item layout.
    static void onEmptyClick(View view) {

    }

    /**
     * Taps are ignored while no listener is set; otherwise holder.itemView, the bound position and
     * the user are reported.
     */
    final void dispatchItemClick(@NonNull RecyclerView.ViewHolder holder, int position, RoomUser user, View view){
        if (itemClickListener != null) {
            itemClickListener.onItemClick(holder.itemView, position, user);
        }
    }

    class LookerViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout itemLayout;
        private ImageView avatarView;
        private TextView nickView;
        private ImageView guardView;
        private ImageView levelView;
        private TextView adminLevelView;

        LookerViewHolder(View itemView) {
            super(itemView);
            itemLayout = itemView.findViewById(R.id.xx_room_user_item_layout);
            avatarView = (ImageView) itemView.findViewById(R.id.xx_img_avatar);
            nickView = (TextView) itemView.findViewById(R.id.xx_user_nickName);
            guardView = (ImageView) itemView.findViewById(R.id.xx_img_guard);
            levelView = (ImageView) itemView.findViewById(R.id.img_site_level);
            adminLevelView = (TextView)itemView.findViewById(R.id.img_admin_level);
        }
    }

    public void setOnItemClickListener(OnItemClickListener<RoomUser> listener){
        itemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        // Caps rows at DEFAULT_SIZE. An empty seat gives 1 placeholder row; otherwise 80 users give 50 rows, 12 give 12, and null or empty gives 0.
        return emptySeat ? 1 : users == null || users.isEmpty() ? 0 : users.size() <= DEFAULT_SIZE ? users.size() : DEFAULT_SIZE;
    }

    @Override
    public int getItemViewType(int position) {
        // Returns -1 only for position DEFAULT_SIZE and 0 for every other position;
        // onCreateViewHolder inflates the same layout for any view type.
        return position == DEFAULT_SIZE ? -1 : 0;
    }
}
