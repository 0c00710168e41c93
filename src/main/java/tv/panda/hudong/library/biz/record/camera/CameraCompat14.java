/*
 * Drives the legacy android.hardware.Camera API behind ICamera. The constructor starts a
 * background HandlerThread, and open, switch and close each post a runnable to its handler, so all
 * camera work runs one task at a time on that thread. An open releases any held camera, opens
 * cameraIdIndex, applies parameters (a cached preview size picked by aspect ratio and an fps range
 * matching setFPS), attaches the texture and preview callback, starts preview and reports the
 * outcome to the listener. The listener is called without a null check, so
 * setOnCameraCaptureListener must run before the first open task executes. After
 * releaseCameraConfig, openCamera and switchCamera do nothing.
 */
package tv.panda.hudong.library.biz.record.camera;

import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.hardware.Camera.Parameters;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import java.util.Arrays;
import java.util.List;

@SuppressWarnings("deprecation")
public class CameraCompat14 implements ICamera {
	private static final String TAG = "CameraCompat14";
	private Camera mCamera;
	private Camera.CameraInfo mCameraInfo;
	/**
	 * Index passed to Camera.open; 1 is treated as the front camera and switchCamera toggles it
	 * between 0 and 1.
	 */
	private int cameraIdIndex = 1;
	private OnCameraCaptureListener mOnCameraCaptureListener;
	private HandlerThread cameraThread = new HandlerThread("swich");
	private Handler cameraHandler;
	/**
	 * Chosen once and cached, so later opens, including after a switch, reuse the first size.
	 */
	private Size previewSize;
	/**
	 * Frames per second; compared with ranges scaled by 1000, as the legacy API reports them. The
	 * default 0 matches no real range, so the fps range stays unchanged.
	 */
	private int fps;
	
	public CameraCompat14() {
		cameraThread.start();
		cameraHandler = new Handler(cameraThread.getLooper());
	}
	
	/**
	 * A null list, meaning the parameter is not offered, counts as unsupported.
	 */
	private static boolean isSupported(final String value, final List<String> supported) {
		return supported == null ? false : supported.contains(value);
	}
	
	@Override
	public void openCamera(final SurfaceTexture mSurfaceTexture, final Camera.PreviewCallback previewcallback, final float viewRatio) {
		if (cameraHandler != null) {
			cameraHandler.post(new Runnable() {
				
				@Override
				public void run() {
					// A camera still held by this object would make Camera.open fail, so it is
					// released first.
					if (mCamera != null) {
						mCamera.setPreviewCallback(null);
						mCamera.stopPreview();
						mCamera.release();
						mCamera = null;
					}
					try {
						mCamera = Camera.open(cameraIdIndex);
						// setDefaultParameters reads mCamera, so it must follow Camera.open, and
						// it must precede startPreview.
						setDefaultParameters(viewRatio);
						mCameraInfo = new Camera.CameraInfo();
						Camera.getCameraInfo(cameraIdIndex, mCameraInfo);
						mCamera.setPreviewTexture(mSurfaceTexture);
						mCamera.setPreviewCallback(previewcallback);
						mCamera.startPreview();
						mOnCameraCaptureListener.onCameraConfigured(true);
					} catch (Exception e) {
						e.printStackTrace();
						// On failure the camera is released and nulled so a later close is a
						// no-op, and the listener is told false.
						if (mCamera != null) {
							mCamera.release();
						}
						mOnCameraCaptureListener.onCameraConfigured(false);
						mCamera = null;
					}
				}
			});
		}
	}
	
	@Override
	public void switchCamera(final SurfaceTexture mSurfaceTexture, final Camera.PreviewCallback previewcallback, final float viewRatio) {
		if (cameraHandler != null) {
			cameraHandler.post(new Runnable() {
				
				@Override
				public void run() {
					// closeCamera and openCamera each post a further task, so they run after this
					// one in that order. The index toggles immediately: 1 becomes 2 % 2 = 0, and 0
					// becomes 1.
					closeCamera();
					cameraIdIndex = (++cameraIdIndex) % 2;
					openCamera(mSurfaceTexture, previewcallback, viewRatio);
				}
			});
		}
	}
	
	@Override
	public int getOrientation() {
		// Before any open, front defaults to 270 and back to 90; otherwise the value from the most
		// recent open is returned.
		if (mCameraInfo == null) {
			if (isFrontCamera()) {
				return 270;
			} else {
				return 90;
			}
		} else {
			return mCameraInfo.orientation;
		}
	}
	
	@Override
	public void closeCamera() {
		cameraHandler.post(new Runnable() {
			
			@Override
			public void run() {
				if (mCamera != null) {
					mCamera.setPreviewCallback(null);
					mCamera.stopPreview();
					mCamera.release();
					mCamera = null;
				}
			}
		});
	}
	
