/*
 * Adds no members to MvpView, so implementing it requires only MvpView's methods.
 */
package com.pridatra.videoliveplatform.room.contract;

import tv.panda.core.mvp.view.MvpView;

public interface RoomBaseView extends MvpView {
}
