/*
 * A collapsible activity panel that shows a step number, a caption and a progress bar with a
 * percentage, driven by `NationalDayBean` updates passed to `updateStatus`. XML attributes
 * `isXingYan` and `isAnchor`, read once in the constructor, choose which layout is inflated and
 * which web view opens when the step area is tapped. Both close icons call `expandOrClose`, which
 * toggles the step area and reports the new state to an optional listener. A
 * `WorldCupActivePresenter` built around this view is registered on `XYEventBus` only while the
 * view is attached to a window.
 */
package tv.panda.hudong.library.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import tv.panda.hudong.library.R;
import tv.panda.hudong.library.eventbus.XYEventBus;
import tv.panda.hudong.library.model.NationalDayBean;
import tv.panda.hudong.library.presenter.WorldCupActivePresenter;
import tv.panda.hudong.library.ui.dialog.HalfScreenWebViewDialog;
import tv.panda.hudong.library.ui.dialog.WebViewDialog;
import tv.panda.hudong.library.utils.MathUtil;
import tv.panda.hudong.library.utils.Utils;
import tv.panda.hudong.library.utils.WebViewUtil;
import tv.panda.videoliveplatform.AppServices;

public class NationalDayActiveLayout extends FrameLayout {
    private View mStepLayout;
    private TextView mStepTv;
    private TextView mContentTv;
    private View mProgress;
    private TextView mTvText;
    private ImageView mCloseStatus;
    private ImageView mClose;
    /**
     * Starts collapsed; only `expandOrClose` flips it.
     */
    private boolean isExpand = false;
    private final String WORLD_CUP_ACTIVE_DETAIL_URL = "https://m.live.example/hd/NationalDay.html";
    private OnStatusChangeListener mStatusChangeListener;
    /**
     * Pixel sizes converted from dp once at construction; `mMaxProgressWidth` is the bar width at
     * 100% progress.
     */
    private final int mMinProgressWidth;
    private final int mMinProgressWidthOverTen;
    private final int mMaxProgressWidth;
    /**
     * Last status received in `updateStatus`; `show` checks it before making the panel visible
     * again.
     */
    private int status;
    private boolean isXingYan;
    private boolean isAnchor;
    private WorldCupActivePresenter mPresenter;

    public NationalDayActiveLayout(@NonNull Context context) {
        this(context, null);
    }

    public NationalDayActiveLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NationalDayActiveLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        mMinProgressWidth = Utils.d2p(getContext(), 9f);
        mMinProgressWidthOverTen = Utils.d2p(getContext(), 12f);
        mMaxProgressWidth = Utils.d2p(getContext(), 45f);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // Both flags default to false when the attribute is absent; the `TypedArray` is recycled
        // right after reading.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.NationalDayActiveLayout);
        isXingYan = a.getBoolean(R.styleable.NationalDayActiveLayout_isXingYan, false);
        isAnchor = a.getBoolean(R.styleable.NationalDayActiveLayout_isAnchor, false);
        a.recycle();

