/*
 * Binds campus group member rows and sticky section headers for a RecyclerView. For each member,
 * convert compares the signed-in user's campus group and role, read from the account service on
 * every bind, with the group id supplied by the listener and the member's role. That comparison
 * decides whether the more-actions button and blacklist tag appear; convert also sets host and
 * manager badges, the nickname and the avatar. Section ids come from the role's show category and
 * header text from the role's nickname. Row and menu clicks are forwarded to the
 * MemberActionListener given to setListener.
 */
package com.pridatra.videoliveplatform.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.group.data.model.CampusMemberInfo;
import com.pridatra.videoliveplatform.group.data.model.role.CampusRoleBlacklist;

import tv.panda.uikit.adapter.BaseRecyclerAdapter;
import tv.panda.uikit.adapter.BaseViewHolder2;
import tv.panda.uikit.views.sticky.StickyHeaderAdapter;
import tv.panda.videoliveplatform.AppServices;
import tv.panda.videoliveplatform.model.campus.BaseCampusRole;

public class CampusMemberAdapter
        extends BaseRecyclerAdapter<CampusMemberInfo.CampusMemberData, BaseViewHolder2>
        implements StickyHeaderAdapter<RecyclerView.ViewHolder> {

    /**
     * Supplies the shown group id and receives clicks; while it is null, groupId keeps its last
     * value and clicks do nothing.
     */
    private MemberActionListener listener;

    /**
     * Group id of the list being shown, refreshed from the listener on each bind; stays empty
     * until a listener is set.
     */
    private String groupId = "";

    private AppServices app;

    /**
     * Passes the row layout and null initial data to the base adapter; app provides the account
     * and image services used while binding.
     */
    public CampusMemberAdapter(AppServices app) {
        super(R.layout.campus_layout_member_item, null);
        this.app = app;
    }

    @Override
    protected void convert(BaseViewHolder2 holder,
                           final CampusMemberInfo.CampusMemberData item) {
        if (item != null) {
            if (listener != null) {
                groupId = listener.getGroupID();
            }
            // The signed-in user's own group id and role: the menu appears only when the user
            // belongs to this same group and their role canAction the member's role.
            String taskGroupID = app.getAccountService().getUserInfo().campusInfo.groupId;
            BaseCampusRole myRole = app.getAccountService().getUserInfo().campusInfo.campusRole;
            BaseCampusRole basicRole = item.role;

            View moreView = holder.getView(R.id.tv_more);
            // An empty own group id hides the menu even when groupId is also empty, because
            // isEmpty is checked before equals.
            if (!TextUtils.isEmpty(taskGroupID) && taskGroupID.equals(groupId) && myRole.canAction(basicRole)) {
                moreView.setVisibility(View.VISIBLE);
                moreView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onMoreClick(v, item);
                        }
                    }
                });
                // The blacklist tag shows only on rows where the more button is visible and the
                // member's role is a CampusRoleBlacklist.
                if (basicRole instanceof CampusRoleBlacklist) {
                    holder.setVisible(R.id.tv_blacklist, true);
                } else {
                    holder.setVisible(R.id.tv_blacklist, false);
                }
            } else {
                // Rows are recycled, so both views are reset here rather than left as a previous
                // member set them.
                moreView.setVisibility(View.GONE);
                holder.setVisible(R.id.tv_blacklist, false);
            }

            if (item.isHost()) {
                holder.setVisible(R.id.tv_host, true);
            } else {
                holder.setVisible(R.id.tv_host, false);
            }
            // Relies on EnumRole declaration order: roles at or before ENUM_TEAM_MANAGER get a
            // badge, and those at or before ENUM_TEAM_LEADER get the leader text instead of the
            // manager text, so a role declared between the two shows the manager text.
            if (basicRole.getEnumRole().ordinal() <= BaseCampusRole.EnumRole.ENUM_TEAM_MANAGER.ordinal()) {
                holder.setVisible(R.id.tv_manager, true);
                if (basicRole.getEnumRole().ordinal() <= BaseCampusRole.EnumRole.ENUM_TEAM_LEADER.ordinal()) {
                    holder.setText(R.id.tv_manager, "组长");
                } else {
                    holder.setText(R.id.tv_manager, "管理员");
                }
            } else {
                holder.setVisible(R.id.tv_manager, false);
            }

            holder.setText(R.id.tv_title, item.nickname);
            ImageView imageView = (ImageView) holder.getView(R.id.iv_avatar);
            app.getImageService()
                    .loadImage(imageView, R.drawable.ic_avatar_default, item.avatar, true);

            // The listener is read at click time, so one set after binding still receives the
            // click.
            holder.convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onMemberClick(v, item);
                    }
                }
            });

        }

    }

    @Override
    public long getSectionId(int position) {
        // Out-of-range positions return -1 instead of throwing.
        if (position >= 0 && position < mData.size()) {
            CampusMemberInfo.CampusMemberData info = getItem(position);
            return info.role.getShowCategory();
        }
        return -1;
    }

    @Override
    public RecyclerView.ViewHolder createHeaderHolder(ViewGroup parent) {
        View headView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.campus_layout_member_item_header, parent, false);
        // Anonymous subclass because RecyclerView.ViewHolder is abstract; bindHeader uses the
        // inflated root directly.
        RecyclerView.ViewHolder holder = new RecyclerView.ViewHolder(headView) {};
        return holder;
    }

    @Override
    public void bindHeader(RecyclerView.ViewHolder holder, int position) {
        if (position >= 0 && position < mData.size()) {
            CampusMemberInfo.CampusMemberData info = getItem(position);
            // Assumes the header layout's root view is a TextView.
            TextView v = (TextView)holder.itemView;
            v.setText(String.valueOf(info.role.getRoleNickName()));
        }
    }

    @Override
    public int getDataCount() {
        return mData.size();
    }

    public void setListener(MemberActionListener callBack) {
        this.listener = callBack;
    }

    /**
     * Row callbacks; getGroupID is polled on every bind to learn which group the list shows.
     */
    public interface MemberActionListener {

        void onMoreClick(View view, CampusMemberInfo.CampusMemberData data);

        void onMemberClick(View view, CampusMemberInfo.CampusMemberData data);

        String getGroupID();
    }
}
