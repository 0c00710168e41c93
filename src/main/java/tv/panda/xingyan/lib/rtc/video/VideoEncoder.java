/*
 * Encodes camera textures to H.264 on a worker thread of its own. start launches the thread, waits
 * until its loop is running, then queues openEncoder, which creates a MediaCodec encoder with an
 * input Surface and an EGL window surface on it that shares the camera renderer's context. Each
 * onDrawFrame call queues a task that, when the callback allows, first drains finished output to
 * the callback and then draws the texture into the encoder surface. stop ends the loop, after
 * which the thread flushes the encoder to end of stream and releases codec and GL objects. All
 * codec and EGL work happens on that one thread, fed by the event queue.
 */
package tv.panda.xingyan.lib.rtc.video;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.opengl.EGLContext;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.util.Log;
import android.view.Surface;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import tv.panda.xingyan.lib.rtc.opengles.Drawable;
import tv.panda.xingyan.lib.rtc.opengles.EglCore;
import tv.panda.xingyan.lib.rtc.opengles.ImageFilter;
import tv.panda.xingyan.lib.rtc.opengles.Rectangle;
import tv.panda.xingyan.lib.rtc.opengles.WindowSurface;

public class VideoEncoder implements Runnable, CameraRenderer.OnDrawFrameListener {
    private static final String TAG = "VideoEncoder";
    private static final String MIME_TYPE = "video/avc";
    private VideoEncoderCallback mCallback;
    private MediaCodec mEncoder;
    private MediaFormat mFormat;
    private MediaCodec.BufferInfo mBufferInfo;

    private Thread mThread;
    /**
     * Set by the worker thread once its loop starts, and cleared by stop to end the loop.
     */
    private final AtomicBoolean mIsRunning = new AtomicBoolean(false);
    /**
     * Set by the worker after closeEncoder finishes; stop polls it before joining.
     */
    private final AtomicBoolean mIsStopped = new AtomicBoolean(false);
    /**
     * Tasks for the worker thread; also the monitor used for every wait and notify between the
     * threads.
     */
    private final ArrayList<Runnable> mEventQueue = new ArrayList<>();

    private EglCore mEglCore;
    private WindowSurface mWindowSurface;

    private Drawable mDrawable;
    private ImageFilter mVideoFilter;
    private float[] mViewMatrix = new float[16];
    private float[] mProjectionMatrix = new float[16];

    private Surface mInputSurface;


    public VideoEncoder(VideoEncoderCallback callback) {
        mCallback = callback;
    }

