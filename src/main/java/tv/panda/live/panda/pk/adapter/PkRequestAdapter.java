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
import tv.panda.live.image.ImageLoader;
import tv.panda.live.panda.R;
import tv.panda.live.panda.pk.callback.PkAdapterListener;
import tv.panda.live.panda.utils.BaseListAdapter;
import tv.panda.live.panda.utils.BaseViewHolder2;
import tv.panda.live.detail.api.LevelIcons;
import tv.panda.live.util.DigitUtils;
import tv.panda.live.util.LiveNumberUtil;
import tv.panda.live.util.ToastUtil;
import tv.panda.live.wukong.WukongSocket;
import tv.panda.stream.LiveStreamManager;

/**
 * des:PK邀请
 */
public class PkRequestAdapter extends BaseListAdapter {

    /**
     * May stay null. Every click handler checks it, and without it the click does nothing.
     */
    private PkAdapterListener friendListener;

    public PkRequestAdapter(Context context, List dataList, int layoutId) {
        super(context, dataList, layoutId);
    }

    /**
     * Same partial-rebind rule as a full bind, but the payload must be an RtcUser under "payload";
     * a missing key or null value leaves the row unchanged.
     */
    @Override
    public void onBindViewHolder(BaseViewHolder2 holder, int position, List payloads) {

        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            Bundle payload = (Bundle) payloads.get(0);
            if (payload.containsKey("payload")) {
                RtcUser data = payload.getParcelable("payload");
                if (data != null)
                    bindRequestItem(holder, data, position);
            }
        }
    }

    @Override
    protected void bindData(BaseViewHolder2 holder, Object data, int position) {
        // The list must hold only RtcUser objects; any other type fails this cast.
        RtcUser rtcUser = (RtcUser) data;
        bindRequestItem(holder, rtcUser, position);
    }

    protected void bindRequestItem(final BaseViewHolder2 holder, final RtcUser data, final int position) {
        SimpleDraweeView mPortraitIv = (SimpleDraweeView) holder.getView(R.id.img_pk_request_portrait);
        TextView mNameTv = (TextView) holder.getView(R.id.tv_pk_request_name);
        SimpleDraweeView mLevelIv = (SimpleDraweeView) holder.getView(R.id.iv_pk_request_level);
        TextView mPersonNumberTv = (TextView) holder.getView(R.id.tv_pk_request_person_number);
        TextView mClassifyTv = (TextView) holder.getView(R.id.tv_pk_request_classify);
        TextView mStateTv = (TextView) holder.getView(R.id.tv_pk_request_state);
        LinearLayout mCountDownLayout = (LinearLayout) holder.getView(R.id.ll_pk_request_count_dow);
        TextView mConsentTv = (TextView) holder.getView(R.id.tv_pk_request_consent);
        RelativeLayout mConsentLayout = (RelativeLayout) holder.getView(R.id.rl_pk_request_consent_layout);

        if (!TextUtils.isEmpty(data.avatar) && !TextUtils.equals("", data.avatar)) {
            ImageLoader.getInstance().loadUrl(mPortraitIv,
                    R.dimen.pl_libutil_common_dimen_32dp,
                    R.dimen.pl_libutil_common_dimen_32dp,
                    data.avatar);
        } else {
            mPortraitIv.setImageURI((Uri) null);
        }
        if (!TextUtils.isEmpty(data.nickName) && !TextUtils.equals("", data.nickName)) {
            mNameTv.setText(data.nickName);
        } else {
            mNameTv.setText("");
        }
        // level arrives as a string. An empty value leaves the level view untouched. A value whose
        // toInt result is outside 0 to 21 hides the view.
        if (!TextUtils.isEmpty(data.level) && !TextUtils.equals("", data.level)) {
            if (DigitUtils.toInt(data.level) >= 0 && DigitUtils.toInt(data.level) <= 21) {
                mLevelIv.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().loadResourceWithSize(mLevelIv,
                        R.dimen.pl_libpanda_anchor_level_width,
                        R.dimen.pl_libpanda_anchor_level_height,
                        LevelIcons.getLevelIcon(DigitUtils.toInt(data.level)));
            } else {
                mLevelIv.setVisibility(View.GONE);
            }
        }
        if (!TextUtils.isEmpty(data.personNumber) && !TextUtils.equals("", data.personNumber)) {
            mPersonNumberTv.setText(LiveNumberUtil.formatLiveCount(data.personNumber));
        } else {
            mPersonNumberTv.setText("");
        }
        if (!TextUtils.isEmpty(data.classify) && !TextUtils.equals("", data.classify)) {
            mClassifyTv.setText(data.classify);
        } else {
            mClassifyTv.setText("");
        }

        // Label precedence: a row whose searchRid equals this stream's rid hides the label. Then
        // rtcState "2" is checked, then pkState "1" with its connection state, then pkState "2".
        mStateTv.setVisibility(View.VISIBLE);
        if (TextUtils.equals(data.searchRid, LiveStreamManager.getInstance().getStreamInfo().rid)) {
            mStateTv.setVisibility(View.GONE);
        } else if (TextUtils.equals("2", data.rtcState)) {
            mStateTv.setText("连麦中");
            mStateTv.setOnClickListener(null);
            mConsentLayout.setVisibility(View.GONE);
            mStateTv.setTextColor(Color.parseColor("#999999"));
            mStateTv.setBackground(ContextCompat.getDrawable(mContext, R.drawable.pl_libpanda_shape_rtc_search_state_transparency_bg));
        } else if (TextUtils.equals("1", data.pkState)) {
            // Idle or finished connection states offer a new PK and hide the accept area.
            if (data.newConnState == ConnState.P_INIT ||  data.newConnState == ConnState.P_APPLYING || data.newConnState == ConnState.P_CANCELED || data.newConnState == ConnState.DISCONNECTED || data.newConnState == ConnState.P_REFUSED || data.newConnState == ConnState.P_INTERRUPTED) {
                mConsentLayout.setVisibility(View.GONE);
                mStateTv.setText("发起PK");
                mStateTv.setTextColor(Color.parseColor("#1CD39B"));
                mStateTv.setBackground(ContextCompat.getDrawable(mContext, R.drawable.pl_libpanda_shape_state_green_bg));
                mStateTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!WukongSocket.isConnected()) {
                            ToastUtil.showToast(mContext.getApplicationContext(), "PK君开小差了,请稍后再试Orz");
                            return;
                        }

                        // Unlike the record list, this writes into the row's own RtcUser before
                        // handing it on. fromRid becomes this stream's rid, toRid becomes
                        // searchRid, and isSearch is set to true.
                        if (friendListener != null) {
                            data.fromRid = LiveStreamManager.getInstance().getStreamInfo().rid;
                            data.toRid = data.searchRid;
                            data.isSearch = true;
                            friendListener.onPkApply(data);
                        }
                    }
                });
            } else if (data.newConnState == ConnState.P_APPLIED || data.newConnState == ConnState.P_CANCELING || data.newConnState == ConnState.P_RECEIVED_APPLY) {
                // In pending states, send picks the side. The sender gets a cancel label. The
                // receiver gets the accept button plus a refuse label, with the countdown hidden.
                if (data.send) {
                    mStateTv.setText("取消PK");
                    mStateTv.setTextColor(Color.parseColor("#FFAE01"));
                    mStateTv.setBackground(ContextCompat.getDrawable(mContext, R.drawable.pl_libpanda_shape_state_orange_bg));
                    mConsentLayout.setVisibility(View.GONE);
                    mStateTv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            if (friendListener != null) {
                                friendListener.cancelPk(data);
                            }
                        }
                    });
                } else {
                    mConsentLayout.setVisibility(View.VISIBLE);
                    mCountDownLayout.setVisibility(View.GONE);
                    mConsentTv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (friendListener != null) {
                                friendListener.agreePk(data);
                            }
                        }
                    });

                    mStateTv.setText("拒绝");
                    mStateTv.setTextColor(Color.parseColor("#FFAE01"));
                    mStateTv.setBackground(ContextCompat.getDrawable(mContext, R.drawable.pl_libpanda_shape_state_orange_bg));
                    mStateTv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (friendListener != null) {
                                friendListener.refusePk(data);
                            }
                        }
                    });
                }
            } else if (data.newConnState == ConnState.P_AGREED || data.newConnState == ConnState.CONNECTING || data.newConnState == ConnState.CONNECTED || data.newConnState == ConnState.P_INTERRUPTING) {
                // Agreed, connecting, connected or interrupting states show the hang-up label and
                // hide the accept area.
                mStateTv.setText("挂断");
                mStateTv.setTextColor(Color.parseColor("#FFAE01"));
                mStateTv.setBackground(ContextCompat.getDrawable(mContext, R.drawable.pl_libpanda_shape_state_orange_bg));
                mConsentLayout.setVisibility(View.GONE);
                mStateTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (friendListener == null) {
                        }
                    }
                });
            }
        } else if (TextUtils.equals("2", data.pkState)) {
            mStateTv.setText("PK中");
            mStateTv.setOnClickListener(null);
            mConsentLayout.setVisibility(View.GONE);
            mStateTv.setTextColor(Color.parseColor("#999999"));
            mStateTv.setBackground(ContextCompat.getDrawable(mContext, R.drawable.pl_libpanda_shape_rtc_search_state_transparency_bg));
        }
    }

    public void setFriendListener(PkAdapterListener friendViewListener) {
        this.friendListener = friendViewListener;
    }


    /**
     * Returns the field itself, not a copy; setDataList only swaps the reference.
     */
    public List<RtcUser> getDataList() {
        return dataList;
    }

    public void setDataList(List<RtcUser> dataList) {
        this.dataList = dataList;
    }
}
