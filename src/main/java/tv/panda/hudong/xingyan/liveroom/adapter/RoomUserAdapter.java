/*
 * Shows the users in a live room as avatars with badges in a RecyclerView. Each row comes from one
 * inflated layout. Binding loads the user's round avatar and sets a tap that opens that user's
 * card dialog and logs a click. It then sets the halo, the hero level icon and the guard badge.
 * The room id and card flag come from the constructor. The user list arrives later through
 * setRoomUsers, which only stores it and does not refresh the view.
 */
package tv.panda.hudong.xingyan.liveroom.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

import tv.panda.hudong.library.biz.card.CardHelper;
import tv.panda.hudong.library.controller.XYConfigIconController;
import tv.panda.hudong.library.model.RoomUser;
import tv.panda.hudong.library.statistic.StatisticController;
import tv.panda.hudong.xingyan.R;
import tv.panda.imagelib.ImageHelper;
import tv.panda.videoliveplatform.AppServices;
import tv.panda.videoliveplatform.api.PlayerService;

/**
 * Extends the raw RecyclerView.Adapter, so onBindViewHolder has to cast the holder to
 * RoomUserViewHolder itself.
 */
public class RoomUserAdapter extends RecyclerView.Adapter {
        private List<RoomUser> roomUsers;
        private Context context;
        private AppServices platform;
        private PlayerService accountService;
        private String roomId;
        private String sourceTag;
        private boolean cardFlag;


        public RoomUserAdapter(Context context, AppServices platform, String roomId, String sourceTag, boolean cardFlag) {
            this.context = context;
            this.platform = platform;
            accountService = platform.getAccountService();
            this.roomId = roomId;
            this.sourceTag = sourceTag;
            this.cardFlag = cardFlag;
        }

        public List<RoomUser> getRoomUsers() {
            return roomUsers;
        }

        public void setRoomUsers(List<RoomUser> roomUsers) {
            this.roomUsers = roomUsers;
        }

        public RoomUserViewHolder createRoomUserViewHolder(ViewGroup parent, int viewType) {
            // Inflated with a null root, so the layout parameters declared on the XML root are not
            // resolved against the RecyclerView.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.xy_room_user_item,null);
            RoomUserViewHolder holder = new RoomUserViewHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Every holder comes from createRoomUserViewHolder, so this cast holds.
            bindViewHolder((RoomUserViewHolder) holder, position);
        }

        public void bindViewHolder(RoomUserViewHolder holder, int position) {
            // Returns early on an empty list or a null entry, leaving whatever a recycled row
            // showed before.
            if (roomUsers == null || roomUsers.size() == 0) return;
            final RoomUser user = roomUsers.get(position);
            if(user == null) return;
            ImageHelper.loadCircleImage(holder.avatar, R.drawable.xy_user_info_user_default_avatar, R.drawable.xy_user_info_user_default_avatar, user.getHead());
            holder.avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens the card for the tapped user's rid in this adapter's room, passing
                    // cardFlag and two fixed string arguments.
                    CardHelper.get().startUserCardDialog(view.getContext(),roomId,user.getRid(),cardFlag,"2","zbj0002");
                    StatisticController.getInstance().UserImageClick("0");
                }
            });
            // The halo and guard helpers hide their view before deciding, so a recycled row does
            // not keep a badge from an earlier user.
            updateSpecialBadge(holder.halo, user);
            showHeroIcon(holder.heroLevel, user);
            updateGuardBadge(holder.guard, user);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createRoomUserViewHolder(parent, viewType);
        }

        @Override
        public int getItemCount() {
            // Gives 0 for a null list; for an empty list the check returns the same 0 that size()
            // would.
            if (roomUsers == null || roomUsers.size() == 0) return 0;
            return roomUsers.size();
        }

        /**
         * Looks up the avatar, halo, hero level and guard views once per row, so binding does not
         * search the layout again.
         */
        public static class RoomUserViewHolder extends RecyclerView.ViewHolder {
            public ImageView avatar;
            public ImageView halo;
            public ImageView heroLevel;
            public ImageView guard;
            public RoomUserViewHolder(View view) {
                super(view);
                avatar = (ImageView) view.findViewById(R.id.img_room_user_avatar);
                halo = (ImageView) view.findViewById(R.id.img_room_user_halo);
                heroLevel = (ImageView) view.findViewById(R.id.img_rome_user_hero_level);
                guard = (ImageView) view.findViewById(R.id.img_room_user_guard);
            }
        }

        /**
         * Shows the halo for any non-empty special value. For example, both guard badge values
         * also turn the halo on.
         */
        private void updateSpecialBadge(ImageView img, RoomUser user){
            if(img == null) return;
            img.setVisibility(View.GONE);
            if(user != null && !TextUtils.isEmpty(user.getSpecial())){
                img.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Hands the user's hero icon value to XYConfigIconController; a null view or user leaves
         * the icon as it was.
         */
        private void showHeroIcon(ImageView image,RoomUser user){
            if(image != null && user != null){
                XYConfigIconController.display(image,user.getHero_icon());
            }
        }

        /**
         * Only the two listed special values show the guard badge, and both use the same drawable;
         * any other value leaves it hidden.
         */
        private void updateGuardBadge(ImageView img, RoomUser user){
            if(img == null) return;
            img.setVisibility(View.GONE);
            if(user != null
                    && !TextUtils.isEmpty(user.getSpecial())){
                switch (user.getSpecial()) {
                    case "guard_badge_1":
                    case "guard_badge_2":
                        img.setVisibility(View.VISIBLE);
                        img.setImageResource(R.drawable.xy_room_user_special_guard_badge_1);
                        break;
                    default:
                        break;
                }
            }
        }
    }
