/* Stand-in for the KSYun live streamer SDK (com.ksyun.media.streamer; not served by any registry): the view that shows focus hints. */
package com.ksyun.media.streamer.capture.camera;

public interface ICameraHintView {
    void resetState();

    void setFocused(boolean focused);
}
