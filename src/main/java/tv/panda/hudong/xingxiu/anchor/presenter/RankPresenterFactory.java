package tv.panda.hudong.xingxiu.anchor.presenter;

import dagger.internal.Factory;

public final class RankPresenterFactory implements Factory<RankPresenter> {
    private static final RankPresenterFactory INSTANCE = new RankPresenterFactory();

    @Override
    public RankPresenter get() {
        return newInstance();
    }

    public RankPresenter newInstance() {
        return new RankPresenter();
    }

    public static Factory<RankPresenter> create() {
        return INSTANCE;
    }
}
