/*
 * Supplies PkChallengeListPresenter instances for injection from one shared factory, and get
 * builds a new presenter on every call.
 */
package tv.panda.hudong.xingyan.anchor.presenter;

import dagger.internal.Factory;

/**
 * Implements the raw Factory type, so get returns Object while create exposes the same instance as
 * a typed Factory.
 */
public final class PkChallengeListPresenterFactory implements Factory {
    private static final PkChallengeListPresenterFactory INSTANCE = new PkChallengeListPresenterFactory();

    @Override
    public Object get() {
        return createPresenter();
    }

    public PkChallengeListPresenter createPresenter() {
        return new PkChallengeListPresenter();
    }

    public static Factory<PkChallengeListPresenter> create() {
        return INSTANCE;
    }
}
