/*
 * Shows a full-screen dialog that loads an image from a path, lets the user frame a square crop,
 * and writes the crop to app storage as a JPEG whose path goes to a listener. The Builder collects
 * the path, a save name, a theme and the listener. The constructor inflates the views, and
 * onCreate sizes the window, fixes the 1:1 ratio, then starts loading. Loading and saving are each
 * an RxJava chain that decodes, scales and writes files on the io scheduler and updates views on
 * the main thread. Both chains put their subscriptions in one shared list, which is disposed when
 * the dialog leaves the window.
 */
package tv.panda.live.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.support.v7.app.AppCompatDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.edmodo.cropper.CropImageView;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

import tv.panda.live.image.BitmapDecoder;
import tv.panda.live.log.Logger;
import tv.panda.live.util.DensityUtils;
import tv.panda.live.util.DisposableUtil;

/**
 * 缩放，裁剪头像的dialog
 */
public class ImageCropDialog extends AppCompatDialog implements View.OnClickListener {

	//----------------------------------------------------------------------------------------------
	public interface CropResultListener {
		/**
		 * Called on the main thread with the non-empty path returned by ImageSaver.saveBitmap,
		 * just before the dialog dismisses itself.
		 */
		void onImageCropped(String path);
	}
	
	//----------------------------------------------------------------------------------------------
	private CropResultListener listener;
	
	/**
	 * These view fields have package access; StartLoadingConsumer and ShowProgressConsumer change
	 * progressBar and okButton directly.
	 */
	CropImageView cropImageView;
	ProgressBar progressBar;
	
	ImageButton backButton;
	TextView okButton;
	View statusBarDummy;
	
	private String imagePath;
	
	/**
	 * Names both the folder and the .jpg file ImageSaver uses for the cropped result.
	 */
	private String imageSaveName;
	
	/**
	 * Holds the subscriptions of both pipelines. It is created in initCropper, recreated in
	 * onAttachedToWindow when needed, and disposed and nulled in onDetachedFromWindow.
	 */
	private ArrayList<Disposable> disposables;
	
	//----------------------------------------------------------------------------------------------
	public static class Builder {

		/**
		 * Stays 0 unless setTheme is called, and is then passed to AppCompatDialog as is.
		 */
		private int theme;
		private final Context context;
		private CropResultListener listener;

		private String imagePath;
		private String imageSaveName;

		/**
		 * Each setter rejects an empty value, and setListener, setImageSaveName and setImagePath
		 * also reject a second call; build checks nothing, so unset fields reach the dialog as
		 * null.
		 */
		public Builder(Context context) {
			if (context == null) {
				throw new IllegalArgumentException("Context must not be null.");
			}
			this.context = context;
		}

		/**
		 * Only 0 is rejected, which is also the value left when this is never called.
		 */
		public Builder setTheme(@StyleRes int theme) {
			if (theme == 0) {
				throw new IllegalArgumentException("Theme must not be null.");
			}
			this.theme = theme;
			return this;
		}

		public Builder setListener(CropResultListener listener) {
			if (listener == null) {
				throw new IllegalArgumentException("ImageCropperResultListener must not be null.");
			}
			if (this.listener != null) {
				throw new IllegalStateException("ImageCropperResultListener already set.");
			}
			this.listener = listener;
			return this;
		}

		public Builder setImageSaveName(String imageSaveName) {
			if (TextUtils.isEmpty(imageSaveName)) {
				throw new IllegalArgumentException("imagePath must not be null.");
			}
			if (!TextUtils.isEmpty(this.imageSaveName)) {
				throw new IllegalStateException("imagePath already set.");
			}
			this.imageSaveName = imageSaveName;
			return this;
		}

		public Builder setImagePath(String imagePath) {
			if (TextUtils.isEmpty(imagePath)) {
				throw new IllegalArgumentException("imagePath must not be null.");
			}
			if (!TextUtils.isEmpty(this.imagePath)) {
				throw new IllegalStateException("imagePath already set.");
			}
			this.imagePath = imagePath;
			return this;
		}

		/**
		 * No field is required; without a listener a successful save is never reported and the
		 * dialog stays open.
		 */
		public ImageCropDialog build() {
			return new ImageCropDialog(context, theme, imagePath, imageSaveName, listener);
		}
	}

	//----------------------------------------------------------------------------------------------
	
	private ImageCropDialog(Context context, int theme, String imagePath, String imageSaveName, 
	                        CropResultListener listener) {
		super(context, theme);
		this.listener = listener;
		this.imagePath = imagePath;
		this.imageSaveName = imageSaveName;
		
		// Runs in the constructor, so the views exist as soon as build returns, before onCreate.
		initViews();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Order matters: initCropper creates the disposables list, and loadImage's observer adds
		// to it in onSubscribe during the loadImage call itself.
		setDialogWindow();
		initCropper();
		loadImage();
	}
	
