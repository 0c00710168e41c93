package com.pridatra.videoliveplatform.group.presenter;

import com.pridatra.videoliveplatform.group.view.GroupView;

import tv.panda.core.mvp.presenter.MvpPresenter2;

/**
 * Narrows the view type to GroupView and adds no behaviour of its own.
 */
public abstract class BasePresenter<V extends GroupView> extends MvpPresenter2<V> {


}
