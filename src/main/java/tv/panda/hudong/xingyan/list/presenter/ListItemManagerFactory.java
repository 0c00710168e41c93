/*
 * Dagger factory kept as one shared instance; each get() still returns a new ListItemManager,
 * since this factory does no scoping.
 */
package tv.panda.hudong.xingyan.list.presenter;

import dagger.internal.Factory;

public final class ListItemManagerFactory implements Factory<ListItemManager> {
    private static final ListItemManagerFactory INSTANCE = new ListItemManagerFactory();

    @Override
    public ListItemManager get() {
        return newInstance();
    }

    public static Factory<ListItemManager> create() {
        return INSTANCE;
    }

    public ListItemManager newInstance() {
        return new ListItemManager();
    }
}
