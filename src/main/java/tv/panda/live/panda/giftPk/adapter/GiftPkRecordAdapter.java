/*
 * Shows a streamer's gift-PK history in a RecyclerView. Position 0 is a summary header built from
 * the whole GiftPkRecordModel, and every later position is one opponent row taken from that
 * model's item list, shifted by one. Holders are built in createHolder and filled in bindHolder
 * and bindHolderWithPayloads; the RecyclerView overrides near the end just forward to these. Each
 * row's action button reflects the opponent's live, mic-link and PK state. The start and cancel
 * buttons hand a new RtcUser plus the row item to the GiftPkRecordListener, which must be set
 * through setRecordListener before taps do anything.
 */
package tv.panda.live.panda.giftPk.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.timqi.sectorprogressview.ColorfulRingProgressView;

import java.util.List;

import tv.panda.live.biz.bean.rtc.ConnState;
import tv.panda.live.biz.bean.rtc.RtcUser;
import tv.panda.live.biz2.model.giftpk.GiftPkRecordModel;
import tv.panda.live.detail.api.LevelIcons;
import tv.panda.live.image.ImageLoader;
import tv.panda.live.panda.R;
import tv.panda.live.panda.giftPk.callback.GiftPkRecordListener;
import tv.panda.live.panda.utils.BaseViewHolder2;
import tv.panda.live.util.LiveNumberUtil;
import tv.panda.live.util.ToastUtil;
import tv.panda.live.wukong.WukongSocket;
import tv.panda.stream.LiveStreamManager;

public class GiftPkRecordAdapter extends RecyclerView.Adapter {
    /**
     * View-type codes. getItemViewType returns 1 only for position 0, so the header and the rows
     * inflate different layouts.
     */
    private int headViewType = 1;
    private int itemViewType = 0;
    protected Context context;
    /**
     * Row data. Index i is shown at adapter position i + 1, because the header takes position 0.
     */
    protected List<GiftPkRecordModel.Item> items;
    /**
     * Source of the header's totals. It is set only in the constructor, so setItems changes the
     * rows but never the header.
     */
    private GiftPkRecordModel recordModel;
    private LayoutInflater inflater;
    private GiftPkRecordListener recordListener;//给出的对外接口

