/*
 * Pops up a list of entries supplied by a PackDataSource above an anchor view and reports row taps
 * to a PackClickListener. The content view, RecyclerView and adapter are built on the first show
 * and reused on later ones. The adapter reads the count, items and type straight from the current
 * data source at bind time. setDataSource can be called before or after the first show, and
 * subclasses can change the layout and vertical offset through the protected hooks.
 */
package com.pridatra.videoliveplatform.gift;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pridatra.videoliveplatform.R;

import tv.panda.uikit.views.decoration.DrawableDivider;
import tv.panda.utils.DisplayUtils;

public class GiftPackSheet extends PopupWindow {

    protected Context context;
    private ViewGroup contentView;
    private RecyclerView recyclerView;
    private PackAdapter adapter;
    protected PackDataSource dataSource;
    private PackClickListener clickListener;

    public GiftPackSheet(Context context, int width, int height) {
        super(width, height);
        this.context = context;
    }

    public void show(View view) {
        // Nothing is shown without a data source that has at least one entry.
        if (null == dataSource || dataSource.getCount() <= 0) {
            return;
        }
        // Inflation and popup setup run once; later calls reuse the same views.
        if (contentView == null) {
            contentView = (ViewGroup) LayoutInflater.from(context).inflate(getLayoutRes(), null);
            recyclerView = (RecyclerView) contentView.findViewById(R.id.rv_gift_pack);

            adapter = new PackAdapter();
            recyclerView.addItemDecoration(new DrawableDivider(context));
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            recyclerView.setAdapter(adapter);

            setupPopup(contentView);
        }
        // The x offset of -150 is in pixels, while the y offset is converted from dp.
        showAsDropDown(view, -150, getYOffset());
    }

    // shifts the popup up by the height of its rows
    protected int getYOffset() {
        // For example, 3 entries give 3 * 40 + 30 = 150dp, which is converted to pixels and
        // negated so the popup is raised by that amount relative to the anchor.
        return dataSource != null ?
                -DisplayUtils.dip2px(context,
                        dataSource.getCount() * 40 + 30) : 0;
    }

    /**
     * A subclass may return another layout, but it must contain R.id.rv_gift_pack.
     */
    protected int getLayoutRes() {
        return R.layout.gift_pack_sheet;
    }

    /**
     * Returns this for chaining. The list refreshes only if it has already been built and the new
     * source has entries.
     */
    public GiftPackSheet setDataSource(PackDataSource dataAdapter) {
        this.dataSource = dataAdapter;
        if (adapter != null) {
            if (dataSource.getCount() > 0) {
                adapter.notifyDataSetChanged();
            }
        }
        return this;
    }

    private GiftPackSheet setupPopup(View view) {
        this.setOutsideTouchable(false);
        this.setBackgroundDrawable(new BitmapDrawable());
        this.setContentView(view);
        return this;
    }

    public void setClickListener(PackClickListener listener) {
        this.clickListener = listener;
    }

    public interface PackClickListener {

        void onCustomClick(View view);

        void onPackClick(View view, int position);
    }

    public interface PackDataSource {

        public int getCount();

        public PackItem getItem(int pos);

        public Type getType();
    }

    public interface PackItem {

        String getName();

        String getSummary();

    }

    public enum Type {
        GIFT,
        PACKAGE,
    }

    private class PackAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * The distinct values 1 and 2 let onCreateViewHolder tell the two row kinds apart.
         */
        public final int customViewType = 1;
        public final int packViewType = 1 << 1;

        @Override
        public int getItemViewType(int position) {
            // Every position reports the pack type, so each row is inflated from
            // gift_pack_sheet_item.
            return packViewType;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder viewHolder = null;
            switch (viewType) {
                case customViewType: {
                    View customRoom = LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.gift_pack_sheet_item_custom, parent, false);
                    viewHolder = new CustomViewHolder(customRoom);
                }
                break;
                case packViewType: {
                    View itemRoot = LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.gift_pack_sheet_item, parent, false);
                    viewHolder = new PackViewHolder(itemRoot);
                }
                break;
                default:
                    break;
            }
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            // Sets a fixed label, and taps on the row go to onCustomClick.
            if (holder instanceof CustomViewHolder) {
                ((CustomViewHolder) holder).label.setText("自定义");
                ((CustomViewHolder) holder).itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (clickListener != null) {
                            clickListener.onCustomClick(v);
                        }
                    }
                });
            }
            if (holder instanceof PackViewHolder) {
                final PackViewHolder packViewHolder = (PackViewHolder) holder;
                // position is captured at bind time and passed to onPackClick.
                packViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (clickListener != null) {
                            clickListener.onPackClick(v, position);
                        }
                    }
                });
                // For PACKAGE sources, an empty or null summary hides the summary line and centres
                // the name; GIFT sources always show the summary.
                if (dataSource.getType() == Type.PACKAGE) {
                    if (TextUtils.isEmpty(dataSource.getItem(position).getSummary())) {
                        packViewHolder.summaryView.setVisibility(View.GONE);
                        packViewHolder.nameView.setGravity(Gravity.CENTER);
                    } else {
                        packViewHolder.summaryView.setVisibility(View.VISIBLE);
                        packViewHolder.nameView.setGravity(Gravity.CENTER_VERTICAL);
                    }
                } else {
                    packViewHolder.summaryView.setVisibility(View.VISIBLE);
                    packViewHolder.nameView.setGravity(Gravity.CENTER_VERTICAL);
                }
                packViewHolder.summaryView.setText(dataSource.getItem(position).getSummary());
                packViewHolder.nameView.setText(dataSource.getItem(position).getName());
            }
        }

        @Override
        public int getItemCount() {
            // Zero rows while no data source is set.
            return dataSource != null ? dataSource.getCount() : 0;
        }
    }

    private class PackViewHolder extends RecyclerView.ViewHolder {

        TextView nameView;
        TextView summaryView;

        public PackViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.tv_pack);
            summaryView = (TextView) itemView.findViewById(R.id.tv_pack_summary);
        }
    }

    private class CustomViewHolder extends RecyclerView.ViewHolder {

        TextView label;

        public CustomViewHolder(View itemView) {
            super(itemView);
            label = (TextView) itemView.findViewById(R.id.tv_pack_custom);
        }
    }

}
