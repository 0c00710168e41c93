/*
 * Shows the in-room "under audit" state. All three constructors run the matching BaseWelfareView
 * constructor and then inflate the same layout into this view.
 */
package tv.panda.live.panda.welfare.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import tv.panda.live.panda.R;

/**
 * 房间内正在审核view
 */
public class WelfareAuditView extends BaseWelfareView {

    public WelfareAuditView(Context context) {
        super(context);
        inflateLayout(context);
    }

    public WelfareAuditView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        inflateLayout(context);
    }

    public WelfareAuditView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateLayout(context);
    }

    /**
     * attachToRoot is true, so the inflated layout becomes a child of this view; each constructor
     * calls this once, and a second call would add a second copy.
     */
    private void inflateLayout(Context context) {
        LayoutInflater.from(context).inflate(R.layout.pl_libpanda_layout_welfare_audit, this, true);
    }

}
