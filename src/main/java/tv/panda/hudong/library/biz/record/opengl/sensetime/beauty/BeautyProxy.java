/*
 * Runs face detection, beautification and an optional sticker pass on camera preview frames
 * through native libraries, and returns the texture to draw. The camera preview callback copies
 * each NV21 frame into mImageData. processTexture, which issues GL calls and so runs on the GL
 * thread, copies that frame into mNv21ImageData under mImageDataLock and detects faces under
 * mHumanActionHandleLock. It then beautifies into one offscreen texture and, while a sticker is
 * shown, renders into a second. The native objects exist only when the device ABI is supported;
 * otherwise processTexture returns its input texture and the native calls are skipped. Call
 * initBeauty before processing frames and onDestroy at the end.
 */
package tv.panda.hudong.library.biz.record.opengl.sensetime.beauty;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.hardware.Camera;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.util.Log;

import com.sensetime.stmobile.STBeautifyNative;
import com.sensetime.stmobile.STMobileHumanActionNative;
import com.sensetime.stmobile.STMobileStickerNative;
import com.sensetime.stmobile.model.STHumanAction;

import tv.panda.hudong.library.biz.record.opengl.sensetime.utils.Accelerometer;
import tv.panda.hudong.library.biz.record.opengl.sensetime.utils.FileUtils;
import tv.panda.hudong.library.biz.record.opengl.sensetime.utils.GlUtil;
import tv.panda.hudong.library.utils.AnchorSupportCompat;

public class BeautyProxy {

    private static final String TAG = "BeautyProxy";

    /**
     * All three stay null when the constructor's ABI check fails. The null-check helpers below
     * guard their use.
     */
    private STBeautifyNative mStBeautifyNative;
    private STMobileStickerNative stickerNative;
    private STMobileHumanActionNative mSTHumanActionNative;


    /**
     * mImageData is written by the preview callback. mNv21ImageData is the snapshot that detection
     * reads, so a new preview frame cannot change the bytes of a frame being processed.
     */
    private byte[] mImageData, mNv21ImageData;
    /**
     * One-element arrays that carry a GL texture name to and from GlUtil and glDeleteTextures.
     * They are created on the first processed frame with that frame's size.
     */
    private int[] mBeautifyTextureId;
    private int[] stickerTextureId;
    /**
     * Serialises model loading, detection and destruction of the detector, so these native calls
     * never overlap.
     */
    private final Object mHumanActionHandleLock = new Object();
    private final Object mImageDataLock = new Object();
    private GLSurfaceView mGLSurfaceView;

    /**
     * Detection flags passed to humanActionDetect. The value is the base bit 1 alone, or 1 OR-ed
     * with the current sticker's trigger actions while a sticker is shown.
     */
    private long mDetectConfig = 1L;
    private int recordOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    private STHumanAction mHumanActionBeautyOutput = new STHumanAction();

    /**
     * 人脸库初始配置
     */
    private int mHumanActionCreateConfig = 131568;

    /**
     * Native objects are created only when AnchorSupportCompat reports the beauty ABI as
     * supported. Model loading then starts on a background thread with the application context.
     */
    public BeautyProxy(Context context, GLSurfaceView mGLSurfaceView, int recordOrientation) {
        this.mGLSurfaceView = mGLSurfaceView;
        this.recordOrientation = recordOrientation;
        if (AnchorSupportCompat.isBeautyAbiSupport(context)) {
            mStBeautifyNative = new STBeautifyNative();
            stickerNative = new STMobileStickerNative();
            mSTHumanActionNative = new STMobileHumanActionNative();
            initHumanAction(context.getApplicationContext());
        }

    }

