/*
 * Declares the Dagger component that injects a PlaybackAnchorContentLayout's members from
 * PlaybackAnchorModule.
 */
package tv.panda.hudong.xingyan.playback.di.component;

import dagger.Component;

import tv.panda.hudong.xingyan.playback.di.module.PlaybackAnchorModule;
import tv.panda.hudong.xingyan.playback.view.component.PlaybackAnchorContentLayout;

@Component(modules = PlaybackAnchorModule.class)
public interface PlaybackAnchorContentLayoutComponent {
    void inject(PlaybackAnchorContentLayout layout);
}
