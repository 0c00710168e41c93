package tv.panda.callback;

public interface VideoDecoder {
    void init();
    void release();

    void setPreviewSize(int width, int height);

    void onSurfaceChanged(int width, int height);

    void onSurfaceCreated();

    void shutdown();

    void onResume();

    void onPause();

    int drawFrame(int textureId, int width, int height, float[] matrix, int flags);

    int drawFrameAndReadPixels(int textureId, int width, int height, float[] matrix, int flags);
}
