/*
 * A RecyclerView adapter for a flat list of LiveType rows, each with a title and a checkbox, where
 * at most one row is checked at a time. The checked row is held in selectedPosition. Both
 * setSelectedPosition and a row tap refresh the old and new rows with a payload, so only their
 * checkboxes are rebound. A tap reports that row's cname, ename and expand to the listener. types
 * starts null, so no rows show until setTypes is called.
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

import java.util.ArrayList;
import java.util.List;

import tv.panda.live.biz.bean.type.LiveType;
import tv.panda.live.panda.R;
import tv.panda.live.util.DensityUtils;

public class AllTypeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    List<LiveType> types;

    private Context context;

    private LayoutInflater inflater;

    /**
     * -1 means no row is checked, and both setSelectedPosition and the click handler skip
     * refreshing an old row in that case.
     */
    int selectedPosition = -1;

    OnTypeSelectListener listener;

    public AllTypeAdapter(Context mContext) {
        this.inflater = LayoutInflater.from(mContext);
        this.context = mContext;
    }

    /**
     * The entries are copied into the adapter's own list and the caller's list object is not kept,
     * so later changes to it do not show here.
     */
    public void setTypes(List<LiveType> list) {
        if (types == null) {
            types = new ArrayList<>();
        } else {
            types.clear();
        }
        types.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Payload 0 makes RecyclerView call the three-argument bind with a non-empty payload, which
     * only updates the checkbox. For example, moving from 2 to 5 rebinds rows 2 and 5 only. The
     * new position is not range-checked here.
     */
    public void setSelectedPosition(int selectedPosition) {
        final int previousPosition = this.selectedPosition;
        this.selectedPosition = selectedPosition;
        if (previousPosition != -1) {
            notifyItemChanged(previousPosition, 0);
        }
        notifyItemChanged(this.selectedPosition, 0);
    }

    public int getTypeCount() {
        return (types != null) ? types.size() : 0;
    }

    public void setListener(OnTypeSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        final View view = inflater
                .inflate(R.layout.pl_libpanda_expand_type_list_all_item, parent, false);

        final AllTypeViewHolder itemViewHolder = new AllTypeViewHolder(view);

        return itemViewHolder;
    }

    /**
     * Left empty because the payload overload below is overridden, and RecyclerView calls that one
     * for every bind, full or partial.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

    }

    @Override
    public void onBindViewHolder(
            RecyclerView.ViewHolder holder, final int position, List payloads) {

        final AllTypeViewHolder itemViewHolder = (AllTypeViewHolder) holder;

        // An empty payload means a full bind: row height of 48dp, title and checkbox. A non-empty
        // payload, from notifyItemChanged(pos, 0), only re-syncs the checkbox with
        // selectedPosition.
        if (payloads.isEmpty()) {
            final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    (int) DensityUtils.dp2px(context, 48f));
            layoutParams.gravity = Gravity.CENTER_VERTICAL;
            itemViewHolder.rootLayout.setLayoutParams(layoutParams);
            // A null entry or a null cname shows an empty title instead of failing.
            final LiveType bean = types.get(getHolderPosition(holder));
            itemViewHolder.titleView
                    .setText(bean != null && bean.cname != null ? bean.cname : "");
            itemViewHolder.checkBox.setChecked(selectedPosition == position);
        } else {
            itemViewHolder.checkBox.setChecked(selectedPosition == position);
        }

        // The listener is set again on every bind and captures the position this row was bound at.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping a new row checks it directly and refreshes the previously checked row so
                // it unchecks. Tapping the already checked row skips this step and only reports it
                // again.
                if (selectedPosition != position) {
                    itemViewHolder.checkBox.setChecked(true);

                    if (selectedPosition != -1) {
                        notifyItemChanged(selectedPosition, 0);
                    }
                    selectedPosition = position;
                }

                // The range check keeps a stale position from indexing past the list. The name
                // argument is cname, the id is ename, and the action is the type's expand value.
                if (selectedPosition >= 0
                    && selectedPosition < types.size()
                    && listener != null) {
                    listener.onTypeSelected(types.get(selectedPosition).cname,
                            types.get(selectedPosition).ename, types.get(selectedPosition).expand);
                }
            }
        });
    }

    private int getHolderPosition(RecyclerView.ViewHolder holder) {
        return holder.getLayoutPosition();
    }

    @Override
    public int getItemCount() {
        return types == null ? 0 : types.size();
    }

    /**
     * Caches the title, checkbox and root layout looked up once from the inflated row layout.
     */
    protected static class AllTypeViewHolder extends RecyclerView.ViewHolder {

        AppCompatTextView titleView;

        AppCompatCheckBox checkBox;

        RelativeLayout rootLayout;

        private AllTypeViewHolder(View itemView) {
            super(itemView);
            titleView = (AppCompatTextView) itemView.findViewById(R.id.tv_all_type_title_item);
            checkBox = (AppCompatCheckBox) itemView.findViewById(R.id.checkbox_all_type_item);
            rootLayout = (RelativeLayout) itemView.findViewById(R.id.rl_root_all_type_item);
        }
    }
}
