/*
 * A PGCDefaultRoomExtendLayout subclass that adds no behavior; its four constructors hand their
 * arguments to the matching superclass constructors.
 */
package com.pridatra.videoliveplatform.pgc.room307.view;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.util.AttributeSet;

import com.pridatra.videoliveplatform.pgc.common.view.PGCDefaultRoomExtendLayout;

public class Room307RoomExtendLayout extends PGCDefaultRoomExtendLayout {

    public Room307RoomExtendLayout(Context context) {
        super(context);
    }

    public Room307RoomExtendLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Room307RoomExtendLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public Room307RoomExtendLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Overridden only to delegate; the base class inflates the given layout id unchanged.
     */
    @Override
    public void inflateLayout(@LayoutRes int layoutId) {
        super.inflateLayout(layoutId);
    }

}
