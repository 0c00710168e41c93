package com.pridatra.videoliveplatform.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;

/**
 * Builder that writes a bitmap under external storage on a background task and reports the outcome
 * through ImageSaveListener on the main thread.
 */
public class ImageSaver {
    /** The parameters to be used for saving an image. */
    private Bitmap bitmap;
    private String fileName;
    private String directory;
    private String fileExtension;
    private boolean scanEnabled;
    private int quality;
    private Context context;
    private ImageSaveListener listener;
	private static final String TAG = ImageSaver.class.getSimpleName();
	
	/**
	 * The constructor is private to force developers to use the static 'with' method.
	 *
	 * @param context The calling context. It is used for the permission check and
	 *                the media scanner.
	 * @param bitmap The image in bitmap format which needs to be saved.
	 */
    private ImageSaver(@NonNull Context context, @NonNull Bitmap bitmap) {
        // Setup default values
        this.context = context;
        this.bitmap = bitmap;
        this.directory = Environment.DIRECTORY_PICTURES;
        this.fileName = String.valueOf(System.currentTimeMillis());
        this.fileExtension = ".jpg";
        // Quality is used only for ".jpg"; the PNG branches pass 0 instead.
        this.quality = 100;
    }
	
	/**
	 * Entry point, call this method with the required parameters before
	 * calling the {@link ImageSaver#save()} method.
	 *
	 * @param context The calling context. It is used for the permission check and
	 *                the media scanner.
	 * @param bitmap The image in bitmap form that needs to be saved.
	 */
    public static ImageSaver with(@NonNull Context context, @NonNull Bitmap bitmap){
        return new ImageSaver(context, bitmap);
    }
    
    /**
     * Decide whether or not to refresh the media scanner for the saved image.
     *
     * @param scan Whether or not to scan the media. Default is false.
     * @return ImageSaver
     */
    public ImageSaver setScanEnabled(boolean scan){
        scanEnabled = scan;
        return this;
    }
    
    /**
     * Set the name of the file to be saved.
     *
     * @param name The name of the image file. The default uses the current time in
     *             milliseconds to avoid overwriting other images in the gallery.
     * @return ImageSaver
     */
    public ImageSaver setFileName(String name){
        this.fileName = name;
        return this;
    }
    
    /**
     * Set the name of the directory where the image will be saved. By default,
     * the image will be saved in the 'Pictures' folder.
     *
     * @param dir The name of the directory where the image will be saved.
     * @return ImageSaver
     */
    public ImageSaver setDirectory(String dir) {
        this.directory = dir;
        return this;
    }
    
    /**
     * Set the file extension of the image.
     *
     * @param fileExtension The extension type of the image.
     */
    private void setFileExtension(String fileExtension){
        this.fileExtension = fileExtension;
    }
    
    /**
     * Set the callback class to receive updates of when the file is saved.
     *
     * @param listener The callback class.
     * @return ImageSaver
     */
    public ImageSaver setListener(ImageSaveListener listener){
    	this.listener = listener;
    	return this;
    }
    
    /** Resets the quality and the file extension to their default values.
     *
     * @return ImageSaver
     */
    public ImageSaver resetDefaults(){
        quality = 100;
        setFileExtension(".jpg");

        return this;
    }
    
    /**
     * Main method that saves the image to the device.
     *
     * The method checks if external storage is available to write to, asynchronously
     * writes to the device, updates the user through an ImageSaveListener and,
     * if enabled, asks the media scanner to scan the saved file.
     */
    public void save() throws NullPointerException {

        if (!StorageChecks.isExternalStorageMounted()) {
        	Log.d(TAG, "Storage was not ready for use");
        	if (listener != null) listener.onFailure();
        } else if (!StorageChecks.hasWriteStoragePermission(context)) {
        	Log.d(TAG, "Permission WRITE_EXTERNAL_STORAGE was not granted");
        	if (listener != null) listener.onFailure();
        } else {
            new ImageSaveTask(context, bitmap, directory, fileName,
                    fileExtension, quality, scanEnabled, listener).execute(new Void[0]);
        }

    }
    
    /** Contains convenience methods for checking the External Storage phone state. */
    static class StorageChecks {
        /**
         * Determine if external storage is mounted.
         *
         * @return If external storage is mounted.
         */
    	public static boolean isExternalStorageMounted() {
            return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
        }
    
        /**
         * Determine if the WRITE_EXTERNAL_STORAGE permission is granted.
         *
         * @return If the WRITE_EXTERNAL_STORAGE permission is granted.
         */
        public static boolean hasWriteStoragePermission(Context context) {
            // This is the runtime check, so on API 23 and later the user must have granted the
            // permission.
            return ContextCompat.checkSelfPermission(context,
            		"android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED;
    	}
    }

