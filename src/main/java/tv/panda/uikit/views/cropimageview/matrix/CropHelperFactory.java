/*
 * Chooses a CachedMatrixHelper below API 18 and an ImageViewMatrixHelper from API 18 on.
 */
package tv.panda.uikit.views.cropimageview.matrix;

import android.os.Build;
import android.support.annotation.NonNull;

import tv.panda.uikit.views.cropimageview.CropImageView;

public class CropHelperFactory {

	public CropMatrixHelper create(
	    @NonNull CropImageView imageView
    ) {

		boolean preApi18 = Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2;

		return preApi18
		        ? new CachedMatrixHelper(imageView)
		        : new ImageViewMatrixHelper(imageView);

	}

}
