/*
 * An empty Dagger module; its component gets every dependency from factories outside it.
 */
package tv.panda.hudong.xingyan.playback.di.module;

import dagger.Module;

@Module
public class PlaybackListModule {
}
