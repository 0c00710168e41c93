package tv.panda.uikit.views.sticky;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

/**
 * An adapter whose rows fall into sections, each with a header that
 * {@link tv.panda.uikit.views.header.HeaderDecoration} draws above the section and keeps at the
 * top while the section scrolls.
 */
public interface StickyHeaderAdapter<VH extends RecyclerView.ViewHolder> {

    /** The section of the data row at position; rows of one section are next to each other. */
    long getSectionId(int position);

    VH createHeaderHolder(ViewGroup parent);

    void bindHeader(VH holder, int position);

    /** The number of data rows. */
    int getDataCount();
}
