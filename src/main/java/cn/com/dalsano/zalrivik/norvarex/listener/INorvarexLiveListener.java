package cn.com.dalsano.zalrivik.norvarex.listener;

import android.view.View;

/**
 * the views of a room by tag, in the vertical and the landscape layer, and the direction shown
 * (0 vertical, 1 landscape, 2 both)
 */
public interface INorvarexLiveListener {

    View getView(String tagId);

    int getDirection();

    void addVerticalView(String tag, View view);

    void addLandscapeView(String tag, View view);

    void removeVerticalView(String tagId);

    void removeLandscapeView(String tagId);
}
