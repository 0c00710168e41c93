/*
 * Empty Dagger module named by ListComponent; every dependency comes from an @Inject constructor.
 */
package tv.panda.hudong.xingxiu.list.module;

import dagger.Module;

@Module
public class ListModule {

}
