/*
 * Dagger factory for SharePresenter: create returns one shared factory, while get and
 * createInstance build a new presenter on every call.
 */
package tv.panda.hudong.xingyan.liveroom.support;

import dagger.internal.Factory;

public final class SharePresenterFactory implements Factory<SharePresenter> {
    private static final SharePresenterFactory INSTANCE = new SharePresenterFactory();

    @Override
    public SharePresenter get() {
        return createInstance();
    }

    public SharePresenter createInstance() {
        return new SharePresenter();
    }

    public static Factory<SharePresenter> create() {
        return INSTANCE;
    }
}
