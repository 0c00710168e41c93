/*
 * RecyclerView adapter that draws each red packet as one row. Every row uses the same layout,
 * which holds both a normal section and a rank section. At bind time the holder shows exactly one
 * section and hides the other, choosing by the packet's type and rank list. The owner replaces the
 * list through update() and must call notifyDataSetChanged itself. The click listener reaches only
 * rank rows.
 */
package tv.panda.hudong.library.biz.redpacket;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import tv.panda.hudong.library.R;
import tv.panda.hudong.library.biz.redpacket.bean.RedPacketInfo;
import tv.panda.imagelib.ImageHelper;

public class RedPacketListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	/**
	 * Must be set before a rank row is clicked, because the row's click handler calls it without a
	 * null check.
	 */
	private OnItemClickListener mOnItemClickListener;
    /**
     * May be null; the adapter then reports zero items.
     */
    private List<RedPacketInfo> data;
    /**
     * Normal rows use this to show the password alone instead of the open time.
     */
    private boolean isAnchor;

    RedPacketListAdapter(List<RedPacketInfo> data, boolean isAnchor) {
        this.data = data;
        this.isAnchor = isAnchor;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // viewType is ignored, since every row inflates this one layout containing both sections.
        View view = inflater.inflate(R.layout.hd_row_rank_red_packet, parent, false);
        return new RedPacketRankViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The cast holds because onCreateViewHolder only ever creates RedPacketRankViewHolder.
        RedPacketInfo info = data.get(position);
        ((RedPacketRankViewHolder) viewHolder).updateData(info, isAnchor,mOnItemClickListener);
    }

    @Override
    public int getItemCount() {
        // The dialog clears the list by passing null, so null must count as empty here.
        return data != null ? data.size() : 0;
    }

    /**
     * Holders are recycled, so each bind must set the visibility of both sections and every text
     * it relies on.
     */
    static class RedPacketRankViewHolder extends RecyclerView.ViewHolder {
        /***********普通红包*********/
        View normal_layout;
        TextView maobi_num_tv;
        TextView nickname_tv;
        TextView psw_tv;

        /**********幸运红包************/
        View rank_layout;
        TextView rank_nickname_tv;
        ImageView rank_gift_img_iv;
        TextView rank_psw_tv;

        RedPacketRankViewHolder(View itemView) {
            super(itemView);
            /**********普通红包 初始化************/
            normal_layout = itemView.findViewById(R.id.redp_packet_layout);
            maobi_num_tv = (TextView) itemView.findViewById(R.id.maobi_num_tv);
            nickname_tv = (TextView) itemView.findViewById(R.id.nickname_tv);
            psw_tv = (TextView) itemView.findViewById(R.id.psw_tv);
            /**********幸运红包 初始化************/
            rank_layout    = itemView.findViewById(R.id.redp_packet_rank_layout);
            rank_nickname_tv    = (TextView) itemView.findViewById(R.id.rank_nickname_tv);
            rank_gift_img_iv    = (ImageView) itemView.findViewById(R.id.rank_gift_img_iv);
            rank_psw_tv         = (TextView) itemView.findViewById(R.id.rank_psw_tv);
        }

        void updateData(RedPacketInfo info,boolean isAnchor,OnItemClickListener onItemClickListener) {
            // Type "2" with at least one rank entry selects the rank section; anything else,
            // including type "2" with no rank entries, falls back to the normal section.
            if(!TextUtils.isEmpty(info.getType()) && "2".equals(info.getType())
                    && info.getRank()!=null && !info.getRank().isEmpty()){
                updateRankRedpacket(info,onItemClickListener);
            }else{
                updateNormaRedpacket(info,isAnchor);
            }
        }

        /**
         * 更新幸运红包数据
         */
        public void updateRankRedpacket(final RedPacketInfo info, final OnItemClickListener onItemClickListener){
            // Repeats the caller's check, so a direct call with no rank entries leaves the row
            // unchanged.
            if(info.getRank()==null||info.getRank().isEmpty())
                return;

            String maobi_num = info.getNumber();
            // For example, "12345" has five characters and gets 12sp, while "9999" gets 15sp.
            // getNumber() must not be null here.
            if (maobi_num.length() > 4) {
                maobi_num_tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            } else {
                maobi_num_tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            }
            maobi_num_tv.setText(maobi_num);

            // Both visibilities are set because a recycled holder may still be showing the normal
            // section.
            normal_layout.setVisibility(View.GONE);
            rank_layout.setVisibility(View.VISIBLE);

            long openTime = info.getOpentime();
            // opentime is in seconds and is scaled by 1000 for Date. For example, 1500 becomes
            // 1,500,000 ms, formatted as HH:mm in the device's default time zone.
            rank_psw_tv.setText( String.format("开抢时间：%s", new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date(openTime * 1000))));
            rank_nickname_tv.setText(R.string.hd_rank_red_packet_tip);

            // Only the first rank entry supplies the icon; the guard above ensures that entry
            // exists.
            RedPacketInfo.RankInfo rankInfo = info.getRank().get(0);
            ImageHelper.loadImage(rank_gift_img_iv,R.drawable.xy_gift_img,R.drawable.xy_gift_img,rankInfo.icon);

            // Each bind installs a fresh listener that captures this row's info, so a recycled row
            // never reports an old packet. It passes itemView, not rank_layout.
            rank_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onItemClickListener.onItemClick(itemView,info);
                }
            });
            rank_layout.setClickable(true);
        }

        /**
         * 更新普通红包数据
         */
        public void updateNormaRedpacket(RedPacketInfo info,boolean isAnchor) {
            String maobi_num = info.getNumber();
            if (maobi_num.length() > 4) {
                maobi_num_tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            } else {
                maobi_num_tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            }
            maobi_num_tv.setText(maobi_num);

            normal_layout.setVisibility(View.VISIBLE);
            rank_layout.setVisibility(View.GONE);

            // A null nickname is formatted as the text "null".
            nickname_tv.setText(String.format("%s 的红包", info.getNickName()));


            // pw stays null when an anchor's packet has no password, or when building the text
            // throws, and setText(null) then leaves the line empty.
            String pw = null;
            try {
                String password = info.getSkey();
                // Anchors see only the password. Other viewers see the open time, followed by the
                // password when one exists.
                if (isAnchor) {
                    if (!TextUtils.isEmpty(password))
                        pw = String.format("红包密令：%s", password);
                } else {
                    long openTime = info.getOpentime();
                    String openTime_format = new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date(openTime * 1000));
                    if (TextUtils.isEmpty(password))
                        pw = String.format("开抢时间：%s", openTime_format);
                    else
                        pw = String.format("开抢时间：%s\u3000密令：%s", openTime_format, password);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            psw_tv.setText(pw);
        }
    }
    
    public void setOnItemClickListener(OnItemClickListener listener){
    	this.mOnItemClickListener = listener;
    }
    
    public interface OnItemClickListener{
    	public void onItemClick(View view,RedPacketInfo redpackInfo);
    }
    
    /**
     * Only swaps the list reference, with no notification; callers follow with
     * notifyDataSetChanged.
     */
    public void update(List<RedPacketInfo> data){
    	this.data = data;
    }
}
