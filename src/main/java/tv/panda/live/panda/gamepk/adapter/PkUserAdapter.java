package tv.panda.live.panda.gamepk.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

import tv.panda.live.biz2.model.gamepk.GamePKUserInfo;
import tv.panda.live.detail.api.LevelIcons;
import tv.panda.live.image.ImageLoader;
import tv.panda.live.panda.R;
import tv.panda.live.panda.gamepk.callback.GamePkUserActionCallback;
import tv.panda.live.panda.utils.BaseListAdapter;
import tv.panda.live.panda.utils.BaseViewHolder2;
import tv.panda.live.util.DigitUtils;

/**
 * Lists game PK users. Each row's label and buttons depend on whether this side sent the request
 * (send) and on newConnState.
 */
public class PkUserAdapter extends BaseListAdapter {
    private GamePkUserActionCallback listener;

    @Override
    protected void bindData(BaseViewHolder2 holder, Object data, int position) {
        bindPkUser(holder, (GamePKUserInfo) data, position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        // Forwards the framework's bind call to the BaseViewHolder2 overload. The cast assumes
        // every holder is a BaseViewHolder2.
        onBindViewHolder((BaseViewHolder2) holder, position, payloads);
    }

    public PkUserAdapter(Context context, List dataList, int layoutId) {
        super(context, dataList, layoutId);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder2 holder, int position, List payloads) {
        // With no payload the row is fully rebound. Otherwise only the first payload is read, as a
        // Bundle whose "payload" entry holds the replacement GamePKUserInfo. A missing key or a
        // null value leaves the row unchanged.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            Bundle bundle = (Bundle) payloads.get(0);
            if (bundle.containsKey("payload")) {
                GamePKUserInfo data = bundle.getParcelable("payload");
                if (data != null)
                    bindPkUser(holder, data, position);
            }
        }
    }

