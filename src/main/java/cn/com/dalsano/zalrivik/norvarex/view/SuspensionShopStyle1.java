package cn.com.dalsano.zalrivik.norvarex.view;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * The floating shop whose goods open in a column above the badge.
 */
public class SuspensionShopStyle1 extends SuspensionShopStyle0 {

    public SuspensionShopStyle1(Context context) {
        super(context);
    }

    @Override
    protected int orientation() {
        return LinearLayout.VERTICAL;
    }
}
