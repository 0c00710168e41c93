/*
 * Drives the category grid of ApplyLiveTypeActivity, showing each AuthCategory cname on a checkbox
 * and tracking one selected index, with -1 for none. Binding happens only in the payload overload.
 * A full bind sets text and checked state, while a bind with a payload, sent by
 * setSelectedPosition and PositionClickListener, refreshes just the checked state. Each bind
 * attaches a CheckedListener and a PositionClickListener; the latter reads and writes
 * selectedPosition, categories and listener directly through their package access.
 */
package tv.panda.live.sesame.adapter;

import android.content.Context;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import tv.panda.live.biz.bean.sesame.AuthCategory;
import tv.panda.live.sesame.R;

public class CategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private LayoutInflater inflater;
    private Context context;
    List<AuthCategory> categories;
    /**
     * -1 means no cell is checked; findSelectedIndex in the activity also returns -1 when nothing
     * matches.
     */
    int selectedPosition = -1;
    CategoryAdapter.OnItemSelectedListener listener;

    public CategoryAdapter(Context mContext) {
        inflater = LayoutInflater.from(mContext);
        context = mContext;
    }

    /**
     * Replaces the list contents in place. Every call triggers a full refresh with
     * notifyDataSetChanged.
     */
    public void setCategories(List<AuthCategory> list) {
        if (categories == null) {
            categories = new ArrayList<>();
        } else {
            categories.clear();
        }
        if (list != null) {
            categories.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        // Payload 0 makes the changed row rebind through the payload branch, which updates only
        // its check mark.
        notifyItemChanged(this.selectedPosition, 0);
    }

    public void setOnItemSelectedListener(CategoryAdapter.OnItemSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.pl_libsesame_apply_live_type_item, parent, false);
        CategoryAdapter.ItemViewHolder itemViewHolder = new CategoryAdapter.ItemViewHolder(view);
        return itemViewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        CategoryAdapter.ItemViewHolder itemViewHolder = (CategoryAdapter.ItemViewHolder) holder;
        if (payloads.isEmpty()) {
            AuthCategory bean = categories.get(position);
            itemViewHolder.checkBox.setText(bean != null && bean.cname != null ? bean.cname : "");
            // Checked state is derived from the index on every bind, so a recycled holder does not
            // keep an old check.
            itemViewHolder.checkBox.setChecked(selectedPosition == position);
        } else {
            itemViewHolder.checkBox.setChecked(selectedPosition == position);
        }
        // Checked cells get white text and others black; CheckedListener applies the same colors
        // on later toggles.
        if (itemViewHolder.checkBox.isChecked()) {
            itemViewHolder.checkBox.setTextColor(0xffffffff);
        } else {
            itemViewHolder.checkBox.setTextColor(0xff000000);
        }

        // Listeners are recreated on every bind, so the click handler holds this bind's position.
        itemViewHolder.checkBox.setOnCheckedChangeListener(CheckedListener.create(itemViewHolder));
        holder.itemView.setOnClickListener(PositionClickListener.create(this, position, itemViewHolder));
    }

    @Override
    public int getItemCount() {
        return categories == null ? 0 : categories.size();
    }

    public interface OnItemSelectedListener {
        void onCategorySelected(String cname, String ename);
    }

    protected static class ItemViewHolder extends RecyclerView.ViewHolder {

        AppCompatCheckBox checkBox;

        private ItemViewHolder(View itemView) {
            super(itemView);
            checkBox = (AppCompatCheckBox) itemView.findViewById(R.id.checkbox_apply_live_type_item);
        }
    }
}
