/*
 * Fills one page of a grid of guard users from a shared role list, always as twelve cells. Each
 * cell's role index is page * 12 + position. Cells inside the list show avatar, nickname, guard
 * days and online state, and all other cells inflate a placeholder layout. Tapping an avatar
 * dismisses the owning dialog and opens that user's card for the room.
 */
package tv.panda.hudong.xingyan.liveroom.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import tv.panda.hudong.library.biz.card.CardHelper;
import tv.panda.hudong.library.biz.card.GuardList;
import tv.panda.hudong.xingyan.R;
import tv.panda.hudong.xingyan.liveroom.dialog.GuardDialog;
import tv.panda.imagelib.ImageHelper;
import tv.panda.videoliveplatform.AppServices;

public class GuardGridAdapter extends BaseAdapter {
    private Context             context;
    private GuardDialog         dialog;
    private ArrayList<GuardList.Role> roles;
    private GuardList.Role      extraRole;
    private int                 page;
    private int                 pageSize;
    private String              roomId;
    private AppServices         liveRoom;
    private String              anchorId;
    private final boolean         isRoomOwner;

    static class GuardViewHolder {
        private RelativeLayout rootLayout;
        private ImageView avatarView;
        private ImageView onlineBadge;
        private TextView nameView;
        private TextView daysView;
        private ColorStateList nameColors;
    }

    public GuardGridAdapter(Context context, GuardDialog dialog, ArrayList<GuardList.Role> roles, GuardList.Role extraRole, int page,
                            int pageSize, String roomId, String anchorId, AppServices liveRoom, boolean isRoomOwner) {
        this.context     = context;
        this.dialog      = dialog;
        this.roles       = roles;
        this.extraRole   = extraRole;
        this.page        = page;
        this.pageSize    = pageSize;
        this.roomId      = roomId;
        this.anchorId    = anchorId;
        this.liveRoom    = liveRoom;
        this.isRoomOwner = isRoomOwner;
    }

    /**
     * Always twelve cells per page, whatever pageSize is or however many roles remain; cells past
     * the end become placeholders.
     */
    @Override
    public int getCount() {
        return 12;
    }

    /**
     * getItem and getItemId use pageSize for the offset; with page 1, pageSize 12 and position 3
     * the index is 15.
     */
    @Override
    public Object getItem (int position) {
        return roles.get(page * pageSize + position);
    }

    @Override
    public long getItemId (int position) {
        return page * pageSize + position;
    }

    /**
     * Type 2 is a cell with a role and type 1 a cell past the list. Type 0 is either the first
     * cell of an empty list or, when extraRole is null, the cell just after the last role. With 14
     * roles on page 1, positions 0 and 1 are type 2. Position 2 is type 0, or type 1 if extraRole
     * is set, and positions 3 to 11 are type 1.
     */
    @Override
    public int getItemViewType (int position) {
        int itemType = 0;
        if (roles.size() == 0) {
            itemType = position == 0 ? 0 : 1;
        } else if (page * 12 + position < roles.size()) {
            itemType = 2;
        } else if (page * 12 + position != roles.size() || extraRole != null) {
            itemType = 1;
        }

        return itemType;
    }

    /**
     * Matches the three values 0, 1 and 2 that getItemViewType returns.
     */
    @Override
    public int getViewTypeCount () {
        return 3;
    }

    @Override
    public View getView (final int position, View convertView, ViewGroup parent) {
        GuardViewHolder holder = null;

        // Placeholder cells are inflated anew on every call and carry no holder.
        if (roles.size() == 0) {
            convertView = View.inflate(context, R.layout.xy_item_guard_default, null);
        } else if (page * 12 + position < roles.size()) {
            // Role cells reuse a recycled view through the holder stored in its tag.
            if (convertView == null) {
                holder = new GuardViewHolder();
                convertView = View.inflate(context, R.layout.xy_item_guard_hero, null);

                holder.rootLayout   = (RelativeLayout) convertView.findViewById(R.id.rl_user_portrait_bg);
                holder.avatarView   = (ImageView)      convertView.findViewById(R.id.iv_guard_user_portrait);
                holder.onlineBadge  = (ImageView)      convertView.findViewById(R.id.iv_guard_userPortrait_bg);
                holder.nameView     = (TextView)       convertView.findViewById(R.id.tv_guard_user_name);
                // Keeps the layout's own text colors so an online row can restore them after a
                // recycled view was set to the hidden color.
                holder.nameColors   = holder.nameView.getTextColors();
                holder.daysView     = (TextView)       convertView.findViewById(R.id.tv_guard_number_of_day);

                convertView.setTag(holder);
            } else {
                holder = (GuardViewHolder) convertView.getTag();
            }

            ImageHelper.loadCircleImage(holder.avatarView, R.drawable.xy_default_user_avatar, R.drawable.xy_default_user_avatar, roles.get(page * 12 + position).getAvatar());
            holder.nameView.setText(roles.get(page * 12 + position).getNick_name());
            holder.daysView.setText(String.format("%s天", roles.get(page * 12 + position).getGuard_time()));

            // The listener is rebuilt on each bind so it reads the role at this cell's index; the
            // dialog is dismissed before the card opens.
            holder.avatarView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (dialog != null) {
                        dialog.dismiss();
                    }

                    CardHelper.get().startUserCardDialog(v.getContext(),roomId,roles.get(
                            page * 12 + position).getRid(),isRoomOwner, "2");
                }
            });

            // Status 1 shows the online badge and the original colors; any other status hides the
            // badge and uses guard_item_hidden_text_color. Both branches set both properties,
            // since recycled views keep their old state.
            if (roles.get(page * 12 + position).getStatus() == 1) {
                holder.onlineBadge.setVisibility(View.VISIBLE);
                holder.nameView.setTextColor(holder.nameColors);
            }else{
                holder.onlineBadge.setVisibility(View.GONE);
                holder.nameView.setTextColor(context.getResources().getColor(R.color.guard_item_hidden_text_color));
            }
        } else if (page * 12 + position == roles.size() && extraRole == null) {
            convertView = View.inflate(context, R.layout.xy_item_guard_default, null);
        } else {
            convertView = View.inflate(context, R.layout.xy_item_guard_default, null);
        }

        return convertView;
    }

}
