package tv.panda.hudong.xingyan.list.injection2;

import dagger.Module;

/**
 * Named by a list screen's component; what it injects is built by @Inject constructors, so the
 * module provides nothing itself.
 */
@Module
public class ListNetworkModule {
}
