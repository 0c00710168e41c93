/*
 * Declares the Dagger component that fills the injected members of a PlaybackCommentDialog from
 * PlaybackViewModule.
 */
package tv.panda.hudong.xingyan.playback.di.component;

import dagger.Component;

import tv.panda.hudong.xingyan.playback.di.module.PlaybackViewModule;
import tv.panda.hudong.xingyan.playback.view.comment.PlaybackCommentDialog;

@Component(modules = PlaybackViewModule.class)
public interface ContentViewComponent {
    void inject(PlaybackCommentDialog v);
}
