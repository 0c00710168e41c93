/*
 * View that fills a trapezoid with a vertical two-color gradient. The top edge spans the full
 * width and the bottom edge is inset on both sides, with corners softened by a CornerPathEffect.
 * All geometry is rebuilt in onDraw from the current width and height.
 */
package tv.panda.hudong.xingyan.liveroom.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.os.Build;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import tv.panda.hudong.library.utils.Utils;

public class TrapView extends View {

    private Paint paint;

    private Path path;

    private LinearGradient gradient;

    public TrapView(Context context) {
        super(context);
        init();
    }

    public TrapView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TrapView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public TrapView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        initPaint();
    }

    private void initPaint(){
        path = new Path();
        paint = new Paint();
        paint.setAntiAlias(true);
        // The red color is only a base; the shader set in onDraw replaces it for the fill.
        paint.setColor(Color.RED);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // 线性渐变色
        gradient = new LinearGradient(0, 0, 0, getHeight(), new int[]{Color.parseColor("#E43750"), Color.parseColor("#1091FE")}, null, Shader.TileMode.CLAMP);
        paint.setShader(gradient);
        path.reset();
        path.moveTo(0, 0);
        path.lineTo(getWidth(), 0);
        // The bottom corners sit Utils.d2p(4) in from each side, so the sides slant inward toward
        // the bottom.
        path.lineTo(getWidth() - Utils.d2p(getContext(), 4), getHeight());
        path.lineTo(Utils.d2p(getContext(), 4), getHeight());
        path.close();
        CornerPathEffect cornerPathEffect = new CornerPathEffect(Utils.d2p(getContext(), 7.0f));
        paint.setPathEffect(cornerPathEffect);
        canvas.drawPath(path, paint);
        super.onDraw(canvas);
    }
}