    /**
     * Stores the preview size and creates the beautify instance. Only when creation returns 0 are
     * all six stored levels pushed into it through setParam. The sticker instance is created
     * whatever the beautify result was.
     */
    public void initBeauty(Context context, int previewWidth, int previewHeight) {
        this.previewWidth = previewWidth;
        this.previewHeight = previewHeight;
        if(isBeautyNativeNotNull()){
            int result = mStBeautifyNative.createInstance();
            Log.e(TAG, "the result is for initBeautify " + result);
            if (result == 0) {
                int xy_anchor_exfoliating = BeautyConfig.getInstance().getParams(context, BeautyKey.EXFOLIATING);
                int xy_anchor_beauty = BeautyConfig.getInstance().getParams(context, BeautyKey.BEAUTY);
                int xy_anchor_ruddy = BeautyConfig.getInstance().getParams(context, BeautyKey.RUDDY);
                int xy_anchor_enlarge_eye = BeautyConfig.getInstance().getParams(context, BeautyKey.ENLARGE_EYE);
                int xy_anchor_shrink_face = BeautyConfig.getInstance().getParams(context, BeautyKey.SHRINK_FACE);
                int xy_anchor_shrink_jaw = BeautyConfig.getInstance().getParams(context, BeautyKey.SHRINK_JAW);
                // In landscape with the beauty switch off, all six levels are applied as 0 without
                // changing what is stored. For example, a stored BEAUTY of 50 is applied as 0.
                if (recordOrientation == Configuration.ORIENTATION_LANDSCAPE && !BeautyConfig.getInstance().isBeautyStart(context.getApplicationContext())) {
                    xy_anchor_exfoliating = 0;
                    xy_anchor_beauty = 0;
                    xy_anchor_ruddy = 0;
                    xy_anchor_enlarge_eye = 0;
                    xy_anchor_shrink_face = 0;
                    xy_anchor_shrink_jaw = 0;
                }

                setParam(BeautyKey.EXFOLIATING, xy_anchor_exfoliating);
                setParam(BeautyKey.BEAUTY, xy_anchor_beauty);
                setParam(BeautyKey.RUDDY, xy_anchor_ruddy);
                setParam(BeautyKey.ENLARGE_EYE, xy_anchor_enlarge_eye);
                setParam(BeautyKey.SHRINK_FACE, xy_anchor_shrink_face);
                setParam(BeautyKey.SHRINK_JAW, xy_anchor_shrink_jaw);
            }
        }
        if (isStickerNativeNotNull()) {
            int stickerIntResult = stickerNative.createInstance(context, null);
            Log.e(TAG, "the result is for initSticker " + stickerIntResult);
        }
    }

    /**
     * Frame size used by the preview callback to size its buffer. Only initBeauty sets it, whereas
     * processTexture uses its own parameters.
     */
    private int previewWidth;
    private int previewHeight;