    /**
     * recordInfo and its pkRecordInfo must be non-null, because their items list is read here. A
     * null items list is allowed and makes getItemCount return 0.
     */
    public GiftPkRecordAdapter(Context context, GiftPkRecordModel recordInfo) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        recordModel = recordInfo;
        items = recordInfo.pkRecordInfo.items;
    }

    /**
     * Picks the layout from the view type that getItemViewType produced. attachToRoot is false
     * because the RecyclerView adds the view itself.
     */
    public BaseViewHolder2 createHolder(ViewGroup parent, int viewType) {
        BaseViewHolder2 viewHolder;
        if (viewType == headViewType) {
            viewHolder = new BaseViewHolder2(inflater.inflate(R.layout.pl_libpanda_layout_pk_record_head, parent, false));
        } else {
            viewHolder = new BaseViewHolder2(inflater.inflate(R.layout.pl_libpanda_item_pk_record, parent, false));
        }
        return viewHolder;
    }

    /**
     * Example: with three items getItemCount is 4, and position 2 binds items.get(1). Position 0
     * never reads the list.
     */
    public void bindHolder(BaseViewHolder2 holder, final int position) {
        if (getItemViewType(position) == headViewType) {
            bindRecordHead(holder, recordModel);
        } else {
            bindRecordItem(holder, items.get(position - 1), position);
        }
    }

    /**
     * Partial refresh. Only the first payload is read, and it must be a Bundle whose "payload"
     * entry is a parcelable GiftPkRecordModel.Item. That item is drawn instead of the list entry,
     * so one row can change without replacing the list. A Bundle without the key, or with a null
     * item, leaves the row untouched.
     */
    public void bindHolderWithPayloads(BaseViewHolder2 holder, final int position, List<Object> payloads) {
        if (payloads.isEmpty()) {
            bindHolder(holder, position);
        } else {
            Bundle bundle = (Bundle) payloads.get(0);
            if (bundle.containsKey("payload")) {
                final GiftPkRecordModel.Item user = bundle.getParcelable("payload");
                if (user != null) {
                    bindRecordItem(holder, user, position);
                }
            }
        }
    }

    /**
     * The same winRate number feeds both the label and the ring, so a winRate of 60 shows "60%"
     * and sets the ring to 60.
     */
    private void bindRecordHead(BaseViewHolder2 holder, GiftPkRecordModel mRecordInfo) {
        TextView mTotalTv = (TextView) holder.getView(R.id.tv_pk_record_total);
        TextView mSuccessTv = (TextView) holder.getView(R.id.tv_pk_record_success);
        TextView mWinRateTv = (TextView) holder.getView(R.id.tv_pk_record_win_rate);
        ColorfulRingProgressView mColorfulRingProgressView = (ColorfulRingProgressView) holder.getView(R.id.pg_win_rate);
        mTotalTv.setText(mRecordInfo.pkRecordInfo.pkInfo.playTotal + "");
        mSuccessTv.setText(mRecordInfo.pkRecordInfo.pkInfo.winTotal + "");
        mWinRateTv.setText(mRecordInfo.pkRecordInfo.pkInfo.winRate + "%");
        mColorfulRingProgressView.setPercent(mRecordInfo.pkRecordInfo.pkInfo.winRate);
    }

    private void bindRecordItem(BaseViewHolder2 holder, final GiftPkRecordModel.Item data, int position) {
        SimpleDraweeView sign = (SimpleDraweeView) holder.getView(R.id.iv_pk_record_sign);
        SimpleDraweeView portrait = (SimpleDraweeView) holder.getView(R.id.img_pk_record_portrait);
        TextView name = (TextView) holder.getView(R.id.tv_pk_record_name);
        SimpleDraweeView level = (SimpleDraweeView) holder.getView(R.id.iv_pk_record_level);
        TextView personNum = (TextView) holder.getView(R.id.tv_pk_record_person_number);
        TextView classify = (TextView) holder.getView(R.id.tv_pk_record_classify);
        TextView stateTv = (TextView) holder.getView(R.id.tv_pk_record_state);
        // stat "0" picks the defeat icon and "1" the victory icon. Any other value, null included,
        // gets the draw icon.
        if (TextUtils.equals("0", data.stat)) {
            ImageLoader.getInstance().loadDrawable(sign, (float) R.dimen.pl_libutil_common_dimen_23dp, (float) R.dimen.pl_libutil_common_dimen_21dp, R.drawable.pl_libpanda_ic_pk_result_defeat);
        } else if (TextUtils.equals("1", data.stat)) {
            ImageLoader.getInstance().loadDrawable(sign, (float) R.dimen.pl_libutil_common_dimen_23dp, (float) R.dimen.pl_libutil_common_dimen_21dp, R.drawable.pl_libpanda_ic_pk_result_victory);
        } else {
            ImageLoader.getInstance().loadDrawable(sign, (float) R.dimen.pl_libutil_common_dimen_23dp, (float) R.dimen.pl_libutil_common_dimen_21dp, R.drawable.pl_libpanda_ic_pk_result_flat);
        }
        if (!TextUtils.isEmpty(data.avatar) && !TextUtils.equals("", data.avatar)) {
            ImageLoader.getInstance().loadAvatar(portrait, R.dimen.pl_libutil_common_dimen_32dp, R.dimen.pl_libutil_common_dimen_32dp, data.avatar);
        }
        if (!TextUtils.isEmpty(data.nickName) && !TextUtils.equals("", data.nickName)) {
            name.setText(data.nickName);
        }
        // Only levels 0 through 21 get an icon from LevelIcons. For example, level 22 or -1 hides
        // the view with GONE, so the row does not keep an icon from an earlier binding.
        if (data.level >= 0 && data.level <= 21) {
            level.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().loadIcon(level, R.dimen.pl_libpanda_anchor_level_width, R.dimen.pl_libpanda_anchor_level_height, LevelIcons.getLevelIcon(data.level));
        } else {
            level.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(data.person_num) && !TextUtils.equals("", data.person_num)) {
            // person_num is a string here and is passed through LiveNumberUtil before display.
            personNum.setText(LiveNumberUtil.formatLiveCount(data.person_num));
        }
        if (!TextUtils.isEmpty(data.cname) && !TextUtils.equals("", data.cname)) {
            classify.setText(data.cname);
        }
        // Holders are recycled, so the listener from a row bound earlier is cleared first. Only
        // the pk_stat 1 and 3 branches attach a new one; every other state is left non-clickable.
        stateTv.setOnClickListener(null);
        // The order of checks sets precedence: status 3 beats lianmai 2, which beats pk_stat. For
        // example, status 3 with pk_stat 1 shows the not-live label and has no click action.
        if (data.status == 3) {
            stateTv.setText("未开播");
            stateTv.setTextColor(Color.parseColor("#999999"));
            stateTv.setBackground(ContextCompat.getDrawable(context, R.drawable.pl_libpanda_shape_rtc_search_state_transparency_bg));
        } else if (data.lianmai == 2) {
            stateTv.setText("连麦中");
            stateTv.setTextColor(Color.parseColor("#999999"));
            stateTv.setBackground(ContextCompat.getDrawable(context, R.drawable.pl_libpanda_shape_rtc_search_state_transparency_bg));
        } else {
            if (data.pk_stat == 1) {//pk_stat: 1 -> 发起PK 2 -> PK中 3 -> 取消PK 4 -> 礼物PK中
                stateTv.setText("发起PK");
                stateTv.setTextColor(Color.parseColor("#1CD39B"));
                stateTv.setBackground(ContextCompat.getDrawable(context, R.drawable.pl_libpanda_shape_state_green_bg));
                stateTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // When WukongSocket reports no connection, only a toast is shown and the
                        // listener is not called.
                        if (!WukongSocket.isConnected()) {
                            ToastUtil.showToast(context.getApplicationContext(), "PK君开小差了,请稍后再试Orz");
                        } else {
                            if (recordListener != null) {
                                // The RtcUser describes a request from this room (fromRid from
                                // LiveStreamManager) to the row's rid, with send true, isSearch
                                // false and both connection states at P_INIT. The row item is
                                // passed along with it.
                                RtcUser pkUser = new RtcUser();
                                pkUser.fromRid = LiveStreamManager.getInstance().getRoomId();
                                pkUser.toRid = data.rid;
                                pkUser.nickName = data.nickName;
                                pkUser.avatar = data.avatar;
                                pkUser.level = String.valueOf(data.level);
                                pkUser.personNumber = data.person_num;
                                pkUser.classify = data.cname;
                                pkUser.isSearch = false;
                                pkUser.send = true;
                                pkUser.oldConnState = ConnState.P_INIT;
                                pkUser.newConnState = ConnState.P_INIT;
                                recordListener.onRecordUser(pkUser, data);
                            }
                        }
                    }
                });
            } else if (data.pk_stat == 2) {
                stateTv.setText("PK中");
                stateTv.setTextColor(Color.parseColor("#999999"));
                stateTv.setBackground(ContextCompat.getDrawable(context, R.drawable.pl_libpanda_shape_rtc_search_state_transparency_bg));
            } else if (data.pk_stat == 3) {
                stateTv.setText("取消PK");
                stateTv.setTextColor(Color.parseColor("#FFAE01"));
                stateTv.setBackground(ContextCompat.getDrawable(context, R.drawable.pl_libpanda_shape_state_orange_bg));
                stateTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Unlike the start branch, cancel has no socket check. The RtcUser carries
                        // the same fields but sets both connection states to P_APPLIED, and it
                        // goes to onRecordUserCancel.
                        if (recordListener != null) {
                            RtcUser pkUser = new RtcUser();
                            pkUser.fromRid = LiveStreamManager.getInstance().getRoomId();
                            pkUser.toRid = data.rid;
                            pkUser.nickName = data.nickName;
                            pkUser.avatar = data.avatar;
                            pkUser.level = String.valueOf(data.level);
                            pkUser.personNumber = data.person_num;
                            pkUser.classify = data.cname;
                            pkUser.isSearch = false;
                            pkUser.send = true;
                            pkUser.oldConnState = ConnState.P_APPLIED;
                            pkUser.newConnState = ConnState.P_APPLIED;
                            recordListener.onRecordUserCancel(pkUser, data);
                        }
                    }
                });
            } else if (data.pk_stat == 4) {
                stateTv.setText("礼物PK中");
                stateTv.setTextColor(Color.parseColor("#999999"));
                stateTv.setBackground(ContextCompat.getDrawable(context, R.drawable.pl_libpanda_shape_rtc_search_state_transparency_bg));
            }
        }
    }

    /**
     * Only position 0 is the header. Every other position is treated as a row.
     */
    @Override
    public int getItemViewType(int position) {
        return position == 0 ? headViewType : itemViewType;
    }

    /**
     * The extra 1 is the header. A null list returns 0, so not even the header is shown.
     */
    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size() + 1;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    /**
     * The cast depends on createHolder always returning a BaseViewHolder2.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindHolder((BaseViewHolder2) holder, position);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List payloads) {
        bindHolderWithPayloads((BaseViewHolder2) holder, position, payloads);
    }

    public List<GiftPkRecordModel.Item> getItems() {
        return items;
    }

    /**
     * Replaces the row list by reference without notifying the RecyclerView, so a notify call must
     * follow for the change to appear. The header keeps reading recordModel.
     */
    public void setItems(List<GiftPkRecordModel.Item> dataList) {
        this.items = dataList;
    }

    /**
     * Until a non-null listener is set here, start and cancel taps end after their checks without
     * reporting anything.
     */
    public void setRecordListener(GiftPkRecordListener recordViewListener) {
        recordListener = recordViewListener;
    }
}
