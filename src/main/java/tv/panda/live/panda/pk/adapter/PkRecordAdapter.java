/*
 * Feeds a RecyclerView with a PK history: position 0 is a summary header built from
 * PkBiz.PkRecordInfo, and each following position shows one record from its list. Full binds go
 * through bindViewHolder, which routes by view type to bindHeader or bindItem; payload binds hand
 * a parcelled record straight to bindItem. Each record row carries a state label whose text,
 * colour and click behaviour depend on the opponent's status, link and PK fields. Clicks on the
 * start or cancel labels build an RtcUser and pass it to the PkRecordCallback set through
 * setRecordListener.
 */
package tv.panda.live.panda.pk.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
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
import tv.panda.live.biz.pk.PkBiz;
import tv.panda.live.detail.api.LevelIcons;
import tv.panda.live.image.ImageLoader;
import tv.panda.live.panda.R;
import tv.panda.live.panda.pk.callback.PkRecordCallback;
import tv.panda.live.panda.utils.BaseViewHolder2;
import tv.panda.live.util.LiveNumberUtil;
import tv.panda.live.util.ToastUtil;
import tv.panda.live.wukong.WukongSocket;
import tv.panda.stream.LiveStreamManager;

/**
 * des:pk记录
 */
public class PkRecordAdapter extends RecyclerView.Adapter {
    protected Context context;
    /**
     * Same list object as recordInfo.list, so header and rows read one data source; record i sits
     * at adapter position i + 1.
     */
    protected List<PkBiz.PkRecordInfo.Item> items;

    private LayoutInflater inflater;
    private PkBiz.PkRecordInfo recordInfo;

    /**
     * View type ids; they only need to differ, since getItemViewType and createHolder both compare
     * against these fields.
     */
    private int headerType = 1;
    private int itemType = 0;
    private PkRecordCallback recordListener;

