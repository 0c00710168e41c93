/*
 * One page of a picture browser that stacks four full-size children in a frame: a GIF view, a
 * zoomable subsampling image view, a placeholder that starts hidden, and a centred progress bar.
 * They are added in that order, so later ones draw on top. Callers switch between them:
 * setGifImage shows the GIF and hides the still image and spinner, showNormalImage does the
 * reverse, and showPlaceholder swaps the spinner for the placeholder. fitNormalImage fits tall
 * images to the screen width.
 */
package com.pridatra.videoliveplatform.group.view.widget;

import android.content.Context;
import android.graphics.Point;
import android.graphics.PointF;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.pridatra.videoliveplatform.R;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

import tv.panda.utils.DisplayUtils;

public class PictureBrowsePageView extends FrameLayout {

    private ProgressBar progressBar;

    private SubsamplingScaleImageView normalImage;

    private GifImageView gifImage;

    private ImageView placeholderImage;

    /**
     * Kept so applyLongImageScale can read the screen size.
     */
    private Context viewContext;

    public PictureBrowsePageView(Context context) {
        super(context);
        initViews(context);
    }

    public PictureBrowsePageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public PictureBrowsePageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        viewContext = context;

        gifImage = new GifImageView(context);
        // Added first, so every later child draws above it.
        addView(gifImage, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

        normalImage = new SubsamplingScaleImageView(context);
        addView(normalImage, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

        placeholderImage = new ImageView(context);
        placeholderImage.setImageResource(R.drawable.campus_picture_browse_default);
        addView(placeholderImage, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        // Hidden until showPlaceholder is called.
        placeholderImage.setVisibility(View.GONE);

        progressBar = new ProgressBar(context);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams
                .MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        // Padding shrinks the full-size bar to the progress size, centred; a 1080 px screen width
        // and a 120 px size give 480 px on each side. The vertical padding uses the same
        // width-based value.
        int padding = (DisplayUtils.getScreenSize(getContext()).x - getResources().getDimensionPixelSize(R.dimen.picture_browse_progress_bar_size)) / 2;
        progressBar.setPadding(padding, padding, padding, padding);
        lp.gravity = Gravity.CENTER;
        addView(progressBar, lp);
    }

    public SubsamplingScaleImageView getNormalImage() {
        return normalImage;
    }

    /**
     * The listener goes to each child instead of to the frame, because the children fill the whole
     * page.
     */
    @Override
    public void setOnClickListener(OnClickListener l) {
        normalImage.setOnClickListener(l);
        gifImage.setOnClickListener(l);
        placeholderImage.setOnClickListener(l);
        progressBar.setOnClickListener(l);
    }

    /**
     * Only the two image views get long clicks; the placeholder and progress bar do not.
     */
    public void setLongClickListener(View.OnLongClickListener l) {
        normalImage.setOnLongClickListener(l);
        gifImage.setOnLongClickListener(l);
    }

    /**
     * Leaves visibility unchanged; call showNormalImage to reveal the image and hide the GIF and
     * spinner.
     */
    public void setNormalImage(ImageSource data) {
        normalImage.setImage(data);
    }

    public void setGifImage(GifDrawable data) {
        gifImage.setVisibility(VISIBLE);
        normalImage.setVisibility(GONE);
        progressBar.setVisibility(GONE);
        gifImage.setImageDrawable(data);
    }

    public void setGifImage(Uri filePath) {
        gifImage.setVisibility(VISIBLE);
        normalImage.setVisibility(GONE);
        progressBar.setVisibility(GONE);
        gifImage.setImageURI(filePath);
    }

    public void showNormalImage() {
        normalImage.setVisibility(VISIBLE);
        gifImage.setVisibility(GONE);
        progressBar.setVisibility(GONE);
    }

    /**
     * Leaves the GIF and still image visibility as it is; the placeholder draws above both because
     * of its add order.
     */
    public void showPlaceholder() {
        progressBar.setVisibility(GONE);
        placeholderImage.setVisibility(VISIBLE);
    }

    public void setMaxScale(float maxScale) {
        normalImage.setMaxScale(maxScale);
    }

    /**
     * width and height are the image's pixel size; a width of 0 makes the integer division in
     * applyLongImageScale throw ArithmeticException.
     */
    public void fitNormalImage(int width, int height) {
        applyLongImageScale(normalImage, width, height);
    }

    /**
     * 长图优化
     */
    private void applyLongImageScale(SubsamplingScaleImageView view, int width, int height) {
        boolean isLongImage = false;
        // Integer division: 1000x2500 gives 2 and counts as long, 1000x1999 gives 1 and does not,
        // and any height under 1500 never counts.
        if (height >= 1500 && height / width >= 2) {
            isLongImage = true;
        }
        if (isLongImage) {
            Point point = DisplayUtils.getScreenSize(viewContext);
            // Scale fits the image width to the screen width, e.g. a 1000 px image on a 1080 px
            // screen gives 1.08. A y centre of 0 opens the view at the top of the image.
            float scale = (float) point.x / (float) width;
            float centerX = (point.x) / 2;
            view.setScaleAndCenter(scale, new PointF(centerX, 0));
            // Double tap zooms to the same fit-to-width scale.
            view.setDoubleTapZoomScale(scale);
        }
    }
}
