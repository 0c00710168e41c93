/*
 * Base layout for welfare panels. It swallows taps on itself and, when back is pressed while it is
 * visible, closes through a dismiss listener. Subclasses read the stored dismiss and
 * item-selection listeners.
 */
package tv.panda.live.panda.welfare.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import tv.panda.live.panda.pk.callback.PkDismissListener;
import tv.panda.live.panda.stream.views.ItemEnabledCheck;
import tv.panda.live.panda.welfare.callback.WelfareCallback;

public class BaseWelfareView extends LinearLayout implements View.OnClickListener, ItemEnabledCheck {
    public BaseWelfareView(Context context) {
        super(context);
        bindClickListener(context);
    }

    public BaseWelfareView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        bindClickListener(context);
    }

    public BaseWelfareView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        bindClickListener(context);
    }

    private void bindClickListener(Context context) {
        // Registering a listener makes the view clickable, so touches on its empty area are
        // consumed here instead of reaching views behind it.
        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

    }

    // Consumes the back action while this view is shown.
    @Override
    public boolean onBackPressed() {
        // viewBackListener must be set before a back press arrives while this view is visible, or
        // this line throws NullPointerException. When the view is hidden, returning false leaves
        // the back action unhandled here.
        if(getVisibility()==View.VISIBLE){
            viewBackListener.onDismiss();
            return true;
        }else{
            return false;
        }
    }

    public void setOnViewBackListener(PkDismissListener listener) {
        this.viewBackListener = listener;
    }

    public void setItemSelectorListener(WelfareCallback listener) {
        this.itemSelectorListener = listener;
    }

    protected PkDismissListener viewBackListener;
    protected WelfareCallback itemSelectorListener;
}
