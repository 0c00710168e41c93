/*
 * Lists guard host entries in a RecyclerView. setGuardHostItems copies the given entries into the
 * adapter's own list and refreshes all rows. Each row shows a circular avatar, the nickname, a
 * site level icon and the guard time, filled into a string resource. Child views are looked up
 * once per row when it is created and kept on the holder for binding.
 */
package tv.panda.hudong.library.biz.card;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import tv.panda.hudong.library.R;
import tv.panda.hudong.library.model.GuardHostResult;
import tv.panda.hudong.library.utils.CommonUtil;
import tv.panda.hudong.library.utils.UserLevelController;
import tv.panda.imagelib.ImageHelper;
import tv.panda.videoliveplatform.AppServices;

class HDGuardListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    /**
     * The adapter owns this list; callers' later changes to the list they passed in do not reach
     * it.
     */
    private List<GuardHostResult.ItemsBean> mGuardHostItems = new ArrayList<>();

    public HDGuardListAdapter() {
    }

    /**
     * Replaces all entries rather than appending; the argument must not be null, since
     * ArrayList.addAll throws on null.
     */
    public void setGuardHostItems(List<GuardHostResult.ItemsBean> guardHostItems) {
        if (mGuardHostItems == null) {
            mGuardHostItems = new ArrayList<>();
        }
        mGuardHostItems.clear();
        mGuardHostItems.addAll(guardHostItems);

        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Views are found once here and stored on the holder so binding does not search the layout
        // again.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.hd_guard_host_list_item, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        viewHolder.imgAvatar = view.findViewById(R.id.img_avatar);
        viewHolder.txtNickname = view.findViewById(R.id.txt_nickname);
        viewHolder.imgUserLevel = view.findViewById(R.id.img_user_level);
        viewHolder.txtTime = view.findViewById(R.id.txt_time);
        viewHolder.vwDivider = view.findViewById(R.id.vw_divider);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Nothing to bind when the list is empty, which getItemCount already turns into zero rows.
        if (mGuardHostItems == null || mGuardHostItems.size() == 0) {
            return;
        }
        GuardHostResult.ItemsBean itemsBean = mGuardHostItems.get(position);
        if (itemsBean != null) {
            ImageHelper.loadCircleImage(((ViewHolder) holder).imgAvatar, R.drawable.xy_user_info_user_default_avatar,
                    R.drawable.xy_user_info_user_default_avatar,
                    itemsBean.avatar);
            ((ViewHolder) holder).txtNickname.setText(itemsBean.nick_name);

            Context context = ((ViewHolder) holder).itemView.getContext();
            if (context != null) {
                // The application context is cast to AppServices, so the app's Application class
                // must implement it.
                UserLevelController.loadSiteLevel(((AppServices) context.getApplicationContext()), ((ViewHolder) holder).imgUserLevel,
                        itemsBean.sitelevel);
            }

            // The resource string is the format pattern and guard_time its single argument.
            String time = ((ViewHolder) holder).txtTime.getContext().getString(R.string.hd_guard_host_list_time);
            String formatTime = String.format(time, itemsBean.guard_time);
            ((ViewHolder) holder).txtTime.setText(formatTime);
        }
    }

    @Override
    public int getItemCount() {
        // A null or empty list gives zero rows.
        return CommonUtil.isEmptyList(mGuardHostItems) ? 0 : mGuardHostItems.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        ImageView imgAvatar;
        TextView txtNickname;
        ImageView imgUserLevel;
        TextView txtTime;
        View vwDivider;


        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
