/*
 * Lists the send-count options for a gift, each row showing a count, an optional description and a
 * divider between rows. The option list is handed in through setSendNumList and read directly on
 * each count and bind. Tapping a row passes that row's option to the OnSendNumClickListener.
 */
package tv.panda.hudong.xingxiu.liveroom.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import tv.panda.hudong.library.giftanim.model.GiftInfo;
import tv.panda.hudong.library.utils.CommonUtil;
import tv.panda.hudong.xingxiu.R;

public class SendNumAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * Held by reference as given; null or empty means no rows.
     */
    private List<GiftInfo.SendNumXxiu> sendNumList;
    private OnSendNumClickListener listener;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createSendNumViewHolder(parent, viewType);
    }

    public SendNumAdapter(Context context, OnSendNumClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Only swaps the reference; the caller must refresh the adapter to show the new list.
     */
    public void setSendNumList(List<GiftInfo.SendNumXxiu> sendNumList) {
        this.sendNumList = sendNumList;
    }

    /**
     * Finds the five child views once per holder; the layout must provide all of them with the
     * widget types cast here.
     */
    public SendNumViewHolder createSendNumViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.xx_gift_and_parcel_panel_count_option_item, parent, false);
        SendNumViewHolder viewHolder = new SendNumViewHolder(itemView);
        viewHolder.itemLayout = (LinearLayout) itemView.findViewById(R.id.llt_item);
        viewHolder.countText = (TextView) itemView.findViewById(R.id.txt_count);
        viewHolder.placeHolder = itemView.findViewById(R.id.vw_place_holder);
        viewHolder.descText = (TextView) itemView.findViewById(R.id.txt_desc);
        viewHolder.divider = itemView.findViewById(R.id.vw_divider);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (CommonUtil.isEmptyList(sendNumList)) return;

        final GiftInfo.SendNumXxiu sendNum = sendNumList.get(position);
        // A null entry returns before anything is set, so the holder keeps whatever it showed
        // before.
        if (sendNum == null) return;

        final SendNumViewHolder viewHolder = (SendNumViewHolder) holder;

        viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onSendNumClick(sendNum);
                }
            }
        });

        // num is shown as its decimal text.
        viewHolder.countText.setText(String.valueOf(sendNum.num));
        String desc = sendNum.des;
        // A null or empty description hides both the text and its placeholder view, so the count
        // stands alone.
        viewHolder.descText.setVisibility(TextUtils.isEmpty(desc) ? View.GONE : View.VISIBLE);
        viewHolder.placeHolder.setVisibility(TextUtils.isEmpty(desc) ? View.GONE : View.VISIBLE);
        viewHolder.descText.setText(desc);

        // The divider is hidden on the last row only: 3 options show dividers under rows 0 and 1.
        viewHolder.divider.setVisibility((position == getItemCount() - 1) ? View.GONE : View.VISIBLE);
    }

    @Override
    public int getItemCount() {
        if (CommonUtil.isEmptyList(sendNumList)) {
            return 0;
        }

        return sendNumList.size();
    }

    public class SendNumViewHolder extends RecyclerView.ViewHolder {
        TextView countText;
        View placeHolder;
        TextView descText;
        View divider;
        LinearLayout itemLayout;

        public SendNumViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Receives the option object that was bound to the tapped row.
     */
    public interface OnSendNumClickListener {
        void onSendNumClick(GiftInfo.SendNumXxiu sendNum);
    }
}
