/*
 * Shows room users through BaseRecyclerAdapter, capped at 51 rows, the last of which is a footer.
 * getItemCount clips the base count, getItemViewType forces type 1 at position 50, and onCreate
 * and onBind send type 1 to RoomUserFooter and every other type to RoomUserItem.
 */
package tv.panda.hudong.library.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import tv.panda.hudong.library.adapter.item.RoomUserFooter;
import tv.panda.hudong.library.adapter.item.RoomUserItem;
import tv.panda.hudong.library.logger.HDLogger;
import tv.panda.hudong.library.model.RoomUser;
import tv.panda.videoliveplatform.AppServices;
import tv.panda.videoliveplatform.api.PlayerService;

public class RoomUserListAdapter extends BaseRecyclerAdapter<RoomUser> {
    private static final String TAG = "RoomUserListAdapter";
    private Context mContext;
    private boolean mIsXingXiu;
    private PlayerService mAccountService;
    private String mXid;
    private boolean mIsAnchor;

    public RoomUserListAdapter(Context context, AppServices appServices, String xid, boolean isAnchor, boolean isXingXiu) {
        mContext = context;
        mAccountService = appServices.getAccountService();
        mXid = xid;
        mIsAnchor = isAnchor;
        mIsXingXiu = isXingXiu;
    }

    @Override
    public int getItemCount() {
        // E.g. 80 users give 51 rows, with positions 0 to 49 as users and 50 as the footer; 30
        // users give 30 rows and no footer.
        int count = super.getItemCount();
        if (count >= 50) {
            return 51;
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        int viewType = super.getItemViewType(position);
        HDLogger.e("getItemViewType viewType: " + viewType);
        HDLogger.e("getItemViewType position: " + position);

        // 第51个位置为尾布局
        if (position == 50) return 1;
        return viewType;
    }

    @Override
    public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {
        HDLogger.e("onCreate viewType: " + viewType);
        switch (viewType) {
            case 1:
                return RoomUserFooter.onCreate(parent, viewType);
            default:
                return RoomUserItem.onCreate(parent, viewType);
        }
    }

    @Override
    public void onBind(RecyclerView.ViewHolder holder, int viewType, RoomUser data) {
        // The second parameter is used as a position: it selects the row type and is compared with
        // the last index so RoomUserItem can mark the final row.
        HDLogger.e("onBind position: " + viewType);
        switch (getItemViewType(viewType)) {
            case 1:
                break;
            default:
                RoomUserItem.onBind(mContext, holder, viewType, data, mXid, mIsAnchor, mIsXingXiu, viewType == getItemCount() - 1);
                break;
        }
    }
}
