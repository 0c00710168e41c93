/*
 * Declares the Dagger component that injects a PlayActivity's members from PlayActivityModule.
 */
package tv.panda.hudong.xingyan.playback.di.component;

import dagger.Component;

import tv.panda.hudong.xingyan.playback.di.module.PlayActivityModule;
import tv.panda.hudong.xingyan.playback.view.activity.PlayActivity;

@Component(modules = PlayActivityModule.class)
public interface PlayActivityComponent {
    void inject(PlayActivity view);
}
