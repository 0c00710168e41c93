/*
 * Stand-in for DanmakuFlameMaster's model.android.ViewCacheStuffer: draws each danmaku with a view
 * holder that the subclass creates and binds, one holder kept per danmaku type.
 */
package master.flame.danmaku.danmaku.model.android;

import android.graphics.Canvas;
import android.text.TextPaint;
import android.util.SparseArray;
import android.view.View;

import master.flame.danmaku.danmaku.model.BaseDanmaku;

public abstract class ViewCacheStuffer<VH extends ViewCacheStuffer.ViewHolder> extends BaseCacheStuffer {

    public static abstract class ViewHolder {
        protected final View itemView;

        public ViewHolder(View itemView) {
            if (itemView == null) {
                throw new IllegalArgumentException("itemView may not be null");
            }
            this.itemView = itemView;
        }

        public void measure(int widthMeasureSpec, int heightMeasureSpec) {
            itemView.measure(widthMeasureSpec, heightMeasureSpec);
        }

        public int getMeasureWidth() {
            return itemView.getMeasuredWidth();
        }

        public int getMeasureHeight() {
            return itemView.getMeasuredHeight();
        }

        public void layout(int l, int t, int r, int b) {
            itemView.layout(l, t, r, b);
        }

        public void draw(Canvas canvas) {
            itemView.draw(canvas);
        }
    }

    private final SparseArray<VH> holders = new SparseArray<>();
    private final AndroidDisplayer.DisplayerConfig measureConfig = new AndroidDisplayer.DisplayerConfig();

    public abstract VH onCreateViewHolder(int viewType);

    public abstract void onBindViewHolder(int viewType, VH viewHolder, BaseDanmaku danmaku,
            AndroidDisplayer.DisplayerConfig displayerConfig, TextPaint paint);

    private VH holderFor(int type) {
        VH holder = holders.get(type);
        if (holder == null) {
            holder = onCreateViewHolder(type);
            if (holder != null) {
                holders.put(type, holder);
            }
        }
        return holder;
    }

    @Override
    public void measure(BaseDanmaku danmaku, TextPaint paint, boolean fromWorkerThread) {
        VH holder = holderFor(danmaku.getType());
        if (holder == null) {
            danmaku.paintWidth = 0;
            danmaku.paintHeight = 0;
            return;
        }
        onBindViewHolder(danmaku.getType(), holder, danmaku, measureConfig, paint);
        int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        holder.measure(unspecified, unspecified);
        danmaku.paintWidth = holder.getMeasureWidth();
        danmaku.paintHeight = holder.getMeasureHeight();
    }

    @Override
    public void drawDanmaku(BaseDanmaku danmaku, Canvas canvas, float left, float top, boolean fromWorkerThread,
            AndroidDisplayer.DisplayerConfig displayerConfig) {
        VH holder = holderFor(danmaku.getType());
        if (holder == null) {
            return;
        }
        onBindViewHolder(danmaku.getType(), holder, danmaku, displayerConfig, displayerConfig.getPaint(danmaku));
        holder.measure(View.MeasureSpec.makeMeasureSpec((int) Math.ceil(danmaku.paintWidth), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec((int) Math.ceil(danmaku.paintHeight), View.MeasureSpec.EXACTLY));
        holder.layout(0, 0, (int) Math.ceil(danmaku.paintWidth), (int) Math.ceil(danmaku.paintHeight));
        canvas.save();
        canvas.translate(left, top);
        holder.draw(canvas);
        canvas.restore();
    }

    @Override
    public void clearCaches() {
        holders.clear();
    }
}
