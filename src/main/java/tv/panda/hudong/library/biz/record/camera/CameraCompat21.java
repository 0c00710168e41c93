/*
 * Implements ICamera with the camera2 API using two HandlerThreads. Device and session callbacks
 * and the repeating preview request run on the "camera" thread. Switch requests run one at a time
 * on the "swich" thread, each blocking in swichWait until a callback or failure path calls
 * swichNotify. openCamera runs on the caller's thread: it picks an output size and the first AE
 * fps range from the camera characteristics, sizes the SurfaceTexture, then posts
 * CameraManager.openCamera to the main thread. Control then flows through onOpened, which creates
 * the capture session, to onConfigured, which starts the repeating request, records the sensor
 * orientation and reports to the listener.
 */
package tv.panda.hudong.library.biz.record.camera;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.util.Range;
import android.view.Surface;

import java.util.Arrays;
import java.util.Collections;

import tv.panda.hudong.library.logger.HDLogger;

@TargetApi(21)
public class CameraCompat21 implements ICamera {
	private static final String TAG = "CameraCompat21";
	private ICamera.OnCameraCaptureListener mOnCameraCaptureListener;
	private CameraManager mCameraManager;
	/**
	 * Fetched once in the constructor; it stays null if access fails, in which case openCamera
	 * only signals.
	 */
	private String[] cameraIdList;
	private XYCameraDeviceStateCallback mXYCameraDeviceStateCallback;
	private int cameraIdIndex = 1;
	/**
	 * First AE target fps range found by the latest openCamera; it is applied in onConfigured.
	 */
	private Range<Integer> range;
	private HandlerThread cameraThread = new HandlerThread("camera");
	private Surface displaySurface;
	private Handler cameraHandler;
	/**
	 * Serves both as the thread running switches and as the monitor guarding swichSignaled.
	 */
	private final HandlerThread switchThread;
	private Handler swichHandler;
	private Size previewSize;
	/**
	 * Stays null until a capture session is configured.
	 */
	private Integer orientation;
	/**
	 * Set by swichNotify and cleared before each switch; guarded by switchThread.
	 */
	private boolean swichSignaled;
	
