/*
 * Binds each hot live card to the shared live item layout for the discovery grid, starting with no
 * data and the footer hidden.
 */
package com.pridatra.videoliveplatform.discovery.view.hotcard;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.model.list.HotCardItemInfo;
import com.pridatra.videoliveplatform.view.list.CommonLiveItemLayout;

import tv.panda.uikit.adapter.BaseRecyclerAdapter;
import tv.panda.uikit.adapter.BaseViewHolder;
import tv.panda.videoliveplatform.AppServices;

public class HotCardAdapter extends BaseRecyclerAdapter<HotCardItemInfo, BaseViewHolder> {

    private AppServices app;

    public HotCardAdapter(AppServices appContext) {
        super(R.layout.layout_live_item_common, null);
        this.app = appContext;
        // 8 is the value of View.GONE, so the footer starts hidden.
        setFooterVisibility(8);
    }

    @Override
    protected void convert(BaseViewHolder helper, HotCardItemInfo item) {
        // Null items are left unbound, so the row keeps whatever the recycled view last showed.
        if (item != null) {
            CommonLiveItemLayout layout = (CommonLiveItemLayout) helper.getView(R.id.layout_live_item_common);
            layout.bindItem(item);
        }
    }

}
