/*
 * Rx filter that passes only a non-null, unrecycled Bitmap; ImageCropDialog.loadImage applies its
 * shared instance after scaling the decoded image to screen width.
 */
package tv.panda.live.crop;

import android.graphics.Bitmap;

import io.reactivex.functions.Predicate;

final class ScaledBitmapPredicate implements Predicate {
	
	private static final ScaledBitmapPredicate INSTANCE = new ScaledBitmapPredicate();
	
	private ScaledBitmapPredicate() {
	}
	
	public static Predicate getInstance() {
		return INSTANCE;
	}
	
	@Override
	public boolean test(Object o) throws Exception {
		Bitmap bitmap = (Bitmap) o;
		return bitmap != null && !bitmap.isRecycled();
	}
}
