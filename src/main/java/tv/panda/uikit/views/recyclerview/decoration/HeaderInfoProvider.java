/*
 * Reports, for a given RecyclerView, whether it has header items and how many.
 */
package tv.panda.uikit.views.recyclerview.decoration;

import android.support.v7.widget.RecyclerView;

public interface HeaderInfoProvider {
    boolean hasHeader(RecyclerView recyclerView);

    int getHeaderCount(RecyclerView recyclerView);
}
