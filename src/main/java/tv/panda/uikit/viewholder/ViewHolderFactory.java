/*
 * Supplies a placeholder view holder that wraps an empty FrameLayout, plus a bind method that does
 * nothing.
 */
package tv.panda.uikit.viewholder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import tv.panda.videoliveplatform.AppServices;

public class ViewHolderFactory {


    /**
     * The parent and inflater are not used; each call builds a new FrameLayout from the context,
     * with no parent.
     */
    public static ViewHolders.SimpleViewHolder createHolder(Context context, ViewGroup parent, LayoutInflater inflater) {
        FrameLayout view = new FrameLayout(context);
        DefaultViewHolder holder = new DefaultViewHolder(view);
        return holder;
    }


    public static <T> void bindHolder(Context context, AppServices pandaApp, RecyclerView.ViewHolder holder, int position, T t) {
    }


    /**
     * Exists only to give the placeholder holder a concrete type based on SimpleViewHolder.
     */
    static class DefaultViewHolder extends ViewHolders.SimpleViewHolder {


        public DefaultViewHolder(View itemView) {
            super(itemView);
        }
    }

}
