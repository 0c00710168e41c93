/*
 * Feeds camera textures into a hardware video encoder, or into an Agora engine as external frames,
 * from a dedicated "encoder" HandlerThread. startEncode derives the encode size and rate from a
 * VideoLevel, then on the main thread queues teardown of any earlier thread, starts a new one and
 * queues EGL setup on the encoder's input surface, renderer setup and filter creation. onDrawFrame
 * chooses the encoder or Agora path by isAgoraPush and posts the GL work to that thread. Every
 * encoder-thread post is dropped while encoderHandler is null, that is, before the first start
 * runs and after stopEncode.
 */
package tv.panda.hudong.library.biz.record.encode;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.EGLContext;
import android.opengl.GLES20;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.Log;

import io.agora.rtc.video.AgoraVideoFrame;

import java.nio.ByteBuffer;

import tv.panda.hudong.library.R;
import tv.panda.hudong.library.agora.RtcEngineController;
import tv.panda.hudong.library.biz.record.FPSHelper;
import tv.panda.hudong.library.biz.record.camera.ICamera;
import tv.panda.hudong.library.biz.record.opengl.agora.AgoraFilter;
import tv.panda.hudong.library.biz.record.opengl.filter.GroupFilter;
import tv.panda.hudong.library.biz.record.opengl.filter.MirrorFilter;
import tv.panda.hudong.library.biz.record.opengl.filter.WaterMarkFilter;
import tv.panda.xingyan.lib.rtc.opengles.EglCore;
import tv.panda.xingyan.lib.rtc.opengles.WindowSurface;
import tv.panda.hudong.library.biz.record.opengl.sensetime.STGLRender;
import tv.panda.hudong.library.utils.StatusBarUtil;
import tv.panda.hudong.library.utils.Utils;
import tv.panda.livesdk.recorder.LiveRecorder;
import tv.panda.livesdk.recorder.VideoLevel;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class AVCHardEncoder {
    private static final String TAG = "AVCHardEncoder";
    private VideoEncoderCore encoderCore;
    private LiveRecorder liveRecorder;
    private EglCore mEglCore;
    private WindowSurface mEncoderSurface;
    private STGLRender mGLRender;
    private GroupFilter mGroupFilter;
    private MirrorFilter mirrorFilter;
    private AgoraFilter agoraFilter;
    private Context mContext;
    private FPSHelper fpsHelper;
    /**
     * Compared with Configuration.ORIENTATION_LANDSCAPE to decide whether the VideoLevel width and
     * height are swapped and where the watermark goes.
     */
    private int recordOrientation;
    /**
     * Set by startEncode and, for bitrate and fps, by updateEncoderParams; the encode size sets
     * the viewport for every drawn frame.
     */
    private int encodeWidth, encodeHeight, bitrate, fps;
    private HandlerThread encoderThread;
    private Handler encoderHandler;
    /**
     * Selects the frame path in onDrawFrame and which filter updateFilters builds; it is read
     * again on the encoder thread inside the Agora path.
     */
    private boolean isAgoraPush;

    public AVCHardEncoder(Context context, int recordOrientation) {
        mContext = context;
        this.recordOrientation = recordOrientation;
        fpsHelper = new FPSHelper();
    }

    public void setAgoraPush(boolean isAgoraPush) {
        this.isAgoraPush = isAgoraPush;
    }

    /**
     * Runs on the encoder thread: the encoder core is created first because the window surface
     * wraps its input surface, and makeCurrent binds the new context so later GL calls on this
     * thread draw into the encoder. Any failure is only printed, which leaves fields null and
     * makes the draw paths skip frames.
     */
    private void prepare(final EGLContext sharedContext) {
        try {
            encoderCore = new VideoEncoderCore(liveRecorder, encodeWidth, encodeHeight, bitrate, fps);
            if (mEglCore != null) {
                mEglCore.release();
                mEglCore = null;
            }
            if (mEncoderSurface != null) {
                mEncoderSurface.release();
                mEncoderSurface = null;
            }
            // The new EGL core shares the caller's context, so the camera texture ids passed to
            // onDrawFrame stay valid on this thread.
            mEglCore = new EglCore(sharedContext, 1);
            mEncoderSurface = new WindowSurface(mEglCore, encoderCore.getInputSurface(), true);
            mEncoderSurface.makeCurrent();
        } catch (Exception err) {
            err.printStackTrace();
        }
    }

    public void setLiveRecorder(LiveRecorder liveRecorder) {
        this.liveRecorder = liveRecorder;
    }

    public void startEncode(final EGLContext sharedContext, boolean isAgoraPush, final ICamera.Size size, final int viewWidth, final int viewHeight, final VideoLevel level) {
        Log.e(TAG, "startEncode");
        this.isAgoraPush = isAgoraPush;
        // Landscape keeps the level's size and portrait swaps it: a 1280x720 level encodes
        // 1280x720 in landscape and 720x1280 in portrait.
        if (recordOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            encodeWidth = level.width;
            encodeHeight = level.height;
        } else {
            encodeWidth = level.height;
            encodeHeight = level.width;
        }
        bitrate = level.bitRate;
        fps = level.fps;
        fpsHelper.setFPS(level.fps);
        // Start and stop both post to the main looper, so they run in the order they were called.
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // A handler left from an earlier start gets a teardown of its own thread queued
                // behind its pending frames before the new thread replaces it.
                if (encoderHandler != null) {
                    runOnEncoderThread(new StopRunnable(encoderCore, mEglCore, mEncoderSurface, mGLRender, mGroupFilter, encoderThread));
                }
                startEncodeThread();
                runOnEncoderThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.e(TAG, "startEncode 0");
                        prepare(sharedContext);
                        Log.e(TAG, "startEncode 1");
                        adjustViewPort(viewWidth, viewHeight);
                        Log.e(TAG, "startEncode 3");
                        updateFilters(size, viewWidth, viewHeight);
                        Log.e(TAG, "startEncode 4");
                    }
                });
            }
        });
    }

    /**
     * Teardown is queued on the main thread behind a pending start, then behind frames already
     * posted. Clearing the handler there makes later posts no-ops.
     */
    public void stopEncode() {
        Log.e(TAG, "stopEncode");
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // The thread is captured here so that a later startEncode replacing encoderThread
                // cannot change which thread this teardown quits; the other resources are read
                // when the teardown runs.
                final HandlerThread thread = encoderThread;
                runOnEncoderThread(new Runnable() {
                    @Override
                    public void run() {
                        new StopRunnable(encoderCore, mEglCore, mEncoderSurface, mGLRender, mGroupFilter, thread).run();
                    }
                });
                encoderHandler = null;
            }
        });
    }

    public void onDrawFrame(int textureId, long timeStamp) {
        if (isAgoraPush) {
            onAgoraDrawFrame(textureId, timeStamp);
        } else {
            onEncoderDrawFrame(textureId, timeStamp);
        }
    }

    private void onEncoderDrawFrame(final int textureId, final long timeStamp) {
        // Frames are posted only while the recorder is connected and able to send; anything else
        // is dropped before reaching the encoder thread.
        if (liveRecorder != null && liveRecorder.isConnection() && liveRecorder.isSendFrameAble()) {
            runOnEncoderThread(new Runnable() {
                @Override
                public void run() {
                    if (encoderCore != null && mEncoderSurface != null && mGLRender != null && mGroupFilter != null) {
                        // The FPS helper drops frames above the level's rate set in startEncode or
                        // updateEncoderParams.
                        if (fpsHelper.discard()) {
                            return;
                        }
                        try {
                            // Pulls pending encoder output before a new frame is submitted; the
                            // viewport is reset to the encode size because adjustViewPort left it
                            // at the view size.
                            encoderCore.drainEncoder(false);
                            GLES20.glViewport(0, 0, encodeWidth, encodeHeight);
                            mGroupFilter.setTextureId(textureId);
                            mGroupFilter.draw();
                            // The group filter applies mirror then watermark into its own texture,
                            // which STGLRender draws onto the encoder surface; swapBuffers hands
                            // the frame to the encoder with the given presentation time.
                            int finalTexture = mGroupFilter.getOutputTexture();
                            mGLRender.onDrawFrame(finalTexture);
                            mEncoderSurface.setPresentationTime(timeStamp);
                            mEncoderSurface.swapBuffers();
                        } catch (Exception err) {
                            err.printStackTrace();
                        }
                    }
                }
            });
        }
    }

    private void onAgoraDrawFrame(final int textureId, final long timeStamp) {
        runOnEncoderThread(new Runnable() {
            @Override
            public void run() {
                if (mGLRender != null && agoraFilter != null) {
                    try {
                        // isAgoraPush is checked again here because it can change between posting
                        // and running.
                        if (isAgoraPush) {
                            GLES20.glViewport(0, 0, encodeWidth, encodeHeight);
                            agoraFilter.setTextureId(textureId);
                            agoraFilter.draw();
                            int finalTexture = agoraFilter.getOutputTexture();
                            // Four bytes per pixel for the read-back; a 720x1280 frame needs
                            // 3,686,400 bytes, allocated anew for every frame.
                            ByteBuffer byteBuffer = ByteBuffer.allocateDirect(encodeWidth * encodeHeight * 4);
                            mGLRender.saveTextureToFrameBuffer(finalTexture, byteBuffer);
                            AgoraVideoFrame frame = new AgoraVideoFrame();
                            frame.format = 4;
                            // The frame is stamped with the wall clock, not the timeStamp passed
                            // to onDrawFrame.
                            frame.timeStamp = System.currentTimeMillis();
                            frame.stride = encodeWidth;
                            frame.height = encodeHeight;
                            frame.buf = byteBuffer.array();
                            RtcEngineController.getInstance().pushExternalVideoFrame(frame);
                        }
                    } catch (Exception err) {
                        err.printStackTrace();
                    }
                }
            }
        });
    }

    private void updateFilters(final ICamera.Size size, final int viewWidth, final int viewHeight) {
        int offsetW = 0;
        int offsetH = 0;
        if (size != null) {
            // The camera size is swapped to get the visible frame, then scaled so the
            // shorter-fitting side is cropped; for a 640x480 camera and 720x1280 encode, visible
            // is 480x640, scales are 1.5 and 2.0, and offsetW is 0.5 * |480 * 2.0 - 720| = 120.
            int visibleWidth = size.height;
            int visibleHeight = size.width;
            float scaleVideo1 = ((float) encodeWidth) / visibleWidth;
            float scaleVideo2 = ((float) encodeHeight) / visibleHeight;
            if (scaleVideo1 < scaleVideo2) {
                offsetW = (int) (0.5f * Math.abs(visibleWidth * scaleVideo2 - encodeWidth));
            } else {
                offsetH = (int) (0.5f * Math.abs(visibleHeight * scaleVideo1 - encodeHeight));
            }
        }
        Log.e(TAG, "updateFilters offsetW:" + offsetW);
        Log.e(TAG, "updateFilters offsetH:" + offsetH);

        Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.hd_anchor_watermark);
        // Watermark size and margin scale from view pixels to encode pixels: with encodeWidth 720
        // and viewWidth 1080 the scale is about 0.667, so a 150x60 bitmap becomes 100x40 at markX
        // 620, and markY adds the scaled status-bar height to offsetH.
        float scale = ((float) encodeWidth) / viewWidth;
        int markWidth = (int) (bitmap.getWidth() * scale);
        int markHeight = (int) (bitmap.getHeight() * scale);
        int markX = encodeWidth - markWidth;
        int marginTop = (int) (StatusBarUtil.getStatusHeight(mContext) * scale);
        int markY = offsetH + marginTop;
        if (isAgoraPush) {
            agoraFilter = new AgoraFilter(mContext.getResources(), encodeWidth, encodeHeight, bitmap);
            agoraFilter.setPosition(markX, markY, markWidth, markHeight);
        } else {
            mGroupFilter = new GroupFilter(mContext.getResources());//创建对应的滤镜
            // Each filter is created before it is added; setSize runs after both are added so the
            // group is sized once all filters are in place.
            mGroupFilter.create();
            mirrorFilter = new MirrorFilter(mContext.getResources());
            mirrorFilter.create();
            mGroupFilter.addFilter(mirrorFilter);
            WaterMarkFilter waterMarkFilter = new WaterMarkFilter(mContext.getResources());
            waterMarkFilter.create();
            waterMarkFilter.setWaterMark(bitmap);
            if (recordOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                // Landscape places the watermark at Utils.d2p values of 10 and 15 scaled to encode
                // pixels; portrait uses the top-edge position computed above.
                waterMarkFilter.setPosition((int) (Utils.d2p(mContext, 10) * scale), (int) (Utils.d2p(mContext, 15) * scale), (int) (bitmap.getWidth() * scale), (int) (bitmap.getHeight() * scale));
            } else {
                waterMarkFilter.setPosition(markX, markY, markWidth, markHeight);
            }
            mGroupFilter.addFilter(waterMarkFilter);
            mGroupFilter.setSize(encodeWidth, encodeHeight);
        }
    }

    public void mirror(final boolean isMirror) {
        Log.e(TAG, "isMirror: " + isMirror);
        // Posted to the encoder thread so it does not race the draw calls there; it is dropped if
        // no encoder thread exists and applies to whichever of the two filters has been built.
        runOnEncoderThread(new Runnable() {
            @Override
            public void run() {
                if (mirrorFilter != null) {
                    mirrorFilter.mirror(isMirror);
                }
                if (agoraFilter != null) {
                    agoraFilter.mirror(isMirror);
                }
            }
        });
    }

    private void adjustViewPort(int screenWidth, int screenHeight) {
        // Sets the viewport to the view size, but each encoder frame resets it to the encode size
        // before drawing.
        GLES20.glViewport(0, 0, screenWidth, screenHeight);
        if (mGLRender != null) {
            mGLRender.destroy();
            mGLRender = null;
        }
        // Any previous STGLRender is destroyed before a new one is sized to the encode dimensions;
        // texture and output sizes are equal, so the vertex buffer maps the texture one to one.
        mGLRender = new STGLRender();
        mGLRender.init(encodeWidth, encodeHeight);
        int textureWidth = encodeWidth;
        int textureHeight = encodeHeight;
        mGLRender.calculateVertexBuffer(encodeWidth, encodeHeight, textureWidth, textureHeight);
    }

    public void updateEncoderParams(final int bitrate, final int fps) {
        Log.e(TAG, "updateEncoderParams");
        // The frame throttle changes at once on the calling thread, while the encoder core is
        // updated on the encoder thread; with no thread the core update is dropped, though a later
        // startEncode still overwrites bitrate and fps from its level.
        this.bitrate = bitrate;
        this.fps = fps;
        fpsHelper.setFPS(fps);
        runOnEncoderThread(new Runnable() {
            @Override
            public void run() {
                if (encoderCore != null) {
                    encoderCore.updateEncoderParams(bitrate, fps);
                }
            }
        });
    }

    public void release() {

    }

    private void runOnEncoderThread(Runnable runnable) {
        // Posts are dropped, not queued, while no handler exists, so frames sent before the first
        // start runs are lost.
        if (encoderHandler != null) {
            encoderHandler.post(runnable);
        }
    }

    private void runOnMainThread(Runnable runnable) {
        // Every call posts to the same main looper, which runs posts in order.
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    private void startEncodeThread() {
        encoderThread = new HandlerThread("encoder");
        encoderThread.start();
        // getLooper blocks until the new thread has prepared its looper, so the handler is usable
        // right away.
        encoderHandler = new Handler(encoderThread.getLooper());
    }

    /**
     * Holds only the references passed in, so it can tear down one encoder's resources even after
     * the outer fields point to newer ones.
     */
    static class StopRunnable implements Runnable {
        private VideoEncoderCore encoderCore;
        private EglCore mEglCore;
        private WindowSurface mEncoderSurface;
        private STGLRender mGLRender;
        private GroupFilter mGroupFilter;
        private HandlerThread encoderThread;

        public StopRunnable(VideoEncoderCore encoderCore, EglCore mEglCore, WindowSurface mEncoderSurface, STGLRender mGLRender, GroupFilter mGroupFilter, HandlerThread encoderThread) {
            this.encoderCore = encoderCore;
            this.mEglCore = mEglCore;
            this.mEncoderSurface = mEncoderSurface;
            this.mGLRender = mGLRender;
            this.mGroupFilter = mGroupFilter;
            this.encoderThread = encoderThread;
        }

        @Override
        public void run() {
            if (encoderCore != null) {
                try {
                    // The end-of-stream drain runs while the encoder is still alive; a drain
                    // failure is printed and release still goes ahead.
                    encoderCore.drainEncoder(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                encoderCore.release();
                encoderCore = null;
            }
            if (mEglCore != null) {
                mEglCore.release();
                mEglCore = null;
            }
            if (mEncoderSurface != null) {
                mEncoderSurface.release();
                mEncoderSurface = null;
            }
            if (mGLRender != null) {
                mGLRender.destroy();
                mGLRender = null;
            }
            if (mGroupFilter != null) {
                mGroupFilter.clearAll();
                mGroupFilter = null;
            }
            if (encoderThread != null) {
                // Quitting comes last, since this runnable runs on that thread; quitSafely lets
                // messages already due finish first.
                encoderThread.quitSafely();
                encoderThread = null;
            }
        }
    }

}
