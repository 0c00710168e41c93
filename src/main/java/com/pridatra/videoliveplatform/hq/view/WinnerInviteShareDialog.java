/*
 * Dialog variant that draws the winner card, with the award from setBonus, and saves it under its
 * own cache file name so it does not overwrite the normal invite image. bonus, like the code and
 * background, must be set before the dialog is shown. clearShareImageCache deletes that file and
 * needs no dialog instance.
 */
package com.pridatra.videoliveplatform.hq.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;

import com.pridatra.videoliveplatform.group.picture.PictureUtils;

import java.io.File;

import tv.panda.account.util.ImageSaver;
import tv.panda.utils.DisplayUtils;

public class WinnerInviteShareDialog extends InviteShareDialog {

	public WinnerInviteShareDialog(Activity activity) {
		super(activity);
	}

	@Override
	protected View createShareImageView() {
		return InviteViewFactory.createWinnerInviteView(app,activity,inviteCode,bgUrl,bonus);
	}

	@Override
	protected void saveShareImage(View inviteView) {
		String parent = PictureUtils.getPandaSubDir("share_cache").getAbsolutePath();
		String name = String.valueOf("invite_winer.jpg");
		Bitmap shareImage = DisplayUtils.createBitmapFromView(inviteView, 750, 1334);
		if (ImageSaver.saveBitmap(shareImage, parent, name)) {
			shareImagePath = parent + File.separator + name;
		}
		imageSaved = true;
	}



	@Override
	public void dismiss() {
		super.dismiss();
	}

	/**
	 * Removes the same share_cache file that saveShareImage writes; the result of delete is
	 * ignored.
	 */
	public static final void clearShareImageCache() {
		String parent = PictureUtils.getPandaSubDir("share_cache").getAbsolutePath();
		String name = String.valueOf("invite_winer.jpg");
		File file = new File(parent,name);
		if(file.exists()){
			file.delete();
		}
	}



}
