package tv.panda.hudong.library.biz.record.opengl.filter;

import android.content.res.Resources;

/**
 * Draws its input unchanged.
 */
public class NoFilter extends AFilter {

    public NoFilter(Resources res) {
        super(res);
    }
}
