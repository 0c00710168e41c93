/*
 * Binds each PK request row in a list. bindData and the payload-aware onBindViewHolder both end in
 * bindUserView, which fills in the avatar, name, level icon and game category, then picks the
 * action button from gmpk_stat and newConnState. A partial update arrives as a Bundle under the
 * key "payload", the form GamePkDiffCallback.getChangePayload builds, so a changed row is rebound
 * from the newer GamePKUserInfo. Button clicks write routing fields into the row's object and pass
 * it to the listener set through setFriendViewListener.
 */
package tv.panda.live.panda.gamepk.adapter;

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

import tv.panda.stream.LiveStreamManager;
import tv.panda.live.biz2.model.gamepk.GamePKUserInfo;
import tv.panda.live.detail.api.LevelIcons;
import tv.panda.live.image.ImageLoader;
import tv.panda.live.panda.R;
import tv.panda.live.panda.gamepk.callback.GamePkUserActionListener;
import tv.panda.live.panda.utils.BaseListAdapter;
import tv.panda.live.panda.utils.BaseViewHolder2;
import tv.panda.live.util.DigitUtils;
import tv.panda.live.util.ToastUtil;
import tv.panda.live.wukong.WukongSocket;

/**
 * pk列表的adapter
 */

public class GamePkRequestAdapter extends BaseListAdapter {

    /**
     * Receives the start, cancel and refuse actions from the row buttons. It is null until
     * setFriendViewListener is called, and every click handler checks it before use.
     */
    private GamePkUserActionListener listener;

    /**
     * Items of dataList must be GamePKUserInfo, because bindData casts each one without a check;
     * any other type throws ClassCastException when its row is bound.
     */
    public GamePkRequestAdapter(Context context, List dataList, int layoutId) {
        super(context, dataList, layoutId);
    }

    @Override
    protected void bindData(BaseViewHolder2 holder, Object data, int position) {
        bindUserView(holder, (GamePKUserInfo) data, position);
    }

