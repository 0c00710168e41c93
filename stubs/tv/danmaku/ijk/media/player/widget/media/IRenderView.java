/*
 * Stand-in for ijkplayer's widget.media.IRenderView (the example app's render surface interface).
 */
package tv.danmaku.ijk.media.player.widget.media;

import android.view.View;

public interface IRenderView {
    int AR_ASPECT_FIT_PARENT = 0;
    int AR_ASPECT_FILL_PARENT = 1;
    int AR_ASPECT_WRAP_CONTENT = 2;
    int AR_MATCH_PARENT = 3;

    View getView();

    void setAspectRatio(int aspectRatio);
}
