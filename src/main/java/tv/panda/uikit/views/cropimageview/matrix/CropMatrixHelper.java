/*
 * Computes a cover-style image matrix for a CropImageView. The drawable is scaled uniformly until
 * it fills both padded dimensions, and the axis that overflows is then shifted according to the
 * crop type. Subclasses only decide which Matrix is filled, and the result is handed back through
 * setImageMatrix.
 */
package tv.panda.uikit.views.cropimageview.matrix;

import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;

import tv.panda.uikit.views.cropimageview.CropImageView;

public abstract class CropMatrixHelper implements MatrixProvider {
    @NonNull final CropImageView imageView;

    public CropMatrixHelper(@NonNull CropImageView imageView) {
        this.imageView = imageView;
    }

    public void applyCrop() {

        int vwidth = imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight();
        int vheight = imageView.getHeight() - imageView.getPaddingTop() - imageView.getPaddingBottom();

        int cropType = imageView.getCropType();

        // Nothing is done for -1 or when padding leaves no content area, for example before the
        // first layout.
        if (cropType != -1 && vheight > 0 && vwidth > 0) {
            Matrix matrix = getMatrix();
            Drawable d = imageView.getDrawable();

            int dwidth = d.getIntrinsicWidth();
            int dheight = d.getIntrinsicHeight();

            float vertical = (float) vheight / (float) dheight;
            float horizontal = (float) vwidth / (float) dwidth;

            // Example: a 200x100 content area and a 100x100 drawable give vertical 1 and
            // horizontal 2, so the scale is 2 and the image becomes 200x200. The height overflows
            // by 100, so the y offset is -50 for types 1 and 4, -100 for types 2, 5 and 7, and 0
            // otherwise.
            float max = Math.max(vertical, horizontal);
            // setScale replaces any earlier contents of the reused matrix, and postTranslate then
            // shifts the image in already-scaled view pixels.
            matrix.setScale(max, max);

            // True means the scaled height overflows, while the scaled width equals the view
            // width. When the two ratios are equal, neither axis overflows and both offsets come
            // out 0.
            boolean verticalIsMax = horizontal > vertical;
            horizontal = dwidth * max;
            float translateX = horizontalOffset(cropType, vwidth, horizontal, verticalIsMax);

            vertical = dheight * max;
            float translateY = verticalOffset(cropType, vheight, vertical, verticalIsMax);

            matrix.postTranslate(translateX, translateY);
            imageView.setImageMatrix(matrix);
        }
    }

    /**
     * 获取x轴方向上的图片偏移量
     */
    private float horizontalOffset(int cropType, int vwidth, float horizontal, boolean verticalIsMax) {
        // The x offset applies only when the width overflows. Types 3, 4 and 5 align the right
        // edge, types 6 and 7 center the image, and other types keep the left edge.
        if (!verticalIsMax) {
            switch (cropType) {
            case 3:
            case 4:
            case 5:
                return vwidth - horizontal;
            case 6:
            case 7:
                return (vwidth - horizontal) / 2.0f;
            default:
                break;
            }
        }
        return 0;
    }

    /**
     * 获取y轴方向上的图片偏移量
     */
    private float verticalOffset(int cropType, int vheight, float vertical, boolean verticalIsMax) {
        // The y offset applies only when the height overflows. Types 1 and 4 center the image,
        // types 2, 5 and 7 align the bottom edge, and other types keep the top edge.
        if (verticalIsMax) {
            switch (cropType) {
            case 1:
            case 4:
                return (vheight - vertical) / 2.0f;
            case 2:
            case 5:
            case 7:
                return vheight - vertical;
            default:
                break;
            }
        }
        return 0;
    }

}
