/*
 * RecyclerView adapter for PK record rows, showing the nickname, a signed score and a result label
 * taken from GamePKRecordInfo. A full bind goes through the base class into bindData, while a
 * Bundle payload whose "payload" entry holds a record rebinds a single row. Both paths end in
 * bindRecordItem.
 */
package tv.panda.live.panda.gamepk.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import java.util.List;

import tv.panda.live.biz2.model.gamepk.GamePKRecordModel;
import tv.panda.live.panda.R;
import tv.panda.live.panda.utils.BaseListAdapter;
import tv.panda.live.panda.utils.BaseViewHolder2;

public class PkRecordAdapter extends BaseListAdapter {
    @Override
    protected void bindData(BaseViewHolder2 holder, Object data, int position) {
        // List items must be GamePKRecordInfo, or this cast throws ClassCastException.
        bindRecordItem(holder, (GamePKRecordModel.GamePKRecordInfo) data, position);
    }

    /**
     * Casts to BaseViewHolder2 and forwards, so every holder this adapter receives must be of that
     * type.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        onBindViewHolder((BaseViewHolder2) holder, position, payloads);
    }

    public PkRecordAdapter(Context context, List dataList, int layoutId) {
        super(context, dataList, layoutId);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder2 holder, int position, List payloads) {
        // An empty payload list means a full bind through the base class. Otherwise only the first
        // payload is used, and it must be a Bundle.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            Bundle bundle = (Bundle) payloads.get(0);
            if (bundle.containsKey("payload")) {
                GamePKRecordModel.GamePKRecordInfo data = bundle.getParcelable("payload");
                if (data != null)
                    bindRecordItem(holder, data, position);
            }
        }
    }

    /**
     * The views are looked up first, and a null data item leaves their text unchanged.
     */
    protected void bindRecordItem(BaseViewHolder2 holder, GamePKRecordModel.GamePKRecordInfo data, int position) {
        TextView nameTv = holder.getView(R.id.tv_game_pk_record_item_name);
        TextView resultTv = holder.getView(R.id.tv_game_pk_record_item_result);
        TextView scoreNum = holder.getView(R.id.tv_game_pk_record_item_score);
        holder.getView(R.id.tv_game_pk_record_item_line);
        if (data != null) {
            nameTv.setText(data.nickName);
            // Non-negative scores get an explicit plus sign, and negative ones carry their own
            // minus. For example, 5 gives "+5分", 0 gives "+0分" and -3 gives "-3分".
            if (data.score >= 0) {
                scoreNum.setText(String.format("+%s分", data.score));
            } else {
                scoreNum.setText(String.format("%s分", data.score));
            }

            String result = "";
            // Any code other than "0" to "3" leaves result empty, which clears the label. A null
            // stat throws NullPointerException from the string switch.
            switch (data.stat) {
                case "0": //负
                    result = "负";
                    break;
                case "1": //胜
                    result = "胜";
                    break;
                case "2": //平
                    result = "平";
                    break;
                case "3": //秒杀
                    result = "秒杀";
                    break;
            }

            resultTv.setText(result);
        }
    }
}
