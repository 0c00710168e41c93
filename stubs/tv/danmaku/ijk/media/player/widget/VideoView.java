/*
 * Stand-in for the ijkplayer fork's older widget.VideoView: the same player view as IjkVideoView, with
 * the older layout call.
 */
package tv.danmaku.ijk.media.player.widget;

import android.content.Context;
import android.util.AttributeSet;

import tv.danmaku.ijk.media.player.widget.media.IjkVideoView;

public class VideoView extends IjkVideoView {
    public VideoView(Context context) {
        super(context);
    }

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The layout code is the aspect ratio of the render view (0 fit, 1 fill, 2 wrap, 3 match). */
    public void setVideoLayout(int layout) {
        if (getRenderView() != null) {
            getRenderView().setAspectRatio(layout);
        }
    }
}
