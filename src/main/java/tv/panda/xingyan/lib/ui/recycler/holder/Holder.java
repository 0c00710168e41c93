package tv.panda.xingyan.lib.ui.recycler.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * The holder of a fixed header or footer view.
 */
public class Holder extends RecyclerView.ViewHolder {

    public Holder(View itemView) {
        super(itemView);
    }

    public static Holder createViewHolder(View itemView) {
        return new Holder(itemView);
    }
}
