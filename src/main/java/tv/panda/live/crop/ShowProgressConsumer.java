/*
 * On subscription to ImageCropDialog's save chain, shows the dialog's progress bar through its
 * package-private field, ignoring the value passed in.
 */
package tv.panda.live.crop;

import android.view.View;

import io.reactivex.functions.Consumer;

final class ShowProgressConsumer implements Consumer {

	private final ImageCropDialog dialog;
	
	private ShowProgressConsumer(ImageCropDialog dialog) {
		this.dialog = dialog;
	}

	public static Consumer create(ImageCropDialog dialog) {
		return new ShowProgressConsumer(dialog);
	}
	
	@Override
	public void accept(Object o) throws Exception {
		dialog.progressBar.setVisibility(View.VISIBLE);
	}
}
