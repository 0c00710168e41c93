/*
 * Multi-type RecyclerView adapter for reminder items: item rows are built and bound by
 * RemindBinder, while headers and footers come from the generic ViewHolderFactory and nothing is
 * bound to them. A switch-enabled flag and a switch listener are held here and handed to the
 * binder for every item, and setSwitchEnabled rebinds all rows when the flag changes.
 */
package com.pridatra.videoliveplatform.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.Switch;

import com.pridatra.videoliveplatform.adapter.row.RemindBinder;
import com.pridatra.videoliveplatform.model.list.RemindListInfo;

import tv.panda.uikit.viewholder.ViewHolderFactory;
import tv.panda.videoliveplatform.AppServices;

public class RemindListAdapter<H, T extends RemindListInfo.RemindListItem, F>
        extends MultiTypeRecyclerAdapter<H, T, F> {

    /**
     * Context handed to RemindBinder on each item bind.
     */
    private Context context2;
    private RemindSwitchListener listener2;
    /**
     * Whether reminder switches are enabled; passed to the binder on each item bind.
     */
    private boolean switchEnabled;

    public RemindListAdapter(Context context, AppServices app,
                             RemindSwitchListener rsl, boolean switchEnabled) {
        super(context, app, 100);
        this.context2 = context;
        this.listener2 = rsl;
        this.switchEnabled = switchEnabled;
    }

    @Override
    protected RecyclerView.ViewHolder createHeaderViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh = ViewHolderFactory.createHolder(parent.getContext(), parent,
                createLayoutInflater(parent));
        return vh;
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh = RemindBinder.createRemindViewHolder(parent.getContext(),
                parent, createLayoutInflater(parent));
        return vh;
    }

    @Override
    protected RecyclerView.ViewHolder createFooterViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh = ViewHolderFactory.createHolder(parent.getContext(), parent,
                createLayoutInflater(parent));
        return vh;
    }

    /**
     * Header and footer holders are left as created.
     */
    @Override
    protected void bindHeaderViewHolder(RecyclerView.ViewHolder holder, int adapterPosition) {
    }

    @Override
    protected void bindItemViewHolder(RecyclerView.ViewHolder holder, int dataPosition) {
        // getItem returns the generic item, cast here to the list item the binder needs;
        // dataPosition indexes the item data.
        RemindListInfo.RemindListItem info = (RemindListInfo.RemindListItem) getItem(dataPosition);
        RemindBinder.bindRemindViewHolder(context2, app, holder, dataPosition, info,
                listener2, this.switchEnabled);
    }

    @Override
    protected void bindFooterViewHolder(RecyclerView.ViewHolder holder, int adapterPosition) {
    }

    /**
     * Full refresh so every visible switch is rebound with the new enabled state.
     */
    public void setSwitchEnabled(boolean enabled) {
        this.switchEnabled = enabled;
        notifyDataSetChanged();
    }

    /**
     * Inflater built from the parent's context so rows inherit its theme.
     */
    private LayoutInflater createLayoutInflater(ViewGroup parent) {
        return LayoutInflater.from(parent.getContext());
    }

    /**
     * Passed through to RemindBinder for each item and called with the switch, its item and the
     * new checked state.
     */
    public interface RemindSwitchListener {

        void onSwitchChanged(Switch switchButton, RemindListInfo.RemindListItem bindData, boolean checked);
    }
}
