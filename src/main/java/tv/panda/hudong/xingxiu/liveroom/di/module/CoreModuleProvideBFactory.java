/*
 * Supplies WhisperPresenter from CoreModule's provideCoreInfo, as the counterpart of the
 * provideCoreService factory. get() delegates to the public method, which rejects a null result.
 */
package tv.panda.hudong.xingxiu.liveroom.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import tv.panda.hudong.xingxiu.liveroom.presenter.WhisperPresenter;

public final class CoreModuleProvideBFactory implements Factory<WhisperPresenter> {

    private final CoreModule module;

    @Override
    public WhisperPresenter get() {
        return provideCoreInfo();
    }

    public CoreModuleProvideBFactory(CoreModule module) {
        assert module != null;
        this.module = module;
    }

    public WhisperPresenter provideCoreInfo() {
        // Throws a NullPointerException with this message when the module returns null.
        return Preconditions.checkNotNull(module.provideCoreInfo(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<WhisperPresenter> create(CoreModule module) {
        return new CoreModuleProvideBFactory(module);
    }
}
