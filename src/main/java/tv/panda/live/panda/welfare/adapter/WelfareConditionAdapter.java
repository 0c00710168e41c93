/*
 * Binds welfare prize choices into list rows: each row shows the prize name, an optional stock
 * count and a selection mark, and passes taps to the base adapter's item-click listener. Full
 * binds come through bindData from the base class. Payload binds rebuild the row from a bean
 * carried in a Bundle, so one row can be refreshed without reading the list.
 */
package tv.panda.live.panda.welfare.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import tv.panda.live.biz.welfare.WelfareBiz.WelfarePublicBean;
import tv.panda.live.panda.R;
import tv.panda.live.panda.utils.BaseListAdapter;
import tv.panda.live.panda.utils.BaseViewHolder2;

public class WelfareConditionAdapter extends BaseListAdapter {

    /**
     * Same list reference that was handed to the base adapter, exposed with its element type
     * through getDataList.
     */
    private List<WelfarePublicBean> dataList;

    public WelfareConditionAdapter(Context context, List dataList, int layoutId) {
        super(context, dataList, layoutId);
        this.dataList = dataList;
    }

    @Override
    protected void bindData(BaseViewHolder2 holder, Object item, int position) {
        bindConditionItem(holder, (WelfarePublicBean) item, position);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder2 holder, int position, List payloads) {
        // Empty payloads mean a full rebind through the two-argument overload. Only the first
        // payload is read and it must be a Bundle; a Bundle without the "payload" key, or with a
        // null bean, leaves the row unchanged.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            Bundle bundle = (Bundle)payloads.get(0);
            if (bundle.containsKey("payload")) {
                WelfarePublicBean publicBean = bundle.getParcelable("payload");
                if (null == publicBean) {
                    return;
                }
                bindConditionItem(holder, publicBean, position);
            }
        }
    }

    protected void bindConditionItem(final BaseViewHolder2 holder, final WelfarePublicBean welfareInfo, final int position) {
        RelativeLayout root = (RelativeLayout) holder.getView(R.id.rl_item_root);
        TextView prizeNameTv = (TextView) holder.getView(R.id.tv_welfare_condition_prize_name);

        TextView stock = (TextView) holder.getView(R.id.tv_welfare_condition_prize_stock);
        ImageView selectorIv = (ImageView) holder.getView(R.id.iv_welfare_condition_item_selector);
        prizeNameTv.setText(welfareInfo.name);
        // A stock of 0 hides the count; otherwise a stock of 5, for example, gives the text " x5".
        if (welfareInfo.stock != 0) {
            stock.setText(String.format(" x%s", welfareInfo.stock));
            stock.setVisibility(View.VISIBLE);
        } else {
            stock.setVisibility(View.GONE);
        }
        if (welfareInfo.selected) {
            selectorIv.setVisibility(View.VISIBLE);
        } else {
            selectorIv.setVisibility(View.GONE);
        }
        // The position is captured at bind time, so a click reports the position from this row's
        // latest bind.
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != mOnItemClickListener) {
                    mOnItemClickListener.onItemClickListener(holder.getItemView(), position);
                }
            }
        });
    }

    public List<WelfarePublicBean> getDataList(){
        return dataList;
    }
}
