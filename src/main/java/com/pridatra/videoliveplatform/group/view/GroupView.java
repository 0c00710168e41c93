/*
 * Marker interface that adds no methods to MvpView.
 */
package com.pridatra.videoliveplatform.group.view;

import tv.panda.core.mvp.view.MvpView;

public interface GroupView extends MvpView {
}
