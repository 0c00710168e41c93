/*
 * Dagger component interface, using PKRecordModule, whose one method injects dependencies into a
 * PKRecordFragment.
 */
package tv.panda.hudong.xingyan.anchor.component;

import dagger.Component;

import tv.panda.hudong.xingyan.anchor.fragment.PKRecordFragment;
import tv.panda.hudong.xingyan.anchor.module.PKRecordModule;

@Component(modules = PKRecordModule.class)
public interface PKRecordComponent {
    void inject(PKRecordFragment recordFragment);
}
