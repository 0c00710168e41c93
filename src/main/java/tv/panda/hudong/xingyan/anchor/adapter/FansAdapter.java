package tv.panda.hudong.xingyan.anchor.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import tv.panda.hudong.library.ui.recycler.adapter.HeaderAndFooterAdapter;
import tv.panda.hudong.library.utils.UserLevelController;
import tv.panda.hudong.xingyan.R;
import tv.panda.hudong.xingyan.anchor.model.Fans;
import tv.panda.imagelib.ImageHelper;
import tv.panda.videoliveplatform.AppServices;

public class FansAdapter extends HeaderAndFooterAdapter {

    /**
     * Stays null until setFans is called; the count and bind methods treat null as an empty list.
     */
    private List<Fans.FansInfo> fans ;

    @Override
    public RecyclerView.ViewHolder onRealCreateViewHolder(ViewGroup parent, int viewType) {
        View convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.xy_anchor_item_fans, parent, false);
        FansViewHolder holder = new FansViewHolder(convertView);
        return holder;
    }

    @Override
    public int getRealItemType(int position) {
        // All fan rows share one layout, so every position reports the same type.
        return 0;
    }

    @Override
    public void onRealBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Binding with no data or no holder does nothing, which leaves the recycled row showing
        // whatever it showed before.
        if (holder == null
            || fans == null
            || fans.size() == 0) {
            return;
        }
        // A null entry in the list is skipped the same way, without clearing the row.
        Fans.FansInfo fansInfo = fans.get(position);
        if(fansInfo == null){
            return;
        }
        FansViewHolder fansViewHolder = (FansViewHolder) holder;

        ImageHelper.loadCircleImage(fansViewHolder.avatar, R.drawable.xy_anchor_cover_default,R.drawable.xy_anchor_cover_default,fansInfo.avatar);

        // An empty or null nickname is replaced with "" in the model item itself, so later readers
        // of that item see "" too.
        if(TextUtils.isEmpty(fansInfo.nick_name)){
            fansInfo.nick_name = "";
        }
        fansViewHolder.nickname.setText(fansInfo.nick_name);
        // With no site level the badge is hidden. The other branch loads the badge image but does
        // not change the view's visibility.
        if(TextUtils.isEmpty(fansInfo.sitelevel)){
            fansViewHolder.siteLevel.setVisibility(View.GONE);
        }else{
            // The cast requires the application context to implement AppServices; if it does not,
            // binding throws ClassCastException.
            AppServices services = (AppServices) fansViewHolder.siteLevel.getContext().getApplicationContext();
            UserLevelController.loadSiteLevel(services,fansViewHolder.siteLevel,fansInfo.sitelevel);
        }

    }

    @Override
    public int getRealItemCount() {
        return fans != null ? fans.size() : 0;
    }

    /**
     * Only the reference is stored, with no change notification, so the caller has to refresh the
     * adapter after replacing the list.
     */
    public void setFans(List<Fans.FansInfo> fans) {
        this.fans = fans;
    }

    public List<Fans.FansInfo> getFans() {
        return fans;
    }

    private class FansViewHolder extends RecyclerView.ViewHolder {

        public ImageView avatar;
        public TextView nickname;
        public ImageView siteLevel;

        public FansViewHolder(View itemView) {
            super(itemView);
            avatar = (ImageView) itemView.findViewById(R.id.iv_head_icon);
            nickname = (TextView) itemView.findViewById(R.id.tv_nickname);
            siteLevel = (ImageView) itemView.findViewById(R.id.iv_site_level);
        }
    }
}
