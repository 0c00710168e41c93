/*
 * Numeric entry field of up to six digits that hides the platform's own text, cursor and
 * background and paints its own: one underline per slot and each entered digit above its slot.
 * onTextChanged copies the text into chars and textLength, clears callbackSent, asks for a redraw
 * and reports the change. onDraw lays out the slots and, once all six are filled, reports
 * completion once per text change, skipping it when the previous completion was under 500 ms
 * earlier.
 */
package tv.panda.live.res.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatEditText;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.Gravity;

import tv.panda.live.util.DensityUtils;

/**
 * 数字输入框
 */
public class InputBoxView extends AppCompatEditText {

    /**
     * 最大长度
     */
    private int maxLength = 6;
    /**
     * 当前长度
     */
    private int textLength;

    /**
     * 输入项间隔
     */
    private int itemSpacing;

    /**
     * 每项下划线线距离底部的偏移值
     */
    private int lineOffset;

    /**
     * 每项文字距离底部的偏移值
     */
    private int textOffset;

    /**
     * 线条颜色，线条宽
     */
    private int lineColor,lineWidth;
    /**
     * 每项文字大小,文字颜色
     */
    private int textSize,textColor;

    /**
     * 线的画笔
     */
    private Paint linePaint;
    /**
     * 字的画笔
     */
    private TextPaint textPaint;

    /**
     * 掩码字符
     */
    private String maskChar;

    /**
     * 标识是否隐藏输入的内容，默认为false
     */
    private boolean inputEnabled;

    /**
     * Sized from maxLength, which is declared above and so is already 6; every text change
     * replaces it with the text's own characters.
     */
    private char[] chars = new char[maxLength];

    private OnTextChangeListener textChangeListener;

    public InputBoxView(Context context) {
        super(context);
        initView(context);
    }

    public InputBoxView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }


    public InputBoxView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public void setOnTextChangeListener(OnTextChangeListener listener) {
        this.textChangeListener = listener;
    }

    private String currentText;
    private void initView(Context context) {
        //设置默认线条颜色
        lineColor = Color.parseColor("#CCCCCC");
        //设置默认文字颜色
        textColor = Color.parseColor("#222222");
        //设置默认文字大小
        textSize = DensityUtils.dpToPx(context, 36.0F);
        //设置默认文字偏移值
        textOffset = DensityUtils.dpToPx(context, 10.0F);
        //设置默认项间距
        itemSpacing = DensityUtils.dpToPx(context, 10.0F);
        //设置默认线条到底部的偏移
        lineOffset = DensityUtils.dpToPx(context, 0.0F);
        //设置默认线条宽度
        lineWidth = DensityUtils.dpToPx(context, 4.0F);
        //设置默认占位符
        maskChar = "*";
        //是否隐藏输入的字符
        inputEnabled = false;

        this.setGravity(Gravity.CENTER_VERTICAL);
        // The real text is drawn transparent, so only the digits painted in onDraw are visible.
        this.setTextColor(getResources().getColor(android.R.color.transparent));
        this.setBackgroundColor(Color.TRANSPARENT);
        this.setCursorVisible(false);
        this.setInputType(InputType.TYPE_CLASS_NUMBER);
        // Caps the text at maxLength, so textLength does not exceed the number of slots drawn.
        this.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});

        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setColor(lineColor);
        linePaint.setStyle(Paint.Style.FILL);
        linePaint.setStrokeWidth(lineWidth);

        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);
        textPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = this.getHeight();
        int width= this.getWidth();

        canvas.save();
        // Slot width chosen so that six slots and five gaps fill the view: e.g. width 600 and
        // spacing 30 give 630 / 6 - 30 = 75, with slots starting at 0, 105, 210 and so on, and the
        // last ending at 600.
        int item = (itemSpacing + width) / maxLength - itemSpacing;
        // Underlines sit lineOffset above the bottom edge; the default offset is 0.
        int base = height - lineOffset;
        int startX, endX;

        for (int i = 0; i < maxLength; i ++) {
            if (i == 0) {
                startX = 0;
                endX = item;
            } else {
                // Slot i starts after i slots and i gaps; for i = 0 this formula also gives 0,
                // matching the first branch.
                int prev = i * item;
                startX = prev + itemSpacing * i;
                endX = startX + item;
            }
            canvas.drawLine(startX, base, endX, base, linePaint);
        }

        // Draws the entered digits; the completion check runs inside this loop at the last digit,
        // so it fires only from a draw pass after the text reaches maxLength.
        for (int i = 0; i < textLength; i ++) {
            if (i == 0) {
                startX = 0;
                endX = item;
            } else {
                int prev = i * item;
                startX = prev + itemSpacing * i;
                endX = startX + item;
            }
            // Shifts left from the slot centre by a quarter of the text size as an estimate of
            // half a digit's width, e.g. centre 37 and size 108 give x = 10; the baseline is
            // centred vertically and then raised by textOffset.
            canvas.drawText(chars[i] + "",
                    (startX + endX) / 2 - textSize/4,
                    (textSize + height) / 2 - textOffset , textPaint);


            //输入完成回掉
            if (textLength == maxLength && i == textLength - 1 && this.textChangeListener != null && !callbackSent) {
                // Marked as sent before the time check, so a completion skipped by the 500 ms
                // filter is not retried on later draws of the same text.
                callbackSent = true;//设置回调已经发送
                long curTime = System.currentTimeMillis();
                if(curTime - lastCallbackTime > 500){//过滤重复的回调
                    lastCallbackTime = curTime;
                    this.textChangeListener.onInputComplete(currentText);
                }

            }
        }
    }

    private long lastCallbackTime = 0;//上次回调的时间（毫秒）
    private boolean callbackSent = false;//是否已经发送一次回调了

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        this.textLength = text.length();
        currentText = text.toString();
        chars = text.toString().toCharArray();
        // Re-arms the completion callback for the new text, so deleting and retyping the last
        // digit can report completion again.
        callbackSent = false;
        this.invalidate();
        if (this.textChangeListener != null) {
            this.textChangeListener.onInputChanged(text, textLength);
        }

    }

    /**
     * 清除所有内容
     */
    public void clearText() {
        // Triggers onTextChanged with empty text, which resets the length, chars and the callback
        // flag and reports a length of 0.
        this.setText("");
    }


    public interface OnTextChangeListener {
        /**
         * 当输入框内容发生变化的时候通知外部
         *
         * @param sequence   内容
         * @param textLength 内容的长度
         */
        void onInputChanged(CharSequence sequence, int textLength);

        /**
         * 当输入框中输入完成时候通知外部，输入完成时文本的长度和maxLength相等
         *
         * @param text 输入的内容
         */
        void onInputComplete(String text);
    }
}
