package cn.com.dalsano.zalrivik.norvarex.view.anchor;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands a grid the item views already built for one anchor type.
 */
public class AnchorGridAdapter extends BaseAdapter {

    private List<GridItemView> mItemViews = new ArrayList<>();

    public void setData(List<GridItemView> itemViews) {
        mItemViews = itemViews;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mItemViews.size();
    }

    @Override
    public Object getItem(int position) {
        return mItemViews.get(position).getData();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return mItemViews.get(position);
    }
}
