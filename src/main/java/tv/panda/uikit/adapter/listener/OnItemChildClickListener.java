package tv.panda.uikit.adapter.listener;

import android.view.View;

import tv.panda.uikit.adapter.BaseRecyclerAdapter;

/**
 * An {@link ItemClickListener} for taps on the rows' registered children only.
 */
public abstract class OnItemChildClickListener extends ItemClickListener {

    public abstract void onSimpleItemChildClick(BaseRecyclerAdapter adapter, View view, int position);

    @Override
    public void onItemChildClick(BaseRecyclerAdapter adapter, View view, int position) {
        onSimpleItemChildClick(adapter, view, position);
    }
}
