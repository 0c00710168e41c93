/*
 * Click listener that keeps the context, the converted playback list and the tapped index from
 * bind, and passes them to VideoItemHolder.handleClick on each click so the playback room opens at
 * that position.
 */
package tv.panda.hudong.list.card;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;

final class VideoItemClickListener implements View.OnClickListener {

    private final Context context;
    private final ArrayList videoItems;
    private final int position;

    private VideoItemClickListener(Context context, ArrayList videoItems, int position) {
        this.context = context;
        this.videoItems = videoItems;
        this.position = position;
    }

    public static View.OnClickListener create(Context context, ArrayList videoItems, int position) {
        return new VideoItemClickListener(context, videoItems, position);
    }

    @Override
    public void onClick(View view) {
        VideoItemHolder.handleClick(context, videoItems, position, view);
    }
}