	/**
	 * Stretches the window to the screen width and height reported by DensityUtils and makes it
	 * fully opaque.
	 */
	private void setDialogWindow() {
		Window win = getWindow();
		if (win != null) {
			WindowManager.LayoutParams winParams = win.getAttributes();
			if (winParams != null) {
				winParams.alpha = 1.0f;
				winParams.width = DensityUtils.getScreenWidth(getContext());
				winParams.height = DensityUtils.getScreenHeight(getContext());
				win.setAttributes(winParams);
			}
		}
	}
	
	//----------------------------------------------------------------------------------------------
	
	private void initViews() {
		final LayoutInflater inflater = getLayoutInflater();
		final View convertView = inflater.inflate(R.layout.pl_libimgcrop_image_cropper_dialog, null);
		// Must come before setContentView; Android refuses window feature requests once content
		// has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Window dialogWindow = getWindow();
		if (dialogWindow != null) {
			dialogWindow.setFlags(
					WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN
			);
		}
		setContentView(convertView);

		cropImageView = (CropImageView) findViewById(R.id.crop_image_album_photo);
		progressBar = (ProgressBar) findViewById(R.id.progressBar_crop);
		
		backButton = (ImageButton) findViewById(R.id.ibt_crop_back);
		okButton = (TextView) findViewById(R.id.tv_crop_ok);
		statusBarDummy = findViewById(R.id.fl_crop_status_bar_dummy);
		
		// Both buttons go to onClick, which tells them apart by identity.
		backButton.setOnClickListener(this);
		okButton.setOnClickListener(this);
		
		setStatusBarTransparent();
	}

