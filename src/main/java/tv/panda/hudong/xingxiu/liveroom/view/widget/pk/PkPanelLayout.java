/*
 * Abstract LinearLayout base for PK panels: subclasses implement updateTitle and updateState, and
 * each constructor forwards to its LinearLayout counterpart so the panel can be built in code or
 * inflated from XML.
 */
package tv.panda.hudong.xingxiu.liveroom.view.widget.pk;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public abstract class PkPanelLayout extends LinearLayout {
    public PkPanelLayout(Context context) {
        super(context);
    }

    public PkPanelLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public PkPanelLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * LinearLayout gains this four-argument constructor only at API 21, so call it only there.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public PkPanelLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    protected abstract void updateTitle(String title);

    protected abstract void updateState(int state);
}
