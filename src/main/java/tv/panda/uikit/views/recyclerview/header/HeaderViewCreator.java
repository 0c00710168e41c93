/*
 * Creates a View for a RecyclerView position; refresh takes no arguments.
 */
package tv.panda.uikit.views.recyclerview.header;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public interface HeaderViewCreator {
    View createView(RecyclerView recyclerView, int position);

    void refresh();
}
