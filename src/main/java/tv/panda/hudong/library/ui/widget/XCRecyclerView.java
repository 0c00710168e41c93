package tv.panda.hudong.library.ui.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import tv.panda.hudong.library.view.adapter.HeaderAndFooterWrapper;

/**
 * A RecyclerView that shows header views above the rows of its adapter.
 */
public class XCRecyclerView extends RecyclerView {
    private final List<View> headerViews = new ArrayList<>();
    private HeaderAndFooterWrapper wrapper;
    private final AdapterDataObserver forward = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            wrapper.notifyDataSetChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            wrapper.notifyDataSetChanged();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            wrapper.notifyDataSetChanged();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            wrapper.notifyDataSetChanged();
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            wrapper.notifyDataSetChanged();
        }
    };

    public XCRecyclerView(Context context) {
        super(context);
    }

    public XCRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XCRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        if (wrapper != null) {
            wrapper.getInnerAdapter().unregisterAdapterDataObserver(forward);
        }
        if (adapter == null) {
            wrapper = null;
            super.setAdapter(null);
            return;
        }
        wrapper = new HeaderAndFooterWrapper(adapter);
        for (View header : headerViews) {
            wrapper.addHeaderView(header);
        }
        adapter.registerAdapterDataObserver(forward);
        super.setAdapter(wrapper);
    }

    public void addHeaderView(View view) {
        headerViews.add(view);
        if (wrapper != null) {
            wrapper.addHeaderView(view);
            wrapper.notifyDataSetChanged();
        }
    }
}
