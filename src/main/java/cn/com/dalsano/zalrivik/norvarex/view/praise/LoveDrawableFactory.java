/*
 * Loads three heart drawables by resource name at construction and returns one of them at random
 * on each request.
 */
package cn.com.dalsano.zalrivik.norvarex.view.praise;

import android.content.Context;
import android.graphics.drawable.Drawable;

import cn.com.norvarex.common.utils.ResourceUtil;

import java.util.Random;

public class LoveDrawableFactory {
    private Random random = new Random();
    private Drawable[] loveDrawables = new Drawable[3];

    public LoveDrawableFactory(Context context) {
        Drawable love1 = ResourceUtil.getDrawable(context, "norvarex_live_praise_one");
        Drawable love2 = ResourceUtil.getDrawable(context, "norvarex_live_praise_two");
        Drawable love3 = ResourceUtil.getDrawable(context, "norvarex_live_praise_three");

        loveDrawables[0] = love1;
        loveDrawables[1] = love2;
        loveDrawables[2] = love3;
    }

    public Drawable getLoveDrawable() {
        // nextInt(3) yields 0, 1 or 2 with equal odds, matching the array length, so the same
        // three Drawable instances are handed out again and again.
        return loveDrawables[random.nextInt(3)];
    }
}
