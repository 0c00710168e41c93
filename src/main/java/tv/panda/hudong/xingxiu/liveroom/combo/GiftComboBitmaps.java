/*
 * Caches ten decoded digit bitmaps and one "x" bitmap for gift combo numbers in a single shared
 * instance. Each getter decodes on its first call using the given Context and returns the same
 * objects after that. clear() drops both references, so the next call decodes again.
 */
package tv.panda.hudong.xingxiu.liveroom.combo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.util.ArrayList;
import java.util.List;

import tv.panda.hudong.xingxiu.R;

public class GiftComboBitmaps {

    private static GiftComboBitmaps instance = new GiftComboBitmaps();

    private List<Bitmap> giftNumbers;
    private Bitmap giftNumberX;

    private GiftComboBitmaps() {}

    public static GiftComboBitmaps getInstance() {
        return instance;
    }

    public List<Bitmap> getNumbers(Context context) {
        // List position equals digit value because the resources are added 0 through 9. An image
        // decodeResource cannot decode is stored as null in its slot.
        if (giftNumbers == null) {
            giftNumbers = new ArrayList<>();
            Bitmap b0 = BitmapFactory.decodeResource(context.getResources(), R.drawable.xx_number_0);
            Bitmap b1 = BitmapFactory.decodeResource(context.getResources(), R.drawable.xx_number_1);
            Bitmap b2 = BitmapFactory.decodeResource(context.getResources(), R.drawable.xx_number_2);
            Bitmap b3 = BitmapFactory.decodeResource(context.getResources(), R.drawable.xx_number_3);
            Bitmap b4 = BitmapFactory.decodeResource(context.getResources(), R.drawable.xx_number_4);
            Bitmap b5 = BitmapFactory.decodeResource(context.getResources(), R.drawable.xx_number_5);
            Bitmap b6 = BitmapFactory.decodeResource(context.getResources(), R.drawable.xx_number_6);
            Bitmap b7 = BitmapFactory.decodeResource(context.getResources(), R.drawable.xx_number_7);
            Bitmap b8 = BitmapFactory.decodeResource(context.getResources(), R.drawable.xx_number_8);
            Bitmap b9 = BitmapFactory.decodeResource(context.getResources(), R.drawable.xx_number_9);
            giftNumbers.add(b0);
            giftNumbers.add(b1);
            giftNumbers.add(b2);
            giftNumbers.add(b3);
            giftNumbers.add(b4);
            giftNumbers.add(b5);
            giftNumbers.add(b6);
            giftNumbers.add(b7);
            giftNumbers.add(b8);
            giftNumbers.add(b9);
        }
        return giftNumbers;
    }

    public Bitmap getNumberX(Context context) {

        // A null decode result leaves the field null, so the next call retries.
        if (giftNumberX == null) {
            giftNumberX = BitmapFactory.decodeResource(context.getResources(), R.drawable.xx_number_x);
        }

        return giftNumberX;
    }

    /**
     * Only drops the references; lists or bitmaps already handed out stay usable by whoever holds
     * them.
     */
    public void clear() {
        giftNumbers = null;
        giftNumberX = null;
    }
}
