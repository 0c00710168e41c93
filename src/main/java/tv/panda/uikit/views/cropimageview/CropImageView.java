/*
 * Keeps the image in MATRIX scale mode and, when a crop type other than -1 is set, builds an image
 * matrix so the drawable covers the padded area and is aligned according to that type. The crop
 * type comes from the civ_crop attribute or from setCropType. Every image setter and every crop
 * type change replaces the CropMatrixHelper obtained from CropHelperFactory. setFrame, which runs
 * during layout once the size is known, asks that helper to apply the crop.
 */
package tv.panda.uikit.views.cropimageview;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageView;

import tv.panda.uikit.R;
import tv.panda.uikit.views.cropimageview.matrix.CropHelperFactory;
import tv.panda.uikit.views.cropimageview.matrix.CropMatrixHelper;

public class CropImageView extends ImageView {

    /**
     * -1 means no crop. It is also the value left when the context-only constructor is used.
     */
    private int cropType = -1;
    private CropMatrixHelper cropHelper;

    public CropImageView(Context context) {
        super(context);

        setupCropHelper();
    }

    public CropImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        loadAttributes(attrs);

        // Runs after loadAttributes so the helper is built with the final crop type, since
        // CachedMatrixHelper reads the type only once, when it is constructed.
        setupCropHelper();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CropImageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        loadAttributes(attrs);

        setupCropHelper();
    }

    public CropImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * 设置裁剪类型
     */
    public void setCropType(int cropType) {
        this.cropType = cropType;
        // The helper is rebuilt for the same reason as in the constructors.
        setupCropHelper();

        setWillNotCacheDrawing(false);
        // The new layout pass calls setFrame, which reapplies the crop with the new type.
        requestLayout();
        invalidate();
    }

    /**
     * 获取裁剪类型
     */
    public int getCropType() {
        return cropType;
    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        // super.setFrame runs first so that applyCrop reads the new width and height.
        boolean changed = super.setFrame(l, t, r, b);
        // cropHelper stays null until a drawable exists, and applyCrop reads the drawable's
        // intrinsic size, so both must be present.
        if (!isInEditMode() && null != cropHelper && null != getDrawable()) {
            cropHelper.applyCrop();
        }
        return changed;
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);

        setupCropHelper();
    }

    /**
     * 读取裁减类型
     */
    private void loadAttributes(AttributeSet attrs) {

        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.civ_CropImageView);

        // When the attribute is absent, the type falls back to -1, meaning no crop.
        cropType = a.getInt(R.styleable.civ_CropImageView_civ_crop, -1);

        a.recycle();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);

        setupCropHelper();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);

        setupCropHelper();
    }

    /**
     * 确定裁减模式
     */
    private void setupCropHelper() {
        // With MATRIX scale type, the matrix that applyCrop sets is the one used for drawing.
        setScaleType(ScaleType.MATRIX);

        if (null != getDrawable()) {
            CropHelperFactory cropHelperFactory = new CropHelperFactory();

            cropHelper = cropHelperFactory.create(this);
        }
    }

}
