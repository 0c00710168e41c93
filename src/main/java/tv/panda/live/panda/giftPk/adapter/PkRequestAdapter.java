/*
 * Binds a list of RtcUser entries for PK requests. For each row it decides what the action button
 * says and does, from the user's mic-link state, PK state and connection state, and from whether
 * this side sent the request. The list and holder creation come from BaseListAdapter. This class
 * supplies bindData for full binds and a payload path that redraws one row from a Bundle. Taps are
 * reported through GiftPkAdapterListener as apply, cancel, agree or refuse, so setFriendListener
 * must be called for the buttons to have any effect.
 */
package tv.panda.live.panda.giftPk.adapter;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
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
import tv.panda.live.panda.giftPk.callback.GiftPkAdapterListener;
import tv.panda.live.panda.utils.BaseListAdapter;
import tv.panda.live.panda.utils.BaseViewHolder2;
import tv.panda.live.util.DigitUtils;
import tv.panda.live.util.LiveNumberUtil;
import tv.panda.live.util.ToastUtil;
import tv.panda.live.wukong.WukongSocket;
import tv.panda.stream.LiveStreamManager;

public class PkRequestAdapter extends BaseListAdapter {
    /**
     * Null until setFriendListener is called. Every click handler checks it and does nothing while
     * it is null.
     */
    private GiftPkAdapterListener friendListener;//给出的对外接口

    /**
     * Every element of dataList must be an RtcUser, because bindData casts each bound object to
     * that type. Layout is handed unchanged to BaseListAdapter.
     */
    public PkRequestAdapter(Context context, List dataList, int Layout) {
        super(context, dataList, Layout);
    }

