/*
 * Shows red packet claim records, one row each, with a single placeholder row when the list is
 * null or empty. getItemCount and getItemViewType apply the same null-or-empty test, giving one
 * item of type 0 for the placeholder and type 1 for each row otherwise. onCreateViewHolder
 * inflates the empty or the record layout to match. onBindViewHolder fills a record row with a
 * two-colour nickname-and-gift line, the claim time, the claimed count and a best-luck badge.
 */
package tv.panda.hudong.library.view.adapter;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;
import java.util.Locale;

import tv.panda.hudong.library.R;
import tv.panda.hudong.library.biz.redpacket.bean.RedPacketLogInfo;
import tv.panda.hudong.library.utils.TextUtil;

public class RedPacketLogAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<RedPacketLogInfo> mRedPacketLogList;

    public RedPacketLogAdapter(List<RedPacketLogInfo> redPacketLogInfos) {
        // The list is kept by reference, not copied; null is allowed and yields the placeholder
        // row.
        this.mRedPacketLogList = redPacketLogInfos;
    }

    /**
     * Only swaps the reference; a notify call is needed afterwards for the RecyclerView to redraw.
     */
    public void setData(List<RedPacketLogInfo> redPacketLogInfos) {
        this.mRedPacketLogList = redPacketLogInfos;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        View view;
        switch (viewType) {
            case 0:// 无数据
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.hd_item_red_packet_log_empty, parent, false);
                viewHolder = new RedPacketLogEmptyHolder(view);
                break;
            case 1:// 有数据
            // Any type other than 0 falls through to the record layout.
            default:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.hd_item_red_packet_log, parent, false);
                viewHolder = new RedPacketLogHolder(view);
                break;
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int itemViewType = getItemViewType(position);
        if (itemViewType == 0) {
            // 如果无数据 显示文案提升用户知悉
            RedPacketLogEmptyHolder redPacketLogEmptyHolder = (RedPacketLogEmptyHolder) holder;
            redPacketLogEmptyHolder.mRedPacketLogEmptyView.setVisibility(View.VISIBLE);
        } else {
            // 有数据显示对应的数据体
            RedPacketLogHolder redPacketLogHolder = (RedPacketLogHolder) holder;
            // Only reached when the list is non-empty, so position indexes a real record.
            RedPacketLogInfo redPacketLogInfo = mRedPacketLogList.get(position);
            if (null != redPacketLogInfo) {
                // 1.领取红包礼物昵称
                String nickName = redPacketLogInfo.nickName;
                // The shortened nickname goes into the text, while the length test below uses the
                // untruncated name to pick the format string.
                nickName = TextUtil.subString(nickName, 10);
                int packetTextRes = R.string.hd_red_packet_log_nickname_and_gift_text;
                // 根据实际昵称长度不同 处理多长多短
                String originalNickName = redPacketLogInfo.nickName;
                // Names whose getCharSize exceeds 10 use the long-text format resource instead of
                // the normal one.
                if (TextUtil.getCharSize(originalNickName) > 10) {// 昵称超过10个字符
                    packetTextRes = R.string.hd_red_packet_log_nickname_and_gift_long_text;
                }
                String text = redPacketLogHolder.mRedPacketLogCount.getResources().getString(packetTextRes, nickName, redPacketLogInfo.name);
                SpannableString spannableString = new SpannableString(text);
                // The split point is text length minus gift-name length, so the format must put
                // the gift name last; a 20-char text with a 4-char gift name gets the first colour
                // on chars 0–16 and the second on 16–20.
                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#87704C")), 0, text.length() - redPacketLogInfo.name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FF1D00")), text.length() - redPacketLogInfo.name.length(), text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                redPacketLogHolder.mRedPacketLogNickName.setText(spannableString);
                // 2.红包领取时间
                redPacketLogHolder.mRedPacketLogDate.setText(redPacketLogInfo.addtime);
                // 3.领取个数
                String logCountText = redPacketLogHolder.mRedPacketLogCount.getResources().getString(R.string.hd_red_packet_log_count_text);
                // The count resource is a format pattern, filled with number using the device's
                // default locale.
                logCountText = String.format(Locale.getDefault(), logCountText, redPacketLogInfo.number);
                redPacketLogHolder.mRedPacketLogCount.setText(logCountText);
                // 4.手气最佳属性
                if (redPacketLogInfo.isbest == 1) {
                    redPacketLogHolder.mRedPacketLogBest.setVisibility(View.VISIBLE);
                } else {
                    redPacketLogHolder.mRedPacketLogBest.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // 判断什么时候显示无数据页面，什么时候显示有数据页面
        if (null == mRedPacketLogList || mRedPacketLogList.isEmpty()) {
            return 0;
        }
        return 1;
    }

    @Override
    public int getItemCount() {
        // 控制adapter什么时候有数据显示，什么时候没数据显示
        if (null == mRedPacketLogList || mRedPacketLogList.isEmpty()) {
            return 1;  //无数据时需要一条item显示空页面
        }
        return mRedPacketLogList.size();
    }

    // 无数据
    class RedPacketLogEmptyHolder extends RecyclerView.ViewHolder {

        private TextView mRedPacketLogEmptyView;

        RedPacketLogEmptyHolder(View itemView) {
            super(itemView);
            mRedPacketLogEmptyView = itemView.findViewById(R.id.empty_text_view);
        }
    }

    // 有数据
    class RedPacketLogHolder extends RecyclerView.ViewHolder {

        // 用户昵称+礼物名称
        private TextView mRedPacketLogNickName;
        // 领取时间
        private TextView mRedPacketLogDate;
        // 领取个数
        private TextView mRedPacketLogCount;
        // 手气最佳
        private TextView mRedPacketLogBest;

        RedPacketLogHolder(View itemView) {
            super(itemView);
            mRedPacketLogNickName = itemView.findViewById(R.id.hd_red_packet_log_item_nickname_or_gift_name);
            mRedPacketLogDate = itemView.findViewById(R.id.hd_red_packet_log_item_date);
            mRedPacketLogCount = itemView.findViewById(R.id.hd_red_packet_log_item_count);
            mRedPacketLogBest = itemView.findViewById(R.id.hd_red_packet_log_item_best);
        }
    }

}
