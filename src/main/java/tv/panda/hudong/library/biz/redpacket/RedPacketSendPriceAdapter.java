/*
 * Lists the price choices of a red packet and tracks the chosen one through the isSelected flag on
 * each GiftPackConf. A tap on a row calls setSelect, which clears every flag, marks the tapped
 * entry and reports it through OnPriceItemSelectedListener. notifyDataSetChanged then redraws all
 * rows, so both the old and the new choice update. The selection is kept in the data objects
 * rather than the adapter, so it survives rebinding and is seen by anything else holding the same
 * list.
 */
package tv.panda.hudong.library.biz.redpacket;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import tv.panda.hudong.library.R;
import tv.panda.hudong.library.biz.redpacket.bean.GiftPackConf;
import tv.panda.hudong.library.utils.CommonUtil;

public class RedPacketSendPriceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private List<GiftPackConf> mGiftPackConfs;

    private OnPriceItemSelectedListener mOnPriceItemSelectedListener;

    public interface OnPriceItemSelectedListener {

        void onItemSelected(GiftPackConf giftPackConf);
    }

    public RedPacketSendPriceAdapter(Context context, OnPriceItemSelectedListener listener) {
        mContext = context;
        mOnPriceItemSelectedListener = listener;
    }

    /**
     * Keeps the caller's reference and does not refresh the views, so flags already set on the
     * entries show up as selected on the next bind.
     */
    public void setGiftPackConf(List<GiftPackConf> giftPackConfs) {
        mGiftPackConfs = giftPackConfs;
    }

    /**
     * Can also be called from outside to preselect a row, but it does not redraw the views itself.
     * If the position is out of range or its entry is null, every entry ends up unselected and the
     * listener is not called.
     */
    public void setSelect(int position) {
        if (CommonUtil.isEmptyList(mGiftPackConfs)) {
            return;
        }
        unselectAll();
        for (int i = 0; i < mGiftPackConfs.size(); i++) {
            GiftPackConf giftPackConf = mGiftPackConfs.get(i);
            if (i == position && giftPackConf != null) {
                giftPackConf.isSelected = true;
                if(mOnPriceItemSelectedListener != null) {
                    mOnPriceItemSelectedListener.onItemSelected(giftPackConf);
                }
                break;
            }
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.hd_item_red_packet_send_price, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        viewHolder.txtPrice = (TextView) view.findViewById(R.id.txt_price);
        viewHolder.vwDivider = view.findViewById(R.id.vw_divider);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        if (CommonUtil.isEmptyList(mGiftPackConfs)) {
            return;
        }
        GiftPackConf giftPackConf = mGiftPackConfs.get(position);
        if (giftPackConf == null) {
            return;
        }
        ViewHolder viewHolder = (ViewHolder) holder;
        // setSelected carries the entry's flag into the view's selected state, so recycled rows
        // never keep a stale highlight.
        viewHolder.txtPrice.setSelected(giftPackConf.isSelected);
        viewHolder.txtPrice.setText(giftPackConf.prize);
        viewHolder.txtPrice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Example: with three prices and row 1 tapped, rows 0 and 2 are cleared, row 1 is
                // marked, the listener receives entry 1, and the full refresh rebinds all three
                // rows.
                setSelect(position);
                notifyDataSetChanged();
            }
        });
        viewHolder.vwDivider.setVisibility(position == getItemCount() - 1 ? View.GONE : View.VISIBLE);
    }

    @Override
    public int getItemCount() {
        return CommonUtil.isEmptyList(mGiftPackConfs) ? 0 : mGiftPackConfs.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView txtPrice;
        View vwDivider;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Null entries are skipped. Because this runs before every selection, at most one entry stays
     * flagged after setSelect.
     */
    private void unselectAll() {
        if (CommonUtil.isEmptyList(mGiftPackConfs)) {
            return;
        }
        for (GiftPackConf giftPackConf : mGiftPackConfs) {
            if (giftPackConf == null) {
                continue;
            }
            giftPackConf.isSelected = false;
        }
    }
}
