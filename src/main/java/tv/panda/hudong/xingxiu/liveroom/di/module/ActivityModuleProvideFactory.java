/*
 * Wraps ActivityModule as a Dagger Factory. get() and the public provide method both call the
 * module and reject a null result.
 */
package tv.panda.hudong.xingxiu.liveroom.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import tv.panda.hudong.xingxiu.liveroom.presenter.LiveRoomPresenter;

/**
 * Supplies LiveRoomPresenter through ActivityModule; each get() builds a new instance from the stored
 * activity and listeners.
 */
public final class ActivityModuleProvideFactory implements Factory<LiveRoomPresenter> {
    
    private final ActivityModule module;

    @Override
    public LiveRoomPresenter get() {
        return provideActivityController();
    }

    public ActivityModuleProvideFactory(ActivityModule module) {
        // This check runs only when JVM assertions are enabled; otherwise a null module fails on
        // the first get().
        assert module != null;
        this.module = module;
    }

    public LiveRoomPresenter provideActivityController() {
        // checkNotNull throws a NullPointerException with this message if the module returns null.
        return Preconditions.checkNotNull(module.provideActivityController(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<LiveRoomPresenter> create(ActivityModule module) {
        return new ActivityModuleProvideFactory(module);
    }
}
