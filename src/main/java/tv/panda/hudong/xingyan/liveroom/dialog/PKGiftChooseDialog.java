/*
 * Extends the gift chooser for PK rounds by adding a row that lets the sender pick either the
 * room's own host or the PK opponent. showPkDialog shows the base dialog, then inserts the anchor
 * row once and binds both hosts on every show. Selections from that row overwrite the base
 * dialog's host id and room id, so the next send goes to the chosen host. The send path adds a
 * statistics event keyed by the selected type.
 */
package tv.panda.hudong.xingyan.liveroom.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import tv.panda.hudong.library.bean.PkHostInfo;
import tv.panda.hudong.library.biz.controller.GiftTemplateController;
import tv.panda.hudong.library.statistic.DotUtil;
import tv.panda.hudong.library.ui.dialog.DialogView;
import tv.panda.hudong.library.utils.PxUtil;
import tv.panda.hudong.xingyan.R;
import tv.panda.hudong.xingyan.liveroom.view.GiftChooseAnchorView;
import tv.panda.videoliveplatform.AppServices;

public class PKGiftChooseDialog extends GiftChooseDialog
        implements GiftChooseAnchorView.Listener {

    private int pkType;
    /**
     * Context kept for the posted runnable and for the statistics calls.
     */
    private Context context7;
    /**
     * This same instance, handed to the anchor view so its selections come back to the methods
     * below.
     */
    private GiftChooseAnchorView.Listener pkHostListener;
    private GiftChooseAnchorView anchorView;

    private final int spanCount = 8;

    public PKGiftChooseDialog(final Context context, final AppServices appServices,
                              final String roomId, final String hostId,
                              final GiftTemplateController giftTemplate) {
        super(context, appServices, roomId, hostId, giftTemplate);
        context7 = context;
        pkHostListener = this;

    }

    public DialogView showPkDialog(final String userId, final PkHostInfo selfHost, final PkHostInfo pkHost,
                                   final int beauty, final int type) {
        // Stored so that onSendClick can report which side was chosen.
        pkType = type;
        DialogView dialogView = super.showDialog(userId);
        // Posting to the decor view runs the block later on the UI thread, after showDialog has
        // returned, so getRootView can find the base dialog's views.
        dialogView.getDialog().getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                View rootView = getRootView();
                // The anchor row is built only once; later shows skip this block and only rebind
                // and reselect.
                if (rootView != null && anchorView == null) {
                    anchorView = new GiftChooseAnchorView(context7, pkHostListener);
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1, -2);
                    params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    anchorView.setLayoutParams(params);
                    RelativeLayout topBar = (RelativeLayout) rootView.findViewById(R.id.rlt_top_bar);
                    LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) topBar.getLayoutParams();
                    // The top bar grows by 8dp beyond its base height to fit the anchor row, and
                    // the second blank space collapses to 0 to make room.
                    layoutParams1.height = (int) (context7.getResources().getDimension(R.dimen.xy_gift_choose_top_bar_height) + PxUtil.dip2px(context7, 8f));
                    RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) rootView.findViewById(R.id.vw_blank_space_2).getLayoutParams();
                    layoutParams2.height = 0;
                    // Index 0 places the anchor row first among the top bar's children.
                    topBar.addView(anchorView, 0);
                }
                anchorView.bind(selfHost, pkHost, beauty);
                onPkHostsChanged(type, selfHost, pkHost);
            }
        });
        return dialogView;
    }

    /**
     * Type 100 selects the own host by its rid and xid, and type 101 selects the PK host; any
     * other type, or a call before the anchor row exists, changes nothing.
     */
    public void onPkHostsChanged(int type, PkHostInfo selfHost, PkHostInfo pkHost) {
        if (anchorView != null) {
            if (type == 100) {
                anchorView.selectSelf(selfHost.getRid(), selfHost.getXid());
            } else if (type == 101) {
                anchorView.selectTarget(pkHost.getRid(), pkHost.getXid());
            }
        }
    }

    @Override
    public void onSendClick() {

        String hostId = getHostId();
        // The send is skipped when no host is chosen, meaning the id is null or "0".
        if (hostId == null || "0".equals(hostId)) {
            return;
        }

        super.onSendClick();
        // The same event is recorded with 0 or 1 depending on pkType; other types still send but
        // record nothing.
        if (pkType == 100) {
            DotUtil.dot(context7, "pkgz0003", 0);
        } else if (pkType == 101) {
            DotUtil.dot(context7, "pkgz0003", 1);
        }
    }

    @Override
    public void onRidSelected(String rid) {
        // A null rid is ignored; otherwise it becomes the base dialog's host id, which onSendClick
        // checks.
        if (rid != null) {
            super.setHostId(rid);
        }
    }

    @Override
    public void onXidSelected(String xid) {
        // An empty or null xid is ignored, so the previous room id stays.
        if (!TextUtils.isEmpty(xid)) {
            super.setRoomId(xid);
        }

    }

    @Override
    public void onTypeSelected(int type) {
        // Keeps pkType in step with the anchor row so the statistics in onSendClick match the
        // chosen side.
        pkType = type;
    }

}
