package tv.panda.hudong.xingxiu.anchor.module;

import dagger.Module;

/**
 * 文件描述：
 * 我的资料所用到的Module
 */
@Module
public class MyInfoModule {

}
