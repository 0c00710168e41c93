package tv.panda.uikit.adapter;

import android.view.View;

/**
 * The same as {@link BaseViewHolder2}.
 */
public class BaseViewHolder extends com.chad.library.adapter.base.BaseViewHolder {

    public BaseViewHolder(View view) {
        super(view);
    }
}