    /**
     * Returns the texture to draw. The camera texture comes back unchanged when the native objects
     * are missing. The beautified texture is returned when beautify returns 0, and the sticker
     * texture when a sticker is shown and its render returns 0. Each stage reads the previous
     * stage's result, so a failed beautify still lets the sticker draw onto the camera texture.
     */
    public int processTexture(int cameraTextureId, int previewWidth, int previewHeight, int cameraFace, int rotation) {
        if(isBeautyNativeNotNull()) {
            //1.创建美化输出纹理
            if (mBeautifyTextureId == null) {
                mBeautifyTextureId = new int[1];
                GlUtil.initEffectTexture(previewWidth, previewHeight, mBeautifyTextureId, GLES20.GL_TEXTURE_2D);
            }
            if (stickerTextureId == null) {
                stickerTextureId = new int[1];
                GlUtil.initEffectTexture(previewWidth, previewHeight, stickerTextureId, GLES20.GL_TEXTURE_2D);
            }

            //2.传递 camera数据给 nv21数据
            synchronized (mImageDataLock) {
                // Sized for one NV21 frame of width*height*3/2 bytes, which is 1382400 bytes for
                // 1280x720. It is reallocated whenever the frame size changes.
                if (mNv21ImageData == null || mNv21ImageData.length != previewHeight * previewWidth * 3 / 2) {
                    mNv21ImageData = new byte[previewWidth * previewHeight * 3 / 2];
                }
                // The latest preview frame is copied only if it fits. Before the first callback
                // mImageData is null, so detection reads the buffer's zero-filled or previous
                // contents.
                if (mImageData != null && mNv21ImageData.length >= mImageData.length) {
                    System.arraycopy(mImageData, 0, mNv21ImageData, 0, mImageData.length);
                }
            }

            //3.人脸检测,获取人脸关键点信息
            if (previewHeight * previewWidth * 3 / 2 <= mNv21ImageData.length) {
                long t0 = System.currentTimeMillis();
                STHumanAction humanAction;
                synchronized (mHumanActionHandleLock) {
                    // The detector is given height before width. humanActionRotateAndMirror then
                    // maps the result onto this frame's width, height, camera facing and rotation.
                    humanAction = mSTHumanActionNative.humanActionDetect(
                            mNv21ImageData,
                            3,
                            mDetectConfig,
                            getHumanActionOrientation(cameraFace, rotation),
                            previewHeight, previewWidth);
                }
                humanAction = STHumanAction.humanActionRotateAndMirror(humanAction, previewWidth, previewHeight, cameraFace, rotation);

                long t1 = System.currentTimeMillis();

                //4.美化处理
                int result = mStBeautifyNative.processTexture(cameraTextureId, previewWidth,
                        previewHeight,
                        humanAction,
                        mBeautifyTextureId[0],
                        mHumanActionBeautyOutput);


                long t2 = System.currentTimeMillis();
                if (result == 0) {
                    cameraTextureId = mBeautifyTextureId[0];
                }
                //5.贴纸
                if (isShowSticker) {
                    long start = System.currentTimeMillis();
                    int orientation = getCurrentOrientation();
                    int stickerResut = stickerNative.processTexture(cameraTextureId, humanAction, orientation,
                            previewWidth, previewHeight, 0, false, stickerTextureId[0]);
                    Log.i(TAG, String.format("processTexture result: %d", stickerResut));
                    long cost = System.currentTimeMillis() - start;
                    Log.i(TAG, String.format("sticker cost time: %d", cost));
                    if (stickerResut == 0) {
                        cameraTextureId = stickerTextureId[0];
                    }


                }

            }


        }
        return cameraTextureId;
    }

    /**
     * Divides the level by 100 and scales the shape effects further: ENLARGE_EYE by 0.3,
     * SHRINK_FACE by 0.5 and SHRINK_JAW by 0.8. For example, a SHRINK_FACE level of 60 becomes 0.6
     * * 0.5 = 0.3. It does nothing when the native objects are missing.
     */
    public void setParam(BeautyKey key, int value) {
        Log.e(TAG, "onBeautyChange Beauty Key: " + key.getKeyName());
        Log.e(TAG, "onBeautyChange Beauty value " + value);
        if(isBeautyNativeNotNull()){
            float source = value / 100.f;
            switch (key) {
                case EXFOLIATING://去磨值
                    mStBeautifyNative.setParam(3, source);
                    break;
                case BEAUTY://磨皮（美白）
                    mStBeautifyNative.setParam(4, source);
                    break;
                case RUDDY://红润
                    mStBeautifyNative.setParam(1, source);
                    break;
                case ENLARGE_EYE://大眼
                    mStBeautifyNative.setParam(5, source * 0.3f);
                    break;
                case SHRINK_FACE://瘦脸
                    mStBeautifyNative.setParam(6, source * 0.5f);
                    break;
                case SHRINK_JAW://小脸
                    mStBeautifyNative.setParam(7, source * 0.8f);
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Beautification needs both instances, because processTexture feeds the detection result into
     * beautify.
     */
    private boolean isBeautyNativeNotNull() {
        return mStBeautifyNative != null&&mSTHumanActionNative!=null;
    }

    private boolean isStickerNativeNotNull(){
        return stickerNative != null&&mSTHumanActionNative!=null;
    }

    /**
     * Loads the detection model from assets on a new thread. mHumanActionHandleLock is held for
     * the whole load, so detection in processTexture waits instead of overlapping it. The return
     * code is only logged.
     */
    private void initHumanAction(final Context context) {

        Thread humanActionThread = new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (mHumanActionHandleLock) {
                    int ret = mSTHumanActionNative.createInstanceFromAssetFile(FileUtils.getActionModelName(),
                            mHumanActionCreateConfig, context.getAssets());
                    Log.e(TAG, "the result for createInstance for human_action is " + ret);
                }
            }
        });

        humanActionThread.start();
    }

