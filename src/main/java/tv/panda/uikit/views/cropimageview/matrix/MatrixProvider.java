/*
 * Supplies the Matrix that CropMatrixHelper.applyCrop fills and then applies.
 */
package tv.panda.uikit.views.cropimageview.matrix;

import android.graphics.Matrix;

public interface MatrixProvider {
	Matrix getMatrix();
}
