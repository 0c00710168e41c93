package com.pridatra.videoliveplatform.adapter;

import android.support.v4.app.Fragment;
import android.view.View;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.model.match.MatchInfo;
import com.pridatra.videoliveplatform.view.layout.MatchAppointmentItemLayout;
import com.pridatra.videoliveplatform.view.layout.MatchItemLayout;
import com.pridatra.videoliveplatform.view.layout.MatchItemLayout2;

import tv.panda.uikit.adapter.BaseRecyclerAdapter;
import tv.panda.uikit.adapter.BaseViewHolder2;
import tv.panda.videoliveplatform.AppServices;

/**
 * Binds each MatchInfo into one of three item layouts chosen by layoutType. The layoutId given to
 * the constructor must contain the view id that the chosen layoutType looks up.
 */
public class MatchListAdapter<T extends MatchInfo> extends BaseRecyclerAdapter<T, BaseViewHolder2> {

    MatchItemListener listener;

    private Fragment fragment;

    private AppServices app;

    private boolean showFlag = true;

    private int layoutType = 0;

    private String eventName = "";

    public MatchListAdapter(AppServices app, Fragment fragment, int layoutId,
                             int layoutType, String eventName) {
        super(layoutId, null);
        this.app = app;
        this.fragment = fragment;
        this.layoutType = layoutType;
        this.eventName = eventName;

        openLoadAnimation(4);
    }

    public void setShowFlag(boolean showFlag) {
        this.showFlag = showFlag;
    }

    public void setListener(MatchItemListener l) {
        this.listener = l;
    }

    @Override
    protected void convert(BaseViewHolder2 baseViewHolder, T data) {
        // layoutType 0 uses layout_match_item, 2 uses layout_match_item2 and 1 uses
        // layout_match_appointment_item. Any other value binds nothing.
        if (layoutType == 0) {
            MatchItemLayout itemLayout = (MatchItemLayout) baseViewHolder.getView(R.id.layout_match_item);
            itemLayout.setMatchInfo(fragment, data, showFlag, listener, eventName);
        } else if (layoutType == 2) {
            MatchItemLayout2 itemLayout = (MatchItemLayout2) baseViewHolder.getView(R.id.layout_match_item2);
            // Only the layoutType 2 row is told its adapter position.
            itemLayout.setData(baseViewHolder.getAdapterPosition(), fragment, data, showFlag,
                    listener, eventName);
        } else if (layoutType == 1) {
            MatchAppointmentItemLayout itemLayout = (MatchAppointmentItemLayout) baseViewHolder
                    .getView(R.id.layout_match_appointment_item);
            // The appointment layout takes no showFlag, so setShowFlag has no effect when
            // layoutType is 1.
            itemLayout.bind(fragment, data, listener, eventName);
        }
    }

    public static interface MatchItemListener<T> {
        void onItemAction(T type, View view, boolean success);
    }

}
