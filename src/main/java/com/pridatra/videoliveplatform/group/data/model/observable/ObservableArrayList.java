/*
 * Keeps items in a private ArrayList and reports each successful change through the inherited
 * getCallback, so listeners and the event stream learn what changed. Single-item and append
 * methods all funnel into insertItems, updateItems or removeItems. These check bounds and return
 * false, without notifying, when a request is out of range or empty.
 */
package com.pridatra.videoliveplatform.group.data.model.observable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class ObservableArrayList<T> extends ObservableList<T> {
    private final List<T> list = new ArrayList<>();

    @Override
    public int size() {
        return this.list.size();
    }

    @Override
    public T get(int i) {
        return this.list.get(i);
    }

    public int getItemCount() {
        return this.list.size();
    }

    /**
     * Returns the backing list itself; changes made through it send no notification.
     */
    public List<T> getItems() {
        return this.list;
    }

    public T getItem(int position) {
        return this.list.get(position);
    }

    public void setItems(List<T> newItems) {
        // Null is treated as an empty list, and onSet fires even when nothing changed.
        this.list.clear();
        if (newItems != null) {
            this.list.addAll(newItems);
        }

        getCallback().onSet();
    }

    public boolean insertItems(int position, List<T> newItems) {
        // The position may equal the size, which appends: with 3 items, position 3 adds at the
        // end, while 4 is refused.
        if (position < 0 || position > this.getItemCount() || isEmpty(newItems)) {
            return false;
        }

        list.addAll(position, newItems);
        getCallback().onInserted(position, newItems.size());
        return true;
    }

    public boolean insertItem(int position, T newItem) {
        // singletonList is never empty, so even a null item passes the empty check and is
        // inserted.
        return insertItems(position, Collections.singletonList(newItem));
    }

    public boolean addItems(List<T> newItems) {
        return insertItems(this.list.size(), newItems);
    }

    public boolean addItem(T newItem) {
        return this.insertItem(this.list.size(), newItem);
    }

    public boolean updateItems(int position, List<T> newItems) {
        // Only overwrites existing slots: with 5 items, position 3 accepts 2 new items (3 + 2 = 5)
        // but refuses 3.
        if (position >= 0 && !isEmpty(newItems) && newItems.size() + position <= this.getItemCount()) {
            for (int i = 0; i < newItems.size(); ++i) {
                this.list.set(position + i, newItems.get(i));
            }

            this.getCallback().onChanged(position, newItems.size());
            return true;
        } else {
            return false;
        }
    }

    public boolean updateItem(int position, T newItem) {
        return this.updateItems(position, Collections.singletonList(newItem));
    }

    public boolean removeItems(int position, int count) {
        if (position >= 0 && count > 0 && position + count <= this.getItemCount()) {
            removeRange(this.list, position, count);
            this.getCallback().onRemoved(position, count);
            return true;
        } else {
            return false;
        }
    }

    public boolean removeItem(int position) {
        return this.removeItems(position, 1);
    }

    public boolean removeItem(T item) {
        // indexOf gives -1 for an absent item, which removeItems rejects, so the result is false.
        return this.removeItem(this.list.indexOf(item));
    }

    public boolean contains(T item) {
        return this.list.contains(item);
    }

    private static void removeRange(List list, int start, int length) {
        // Removes from the last index down so earlier indexes do not shift: start 2 and length 3
        // remove indexes 4, 3, then 2.
        for (int i = start + length - 1; i >= start; --i) {
            list.remove(i);
        }
    }

    private static boolean isEmpty(Collection collection) {
        return collection == null || collection.isEmpty();
    }
}
