/*
 * Supplies the static create and bind hooks for the footer row of a room's viewer list; creation
 * inflates a fixed layout into a holder that caches no child views.
 */
package tv.panda.hudong.library.adapter.item;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import tv.panda.hudong.library.R;
import tv.panda.hudong.library.model.RoomUser;

/**
 * 房间观众列表底部
 */
public class RoomUserFooter {
    public static class ViewHolder extends RecyclerView.ViewHolder{

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    public static RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.xy_room_user_list_footer, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    /**
     * Binding does nothing, since the footer shows only its inflated layout, so every argument is
     * ignored.
     */
    public static void onBind(final Context context, RecyclerView.ViewHolder holder, int position, RoomUser user, final String xid) {

    }
}