    /**
     * An empty payload list means a full bind. Otherwise only the first payload is read, and it
     * must be a Bundle or the cast throws. A Bundle without the "payload" key, or with a null
     * value there, leaves the row as it was. Example: a diff where only newConnState moved from
     * P_INIT to P_APPLIED puts the new object in the Bundle, and bindUserView redraws the button
     * from it.
     */
    @Override
    public void onBindViewHolder(BaseViewHolder2 holder, int position, List payloads) {
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            Bundle bdl = (Bundle) payloads.get(0);
            if (bdl.containsKey("payload")) {
                GamePKUserInfo payload = bdl.getParcelable("payload");
                if (payload != null) {
                    bindUserView(holder, payload, position);
                }
            }
        }
    }

    /**
     * The fields of data.userinfo are read without a null check, so userinfo must be set. Avatar,
     * name, level and category are written only when their value is non-empty, so an empty value
     * keeps whatever a recycled view showed before. The level string becomes an int through
     * DigitUtils.toInt and is mapped to an icon by LevelIcons.
     */
    protected void bindUserView(BaseViewHolder2 holder, final GamePKUserInfo data, int position) {
        final SimpleDraweeView portraFrame = (SimpleDraweeView) holder.getView(R.id.img_pk_request_portrait);
        TextView tvName = (TextView) holder.getView(R.id.tv_pk_request_name);
        SimpleDraweeView levelTv = (SimpleDraweeView) holder.getView(R.id.iv_pk_request_level);
        TextView tvClassify = (TextView) holder.getView(R.id.tv_pk_request_classify);//显示游戏分类
        TextView pkState = (TextView) holder.getView(R.id.tv_pk_request_state);
        LinearLayout llCountDowner = (LinearLayout) holder.getView(R.id.ll_pk_request_count_dow);
        TextView tvConsent = (TextView) holder.getView(R.id.tv_pk_request_consent);
        RelativeLayout reRefuseAndConsent = (RelativeLayout) holder.getView(R.id.rl_pk_request_consent_layout);

        if (!TextUtils.isEmpty(data.userinfo.avatar) && !TextUtils.equals("", data.userinfo.avatar)) {
            ImageLoader.getInstance().loadAvatarImage(portraFrame, R.dimen.pl_libutil_common_dimen_32dp, R.dimen.pl_libutil_common_dimen_32dp, data.userinfo.avatar);
        }
        if (!TextUtils.isEmpty(data.userinfo.nickName) && !TextUtils.equals("", data.userinfo.nickName)) {
            tvName.setText(data.userinfo.nickName);
        }
        if (!TextUtils.isEmpty(data.host_level) && !TextUtils.equals("", data.host_level)) {
            ImageLoader.getInstance().loadImage(levelTv, R.dimen.pl_libutil_common_dimen_27dp, R.dimen.pl_libutil_common_dimen_13dp, LevelIcons.getLevelIcon(DigitUtils.toInt(data.host_level)));
        }
        if (!TextUtils.isEmpty(data.classification) && !TextUtils.equals("", data.classification)) {
            tvClassify.setText(data.classification);
        }
        // The button starts out visible so that a recycled row, hidden earlier for the own room,
        // shows it again; the own-room check below can still hide it.
        pkState.setVisibility(View.VISIBLE);
        // The row's rid, as a string, is compared with the current room id. A match means the row
        // is this room itself, and it gets no button.
        if (TextUtils.equals(String.valueOf(data.userinfo.rid), LiveStreamManager.getInstance().getRoomId())) {
            pkState.setVisibility(View.GONE);
        } else if (TextUtils.equals("1", data.gmpk_stat) || TextUtils.equals("2", data.gmpk_stat)) {
            // These five states show the green start button and hide the refuse/consent block.
            if (data.newConnState == GamePKUserInfo.ConnState.P_INIT || data.newConnState == GamePKUserInfo.ConnState.P_APPLYING || data.newConnState == GamePKUserInfo.ConnState.P_CANCELED || data.newConnState == GamePKUserInfo.ConnState.DISCONNECTED || data.newConnState == GamePKUserInfo.ConnState.P_REFUSED) {
                reRefuseAndConsent.setVisibility(View.GONE);
                pkState.setText("发起PK");
                pkState.setTextColor(Color.parseColor("#1CD39B"));
                pkState.setBackground(ContextCompat.getDrawable(mContext, R.drawable.pl_libpanda_shape_state_green_bg));
                pkState.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Without a socket connection the click only shows a toast, and the
                        // listener is not called.
                        if (!WukongSocket.isConnected()) {
                            ToastUtil.showToast(mContext.getApplicationContext(), "pk君开小差了,请稍后再试Qrz");
                            return;
                        }
                        if (listener != null) {
                            // Routing fields are written onto the row's own object before the
                            // callback: fromRid is this room and toRid is the row's room. isSearch
                            // makes GamePkDiffCallback match the row by userinfo.rid.
                            data.fromRid = LiveStreamManager.getInstance().getRoomId();
                            data.toRid = data.userinfo.rid;
                            data.isSearch = true;//发起pk
                            listener.onStartPk(data);
                        }
                    }
                });
            } else if (data.newConnState == GamePKUserInfo.ConnState.P_APPLIED || data.newConnState == GamePKUserInfo.ConnState.P_CANCELING || data.newConnState == GamePKUserInfo.ConnState.P_RECEIVED_APPLY) {
                // For the applied, canceling and received-apply states, send picks the side. True
                // shows an orange cancel button; false shows the refuse/consent block with a
                // refuse label.
                if (data.send) {
                    reRefuseAndConsent.setVisibility(View.GONE);
                    pkState.setText("取消PK");
                    pkState.setTextColor(Color.parseColor("#FFAE01"));
                    pkState.setBackground(ContextCompat.getDrawable(mContext, R.drawable.pl_libpanda_shape_state_orange_bg));
                    //点击事件
                    pkState.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (listener != null) {
                                listener.onCancelPk(data);
                            }
                        }
                    });
                } else {
                    // The receiving side gets the refuse/consent block with its countdown layout
                    // hidden; a click on tvConsent calls onRefusePk.
                    reRefuseAndConsent.setVisibility(View.VISIBLE);
                    llCountDowner.setVisibility(View.GONE);
                    tvConsent.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (listener != null) {
                                listener.onRefusePk(data);
                            }
                        }
                    });
                    pkState.setText("拒绝");
                    pkState.setTextColor(Color.parseColor("#FFAE01"));
                    pkState.setBackground(ContextCompat.getDrawable(mContext, R.drawable.pl_libpanda_shape_state_orange_bg));
                    pkState.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (listener == null) {
                            }
                        }
                    });
                }
            } else if (data.newConnState == GamePKUserInfo.ConnState.P_AGREED || data.newConnState == GamePKUserInfo.ConnState.CONNECTING || data.newConnState == GamePKUserInfo.ConnState.CONNECTED) {
                // These states only show a grey label; any earlier click listener is cleared.
                reRefuseAndConsent.setVisibility(View.GONE);
                pkState.setOnClickListener(null);
                pkState.setText("连接PK中");
                pkState.setTextColor(Color.parseColor("#999999"));
                pkState.setBackground(ContextCompat.getDrawable(mContext, R.drawable.pl_libpanda_shape_rtc_search_state_transparency_bg));
            }
        } else if (TextUtils.equals("3", data.gmpk_stat)) {
            reRefuseAndConsent.setVisibility(View.GONE);
            pkState.setOnClickListener(null);
            pkState.setText("PK中");
            pkState.setTextColor(Color.parseColor("#999999"));
            pkState.setBackground(ContextCompat.getDrawable(mContext, R.drawable.pl_libpanda_shape_rtc_search_state_transparency_bg));
        }
    }

    /**
     * Returns the same list object the adapter binds from. Changes made through it are not shown
     * until the adapter is notified.
     */
    public List<GamePKUserInfo> getDataList() {
        return dataList;
    }

    /**
     * Only swaps the reference. Nothing is redrawn here, so the caller has to notify the adapter
     * afterwards.
     */
    public void setDataList(List<GamePKUserInfo> dataList) {
        this.dataList = dataList;
    }

    /**
     * Sets the receiver for all row button actions. Passing null turns them off, though the start
     * button still runs its connection check.
     */
    public void setFriendViewListener(GamePkUserActionListener friendViewListener) {
        this.listener = friendViewListener;
    }
}
