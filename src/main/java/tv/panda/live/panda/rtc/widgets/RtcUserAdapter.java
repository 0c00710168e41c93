package tv.panda.live.panda.rtc.widgets;

import android.content.Context;
import android.graphics.Color;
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
import tv.panda.live.panda.utils.BaseListAdapter;
import tv.panda.live.panda.utils.BaseViewHolder2;
import tv.panda.live.util.DigitUtils;
import tv.panda.live.util.LiveNumberUtil;
import tv.panda.stream.LiveStreamManager;

/**
 * Rows render in search mode or list mode, chosen by each user's isSearch.
 */
public class RtcUserAdapter extends BaseListAdapter {

    private RtcUserActionListener rtcStateListener;

    @Override
    protected void bindData(BaseViewHolder2 holder, Object bindData, int pos) {
        // Every list item must be an RtcUser.
        bindRtcUser(holder, (RtcUser) bindData, pos);
    }

    public RtcUserAdapter(Context context, List lists, int itemLayoutId) {
        super(context, lists, itemLayoutId);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder2 holder, int position, List payloads) {
        // Empty payloads mean a full bind. Otherwise only the first payload is read, expected to
        // be the Bundle from RtcUserDiffCallback. The row is bound from the user it carries.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            Bundle bundle = (Bundle) payloads.get(0);
            if (bundle.containsKey("payload")) {
                RtcUser rtcUser = bundle.getParcelable("payload");
                if (rtcUser != null) {
                    bindRtcUser(holder, rtcUser, position);
                }
            }
        }
    }

    protected void bindRtcUser(BaseViewHolder2 holder, final RtcUser data, final int position) {
        // Marks the current values as displayed. RtcUserDiffCallback.areContentsTheSame compares
        // against these, so without this step later diffs compare stale values.
        data.oldRemainderTimeStr = data.newRemainderTimeStr;
        data.oldConnState = data.newConnState;
        SimpleDraweeView imgRtcPortrait = (SimpleDraweeView) holder.getView(R.id.img_rtc_portrait);
        TextView tvRtcName = (TextView) holder.getView(R.id.tv_rtc_name);
        SimpleDraweeView ivRtcLevel = (SimpleDraweeView) holder.getView(R.id.iv_rtc_level);
        TextView tvRtcPersonNumber = (TextView) holder.getView(R.id.tv_rtc_person_number);
        TextView tvRtcClassify = (TextView) holder.getView(R.id.tv_rtc_classify);
        String avatar = data.avatar;
        // Null or empty fields skip the update and leave whatever the view already shows.
        if (!TextUtils.isEmpty(avatar) && !TextUtils.equals("", avatar)) {
            ImageLoader.getInstance().loadUrlImage(imgRtcPortrait, R.dimen.pl_libutil_common_dimen_32dp, R.dimen.pl_libutil_common_dimen_32dp, avatar);
        }
        String nickName = data.nickName;
        if (!TextUtils.isEmpty(nickName) && !TextUtils.equals("", nickName)) {
            tvRtcName.setText(nickName);
        }
        String level = data.level;
        if (!TextUtils.isEmpty(level) && !TextUtils.equals("", level)) {
            // Levels 0 to 21 get an icon. Anything else hides the level view, e.g. "25" or "-1"
            // gives GONE.
            if (DigitUtils.parseInt(level) >= 0 && DigitUtils.parseInt(level) <= 21) {
                int nRes = LevelIcons.getLevelIcon(DigitUtils.parseInt(level));
                ImageLoader.getInstance().loadResImage(ivRtcLevel, R.dimen.pl_libpanda_anchor_level_width, R.dimen.pl_libpanda_anchor_level_height, nRes);
            } else {
                ivRtcLevel.setVisibility(View.GONE);
            }
        }
        String personNumber = data.personNumber;
        if (!TextUtils.isEmpty(personNumber) && !TextUtils.equals("", personNumber)) {
            tvRtcPersonNumber.setText(LiveNumberUtil.formatLiveCount(personNumber));
        }

        String classify = data.classify;
        if (!TextUtils.isEmpty(classify) && !TextUtils.equals("", classify)) {
            tvRtcClassify.setText(classify);
        }
        if (data.isSearch) {
            bindSearchState(holder, data);
        } else {
            bindNonSearchState(holder, data);
        }
    }

    private void bindSearchState(BaseViewHolder2 holder, final RtcUser data) {
        LinearLayout llRtcCoountDow = (LinearLayout) holder.getView(R.id.ll_rtc_coount_dow);
        TextView tvRtcConsent = (TextView) holder.getView(R.id.tv_rtc_consent);
        RelativeLayout rlRtcConsentLayout = (RelativeLayout) holder.getView(R.id.rl_rtc_consent_layout);
        TextView tvRtcState = (TextView) holder.getView(R.id.tv_rtc_state);
        // The streamer's own row, whose searchRid equals the current stream rid, shows no action.
        boolean isMyselfList = TextUtils.equals(data.searchRid, LiveStreamManager.getInstance().getStreamInfo().rid);
        if (isMyselfList) {
            tvRtcState.setVisibility(View.GONE);
        } else if (TextUtils.equals("2", data.pkState)) {
            tvRtcState.setText("PK中");
            tvRtcState.setTextColor(Color.parseColor("#999999"));
            tvRtcState.setBackground(ContextCompat.getDrawable(mContext, R.drawable.pl_libpanda_shape_rtc_search_state_transparency_bg));
        } else if (TextUtils.equals("1", data.rtcState)) {
            if (data.newConnState == ConnState.P_INIT || data.newConnState == ConnState.P_APPLYING || data.newConnState == ConnState.P_CANCELED
                    || data.newConnState == ConnState.DISCONNECTED || data.newConnState == ConnState.P_REFUSED
                    || data.newConnState == ConnState.P_INTERRUPTED) {
                rlRtcConsentLayout.setVisibility(View.GONE);
                tvRtcState.setText("连麦");
                tvRtcState.setTextColor(Color.parseColor("#1CD39B"));
                tvRtcState.setBackground(mContext.getResources().getDrawable(R.drawable.pl_libpanda_shape_state_green_bg));
                tvRtcState.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (rtcStateListener != null) {
                            // Fills the pair from our rid to the searched rid before connecting,
                            // so findUser and the non-search diff key can match this user
                            // afterwards.
                            data.fromRid = LiveStreamManager.getInstance().getStreamInfo().rid;
                            data.toRid = data.searchRid;
                            rtcStateListener.onConnect(data);
                        }
                    }
                });
            } else if (data.newConnState == ConnState.P_APPLIED || data.newConnState == ConnState.P_CANCELING || data.newConnState == ConnState.P_RECEIVED_APPLY) {
                // 主播>>>>>>>>>>>>>>主播申请连麦
                if (data.send) {
                    // send is true when this side made the request, so only cancel is offered.
                    rlRtcConsentLayout.setVisibility(View.GONE);
                    tvRtcState.setText("取消");
                    tvRtcState.setTextColor(Color.parseColor("#FFAE01"));
                    tvRtcState.setBackground(mContext.getResources().getDrawable(R.drawable.pl_libpanda_shape_state_orange_bg));
                    tvRtcState.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (rtcStateListener != null) {
                                rtcStateListener.onCancel(data);
                            }
                        }
                    });
                } else {
                    // Incoming request in search mode: the consent controls are shown without the
                    // countdown.
                    rlRtcConsentLayout.setVisibility(View.VISIBLE);
                    llRtcCoountDow.setVisibility(View.GONE);
                    tvRtcConsent.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (rtcStateListener != null) {
                                rtcStateListener.onRefuseWithReason(data, null);
                            }
                        }
                    });
                    tvRtcState.setText("拒绝");
                    tvRtcState.setTextColor(Color.parseColor("#FFAE01"));
                    tvRtcState.setBackground(mContext.getResources().getDrawable(R.drawable.pl_libpanda_shape_state_orange_bg));
                    tvRtcState.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (rtcStateListener != null) {
                                rtcStateListener.onRefuse(data);
                            }
                        }
                    });
                }
            } else if (data.newConnState == ConnState.P_AGREED || data.newConnState == ConnState.CONNECTING || data.newConnState == ConnState.CONNECTED
                    || data.newConnState == ConnState.P_INTERRUPTING) {
                rlRtcConsentLayout.setVisibility(View.GONE);
                tvRtcState.setText("挂断");
                tvRtcState.setTextColor(Color.parseColor("#FFAE01"));
                tvRtcState.setBackground(mContext.getResources().getDrawable(R.drawable.pl_libpanda_shape_state_orange_bg));
                tvRtcState.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (rtcStateListener != null) {
                            rtcStateListener.onDisconnect(data);
                        }
                    }
                });
            }
        } else if (TextUtils.equals("2", data.rtcState)) {
            tvRtcState.setText("连麦中");
            tvRtcState.setTextColor(Color.parseColor("#999999"));
            tvRtcState.setBackground(ContextCompat.getDrawable(mContext, R.drawable.pl_libpanda_shape_rtc_search_state_transparency_bg));
        }
    }

    /**
     * send is checked first, so a request this side made only ever offers hang-up or cancel,
     * whatever other state it is in.
     */
    private void bindNonSearchState(BaseViewHolder2 holder, final RtcUser data) {
        LinearLayout llRtcCoountDow = (LinearLayout) holder.getView(R.id.ll_rtc_coount_dow);
        TextView tvRtcCountDown = (TextView) holder.getView(R.id.tv_rtc_count_down);
        TextView tvRtcConsent = (TextView) holder.getView(R.id.tv_rtc_consent);
        RelativeLayout rlRtcConsentLayout = (RelativeLayout) holder.getView(R.id.rl_rtc_consent_layout);
        TextView tvRtcState = (TextView) holder.getView(R.id.tv_rtc_state);
        // 主播申请连麦
        if (data.send) {
            rlRtcConsentLayout.setVisibility(View.GONE);
            // Only CONNECTING and CONNECTED offer hang-up here. P_AGREED and the remaining states
            // fall to cancel.
            if (data.newConnState == ConnState.CONNECTING || data.newConnState == ConnState.CONNECTED) {
                tvRtcState.setText("挂断");
                tvRtcState.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (rtcStateListener != null) {
                            rtcStateListener.onDisconnect(data);
                        }
                    }
                });
            } else {
                tvRtcState.setText("取消");
                tvRtcState.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (rtcStateListener != null) {
                            rtcStateListener.onCancel(data);
                        }
                    }
                });
            }
            tvRtcState.setTextColor(Color.parseColor("#FFAE01"));
            tvRtcState.setBackground(mContext.getResources().getDrawable(R.drawable.pl_libpanda_shape_state_orange_bg));
        } else if (data.newConnState == ConnState.P_AGREED || data.newConnState == ConnState.CONNECTING || data.newConnState == ConnState.CONNECTED
                || data.newConnState == ConnState.P_INTERRUPTING) {
            rlRtcConsentLayout.setVisibility(View.GONE);
            tvRtcState.setText("挂断");
            tvRtcState.setTextColor(Color.parseColor("#FFAE01"));
            tvRtcState.setBackground(mContext.getResources().getDrawable(R.drawable.pl_libpanda_shape_state_orange_bg));
            tvRtcState.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (rtcStateListener != null) {
                        rtcStateListener.onDisconnect(data);
                    }
                }
            });
        } else if (data.newConnState == ConnState.P_AGREEING || data.newConnState == ConnState.P_REFUSING || data.newConnState == ConnState.P_RECEIVED_APPLY) {
            // The countdown shows newRemainderTimeStr. The diff compares that value, so each
            // change of the string rebinds the row.
            rlRtcConsentLayout.setVisibility(View.VISIBLE);
            llRtcCoountDow.setVisibility(View.VISIBLE);
            tvRtcCountDown.setText(data.newRemainderTimeStr);
            tvRtcConsent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (rtcStateListener != null) {
                        rtcStateListener.onRefuseWithReason(data, null);
                    }
                }
            });
            tvRtcState.setText("拒绝");
            tvRtcState.setTextColor(Color.parseColor("#FFAE01"));
            tvRtcState.setBackground(mContext.getResources().getDrawable(R.drawable.pl_libpanda_shape_state_orange_bg));
            tvRtcState.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (rtcStateListener != null) {
                        rtcStateListener.onRefuse(data);
                    }
                }
            });
        }
    }

    /**
     * Linear scan for an exact fromRid/toRid match, returning null if none matches. Every row must
     * have a non-null fromRid and toRid, or equals throws.
     */
    public RtcUser findUser(String fromRid, String toRid) {
        List<RtcUser> dataList = getDataList();
        RtcUser rtcUser;
        for (int i = 0; i < dataList.size(); i++) {
            rtcUser = dataList.get(i);
            if (rtcUser.fromRid.equals(fromRid) && rtcUser.toRid.equals(toRid)) {
                return rtcUser;
            }
        }
        return null;
    }

    /**
     * Returns the adapter's own list, not a copy.
     */
    public List<RtcUser> getDataList() {
        return dataList;
    }

    /**
     * Only swaps the reference. Nothing is notified here, so callers must dispatch a diff or
     * notify themselves.
     */
    public void setDataList(List<RtcUser> dataList) {
        this.dataList = dataList;
    }

    /**
     * May be null. Every click checks it before calling.
     */
    public void setRtcStateListener(RtcUserActionListener IRtcStateListener) {
        this.rtcStateListener = IRtcStateListener;
    }
}
