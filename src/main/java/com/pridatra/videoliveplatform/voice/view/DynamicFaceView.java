/*
 * Plays a seat's emoticon as a Lottie animation read from files under the app's files directory,
 * then shows that emoticon's first result image for five seconds. playFace plays only when the
 * emoticon's data.json already exists; otherwise it asks FaceResourceManager to preload it and
 * returns. Starting a new face cancels a running animation and any pending result image. The
 * FaceEventListener hears interrupted=true when the seat already had a face and interrupted=false
 * when an animation ends. The MicPosition passed in is updated so lastFace and lastFaceInfo point
 * at the face being played.
 */
package com.pridatra.videoliveplatform.voice.view;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.airbnb.lottie.ImageAssetDelegate;
import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieImageAsset;
import com.airbnb.lottie.OnCompositionLoadedListener;
import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.voice.data.entity.bean.VoiceRoomInfo;
import com.pridatra.videoliveplatform.voice.dynamicface.FaceResourceManager;

import java.io.File;
import java.io.FileInputStream;
import java.lang.ref.WeakReference;

import tv.panda.imagelib.ImageHelper;
import tv.panda.videoliveplatform.AppServices;

public class DynamicFaceView extends FrameLayout{

    private AppServices app;

    private LottieAnimationView animationView;
    private ImageView resultImage;
    private View parentLayout;


    /**
     * Belongs to the current playback only; it is removed before a new one is attached, so an
     * earlier face's callbacks do not reach the new one.
     */
    private Animator.AnimatorListener animatorListener;
    private FaceEventListener eventListener;
    /**
     * Created when the first result is shown and then reused, so removeCallbacks with this same
     * instance cancels a pending hide.
     */
    private DynamicFaceView.HideImageRunnable hideImageTask;

    public DynamicFaceView(@NonNull Context context) {
        super(context);
        initViews();
    }

