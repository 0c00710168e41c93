/*
 * Shows live-stream types as rows with a name and a check box and keeps at most one row selected.
 * setItems replaces the adapter's own list and redraws every row. The selected index lives in
 * selectedPosition, which both setSelectedPosition and the row click handler change; each marks
 * the old and new rows changed with a non-empty payload, so only their check boxes are rebound. A
 * click also passes the chosen type's cname, ename and expand values to the registered
 * TypeSelectListener.
 */
package tv.panda.live.panda.prepare;

import android.content.Context;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;

import tv.panda.live.biz.bean.LiveTypeListBean;
import tv.panda.live.panda.R;
import tv.panda.live.util.DensityUtils;

public class AllLiveTypeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    
    public AllLiveTypeAdapter(Context mContext) {
        inflater = LayoutInflater.from(mContext);
        context = mContext;
    }
    
    /**
     * Copies the entries into the adapter's own list instead of keeping the caller's list.
     * ArrayList.addAll throws on a null list. selectedPosition is not reset, so an index from the
     * previous list stays selected.
     */
    public void setItems(List<LiveTypeListBean.LiveType> list) {
        if(items == null) {
            items = new ArrayList<>();
        } else {
            items.clear();
    
        }
        items.addAll(list);
        notifyDataSetChanged();
    }
    
    /**
     * Example: with row 1 selected, setSelectedPosition(3) refreshes rows 1 and 3, while calling
     * it again with 3 refreshes only row 3. The position is not range-checked.
     */
    public void setSelectedPosition(int position) {
        int oldPosition = selectedPosition;
        selectedPosition = position;
        // Payload 0 sends the rebind down the partial path, which only resets the checkbox of each
        // row.
        if (oldPosition != RecyclerView.NO_POSITION && oldPosition != position) {
            notifyItemChanged(oldPosition, 0);
        }
        notifyItemChanged(selectedPosition, 0);
    }
    
    public int getDataCount() {
        return  items != null ? items.size() : 0;
    }
    
    private Context context;
    TypeSelectListener listener;
    List<LiveTypeListBean.LiveType> items;
    /**
     * NO_POSITION (-1) means no row is selected.
     */
    int selectedPosition = RecyclerView.NO_POSITION;
    private LayoutInflater inflater;
    
    public void setOnTypeSelectedListener(TypeSelectListener l){
        listener = l;
    }
    
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
     
        View view = inflater.inflate(R.layout.pl_libpanda_expand_type_list_all_item, parent, false);
        ItemViewHolder holder = new ItemViewHolder(view);
        return holder;
    }
    
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    
    }
    
    /**
     * An empty payload list means a full bind, which sets size, name and check state; any payload
     * takes the check-box-only path. The click listener is re-attached on both paths and captures
     * the position passed to this bind.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
       
        ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
    
        if(payloads.isEmpty()) {
         
            // The row gets a fixed height of 48dp, converted to pixels, and a width that wraps its
            // content.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams
                    .WRAP_CONTENT, (int) DensityUtils.dip2px(context, 48.0F));
            params.gravity = Gravity.CENTER_VERTICAL;
            itemViewHolder.llRoot.setLayoutParams(params);
            
            LiveTypeListBean.LiveType bean =
                    items.get(getHolderPosition(holder));
    
            // A null bean or a null cname shows an empty name.
            itemViewHolder.tvName.setText(bean != null && bean.cname != null ? bean.cname : "");
            itemViewHolder.checkBox.setChecked(selectedPosition == position);
            
        } else {
            // partial update: only the check state changes
            itemViewHolder.checkBox.setChecked(selectedPosition == position);
        }
        
        // Tapping a different row ticks its box directly and untick the old row through a payload
        // refresh before moving selectedPosition. Tapping the already selected row changes nothing
        // but still reports it.
        itemViewHolder.itemView.setOnClickListener(v -> {
            if (selectedPosition != position) {
                itemViewHolder.checkBox.setChecked(true);
                if (selectedPosition != RecyclerView.NO_POSITION) {
                    notifyItemChanged(selectedPosition, 0);
                }
                selectedPosition = position;
            }
            // The listener fires only for an in-range index and a registered listener.
            if (selectedPosition >= 0 && selectedPosition < items.size() && listener != null) {
                LiveTypeListBean.LiveType type = items.get(selectedPosition);
                listener.onTypeSelected(type.cname, type.ename, type.expand);
            }
        });
    }
    
    private int getHolderPosition(RecyclerView.ViewHolder holder) {
        return holder.getLayoutPosition();
    }
    
    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }
    
    protected static class ItemViewHolder extends RecyclerView.ViewHolder {
        @BindView
        RelativeLayout llRoot;
        @BindView
        AppCompatTextView tvName;
        @BindView
        AppCompatCheckBox checkBox;
        
        private ItemViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
    
        }
    }
}
