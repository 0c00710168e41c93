/*
 * Holds SimpleViewHolder, a plain RecyclerView.ViewHolder that only keeps its item view and is the
 * base of DefaultViewHolder.
 */
package tv.panda.uikit.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class ViewHolders {

    public static class SimpleViewHolder extends RecyclerView.ViewHolder {
        public SimpleViewHolder(View itemView) {
            super(itemView);
        }
    }


}