    /**
     * With no payloads, the base full bind runs. Otherwise only the first payload is read as a
     * Bundle, and a non-null RtcUser under "payload" is drawn in place of the list element. A
     * Bundle without the key, or with a null user, leaves the row as it was.
     */
    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder2 holder, int position, @NonNull List payloads) {
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            Bundle bundle = (Bundle) payloads.get(0);
            if (bundle.containsKey("payload")) {
                final RtcUser user = bundle.getParcelable("payload");
                if (user != null) {
                    bindRequest(holder, user, position);
                }
            }
        }
    }

    @Override
    protected void bindData(BaseViewHolder2 holder, Object obj, int position) {
        bindRequest(holder, (RtcUser) obj, position);
    }

    /**
     * Empty avatar, name, count and category are reset to a null image or blank text rather than
     * skipped. Otherwise a recycled holder would still show the previous user's values.
     */
    protected void bindRequest(BaseViewHolder2 holder, final RtcUser data, int position) {
        SimpleDraweeView portrait = (SimpleDraweeView) holder.getView(R.id.img_pk_request_portrait);
        TextView name = (TextView) holder.getView(R.id.tv_pk_request_name);
        SimpleDraweeView level = (SimpleDraweeView) holder.getView(R.id.iv_pk_request_level);
        TextView personNum = (TextView) holder.getView(R.id.tv_pk_request_person_number);
        TextView classify = (TextView) holder.getView(R.id.tv_pk_request_classify);
        TextView stateTv = (TextView) holder.getView(R.id.tv_pk_request_state);
        LinearLayout countDownLayout = (LinearLayout) holder.getView(R.id.ll_pk_request_count_dow);
        TextView consentTv = (TextView) holder.getView(R.id.tv_pk_request_consent);
        RelativeLayout consentLayout = (RelativeLayout) holder.getView(R.id.rl_pk_request_consent_layout);
        if (!TextUtils.isEmpty(data.avatar) && !TextUtils.equals("", data.avatar)) {
            ImageLoader.getInstance().loadAvatar(portrait, R.dimen.pl_libutil_common_dimen_32dp, R.dimen.pl_libutil_common_dimen_32dp, data.avatar);
        } else {
            portrait.setImageURI((Uri) null);
        }
        if (!TextUtils.isEmpty(data.nickName) && !TextUtils.equals("", data.nickName)) {
            name.setText(data.nickName);
        } else {
            name.setText("");
        }
        // level is a string here, converted with DigitUtils.toInt. Only 0 through 21 get an icon
        // from LevelIcons, so "22" hides the view.
        if (!TextUtils.isEmpty(data.level) && !TextUtils.equals("", data.level)) {
            if (DigitUtils.toInt(data.level) >= 0 && DigitUtils.toInt(data.level) <= 21) {
                level.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().loadIcon(level, R.dimen.pl_libpanda_anchor_level_width, R.dimen.pl_libpanda_anchor_level_height, LevelIcons.getLevelIcon(DigitUtils.toInt(data.level)));
            } else {
                level.setVisibility(View.GONE);
            }
        }
        if (!TextUtils.isEmpty(data.personNumber) && !TextUtils.equals("", data.personNumber)) {
            personNum.setText(LiveNumberUtil.formatLiveCount(data.personNumber));
        } else {
            personNum.setText("");
        }
        if (!TextUtils.isEmpty(data.classify) && !TextUtils.equals("", data.classify)) {
            classify.setText(data.classify);
        } else {
            classify.setText("");
        }
        // Compares the row's searchRid with this stream's room id from LiveStreamManager. On a
        // match the action button is hidden and none of the state branches below run.
        if (TextUtils.equals(data.searchRid, LiveStreamManager.getInstance().getRoomId())) {//不允许自己和自己连麦
            stateTv.setVisibility(View.GONE);
        } else {
            stateTv.setVisibility(View.VISIBLE);
            // rtcState is compared as a string, so only "2" matches and null or any other value
            // goes on to the PK checks. The listener is cleared so a recycled row keeps no earlier
            // action.
            if (TextUtils.equals("2", data.rtcState)) {//rtcState:2 -> 连麦中
                stateTv.setText("连麦中");
                stateTv.setOnClickListener(null);
                consentLayout.setVisibility(View.GONE);
                stateTv.setTextColor(Color.parseColor("#999999"));
                stateTv.setBackground(ContextCompat.getDrawable(mContext, R.drawable.pl_libpanda_shape_rtc_search_state_transparency_bg));
            } else {
                if (TextUtils.equals("1", data.pkState)) { //pkState:1 -> 发起请求 2 -> PK中 4 -> 礼物PK中
                    // These six connection states are treated alike. The consent controls are
                    // hidden and the row offers to start a PK.
                    if (data.newConnState == ConnState.P_INIT ||
                            data.newConnState == ConnState.P_APPLYING ||
                            data.newConnState == ConnState.P_CANCELED ||
                            data.newConnState == ConnState.DISCONNECTED ||
                            data.newConnState == ConnState.P_REFUSED ||
                            data.newConnState == ConnState.P_INTERRUPTED) {
                        consentLayout.setVisibility(View.GONE);
                        stateTv.setText("发起PK");
                        stateTv.setTextColor(Color.parseColor("#1CD39B"));
                        stateTv.setBackground(ContextCompat.getDrawable(mContext, R.drawable.pl_libpanda_shape_state_green_bg));
                        stateTv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Without a socket connection, only a toast appears. Otherwise the
                                // bound RtcUser itself is changed: fromRid, toRid (copied from
                                // searchRid) and isSearch are set before onApply, so the listener
                                // receives the same object the row was drawn from.
                                if (!WukongSocket.isConnected()) {
                                    ToastUtil.showToast(mContext.getApplicationContext(), "PK君开小差了,请稍后再试Orz");
                                } else {
                                    if (friendListener != null) {
                                        data.fromRid = LiveStreamManager.getInstance().getRoomId();//from为自己
                                        data.toRid = data.searchRid;//to为好友
                                        data.isSearch = true;
                                        friendListener.onApply(data);
                                    }
                                }
                            }
                        });
                    } else {
                        // For all three of these states, the buttons depend only on data.send, not
                        // on which of the three states is set.
                        if (data.newConnState == ConnState.P_APPLIED ||
                                data.newConnState == ConnState.P_CANCELING ||
                                data.newConnState == ConnState.P_RECEIVED_APPLY) {
                            if (data.send) {//我是发起方展示取消PK
                                stateTv.setText("取消PK");
                                stateTv.setTextColor(Color.parseColor("#FFAE01"));
                                stateTv.setBackground(ContextCompat.getDrawable(mContext, R.drawable.pl_libpanda_shape_state_orange_bg));
                                consentLayout.setVisibility(View.GONE);
                                stateTv.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (friendListener != null) {
                                            friendListener.onCancel(data);
                                        }
                                    }
                                });
                            } else {//我是接收方展示接受和拒绝
                                // The consent layout is shown but its countdown part stays hidden.
                                // Two listeners are set: consentTv reports onAgree, and stateTv,
                                // relabelled, reports onRefuse.
                                consentLayout.setVisibility(View.VISIBLE);
                                countDownLayout.setVisibility(View.GONE);
                                consentTv.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (friendListener != null) {
                                            friendListener.onAgree(data);
                                        }
                                    }
                                });
                                stateTv.setText("拒绝");
                                stateTv.setTextColor(Color.parseColor("#FFAE01"));
                                stateTv.setBackground(ContextCompat.getDrawable(mContext, R.drawable.pl_libpanda_shape_state_orange_bg));
                                stateTv.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (friendListener != null) {
                                            friendListener.onRefuse(data);
                                        }
                                    }
                                });
                            }
                        } else {
                            // Agreed, connecting, connected and interrupting all show the same
                            // hang-up label with the consent controls hidden.
                            if (data.newConnState == ConnState.P_AGREED ||
                                    data.newConnState == ConnState.CONNECTING ||
                                    data.newConnState == ConnState.CONNECTED ||
                                    data.newConnState == ConnState.P_INTERRUPTING) {
                                consentLayout.setVisibility(View.GONE);
                                stateTv.setText("挂断");
                                stateTv.setTextColor(Color.parseColor("#FFAE01"));
                                stateTv.setBackground(ContextCompat.getDrawable(mContext, R.drawable.pl_libpanda_shape_state_orange_bg));
                                //挂断点击不做处理
                                stateTv.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (friendListener == null) {
                                        }
                                    }
                                });
                            }
                        }
                    }
                } else if (TextUtils.equals("2", data.pkState)) {
                    // pkState "2" and "4" draw the same grey, non-clickable button and differ only
                    // in the label. The consent layout is hidden so receiver controls from a
                    // recycled row do not linger.
                    stateTv.setText("PK中");
                    stateTv.setOnClickListener(null);
                    consentLayout.setVisibility(View.GONE);
                    stateTv.setTextColor(Color.parseColor("#999999"));
                    stateTv.setBackground(ContextCompat.getDrawable(mContext, R.drawable.pl_libpanda_shape_rtc_search_state_transparency_bg));
                } else if (TextUtils.equals("4", data.pkState)) {
                    stateTv.setText("礼物PK中");
                    stateTv.setOnClickListener(null);
                    consentLayout.setVisibility(View.GONE);
                    stateTv.setTextColor(Color.parseColor("#999999"));
                    stateTv.setBackground(ContextCompat.getDrawable(mContext, R.drawable.pl_libpanda_shape_rtc_search_state_transparency_bg));
                }
            }
        }
    }


    /**
     * Returns the list the adapter binds from, not a copy, so changes to it affect the rows
     * directly.
     */
    public List<RtcUser> getRtcUsers() {
        return dataList;
    }

    /**
     * Swaps the list by reference without notifying, so a notify call must follow for the rows to
     * redraw.
     */
    public void setRtcUsers(List<RtcUser> dataList) {
        this.dataList = dataList;
    }


    /**
     * The listener set here receives onApply, onCancel, onAgree and onRefuse. Passing null turns
     * every tap into a no-op.
     */
    public void setFriendListener(GiftPkAdapterListener friendViewListener) {
        this.friendListener = friendViewListener;
    }
}
