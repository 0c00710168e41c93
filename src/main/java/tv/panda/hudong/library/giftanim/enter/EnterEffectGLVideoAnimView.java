/*
 * Plays an entry effect made of two MP4 files, 1.mp4 and 2.mp4, from a directory that the
 * GiftTemplateController resolves for an effect id. startAnim loads and plays the pair, then sizes
 * the view to the parent's width at the video's aspect ratio, aligned to the parent's bottom.
 * onStart and onEnd are the VideoAnimListener callbacks registered in init; they show or hide the
 * view and forward to the AnimatorListener. Without a controller, startAnim and hasAnimFiles
 * return false.
 */
package tv.panda.hudong.library.giftanim.enter;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;

import tv.panda.alphaplayer.AlphaSurfaceView;
import tv.panda.hudong.library.biz.controller.GiftTemplateController;

public class EnterEffectGLVideoAnimView extends AlphaSurfaceView implements AlphaSurfaceView.VideoAnimListener,
        EnterEffectAnimView {

    private static final String TAG = "XYGLVideoAnimView";

    private AnimatorListener animatorListener;

    private GiftTemplateController giftTemplateController;

    public EnterEffectGLVideoAnimView(Context context) {
        this(context, null);
    }

    public EnterEffectGLVideoAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setZOrderMediaOverlay(false);
        // Places the surface above the window so the effect covers the views beneath it.
        setZOrderOnTop(true);
        init();
    }

    private void init() {
        setVideoAnimListener(this);
    }

    private String getNewEffectDirPathById(String effectId) {
        // Returns null when no controller is set; callers treat null like an empty path, meaning
        // no effect.
        return giftTemplateController == null ? null : giftTemplateController.getNewEffectDirPathById(effectId);
    }

    @Override
    public void onStart() {
        setVisibility(View.VISIBLE);
        if (animatorListener != null) {
            ViewGroup viewGroup = (ViewGroup) getParent();
            if (viewGroup != null) {
                int width = viewGroup.getMeasuredWidth();
                int frameWidth = getVideoWidth();
                // Multiplies before dividing to keep integer precision: a 1080-wide parent and a
                // 750x500 video give 1080*500/750 = 720.
                int height = width * getVideoHeight() / frameWidth;
                animatorListener.onAnimationStart(height);
            }
        }
    }

    /**
     * 设置View大小
     */
    private void resizeView() {
        ViewGroup viewGroup = (ViewGroup) getParent();
        if (viewGroup != null) {
            int width = viewGroup.getMeasuredWidth();
            int height = viewGroup.getMeasuredHeight();
            // A parent that has not been measured yet reports 0, so the layout is left as it is
            // until the parent has a size.
            if(width == 0 || height == 0) {
                return;
            }
            int frameWidth = getVideoWidth();
            int frameHeight = getVideoHeight();
            // Also keeps the division below from using a zero frame width.
            if(frameWidth == 0 || frameHeight == 0) {
                return;
            }
            
            int viewHeight = frameHeight * width / frameWidth;
            
            int leftMargin = 0;
            // For example, a 1080x1920 parent and a 750x500 video give viewHeight = 500*1080/750 =
            // 720 and topMargin = 1920-720 = 1200, so the view's bottom meets the parent's bottom.
            int topMargin = height - viewHeight;
            
            ViewGroup.LayoutParams layoutParams = getLayoutParams();
            layoutParams.width = width;
            layoutParams.height = viewHeight;
            // Other layout params get only the new width and height, with no margins.
            if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) layoutParams;
                params.leftMargin = leftMargin;
                params.topMargin = topMargin;
            }
            setLayoutParams(layoutParams);
            requestLayout();
        }
    }

    @Override
    public void onEnd() {
        setVisibility(View.INVISIBLE);
        if (animatorListener != null) {
            animatorListener.onAnimationEnd();
        }
    }

    public void setAnimatorListener(AnimatorListener animatorListener) {
        this.animatorListener = animatorListener;
    }

    public void setGiftTemplateController(GiftTemplateController giftTemplateController){
        this.giftTemplateController = giftTemplateController;
    }

    @Override
    public boolean startAnim(String effectId) {
        boolean isSuccess = false;
        String effectPath = getNewEffectDirPathById(effectId);
        if (!TextUtils.isEmpty(effectPath)) {
            // Play is called only when SetVideo returns true, and success needs both calls to
            // return true.
            isSuccess = SetVideo(effectPath + "/1.mp4", effectPath + "/2.mp4") && Play();
            // Runs whenever a path exists, even if loading or playing failed.
            resizeView();
        }
        return isSuccess;
    }
    
    @Override
    public void stopAnim() {
        Release();
    }

    @Override
    public boolean hasAnimFiles(String effectId) {
        boolean isSuccess = false;
        if (giftTemplateController != null) {
            String effectPath = getNewEffectDirPathById(effectId);
            if (!TextUtils.isEmpty(effectPath)) {
                // Checks the same two files that startAnim loads; both must exist.
                isSuccess = isFileExist(effectPath + "/1.mp4") && isFileExist(effectPath + "/2.mp4");
            }
        }
        return isSuccess;
    }

    /**
     * @param path 由String类型的文件路径生成File对象，再调用File对象的exists()方法进行判断文件是否存在
     */
    private boolean isFileExist(String path) {
        File file = new File(path);
        return file.exists();
    }
}
