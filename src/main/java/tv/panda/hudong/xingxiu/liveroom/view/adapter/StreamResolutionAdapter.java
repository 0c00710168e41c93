/*
 * Shows a list of live-room streams with one row per stream bean, giving each row a title and a
 * radio group of up to three resolution buttons: extra, mid and small. A button shows only when
 * the bean has a non-empty URL for that resolution. The selection is kept in the beans as an int
 * code (0 none, 1 extra, 2 mid, 3 small). A tap clears every bean's code, sets the tapped bean's
 * code, rebinds all rows and passes that bean to the listener.
 */
package tv.panda.hudong.xingxiu.liveroom.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.util.List;

import tv.panda.hudong.library.bean.VideoInfo;
import tv.panda.hudong.library.utils.CommonUtil;
import tv.panda.hudong.xingxiu.R;

public class StreamResolutionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private OnResolutionSelectedListener listener;
    private List<VideoInfo.CommonStreamBean> streamList;

    public StreamResolutionAdapter(Context context,
                                   OnResolutionSelectedListener listener){
        this.context = context;
        this.listener = listener;
    }

    /**
     * Only stores the list reference and does not refresh the view, so the caller must notify the
     * adapter. The adapter later changes the selection codes of these same beans in place.
     */
    public void setStreamList(List<VideoInfo.CommonStreamBean> streamList) {
        this.streamList = streamList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createResolutionViewHolder(parent, viewType);
    }

    /**
     * Inflates the row without attaching it, since RecyclerView attaches it. It caches the child
     * views in the holder so binding needs no lookups.
     */
    public ResolutionViewHolder createResolutionViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.xx_stream_resolution_item, parent, false);
        ResolutionViewHolder resolutionViewHolder = new ResolutionViewHolder(view);

        resolutionViewHolder.titleView = (TextView) view.findViewById(R.id.txt_name);
        resolutionViewHolder.resolutionGroup = (RadioGroup) view.findViewById(R.id.rgp_slave_resolution);
        resolutionViewHolder.extraButton = (RadioButton) view.findViewById(R.id.rbtn_resolution_extra);
        resolutionViewHolder.midButton = (RadioButton) view.findViewById(R.id.rbtn_resolution_mid);
        resolutionViewHolder.smallButton = (RadioButton) view.findViewById(R.id.rbtn_resolution_small);
        resolutionViewHolder.divider = view.findViewById(R.id.vw_divider);

        return resolutionViewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // A null or empty list binds nothing, which matches getItemCount returning 0 for it.
        if (CommonUtil.isEmptyList(streamList)) {
            return;
        }
        final VideoInfo.CommonStreamBean stream = streamList.get(position);
        if (stream == null) {
            return;
        }
        ResolutionViewHolder resolutionViewHolder = (ResolutionViewHolder) holder;
        boolean isMaster = stream.isMasterStream();
        String masterStreamName = context.getString(R.string.xx_steam_resolution_master_stream_name);
        // The format argument is the adapter position, so the stream at position 2 is formatted
        // with 2.
        String slaveStreamName = String.format(context.getString(R.string.xx_steam_resolution_slave_stream_name), position);
        resolutionViewHolder.titleView.setText(isMaster ? masterStreamName : slaveStreamName);

        String originStream = stream.getStreamurl();
        resolutionViewHolder.extraButton.setVisibility(TextUtils.isEmpty(originStream) ? View.GONE : View.VISIBLE);
        VideoInfo.StreamtransBean transBean = stream.getStreamtrans();
        // Without a transcode bean, both the mid and small buttons are hidden.
        if (transBean != null) {
            String midStream = transBean.getMid();
            resolutionViewHolder.midButton.setVisibility(TextUtils.isEmpty(midStream) ? View.GONE : View.VISIBLE);
            String smallStream = transBean.getSmall();
            resolutionViewHolder.smallButton.setVisibility(TextUtils.isEmpty(smallStream) ? View.GONE : View.VISIBLE);
        } else {
            resolutionViewHolder.midButton.setVisibility(View.GONE);
            resolutionViewHolder.smallButton.setVisibility(View.GONE);
        }

        // 设置初始选中状态
        resolutionViewHolder.resolutionGroup.setOnCheckedChangeListener(null);
        // The listener was removed just above so that setting the check state of a recycled holder
        // does not run the callback, which would reset every code and notify again. A code other
        // than 0 to 3 matches no case and leaves the group's current check as it is.
        int selectedResolution = stream.getSelectResolution();
        switch (selectedResolution) {
            case 0:
                // 未选中状态, 直接清除
                resolutionViewHolder.resolutionGroup.clearCheck();
                break;
            case 1:
                resolutionViewHolder.extraButton.setChecked(true);
                break;
            case 2:
                resolutionViewHolder.midButton.setChecked(true);
                break;
            case 3:
                resolutionViewHolder.smallButton.setChecked(true);
                break;
        }
        // Clearing every bean first keeps at most one stream selected across the whole list.
        // notifyDataSetChanged then rebinds the other rows so that their groups show the cleared
        // state. An id matching none of the three buttons, such as the -1 from clearCheck, leaves
        // all codes at 0.
        resolutionViewHolder.resolutionGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // 先清除之前已经选中的分辨率
                for (VideoInfo.CommonStreamBean item : streamList) {
                    item.setSelectResolution(0);
                }
                // 再设置新选中的分辨率
                if (checkedId == R.id.rbtn_resolution_extra) {
                    stream.setSelectResolution(1);
                } else if (checkedId == R.id.rbtn_resolution_mid) {
                    stream.setSelectResolution(2);
                } else if (checkedId == R.id.rbtn_resolution_small) {
                    stream.setSelectResolution(3);
                }
                notifyDataSetChanged();
                if (listener != null) {
                    listener.onResolutionSelected(stream);
                }
            }
        });

        // Hides the divider only under the last row, so with 3 streams the row at position 2 has
        // none.
        resolutionViewHolder.divider.setVisibility(position == getItemCount() - 1 ? View.GONE : View.VISIBLE);
    }

    @Override
    public int getItemCount() {
        // Returns 0 for a null list as well as an empty one.
        return CommonUtil.isEmptyList(streamList) ? 0 : streamList.size();
    }

    /**
     * The fields are left null by the constructor and filled by createResolutionViewHolder.
     */
    public class ResolutionViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        RadioGroup resolutionGroup;
        RadioButton extraButton;
        RadioButton midButton;
        RadioButton smallButton;
        View divider;

        public ResolutionViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Called after the codes are updated, with the bean whose row was tapped.
     */
    public interface OnResolutionSelectedListener{
        void onResolutionSelected(VideoInfo.CommonStreamBean streamBean);
    }
}
