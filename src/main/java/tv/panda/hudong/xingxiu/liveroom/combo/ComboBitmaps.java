/*
 * Keeps one process-wide cache of decoded combo digit images: ten digit bitmaps plus one "x"
 * bitmap for each of two sets, main and vice. Each getter decodes its resources from the given
 * Context on its first call and returns the same objects afterwards, so the Context matters only
 * on that first call. clear() drops all four references, and the next getter call decodes again.
 */
package tv.panda.hudong.xingxiu.liveroom.combo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.util.ArrayList;
import java.util.List;

import tv.panda.hudong.xingxiu.R;

public class ComboBitmaps {

    /**
     * Created eagerly when the class loads, so getInstance never returns null and every caller
     * shares the same cached bitmaps.
     */
    private static ComboBitmaps instance = new ComboBitmaps();

    private List<Bitmap> mainNumbers;
    private Bitmap mainNumberX;
    private List<Bitmap> viceNumbers;
    private Bitmap viceNumberX;

    private ComboBitmaps() {}

    public static ComboBitmaps getInstance() {
        return instance;
    }

    /**
     * Only nulls the fields; the bitmaps are not recycled here. A caller still holding a list or
     * bitmap keeps using it, while later getter calls decode fresh copies.
     */
    public void clear() {
        mainNumbers = null;
        mainNumberX = null;
        viceNumbers = null;
        viceNumberX = null;
    }

    public List<Bitmap> getMainNumbers(Context context) {
        // The null check is the cache test: once the list exists it is returned as is, even if a
        // different Context is passed.
        if (mainNumbers == null) {
            mainNumbers = new ArrayList<>();
            Bitmap b0 = BitmapFactory.decodeResource(context.getResources(), R.drawable.xx_pk_main_combo_number_0);
            Bitmap b1 = BitmapFactory.decodeResource(context.getResources(), R.drawable.xx_pk_main_combo_number_1);
            Bitmap b2 = BitmapFactory.decodeResource(context.getResources(), R.drawable.xx_pk_main_combo_number_2);
            Bitmap b3 = BitmapFactory.decodeResource(context.getResources(), R.drawable.xx_pk_main_combo_number_3);
            Bitmap b4 = BitmapFactory.decodeResource(context.getResources(), R.drawable.xx_pk_main_combo_number_4);
            Bitmap b5 = BitmapFactory.decodeResource(context.getResources(), R.drawable.xx_pk_main_combo_number_5);
            Bitmap b6 = BitmapFactory.decodeResource(context.getResources(), R.drawable.xx_pk_main_combo_number_6);
            Bitmap b7 = BitmapFactory.decodeResource(context.getResources(), R.drawable.xx_pk_main_combo_number_7);
            Bitmap b8 = BitmapFactory.decodeResource(context.getResources(), R.drawable.xx_pk_main_combo_number_8);
            Bitmap b9 = BitmapFactory.decodeResource(context.getResources(), R.drawable.xx_pk_main_combo_number_9);
            // Adding in digit order makes list position equal digit value, so get(7) yields the
            // image for 7. decodeResource returns null for an image it cannot decode, and that
            // null is stored in its slot.
            mainNumbers.add(b0);
            mainNumbers.add(b1);
            mainNumbers.add(b2);
            mainNumbers.add(b3);
            mainNumbers.add(b4);
            mainNumbers.add(b5);
            mainNumbers.add(b6);
            mainNumbers.add(b7);
            mainNumbers.add(b8);
            mainNumbers.add(b9);
        }
        return mainNumbers;
    }

    public Bitmap getMainNumberX(Context context) {

        // If decoding yields null, the field stays null and the next call tries again, unlike the
        // digit lists, which are built only once.
        if (mainNumberX == null) {
            mainNumberX = BitmapFactory.decodeResource(context.getResources(), R.drawable.xx_pk_main_combo_number_x);
        }

        return mainNumberX;
    }

    public List<Bitmap> getViceNumbers(Context context) {
        // Built the same way as the main list, from the vice resources; the two lists are cached
        // independently.
        if (viceNumbers == null) {
            viceNumbers = new ArrayList<>();
            Bitmap b0 = BitmapFactory.decodeResource(context.getResources(), R.drawable.xx_pk_vice_combo_number_0);
            Bitmap b1 = BitmapFactory.decodeResource(context.getResources(), R.drawable.xx_pk_vice_combo_number_1);
            Bitmap b2 = BitmapFactory.decodeResource(context.getResources(), R.drawable.xx_pk_vice_combo_number_2);
            Bitmap b3 = BitmapFactory.decodeResource(context.getResources(), R.drawable.xx_pk_vice_combo_number_3);
            Bitmap b4 = BitmapFactory.decodeResource(context.getResources(), R.drawable.xx_pk_vice_combo_number_4);
            Bitmap b5 = BitmapFactory.decodeResource(context.getResources(), R.drawable.xx_pk_vice_combo_number_5);
            Bitmap b6 = BitmapFactory.decodeResource(context.getResources(), R.drawable.xx_pk_vice_combo_number_6);
            Bitmap b7 = BitmapFactory.decodeResource(context.getResources(), R.drawable.xx_pk_vice_combo_number_7);
            Bitmap b8 = BitmapFactory.decodeResource(context.getResources(), R.drawable.xx_pk_vice_combo_number_8);
            Bitmap b9 = BitmapFactory.decodeResource(context.getResources(), R.drawable.xx_pk_vice_combo_number_9);
            viceNumbers.add(b0);
            viceNumbers.add(b1);
            viceNumbers.add(b2);
            viceNumbers.add(b3);
            viceNumbers.add(b4);
            viceNumbers.add(b5);
            viceNumbers.add(b6);
            viceNumbers.add(b7);
            viceNumbers.add(b8);
            viceNumbers.add(b9);
        }
        return viceNumbers;
    }

    public Bitmap getViceNumberX(Context context) {

        if (viceNumberX == null) {
            viceNumberX = BitmapFactory.decodeResource(context.getResources(), R.drawable.xx_pk_vice_combo_number_x);
        }

        return viceNumberX;
    }
}
