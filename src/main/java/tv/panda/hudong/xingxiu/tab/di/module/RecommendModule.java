/*
 * Empty Dagger module for the recommend component; it declares no provider methods.
 */
package tv.panda.hudong.xingxiu.tab.di.module;

import dagger.Module;

@Module
public class RecommendModule {
}
