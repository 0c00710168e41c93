/*
 * A RecyclerView whose canScrollHorizontally answers true for every direction, whatever its
 * content or scroll position. Any parent that consults it before taking a horizontal drag is
 * therefore told this list can still scroll.
 */
package tv.panda.hudong.xingyan.list.view.component.recycler;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class NearRecyclerView extends RecyclerView {

    public NearRecyclerView(Context context) {
        super(context);
    }

    public NearRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public NearRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        return true;
    }

}
