/*
 * VideoController extended with a fullscreen state, expandable items and info markers.
 */
package cn.com.norvarex.common.interfaces;

public interface FullVideoController extends VideoController {

    void addExpandable(Expandable expandable);

    void addInfoMarker(InfoMarker miniWidget);

    void setFullscreen(boolean isFullscreen);

}