    /**
     * The detection and sticker instances are released here; the beautify instance and the output
     * textures are released on the GL thread. Any exception is printed and swallowed.
     */
    public void onDestroy() {
        // Taking the detection lock waits for any model load or detection in progress before the
        // native instances are destroyed.
        synchronized (mHumanActionHandleLock) {
            try {
                if (mSTHumanActionNative != null) {
                    mSTHumanActionNative.destroyInstance();
                }
                if (stickerNative != null) {
                    stickerNative.destroyInstance();
                }
            }catch (Exception e){
                e.printStackTrace();
            }

        }
        // Texture deletion and beautify teardown need the GL context, which is why they are queued
        // to the surface's GL thread.
        if (mGLSurfaceView != null) {
            mGLSurfaceView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    if (mStBeautifyNative != null) {
                        mStBeautifyNative.destroyBeautify();
                    }
                    if (mBeautifyTextureId != null) {
                        GLES20.glDeleteTextures(1, mBeautifyTextureId, 0);
                    }
                    if (stickerTextureId != null) {
                        GLES20.glDeleteTextures(1, stickerTextureId, 0);
                    }
                }
            });
        }

    }

    /**
     * Starts from the accelerometer direction and, for the back camera, swaps directions 0 and 2.
     * Then, when the camera orientation is 270 with an odd direction or 90 with an even one, it
     * flips bit 1, which swaps 0 with 2 or 1 with 3. For example, the back camera with direction 0
     * at 90 first becomes 2, which is even, so it flips back to 0. cameraId is compared with
     * CAMERA_FACING_FRONT, so it carries the facing value.
     */
    private int getHumanActionOrientation(int cameraId,int cameraOrientation) {
        boolean isFrontCamera = cameraId == Camera.CameraInfo.CAMERA_FACING_FRONT;
        int dir = Accelerometer.getDirection();
        int orientation = dir;
        if (isFrontCamera == false && dir == 0) {
            orientation = 2;
        }else if(isFrontCamera == false && dir == 2){
            orientation = 0;
        }
        if (cameraOrientation == 270 && (orientation & 0x1) == 1 ||
                cameraOrientation == 90 && (orientation & 0x1) == 0) {
            orientation = orientation ^ 0x2;
        }
        return orientation;
    }

    public Camera.PreviewCallback getPreviewCallback() {
        return mPreviewCallback;
    }

    /**
     * Sizes mImageData from the fields set by initBeauty. The copy runs under mImageDataLock, so
     * processTexture never snapshots a half-copied frame.
     */
    private Camera.PreviewCallback mPreviewCallback = new Camera.PreviewCallback() {
        @Override
        public void onPreviewFrame(byte[] data, Camera camera) {
            if (mImageData == null || mImageData.length != previewHeight * previewWidth * 3 / 2)
                mImageData = new byte[previewWidth * previewHeight * 3 / 2];

            //将data数据copy到mImageData中
            synchronized (mImageDataLock) {
                System.arraycopy(data, 0, mImageData, 0, data.length);
            }
        }
    };


    /**
     * Read on every frame by processTexture to decide whether to run the sticker pass.
     */
    private boolean isShowSticker = false;

    /**
     * Loads the sticker at the given path and ORs its trigger actions into the detection flags. It
     * has no effect without the native objects.
     */
    public void showSticker(String stickerPath) {
        if (isStickerNativeNotNull()) {
            isShowSticker = true;
            stickerNative.changeSticker(stickerPath);
            mDetectConfig = 1L | stickerNative.getTriggerAction();
        }
    }

    /**
     * Stops the sticker pass and resets the detection flags to the base value. The loaded sticker
     * itself is left in place.
     */
    public void goneSticker() {

        if (isStickerNativeNotNull()) {
            isShowSticker = false;
            mDetectConfig = 1L;
        }
    }

    /**
     * Shifts the accelerometer direction down by one and wraps 0 to 3 by XOR with 3. For example,
     * direction 2 gives 1 and direction 0 gives 3.
     */
    private int getCurrentOrientation() {
        int dir = Accelerometer.getDirection();
        int orientation = dir - 1;
        if (orientation < 0) {
            orientation = dir ^ 3;
        }
        return orientation;
    }

}
