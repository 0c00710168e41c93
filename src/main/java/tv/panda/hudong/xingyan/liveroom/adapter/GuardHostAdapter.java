/*
 * Lists guard entries in a RecyclerView. Each row shows a circular avatar, a nickname, a site
 * level icon and a guard time text built from a string resource. The adapter keeps its own list,
 * which setItems refills and redraws.
 */
package tv.panda.hudong.xingyan.liveroom.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import tv.panda.hudong.library.model.GuardHostResult;
import tv.panda.hudong.library.utils.CommonUtil;
import tv.panda.hudong.library.utils.UserLevelController;
import tv.panda.hudong.xingyan.R;
import tv.panda.imagelib.ImageHelper;
import tv.panda.videoliveplatform.AppServices;

public class GuardHostAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private AppServices liveRoom;
    private List<GuardHostResult.ItemsBean> items;
    
    public GuardHostAdapter(Context context, AppServices liveRoom) {
        this.context = context;
        this.liveRoom = liveRoom;
        this.items = new ArrayList<>();
    }

    /**
     * Copies the entries into the adapter's own list, so later changes to the caller's list are
     * not shown until setItems is called again.
     */
    public void setItems(List<GuardHostResult.ItemsBean> items) {
        if (this.items == null) {
            this.items = new ArrayList<>();
        }
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.xy_guard_host_list_item, parent, false);
        GuardHostViewHolder holder = new GuardHostViewHolder(view);
        holder.avatarView = (ImageView) view.findViewById(R.id.img_avatar);
        holder.nickView = (TextView) view.findViewById(R.id.txt_nickname);
        holder.levelView = (ImageView) view.findViewById(R.id.img_user_level);
        holder.timeView = (TextView) view.findViewById(R.id.txt_time);
        holder.dividerView = view.findViewById(R.id.vw_divider);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Without a context or items nothing is bound, and a null entry leaves the row unchanged.
        if (context == null || items == null || items.size() == 0) {
            return;
        }
        GuardHostResult.ItemsBean item = items.get(position);
        if (item == null) {
            return;
        }
        GuardHostViewHolder viewHolder = (GuardHostViewHolder) holder;
        ImageHelper.loadCircleImage(viewHolder.avatarView, R.drawable.xy_user_info_user_default_avatar,
                R.drawable.xy_user_info_user_default_avatar, item.avatar);
        viewHolder.nickView.setText(item.nick_name);
        // The level icon uses the application context cast to AppServices, so the application
        // object must implement AppServices or the cast throws ClassCastException.
        UserLevelController.loadSiteLevel(
                (AppServices)context.getApplicationContext(),
                viewHolder.levelView, item.sitelevel);
        // The guard_time value is inserted into the xy_guard_anchor_list_time format string.
        String timeText = String.format(context.getString(R.string.xy_guard_anchor_list_time),
                item.guard_time);
        viewHolder.timeView.setText(timeText);
    }

    @Override
    public int getItemCount() {
        return CommonUtil.isEmptyList(items) ? 0 : items.size();
    }

    /**
     * Its view fields are looked up once in onCreateViewHolder, so binding avoids repeated
     * findViewById calls.
     */
    public class GuardHostViewHolder extends RecyclerView.ViewHolder {
        ImageView avatarView;
        TextView nickView;
        ImageView levelView;
        TextView timeView;
        View dividerView;

        public GuardHostViewHolder(View itemView) {
            super(itemView);
        }
    }
}
