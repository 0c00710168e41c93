package tv.panda.hudong.library.biz.record.opengl.filter;

import android.content.res.Resources;
import android.opengl.Matrix;

/**
 * Draws its input, flipped left to right while mirror is on.
 */
public class MirrorFilter extends AFilter {

    public MirrorFilter(Resources res) {
        super(res);
    }

    public void mirror(boolean mirror) {
        Matrix.setIdentityM(mMatrix, 0);
        if (mirror) {
            Matrix.scaleM(mMatrix, 0, -1f, 1f, 1f);
        }
    }
}
