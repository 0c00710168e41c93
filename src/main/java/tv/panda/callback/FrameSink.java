package tv.panda.callback;

import java.nio.ByteBuffer;

public interface FrameSink {
    void setMuted(boolean isMuted);

    void setLooping(boolean isLooping);

    void onFrameReady();

    ByteBuffer getBuffer();
}
