package tv.panda.imagelib;

import android.content.Context;

/**
 * The same as {@link CircleTransformation}.
 */
public class CircleTransform extends CircleTransformation {

    public CircleTransform(Context context) {
        super(context);
    }
}
