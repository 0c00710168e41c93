/*
 * Controls camera switching and mirroring and exposes an RGBA ByteBuffer.
 */
package tv.panda.callback;

import java.nio.ByteBuffer;

public interface FrameSink {
    void onCameraSwitched(boolean pause);

    void setMirrorHorizontal(boolean mirror);

    void switchCamera();

    ByteBuffer getRgbaBuffer();
}
