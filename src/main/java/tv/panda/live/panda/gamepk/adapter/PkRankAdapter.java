/*
 * RecyclerView adapter for PK rank rows, turning each GamePKRankInfo into a rank badge, avatar,
 * nickname, level icon and score. A full bind goes through the base class into bindData. A partial
 * update carries a Bundle whose "payload" entry holds a parcelable rank info, and that entry
 * rebinds just the one row. Both paths end in bindRankItem, which is where all the view logic
 * lives.
 */
package tv.panda.live.panda.gamepk.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

import tv.panda.live.biz2.model.gamepk.GamePKRankModel;
import tv.panda.live.detail.api.LevelIcons;
import tv.panda.live.image.ImageLoader;
import tv.panda.live.panda.R;
import tv.panda.live.panda.utils.BaseListAdapter;
import tv.panda.live.panda.utils.BaseViewHolder2;

public class PkRankAdapter extends BaseListAdapter {


    @Override
    protected void bindData(BaseViewHolder2 holder, Object data, int position) {
        // List items must be GamePKRankInfo, or this cast throws ClassCastException.
        bindRankItem(holder, (GamePKRankModel.GamePKRankInfo) data, position);
    }

    /**
     * Casts to BaseViewHolder2 and forwards, so every holder this adapter receives must be of that
     * type.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        onBindViewHolder((BaseViewHolder2) holder, position, payloads);
    }

    public PkRankAdapter(Context context, List dataList, int layoutId) {
        super(context, dataList, layoutId);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder2 holder, int position, List payloads) {
        // An empty payload list means a full bind through the base class's two-argument overload.
        // Otherwise only the first payload is read, and it must be a Bundle.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            Bundle bundle = (Bundle) payloads.get(0);
            if (bundle.containsKey("payload")) {
                GamePKRankModel.GamePKRankInfo data = bundle.getParcelable("payload");
                if (data != null)
                    bindRankItem(holder, data, position);
            }
        }
    }

    /**
     * A null data item changes nothing. Avatar, name and score are only written when their value
     * is non-empty, while the level icon is always either shown or hidden.
     */
    protected void bindRankItem(BaseViewHolder2 holder, GamePKRankModel.GamePKRankInfo data, int position) {
        if (data != null) {
            SimpleDraweeView signIv = holder.getView(R.id.iv_game_pk_rank_sign);
            TextView signTv = holder.getView(R.id.tv_game_pk_rank_sign);
            SimpleDraweeView portrait = holder.getView(R.id.img_game_pk_rank_portrait);
            TextView name = holder.getView(R.id.tv_game_pk_rank_name);
            SimpleDraweeView level = holder.getView(R.id.iv_game_pk_rank_level);
            TextView scoreNum = holder.getView(R.id.tv_game_pk_rank_score);
            View line = holder.getView(R.id.view_game_pk_rank_line);

            // The divider is shown by default and is hidden only by the empty-nickname check at
            // the end.
            line.setVisibility(View.VISIBLE);

            signIv.setTag(position);


            if (position == (int) signIv.getTag()) {
                // The top three positions get medal drawables at 17x25 dimensions. Any later row
                // shows a text badge with the 1-based rank, so position 3 shows "4".
                if (position == 0) {
                    ImageLoader.getInstance().loadDrawable(signIv, R.dimen.pl_libutil_common_dimen_17dp, R.dimen.pl_libutil_common_dimen_25dp, R.drawable.pl_libpanda_ic_pk_rank_one);
                    signIv.setVisibility(View.VISIBLE);
                    signTv.setVisibility(View.GONE);
                } else if (position == 1) {
                    ImageLoader.getInstance().loadDrawable(signIv, R.dimen.pl_libutil_common_dimen_17dp, R.dimen.pl_libutil_common_dimen_25dp, R.drawable.pl_libpanda_ic_pk_rank_two);
                    signIv.setVisibility(View.VISIBLE);
                    signTv.setVisibility(View.GONE);
                } else if (position == 2) {
                    ImageLoader.getInstance().loadDrawable(signIv, R.dimen.pl_libutil_common_dimen_17dp, R.dimen.pl_libutil_common_dimen_25dp, R.drawable.pl_libpanda_ic_pk_rank_three);
                    signIv.setVisibility(View.VISIBLE);
                    signTv.setVisibility(View.GONE);
                } else {
                    signIv.setVisibility(View.GONE);
                    signTv.setVisibility(View.VISIBLE);
                    signTv.setText(String.valueOf(position + 1));
                }
            }

            if (!TextUtils.isEmpty(data.avatar) && !TextUtils.equals("", data.avatar)) {
                portrait.setVisibility(View.VISIBLE);
                // The avatar is loaded at 32x32 dimensions.
                ImageLoader.getInstance().load(portrait, R.dimen.pl_libutil_common_dimen_32dp, R.dimen.pl_libutil_common_dimen_32dp, data.avatar);
            }
            if (!TextUtils.isEmpty(data.nickName) && !TextUtils.equals("", data.nickName)) {
                name.setVisibility(View.VISIBLE);
                name.setText(data.nickName);
            }

            // Levels 0 through 21 inclusive get an icon from LevelIcons. For example, level 22 or
            // -1 hides the icon.
            if (data.level >= 0 && data.level <= 21) {
                level.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().loadDrawable(level, R.dimen.pl_libutil_common_dimen_27dp, R.dimen.pl_libutil_common_dimen_13dp, LevelIcons.getLevelIcon(data.level));
            } else {
                level.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(data.score)) {
                scoreNum.setVisibility(View.VISIBLE);
                // Appends the points suffix to the raw score text, so "150" becomes "150分".
                scoreNum.setText(String.format("%s分", data.score));
            }
            // A row with an empty nickname is drawn fully blank. Every view, including the badge
            // and the divider, is hidden, overriding all visibility set above.
            if (TextUtils.isEmpty(data.nickName)) {
                signIv.setVisibility(View.GONE);
                signTv.setVisibility(View.GONE);
                line.setVisibility(View.GONE);
                portrait.setVisibility(View.GONE);
                name.setVisibility(View.GONE);
                scoreNum.setVisibility(View.GONE);
                level.setVisibility(View.GONE);
            }
        }
    }


}
