/*
 * Dagger factory for RecordRoomPresenter: create returns one shared factory instance, and each get
 * constructs a fresh presenter through newInstance.
 */
package tv.panda.hudong.xingyan.anchor.presenter;

import dagger.internal.Factory;

public final class RecordRoomPresenterFactory implements Factory<RecordRoomPresenter> {
    private static final RecordRoomPresenterFactory INSTANCE = new RecordRoomPresenterFactory();

    @Override
    public RecordRoomPresenter get() {
        return newInstance();
    }

    public static Factory<RecordRoomPresenter> create() {
        return INSTANCE;
    }

    public RecordRoomPresenter newInstance() {
        return new RecordRoomPresenter();
    }
}
