/*
 * Plain RecyclerView.ViewHolder base that ManagerAdapter creates and binds, with ManagerItemHolder
 * as its one subclass here.
 */
package tv.panda.live.panda.activity.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class ListViewHolder extends RecyclerView.ViewHolder{

    public ListViewHolder(View itemView) {
        super(itemView);
    }
}
