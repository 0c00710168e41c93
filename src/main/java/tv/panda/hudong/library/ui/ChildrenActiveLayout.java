/*
 * A FrameLayout shows a race progress bar with distance text and three ranking text columns, and
 * it acts as the ChildrenActiveView its presenter drives. The constructor inflates the layout and
 * sizes the bottom bar and the three columns from the intrinsic widths of their background
 * drawables. The presenter is registered on XYEventBus only while the view is attached, and
 * detaching also stops it. Callers use setInterval and requestStatus, which pass straight to the
 * presenter, while setCurrentProgress and setRank update the widgets.
 */
package tv.panda.hudong.library.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import tv.panda.hudong.library.R;
import tv.panda.hudong.library.eventbus.XYEventBus;
import tv.panda.hudong.library.presenter.ChildrenActivePresenter;
import tv.panda.hudong.library.utils.PxUtil;

public class ChildrenActiveLayout extends FrameLayout implements ChildrenActiveView {
    /**
     * Rank type keys for setRank: three of them pick a text column, and SAIPAO fills the progress
     * bar instead.
     */
    public static final String TIAOYUAN = "tiaoyuan";
    public static final String SHEJIAN = "shejian";
    public static final String QIANQIU = "qianqiu";
    public static final String SAIPAO = "saipao";
    private ChildrenActivePresenter presenter;
    private ProgressBar mPgSaiPao;
    private TextView mTvProgressSaiPao;
    private TextView mTvTiaoYuan;
    private TextView mTvQianQiu;
    private TextView mTvSheJian;
    private Context mContext;


    public ChildrenActiveLayout(@NonNull Context context) {
        this(context, null);
    }

    public ChildrenActiveLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors chain here, so init runs once with the given context.
     */
    public ChildrenActiveLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init();
    }

    private void init() {
        // The presenter is created before anything else, so the public delegating methods and the
        // attach hooks always have a target.
        presenter = new ChildrenActivePresenter(this, mContext);
        setBackgroundResource(R.drawable.hd_children_active_layout_bg);
        LayoutInflater.from(getContext()).inflate(R.layout.hd_children_active_layout, this, true);

        // bottom bar is 8dp narrower than the background drawable
        FrameLayout mFrameLayout = (FrameLayout) findViewById(R.id.layout_fl_children_active_bottom);
        // For example, a 300px background with 8dp equal to 24px at 3x density gives a 276px bar.
        int backgroundWidth = getBackground().getIntrinsicWidth() - PxUtil.dip2px(getContext(), 8.0F);
        ViewGroup.LayoutParams parentViewParams = mFrameLayout.getLayoutParams();
        parentViewParams.width = backgroundWidth;
        mFrameLayout.setLayoutParams(parentViewParams);


        mPgSaiPao = (ProgressBar) findViewById(R.id.layout_pb_children_active_bottom);
        mTvProgressSaiPao = (TextView) findViewById(R.id.layout_tv_children_active_bottom_process);
        mTvTiaoYuan = (TextView) findViewById(R.id.layout_tv_children_active_tiaoyuan);
        mTvQianQiu = (TextView) findViewById(R.id.layout_tv_children_active_qianqiu);
        mTvSheJian = (TextView) findViewById(R.id.layout_tv_children_active_shejian);
        Drawable bgTvDrawable = ContextCompat.getDrawable(getContext(), R.drawable.hd_children_active_layout_text_item_bg);
        if (bgTvDrawable != null) {
            // text width = item background width minus the title width
            int textItemWidth = bgTvDrawable.getIntrinsicWidth();
            int srcW;
            View child = findViewById(R.id.layout_tv_children_active_shejian_title);
            // The title has not been laid out yet, so it is measured here with at most 500px each
            // way to get its natural width, and that one width is used for all three columns.
            int widthMeasureSpec = MeasureSpec.makeMeasureSpec(500, MeasureSpec.AT_MOST);
            child.measure(widthMeasureSpec, widthMeasureSpec);
            srcW = child.getMeasuredWidth();
            // For example, a 200px item background and an 80px title leave 120px for each value
            // column.
            int tvWidth = textItemWidth - srcW;
            initLayoutParams(tvWidth, mTvTiaoYuan);
            initLayoutParams(tvWidth, mTvQianQiu);
            initLayoutParams(tvWidth, mTvSheJian);
        }


    }

    /**
     * Only the existing params object is changed, so the new width takes effect at the view's
     * first layout pass.
     */
    private void initLayoutParams(int tvWidth, TextView textView) {
        ViewGroup.LayoutParams layoutParams = textView.getLayoutParams();
        layoutParams.width = tvWidth;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Tying registration to attachment means the presenter gets bus events only while the
        // layout is in a window.
        XYEventBus.getEventBus().register(presenter);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        XYEventBus.getEventBus().unregister(presenter);
        stop();
    }

    public void setInterval(int interval) {
        presenter.setInterval(interval);
    }

    @Override
    public void setCurrentProgress(int progressTotal, float progress) {
        StringBuilder verticalSpan = new StringBuilder();
        // A fraction below 1 keeps its decimals, so 0.5 shows as 0.5. Any other value is
        // truncated, so 12.7 shows 12 and 0 shows 0.
        if (progress < 1 && progress != 0) {
            verticalSpan.append(progress);
        } else {
            verticalSpan.append((int) progress);
        }
        verticalSpan.append("m/");
        // A total of 10000 or more prints the fixed 1万米 label. A total of 5000 gives "12m/5000m".
        if (progressTotal >= 10000) {
            verticalSpan.append("1万米");
        } else {
            verticalSpan.append(progressTotal);
            verticalSpan.append("m");
        }
        setVerticalSpan(verticalSpan.toString());
        // The percentage is truncated: 12.7 of 5000 is 0.254%, so the bar shows 0. With a total of
        // 0, the division gives Infinity or NaN before the cast.
        mPgSaiPao.setProgress((int) ((progress * 1f / progressTotal) * 100f));
    }

    @Override
    public void setRank(String rankType, String rankName) {
        TextView tv = null;
        // Switching on a null rankType throws NullPointerException, and unknown types match no
        // case and change nothing.
        switch (rankType) {
            case TIAOYUAN:
                tv = mTvTiaoYuan;
                break;
            case SHEJIAN:
                tv = mTvSheJian;
                break;
            case QIANQIU:
                tv = mTvQianQiu;
                break;
            case SAIPAO:
                // A SAIPAO rank sets the bar to 100 and replaces the distance text with rankName.
                // tv stays null, so no column is touched.
                mPgSaiPao.setProgress(100);
                setVerticalSpan(rankName);
                break;

        }
        if (tv != null) {
            tv.setText(rankName);
        }
    }

    private void setVerticalSpan(String verticalSpan) {

        mTvProgressSaiPao.setText(verticalSpan);

    }

    public void stop() {
        if (presenter != null) {
            presenter.stop();
        }
    }

    public void requestStatus(String roomCid) {
        presenter.requestStatus(roomCid);
    }
}
