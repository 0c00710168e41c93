/*
 * Shows the gifts of one price configuration as a RecyclerView list, with one row per
 * GiftPackConf.ListBean holding a rounded icon and a count text. The caller hands in the list with
 * setGiftPackConfList, and getItemCount and onBindViewHolder both read that same reference, so a
 * null or empty list gives zero rows. onCreateViewHolder looks up the row's views once and stores
 * them on the inner ViewHolder, so each later bind only fills them.
 */
package tv.panda.hudong.library.biz.redpacket;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import tv.panda.hudong.library.R;
import tv.panda.hudong.library.biz.redpacket.bean.GiftPackConf;
import tv.panda.hudong.library.utils.CommonUtil;
import tv.panda.hudong.library.utils.Utils;
import tv.panda.hudong.library.utils.glide.GlideUtil;

public class RedPacketSendGiftAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private List<GiftPackConf.ListBean> mGiftPackConfLists;

    public RedPacketSendGiftAdapter(Context context) {
        mContext = context;
    }

    /**
     * Keeps the caller's list reference without notifying the RecyclerView, so the caller must
     * trigger a refresh after setting or changing it.
     */
    public void setGiftPackConfList(List<GiftPackConf.ListBean> giftPackConfLists) {
        mGiftPackConfLists = giftPackConfLists;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.hd_item_red_packet_send_gift, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        viewHolder.imgIcon = (ImageView) view.findViewById(R.id.img_icon);
        viewHolder.txtCount = (TextView) view.findViewById(R.id.txt_count);
        viewHolder.vwDivider = view.findViewById(R.id.vw_divider);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (CommonUtil.isEmptyList(mGiftPackConfLists)) {
            return;
        }
        GiftPackConf.ListBean giftPackConf = mGiftPackConfLists.get(position);
        // A null entry is skipped, and a recycled row then keeps the icon and count it last
        // displayed.
        if (giftPackConf == null) {
            return;
        }
        ViewHolder viewHolder = (ViewHolder) holder;
        int size = Utils.d2p(mContext, 3.84f);
        GlideUtil.loadRoundImage(viewHolder.imgIcon, 0, 0, giftPackConf.icon, size);
        viewHolder.txtCount.setText(giftPackConf.total);
        // The divider is hidden only on the last row. With four items, position 3 gets GONE and
        // positions 0 to 2 stay VISIBLE.
        viewHolder.vwDivider.setVisibility(position == getItemCount() - 1 ? View.GONE : View.VISIBLE);
    }

    @Override
    public int getItemCount() {
        return CommonUtil.isEmptyList(mGiftPackConfLists) ? 0 : mGiftPackConfLists.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imgIcon;
        TextView txtCount;
        View vwDivider;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