        // The inflated layout is attached to this view, so `init` can find its children; both
        // layouts must contain every id that `init` looks up and casts.
        LayoutInflater.from(getContext())
                .inflate(isXingYan ? R.layout.xy_national_day_active_layout : R.layout.xx_national_day_active_layout, this, true);
        init();
    }

    private void init() {
        // Built before the views are found; it is put on the event bus in `onAttachedToWindow`,
        // not here.
        mPresenter = new WorldCupActivePresenter(this);
        mStepLayout = findViewById(R.id.national_day_step_layout);

        mStepTv = (TextView) findViewById(R.id.layout_tv_national_day_step);
        mProgress = findViewById(R.id.layout_fl_world_cup_active_process);
        mTvText = (TextView) findViewById(R.id.layout_tv_world_cup_active_text);
        mContentTv = (TextView) findViewById(R.id.national_day_content_tv);
        mStepLayout.setOnClickListener(v -> showDetailWebView(v));

        mCloseStatus = (ImageView) findViewById(R.id.layout_iv_world_cup_active_close_status);
        mClose = (ImageView) findViewById(R.id.layout_iv_world_cup_active_close);

        mCloseStatus.setOnClickListener(v -> expandOrClose());
        mClose.setOnClickListener(v -> expandOrClose());
    }

    public void setOnStatusChangeListener(OnStatusChangeListener mStatusChangeListener) {
        this.mStatusChangeListener = mStatusChangeListener;
    }

    /**
     * 展示详情web页面
     */
    final void showDetailWebView(View view) {
        // Three cases: a XingYan anchor gets a `WebViewDialog`, a non-XingYan anchor gets a
        // `HalfScreenWebViewDialog`, and every non-anchor opens the page in an activity.
        if (isXingYan && isAnchor) {
            new WebViewDialog(getContext(), (AppServices) getContext().getApplicationContext(), WORLD_CUP_ACTIVE_DETAIL_URL).show();
        } else if (!isXingYan && isAnchor) {
            HalfScreenWebViewDialog halfScreenWebViewDialog = new HalfScreenWebViewDialog(getContext(), 5);
            halfScreenWebViewDialog.showLoadWebView(WORLD_CUP_ACTIVE_DETAIL_URL);
        } else {
            WebViewUtil.openPandaWebViewActivity(getContext(), WORLD_CUP_ACTIVE_DETAIL_URL);
        }
    }

    public void updateStatus(NationalDayBean bean) {
        // Stored before the branch so that a later `show` call knows whether the panel may
        // reappear.
        status = bean.getStatus();
        if (bean.getStatus() == 1) {
            // An `INVISIBLE` panel stays invisible; one that is `GONE` or already visible becomes
            // `VISIBLE`.
            if (getVisibility() != View.INVISIBLE) {
                setVisibility(View.VISIBLE);
            }
            // Ratio of current to max, for example current 30 and max 200 give 0.15.
            float progress = bean.getCurrent() * 1.0f / bean.getMax();
            setProgress(progress);
            mStepTv.setText(String.valueOf(bean.getStep()));
            // The completion caption appears only at step 5 with progress at or above 1; any other
            // combination shows the default caption.
            if (bean.getStep() == 5 && progress >= 1) {
                mContentTv.setText("已获得全部福袋");
            } else {
                mContentTv.setText("全场礼物助力福袋");
            }
        } else {
            // Any status other than 1 hides the panel and frees its layout space.
            setVisibility(View.GONE);
        }
    }

    /**
     * 扩展/收缩栏目
     */
    public void expandOrClose() {
        // Toggles the step area and the close icon together, then passes the new state to the
        // listener if one is set.
        isExpand = !isExpand;
        mStepLayout.setVisibility(isExpand ? View.VISIBLE : View.GONE);
        mClose.setVisibility(isExpand ? View.VISIBLE : View.GONE);
        if (mStatusChangeListener != null) {
            mStatusChangeListener.status(isExpand);
        }
    }

    public boolean isExpand() {
        return isExpand;
    }

    /**
     * 设置进度
     */
    public void setProgress(float progress) {
        //进度小于5%
        if ((int) (progress * 1000) < 50) {
            // Below 5% the bar is hidden and only the percentage text is shown.
            mProgress.setVisibility(INVISIBLE);

            //进度文字显示
            double data = (double) MathUtil.div(progress, 1.0, 3);
            // Zero is shown as a plain "0%".
            if (data == 0) {
                mTvText.setText("0%");
            } else {
                // Multiplying by 100 can produce long doubles such as 2.3000000000000003; keeping
                // three characters turns that into "2.3".
                String dataStr = String.valueOf(data * 100);
                if (dataStr.length() > 3) {
                    dataStr = dataStr.substring(0, 3);
                }
                mTvText.setText(dataStr + "%");
            }
        } else {
            // Values above 1 are clamped, so the bar never exceeds `mMaxProgressWidth`; for
            // example 0.6 gives 60% of that width and the text "60%".
            progress = progress > 1 ? 1 : progress;
            mProgress.setVisibility(VISIBLE);
            int width = (int) (mMaxProgressWidth * progress);
            ((LayoutParams) mProgress.getLayoutParams()).width = width;
            // Needed so the new width takes effect.
            mProgress.requestLayout();
            mTvText.setText((int) (progress * 100) + "%");
        }
    }

    public void show() {
        // Becomes visible only if the last `updateStatus` carried status 1.
        if (status == 1) {
            setVisibility(VISIBLE);
        }
    }

    public int getStatus() {
        return status;
    }

    public void dismiss() {
        setVisibility(GONE);
    }

    public interface OnStatusChangeListener {
        void status(boolean isExpand);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Paired with the unregister in `onDetachedFromWindow`, so the presenter gets bus events
        // only while the view is attached.
        XYEventBus.getEventBus().register(mPresenter);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        XYEventBus.getEventBus().unregister(mPresenter);
    }
}
