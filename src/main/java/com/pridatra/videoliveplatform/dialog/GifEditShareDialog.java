/*
 * Shows a GIF from a local file and offers three actions: share to QQ, share to Weixin, or copy
 * the file into the public DCIM folder. `loadGif` stores the path, and `initViews` reads that same
 * path during `onCreate`. Because `new File(gifPath)` needs a non-null path, `loadGif` must
 * succeed before the dialog is first shown. Both share buttons first pass `checkGifSize`. Every
 * action that proceeds sends a statistics report that carries `roomId`.
 */
package com.pridatra.videoliveplatform.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import com.pridatra.share.ImageSharer;
import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.model.RbiCode;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

import pl.droidsonroids.gif.GifImageView;
import tv.panda.videoliveplatform.AppServices;

public class GifEditShareDialog extends Dialog {

	/**
	 * Stays null until `onCreate` runs `initViews`, which is why `loadGif` checks it.
	 */
	private GifImageView gifView;
	private String gifPath;

	private String TAG = "GifEditShareDialog";

	private Activity activity;

	private String roomId;

	/**
	 * Set in `onCreate`, so the click handlers that use it can only run after the dialog is
	 * created.
	 */
	private AppServices app;

	public GifEditShareDialog(Activity activity,String roomId) {
		super(activity, R.style.NoTitleDialog);
		this.activity = activity;
		this.roomId = roomId;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_gif_share);
		// Not cancelable, so outside touches do nothing; the back key still closes the dialog
		// through the `onBackPressed` override.
		setCancelable(false);
		initViews();
		getWindow().setGravity(Gravity.CENTER);
		app = (AppServices) getContext().getApplicationContext();
	}

	/**
	 * The path is recorded only when the file exists, so a missing file leaves any earlier path in
	 * place. If the view already exists the GIF is displayed now; otherwise `initViews` displays
	 * it.
	 */
	public void loadGif(String path) {
		File file = new File(path);
		if (file.exists()) {
			gifPath = path;
			if (gifView != null)
				gifView.setImageURI(Uri.fromFile(new File(gifPath)));
		}
	}

	private void initViews() {
		gifView = (GifImageView) findViewById(R.id.iv_gif_edit_play);
		if (gifView != null) {
			File file = new File(gifPath);
			if (file.exists())
				gifView.setImageURI(Uri.fromFile(new File(gifPath)));
		}
		ImageButton backBtn = (ImageButton) findViewById(R.id.btn_gif_edit_back);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GifEditShareDialog.this.dismiss();
			}
		});

		ImageButton shareQQBtn = (ImageButton) findViewById(R.id.btn_gif_share_qq);
		shareQQBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// An oversized or unreadable file shows a toast inside `checkGifSize`, and then
				// both the share and the report are skipped.
				if (checkGifSize()) {
					ImageSharer shareFile = new ImageSharer(activity,(AppServices) GifEditShareDialog.this
							.getContext().getApplicationContext());
					if (shareFile != null){
						shareFile.shareToQQ(gifPath);
					}
					// The leading value in the report query tells the actions apart: 2 for QQ, 1
					// for Weixin and 5 for save.
					app.getStatisticService().report(app, "2&room_id=" + roomId, RbiCode.GIF_EDIT_SHARE);
				}
			}
		});

		ImageButton shareYxBtn = (ImageButton) findViewById(R.id.btn_gif_share_weixin);
		shareYxBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (checkGifSize()) {
					ImageSharer shareFile = new ImageSharer(activity,(AppServices) GifEditShareDialog.this
							.getContext().getApplicationContext());
					if (shareFile != null){
						shareFile.shareToWeixin(gifPath,R.drawable.notification_icon);
					}
				app.getStatisticService().report(app, "1&room_id=" + roomId, RbiCode.GIF_EDIT_SHARE);
				}
			}
		});

		ImageButton shareSaveBtn = (ImageButton) findViewById(R.id.btn_gif_share_save);
		shareSaveBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Saving skips the size check, and the report below is sent even when the source
				// file is missing or the copy fails.
				saveToAlbum(gifPath);
				app.getStatisticService().report(app, "5&room_id=" + roomId, RbiCode.GIF_EDIT_SHARE);
			}
		});

	}

	public void saveToAlbum(String oldPath) {
		try {
			String newPath = Environment
					.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
					.getAbsolutePath();
			// The file name is the current time in milliseconds, so separate saves get separate
			// files.
			newPath = newPath + "/" + String.valueOf(System.currentTimeMillis()) + ".gif";

			int bytesum = 0;
			int byteread = 0;
			File oldfile = new File(oldPath);
			if (oldfile.exists()) { // 文件存在时
				InputStream inStream = new FileInputStream(oldPath); // 读入原文件
				// The nested finally blocks close the output stream and then the input stream,
				// even when a read or write throws.
				try {
					FileOutputStream fs = new FileOutputStream(newPath);
					try {
						byte[] buffer = new byte[14440];
						while ((byteread = inStream.read(buffer)) != -1) {
							bytesum += byteread; // 字节数 文件大小
							System.out.println(bytesum);
							fs.write(buffer, 0, byteread);
						}
					} finally {
						fs.close();
					}
				} finally {
					inStream.close();
				}
				// The toast and the media-scanner broadcast run only after the copy finishes
				// without an exception. The broadcast lets the gallery index the new file by its
				// file URI.
				Toast.makeText(getContext(), "已保存到相册", Toast.LENGTH_SHORT)
						.show();
				getContext().sendBroadcast(new Intent(
						Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
						Uri.parse("file://" + newPath)));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * <p>
	 * 检查GIF文件的大小是否符合要求
	 *
	 * @return 符合要求返回true，否则返回false
	 */
	private boolean checkGifSize() {
		boolean bRes = true;
		try {
			File gifFile = new File(gifPath);
			long fileSize = getFileSize(gifFile);
			// The limit is 5 × 1024 × 1024 = 5242880 bytes, so a 5 MiB file passes and one byte
			// more fails.
			if (fileSize > 5242880L) {
				Toast.makeText(getContext(),
						"GIF 文件过大 >_<，请缩小时长或范围后再试试",
						Toast.LENGTH_SHORT).show();
				bRes = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(getContext(),
					"GIF 文件过大 >_<，请缩小时长或范围后再试试",
					Toast.LENGTH_SHORT).show();
			bRes = false;
		}
		return bRes;
	}

	/**
	 * 取得指定文件的大小
	 *
	 * @param file
	 *            目标文件
	 * @return 指定文件的大小
	 * @throws Exception
	 *             抛出异常
	 */
	private long getFileSize(File file) throws Exception {
		// A missing file yields 0, which passes the size check. For a file that exists,
		// `available()` on a freshly opened stream serves as the size.
		long s = 0;
		if (file.exists()) {
			FileInputStream fis = new FileInputStream(file);
			try {
				s = fis.available();
			} finally {
				fis.close();
			}
		}
		return s;
	}

	@Override
	public void onBackPressed() {
		// Needed because `setCancelable(false)` would otherwise make the back key do nothing.
		dismiss();
	}

}
