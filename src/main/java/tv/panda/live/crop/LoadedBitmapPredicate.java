/*
 * Rx filter that passes only a non-null Bitmap that is not recycled; ImageCropDialog.loadImage
 * uses the shared instance right after decoding.
 */
package tv.panda.live.crop;

import android.graphics.Bitmap;

import io.reactivex.functions.Predicate;

final class LoadedBitmapPredicate implements Predicate {

	private static final LoadedBitmapPredicate INSTANCE = new LoadedBitmapPredicate();

	private LoadedBitmapPredicate() {
	}

	public static Predicate getInstance() {
		return INSTANCE;
	}
	
	@Override
	public boolean test(Object o) throws Exception {
		Bitmap bitmap = (Bitmap) o;
		return bitmap != null && !bitmap .isRecycled();
	}
}