	private void setDefaultParameters(float viewRatio) {
		Parameters parameters = mCamera.getParameters();
		if (previewSize == null) {
			previewSize = getSuitablePreviewSize(viewRatio);
		}
		if (previewSize != null) {
			Log.e(TAG, "previewSize: " + previewSize.width + "*" + previewSize.height);
			parameters.setPreviewSize(previewSize.width, previewSize.height);
		}
		setAdvancedCameraParameters(parameters);
		// Only an exact fixed range is accepted: fps 30 matches [30000, 30000] but not [15000,
		// 30000]. With no match, the camera's default range is kept.
		List<int[]> supportedPreviewFpsRange = parameters.getSupportedPreviewFpsRange();
		int[] finalRange = null;
		if (supportedPreviewFpsRange != null) {
			for (int[] range : supportedPreviewFpsRange) {
				Log.e(TAG, "range: " + Arrays.toString(range));
				int min = range[Parameters.PREVIEW_FPS_MIN_INDEX];
				int max = range[Parameters.PREVIEW_FPS_MAX_INDEX];
				if (min == fps * 1000 && max == fps * 1000) {
					finalRange = range;
					Log.e(TAG, "finalRange: " + Arrays.toString(finalRange));
					break;
				}
			}
		}
		if (finalRange != null) {
			parameters.setPreviewFpsRange(finalRange[Parameters.PREVIEW_FPS_MIN_INDEX], finalRange[Parameters.PREVIEW_FPS_MAX_INDEX]);
		}
		mCamera.setParameters(parameters);
	}
	
	private void setAdvancedCameraParameters(final Parameters params) {
		if (isSupported(Parameters.FLASH_MODE_OFF, params.getSupportedFlashModes())) {
			params.setFlashMode(Parameters.FLASH_MODE_OFF);
		}
		
		if (isSupported(Parameters.WHITE_BALANCE_AUTO, params.getSupportedWhiteBalance())) {
			params.setWhiteBalance(Parameters.WHITE_BALANCE_AUTO);
		}
		
		if (isSupported(Parameters.FOCUS_MODE_CONTINUOUS_VIDEO, params.getSupportedFocusModes())) {
			params.setFocusMode(Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
		}
		
		if (isSupported(Parameters.ANTIBANDING_AUTO, params.getSupportedAntibanding())) {
			params.setAntibanding(Parameters.ANTIBANDING_AUTO);
		}
		
		// The scene mode is set only when the device lists SCENE_MODE_AUTO.
		if (isSupported(Parameters.SCENE_MODE_AUTO, params.getSupportedSceneModes())) {
			if (params.getSceneMode() != Parameters.SCENE_MODE_AUTO) {
				params.setSceneMode(Parameters.SCENE_MODE_AUTO);
			}
		}
	}
	
	/**
	 * Among sizes at least 720 wide, picks the one whose width/height is closest to viewRatio and
	 * stops early on an exact match. For viewRatio 1.5, 1280x720 differs by 0.278 and 960x720 by
	 * 0.167, so 960x720 wins. If no size qualifies, which stays 0 and the first listed size is
	 * returned.
	 */
	private Size getSuitablePreviewSize(float viewRatio) {
		if (mCamera != null) {
			Camera.Parameters cameraParameters = mCamera.getParameters();
			List<Camera.Size> supportPreviewSize = cameraParameters.getSupportedPreviewSizes();
			if (supportPreviewSize != null && supportPreviewSize.size() > 0) {
				int which = 0;
				float which_ratio = Float.MAX_VALUE;
				for (int i = 0; i < supportPreviewSize.size(); i++) {
					Camera.Size size = supportPreviewSize.get(i);
					if (size != null && size.width >= 720) {
						float diffRatio = Math.abs((float) size.width / size.height - viewRatio);
						if (which_ratio > diffRatio) {
							if (diffRatio == 0) {// exact aspect ratio match
								which = i;
								break;
							}
							which_ratio = diffRatio;
							which = i;
						}
					}
				}
				Camera.Size suitablePreviewSize = supportPreviewSize.get(which);
				return new Size(suitablePreviewSize.width, suitablePreviewSize.height);
			}
		}
		return null;
	}
	
	@Override
	public boolean isFrontCamera() {
		return cameraIdIndex == 1;
	}
	
	@Override
	public void setOnCameraCaptureListener(OnCameraCaptureListener l) {
		this.mOnCameraCaptureListener = l;
	}
	
	@Override
	public void releaseCameraConfig() {
		if (cameraThread != null) {
			// quitSafely, from API 18, lets already-queued camera tasks finish; quit drops pending
			// ones.
			if (Build.VERSION.SDK_INT >= 18) {
				cameraThread.quitSafely();
			} else {
				cameraThread.quit();
			}
			// With the handler null, openCamera and switchCamera post nothing.
			cameraHandler = null;
		}
	}
	
	@Override
	public int getCameraID() {
		return cameraIdIndex;
	}
	
	@Override
	public void setFPS(int fps) {
		this.fps = fps;
	}
	
	@Override
	public Size getPreviewSize() {
		// If called before an open has chosen a size, 1280x720 is cached, and setDefaultParameters
		// then applies it instead of choosing one.
		if (previewSize == null) {
			previewSize = new Size(1280, 720);
		}
		return previewSize;
	}
}
