/*
 * Binds PK challenge search results into alternating-colour rows that show live/offline status, a
 * challenge button and the user's level. Each view holder gets one ChallengeClickListener when it
 * is created. A click resolves the holder's current position, records that row as selected and,
 * unless the user is already in a PK, sends an invite through the presenter and logs a tracking
 * event. setPkContext supplies the presenter and source data the click path needs, so it must be
 * called before any button can be tapped.
 */
package tv.panda.hudong.xingyan.anchor.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import tv.panda.hudong.library.bean.LianmaiSearchModel;
import tv.panda.hudong.library.statistic.DotUtil;
import tv.panda.hudong.library.utils.UserLevelController;
import tv.panda.hudong.library.view.adapter.BaseViewHolder;
import tv.panda.hudong.library.view.adapter.CommonAdapter;
import tv.panda.hudong.xingyan.R;
import tv.panda.hudong.xingyan.anchor.presenter.PkChallengePresenter;

public class LianmaiSearchAdapter extends CommonAdapter {

    private PkChallengePresenter presenter;
    private String sourceTag;
    /**
     * Holds the last clicked row and is read back through getSelected.
     */
    private LianmaiSearchModel selected;
    private int sourceId;
    /**
     * The statistics source value sent with each challenge tracking event.
     */
    private int dotSource;

    @Override
    protected void convert(BaseViewHolder holder, Object item, int position) {
        bindItem(holder, (LianmaiSearchModel) item, position);
    }

    public LianmaiSearchAdapter(Context context, int layoutId, List<LianmaiSearchModel> datas, int dotSource) {
        super(context, layoutId, datas);
        this.dotSource = dotSource;
    }

    public void setPkContext(PkChallengePresenter presenter, String sourceTag, int sourceId){
        this.presenter = presenter;
        this.sourceTag = sourceTag;
        this.sourceId = sourceId;
    }

    @Override
    protected void onViewHolderCreate(BaseViewHolder holder){
        // The listener is attached once per holder rather than on every bind, so it cannot capture
        // a stale position.
        holder.setOnClickListener(R.id.iv_item_challenge_list_startup, ChallengeClickListener.create(this, holder));
    }

    final void onStartupClick(BaseViewHolder holder, View view){
        // A negative value means the holder is no longer tied to a data row (for example during a
        // pending update), so the click is ignored.
        int position = holder.getAdapterPosition();
        if (position < 0) {
            return;
        }
        // selected is recorded before the PK check, so it also changes when the clicked user is
        // already in a PK and no invite is sent.
        selected = (LianmaiSearchModel) mDatas.get(position);
        // users already in a PK cannot be challenged
        if (selected.pk_status != 1){
            presenter.invite(mContext, selected.xid, sourceTag, sourceId);
            DotUtil.dot(mContext, "pkzb0003", dotSource);
        }
    }

    protected void bindItem(BaseViewHolder holder, LianmaiSearchModel item, int position){
        //设置背景色
        int bgRes = position % 2 == 0 ? R.color.grey34 : R.color.grey7;
        Drawable bgDrawable = ContextCompat.getDrawable(mContext, bgRes);

        TextView userTag = holder.getView(R.id.tv_item_challenge_list_user_tag);
        // A playstatus of exactly "0" marks the user as resting; any other value, including null,
        // is shown as live.
        boolean isOffline = "0".equals(item.playstatus);
        if (isOffline) {
            userTag.setText("休息中");
            userTag.setBackgroundColor(Color.parseColor("#AEAEAE"));
        } else {
            userTag.setText("直播");
            userTag.setBackgroundResource(R.color.green_d897);
        }
        ImageView startUpBtn = holder.getView(R.id.iv_item_challenge_list_startup);
        // A pk_status of 1 shows the "challenging" icon, which matches the click path that refuses
        // to invite such users.
        boolean ischallenge = (1 == item.pk_status);
        if(ischallenge){
            startUpBtn.setImageResource(R.drawable.xy_dialog_pk_challenging);
        }else{
            startUpBtn.setImageResource(R.drawable.xy_dialog_pk_challenge);
        }

        // The last call hides the challenge button on offline rows, so only live users can be
        // tapped.
        holder.setImageRoundUrl(R.id.iv_item_challenge_list_cover, item.avatar, R.drawable.xy_default_user_avatar)
                .setText(R.id.tv_item_challenge_list_username, item.nickName)
                .setText(R.id.tv_item_challenge_list_user_id, bgRes + "")
                .setText(R.id.tv_item_challenge_list_user_id, "ID:" + item.xid)
                .setBackground(R.id.rl_item_challenge_list_container, bgDrawable)
                .setVisible(R.id.iv_item_challenge_list_startup, !isOffline);
        ImageView userLevel = holder.getView(R.id.iv_item_challenge_list_user_level);
        UserLevelController.loadAnchorLevel(userLevel,item.levelicon, item.level);
    }

    /**
     * Returns null until the first valid click.
     */
    public LianmaiSearchModel getSelected(){
        return selected;
    }
}
