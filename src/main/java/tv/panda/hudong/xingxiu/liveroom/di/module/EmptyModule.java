/*
 * Dagger module that declares no bindings and holds no state.
 */
package tv.panda.hudong.xingxiu.liveroom.di.module;

import dagger.Module;

@Module
public class EmptyModule {
}
