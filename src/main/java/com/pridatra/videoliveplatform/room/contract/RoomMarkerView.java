/*
 * Declares nothing beyond MvpView; implementors need only MvpView's members.
 */
package com.pridatra.videoliveplatform.room.contract;

import tv.panda.core.mvp.view.MvpView;

public interface RoomMarkerView extends MvpView {
}
