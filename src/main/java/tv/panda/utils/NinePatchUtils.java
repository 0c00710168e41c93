package tv.panda.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * A nine-patch drawable from a plain bitmap: the given rect is the part that stretches, the rest
 * keeps its size.
 */
public class NinePatchUtils {

    private static final int NO_COLOR = 0x00000001;

    public static NinePatchDrawable createNinePatchDrawable(Context context, Bitmap bitmap, Rect stretch) {
        return new NinePatchDrawable(context.getResources(), bitmap, chunk(stretch), new Rect(), null);
    }

    /** The platform's serialized nine-patch chunk: one stretch span each way, nine regions. */
    private static byte[] chunk(Rect stretch) {
        ByteBuffer buffer = ByteBuffer.allocate(32 + 4 * 4 + 9 * 4).order(ByteOrder.nativeOrder());
        buffer.put((byte) 1);
        buffer.put((byte) 2);
        buffer.put((byte) 2);
        buffer.put((byte) 9);
        buffer.putInt(0);
        buffer.putInt(0);
        buffer.putInt(0);
        buffer.putInt(0);
        buffer.putInt(0);
        buffer.putInt(0);
        buffer.putInt(0);
        buffer.putInt(stretch.left);
        buffer.putInt(stretch.right);
        buffer.putInt(stretch.top);
        buffer.putInt(stretch.bottom);
        for (int i = 0; i < 9; i++) {
            buffer.putInt(NO_COLOR);
        }
        return buffer.array();
    }
}
