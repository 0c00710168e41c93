/*
 * Overlays one of three states (loading, error or empty) on top of the content beneath it. The
 * loading child is inflated at construction. The error and empty children come from ViewStubs that
 * are inflated on the first showError or showEmpty call and then kept in fields. Each show method
 * makes the whole overlay visible, then hides whichever other children exist, so only one state
 * shows at a time. Tapping the error or empty view switches back to loading and asks the supplied
 * RefreshData to reload.
 */
package tv.panda.hudong.library.ui;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.RelativeLayout;

import tv.panda.hudong.library.R;
import tv.panda.hudong.library.protocol.RefreshData;
import tv.panda.uikit.views.LoadingStatusView;

/**
 * 数据加载状态View, 包括:加载中、加载错误、无数据3种状态
 * 需要依赖 {@link LoadingStatusView}
 */

public class LoadStatusView extends RelativeLayout {

    private LoadingStatusView loadView;

    /**
     * Null until the first showError inflates its stub; other methods check for null before
     * touching it.
     */
    private View errorView;

    /**
     * Null until the first showEmpty inflates its stub.
     */
    private View emptyView;

    public LoadStatusView(Context context) {
        super(context);
        initView();
    }

    public LoadStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public LoadStatusView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        // Attaching to this view makes the layout's children direct children here, so the
        // findViewById calls in this class can reach them.
        LayoutInflater.from(getContext()).inflate(R.layout.load_status_view, this, true);
        loadView = (LoadingStatusView) findViewById(R.id.layout_loading);
        setClickable(true); // 拦截点击, 防止点击事件传到下层 view
    }

    public void showLoad() {
        setVisibility(VISIBLE);
        loadView.setVisibility(VISIBLE);
        if (errorView != null) {
            errorView.setVisibility(GONE);
        }
        if (emptyView != null) {
            emptyView.setVisibility(GONE);
        }
    }


    /**
     * The click listener is set only when the stub is first inflated, so it keeps the RefreshData
     * from that first call; the argument of later calls is not used.
     */
    public void showError(final RefreshData refreshData) {
        // Because of the setVisibility override, this also makes the loading child visible, so
        // hiding loadView must come after it, as it does below.
        setVisibility(VISIBLE);

        if (errorView == null) {
            errorView = ((ViewStub) findViewById(R.id.layout_error)).inflate();
            errorView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    showLoad();
                    if (refreshData != null){
                        refreshData.refreshData();
                    }
                }
            });
        }

        errorView.setVisibility(VISIBLE);

        if (emptyView != null) {
            emptyView.setVisibility(GONE);
        }

        if (loadView != null) {
            loadView.setVisibility(GONE);
        }
    }

    public void showEmpty(final RefreshData data) {
        setVisibility(VISIBLE);

        if (emptyView == null) {
            emptyView = ((ViewStub) findViewById(R.id.layout_empty)).inflate();
            // If the first call passes no RefreshData, the empty view gets no listener; a later
            // call with data does not add one, because the stub is inflated only once.
            if (data != null) {
                emptyView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showLoad();
                        data.refreshData();
                    }
                });
            }
        }

        emptyView.setVisibility(VISIBLE);

        if (errorView != null) {
            errorView.setVisibility(GONE);
        }

        if (loadView != null) {
            loadView.setVisibility(GONE);
        }

    }

    public void showEmpty() {
        showEmpty(null);
    }

    /**
     * Does nothing before the first showEmpty has inflated the empty view; after that, the given
     * drawable becomes the background of iv_empty.
     */
    public void setEmptyViewText(@DrawableRes int bg){
        if (emptyView != null) {
            View v = emptyView.findViewById(R.id.iv_empty);
            if (v != null) {
                v.setBackgroundResource(bg);
            }
        }
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (loadView != null) {
            loadView.setVisibility(visibility);
        }
    }

}
