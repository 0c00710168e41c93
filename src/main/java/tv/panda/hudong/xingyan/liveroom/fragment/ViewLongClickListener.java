/*
 * Routes a long press on a view to XYLiveRoomFragment.onViewLongClicked and returns its result,
 * which decides whether Android treats the long click as consumed.
 */
package tv.panda.hudong.xingyan.liveroom.fragment;

import android.view.View;

final class ViewLongClickListener implements View.OnLongClickListener {
    private final XYLiveRoomFragment fragment;

    private ViewLongClickListener(XYLiveRoomFragment fragment) {
        this.fragment = fragment;
    }

    public static View.OnLongClickListener of(XYLiveRoomFragment fragment) {
        return new ViewLongClickListener(fragment);
    }

    @Override
    public boolean onLongClick(View view) {
        return this.fragment.onViewLongClicked(view);
    }
}
