/*
 * A numeric box for up to four digits that hides the EditText's own text and cursor and instead
 * draws four underlined cells with the digits centred above them. onTextChanged copies the text
 * into chars, clears the completion flag, requests a redraw and reports the new length. onDraw
 * then paints the cells and, once four digits are present, sends onInputComplete at most once per
 * text change.
 */
package com.pridatra.videoliveplatform.voice.view;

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

import tv.panda.utils.DisplayUtils;

/**
 * 4位数字输入框
 */
public class InputBoxView extends AppCompatEditText {

    /**
     * 最大输入字符个数
     */
    private int maxLength = 4;

    /**
     * 存放文本字符的数组
     */
    private char[] chars = new char[maxLength];

    /**
     * 分割线的颜色
     */
    private int borderColor;

    private int textColor;

    /**
     * How far the digit baseline is lifted from the vertical centre line.
     */
    private int textOffsetY;

    /**
     * 文本大小
     */
    private int textSize;

    /**
     * 每个矩形之间的间隙
     */
    private int gap;

    /**
     * 笔刷
     */
    private Paint linePaint;

    /**
     * Distance of the underlines from the bottom edge; at 0dp they sit on the edge itself.
     */
    private int bottomOffset;

    /**
     * text笔刷
     */
    private TextPaint textPaint;

    /**
     * 实际输入字符的个数
     */
    private int textLength;

    /**
     * 边框宽度
     */
    private int strokeWidth;

    private String maskChar;

    /**
     * The latest full text, passed unchanged to onInputComplete.
     */
    private String currentText;

    private boolean pending;

    /**
     * Set on the first draw showing four digits and cleared by onTextChanged, so redraws of the
     * same digits do not repeat the callback.
     */
    private boolean callbackSent = false;
    /**
     * Time of the last completion callback, used for the 500 ms debounce.
     */
    private long lastCallbackTime = 0;


    public InputBoxView(Context context) {
        super(context);
        init(context);
    }

    public InputBoxView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public InputBoxView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);

    }

    private TextChangeListener listener;

    public interface TextChangeListener {
        /**
         * 文本变化监听事件
         * @param count 输入的个数
         */
        void onTextChanged2(CharSequence text, int count);
        /**
         * 输入完成的回调
         */
        void onInputComplete(String text);
    }

    public void setOnTextChangeListener(TextChangeListener listener) {
        this.listener = listener;
    }

    private void init(final Context context) {
        borderColor = Color.parseColor("#CCCCCC");
        textColor = Color.parseColor("#222222");
        textSize = DisplayUtils.dip2px(context, 36);
        textOffsetY = DisplayUtils.dip2px(context, 10);
        //每个框之间默认的间距
        gap = DisplayUtils.dip2px(context, 10);
        bottomOffset = DisplayUtils.dip2px(context, 0);
        strokeWidth = DisplayUtils.dip2px(context, 4); //宽度
        maskChar = "*"; //密码掩盖字符
        pending = false;

        setGravity(Gravity.CENTER_VERTICAL);
        // The real text is painted transparent and the cursor hidden, so only what onDraw paints
        // shows.
        setTextColor(getResources().getColor(android.R.color.transparent));
        setBackgroundColor(Color.TRANSPARENT);
        setCursorVisible(false);
        setInputType(InputType.TYPE_CLASS_NUMBER);
        // The length filter keeps the text, and so chars and textLength, at no more than
        // maxLength.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});

        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setColor(borderColor);
        linePaint.setStyle(Paint.Style.FILL);
        linePaint.setStrokeWidth(strokeWidth);

        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);
        textPaint.setStyle(Paint.Style.FILL);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        final int height = this.getHeight(); //获取View的高度
        final int width = this.getWidth(); //获取View的宽度

        // Cell width leaves a gap between cells: with width 430px and gap 30px, (430 + 30) / 4 -
        // 30 = 85, so cells start at 0, 115, 230 and 345, and the last ends at 430.
        canvas.save(); //保存最初状态
        //每个格子的宽度，格子之间留有gap的间隙
        int perRectWidth = (width + gap) / maxLength - gap;

        //绘制属于方格基础属性的东西，比如个数，分割线。

        //格子绘制位置
        int startX, startY, stopX;
        startY = height - bottomOffset;

        for(int i=0; i < maxLength; i++){
            if(i == 0){
                startX = 0;
            }else {
                // Each cell starts i * (perRectWidth + gap) from the left; for i == 0 this is the
                // same 0 as the branch above.
                startX = i * perRectWidth + gap * i;
            }
            stopX = startX + perRectWidth;
            canvas.drawLine(startX, startY, stopX, startY, linePaint);
        }

        //绘制输入字符相关的内容，包括字符
        for (int i = 0; i < textLength; i++) {
            if(i == 0){
                startX = 0;
            }else {
                startX = i * perRectWidth + gap * i;
            }
            // The digit is roughly centred: x backs off textSize/4 from the cell centre, and the
            // baseline sits textOffsetY above (height + textSize) / 2.
            stopX = startX + perRectWidth;
            //输入框内的字符绘制出来
            canvas.drawText("" + chars[i], ((startX + stopX) / 2) - (textSize / 4), (height + textSize) / 2 - textOffsetY, textPaint);


            // Completion is checked only while drawing the fourth digit; a completion within 500
            // ms of the last callback is skipped, and because callbackSent is already set it is
            // not retried until the text changes.
            if (textLength == maxLength && i == textLength - 1) {
                if (listener != null) {
                    if (!callbackSent) {
                        // 条件1：未发送过回调
                        callbackSent = true;

                        // 条件2：防抖处理
                        long currentTime = System.currentTimeMillis();
                        if (currentTime - lastCallbackTime > 500) {
                            lastCallbackTime = currentTime;
                            listener.onInputComplete(currentText);
                        }
                    }
                }
            }
        }

    }

    @Override
    protected void onTextChanged (CharSequence text,int start, int lengthBefore, int lengthAfter){
        // Runs on every edit, deletions included; clearing callbackSent lets a new fourth digit
        // fire onInputComplete again.
        textLength = text.length();
        currentText = text.toString();
        chars = text.toString().toCharArray();
        callbackSent = false; // 文本变化时重置回调标志
        invalidate();
        if (listener != null) {
            listener.onTextChanged2(text, textLength);
        }
    }
}
