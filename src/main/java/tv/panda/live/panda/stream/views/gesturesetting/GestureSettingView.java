/*
 * A panel that lists GestureItems in a four-column grid. setGestureData copies the items in and
 * refreshes the adapter, which reads the items list directly for count and binding. Tapping a cell
 * flips that item's selected flag, rebinds the cell to show or hide its border, then notifies
 * every registered GestureListener. Tapping the blank area or pressing back hides the panel. The
 * listener list is guarded by its own monitor for both adding and dispatch.
 */
package tv.panda.live.panda.stream.views.gesturesetting;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

import tv.panda.live.panda.R;
import tv.panda.live.panda.stream.views.ItemEnabledCheck;

/**
 * 手势开启view
 */

public class GestureSettingView extends FrameLayout implements ItemEnabledCheck {

    private RecyclerView recyclerView;
    private GestureAdapter adapter;

    /**
     * Guarded by its own monitor. A listener added twice is called twice per click.
     */
    private final List<GestureListener> listeners = new ArrayList<>();

    /**
     * The contents are copied from the caller's list, but the GestureItem objects are shared.
     * Selection toggles made here are therefore visible through the caller's references.
     */
    private List<GestureItem> items = new ArrayList<>();

    /**
     * Hides this view if it is visible; returns whether it was hidden.
     */
    @Override
    public boolean onBackPressed() {
        if (getVisibility() == VISIBLE) {
            setVisibility(GONE);
            return true;
        }
        return false;
    }


    public GestureSettingView(@NonNull Context context) {
        super(context);
        initViews();
    }

    public GestureSettingView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public GestureSettingView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public GestureSettingView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    public void addListener(GestureListener listener) {
        // A null listener is ignored, so dispatch never calls through null.
        if (listener != null) {
            synchronized (listeners) {
                listeners.add(listener);
            }
        }
    }

    /**
     * Runs after the item's selected flag has been flipped, so listeners see the new state.
     * Listeners are called in the order they were added.
     */
    protected void dispatchItemClick(GestureItem item) {
        synchronized (listeners) {
            for (GestureListener listener : listeners) {
                listener.onGestureClick(item);
            }
        }
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.pl_libpanda_view_gesture_setting, this, true);

        // Tapping outside the grid hides the panel without a selection change.
        findViewById(R.id.view_blank).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setVisibility(GONE);
            }
        });

        recyclerView = (RecyclerView) findViewById(R.id.panda_stream_rv_gesture_items);
        adapter = new GestureAdapter();

        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4));
        recyclerView.setAdapter(adapter);
    }

    /**
     * Null clears the grid. For example, passing null after three items leaves items empty and the
     * grid shows nothing.
     */
    public void setGestureData(List<GestureItem> data) {
        this.items.clear();
        if (data != null) {
            this.items.addAll(data);
        }
        adapter.notifyDataSetChanged();
    }

    public interface GestureListener {
        void onGestureClick(GestureItem item);
    }

    private class GestureAdapter extends RecyclerView.Adapter {

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHolder((GestureViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        public GestureViewHolder createHolder(ViewGroup parent, int viewType) {
            // Inflated with no parent. The RecyclerView attaches the cell itself.
            return new GestureViewHolder(inflate(getContext(), R.layout.pl_libpanda_item_gesture, null));
        }

        public void bindHolder(GestureViewHolder holder, int position) {
            // position is always below items.size() because getItemCount reports that size.
            holder.bind(items.get(position));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        class GestureViewHolder extends RecyclerView.ViewHolder {

            /**
             * The most recently bound item, and the one the click handler toggles. It is null
             * until the first bind, so a click before binding does nothing.
             */
            GestureItem item;
            SimpleDraweeView imageView;
            SimpleDraweeView typeView;
            SimpleDraweeView borderView;

            GestureViewHolder(View itemView) {
                super(itemView);
                imageView = (SimpleDraweeView) itemView.findViewById(R.id.sdv_gesture_setting_res_img);
                typeView = (SimpleDraweeView) itemView.findViewById(R.id.sdv_gesture_setting_res_type);
                borderView = (SimpleDraweeView) itemView.findViewById(R.id.sdv_gesture_setting_border);
                itemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (item != null) {
                            // Toggle first, then rebind so the border matches the new flag, then
                            // notify, so listeners and screen agree.
                            item.selected = !item.selected;
                            bind(item);
                            dispatchItemClick(item);
                        }
                    }
                });
            }

            void bind(GestureItem item) {
                // A null item returns early and leaves the cell's previous contents in place.
                if (item == null) {
                    return;
                }
                this.item = item;

                imageView.setImageURI(Uri.parse(item.resource.url));
                // A resource name matching no gesture type gives 0, which hides the badge instead
                // of loading an invalid resource.
                int resType = resIdOf(item.resource.name);
                if (resType == 0) {
                    typeView.setVisibility(GONE);
                } else {
                    typeView.setVisibility(VISIBLE);
                    typeView.setActualImageResource(resType);
                }
                borderView.setVisibility(item.selected ? VISIBLE : GONE);
            }

            /**
             * Linear search over the four types. equals is called on the type string, so a null
             * name simply matches nothing and returns 0.
             */
            int resIdOf(String type) {
                List<GestureItem.GestureType> list = GestureItem.GestureType.getAllType();
                for (GestureItem.GestureType t : list) {
                    if (t.getType().equals(type)) {
                        return t.getResId();
                    }
                }
                return 0;
            }
        }
    }

}
