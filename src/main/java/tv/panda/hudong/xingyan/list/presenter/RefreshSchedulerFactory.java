/*
 * Dagger provider for RefreshScheduler: create hands out one shared factory, and each get or
 * newInstance call builds a new RefreshScheduler through its package-private constructor.
 */
package tv.panda.hudong.xingyan.list.presenter;

import dagger.internal.Factory;

public final class RefreshSchedulerFactory implements Factory<RefreshScheduler> {
    private static final RefreshSchedulerFactory instance = new RefreshSchedulerFactory();

    @Override
    public RefreshScheduler get() {
        return newInstance();
    }

    public  RefreshScheduler newInstance() {
        return new RefreshScheduler();
    }

    public static Factory<RefreshScheduler> create() {
        return instance;
    }
}
