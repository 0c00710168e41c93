package com.pridatra.videoliveplatform.view.refreshlayout;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.internal.InternalAbstract;

/**
 * The app's default pull-down header (PandaApplication hands it to every SmartRefreshLayout): a
 * progress spinner centred in the header.
 */
public class PandaHeader extends InternalAbstract implements RefreshHeader {

    public PandaHeader(Context context) {
        this(context, null);
    }

    public PandaHeader(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PandaHeader(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ProgressBar progress = new ProgressBar(context);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(CENTER_IN_PARENT);
        addView(progress, params);
    }
}