    //构造方法
    public PkRecordAdapter(Context context, PkBiz.PkRecordInfo recordInfo) {
        // recordInfo is dereferenced here, so a null argument throws NullPointerException; a null
        // list is allowed and handled by getItemCount.
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.recordInfo = recordInfo;
        this.items = recordInfo.list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent,viewType);
    }

    // position 0 is the summary header, the records follow it
    @Override
    public int getItemViewType(int position) {
        return position == 0 ? headerType : itemType;
    }

    @Override
    public int getItemCount() {
        // A null list hides the header too, giving zero rows; an empty list gives one row, the
        // header alone. Three records give a count of 4.
        if (items == null) {
            return 0;
        }
        return items.size() + 1;
    }

    public BaseViewHolder2 createHolder(ViewGroup parent, int viewType) {
        BaseViewHolder2 holder;
        // Picks the layout from the view type of the position: the summary head layout for type 1,
        // the record item layout otherwise.
        if (viewType == headerType) {
            holder = new BaseViewHolder2(inflater.inflate(R.layout.pl_libpanda_layout_pk_record_head, parent, false));
        } else {
            holder = new BaseViewHolder2(inflater.inflate(R.layout.pl_libpanda_item_pk_record, parent, false));
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((BaseViewHolder2) holder, position);
    }

    public void bindViewHolder(BaseViewHolder2 holder, int position) {
        int type = getItemViewType(position);
        if (type == headerType) {
            bindHeader(holder, recordInfo);
        } else {
            // Subtract one to skip the header, e.g. position 3 binds items.get(2).
            PkBiz.PkRecordInfo.Item item = items.get(position - 1);
            bindItem(holder, item, position);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        bindWithPayloads((BaseViewHolder2) holder, position, payloads);
    }

    public void bindWithPayloads(BaseViewHolder2 holder, int position, List<Object> payloads) {
        // Same payload contract as a full bind: only the first payload is read, and it must be a
        // Bundle whose "payload" key holds a parcelled record; a missing key or null item leaves
        // the row as it was.
        if (payloads.isEmpty()) {
            bindViewHolder(holder, position);
        } else {
            Bundle payload = (Bundle) payloads.get(0);
            if (payload.containsKey("payload")) {
                PkBiz.PkRecordInfo.Item data = payload.getParcelable("payload");
                if (data != null)
                    bindItem(holder, data, position);
            }
        }
    }

    private void bindHeader(BaseViewHolder2 holder, PkBiz.PkRecordInfo mRecordInfo) {
        TextView mTotalTv = (TextView) holder.getView(R.id.tv_pk_record_total);
        TextView mSuccessTv = (TextView) holder.getView(R.id.tv_pk_record_success);
        TextView mWinRateTv = (TextView) holder.getView(R.id.tv_pk_record_win_rate);
        ColorfulRingProgressView mColorfulRingProgressView = (ColorfulRingProgressView) holder.getView(R.id.pg_win_rate);

        mTotalTv.setText(String.valueOf(mRecordInfo.playTotal));
        mSuccessTv.setText(String.valueOf(mRecordInfo.winTotal));
        mWinRateTv.setText(mRecordInfo.winRate + "%");

        // winRate is a string; if it can't be parsed, e.g. null or "abc", the ring falls back to 0
        // while the label still shows the raw text plus "%". A value of "62.5" gives a 62.5
        // percent ring and the text "62.5%".
        float winrate = 0;
        try {
            winrate = Float.parseFloat(mRecordInfo.winRate);
        } catch (Exception ignore) {
        }
        mColorfulRingProgressView.setPercent(winrate);
    }

    private void bindItem(BaseViewHolder2 holder, final PkBiz.PkRecordInfo.Item data, int position) {
        SimpleDraweeView mSignIv = (SimpleDraweeView) holder.getView(R.id.iv_pk_record_sign);
        SimpleDraweeView mPortraitIv = (SimpleDraweeView) holder.getView(R.id.img_pk_record_portrait);
        TextView mNameTv = (TextView) holder.getView(R.id.tv_pk_record_name);
        SimpleDraweeView mLevelIv = (SimpleDraweeView) holder.getView(R.id.iv_pk_record_level);
        TextView mPersonNumberTv = (TextView) holder.getView(R.id.tv_pk_record_person_number);
        TextView mClassifyTv = (TextView) holder.getView(R.id.tv_pk_record_classify);
        TextView mStateTv = (TextView) holder.getView(R.id.tv_pk_record_state);

        // stat "0" shows the defeat icon, "1" the victory icon, and anything else, including null,
        // the draw icon.
        if (TextUtils.equals("0", data.stat)) {
            ImageLoader.getInstance().loadResource(mSignIv,
                    (float) R.dimen.pl_libutil_common_dimen_23dp,
                    (float) R.dimen.pl_libutil_common_dimen_21dp,
                    R.drawable.pl_libpanda_ic_pk_result_defeat);
        } else if (TextUtils.equals("1", data.stat)) {
            ImageLoader.getInstance().loadResource(mSignIv,
                    (float) R.dimen.pl_libutil_common_dimen_23dp,
                    (float) R.dimen.pl_libutil_common_dimen_21dp,
                    R.drawable.pl_libpanda_ic_pk_result_victory);
        } else {
            ImageLoader.getInstance().loadResource(mSignIv,
                    (float) R.dimen.pl_libutil_common_dimen_23dp,
                    (float) R.dimen.pl_libutil_common_dimen_21dp,
                    R.drawable.pl_libpanda_ic_pk_result_flat);
        }

        if (!TextUtils.isEmpty(data.avatar) && !TextUtils.equals("", data.avatar)) {
            ImageLoader.getInstance().loadUrl(mPortraitIv,
                    R.dimen.pl_libutil_common_dimen_32dp,
                    R.dimen.pl_libutil_common_dimen_32dp,
                    data.avatar);
        }
        if (!TextUtils.isEmpty(data.nickName) && !TextUtils.equals("", data.nickName)) {
            mNameTv.setText(data.nickName);
        }
        if (data.level >= 0 && data.level <= 21) {
            mLevelIv.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().loadResourceWithSize(mLevelIv,
                    R.dimen.pl_libpanda_anchor_level_width,
                    R.dimen.pl_libpanda_anchor_level_height,
                    LevelIcons.getLevelIcon(data.level));
        } else {
            mLevelIv.setVisibility(View.GONE);
        }
        // The viewer count is formatted by LiveNumberUtil before display; like the name and
        // category, an empty value leaves the previous text in place.
        if (!TextUtils.isEmpty(data.personNum) && !TextUtils.equals("", data.personNum)) {
            mPersonNumberTv.setText(LiveNumberUtil.formatLiveCount(data.personNum));
        }
        if (!TextUtils.isEmpty(data.cname) && !TextUtils.equals("", data.cname)) {
            mClassifyTv.setText(data.cname);
        }

        // Recycled rows may carry a listener from an earlier record, so it is cleared first and
        // set again only for the clickable states.
        mStateTv.setOnClickListener(null);
        // The checks run in priority order: not live (status 3) beats linked by mic (lianmai 2),
        // which beats the PK states 1 to 4; an opponent with status 3 and pkStat 1 therefore shows
        // "not live" and can't be tapped. When nothing matches, the text, colour and background
        // stay as last bound.
        if (data.status == 3) {
            mStateTv.setText("未开播");
            mStateTv.setTextColor(Color.parseColor("#999999"));
            mStateTv.setBackground(ContextCompat.getDrawable(context, R.drawable.pl_libpanda_shape_rtc_search_state_transparency_bg));
        } else if (data.lianmai == 2) {
            mStateTv.setText("连麦中");
            mStateTv.setTextColor(Color.parseColor("#999999"));
            mStateTv.setBackground(ContextCompat.getDrawable(context, R.drawable.pl_libpanda_shape_rtc_search_state_transparency_bg));
        } else if (data.pkStat == 1) {
            mStateTv.setText("发起PK");
            mStateTv.setTextColor(Color.parseColor("#1CD39B"));
            mStateTv.setBackground(ContextCompat.getDrawable(context, R.drawable.pl_libpanda_shape_state_green_bg));
            mStateTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without a live socket connection the tap shows a toast and stops before
                    // reaching the callback.
                    if (!WukongSocket.isConnected()) {
                        ToastUtil.showToast(context.getApplicationContext(), "PK君开小差了,请稍后再试Orz");
                        return;
                    }
                    if (recordListener != null) {
                        RtcUser pkUser = new RtcUser();
                        // The request pairs this stream's room id from LiveStreamManager with the
                        // opponent's rid, and is marked as sent and not from search, with old and
                        // new states both P_INIT.
                        pkUser.fromRid = LiveStreamManager.getInstance().getStreamInfo().rid;
                        pkUser.toRid = data.rid;
                        pkUser.nickName = data.nickName;
                        pkUser.avatar = data.avatar;
                        pkUser.level = String.valueOf(data.level);
                        pkUser.personNumber = data.personNum;
                        pkUser.classify = data.cname;
                        pkUser.isSearch = false;
                        pkUser.send = true;
                        pkUser.oldConnState = ConnState.P_INIT;
                        pkUser.newConnState = ConnState.P_INIT;
                        recordListener.onRecordItem(pkUser, data);
                    }
                }
            });
        } else if (data.pkStat == 2) {
            mStateTv.setText("PK中");
            mStateTv.setTextColor(Color.parseColor("#999999"));
            mStateTv.setBackground(ContextCompat.getDrawable(context, R.drawable.pl_libpanda_shape_rtc_search_state_transparency_bg));
        } else if (data.pkStat == 3) {
            mStateTv.setText("取消PK");
            mStateTv.setTextColor(Color.parseColor("#FFAE01"));
            mStateTv.setBackground(ContextCompat.getDrawable(context, R.drawable.pl_libpanda_shape_state_orange_bg));
            mStateTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (recordListener != null) {
                        RtcUser pkUser = new RtcUser();
                        pkUser.fromRid = LiveStreamManager.getInstance().getStreamInfo().rid;
                        pkUser.toRid = data.rid;
                        pkUser.nickName = data.nickName;
                        pkUser.avatar = data.avatar;
                        pkUser.level = String.valueOf(data.level);
                        pkUser.personNumber = data.personNum;
                        pkUser.classify = data.cname;
                        pkUser.isSearch = false;
                        pkUser.send = true;
                        pkUser.oldConnState = ConnState.P_APPLIED;
                        pkUser.newConnState = ConnState.P_APPLIED;
                        recordListener.onRecordItemRemoved(pkUser, data);
                    }
                }
            });
        } else if (data.pkStat == 4) {
            mStateTv.setText("礼物PK中");
            mStateTv.setTextColor(Color.parseColor("#999999"));
            mStateTv.setBackground(ContextCompat.getDrawable(context, R.drawable.pl_libpanda_shape_rtc_search_state_transparency_bg));
        }
    }

    /**
     * Click handlers read this field when tapped, not when bound, so a listener set after binding
     * still receives clicks; with none set, taps reach no callback.
     */
    public void setRecordListener(PkRecordCallback mRecordViewListener) {
        this.recordListener = mRecordViewListener;
    }


}
