package tv.panda.live.panda.pk.adapter;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

import tv.panda.live.biz.bean.rtc.ConnState;
import tv.panda.live.biz.bean.rtc.RtcUser;
import tv.panda.live.detail.api.LevelIcons;
import tv.panda.live.image.ImageLoader;
import tv.panda.live.panda.R;
import tv.panda.live.panda.pk.callback.PkAdapterListener;
import tv.panda.live.panda.utils.BaseListAdapter;
import tv.panda.live.panda.utils.BaseViewHolder2;
import tv.panda.live.util.DigitUtils;

/**
 * The PK requests of the friend panel: requests this anchor sent (cancel) and requests it
 * received (accept with countdown, refuse).
 */
public class PkResponseAdapter extends BaseListAdapter {
    private PkAdapterListener listener;

    public PkResponseAdapter(Context context, List dataList, int layoutId) {
        super(context, dataList, layoutId);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder2 holder, int position, List payloads) {
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            Bundle payload = (Bundle) payloads.get(0);
            if (payload.containsKey("payload")) {
                RtcUser data = payload.getParcelable("payload");
                if (data != null)
                    bindResponseItem(holder, data);
            }
        }
    }

    @Override
    protected void bindData(BaseViewHolder2 holder, Object data, int position) {
        bindResponseItem(holder, (RtcUser) data);
    }

    private void bindResponseItem(BaseViewHolder2 holder, final RtcUser data) {
        SimpleDraweeView portrait = (SimpleDraweeView) holder.getView(R.id.img_pk_response_portrait);
        TextView name = (TextView) holder.getView(R.id.tv_pk_response_name);
        SimpleDraweeView level = (SimpleDraweeView) holder.getView(R.id.iv_pk_response_level);
        TextView classify = (TextView) holder.getView(R.id.tv_pk_response_classify);
        TextView stateTv = (TextView) holder.getView(R.id.tv_pk_response_state);
        LinearLayout countDownLayout = (LinearLayout) holder.getView(R.id.ll_pk_response_count_dow);
        TextView countDown = (TextView) holder.getView(R.id.tv_pk_response_count_down);
        TextView consentTv = (TextView) holder.getView(R.id.tv_pk_response_consent);
        RelativeLayout consentLayout = (RelativeLayout) holder.getView(R.id.rl_pk_response_consent_layout);

        if (!TextUtils.isEmpty(data.avatar)) {
            ImageLoader.getInstance().loadUrl(portrait, R.dimen.pl_libutil_common_dimen_32dp,
                    R.dimen.pl_libutil_common_dimen_32dp, data.avatar);
        } else {
            portrait.setImageURI((Uri) null);
        }
        if (!TextUtils.isEmpty(data.nickName)) {
            name.setText(data.nickName);
        }
        if (!TextUtils.isEmpty(data.level)) {
            ImageLoader.getInstance().loadResourceWithSize(level, R.dimen.pl_libpanda_anchor_level_width,
                    R.dimen.pl_libpanda_anchor_level_height, LevelIcons.getLevelIcon(DigitUtils.toInt(data.level)));
        } else {
            level.setImageURI((Uri) null);
        }
        if (!TextUtils.isEmpty(data.classify)) {
            classify.setText(data.classify);
        } else {
            classify.setText("");
        }

        if (data.send) {
            consentLayout.setVisibility(View.GONE);
            if (data.newConnState == ConnState.CONNECTING || data.newConnState == ConnState.CONNECTED) {
                stateTv.setText("连接PK中");
                stateTv.setTextColor(Color.parseColor("#999999"));
                stateTv.setBackground(ContextCompat.getDrawable(mContext, R.drawable.pl_libpanda_shape_rtc_search_state_transparency_bg));
                stateTv.setOnClickListener(null);
            } else {
                stateTv.setText("取消PK");
                stateTv.setTextColor(Color.parseColor("#FFAE01"));
                stateTv.setBackground(ContextCompat.getDrawable(mContext, R.drawable.pl_libpanda_shape_state_orange_bg));
                stateTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null)
                            listener.cancelPk(data);
                    }
                });
            }
        } else if (data.newConnState == ConnState.P_AGREED || data.newConnState == ConnState.CONNECTING
                || data.newConnState == ConnState.CONNECTED) {
            consentLayout.setVisibility(View.GONE);
            stateTv.setText("连接PK中");
            stateTv.setTextColor(Color.parseColor("#999999"));
            stateTv.setBackground(ContextCompat.getDrawable(mContext, R.drawable.pl_libpanda_shape_rtc_search_state_transparency_bg));
            stateTv.setOnClickListener(null);
        } else {
            consentLayout.setVisibility(View.VISIBLE);
            countDownLayout.setVisibility(View.VISIBLE);
            countDown.setText(data.newRemainderTimeStr);
            consentTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null)
                        listener.agreePk(data);
                }
            });
            stateTv.setText("拒绝");
            stateTv.setTextColor(Color.parseColor("#FFAE01"));
            stateTv.setBackground(ContextCompat.getDrawable(mContext, R.drawable.pl_libpanda_shape_state_orange_bg));
            stateTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null)
                        listener.refusePk(data);
                }
            });
        }
    }

    public RtcUser findUser(String fromRid, String toRid) {
        for (RtcUser user : getDataList()) {
            if (TextUtils.equals(user.fromRid, fromRid) && TextUtils.equals(user.toRid, toRid)) {
                return user;
            }
        }
        return null;
    }

    public List<RtcUser> getDataList() {
        return dataList;
    }

    public void setDataList(List<RtcUser> dataList) {
        this.dataList = dataList;
    }

    public void setListener(PkAdapterListener listener) {
        this.listener = listener;
    }
}
