/*
 * Supplies FollowPresenter through Dagger's Factory interface: create returns one shared factory,
 * and each get call builds a new presenter.
 */
package tv.panda.hudong.xingyan.list.presenter;

import dagger.internal.Factory;

public final class FollowPresenterFactory implements Factory<FollowPresenter> {
    private static final FollowPresenterFactory INSTANCE = new FollowPresenterFactory();

    @Override
    public FollowPresenter get() {
        return newInstance();
    }

    public static Factory<FollowPresenter> create() {
        return INSTANCE;
    }

    public FollowPresenter newInstance() {
        return new FollowPresenter();
    }
}
