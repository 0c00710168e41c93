package tv.panda.uikit.views.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashSet;
import java.util.Set;

/**
 * A {@link FlowLayout} of tags from a {@link FlowAdapter}. One tag at a time is selected: a tap
 * selects a tag (a second tap clears it) and reports the selected positions. Tags the adapter
 * calls selectable start out selected.
 */
public class TagFlowLayout extends FlowLayout implements FlowAdapter.DataChangeListener {

    public interface OnSelectListener {
        void onSelected(Set<Integer> selectPosSet);
    }

    private FlowAdapter adapter;
    private OnSelectListener selectListener;

    public TagFlowLayout(Context context) {
        super(context);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TagFlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnSelectListener(OnSelectListener listener) {
        selectListener = listener;
    }

    public void setAdapter(FlowAdapter adapter) {
        this.adapter = adapter;
        adapter.setOnDataChangedListener(this);
        adapter.getSelectedPositions().clear();
        populate();
    }

    @Override
    public void onChanged() {
        adapter.getSelectedPositions().clear();
        populate();
    }

    @SuppressWarnings("unchecked")
    private void populate() {
        removeAllViews();
        Set<Integer> selected = adapter.getSelectedPositions();
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            View tag = adapter.getView(this, i, item);
            if (adapter.isSelectable(i, item) && selected.isEmpty()) {
                selected.add(i);
            }
            tag.setSelected(selected.contains(i));
            final int position = i;
            tag.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggle(position);
                }
            });
            addView(tag);
        }
    }

    private void toggle(int position) {
        Set<Integer> selected = adapter.getSelectedPositions();
        boolean wasSelected = selected.contains(position);
        selected.clear();
        if (!wasSelected) {
            selected.add(position);
        }
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(selected.contains(i));
        }
        if (selectListener != null) {
            selectListener.onSelected(new HashSet<>(selected));
        }
    }
}
