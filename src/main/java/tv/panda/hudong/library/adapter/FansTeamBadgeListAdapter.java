/*
 * Backs a RecyclerView list of a user's fan-team badges, one row per ItemsBean. The adapter holds
 * the list, host id, context and listener. Row creation and binding are passed to the static
 * helpers in FansTeamBadgeListItemViewHolder. setData swaps the list and redraws every row, while
 * requestData only asks the listener to reload, so new rows appear once the owner calls setData
 * again.
 */
package tv.panda.hudong.library.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.List;

import tv.panda.hudong.library.model.FansTeamUserBadgeListModel;

public class FansTeamBadgeListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    /**
     * Badge status codes that the binder compares with item.getBadgestatus(): -1 gets the grey
     * inactive style, 0 shows the wear button, 1 shows the worn state with a cancel button.
     */
    public static final int TYPE_OVERRUDE_BADGE = -1;
    public static final int TYPE_UNUSE_BADGE = 0;
    public static final int TYPE_USING_BADGE = 1;

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return FansTeamBadgeListItemViewHolder.onCreateViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        // A null or empty list binds nothing, which matches getItemCount returning 0 in that case.
        if (holder == null || data == null || data.size() == 0) {
            return;
        }

        if (holder instanceof FansTeamBadgeListItemViewHolder.BadgeItemViewHolder) {
            FansTeamBadgeListItemViewHolder.onBindViewHolder((FansTeamBadgeListItemViewHolder.BadgeItemViewHolder) holder,
                    data.get(position), mHostId, mContext, onChangeListener);
        }

    }


    public List<FansTeamUserBadgeListModel.ItemsBean> getData() {
        return data;
    }

    /**
     * The caller's list is kept by reference, and every row is rebound.
     */
    public void setData(List<FansTeamUserBadgeListModel.ItemsBean> data) {
        this.data = data;
        notifyDataSetChanged();

    }

    @Override
    public int getItemCount() {
        // Null and empty lists both count as 0 rows.
        return data != null && data.size() != 0 ? data.size() : 0;
    }

    private Context mContext;
    private String mHostId;
    private List<FansTeamUserBadgeListModel.ItemsBean> data;
    private OnChangeListener onChangeListener;

    public FansTeamBadgeListAdapter(Context mContext, String mHostId, OnChangeListener onChangeListener) {
        this.mContext = mContext;
        this.mHostId = mHostId;
        this.onChangeListener = onChangeListener;
    }

    /**
     * No notify here, so the new id only affects rows that are bound afterwards.
     */
    public void setHostId(String mHostId) {
        this.mHostId = mHostId;
    }

    public void requestData() {
        if (onChangeListener != null) {
            onChangeListener.onRerefresh();
        }
    }

    /**
     * Callbacks the rows use to reload the list, close the host dialog, open a room, and read the
     * source type that picks statistics keys.
     */
    public interface OnChangeListener {
        void onRerefresh();

        void dismissDialog();

        void onGoRoom(String xid, String xtype);

        String getFromXtype();

    }
}
