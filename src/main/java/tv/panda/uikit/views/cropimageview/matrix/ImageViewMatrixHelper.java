/*
 * Hands applyCrop the view's own image matrix. CropHelperFactory uses this helper from API 18 on.
 */
package tv.panda.uikit.views.cropimageview.matrix;

import android.graphics.Matrix;

import tv.panda.uikit.views.cropimageview.CropImageView;

public class ImageViewMatrixHelper extends CropMatrixHelper {

    ImageViewMatrixHelper(CropImageView imageView) {
        super(imageView);
    }

    @Override public Matrix getMatrix() {
        return imageView.getImageMatrix();
    }
}
