package tv.panda.uikit.adapter.listener;

import android.view.View;

import tv.panda.uikit.adapter.BaseRecyclerAdapter;

/**
 * An {@link ItemClickListener} for taps on rows only.
 */
public abstract class OnItemClickListener extends ItemClickListener {

    public abstract void onSimpleItemClick(BaseRecyclerAdapter adapter, View view, int position);

    @Override
    public void onItemClick(BaseRecyclerAdapter adapter, View view, int position) {
        onSimpleItemClick(adapter, view, position);
    }
}
