package tv.panda.hudong.library.biz.record.opengl.filter;

import android.content.res.Resources;
import android.opengl.Matrix;

/**
 * Draws its input turned by a number of degrees.
 */
public class RotationFilter extends AFilter {

    public RotationFilter(Resources res) {
        super(res);
    }

    public void rotation(int degrees) {
        Matrix.setIdentityM(mMatrix, 0);
        Matrix.rotateM(mMatrix, 0, degrees, 0f, 0f, 1f);
    }
}