    public DynamicFaceView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public DynamicFaceView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.item_show_voice_dynamic_face_internal, this);

        app = (AppServices) getContext().getApplicationContext();
        animationView = (LottieAnimationView) findViewById(R.id.view_animation_view);
        parentLayout = findViewById(R.id.fl_parent);
        resultImage = (ImageView) findViewById(R.id.iv_result);

        if (Build.VERSION.SDK_INT >= 23) {
            animationView.useHardwareAcceleration(true);
        }
    }

    /**
     * 设置size
     * @param height
     * @param width
     */
    public void setSize(int height, int width) {
        // Resizes the inner fl_parent container, not this view; nothing changes while that
        // container has no layout params.
        ViewGroup.LayoutParams layoutParams = parentLayout.getLayoutParams();
        if (layoutParams != null) {
            layoutParams.height = height;
            layoutParams.width = width;
            parentLayout.setLayoutParams(layoutParams);
        }
    }

    public void playFace(VoiceRoomInfo.MicPosition item) {

        if (item != null) {
            if (item.faceInfo == null) {
                return;
            }

            // Assets live at <files dir>/face_package_name/<emoticonId>/, with data.json for the
            // animation and images/ for its bitmaps.
            String lottieJson = getContext().getFilesDir() + "/face_package_name/" + item.faceInfo.emoticonId + "/data.json";
            File jsonFile = new File(lottieJson);
            if (!(jsonFile.exists())) {
                // Only a preload is started here; this call plays nothing, so the face appears
                // only on a later playFace once the file exists.
                FaceResourceManager.preloadFace(item.faceInfo);
            } else {
                if (animationView.isAnimating()) {
                    // Detaching first keeps the old listener's end handler from hiding the view,
                    // showing a result or reporting completion for the face being replaced.
                    animationView.removeAnimatorListener(animatorListener);
                    animationView.cancelAnimation();
                }
                if (eventListener != null) {
                    // A non-null lastFaceInfo means the seat already had a face, so the change is
                    // reported with interrupted=true.
                    if (item.lastFaceInfo != null) {
                        eventListener.onMicSwitchChanged(true, item);
                    }
                }

                // A non-null task means a result was shown before; the old visuals are cleared and
                // its pending hide is dropped so it cannot hide the new face's result early.
                if (hideImageTask != null) {
                    animationView.setVisibility(GONE);
                    resultImage.setImageResource(0);
                    resultImage.setVisibility(GONE);
                    removeCallbacks(hideImageTask);
                }
                // Recorded before playback, so the next playFace on this seat reports an
                // interruption.
                item.lastFace = item.faceInfo;
                item.lastFaceInfo = item.faceInfo;

                String lottieImages = getContext().getFilesDir() + "/face_package_name/" + item.faceInfo.emoticonId + "/images/";
                File imageDir = new File(lottieImages);
                final String absolutePath = imageDir.getAbsolutePath();
                // Lottie asks this delegate for each image asset; it decodes the file named by the
                // asset from the face's images directory.
                animationView.setImageAssetDelegate(new ImageAssetDelegate() {
                    @Override
                    public Bitmap fetchBitmap(LottieImageAsset asset) {
                        return BitmapFactory.decodeFile(absolutePath + File.separator + asset.getFileName(), new BitmapFactory.Options());
                    }
                });

                if (animatorListener != null) {
                    animationView.removeAnimatorListener(animatorListener);
                }

                animatorListener = new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {

                        // The view may have been set GONE by an earlier face or the reset above,
                        // so playback makes it visible again.
                        if (animationView.getVisibility() == GONE) {
                            animationView.setVisibility(VISIBLE);
                        }

                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        // Checking visibility means the end is handled once: the view is hidden,
                        // the result is shown, then the listener hears interrupted=false.
                        if (animationView.getVisibility() == VISIBLE) {

                            animationView.setVisibility(GONE);
                            showResult(item);
                            if (eventListener != null) {
                                eventListener.onMicSwitchChanged(false, item);
                            }
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }
                };

                animationView.addAnimatorListener(animatorListener);
                try {
                    FileInputStream fis = new FileInputStream(jsonFile);
                    // The composition is parsed from the file and delivered to this callback; only
                    // then are the repeat count from faceInfo and playback applied.
                    LottieComposition.Factory.fromInputStream(fis, new OnCompositionLoadedListener(){
                        public void onCompositionLoaded(@Nullable LottieComposition composition) {
                            if (composition != null) {
                                try {
                                    animationView.setComposition(composition);
                                    int times = item.faceInfo.getRepeatCount();
                                    // 设置重复次数
                                    animationView.setRepeatCount(times);
                                    animationView.playAnimation();
                                } catch (Exception e) {

                                }
                            }
                        }
                    });
                } catch (Exception e) {

                }
            }
        }
    }

    /**
     * Only the first result counts, and only when isValid holds; it loads from resultUrl and is
     * hidden again after 5000 ms.
     */
    private void showResult(VoiceRoomInfo.MicPosition position) {
        if (!position.faceInfo.results.isEmpty() && position.faceInfo.results.get(0).isValid()) {
            resultImage.setVisibility(VISIBLE);
            ImageHelper.loadImage(resultImage, 0, 0, position.faceInfo.results.get(0).resultUrl, false);

            if (hideImageTask == null) {
                hideImageTask = new DynamicFaceView.HideImageRunnable(resultImage);
            }
            postDelayed(hideImageTask, 5000);
        }
    }

    public void setEventListener(FaceEventListener eventListener) {
        this.eventListener = eventListener;
    }

    /**
     * interrupted is true when a new face replaces one the seat already had, and false when an
     * animation finishes by itself.
     */
    interface FaceEventListener {
        void onMicSwitchChanged(boolean interrupted, VoiceRoomInfo.MicPosition position);
    }

    /**
     * Clears and hides the result image when run; the image is held through a WeakReference, and
     * nothing happens once it has been cleared.
     */
    class HideImageRunnable implements Runnable {

        WeakReference<ImageView> imageRef;

        public HideImageRunnable(ImageView imageView) {
            imageRef = new WeakReference<>(imageView);
        }

        @Override
        public void run() {
            ImageView imageView = imageRef.get();
            if (imageView != null) {
                imageView.setImageResource(0);
                imageView.setVisibility(GONE);
            }
        }
    }
}
