/*
 * Draws a multiplier image followed by the digit images of a number from 1 to 99, all centred
 * inside an image view. `setNumber` caps the value and splits it into digits. It then sums the
 * image widths and asks for a redraw. `onDraw` paints the multiplier first and the digits after
 * it, sharing a running x position in `mCurrentLeft`. Digit bitmaps are decoded once at
 * construction and looked up by digit value.
 */
package tv.panda.hudong.library.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import tv.panda.hudong.library.R;
import tv.panda.hudong.library.utils.CommonUtil;

public class NumberPictureView extends AppCompatImageView {
    private Bitmap mMultipleBitmap;
    /**
     * Index i holds the bitmap for digit i, in the order `initNumbers` adds them.
     */
    private List<Bitmap> mNumberBitmaps;
    /**
     * Digits of `mNumber`, most significant first.
     */
    private LinkedList<Integer> mNumberBits;
    private int mNumber;
    private Paint mPaint;
    private int mContentWidth;
    /**
     * Running x position: `drawMultiple` sets it and `drawNumbers` continues from it, so the two
     * must be called in that order.
     */
    private int mCurrentLeft;

    public NumberPictureView(Context context) {
        this(context, null);
    }

    public NumberPictureView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NumberPictureView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void setNumber(int number) {
        // Skips work when the value is unchanged; since `mNumber` starts at 0, `setNumber(0)` on a
        // new view does nothing.
        if (number == mNumber) {
            return;
        }
        // Values above 99 become 99, keeping at most two digits; no lower bound is applied.
        mNumber = number > 99 ? 99 : number;
        getNumberBit();
        getContentWidth();
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Zero, negative or hidden values fall back to the plain image view drawing.
        if (mNumber <= 0 || getVisibility() != View.VISIBLE) {
            super.onDraw(canvas);
            return;
        }
        canvas.save();
        {
            drawMultiple(canvas);
            drawNumbers(canvas);
        }
        canvas.restore();
    }

    private void drawMultiple(Canvas canvas) {
        if (canvas == null || mMultipleBitmap == null) {
            return;
        }

        // Centres the combined content horizontally; for example a 100 px view with 60 px of
        // content starts at 20.
        mCurrentLeft = (getWidth() - mContentWidth) / 2;
        int top = getTopPosition(mMultipleBitmap);
        canvas.drawBitmap(mMultipleBitmap, mCurrentLeft, top, mPaint);
        // Advances past the multiplier so the first digit is drawn right after it.
        mCurrentLeft += mMultipleBitmap.getWidth();
    }

    private void drawNumbers(Canvas canvas) {
        if (canvas == null || CommonUtil.isEmptyList(mNumberBits) || CommonUtil.isEmptyList(mNumberBitmaps)) {
            return;
        }

        int numberBit = 0;
        for (Integer i : mNumberBits) {
            numberBit = i;
            // A digit's value is its index into `mNumberBitmaps`, which holds ten entries for 0 to
            // 9.
            Bitmap numberBitmap = mNumberBitmaps.get(numberBit);
            if (numberBitmap == null) {
                continue;
            }
            canvas.drawBitmap(numberBitmap, mCurrentLeft, getTopPosition(numberBitmap), mPaint);
            mCurrentLeft += numberBitmap.getWidth();
        }
    }

    private void init() {
        initPaint();
        initMultiple();
        initNumbers();
    }

    private void initPaint() {
        if (mPaint == null) {
            mPaint = new Paint();
        }
    }

    private void initMultiple() {
        mMultipleBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.hd_number_picture_multiple);
    }

    private void getNumberBit() {
        if (mNumberBits == null) {
            mNumberBits = new LinkedList<>();
        } else {
            mNumberBits.clear();
        }
        int number = mNumber;
        // Peels off the lowest digit each pass and inserts it at the front; for example 42 yields
        // 2, then 4, giving [4, 2]. Values of 0 or less leave the list empty.
        while (number > 0) {
            int bit = number % 10;
            if (mNumberBits != null) {
                mNumberBits.add(0, bit);
            }
            number = number / 10;
        }
    }

    private void getContentWidth() {
        // Total width is the multiplier plus each digit bitmap, and `drawMultiple` uses it for
        // centring.
        mContentWidth = 0;
        if (mMultipleBitmap != null) {
            mContentWidth += mMultipleBitmap.getWidth();
        }

        if (CommonUtil.isEmptyList(mNumberBits)) {
            return;
        }

        int bit = 0;
        Bitmap numberBitmap = null;
        for (Integer i : mNumberBits) {
            bit = i;
            numberBitmap = mNumberBitmaps.get(bit);
            if (numberBitmap == null) {
                continue;
            }
            mContentWidth += numberBitmap.getWidth();
        }
    }

    private void initNumbers() {
        if (mNumberBitmaps == null) {
            mNumberBitmaps = new ArrayList<>();
        }

        Bitmap bitmap;
        bitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.hd_number_picture_0);
        mNumberBitmaps.add(bitmap);

        bitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.hd_number_picture_1);
        mNumberBitmaps.add(bitmap);

        bitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.hd_number_picture_2);
        mNumberBitmaps.add(bitmap);

        bitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.hd_number_picture_3);
        mNumberBitmaps.add(bitmap);

        bitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.hd_number_picture_4);
        mNumberBitmaps.add(bitmap);

        bitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.hd_number_picture_5);
        mNumberBitmaps.add(bitmap);

        bitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.hd_number_picture_6);
        mNumberBitmaps.add(bitmap);

        bitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.hd_number_picture_7);
        mNumberBitmaps.add(bitmap);

        bitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.hd_number_picture_8);
        mNumberBitmaps.add(bitmap);

        bitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.hd_number_picture_9);
        mNumberBitmaps.add(bitmap);
    }

    private int getTopPosition(Bitmap bitmap) {
        // Vertically centres the bitmap; a null bitmap is placed at the top.
        return bitmap == null ? 0 : (getHeight() - bitmap.getHeight()) / 2;
    }
}