    protected void bindPkUser(BaseViewHolder2 holder, final GamePKUserInfo data, int position) {
        SimpleDraweeView portrait = holder.getView(R.id.img_pk_response_portrait);
        TextView name = holder.getView(R.id.tv_pk_response_name);
        SimpleDraweeView level = holder.getView(R.id.iv_pk_response_level);
        TextView classify = holder.getView(R.id.tv_pk_response_classify);
        TextView stateTv = holder.getView(R.id.tv_pk_response_state);
        LinearLayout countDownLayout = holder.getView(R.id.ll_pk_response_count_dow);
        TextView countDown = holder.getView(R.id.tv_pk_response_count_down);
        TextView consentTv = holder.getView(R.id.tv_pk_response_consent);
        RelativeLayout consentLayout = holder.getView(R.id.rl_pk_response_consent_layout);

        // Empty avatar, name, level or classification values are skipped, so the view keeps
        // whatever it already shows.
        if (!TextUtils.isEmpty(data.userinfo.avatar) && !TextUtils.equals("", data.userinfo.avatar)) {
            ImageLoader.getInstance().load(portrait, R.dimen.pl_libutil_common_dimen_32dp, R.dimen.pl_libutil_common_dimen_32dp, data.userinfo.avatar);
        }
        if (!TextUtils.isEmpty(data.userinfo.nickName) && !TextUtils.equals("", data.userinfo.nickName)) {
            name.setText(data.userinfo.nickName);
        }
        if (!TextUtils.isEmpty(data.host_level) && !TextUtils.equals("", data.host_level)) {
            // host_level is held as a string and goes through DigitUtils.parseInt before the icon
            // lookup.
            ImageLoader.getInstance().loadDrawable(level, R.dimen.pl_libutil_common_dimen_27dp, R.dimen.pl_libutil_common_dimen_13dp, LevelIcons.getLevelIcon(DigitUtils.parseInt(data.host_level)));
        }
        if (!TextUtils.isEmpty(data.classification) && !TextUtils.equals("", data.classification)) {
            classify.setText(data.classification);
        }


        // For an outgoing request the consent area never shows. The state label shows either
        // progress or a cancel action.
        if (data.send) {


            consentLayout.setVisibility(View.GONE);

            // Connection states not listed in either branch leave the row's views as they were
            // last bound.
            if (data.newConnState == GamePKUserInfo.ConnState.CONNECTING || data.newConnState == GamePKUserInfo.ConnState.CONNECTED) {        //连接中
                stateTv.setOnClickListener(null);
                stateTv.setText("连接PK中");
                stateTv.setTextColor(Color.parseColor("#999999"));
                stateTv.setBackground(ContextCompat.getDrawable(mContext, R.drawable.pl_libpanda_shape_rtc_search_state_transparency_bg));
            }
            else if (data.newConnState == GamePKUserInfo.ConnState.P_APPLYING || data.newConnState == GamePKUserInfo.ConnState.P_APPLIED) {

                stateTv.setText("取消PK");
                stateTv.setTextColor(Color.parseColor("#FFAE01"));
                stateTv.setBackground(ContextCompat.getDrawable(mContext, R.drawable.pl_libpanda_shape_state_orange_bg));
                // A tap on the cancel label reports this row through onStartPk.
                stateTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null)
                            listener.onStartPk(data);
                    }
                });
            }

        } else {

            // For an incoming request, the consent area hides once the request is agreed or
            // connecting. While it is still pending, the countdown and both actions show.
            if (data.newConnState == GamePKUserInfo.ConnState.P_AGREED || data.newConnState == GamePKUserInfo.ConnState.CONNECTING || data.newConnState == GamePKUserInfo.ConnState.CONNECTED) {
                consentLayout.setVisibility(View.GONE);
                stateTv.setOnClickListener(null);

                stateTv.setText("连接PK中");
                stateTv.setTextColor(Color.parseColor("#999999"));
                stateTv.setBackground(ContextCompat.getDrawable(mContext, R.drawable.pl_libpanda_shape_rtc_search_state_transparency_bg));
            } else if (data.newConnState == GamePKUserInfo.ConnState.P_AGREEING || data.newConnState == GamePKUserInfo.ConnState.P_REFUSING || data.newConnState == GamePKUserInfo.ConnState.P_RECEIVED_APPLY) {

                consentLayout.setVisibility(View.VISIBLE);
                countDownLayout.setVisibility(View.VISIBLE);
                countDown.setText(data.newRemainderTimeStr);
                // The consent button reports through onCancelPk. The state label reports through
                // onRefusePk.
                consentTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null)
                            listener.onCancelPk(data);


                    }
                });
                stateTv.setText("拒绝");
                stateTv.setTextColor(Color.parseColor("#FFAE01"));
                stateTv.setBackground(ContextCompat.getDrawable(mContext, R.drawable.pl_libpanda_shape_state_orange_bg));
                stateTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null)
                            listener.onRefusePk(data);
                    }
                });
            }

        }

    }


    /**
     * Returns the first row whose fromRid and toRid both equal the arguments exactly, or null if
     * none does. A row with a null fromRid or toRid throws.
     */
    public GamePKUserInfo findUser(String fromRid, String toRid) {
        List<GamePKUserInfo> gamePKUserInfoList = getDataList();
        for (int i = 0; i < gamePKUserInfoList.size(); i++) {
            GamePKUserInfo gamePKUserInfo = gamePKUserInfoList.get(i);
            if (gamePKUserInfo.fromRid.equals(fromRid) && gamePKUserInfo.toRid.equals(toRid)) {
                return gamePKUserInfo;
            }
        }
        return null;

    }

    public List<GamePKUserInfo> getDataList() {
        return dataList;
    }

    /**
     * Replaces the backing list without notifying the adapter, so callers must refresh the view
     * themselves.
     */
    public void setDataList(List<GamePKUserInfo> list) {
        this.dataList = list;
    }

    public void setListener(GamePkUserActionCallback listener) {
        this.listener = listener;
    }
}
