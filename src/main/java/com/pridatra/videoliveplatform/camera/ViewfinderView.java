package com.pridatra.videoliveplatform.camera;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.pridatra.videoliveplatform.R;

import tv.panda.scanner.CameraManager2;

/**
 * This view is overlaid on top of the camera preview. It draws the viewfinder
 * rectangle and masks the area outside it.
 */
public final class ViewfinderView extends View {

    private final Paint maskPaint;

    private final int maskColor;

    private final Paint framePaint;

    private final int frameColor;

    private CameraManager2 cameraManager;

    // This constructor is used when the class is built from an XML resource.
    public ViewfinderView(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        // Both paints and colours are set up once here, so onDraw does not recreate them on every
        // frame.
        maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Resources resources = getResources();
        maskColor = resources.getColor(R.color.scan_mask);
        framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        frameColor = resources.getColor(R.color.scan_frame);
    }

    @SuppressLint("DrawAllocation")
    @Override
    public void onDraw(final Canvas canvas) {
        // Until a camera manager is set and it returns a framing rect, nothing is drawn and the
        // view stays transparent.
        if (cameraManager == null) {
            return;
        }
        Rect frameOrigin = cameraManager.getFramingRect();
        if (frameOrigin == null) {
            return;
        }
        // Framing rect with its horizontal and vertical edges swapped
        Rect frame = new Rect(frameOrigin.top, frameOrigin.left, frameOrigin.bottom, frameOrigin.right);
        int width = canvas.getWidth();
        int height = canvas.getHeight();

        // Draw the exterior (i.e. outside the framing rect) darkened
        maskPaint.setColor(maskColor);
        // The four mask rectangles tile everything outside the frame without overlap: a full-width
        // band above it, strips to its left and right between its top and bottom, and a full-width
        // band below it. No pixel is painted twice.
        canvas.drawRect(0, 0, width, frame.top, maskPaint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, maskPaint);
        canvas.drawRect(frame.right, frame.top, width, frame.bottom, maskPaint);
        canvas.drawRect(0, frame.bottom, width, height, maskPaint);

        // The border lines are inset by one pixel on every side, so the stroke sits inside the
        // frame rather than on the mask.
        framePaint.setColor(frameColor);
        // Top
        canvas.drawLine(frame.left + 1, frame.top + 1, frame.right - 1, frame.top + 1, framePaint);
        // Bottom
        canvas.drawLine(frame.left + 1, frame.bottom - 1, frame.right - 1, frame.bottom - 1, framePaint);
        // Left
        canvas.drawLine(frame.left + 1, frame.top + 1, frame.left + 1, frame.bottom - 1, framePaint);
        // Right
        canvas.drawLine(frame.right - 1, frame.top + 1, frame.right - 1, frame.bottom - 1, framePaint);
    }

    /**
     * This does not invalidate the view, so the frame first shows on the next draw.
     */
    public void setCameraManager(CameraManager2 cameraManager) {
        this.cameraManager = cameraManager;
    }

}
