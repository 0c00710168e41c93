/*
 * Draws a white outlined square centered in the view while a touch is active. Its size comes from
 * screen density plus a scale value given by the caller.
 */
package tv.panda.live.panda.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

public class DrawingView extends View {
    DisplayMetrics displayMetrics;//屏幕尺寸对象

    //是否有触屏，每次onDraw都依赖于此
    private boolean touched=false;

    //触屏时绘制的矩形
    private Rect touchRect;
    private float touchScale;
    private Paint strokePaint,textPaint;

    public DrawingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        displayMetrics=context.getResources().getDisplayMetrics();

        strokePaint = new Paint();//初始化画笔,轨迹画笔
        strokePaint.setColor(Color.WHITE);//设置颜色
        strokePaint.setStyle(Paint.Style.STROKE);//设置空心
        strokePaint.setStrokeWidth(4);//设置画笔宽度

        textPaint=new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(20*displayMetrics.density);
        textPaint.setColor(Color.WHITE);

        touched = false;//初始值为没有触点，
    }

    /**
     * The rectangle is computed from the view's current size, so it needs the view to be laid out.
     * The method does not invalidate, so the new state shows on the next draw. Example: density 2
     * and s=10 give scaleXY = 60 + 30 = 90. In a 400×300 view that makes the rectangle (110, 60,
     * 290, 240).
     */
    public void setHaveTouch(boolean val, float s){
        touched =val;
        float width=this.getWidth()/2 ;
        float height=this.getHeight()/2 ;

        touchScale=s;
        float scaleUnit=displayMetrics.density;
        float scaleXY=30*scaleUnit+touchScale*3;//由屏幕密度和传入值计算缩放值
        width=width-scaleXY;
        height=height-scaleXY;
        touchRect=new Rect((int)width,(int)height,(int)(width+(2*scaleXY)),(int)(height+(2*scaleXY)));
    }

    @Override
    public void onDraw(Canvas canvas){
        // touched becomes true only here and in setHaveTouch, which also sets touchRect, so
        // touchRect is non-null whenever it is drawn.
        if(touched)
        {
            canvas.drawRect(touchRect.left,touchRect.top,touchRect.right,touchRect.bottom,strokePaint);
        }
    }

}
