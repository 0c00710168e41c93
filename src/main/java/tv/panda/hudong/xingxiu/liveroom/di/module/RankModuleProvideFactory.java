/*
 * Adapts RankModule to Dagger's Factory interface. get() goes through provideRankHelper, which
 * calls the module and throws a NullPointerException with a message on a null result.
 */
package tv.panda.hudong.xingxiu.liveroom.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import tv.panda.hudong.xingxiu.liveroom.presenter.RankPresenter;

public final class RankModuleProvideFactory implements Factory<RankPresenter> {

    private final RankModule module;

    @Override
    public RankPresenter get() {
        return provideRankHelper();
    }

    public RankModuleProvideFactory(RankModule module) {
        // Checked only when assertions are enabled.
        assert module != null;
        this.module = module;
    }

    public RankPresenter provideRankHelper() {
        return Preconditions.checkNotNull(module.provideRankHelper(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<RankPresenter> create(RankModule module) {
        return new RankModuleProvideFactory(module);
    }
}
