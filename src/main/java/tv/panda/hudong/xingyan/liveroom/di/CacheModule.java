package tv.panda.hudong.xingyan.liveroom.di;

import dagger.Module;

/**
 * Named by the live room's components; the objects they inject are built by their @Inject
 * constructors, so the module provides nothing itself.
 */
@Module
public class CacheModule {
}
