package cn.com.dalsano.zalrivik.norvarex.view;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Turns a view about its vertical axis through (centerX, centerY), pushing it back by depthZ on
 * the way (at the start when reverse is false, at the end when it is true).
 */
public class Rotate3dAnimation extends Animation {

    private float fromDegrees;
    private float toDegrees;
    private float centerX;
    private float centerY;
    private float depthZ;
    private boolean reverse;
    private Camera camera;

    public Rotate3dAnimation(Context context) {
    }

    public void rotate(float fromDegrees, float toDegrees, float centerX, float centerY, float depthZ, boolean reverse) {
        this.fromDegrees = fromDegrees;
        this.toDegrees = toDegrees;
        this.centerX = centerX;
        this.centerY = centerY;
        this.depthZ = depthZ;
        this.reverse = reverse;
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        camera = new Camera();
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        float degrees = fromDegrees + (toDegrees - fromDegrees) * interpolatedTime;
        Matrix matrix = t.getMatrix();
        camera.save();
        camera.translate(0.0f, 0.0f, reverse ? depthZ * interpolatedTime : depthZ * (1.0f - interpolatedTime));
        camera.rotateY(degrees);
        camera.getMatrix(matrix);
        camera.restore();
        matrix.preTranslate(-centerX, -centerY);
        matrix.postTranslate(centerX, centerY);
    }
}
