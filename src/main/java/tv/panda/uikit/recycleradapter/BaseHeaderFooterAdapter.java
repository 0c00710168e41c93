/*
 * RecyclerView adapter base that places an optional header at position 0, then the items, then an
 * optional footer at the last position. A header exists when getHeader returns non-null; a footer
 * also needs showFooter. getItemCount, the position tests, the view types and the create and bind
 * dispatch all depend on those checks. Subclasses supply the create and bind methods for each of
 * the three kinds.
 */
package tv.panda.uikit.recycleradapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

abstract public class BaseHeaderFooterAdapter<VH extends RecyclerView.ViewHolder, H, T, F> extends RecyclerView.Adapter<VH> {
    private H header;
    private List<T> items;
    private F footer;

    /**
     * Never changed inside this class, so here the footer appears whenever getFooter is non-null.
     */
    private boolean showFooter = true;

    public BaseHeaderFooterAdapter() {
        super();
        items = new ArrayList<T>();
    }


    public H getHeader() {
        return header;
    }

    /**
     * Subtracts one for the header only when items exist; for example, with a header and three
     * items, position 1 maps to index 0. Pass item positions only: with a header, position 0 would
     * map to index -1.
     */
    public T getItem(int position) {
        int p = position;
        if (hasHeader() && hasItems()) {
            p -= 1;
        }
        return items.get(p);
    }

    public F getFooter() {
        return footer;
    }

    /**
     * Rejects null; the list is stored by reference, not copied, and no change notification is
     * sent.
     */
    public void setItems(List<T> items) {
        checkItems(items);
        this.items = items;
    }


    public List<T> getItems() {
        return items;
    }

    public boolean isHeaderPosition(int position) {
        return hasHeader() && position == 0;
    }

    /**
     * The footer is always the last position from getItemCount; for example, a header, two items
     * and a footer give a count of 4, so position 3 is the footer.
     */
    public boolean isFooterPosition(int position) {
        final int lastPosition = getItemCount() - 1;
        return hasFooter() && position == lastPosition;
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        VH header;
        // View types come from getItemViewType, so header and footer holders are created only for
        // positions that tested as header or footer.
        if (isHeaderViewType(viewType)) {
            header = createHeaderViewHolder(parent, viewType);
        } else if (isFooterViewType(viewType)) {
            header = createFooterViewHolder(parent, viewType);
        } else {
            header = createItemViewHolder(parent, viewType);
        }
        return header;
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        if (isHeaderPosition(position)) {
            bindHeaderViewHolder(holder, position);
        } else if (isFooterPosition(position)) {
            bindFooterViewHolder(holder, position);
        } else {
            bindItemViewHolder(holder, position);
        }
    }

    // -2: header, -3: footer, -1: item
    @Override
    public int getItemViewType(int position) {
        if (isHeaderPosition(position)) {
            return -2;
        } else if (isFooterPosition(position)) {
            return -3;
        }
        return -1;
    }

    @Override
    public int getItemCount() {
        // Items plus one for each header or footer present; for example, no header, five items and
        // a shown footer give 6.
        int size = items.size();
        if (hasHeader()) size += 1;
        if (hasFooter()) size += 1;
        return size;
    }


    protected boolean isHeaderViewType(int viewType) {
        return viewType == -2;
    }

    protected boolean isFooterViewType(int viewType) {
        return viewType == -3;
    }

    /**
     * Depends on getHeader rather than the field, so a subclass that overrides getHeader controls
     * whether a header exists.
     */
    protected boolean hasHeader() {
        return getHeader() != null;
    }

    protected boolean hasFooter() {
        return getFooter() != null && showFooter;
    }

    private boolean hasItems() {
        return items.size() > 0;
    }

    private void checkItems(List<T> items) {
        if (items == null) {
            throw new IllegalArgumentException("You can't use a null List<Item> instance.");
        }
    }


    abstract protected VH createHeaderViewHolder(ViewGroup parent, int viewType);

    abstract protected void bindHeaderViewHolder(VH holder, int position);

    abstract protected VH createItemViewHolder(ViewGroup parent, int viewType);

    abstract protected void bindItemViewHolder(VH holder, int position);

    abstract protected VH createFooterViewHolder(ViewGroup parent, int viewType);

    abstract protected void bindFooterViewHolder(VH holder, int position);
}
