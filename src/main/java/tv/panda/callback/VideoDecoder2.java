package tv.panda.callback;

public interface VideoDecoder2 {
    void open();
    void release();

    void setSize(int width, int height);

    void setOffset(int x, int y);

    void flush();

    void close();

    void resume();

    void pause();

    int decodeFrame(int textureId, int width, int height, float[] matrix, int flags);

    int decodeFrameAsync(int textureId, int width, int height, float[] matrix, int flags);
}