	private void setStatusBarTransparent() {
		// Only from KitKat on does the dummy view become visible and the status bar turn
		// translucent; on older versions the dummy keeps the visibility from the layout.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			statusBarDummy.setVisibility(View.VISIBLE);
			Window win = getWindow();
			if (win != null) {
				WindowManager.LayoutParams winParams = win.getAttributes();
				if (winParams != null) {
					// Combined with |= so flags already set, such as FLAG_FULLSCREEN from
					// initViews, are kept.
					winParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
					win.setAttributes(winParams);
				}
			}
		}
	}
	
	/**
	 * Each filter ends the stream quietly when its input is empty or recycled; the observer then
	 * only sees onComplete, so the OK button returns with no image shown. Any exception in a step,
	 * including Observable.just receiving a null bitmap from decodeBitmap or scaleToWidth, ends in
	 * onError, which toasts and dismisses.
	 */
	private void loadImage() {

		Observable.just(imagePath)
				.subscribeOn(Schedulers.io())
				.filter(NonEmptyPathPredicate.getInstance())
				.flatMap(new Function<String, ObservableSource<Bitmap>>() {
					@Override
					public ObservableSource<Bitmap> apply(String imgPath) throws Exception {
						return Observable.just(decodeBitmap(imgPath));
					}
				})
				.filter(LoadedBitmapPredicate.getInstance())
				.flatMap(new Function<Bitmap, ObservableSource<Bitmap>>() {
					@Override
					public ObservableSource<Bitmap> apply(Bitmap bitmap) throws Exception {
						return Observable.just(scaleToWidth(bitmap));
					}
				})
				.filter(ScaledBitmapPredicate.getInstance())
				.flatMap(new Function<Bitmap, ObservableSource<ArrayList<Object>>>() {
					@Override
					public ObservableSource<ArrayList<Object>> apply(Bitmap scaledBitmap) throws Exception {
						// Packs the bitmap at index 0 and the target view width and height at 1
						// and 2 as boxed Integers; showBitmap reads them back by the same indices.
						ArrayList<Object> result = new ArrayList<>();
						result.add(0, scaledBitmap);
						
						int bitmapWidth = scaledBitmap.getWidth();
						int bitmapHeight = scaledBitmap.getHeight();
						
						int screenWidth = DensityUtils.getScreenWidth(getContext().getApplicationContext());
						// Available height is the screen height minus the status bar and 42 dp,
						// truncated to int; with a 72 px status bar and 126 px for 42 dp, a 1920
						// px screen leaves 1722 px.
						int screenHeight = (int) (DensityUtils.getScreenHeight(getContext().getApplicationContext()) * 1.0f
								- DensityUtils.getStatusBarHeight(getContext().getApplicationContext()) * 1.0f - DensityUtils.dp2px(getContext().getApplicationContext(), 42.0f));
						
						// A null from fitSize stores 0 for both sizes, and showBitmap then leaves
						// the view's layout size alone.
						final BitmapDecoder.Size scaledSize = BitmapDecoder.fitSize(
								new BitmapDecoder.Size(screenWidth, screenHeight),
								new BitmapDecoder.Size(bitmapWidth, bitmapHeight));
						result.add(1, (scaledSize != null) ? scaledSize.width : 0);
						result.add(2, (scaledSize != null) ? scaledSize.height : 0);
						
						return Observable.just(result);
					}
				})
				.observeOn(AndroidSchedulers.mainThread())
				.doOnSubscribe(StartLoadingConsumer.create(this))
				
				.subscribe(new Observer<Object>() {
					// StartLoadingConsumer, attached just above, fires on the thread calling
					// subscribe, here the main thread, because it sits after subscribeOn; the
					// subscription goes into the shared list so onDetachedFromWindow can cancel a
					// load still running.
					@Override
					public void onSubscribe(Disposable d) {
						if (d != null) {
							disposables.add(d);
						}
					}

					@Override
					public void onNext(Object result) {
						// The cast is unchecked; only the list built in the third flatMap reaches
						// here.
						showBitmap((ArrayList<Object>) result);
					}

					@Override
					public void onError(Throwable e) {
						// The OK button is restored even though the dialog is dismissed right
						// after.
						if (okButton != null) {
							okButton.setVisibility(View.VISIBLE);
						}
						if (progressBar != null) {
							progressBar.setVisibility(View.GONE);
						}
						
						e.printStackTrace();
						Logger.error("", "选择图片文件出错" + e.getLocalizedMessage());
						Toast.makeText(getContext(), getContext().getString(R.string.pl_libimgcrop_get_image_notify_failed), 
								Toast.LENGTH_SHORT).show();
						dismiss();
					}

					@Override
					public void onComplete() {
						// Runs both after an image is shown and when a filter dropped the item;
						// then deletes any crop file saved earlier under imageSaveName, on the
						// main thread.
						if (okButton != null) {
							okButton.setVisibility(View.VISIBLE);
						}
						if (progressBar != null) {
							progressBar.setVisibility(View.GONE);
						}
						//清理掉临时存储的截图数据
						ImageSaver.clearSavedFile(getContext().getApplicationContext(), imageSaveName);
					}
					
					public void showBitmap(ArrayList<Object> cropBitmapInfo) {
						Bitmap bitmap = (Bitmap) cropBitmapInfo.get(0);
						final int width = (int) cropBitmapInfo.get(1);
						final int height = (int) cropBitmapInfo.get(2);
						// Only a positive size from fitSize resizes and centres the view; the
						// layout params object is changed in place.
						if (width > 0 && height > 0) {
							RelativeLayout.LayoutParams cropImageViewLayoutParams = (RelativeLayout.LayoutParams) cropImageView.getLayoutParams();
							cropImageViewLayoutParams.width = width;
							cropImageViewLayoutParams.height = height;
							cropImageViewLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
						}
						
						cropImageView.setImageBitmap(bitmap);
					}
				});
	}

	private Bitmap decodeBitmap(String imgPath) {
		// 将 file:// 在字符串中去除
		imgPath = imgPath.replaceAll("file://","");

		int displayWidth = DensityUtils.getScreenWidth(getContext());
		int displayHeight = DensityUtils.getScreenHeight(getContext());

		BitmapDecoder bitmapDecoder = new BitmapDecoder();
		return bitmapDecoder.decode(imgPath, new BitmapDecoder.Size(displayWidth, displayHeight));
	}
	
	//----------------------------------------------------------------------------------------------
	
	private void initCropper() {
		// Locks the crop frame to a square, so scaleDown's two scale factors come out nearly
		// equal.
		cropImageView.setAspectRatio(1, 1);
		cropImageView.setFixedAspectRatio(true);
		
		disposables = new ArrayList<>();
	}
	
	/**
	 * 按照显示器的宽度，但是限制最小的放大到宽度
	 */
	private Bitmap scaleToWidth(@Nullable Bitmap bitmap) {
		
		// Returns null for a null or recycled input and on OutOfMemoryError; the input bitmap is
		// not recycled here.
		Bitmap bitmapRet = null;
		if (bitmap == null || bitmap.isRecycled()) {
			return bitmapRet;
		}

		int width = DensityUtils.getScreenWidth(getContext().getApplicationContext());
		float scale = 1f;

		//不要小于屏幕宽度
		if (bitmap.getWidth() < width) {
			// Upscales only: a 720 px wide bitmap on a 1080 px screen gets 1.5, so 720x960 becomes
			// 1080x1440; a bitmap at least screen-wide keeps scale 1.
			scale = (1f * width) / ((float) bitmap.getWidth());
		}

		Matrix m = new Matrix();
		m.postScale(scale, scale);
		
		try {
			bitmapRet = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
		
		return bitmapRet;
	}

	/**
	 * 缩小到960pixel的宽高
	 */
	private Bitmap scaleDown(Bitmap bitmap) {
		
		// Width and height are scaled independently to 960 px. A square crop of 480x480 gets 2.0
		// on both axes. The input is recycled, even when scaling fails, unless it is returned as is.
		if (bitmap == null) {
			return null;
		}

		// With the 1:1 frame both factors are nearly equal; a 1000x500 crop would get 0.96 and
		// 1.92 and come out stretched to a square.
		float width = 960f;
		float scaleWidth = width / ((float) bitmap.getWidth());
		float scaleHeight = width / ((float) bitmap.getHeight());

		Bitmap bitmapRet = null;
		Matrix m = new Matrix();
		m.postScale(scaleWidth, scaleHeight);

		try {
			bitmapRet = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
		} catch (Exception e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			// After an OutOfMemoryError a collection is requested and null is returned.
			System.gc();
		} finally {
			// Identity check: if createBitmap handed back the same object, it is the result and
			// must stay usable.
			if (bitmapRet != bitmap) {
				bitmap.recycle();
			}
		}
		return bitmapRet;
	}
	
	//----------------------------------------------------------------------------------------------

	@Override
	public void onClick(View v) {
		// Clicks from views other than the two buttons are ignored.
		if (v != null) {
			if (v == backButton) {
				
				dismiss();
			} else if (v == okButton) {
				
				saveCroppedImage();
			}
		}
	}

	private void saveCroppedImage() {

		// getCroppedImage runs at click time on the main thread, because Observable.just takes an
		// already computed value; only scaleDown and the file write move to the io thread.
		Observable.just(cropImageView.getCroppedImage())
				.subscribeOn(Schedulers.io())
				.flatMap(new Function<Bitmap, ObservableSource<Bitmap>>() {
					@Override
					public ObservableSource<Bitmap> apply(Bitmap bitmap) throws Exception {
						return Observable.just(scaleDown(bitmap));
					}
				})
				.flatMap(new Function<Bitmap, ObservableSource<String>>() {
					@Override
					public ObservableSource<String> apply(Bitmap bitmap) throws Exception {
						// saveBitmap returns an empty string rather than null on failure, so
						// handleSavedPath decides success by emptiness.
						return Observable.just(ImageSaver.saveBitmap(getContext().getApplicationContext(), bitmap, imageSaveName));
					}
				})
				.observeOn(AndroidSchedulers.mainThread())
				.doOnSubscribe(ShowProgressConsumer.create(this))
				
				.subscribe(new Observer<Object>() {
					@Override
					public void onSubscribe(Disposable d) {
						// Shares the list with the load subscription, so leaving the window also
						// disposes a save still running.
						if (d != null) {
							disposables.add(d);
						}
					}
					
					@Override
					public void onNext(Object o) {
						handleSavedPath((String) o);
					}
					
					@Override
					public void onError(Throwable e) {
						// Only hides the progress bar; the dialog stays open and OK stays visible,
						// so the user can try again. A null from scaleDown ends here too, via
						// Observable.just.
						e.printStackTrace();
						if (progressBar != null) {
							progressBar.setVisibility(View.GONE);
						}
					}
					
					@Override
					public void onComplete() {
						if (progressBar != null) {
							progressBar.setVisibility(View.GONE);
						}
					}
					
					public void handleSavedPath(String path) {
						// A path with no listener does nothing and leaves the dialog open; an
						// empty path means saveBitmap failed, so the user is told and the dialog
						// closes.
						if (!TextUtils.isEmpty(path)) {
							if (listener != null) {
								listener.onImageCropped(path);
								dismiss();
							}
						} else {
							Toast.makeText(getContext(), getContext().getResources().getString(R.string.pl_libimgcrop_change_avatar_fail),
									Toast.LENGTH_SHORT).show();
							dismiss();
						}
					}
				});
	}
	
	//----------------------------------------------------------------------------------------------
	
	@Override
	public void onAttachedToWindow() {
		// A dialog shown again after dismissal gets a fresh list here; onCreate, and with it
		// loadImage, runs only on the first show.
		super.onAttachedToWindow();
		if (disposables == null) {
			disposables = new ArrayList<>();
		}
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();

		if (disposables != null) {
			DisposableUtil.disposeAll(disposables);
			disposables.clear();
			disposables = null;
		}
	}
}
