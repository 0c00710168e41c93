/*
 * Gives applyCrop a Matrix of its own when the view has a crop type at construction; otherwise it
 * gives the view's image matrix.
 */
package tv.panda.uikit.views.cropimageview.matrix;

import android.graphics.Matrix;

import tv.panda.uikit.views.cropimageview.CropImageView;

public class CachedMatrixHelper extends CropMatrixHelper {

    private Matrix matrix;

    CachedMatrixHelper(CropImageView imageView) {
        super(imageView);
        initMatrix(imageView);
    }

    private void initMatrix(CropImageView imageView) {
        // The crop type is read only here, so a later type change needs a new helper.
        if (imageView.getCropType() != -1) {
            matrix = new Matrix();
        }

    }

    @Override public Matrix getMatrix() {
        return matrix == null ? imageView.getImageMatrix() : matrix;
    }
}
