/*
 * A header/footer-capable list of room keepers. Each bound row shows an avatar, nickname and
 * site-level badge, plus a cancel button that passes the keeper's rid and the current search
 * keyword to the presenter. Callers provide the list through setKeepers, and the presenter and
 * keyword through their setters. Every bind also records the row's position under its rid in a
 * map.
 */
package tv.panda.hudong.xingyan.anchor.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tv.panda.hudong.library.bean.RoomKeeper;
import tv.panda.hudong.library.ui.recycler.adapter.HeaderAndFooterAdapter;
import tv.panda.hudong.library.utils.UserLevelController;
import tv.panda.hudong.xingyan.R;
import tv.panda.hudong.xingyan.anchor.presenter.RoomKeeperPresenter;
import tv.panda.hudong.xingyan.anchor.view.ItemCountProvider;
import tv.panda.imagelib.ImageHelper;
import tv.panda.videoliveplatform.AppServices;

/**
 * Lists room keepers with a cancel button on each row. It also answers indexOf(rid) by searching
 * the current keeper list.
 */
public class RoomKeeperAdapter extends HeaderAndFooterAdapter implements ItemCountProvider{

    private List<RoomKeeper.RoomKeeperInfo> keepers;
    /**
     * Must be set before any cancel button is tapped, since the click handler calls it without a
     * null check.
     */
    private RoomKeeperPresenter presenter;
    /**
     * Sent along with every cancel request; it is read at click time, so a later setKeyword call
     * affects rows that are already bound.
     */
    private String keyword;

    /**
     * Filled on every bind, with a later bind of the same rid overwriting the earlier position.
     * Nothing in this class removes entries, so they can outlast a list replacement.
     */
    private Map<String, Integer> indexByRid = new HashMap<>();//缓存rid对应的index信息

    @Override
    public RecyclerView.ViewHolder onRealCreateViewHolder(ViewGroup parent, int viewType) {
        View convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.xy_anchor_item_room_keeper, parent, false);
        RoomKeeperViewHolder holder = new RoomKeeperViewHolder(convertView);
        return holder;
    }

    public void setPresenter(RoomKeeperPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public int getRealItemType(int position) {
        return 0;
    }

    @Override
    public void onRealBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Binding with no list or no holder leaves the recycled row untouched.
        if (holder == null
                || keepers == null
                || keepers.size() == 0) {
            return;
        }
        final RoomKeeper.RoomKeeperInfo keeper = keepers.get(position);
        if(keeper == null){
            return;
        }
        indexByRid.put(keeper.rid, position);

        RoomKeeperViewHolder roomKeeperViewHolder = (RoomKeeperViewHolder) holder;

        ImageHelper.loadCircleImage(roomKeeperViewHolder.avatar, R.drawable.xy_anchor_cover_default, R.drawable.xy_anchor_cover_default, keeper.avatar);

        // An empty nickname is normalised to "" directly on the model object.
        if (TextUtils.isEmpty(keeper.nickName)) {
            keeper.nickName = "";
        }
        roomKeeperViewHolder.nickname.setText(keeper.nickName);
        Context context = roomKeeperViewHolder.itemView.getContext();
        // The level badge is loaded only when a context is available. The cast then requires the
        // application context to implement AppServices.
        if(context != null){
            AppServices services = (AppServices) context.getApplicationContext();
            UserLevelController.loadSiteLevel(services,roomKeeperViewHolder.siteLevel,keeper.sitelevel);
        }

        // A new listener is made on each bind and captures this row's keeper. A recycled row
        // therefore always cancels the keeper it currently shows.
        roomKeeperViewHolder.cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.cancelKeeper(keeper.rid, keyword);
            }
        });
    }

    @Override
    public int getRealItemCount() {
        return keepers != null ? keepers.size() : 0;
    }

    /**
     * Stores the reference without notifying, so the caller must refresh the adapter afterwards.
     */
    public void setKeepers(List<RoomKeeper.RoomKeeperInfo> keepers) {
        this.keepers = keepers;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    /**
     * Returns -1 for a rid that is not in the current keeper list.
     */
    public int indexOf(String rid) {
        // A linear scan of the live list, so it stays correct after setKeepers even when rows have
        // not been rebound. With keepers [rid "5", rid "9"], indexOf("9") returns 1.
        if (keepers == null) {
            return -1;
        }
        for (int i = 0; i < keepers.size(); i++) {
            RoomKeeper.RoomKeeperInfo keeper = keepers.get(i);
            // Null entries are skipped, and the first match wins if a rid appears twice.
            // TextUtils.equals treats two nulls as equal, so a null rid matches a keeper whose rid
            // is null.
            if (keeper != null && TextUtils.equals(keeper.rid, rid)) {
                return i;
            }
        }
        return -1;
    }

    public List<RoomKeeper.RoomKeeperInfo> getKeepers() {
        return keepers;
    }

    /**
     * Caches the four child views that each bind writes to, so they are looked up only once per
     * row view.
     */
    private class RoomKeeperViewHolder extends RecyclerView.ViewHolder {

        public ImageView avatar;
        public TextView nickname;
        public ImageView siteLevel;
        public TextView cancelButton;

        public RoomKeeperViewHolder(View itemView) {
            super(itemView);
            avatar = (ImageView) itemView.findViewById(R.id.iv_head_icon);
            nickname = (TextView) itemView.findViewById(R.id.tv_nickname);
            siteLevel = (ImageView) itemView.findViewById(R.id.iv_user_site_level);
            cancelButton = (TextView) itemView.findViewById(R.id.tv_cancel_room_keeper);
        }
    }

}
