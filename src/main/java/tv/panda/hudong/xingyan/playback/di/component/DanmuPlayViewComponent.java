/*
 * Declares the Dagger component that injects a DanmuPlayView's members from a DanmuPlayViewModule,
 * which is built from that view.
 */
package tv.panda.hudong.xingyan.playback.di.component;

import dagger.Component;

import tv.panda.hudong.xingyan.playback.di.module.DanmuPlayViewModule;
import tv.panda.hudong.xingyan.playback.view.component.DanmuPlayView;

@Component(modules = DanmuPlayViewModule.class)
public interface DanmuPlayViewComponent {
    void inject(DanmuPlayView view);
}
