/*
 * Dagger component built from MyInfoModule; its one method fills the injected fields of a
 * MyInfoActivity.
 */
package tv.panda.hudong.xingxiu.anchor.component;

import dagger.Component;

import tv.panda.hudong.xingxiu.anchor.module.MyInfoModule;
import tv.panda.hudong.xingxiu.anchor.view.activity.MyInfoActivity;

/**
 * 文件描述：
 * 我的资料所用到的注解
 */
@Component(modules = MyInfoModule.class)
public interface MyInfoComponent  {

    void inject(MyInfoActivity activity);

}
