package tv.panda.uikit.adapter;

import android.view.View;

/**
 * A row of a {@link BaseRecyclerAdapter}: looks its views up once and sets them.
 */
public class BaseViewHolder2 extends com.chad.library.adapter.base.BaseViewHolder {

    public BaseViewHolder2(View view) {
        super(view);
    }
}
