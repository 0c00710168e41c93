/*
 * Cuts a vertical strip image into 38 square frames once per process and builds a new one-shot
 * AnimationDrawable from them for each view. The instance is created lazily with double-checked
 * locking on a volatile field. Only the first caller's Context is used for loading; later contexts
 * are ignored.
 */
package cn.com.dalsano.zalrivik.norvarex.view.praise;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;

import cn.com.norvarex.common.utils.PortraitAdapter;

import java.util.ArrayList;
import java.util.List;

public class ShitSplitter {

    private List<ShitPiece> shits = new ArrayList<ShitPiece>(38);

    private static volatile ShitSplitter instance;

    private ShitSplitter(Context context) {
        split(context);
    }

    public static ShitSplitter getShits(Context context) {
        if (instance == null) {
            synchronized (ShitSplitter.class) {
                if (instance == null) {
                    instance = new ShitSplitter(context);
                }
            }
        }
        return instance;
    }

    // 将竖排的图片切成38个正方形帧
    private void split(Context context) {
        // The strip must be at least 38 × width tall, or createBitmap throws. Example: width 200
        // needs height 7600, with frames at y 0, 200 … 7400.
        Bitmap source = PortraitAdapter.loadBitmap(context,"norvarex_live_praise_shit");
        int width = source.getWidth();
        int pieceSize = width;
        Bitmap bitmap;
        for (int i = 0; i < 38; i++) {
            ShitPiece shitPiece = new ShitPiece();
            bitmap = Bitmap.createBitmap(source, 0, i * pieceSize, pieceSize, pieceSize);
            shitPiece.setBitmap(bitmap);
            shits.add(shitPiece);
        }
    }

    /**
     * Gives every frame the same duration and returns their sum; ShitImageView passes 13, giving
     * 494.
     */
    public int setShits(View view, int duration) {
        int totalDuration = 0;
        AnimationDrawable drawable = new AnimationDrawable();
        for (int i = 0; i < shits.size(); i++) {
            drawable.addFrame(shits.get(i).getDrawable(), duration);
            totalDuration += duration;
        }
        drawable.setOneShot(true);
        view.setBackgroundDrawable(drawable);
        return totalDuration;
    }
}
