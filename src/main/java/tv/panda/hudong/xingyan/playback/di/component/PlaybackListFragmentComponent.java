/*
 * Declares the Dagger component that injects a PlaybackListFragment; its module,
 * PlaybackListModule, contributes no provider methods.
 */
package tv.panda.hudong.xingyan.playback.di.component;

import dagger.Component;

import tv.panda.hudong.xingyan.playback.di.module.PlaybackListModule;
import tv.panda.hudong.xingyan.playback.view.fragment.PlaybackListFragment;

@Component(modules = PlaybackListModule.class)
public interface PlaybackListFragmentComponent {
    void inject(PlaybackListFragment playbackListFragment);
}
