/*
 * On subscription to ImageCropDialog's load chain, hides the OK button and shows the progress bar
 * until that chain's onComplete or onError restores both.
 */
package tv.panda.live.crop;

import android.view.View;

import io.reactivex.functions.Consumer;

final class StartLoadingConsumer implements Consumer {
	
	private final ImageCropDialog dialog;
	
	private StartLoadingConsumer(ImageCropDialog dialog) {
		this.dialog = dialog;
	}
	
	public static Consumer create(ImageCropDialog dialog) {
		return new StartLoadingConsumer(dialog);
	}
	
	@Override
	public void accept(Object o) throws Exception {
		dialog.okButton.setVisibility(View.GONE);
		dialog.progressBar.setVisibility(View.VISIBLE);
	}
}
