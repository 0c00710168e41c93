/*
 * Dagger component built from StartSettingModule; its one method fills the injected fields of a
 * StartSettingActivity.
 */
package tv.panda.hudong.xingxiu.anchor.component;

import dagger.Component;

import tv.panda.hudong.xingxiu.anchor.module.StartSettingModule;
import tv.panda.hudong.xingxiu.anchor.view.activity.StartSettingActivity;

@Component(modules = StartSettingModule.class)
public interface StartSettingComponent {

    void inject(StartSettingActivity activity);

}