	public CameraCompat21(Context context) {
		cameraThread.start();
		cameraHandler = new Handler(cameraThread.getLooper());
		switchThread = new HandlerThread("swich");
		switchThread.start();
		swichHandler = new Handler(switchThread.getLooper());
		mCameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
		try {
			cameraIdList = mCameraManager.getCameraIdList();
		} catch (CameraAccessException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void openCamera(SurfaceTexture surfaceTexture, Camera.PreviewCallback previewcallback, float viewRatio) {
		try {
			if (cameraIdList != null) {
				// A new Surface wraps the texture on each open and is the capture session's only
				// output target.
				displaySurface = new Surface(surfaceTexture);
				int length = cameraIdList.length;
				// The index must fall within the list. On a device with one camera, index 0 is
				// used.
				if (length > 0 && cameraIdIndex >= length) {
					cameraIdIndex = 0;
				}
				if (length > 0 && length > cameraIdIndex) {
					CameraCharacteristics cameraCharacteristics = mCameraManager.getCameraCharacteristics(cameraIdList[cameraIdIndex]);
					StreamConfigurationMap configurationMap = cameraCharacteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
					if (configurationMap != null) {
						// Here the cut-off is height at least 720. For viewRatio 1.778, 1440x1080
						// differs by 0.444 and 1920x1080 by about 0, so 1920x1080 is chosen. If
						// nothing qualifies, index 0 is used.
						android.util.Size[] outputSizes = configurationMap.getOutputSizes(SurfaceTexture.class);
						int which = 0;
						float which_ratio = Float.MAX_VALUE;
						for (int i = 0; i < outputSizes.length; i++) {
							android.util.Size size = outputSizes[i];
							if (size != null && size.getHeight() >= 720) {
								float diffRatio = Math.abs(((float) size.getWidth()) / size.getHeight() - viewRatio);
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
						HDLogger.e(TAG, "SurfaceTexture getOutputSizes: " + Arrays.toString(outputSizes));
						previewSize = new Size(outputSizes[which].getWidth(), outputSizes[which].getHeight());
						HDLogger.e(TAG, "SurfaceTexture displaySize: " + previewSize.toString());
						// Makes the texture's buffers match the chosen output size.
						surfaceTexture.setDefaultBufferSize(previewSize.width, previewSize.height);
						Range<Integer>[] ranges = cameraCharacteristics.get(CameraCharacteristics.CONTROL_AE_AVAILABLE_TARGET_FPS_RANGES);
						HDLogger.e(TAG, "SurfaceTexture ranges: " + Arrays.toString(ranges));
						if (ranges != null && ranges.length > 0) {
							for (Range<Integer> range : ranges) {
								HDLogger.e(TAG, "SurfaceTexture ranges: " + range.toString());
							}
							range = ranges[0];// take the first available range
						}
					}
					// The open call is posted to the main looper, while its device callbacks are
					// delivered on cameraHandler.
					Handler handler = new Handler(Looper.getMainLooper());
					handler.post(new Runnable() {
						
						@Override
						public void run() {
							try {
								HDLogger.e(TAG, "openCamera");
								mXYCameraDeviceStateCallback = new XYCameraDeviceStateCallback();
								mCameraManager.openCamera(cameraIdList[cameraIdIndex], mXYCameraDeviceStateCallback, cameraHandler);
							} catch (CameraAccessException e) {
								e.printStackTrace();
								// Every failure path signals, so a switch waiting in swichWait is
								// released.
								swichNotify();
							}
						}
					});
				} else {
					swichNotify();
				}
				
			} else {
				swichNotify();
			}
		} catch (CameraAccessException e) {
			e.printStackTrace();
			swichNotify();
		}
	}
	
	@Override
	public void closeCamera() {
		// Closing through the callback sets its closed flag, so a device that opens afterwards is
		// closed at once in onOpened.
		if (mXYCameraDeviceStateCallback != null) {
			mXYCameraDeviceStateCallback.closeCamera();
			mXYCameraDeviceStateCallback = null;
		}
	}
	
	@Override
	public void switchCamera(final SurfaceTexture mSurfaceTexture, final Camera.PreviewCallback previewcallback, final float viewRatio) {
		if (swichHandler != null) {
			swichHandler.post(new Runnable() {
				
				@Override
				public void run() {
					// Clearing the flag first discards any signal left over from an earlier open
					// before this switch waits.
					swichReset();
					closeCamera();
					// On a one-camera device, openCamera maps index 1 back to 0.
					cameraIdIndex = (++cameraIdIndex) % 2;
					openCamera(mSurfaceTexture, previewcallback, viewRatio);
					swichWait();
				}
			});
		}
	}
	
	private void swichWait() {
		synchronized (switchThread) {
			try {
				// The loop re-checks the flag after every wakeup. An interrupt ends the wait even
				// if the flag is unset.
				while (!swichSignaled) {
					switchThread.wait();
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
	
	private void swichNotify() {
		synchronized (switchThread) {
			swichSignaled = true;
			// Only the switch thread ever waits on this monitor, so notify wakes it.
			switchThread.notify();
		}
	}
	
	private void swichReset() {
		synchronized (switchThread) {
			swichSignaled = false;
		}
	}
	
	@Override
	public int getOrientation() {
		// Before a session is configured, front defaults to 270 and back to 90.
		if (orientation == null) {
			if (isFrontCamera()) {
				return 270;
			} else {
				return 90;
			}
		} else {
			return orientation;
		}
	}
	
	@Override
	public Size getPreviewSize() {
		// The 1920x1080 default is cached only until openCamera overwrites previewSize with its
		// chosen size.
		if (previewSize == null) {
			previewSize = new Size(1920, 1080);
		}
		return previewSize;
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
			// quitSafely lets queued tasks finish. With swichHandler null, later switchCamera
			// calls do nothing.
			cameraThread.quitSafely();
			cameraHandler = null;
		}
		if (switchThread != null) {
			switchThread.quitSafely();
			swichHandler = null;
		}
	}
	
	@Override
	public int getCameraID() {
		return cameraIdIndex;
	}
	
	@Override
	public void setFPS(int fps) {
	}
	
	/**
	 * Created per open. The volatile fields let closeCamera, called off the camera thread, reach
	 * the device and the closed flag that onOpened checks.
	 */
	private class XYCameraDeviceStateCallback extends CameraDevice.StateCallback {
		volatile CameraDevice camera;
		volatile boolean closed;
		XYCameraCaptureSessionStateCallback mXYCameraCaptureSessionStateCallback;
		
		@Override
		public void onOpened(@NonNull CameraDevice camera) {
			HDLogger.e(TAG, "onOpened");
			// The device is kept so closeCamera can close it later.
			this.camera = camera;
			if (closed) {
				camera.close();
				return;
			}
			try {
				// On failure the device is closed and the waiting switch is released.
				openCamera(camera);
			} catch (Exception e) {
				e.printStackTrace();
				closeCamera();
				swichNotify();
			}
		}
		
		@Override
		public void onDisconnected(@NonNull CameraDevice camera) {
			HDLogger.e(TAG, "onDisconnected");
			// A disconnect or an error both close the device and release any waiting switch.
			camera.close();
			swichNotify();
		}
		
		@Override
		public void onError(@NonNull CameraDevice camera, int error) {
			HDLogger.e(TAG, "onError error:" + error);
			camera.close();
			swichNotify();
			switch (error) {
				case ERROR_CAMERA_DEVICE:
					
					break;
			}
		}
		
		@Override
		public void onClosed(@NonNull CameraDevice camera) {
			HDLogger.e(TAG, "onClosed");
			super.onClosed(camera);
			swichNotify();
		}
		
		void closeCamera() {
			HDLogger.e(TAG, "closeCamera");
			closed = true;
			if (camera != null) {
				camera.close();
				camera = null;
			}
		}
		
		private void openCamera(CameraDevice camera) throws Exception {
			// Preview template aimed at displaySurface, the same surface handed to the session
			// below.
			CaptureRequest.Builder previewRequestBuilder = camera.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
			previewRequestBuilder.addTarget(displaySurface);
			mXYCameraCaptureSessionStateCallback = new XYCameraCaptureSessionStateCallback(previewRequestBuilder);
			camera.createCaptureSession(Collections.singletonList(displaySurface), mXYCameraCaptureSessionStateCallback, cameraHandler);
			
		}
		
	}
	
	private class XYCameraCaptureSessionStateCallback extends CameraCaptureSession.StateCallback {
		private CaptureRequest.Builder mPreviewBuilder;
		
		XYCameraCaptureSessionStateCallback(CaptureRequest.Builder previewRequestBuilder) {
			this.mPreviewBuilder = previewRequestBuilder;
		}
		
		@Override
		public void onConfigured(@NonNull CameraCaptureSession session) {
			HDLogger.e(TAG, "onConfigured");
			boolean configured = false;
			try {
				// Continuous-video autofocus, auto exposure and auto white balance are set on
				// every configure; the fps range is added only if openCamera found one.
				mPreviewBuilder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_VIDEO);
				mPreviewBuilder.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON);
				mPreviewBuilder.set(CaptureRequest.CONTROL_AWB_MODE, CaptureRequest.CONTROL_AWB_MODE_AUTO);
				if (range != null) {
					mPreviewBuilder.set(CaptureRequest.CONTROL_AE_TARGET_FPS_RANGE, range);
				}
				CameraCharacteristics cameraCharacteristics = mCameraManager.getCameraCharacteristics(cameraIdList[cameraIdIndex]);
				// The sensor orientation is written into the request and read back into
				// orientation for getOrientation.
				mPreviewBuilder.set(CaptureRequest.JPEG_ORIENTATION, cameraCharacteristics.get(CameraCharacteristics.SENSOR_ORIENTATION));
				orientation = mPreviewBuilder.get(CaptureRequest.JPEG_ORIENTATION);
				// Keeps frames flowing to displaySurface until the session or device closes.
				session.setRepeatingRequest(mPreviewBuilder.build(), null, cameraHandler);
				configured = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The listener receives the outcome either way, and the waiting switch is then
			// released.
			if (mOnCameraCaptureListener != null) {
				mOnCameraCaptureListener.onCameraConfigured(configured);
			}
			swichNotify();
		}
		
		@Override
		public void onConfigureFailed(@NonNull CameraCaptureSession session) {
			HDLogger.e(TAG, "onConfigureFailed");
			// A failed configuration reports false and still releases the waiting switch.
			if (mOnCameraCaptureListener != null) {
				mOnCameraCaptureListener.onCameraConfigured(false);
			}
			swichNotify();
		}
		
	}
	
}
