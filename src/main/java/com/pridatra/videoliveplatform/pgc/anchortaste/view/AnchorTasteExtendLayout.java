/*
 * Sets up the room's extend area for anchor-taste rooms. After the base inflation it sets the tab
 * title from the gift_rank_stage string and installs an event listener. Primary and secondary
 * fetches are routed to the presenter, while extend requests are accepted and dropped.
 */
package com.pridatra.videoliveplatform.pgc.anchortaste.view;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.util.AttributeSet;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.pgc.common.view.PGCDefaultRoomExtendLayout;
import com.pridatra.videoliveplatform.room.data.http.request.RoomExtendRequest;
import com.pridatra.videoliveplatform.room.view.extend.RoomExtendLayout2;

public class AnchorTasteExtendLayout extends PGCDefaultRoomExtendLayout {
    public AnchorTasteExtendLayout(Context context) {
        super(context);
    }

    public AnchorTasteExtendLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnchorTasteExtendLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public AnchorTasteExtendLayout(Context context, AttributeSet attrs, int defStyleAttr,
                                   int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void inflateLayout(@LayoutRes int resource) {
        super.inflateLayout(resource);

        setTabTitle(getContext().getResources().getString(R.string.gift_rank_stage));

        // Installs a new listener, so every callback it must answer is written out here.
        // onRoomExtendRequest is empty, so such requests have no effect.
        setRoomExtendLayoutEventListener(new RoomExtendLayout2.RoomExtendEventListener() {
            @Override
            public void onPrimaryFetch(Boolean isTagDefault) {
                // getPresenter is called when the event fires rather than captured here, so
                // whichever presenter is current at that moment receives the fetch.
                getPresenter().fetchPrimary(isTagDefault);
            }

            @Override
            public void onSecondaryFetch(Boolean isSmallSubDefault) {
                getPresenter().fetchSecondary(isSmallSubDefault);
            }

            @Override
            public void onRoomExtendRequest(RoomExtendRequest extendRequest) {

            }
        });
    }
}
