/*
 * Fills each PayMenuItem row of a BaseQuickAdapter list with an icon and a name, both taken from
 * resource ids on the item.
 */
package tv.panda.pay.adapter;

import android.support.annotation.LayoutRes;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import tv.panda.pay.R;
import tv.panda.pay.model.PayMenuItem;

public class PayShareAdapter extends BaseQuickAdapter<PayMenuItem, BaseViewHolder> {


    /**
     * The layout must contain views with ids iv_fleet_share_icon and tv_fleet_share_name, which
     * bindItem looks up.
     */
    public PayShareAdapter(@LayoutRes int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, PayMenuItem shareMenuItem) {
        bindItem(baseViewHolder,shareMenuItem);
    }

    /**
     * Subclasses can override this to change the row binding, since convert only delegates here;
     * nameResId goes through setText(int), so it must be a string resource id.
     */
    protected void bindItem(BaseViewHolder holder, PayMenuItem item) {
        ((ImageView) holder.getView(R.id.iv_fleet_share_icon)).setImageResource(item.iconResId);
        ((TextView) holder.getView(R.id.tv_fleet_share_name)).setText(item.nameResId);
    }
}
