/*
 * Binds each ItemInfo row of the gift earnings list. It loads the item's icon at 32dp square, puts
 * the item's url field in the name view and puts its count, prefixed with "x", in the count view.
 * Row creation and view lookup come from BaseListAdapter and BaseViewHolder2; this class only
 * fills in an already found row.
 */
package tv.panda.live.panda.giftrank;

import android.content.Context;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

import tv.panda.live.biz.bean.info.ItemInfo;
import tv.panda.live.image.ImageLoader;
import tv.panda.live.panda.R;
import tv.panda.live.panda.utils.BaseListAdapter;
import tv.panda.live.panda.utils.BaseViewHolder2;

/**
 * 礼物收益
 */
public class GiftInComeAdapter extends BaseListAdapter<ItemInfo> {

    public GiftInComeAdapter(Context context, List<ItemInfo> mData, int itemLayoutId) {
        super(context, mData, itemLayoutId);
    }

    @Override
    protected void bindData(BaseViewHolder2 holder, ItemInfo data, int position) {
        SimpleDraweeView giftIcon = (SimpleDraweeView) holder.getView(R.id.iv_rank_income_gift_icon);
        TextView name = (TextView) holder.getView(R.id.tv_rank_income_gift_name);
        TextView count = (TextView) holder.getView(R.id.tv_rank_income_gift_count);
        // The icon is requested at the same 32dp dimension resource for both width and height.
        ImageLoader.getInstance().loadImage(giftIcon,
                R.dimen.pl_libutil_common_dimen_32dp,
                R.dimen.pl_libutil_common_dimen_32dp,
                data.icon);
        // The name view shows the url field of the item, not a separate name field.
        name.setText(data.url);
        // %s turns any count into text, so a count of 12 shows as "x12", and a null count shows as
        // "xnull".
        count.setText(String.format("x%s", data.count));
    }

}