    public void start(final CameraRenderer videoManager, final int width, final int height, final int framerate, final int bitrate) {
        mThread = new Thread(this);
        mThread.start();
        // Blocks until run has set mIsRunning, so the openEncoder task is queued only once the
        // loop exists. Checking the flag under the same lock means a worker that already started
        // is not waited on.
        synchronized (mEventQueue) {
            if (!mIsRunning.get()) {
                try {
                    mEventQueue.wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
        synchronized (mEventQueue) {
            mEventQueue.add(new Runnable() {
                @Override
                public void run() {
                    // Runs on the worker thread, where the encoder's EGL surface is then made
                    // current.
                    openEncoder(videoManager.getEglContext(), width, height, framerate, bitrate);
                }
            });
            mEventQueue.notifyAll();
        }
    }

    public void stop() {
        try {
            mIsRunning.set(false);
            // Notifies every 10 ms so a worker blocked in wait sees the cleared flag, and keeps
            // going until the worker has also finished closeEncoder.
            while (!mIsStopped.get()) {
                synchronized (mEventQueue) {
                    mEventQueue.notifyAll();
                    mEventQueue.wait(10);
                }
            }
            mThread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

	@Override
	public void run() {
        synchronized (mEventQueue) {
            mIsRunning.set(true);
            mEventQueue.notifyAll();
        }
		// Tasks run while the queue lock is held, so onDrawFrame callers on other threads block
		// until the current batch of tasks is done.
		while (mIsRunning.get()) {
            synchronized (mEventQueue) {
                try {
                    // Waits only when the queue is empty, so tasks queued before the worker
                    // reached this point are not missed.
                    if (mEventQueue.isEmpty()) {
                        mEventQueue.wait();
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                while (!mEventQueue.isEmpty()) {
                    Runnable task = mEventQueue.remove(0);
                    if (task != null) {
                        task.run();
                    }
                }
            }
		}
        closeEncoder();
        // Set only after resources are released, so stop returns after shutdown has completed.
        mIsStopped.set(true);
	}


    public interface VideoEncoderCallback {
        boolean videoFrameWritable(VideoEncoder encoder);

        void onEncodeVideoFrame(VideoEncoder encoder, ByteBuffer buffer, int size, long timestampUs, boolean keyFrame);

        void onEncodeVideoConfig(VideoEncoder encoder, ByteBuffer buffer, int size);

        void onEncodeVideoError(VideoEncoder encoder);
    }

    @Override
    public void onDrawFrame(final int textureId) {
        synchronized (mEventQueue) {
            mEventQueue.add(new Runnable() {
                @Override
                public void run() {
                    encodeFrame(textureId);
                }
            });
            mEventQueue.notifyAll();
        }
    }

    private void openEncoder(EGLContext eglContext, int width, int height, int framerate, int bitrate) {
        Log.e(TAG, "onOpenEncoder video encoder enter");
        mBufferInfo = new MediaCodec.BufferInfo();
        mFormat = MediaFormat.createVideoFormat(MIME_TYPE, width, height);
        mFormat.setInteger(MediaFormat.KEY_FRAME_RATE, framerate);
        mFormat.setInteger(MediaFormat.KEY_BIT_RATE, bitrate);
        // One second between key frames.
        mFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
        mFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        Log.e(TAG, "video encoder format: " + mFormat);
        try {
            mEncoder = MediaCodec.createEncoderByType(MIME_TYPE);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // No output surface is given here; the encoder is fed through the Surface created on the
        // next line, which must come after configure and before start.
        mEncoder.configure(mFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        mInputSurface = mEncoder.createInputSurface();
        mEncoder.start();

        // Shares the given context so the camera texture ids passed to encodeFrame can be sampled
        // on this thread.
        mEglCore = new EglCore(eglContext, 1);

        mWindowSurface = new WindowSurface(mEglCore, mInputSurface, false);
        mWindowSurface.makeCurrent();
        mDrawable = new Rectangle();
        mVideoFilter = new ImageFilter();
        mVideoFilter.build();
        // Identity matrices draw the texture unscaled over the full viewport.
        Matrix.setIdentityM(mViewMatrix, 0);
        Matrix.setIdentityM(mProjectionMatrix, 0);
    }

    private void closeEncoder() {
        Log.d(TAG, "closeEncoder enter");
        if (mEncoder != null) {
            // Signals end of input and waits for the end-of-stream buffer, so pending frames reach
            // the callback before the codec stops.
            drainEncoder(true);
            mEncoder.stop();
            mEncoder.release();
            mEncoder = null;
        }
        if (mDrawable != null) {
            mDrawable.release();
            mDrawable = null;
        }
        if (mVideoFilter != null) {
            mVideoFilter.release();
            mVideoFilter = null;
        }
        if (mWindowSurface != null) {
            mWindowSurface.release();
            mWindowSurface = null;
        }
        if (mEglCore != null) {
            mEglCore.release();
            mEglCore = null;
        }
        Log.d(TAG, "closeEncoder exit");
    }



    private void encodeFrame(int textureId) {
        // When the callback says it cannot take a frame, the texture is neither drawn nor
        // submitted, so that frame is dropped.
        if (mCallback.videoFrameWritable(this)) {
            mWindowSurface.makeCurrent();
            // The viewport matches the encoder surface, which has the width and height given to
            // openEncoder.
            GLES20.glViewport(0, 0, mWindowSurface.getWidth(), mWindowSurface.getHeight());
            // Feed any pending encoder output to the callback.
            drainEncoder(false);
            // Draw the texture into the encoder's input surface.
            mVideoFilter.onDraw(textureId, mDrawable, mViewMatrix, mProjectionMatrix);
            // Use the current time as the presentation time stamp.
            mWindowSurface.setPresentationTime(System.nanoTime());
            // Submit it to the video encoder.
            mWindowSurface.swapBuffers();
        }
    }

    /**
     * Pulls all ready output from the encoder and hands it to the callback. With endOfStream false
     * it returns as soon as nothing is ready within 10 ms; with true it first signals end of input
     * and keeps looping until the end-of-stream flag appears.
     */
    private void drainEncoder(boolean endOfStream) {
        if (endOfStream) {
            Log.d(TAG, "sending EOS to encoder");
            mEncoder.signalEndOfInputStream();
        }

        ByteBuffer[] encoderOutputBuffers = mEncoder.getOutputBuffers();
        while (true) {
            int encoderStatus = mEncoder.dequeueOutputBuffer(mBufferInfo, 10000);
            if (encoderStatus == MediaCodec.INFO_TRY_AGAIN_LATER) {
                // no output available yet
                if (!endOfStream) {
                    break;      // out of while
                } else {
                    Log.d(TAG, "no output available, spinning to await EOS");
                }
            } else if (encoderStatus == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                // The old array is stale after this status, so later indices must use the
                // refreshed one.
                encoderOutputBuffers = mEncoder.getOutputBuffers();
            } else if (encoderStatus == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                // should happen before receiving buffers, and should only happen once
                MediaFormat newFormat = mEncoder.getOutputFormat();
                Log.d(TAG, "encoder output mFormat changed: " + newFormat);
            } else if (encoderStatus < 0) {
                Log.w(TAG, "unexpected result from encoder.dequeueOutputBuffer: " + encoderStatus);
                break;      // out of while
            } else {
                ByteBuffer encodeData = encoderOutputBuffers[encoderStatus];
                if (encodeData == null) {
                    throw new RuntimeException("encoderOutputBuffer " + encoderStatus + " was null");
                }
                if ((mBufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                    // Codec config data is handed to the callback separately, not as a frame.
                    Log.e(TAG, "unexpected result from encoder.dequeueOutputBuffer: " + encoderStatus);
                    mCallback.onEncodeVideoConfig(this, encodeData, mBufferInfo.size);
                    // Zeroing the size keeps the config buffer from also being sent as a frame
                    // below.
                    mBufferInfo.size = 0;
                }
                if (mBufferInfo.size != 0) {
                    // adjust the ByteBuffer values to match BufferInfo
                    encodeData.position(mBufferInfo.offset);
                    encodeData.limit(mBufferInfo.offset + mBufferInfo.size);
                    boolean keyFrame = (mBufferInfo.flags & MediaCodec.BUFFER_FLAG_KEY_FRAME) != 0;
                    // The timestamp is the clock at drain time in microseconds, not the buffer's
                    // own presentation time; for example 2,500,000,000 ns becomes 2,500,000 µs.
                    mCallback.onEncodeVideoFrame(this, encodeData, mBufferInfo.size, System.nanoTime() / 1000, keyFrame);
                }
                // The buffer is released after the callback returns, so the callback must be done
                // with encodeData before returning.
                mEncoder.releaseOutputBuffer(encoderStatus, false);
                if ((mBufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    if (!endOfStream) {
                        Log.w(TAG, "reached end of stream unexpectedly");
                    } else {
                        Log.d(TAG, "end of stream reached");
                    }
                    break;      // out of while
                }
            }
        }
    }
}