    /**
     * Handles saving the image to storage in the background.
     *
     */
    static class ImageSaveTask extends AsyncTask implements MediaScannerConnection.OnScanCompletedListener{
        private final WeakReference<Context> contextRef;
        private File outputFile;
    	private String directory;
        private String fileName;
        private String fileExtension;
        private int quality;
        private boolean refreshFile;
        private Bitmap bitmap;
        /**
         * Built on the main looper, so listener callbacks always run on the main thread.
         */
        private Handler mainHandler = new Handler(Looper.getMainLooper());
        private ImageSaver.ImageSaveListener listener;

        /**
         * 
         * Entry point into the task.
         *
         * @param voids Void parameter.
         * @return Always null.
         */
        @Override
        protected Object doInBackground(Object[] voids) {
            // The cast holds because save() passes a Void[] to execute.
            return saveImage((Void[]) voids);
        }
        
        /**
         * Task that is ran when the image finished saving.
         *
         * @param o Void returned.
         */
        @Override
        protected void onPostExecute(Object o) {
            finishSave((Void) o);
        }
        
        ImageSaveTask(Context context, Bitmap bitmap, String directory, String fileName,
                      String fileExtension, int quality, boolean refreshFile, ImageSaver.ImageSaveListener listener) {
            contextRef = new WeakReference<>(context);
            this.bitmap = bitmap;
            this.directory = directory;
            this.fileName = fileName;
            this.fileExtension = fileExtension;
            this.quality = quality;
            this.refreshFile = refreshFile;
            this.listener = listener;
        }
        
        /**
         * After cancel, AsyncTask calls onCancelled instead of onPostExecute. That means
         * finishSave is skipped and the failure is reported only once.
         */
        private void notifyFailure() {
            cancel(true);
            if (listener != null) {
                mainHandler.post(new Runnable() {
                	@Override
                    public void run() {
                        listener.onFailure();
                    }
                });
            }
        }

        protected Void saveImage(Void... voids) {
            // The directory is relative to the external storage root, e.g. "Pictures" gives
            // <root>/Pictures.
            File folder = new File(Environment.getExternalStorageDirectory(), directory);

            // An existing folder is reused; this fails only when the folder is missing and cannot
            // be created.
            if (!folder.exists() && !folder.mkdirs()) {
                notifyFailure();
            } else {
                // A file with the same name is overwritten.
                outputFile = new File(folder, fileName + fileExtension);
                OutputStream os = null;
                try {
                    os = new BufferedOutputStream(new FileOutputStream(outputFile));
                    // The extension must be ".jpg", ".png" or ".nomedia". Any other value writes
                    // nothing and leaves an empty file.
                    switch (fileExtension) {
                        case ".jpg":
                            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, os);
                            break;

                        case ".png":
                        	// PNG is lossless, so Android ignores the quality argument.
                        	bitmap.compress(Bitmap.CompressFormat.PNG, 0, os);
                        	break;

                        case ".nomedia":
                        	bitmap.compress(Bitmap.CompressFormat.PNG, 0, os);
                        	break;						
                    }
                    os.close();
				} catch (Exception e) {
					e.printStackTrace();
					if (os != null) {
						try {
							os.close();
						} catch (Exception ignored) {
						}
					}
                    // Something went wrong in saving the image.
					notifyFailure();
				}
			}
			return null;
		}

        /**
         * With scanning on, the listener is told from onScanCompleted; otherwise, or when the
         * context is already gone so that no scan runs, it is told here.
         * The context reference is cleared only after scanFile has received it.
         */
        protected void finishSave(Void v) {
            super.onPostExecute(v);

            // Refresh the media scanner with the new file if enabled.
            if (refreshFile) {
            	// contextRef.get() returns null if the context has already been collected.
            	Context context = contextRef.get();
            	if (context != null) {
            		MediaScannerConnection.scanFile(context, new String[]{outputFile.getPath()},
            				null, this);
            	} else if (listener != null) {
            		listener.onSaved(outputFile.getPath());
            	}
    		} else {
    			if (listener != null) {
    				mainHandler.post(new Runnable() {
    					@Override
    					public void run() {
    						if (outputFile.getPath() != null){
    							listener.onSaved(outputFile.getPath());
    						} else {
    							listener.onFailure();
    						}
					}
                });
    			}
            }
            
            contextRef.clear();
        }

		@Override
		public void onScanCompleted(String path, Uri uri) {
			// The scanner calls this on its own thread, and posting moves the callback to the main
			// thread. A null URI means the scan did not add the file to the media store.
			if (listener != null) {
				mainHandler.post(new Runnable() {
						@Override
						public void run() {
							if (uri != null) {
								Log.i(TAG, "Saved image to path: " + path);
								Log.i(TAG, "Saved image to URI: " + String.valueOf(uri));
								listener.onSaved(path);
							} else {
								listener.onFailure();
							}
						}
			    });
			}
		}

    }

	/** Interface definition for a callback to be invoked when the save image task is complete. */
	public interface ImageSaveListener {
		
	    /**
	     * The image file was successfully saved.
	     *
	     * @param imagePath The path to the saved image.
	     */
	    void onSaved(String imagePath);
	
	    /**
	     * The image could not be saved.
	     */
	    void onFailure();
	
	}

}
