/*
 * Hosts the live-broadcast preview in one of two modes and forwards push and camera controls to a
 * HardEncodeRender. In camera mode it adds a GLSurfaceView driven by the renderer; in radio mode
 * it shows a fixed background image and builds a renderer that has no GL view. Either open call
 * first removes all children and adds the view set through setCanvas_texture_view on top last, so
 * that view should be set beforehand. Until an open call creates the renderer, every forwarding
 * method does nothing or returns a fixed default.
 */
package tv.panda.hudong.library.biz.record.camera;

import android.annotation.TargetApi;
import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import tv.panda.hudong.library.R;
import tv.panda.hudong.library.biz.record.OnXYRecorderUpdateStatus;
import tv.panda.hudong.library.biz.record.VideoConfigManager;
import tv.panda.hudong.library.biz.record.renderer.HardEncodeRender;
import tv.panda.xingyan.lib.rtc.audio.AudioManager;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class CameraView extends FrameLayout {
    private static final String TAG = "CameraView";

    /**
     * Created only by setGLView, so it is null until openCamera runs; onResume and onPause skip it
     * while null.
     */
    private GLSurfaceView glView;
    /**
     * Replaced on each open call after the previous instance is released; every public method
     * null-checks it because it stays null until an open call runs.
     */
    private HardEncodeRender render;
    /**
     * Overlay supplied by the caller and re-added on every open call as the topmost child.
     */
    private View canvas_texture_view;

    public CameraView(@NonNull Context context) {
        this(context, null);
    }

    public CameraView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CameraView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setCanvas_texture_view(View view) {
        canvas_texture_view = view;
    }

    /**
     * Resumes the GL view before the renderer; onPause uses the reverse order.
     */
    public void onResume() {
        if (glView != null) {
            glView.onResume();
        }
        if (render != null) {
            render.onResume();
        }
    }

    public void onPause() {
        // The renderer pauses first, while the GL view is still running, and the GL view pauses
        // after it.
        if (render != null) {
            render.onPause();
        }
        if (glView != null) {
            glView.onPause();
        }
    }

    public void onDestroy() {
        // Only the renderer is released here; the GL view and the overlay stay attached.
        if (render != null) {
            render.release();
        }
    }

    public void openCamera(FragmentActivity mActivity) {
        // Clears any earlier preview or radio image; the overlay is added after the GL view so it
        // draws above it.
        removeAllViews();
        setGLView(mActivity);
        addView(canvas_texture_view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    public void openRadio(FragmentActivity mActivity) {
        removeAllViews();
        // Radio mode: a static image stretched to fill the view stands in for the camera preview.
        ImageView imageView = new ImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setImageResource(R.drawable.hd_radio_live_bg);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // The old renderer is released before the shared video config is reset and a new renderer
        // is built, so one renderer at a time holds encoder resources.
        if (render != null) {
            render.release();
        }
        VideoConfigManager.getInstance().reset();
        render = new HardEncodeRender(mActivity, 1);
        addView(canvas_texture_view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    private void setGLView(FragmentActivity mActivity) {
        glView = new GLSurfaceView(getContext());
        addView(glView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // GLSurfaceView needs the client version set before setRenderer; this selects an OpenGL ES
        // 2.0 context.
        glView.setEGLContextClientVersion(2);
        if (render != null) {
            render.release();
        }
        VideoConfigManager.getInstance().reset();
        render = new HardEncodeRender(mActivity, glView);
        glView.setRenderer(render);
        // Must follow setRenderer; frames are drawn only when a render is requested rather than
        // continuously.
        glView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
        // Asks the view to keep its EGL context across onPause, so the renderer's GL resources may
        // survive when the device allows it.
        glView.setPreserveEGLContextOnPause(true);
    }

    public void startPush(String url, OnXYRecorderUpdateStatus onXYRecorderUpdateStatus) {
        // The status listener is set before the push starts so callbacks raised while starting
        // reach it.
        if (render != null) {
            render.setOnRecorderUpdateStatus(onXYRecorderUpdateStatus);
            render.startPush(url);
        }
    }

    public void startPush(String url, int audioVolumeStatic, OnXYRecorderUpdateStatus onXYRecorderUpdateStatus) {
        if (render != null) {
            render.setOnRecorderUpdateStatus(onXYRecorderUpdateStatus);
            render.startPush(url, audioVolumeStatic);
        }
    }

    public void setIsAgoraPk(boolean isAgoraPk) {
        if (render != null) {
            render.setIsAgoraPk(isAgoraPk);
        }
    }

    public AudioManager getAudioManager() {
        // Returns null when no open call has created a renderer yet.
        return render != null ? render.getAudioManager() : null;
    }

    public void switchCamera() {
        if (render != null) {
            render.switchCamera();
        }
    }

    public void mirror() {
        if (render != null) {
            render.mirror();
        }
    }

    public void showSticker(String path) {
        if (render != null) {
            render.showSticker(path);
        }
    }

    public void goneSticker() {
        if (render != null) {
            render.goneSticker();
        }
    }

    public void setMute(boolean mute) {
        if (render != null) {
            render.setMute(mute);
        }
    }

    public void rePush(String url, OnXYRecorderUpdateStatus onXYRecorderUpdateStatus) {
        if (render != null) {
            render.setOnRecorderUpdateStatus(onXYRecorderUpdateStatus);
            render.rePush(url);
        }
    }

    public void assist(String url, OnXYRecorderUpdateStatus onXYRecorderUpdateStatus) {
        if (render != null) {
            render.setOnRecorderUpdateStatus(onXYRecorderUpdateStatus);
            render.assist(url);
        }
    }

    public void setAgoraPush(boolean isAgoraPush) {
        if (render != null) {
            render.setAgoraPush(isAgoraPush);
        }
    }

    public void switchType(int type, boolean isAgoraPush, String url, OnXYRecorderUpdateStatus onXYRecorderUpdateStatus) {
        if (render != null) {
            // The shared video config is reset before the renderer switches, with type 1 using
            // lianMaiReset and every other value using reset.
            if (type == 1) {
                VideoConfigManager.getInstance().lianMaiReset();
            } else {
                VideoConfigManager.getInstance().reset();
            }
            render.setOnRecorderUpdateStatus(onXYRecorderUpdateStatus);
            render.switchType(type, isAgoraPush, url);
        }
    }

    public void updatePushUrl(String url) {
        if (render != null) {
            render.updatePushUrl(url);
        }
    }

    public void stopPush() {
        if (render != null) {
            render.stopPush();
        }
    }

    public void setWarterMark(boolean isSuper) {
        if (render != null) {
            render.setWarterMark(isSuper);
        }
    }

    public boolean isFrontCamera() {
        // Reports the front camera when no renderer exists.
        return render == null || render.isFrontCamera();
    }

    public boolean isMute() {
        // Reports not muted when no renderer exists.
        return render != null && render.isMute();
    }
}
