/*
 * Empty Dagger module named by StartSettingComponent; it adds no bindings.
 */
package tv.panda.hudong.xingxiu.anchor.module;

import dagger.Module;

@Module
public class StartSettingModule {

}
