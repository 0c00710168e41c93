package tv.panda.uikit.recycler;

import android.view.View;

/**
 * The same as {@link tv.panda.uikit.adapter.BaseViewHolder2}.
 */
public class BaseViewHolder2 extends tv.panda.uikit.adapter.BaseViewHolder2 {

    public BaseViewHolder2(View view) {
        super(view);
    }
}
