/*
 * Rx filter that passes only a non-null, non-empty String; ImageCropDialog.loadImage applies it
 * first, so a missing path ends loading without error.
 */
package tv.panda.live.crop;

import android.text.TextUtils;

import io.reactivex.functions.Predicate;

final class NonEmptyPathPredicate implements Predicate {

	private static final NonEmptyPathPredicate INSTANCE = new NonEmptyPathPredicate();

	private NonEmptyPathPredicate() {
	}

	public static Predicate getInstance() {
		return INSTANCE;
	}
	
	@Override
	public boolean test(Object o) throws Exception {
		return !TextUtils.isEmpty((String) o);
	}
}
