/*
 * Shows PK billboard items through HeaderFooterAdapter, which handles the header, footer and
 * clicks, and hands view creation and binding to PkBillboardHelper. The position passed on is the
 * data index, with the header excluded.
 */
package tv.panda.hudong.xingyan.liveroom.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import tv.panda.hudong.library.bean.PKBillBoard;
import tv.panda.hudong.xingyan.liveroom.adapter.helper.PkBillboardHelper;

public class PkBillBoardAdapter extends HeaderFooterAdapter<PKBillBoard.ItemsBean> {
    @Override public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return PkBillboardHelper.createViewHolder(parent);
    }

    @Override public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position, PKBillBoard.ItemsBean itemsBean) {
        PkBillboardHelper.bindViewHolder(holder, itemsBean, position);
    }
}
