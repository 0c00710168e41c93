/*
 * Base adapter for a FlowLayout. It holds the item list, a set of selected positions and one
 * change listener, and builds each item's View through the abstract getView. setDatas and
 * notifyChanged call the listener, which only package code can register. getCount treats a null
 * list as zero items, while getItem reads the list directly. setDatas leaves the selected
 * positions as they are, and isSelectable reports false unless overridden.
 */
package tv.panda.uikit.views.flowlayout;

import android.view.View;

import java.util.HashSet;
import java.util.List;

public abstract class FlowAdapter<T> {
    private HashSet<Integer> selectedPositions;
    private List<T> datas;
    private DataChangeListener listener;
    public FlowAdapter() {
        selectedPositions = new HashSet<>();
    }

    public FlowAdapter(List<T> datas) {
        selectedPositions = new HashSet<>();
        this.datas = datas;
    }

    public void setDatas(List<T> datas) {
        this.datas = datas;
        notifyChanged();
    }

    void setOnDataChangedListener(DataChangeListener l) {
        listener = l;
    }

    HashSet<Integer> getSelectedPositions() {
        return selectedPositions;
    }

    public int getCount() {
        return datas == null ? 0 : datas.size();
    }

    public void notifyChanged() {
        if(listener != null){
            listener.onChanged();
        }
    }

    public T getItem(int index) {
        return datas.get(index);
    }

    public boolean isSelectable(int position, T data) {
        return false;
    }

    public abstract View getView(FlowLayout parent, int position, T data);

    interface DataChangeListener {
        void onChanged();
    }
}
