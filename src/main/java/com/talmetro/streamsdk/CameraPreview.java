/*
 * A SurfaceView that turns a one-finger tap into a camera autofocus on the touched spot and a
 * pinch into camera zoom. Every touch event goes first to a ScaleGestureDetector, whose listener
 * rewrites the zoom level, and then to a tap tracker that a second finger cancels. On release,
 * focusAtTouch builds a 200-pixel square around the press point, moves the focus indicator there,
 * maps the square into the camera's -1000..1000 focus space and hands it to startFocus. startFocus
 * applies it as the focus area and reports the outcome to the indicator. setCamera supplies the
 * camera and caches its zoom limits, which the zoom code reads on each scale step.
 */
package com.talmetro.streamsdk;

import android.content.Context;
import android.graphics.Rect;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class CameraPreview extends SurfaceView{
	public static final String TAG = CameraPreview.class.getSimpleName();
	private int activePointerId = INVALID_POINTER_ID;
	private final static int INVALID_POINTER_ID = -1;
	private Camera camera;
	private boolean zoomSupported;
	private int maxZoom;
	//Zoom control
	private ScaleGestureDetector scaleDetector;
	/**
	 * Set at ACTION_DOWN and cleared when a second pointer lands, so ACTION_UP focuses only for a
	 * single-finger tap.
	 */
	private boolean touching;
	/**
	 * Press position from ACTION_DOWN; the focus square is built from these, not from the release
	 * position.
	 */
	private float touchX, touchY;
	
	private Camera.Area focusArea;
	private ArrayList<Camera.Area> focusAreas;
	private int displayOrientation = 1;
	/**
	 * Cast to FocusIndicator wherever it is notified, so the view given here must implement that
	 * interface.
	 */
	private ViewGroup focusIndicator = null;
	private ZoomListener zoomListener = null;
	
	public CameraPreview(Context context) {
		super(context);
		initialize(context);
	}

	public CameraPreview(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize(context);
	}

	public CameraPreview(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initialize(context);
	}
	
	public void setZoomListener(ZoomListener listener) {
		this.zoomListener = listener;
	}

	/**
	 * Shared by all three constructors so the scale detector exists before any touch arrives.
	 */
	private void initialize(Context context) {
		scaleDetector = new ScaleGestureDetector(context, new ZoomGestureListener());
		focusArea = new Camera.Area(new Rect(), 1000);
		focusAreas = new ArrayList<Camera.Area>();
		focusAreas.add(focusArea);
	}
	
	/**
	 * When camera is null, zoomSupported and maxZoom keep the values cached from the previous
	 * camera.
	 */
	public void setCamera(Camera camera) {
		if (focusIndicator != null) ((FocusIndicator) focusIndicator).onFocusCancel();
		this.camera = camera;
		if (camera != null) {
			Camera.Parameters params = this.camera.getParameters();
			zoomSupported = params.isZoomSupported();
			if (zoomSupported) maxZoom = params.getMaxZoom();
		}
		
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The detector sees every event, including those the switch ignores, so a pinch is tracked
		// alongside the tap logic.
		scaleDetector.onTouchEvent(event);
		int action = event.getAction();

		// Masking drops the pointer-index bits, so a second finger going down matches
		// ACTION_POINTER_DOWN whatever its index.
		switch (action & MotionEvent.ACTION_MASK) {

		// motion down
		case MotionEvent.ACTION_DOWN: {
			touching = true;
			touchX = event.getX();
			touchY = event.getY();
			activePointerId = event.getPointerId(0);
			break;
		}

		// motion up
		case MotionEvent.ACTION_UP: {
			if (touching) focusAtTouch();
			activePointerId = INVALID_POINTER_ID;
			break;
		}

		// motion cancel
		case MotionEvent.ACTION_CANCEL: {
			activePointerId = INVALID_POINTER_ID;
			break;
		}

		// a second finger went down, so this is no longer a tap
		case MotionEvent.ACTION_POINTER_DOWN: {
			touching = false;
			break;
		}
		}
		// Returning true claims the gesture from ACTION_DOWN onward, so the later move, pointer
		// and up events reach this view.
		return true;
	}
	/**
	 * focusRect must already be in the camera's -1000..1000 area space; any exception is printed
	 * and swallowed.
	 */
	public void startFocus(Rect focusRect) {
		try {
			List<Camera.Area> focusList = new ArrayList<Camera.Area>();
			Camera.Area focusArea = new Camera.Area(focusRect, 1000);
			focusList.add(focusArea);

			// The area and "auto" mode are applied before autoFocus starts, so the focus run uses
			// the new region.
			Camera.Parameters para = camera.getParameters();
			para.setFocusAreas(focusList);
			para.setFocusMode("auto");
			camera.setParameters(para);

			((FocusIndicator) focusIndicator).onFocusCancel();
			((FocusIndicator) focusIndicator).onFocusStart();
			camera.autoFocus(new Camera.AutoFocusCallback(){
				@Override
				public void onAutoFocus(boolean success, Camera camera) {
					if (success) {
						CameraPreview.this.camera.cancelAutoFocus();
						((FocusIndicator) focusIndicator).onFocusSuccess(true);
					}
					else {
						((FocusIndicator) focusIndicator).onFocusFail(true);
					}

				}
			});

		}
		catch (Exception e) {e.printStackTrace();}
		
	}

	/**
	 * Helper method for setting the layout of a child view
	 * @param view
	 * @param left
	 * @param top
	 */
	public static void setLayout(View view, int left, int top) {
		ViewGroup.MarginLayoutParams mlp = new ViewGroup.MarginLayoutParams(
				view.getLayoutParams());
		mlp.setMargins(left, top, mlp.width + left, mlp.height + top);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(mlp);
		view.setLayoutParams(lp);
	}
	/**
	 * Example on a 1080x1920 view with a press at (540,960): touchRect is (440,860,640,1060),
	 * which maps to (-186,-105,185,104). A press at (0,0) gives a left of -1185, which is clamped
	 * to -1000.
	 */
	private void focusAtTouch() {
		float x = touchX;
		float y = touchY;
		Rect touchRect = new Rect(
				(int)(x - 100), 
				(int)(y - 100), 
				(int)(x + 100), 
				(int)(y + 100));
		// Prevents dividing by a zero size before the view has been laid out.
		if (getWidth()<=0||getHeight()<=0) return;

		if (focusIndicator != null) setLayout(focusIndicator, touchRect.left, touchRect.top);
		// map view coordinates to the camera's -1000..1000 focus area space
		Rect targetFocusRect = new Rect(
				Math.max(-1000, touchRect.left * 2000/this.getWidth() - 1000),
				Math.max(-1000, touchRect.top * 2000/this.getHeight() - 1000),
				Math.min(1000, touchRect.right * 2000/this.getWidth() - 1000),
				Math.min(1000, touchRect.bottom * 2000/this.getHeight() - 1000));
		
		startFocus(targetFocusRect);
	}
	public void setFocusIndicator(ViewGroup view) {
		focusIndicator = view;
	}
	
	/**
	 * Example with maxZoom 60 and startZoom 10: a scale factor of 1.5 gives 10+60*0.5=40, and 0.5
	 * gives -20, which is clamped to 0.
	 */
	private class ZoomGestureListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

		int startZoom = 0;
		int currentZoom = 0;
		
		@Override
		public boolean onScale(ScaleGestureDetector detector) {
			
			if (camera != null) {
				Camera.Parameters params = camera.getParameters();
				currentZoom = (int) (startZoom + (maxZoom * (detector.getScaleFactor() - 1)));
				currentZoom = Math.min(currentZoom, maxZoom);
				currentZoom = Math.max(0, currentZoom);
				params.setZoom(currentZoom);
				if (zoomListener != null) zoomListener.onZoomChanged(currentZoom);
				camera.setParameters(params);
			}
			// Returning false keeps the detector measuring against the span from the gesture
			// start, which matches adding the factor to startZoom.
			return false;
		}
		
		@Override
		public boolean onScaleBegin(ScaleGestureDetector detector) {
			if (camera != null) startZoom = camera.getParameters().getZoom();
			if (zoomListener != null) zoomListener.onZoomBegin();
			return true;
		}
		
		@Override
		public void onScaleEnd(ScaleGestureDetector detector) {
			if (zoomListener != null) zoomListener.onZoomEnd();
		}
		
	}
	
	public static interface ZoomListener {
		
		public void onZoomBegin();
		
		public void onZoomChanged(float level);
		
		public void onZoomEnd();
		
	}
	
}
