/*
 * An adapter for a two-level list in which header rows (type 0) and child rows (type 1) share one
 * flat list, items. A header whose children are hidden keeps them in its children field. A header
 * whose children are shown has children null, and those rows follow it directly in items. Tapping
 * an expandable header moves the child rows between these two places and notifies RecyclerView of
 * the range inserted or removed. Taps on the other headers and on children report name, id and
 * expand to the listener. TypeListActivity builds headers with children filled, so groups start
 * collapsed.
 */
package tv.panda.live.panda.prepare;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

import tv.panda.live.image.ImageLoader;
import tv.panda.live.panda.R;

public class ExpandTypeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The constructor keeps the caller's list itself, and setItems clears and refills that same
     * list in place.
     */
    List<TypeItem> items;

    OnTypeSelectListener listener;

    private LayoutInflater inflater;

    private Context context;

    public ExpandTypeAdapter(Context context, List<TypeItem> mItemList) {
        this.items = mItemList;
        this.context = context;
        // The inflater comes from the application context, not from the given context.
        inflater = (LayoutInflater) context
                .getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setItems(List<TypeItem> list) {
        if (items == null) {
            items = new ArrayList<>();
        } else {
            items.clear();
        }
        items.addAll(list);
        notifyDataSetChanged();
    }

    public void setListener(OnTypeSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {

        RecyclerView.ViewHolder viewHolder = null;

        // The view type is TypeItem.type as returned by getItemViewType. Any value other than 0 or
        // 1 leaves the holder null.
        switch (type) {

            case 0:

                final View headerView = inflater.
                        inflate(R.layout.pl_libpanda_expand_type_list_header, parent, false);
                viewHolder = new HeaderViewHolder(headerView);

                break;

            case 1:
                final View childView = inflater
                        .inflate(R.layout.pl_libpanda_expand_type_child_item, parent, false);
                viewHolder = new ChildViewHolder(childView);

                break;

            default:
                break;
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        final TypeItem item = items.get(position);

        switch (item.type) {

            case 0:

                final HeaderViewHolder headerVH = (HeaderViewHolder) holder;
                // The holder remembers its item so a click can look up the header's current index.
                // TypeItem does not override equals, so indexOf matches by identity.
                headerVH.item = item;
                headerVH.titleView.setText(item.name);

                // A header with no stored children and an expand value other than 1 works as a
                // selectable row. Expand 2 shows the right-arrow icon, which TypeListActivity
                // answers by opening the subtype screen. Other values hide the toggle area.
                if (item.children == null && item.expand != 1) {
                    if (item.expand == 2) {
                        headerVH.toggleLayout.setVisibility(View.VISIBLE);
                        loadIcon(headerVH.toggleIcon, R.drawable.pl_libpanda_type_live_right_icon);
                    } else {
                        headerVH.toggleLayout.setOnClickListener(null);
                        headerVH.toggleLayout.setVisibility(View.GONE);
                        loadIcon(headerVH.toggleIcon, R.drawable.pl_libres_transparent_normal);
                    }
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (listener != null) {
                                listener.onTypeSelected(item.name, item.id, item.expand);
                            }
                        }
                    });
                } else {
                    // Stored children, or expand 1, make this header a toggle with the drop icon.
                    loadIcon(headerVH.toggleIcon, R.drawable.pl_libpanda_type_live_drop_icon);
                    headerVH.toggleLayout.setVisibility(View.VISIBLE);
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Children shown in the list: move them back into the header item.
                            // Otherwise insert the stored children right after the header.
                            if (item.children == null) {
                                item.children = new ArrayList<>();
                                int count = 0;
                                // The index is looked up at click time because expanding or
                                // collapsing earlier groups shifts rows. Example: a header at 2
                                // with children at 3, 4 and 5. Removing index 3 three times gives
                                // count 3, and the notified range is (3, 3).
                                int pos = items.indexOf(headerVH.item);
                                // Stops at the next header or at the end of the list, so only this
                                // header's children are taken.
                                while (items.size() > pos + 1 && items.get(pos + 1).type == 1) {
                                    item.children.add(items.remove(pos + 1));
                                    count++;
                                }
                                notifyItemRangeRemoved(pos + 1, count);
                            } else {
                                // Example: a header at 2 with three stored children inserts them
                                // at 3, 4 and 5. index ends at 6, so the count is 6 - 2 - 1 = 3.
                                int pos = items.indexOf(headerVH.item);
                                int index = pos + 1;
                                for (TypeItem child : item.children) {
                                    items.add(index, child);
                                    index++;
                                }
                                notifyItemRangeInserted(pos + 1, index - pos - 1);
                                // Cleared only after inserting, because null children is what
                                // marks the group as expanded.
                                item.children = null;
                            }
                        }
                    });
                }

                break;

            case 1:

                final ChildViewHolder childViewHolder = (ChildViewHolder) holder;
                childViewHolder.titleView.setText(item.name);

                // buildItems never sets expand on child items, so it stays 0, and
                // TypeListActivity's default branch returns such a choice like expand 1.
                childViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null) {
                            listener.onTypeSelected(item.name, item.id, item.expand);
                        }
                    }
                });

                break;

            default:

                break;
        }

    }

    @Override
    public int getItemViewType(int position) {
        // Only 0 and 1 have view holders in onCreateViewHolder.
        return items.get(position).type;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * The icon is loaded through ImageLoader at the size given by the two dimension resources.
     */
    private void loadIcon(SimpleDraweeView ivIcon, @DrawableRes int drawable) {
        ImageLoader.getInstance().loadResource(ivIcon,
                R.dimen.pl_libpanda_type_expand_icon_width,
                R.dimen.pl_libpanda_type_expand_icon_height,
                drawable);
    }

    /**
     * type is 0 for a header or 1 for a child. A non-null children list means the group is
     * collapsed and holds its hidden rows.
     */
    public static class TypeItem {

        public int type;

        public String name;

        public String id;

        public int expand;

        public List<TypeItem> children;

        public TypeItem() {

        }
    }

    private static class ChildViewHolder extends RecyclerView.ViewHolder {

        private TextView titleView;

        private ChildViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.tv_child_text);
        }
    }

    /**
     * Holds the header's title, toggle area and icon, plus the bound item used by the expand and
     * collapse click.
     */
    static class HeaderViewHolder extends RecyclerView.ViewHolder {

        private TypeItem item;

        private AppCompatTextView titleView;

        private RelativeLayout toggleLayout;

        public SimpleDraweeView toggleIcon;

        private HeaderViewHolder(View itemView) {
            super(itemView);
            titleView = (AppCompatTextView) itemView.findViewById(R.id.tv_expand_header_title);
            toggleLayout = (RelativeLayout) itemView.findViewById(R.id.rl_expand_toggle_layout);
            toggleIcon = (SimpleDraweeView) itemView.findViewById(R.id.iv_expand_toggle_icon);
        }
    }
}
