/*
 * Declares the Dagger component that injects a PlayFragment's members from a PlayFragmentModule
 * built around a PlaybackVideoInfoView.
 */
package tv.panda.hudong.xingyan.playback.di.component;

import dagger.Component;

import tv.panda.hudong.xingyan.playback.di.module.PlayFragmentModule;
import tv.panda.hudong.xingyan.playback.view.fragment.PlayFragment;

@Component(modules = PlayFragmentModule.class)
public interface PlayFragmentComponent {
    void inject(PlayFragment v);
}
